/*
 * Shows program names as a single-select list where one row is white and the rest are light gray.
 * selectedPosition and previousLayout are shared between binding and clicks. Binding the selected
 * row records its layout. A click grays the recorded layout, whitens the clicked row, moves
 * selectedPosition to it and then reports the position to the listener.
 */
package com.excel.mlearn.features.offline_manager.offline_views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.offline_manager.entities.FilterProgramEntity;

import java.util.ArrayList;

public class OfflineProgramFilterListRecyclerAdapter extends RecyclerView.Adapter<OfflineProgramFilterListRecyclerAdapter.ViewHolder> {
    private Context context;
    ArrayList<FilterProgramEntity> programEntityList;
    private ClickListener clickListener;
    private ConstraintLayout previousLayout;
    /**
     * Starts at 0, so the first row is highlighted until the user clicks another.
     */
    private int selectedPosition = 0;

    public OfflineProgramFilterListRecyclerAdapter(Context context, ArrayList<FilterProgramEntity> programEntityList) {
        this.context = context;
        this.programEntityList = programEntityList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_program_listing, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        FilterProgramEntity databaseEntity = programEntityList.get(position);
        holder.programName.setText(databaseEntity.programName);
        // The selected row (row 0 at start) is highlighted. Binding it sets previousLayout, which
        // onClick needs before any click.
        if (position == selectedPosition) {
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            previousLayout = holder.layout;
        } else {
            // Gray is set explicitly because a recycled holder may still be white from the row it
            // showed before.
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.colorLightGray));
        }
    }

    @Override
    public int getItemCount() {
        return programEntityList.size();
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView programName;
        public ConstraintLayout layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.program_layout);
            programName = itemView.findViewById(R.id.program_name);
            programName.setText("");
            // The whole row is clickable; long clicks are not registered on it.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The view here is this row's itemView, so the lookup finds this row's own layout.
            ConstraintLayout currentLayout = view.findViewById(R.id.program_layout);
            previousLayout.setBackgroundColor(context.getResources().getColor(R.color.colorLightGray));
            previousLayout = currentLayout;
            currentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            int itemPosition = getAdapterPosition();
            // Recording the position keeps the highlight on the right row when rows are rebound
            // after scrolling.
            selectedPosition = itemPosition;
            // A listener must have been set through setOnItemClickListener before the first click.
            clickListener.onItemClick(itemPosition, view);

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

    public interface ClickListener {
        void onItemClick(int position, View view);
    }

}
