/*
 * RecyclerView adapter over a list of asset Points given to its constructor, whose size it reports
 * as the item count, with one holder type that only wraps an item view.
 */
package com.excel.mlearn.features.course_player.adaptors.asset_points;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.excel.mlearn.features.course_player.entities.asset_point_details.Points;

import java.util.List;

public class EntityPointsDetailsAdaptor extends RecyclerView.Adapter<EntityPointsDetailsAdaptor.EntityPointsViewHolder> {

    /**
     * The caller's list itself is kept, not a copy, so adding to it changes the count; it must not
     * be null when RecyclerView queries getItemCount.
     */
    private List<Points> points;

    public EntityPointsDetailsAdaptor(List<Points> points, Context context) {
        this.points = points;

    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EntityPointsViewHolder holder, int position) {

    }

    @Override
    @NonNull
    public EntityPointsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Plain holder that passes the row view to the base class and keeps nothing else.
     */
    public class EntityPointsViewHolder extends RecyclerView.ViewHolder {
        public EntityPointsViewHolder(View itemView) {
            super(itemView);
        }
    }
}
