/*
 * Shows asset program points rows through data binding and opens the course points details screen
 * when a row with a positive point total is tapped. The list is supplied later through updateList,
 * which refreshes every row; onCreateViewHolder inflates the row layout into a binding,
 * onBindViewHolder passes the positioned item to the holder, and the holder's click listener calls
 * clickHandler with the item read from the row's tag.
 */
package com.excel.mlearn.features.course_player.adaptors.asset_points;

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
import com.excel.mlearn.features.course_player.entities.asset_point_details.ProgramPoints;
import com.excel.mlearn.features.course_player.view.asset_points_view.CoursePointsDetailsActivity;

import java.util.List;

public class ProgramPointsDetailsAdaptor extends RecyclerView.Adapter<ProgramPointsDetailsAdaptor.ProgramPointsViewHolder> {

    private List<ProgramPoints> pointsList;
    private Context context;

    public ProgramPointsDetailsAdaptor(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference and redraws all rows, because notifyDataSetChanged reports no
     * specific positions.
     */
    public void updateList(List<ProgramPoints> modules) {
        this.pointsList = modules;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProgramPointsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated without attaching, since RecyclerView attaches the row view to the parent on
        // its own.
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
        // A null list, before any updateList call, counts as zero rows.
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
            // Tagging the row with the bound item lets the click read whatever item the recycled
            // row shows at click time.
            binding.getRoot().setTag(obj);
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHandler(v, (ProgramPoints) binding.getRoot().getTag());
                }
            });
            // Forces the binding now, so the row is laid out with this item's values and not stale
            // ones.
            binding.executePendingBindings();
        }

    }

  public void clickHandler(View view, ProgramPoints points) {
        // totalPoints is a string here: "" is stopped by the length test before parsing, "0"
        // parses to 0 and is skipped, "12" parses to 12 and opens the details screen under the
        // pointsDetails extra; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        if (points.totalPoints.length() != 0 && Integer.valueOf(points.totalPoints) > 0) {
            Intent intent = new Intent(context, CoursePointsDetailsActivity.class);
            intent.putExtra("pointsDetails", points);
            context.startActivity(intent);
        }
    }
}
