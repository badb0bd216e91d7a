/*
 * Binds a list of Points to grid cells inflated from v2_knowledge_repository_grid_row, one cell
 * per list entry, with each cell's ViewHolder holding its text views so that binding only has to
 * set text.
 */
package com.excel.mlearn.features.course_player.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.entities.asset_point_details.Points;

import java.util.List;

public class KnowledgeRepositoryGridAdapter extends RecyclerView.Adapter<KnowledgeRepositoryGridAdapter.ViewHolder> {

    private Context context;
    List<Points> knowledgeResourcesPoints;

    public KnowledgeRepositoryGridAdapter(Context context, List<Points> knowledgeResourcesPoints) {

        this.context = context;
        this.knowledgeResourcesPoints = knowledgeResourcesPoints;

    }

    /**
     * Looks up the three text views once per inflated cell, so a recycled cell can be rebound
     * without calling findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView pointsTextView, pointDataTextView, typeTextView;

        public ViewHolder(View view) {

            super(view);
            pointsTextView = view.findViewById(R.id.mypoints_points_data);
            pointDataTextView = view.findViewById(R.id.mypoints_text_data);
            typeTextView = view.findViewById(R.id.mypoints_data);
        }

        @Override
        public void onClick(View view) {


        }
    }


    @NonNull
    @Override
    public KnowledgeRepositoryGridAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(context).inflate(R.layout.v2_knowledge_repository_grid_row, parent, false);
        KnowledgeRepositoryGridAdapter.ViewHolder vh = new KnowledgeRepositoryGridAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull KnowledgeRepositoryGridAdapter.ViewHolder holder, int position) {

        // Only the type and the points value are written. The points value goes through
        // String.valueOf because setText given an int would treat it as a string resource id.
        Points points = knowledgeResourcesPoints.get(position);
        holder.typeTextView.setText(points.type);
        holder.pointsTextView.setText(String.valueOf(points.points));
    }

    @Override
    public int getItemCount() {

        // A null list counts as zero items, so the grid shows nothing instead of failing. The list
        // is held by reference, so changes the caller makes to it appear once the adapter is
        // notified.
        return knowledgeResourcesPoints != null ? knowledgeResourcesPoints.size() : 0;
    }
}
