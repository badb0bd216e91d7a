/*
 * Shows a list of knowledge tests, each row with its name and total points, and opens a detail
 * screen for a tapped test when a network is available. onBindViewHolder stores each row's
 * KnowledgeTestPoints as the item view's tag. A single click listener shared by all holders reads
 * that tag back to build the Intent, so a tap always refers to the item last bound to that row.
 */
package com.excel.mlearn.features.course_player.adaptors;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.course_player.entities.asset_point_details.KnowledgeTestPoints;
import com.excel.mlearn.features.course_player.view.asset_points_view.KnowledgeTestDetailActivity;

import java.util.ArrayList;

public class KnowledgeTestPointsRecyclerViewAdaptor extends RecyclerView.Adapter<KnowledgeTestPointsRecyclerViewAdaptor.MyViewHolder> {

    Context context;
    ArrayList<KnowledgeTestPoints> knowledgeTestPoints;

    public KnowledgeTestPointsRecyclerViewAdaptor(Context context, ArrayList<KnowledgeTestPoints> knowledgeTestPoints) {
        this.context = context;
        this.knowledgeTestPoints = knowledgeTestPoints;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return knowledgeTestPoints != null ? knowledgeTestPoints.size() : 0;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // This local shadows the field. Inflation uses the parent's context, while the click
        // listener uses the constructor's context to start the activity.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View itemView = inflater.inflate(R.layout.v2_mypoints_grid_row, parent, false);

        // Return a new holder instance
        KnowledgeTestPointsRecyclerViewAdaptor.MyViewHolder viewHolderRef = new KnowledgeTestPointsRecyclerViewAdaptor.MyViewHolder(itemView);
        return viewHolderRef;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        KnowledgeTestPoints knowlegdeTest = knowledgeTestPoints.get(position);

        // The tag is rewritten on every bind because recycled holders keep their listener but show
        // a different item, and the click handler depends only on this tag.
        holder.itemView.setTag(knowlegdeTest);

        holder.knowledgeTestTextName.setText(knowlegdeTest.name);
        // String.valueOf makes setText treat the number as text; passing an int would make setText
        // treat it as a resource id.
        holder.knowledgeTestTotalPoints.setText(String.valueOf(knowlegdeTest.totalPoints));

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView knowledgeTestTextName;
        public TextView knowledgeTestTotalPoints;

        public MyViewHolder(View itemView) {
            super(itemView);

            knowledgeTestTextName = (TextView) itemView.findViewById(R.id.mypoints_text_name);
            knowledgeTestTotalPoints = (TextView) itemView.findViewById(R.id.mypoints_text_point);

            // The listener is attached once per holder rather than per bind. It holds no position
            // and finds its item through the view's tag.
            itemView.setOnClickListener(knowledgeTestDetailsClick);

        }
    }

    private View.OnClickListener knowledgeTestDetailsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no network, no detail screen opens and only a message is shown.
            if (Constants.isNetworkAvailable(context)) {

                // pass the selected knowledge test to the detail screen
                Intent knowledgeTestDetailIntent = new Intent(context, KnowledgeTestDetailActivity.class);
                // The cast picks the putExtra overload that matches the KnowledgeTestPoints type
                // for the tagged item.
                knowledgeTestDetailIntent.putExtra("knowledgeTestDetails", (KnowledgeTestPoints)v.getTag());
                context.startActivity(knowledgeTestDetailIntent);
            } else {
                Constants.showNoNetworkAvailableMessage(context);
            }

        }
    };
}
