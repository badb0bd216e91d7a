/*
 * Shows program points rows in a RecyclerView through data binding and, on tap, opens the course
 * points details screen for rows that carry points. The list arrives after construction through
 * updateList; onCreateViewHolder inflates the row layout into a binding, onBindViewHolder hands
 * the item at a position to the holder, and the holder's click listener routes back to
 * clickHandler with the item kept in the row's tag.
 */
package com.excel.mlearn.features.course_player.adaptors.a_points;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.databinding.library.baseAdapters.BR;
import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.entities.points_details.ProgramPoints;
import com.excel.mlearn.features.course_player.view.asset_points_view.CoursePointsDetailsActivity;

import java.util.List;

public class ProgramPointsDetailsAdaptor extends RecyclerView.Adapter<ProgramPointsDetailsAdaptor.ProgramPointsViewHolder> {

    private List<ProgramPoints> pointsList;
    private Context context;

    public ProgramPointsDetailsAdaptor(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list by reference and redraws every row, since notifyDataSetChanged gives
     * RecyclerView no finer change data.
     */
    public void updateList(List<ProgramPoints> modules) {
        this.pointsList = modules;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProgramPointsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToParent is false because RecyclerView adds the row view to the parent itself.
        ViewDataBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(viewGroup.getContext()), R.layout.v2_program_points_details_item,
                viewGroup, false);
        return new ProgramPointsViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ProgramPointsViewHolder holder, int position) {
        ProgramPoints module = pointsList.get(position);
        holder.bind(module);
    }

    @Override
    public int getItemCount() {
        // Before the first updateList the list is null, which shows as zero rows.
        if (pointsList == null) return 0;
        return pointsList.size();
    }

    public class ProgramPointsViewHolder extends RecyclerView.ViewHolder {

        private ViewDataBinding binding;

        public ProgramPointsViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(ProgramPoints obj) {
            binding.setVariable(BR.programObj, obj);
            // The tag holds the item bound now, so a click on a recycled row reads this item and
            // not one bound earlier.
            binding.getRoot().setTag(obj);
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHandler(v, (ProgramPoints) binding.getRoot().getTag());
                }
            });
            // Applies the binding at once rather than on the next frame, so the row is measured
            // with this item's values.
            binding.executePendingBindings();
        }


    }

    public void clickHandler(View view, ProgramPoints points) {
        // A row with zero total points does nothing on tap; any other value opens the details
        // screen with the item under the pointsDetails extra.
        if (points.totalPoints != 0) {
            Intent intent = new Intent(context, CoursePointsDetailsActivity.class);
            intent.putExtra("pointsDetails", points);
            context.startActivity(intent);
        }
    }
}
