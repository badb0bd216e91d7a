/*
 * Binds a list of knowledge resource point entries to a RecyclerView, inflating one grid row per
 * entry. Each row shows the entry's name and its total points. The list is kept by reference, so
 * later changes to it appear only after the adapter is notified.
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
import com.excel.mlearn.features.course_player.entities.asset_point_details.KnowledgeResourcePoints;

import java.util.ArrayList;

public class KnowledgeRepositoryGridAdapter extends RecyclerView.Adapter<KnowledgeRepositoryGridAdapter.ViewHolder> {

	private Context context;
	/**
	 * May be null. getItemCount then reports zero rows, so onBindViewHolder is never called.
	 */
	ArrayList<KnowledgeResourcePoints> knowledgeResourcesPoints;

	public KnowledgeRepositoryGridAdapter(Context context, ArrayList<KnowledgeResourcePoints> knowledgePoints) {
		this.context = context;
		this.knowledgeResourcesPoints = knowledgePoints;
	}

	@NonNull
	@Override
	public KnowledgeRepositoryGridAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// attachToRoot is false because the RecyclerView attaches the row itself. Passing the
		// parent still lets the row take layout params from it.
		View view = LayoutInflater.from(context).inflate(R.layout.v2_knowledge_repository_grid_row,parent,false);
		KnowledgeRepositoryGridAdapter.ViewHolder vh = new KnowledgeRepositoryGridAdapter.ViewHolder(view);
		return vh;
	}

	@Override
	public void onBindViewHolder(@NonNull KnowledgeRepositoryGridAdapter.ViewHolder holder, int position) {
		KnowledgeResourcePoints knowledgeResourcePoints = knowledgeResourcesPoints.get(position);
		holder.typeTextView.setText(knowledgeResourcePoints.name);
		// String.valueOf turns the value into text. A bare int passed to setText would be read as
		// a string resource id instead.
		holder.pointsTextView.setText(String.valueOf(knowledgeResourcePoints.totalPoints));
	}

	@Override
	public int getItemCount() {
		return knowledgeResourcesPoints != null ? knowledgeResourcesPoints.size() : 0;
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		/**
		 * The three views are looked up once per holder, so binding does no lookups. Only the type
		 * and points views are filled in on bind.
		 */
		public TextView pointsTextView,pointDataTextView,typeTextView;

		public ViewHolder( View view) {
			super(view);
			pointsTextView = view.findViewById(R.id.mypoints_points_data);
			pointDataTextView= view.findViewById(R.id.mypoints_text_data);
			typeTextView= view.findViewById(R.id.mypoints_data);

		}

		@Override
		public void onClick(View view) {

		}
	}
}
