/*
 * Adapts a list of Points into rows, each showing the criterion text in one TextView and the
 * points value in another. The list is kept by reference and may be null, which shows no rows.
 * KnowledgeTestDetailActivity builds one over its pointsList after each successful reply.
 */
package com.excel.mlearn.features.course_player.view.asset_points_view;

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

public class KnowledgeTestDetailsRecyclerViewAdaptor extends RecyclerView.Adapter<KnowledgeTestDetailsRecyclerViewAdaptor.MyViewHolder> {
    Context context;
    List<Points> points;

    public KnowledgeTestDetailsRecyclerViewAdaptor(Context context,  List<Points>  points) {
        this.context=context;
        this.points = points;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating from the parent's context picks up the parent's theme. attachToRoot is false
        // so the RecyclerView does the attaching.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.v2_knowledge_test_details,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        Points knowledgePoints = points.get(position);
        holder.knowledgeTestTextName.setText(knowledgePoints.type);
        // Rows parsed by KnowledgeTestDetailActivity always carry points text, since the parser
        // defaults a missing value to "0".
        holder.knowledgeTestTotalPoints.setText(String.valueOf(knowledgePoints.points));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return points != null ? points.size() : 0;
    }


    public class MyViewHolder extends  RecyclerView.ViewHolder
     {

        public TextView knowledgeTestTextName,knowledgeTestTotalPoints;


        public MyViewHolder(View itemView) {
            super(itemView);

            getAdapterPosition();
            // Both lookups happen once per holder and are reused on every bind.
            knowledgeTestTextName = itemView.findViewById(R.id.mypoints_text_name);
            knowledgeTestTotalPoints = itemView.findViewById(R.id.mypoints_text_point);

        }


        }
}
