/*
 * Lists knowledge test point entries, one row per Points item, showing its type, its points value
 * and its name. The adapter keeps the list reference given to the constructor and no method
 * replaces it, so changes to that list appear only after the caller notifies the adapter. A null
 * list gives zero rows rather than an error.
 */
package com.excel.mlearn.features.course_player.adaptors;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.entities.asset_point_details.Points;

import java.util.List;

public class KnowledgeTestPointsAdapter extends RecyclerView.Adapter<KnowledgeTestPointsAdapter.MyViewHolder> {

    Context context;
    private List<Points> knowledgeTestPoints;

    public KnowledgeTestPointsAdapter(Context context, List<Points> knowledgeTestPoints) {
        this.context = context;
        this.knowledgeTestPoints = knowledgeTestPoints;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The layout is inflated with the parent's context, not the stored context field.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.v2_horizontal_knowledge_test, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Rows are read by index from the list, so it must not shrink between a notify call and
        // the bind that follows.
        Points points = knowledgeTestPoints.get(position);

        holder.typeText.setText(points.type);
        // Converted to a string so a numeric value is shown as text rather than read as a string
        // resource id.
        holder.pointsText.setText(String.valueOf(points.points));
        holder.nameText.setText(points.name);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called for it.
        return knowledgeTestPoints != null ? knowledgeTestPoints.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView  pointsText, pointsLabelText, typeText, nameText;
        public ImageView image;

        /**
         * Each id must exist in v2_horizontal_knowledge_test. Otherwise findViewById returns null
         * and binding the type, points or name throws a NullPointerException.
         */
        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            pointsText = view.findViewById(R.id.mypoints_points_data);
            pointsLabelText = view.findViewById(R.id.mypoints_text_data);
            typeText = view.findViewById(R.id.mypoints_data);
            nameText=view.findViewById(R.id.nameText);

        }



    }
}
