/*
 * Binds the child entries of one usage-report node into RecyclerView rows. The constructor takes
 * the node's childList as the data source. onCreateViewHolder inflates a row whose views the
 * ViewHolder looks up once. onBindViewHolder fills each row with the child's title, a circular
 * progress value, a score and the time spent, and sets the divider lines by the row's position.
 */
package com.excel.mlearn.features.course_usage_report;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.dashboard_tiles.view.CirclePercentView;
import com.excel.mlearn.features.utilities.Drawables;

import java.util.List;

public class CourseUsageRecyclerViewAdaptor extends RecyclerView.Adapter<CourseUsageRecyclerViewAdaptor.ViewHolder> {

    private Context context;
    private CourseUsageReport courseUsageReportObj;
    /**
     * Both getItemCount and onBindViewHolder index this list. It is the parent node's own
     * childList, taken at construction.
     */
    private List<CourseUsageReport> courseUsageReportList;

    public CourseUsageRecyclerViewAdaptor(Context context, CourseUsageReport courseUsageReportObj) {
        this.context = context;
        this.courseUsageReportObj = courseUsageReportObj;
        // The parent's childList must be non-null, because getItemCount calls size() on it
        // directly.
        this.courseUsageReportList = courseUsageReportObj.childList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false gives the row the parent's layout params, while
        // leaving RecyclerView to attach the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.v2_item_layout, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CourseUsageReport courseUsageReportObject = courseUsageReportList.get(position);
        holder.childTitleTextView.setText(courseUsageReportObject.title);
        holder.childCircularPercentView.setColor(Drawables.getThemeColor(context,R.attr.secondary_color),this.context.getResources().getColor(R.color.lightBlueLayoutBackgroundColor),false);

        // progressPercentage must be non-null. An empty string shows 0. Otherwise the value is
        // parsed as a double and rounded, so "66.6" shows 67; a non-numeric string makes
        // parseDouble throw.
        if(courseUsageReportObject.progressPercentage.isEmpty()) {
            holder.childCircularPercentView.setPercent(0.0);
        }else {
            long completionPercentage = Math.round(Double.parseDouble(courseUsageReportObject.progressPercentage));
            holder.childCircularPercentView.setPercent(completionPercentage);
        }

        // Only an empty score or the exact text "0" shows "-". Any other text, such as "0.0" or
        // "12", is shown as it is.
        if(!courseUsageReportObject.score.isEmpty() && !courseUsageReportObject.score.equals("0")) {
            holder.scoreCountTextView.setText(courseUsageReportObject.score);
        } else {
            holder.scoreCountTextView.setText("-");
        }
        // The time icon is loaded and tinted with the secondary theme colour on every bind.
        Drawable timeSpentImage = context.getResources().getDrawable(R.drawable.ic_v2_usage_report_time);
        holder.childTimeSpentIcon.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, timeSpentImage));

        // An empty totalTime shows the "00:00:00" placeholder. Any other value is shown verbatim,
        // with no reformatting.
        if (courseUsageReportObject.totalTime.isEmpty()){
            holder.timeSpentTextView.setText("00:00:00");
        }else {

            holder.timeSpentTextView.setText(courseUsageReportObject.totalTime);
        }

        /* Hide the divider lines at the first and last positions */
        if (position == 0) {
            // Both branches set visibility explicitly because row holders are recycled. A holder
            // last bound at position 0 would otherwise keep its hidden line at a later position.
            // INVISIBLE keeps the line's space, so rows stay aligned.
            holder.childViewTopLine.setVisibility(View.INVISIBLE);
        } else {
            holder.childViewTopLine.setVisibility(View.VISIBLE);
        }
        // With 3 rows, only position 2 hides its bottom line. With a single row, both lines are
        // hidden.
        if (position == courseUsageReportList.size() - 1) {
            holder.childViewBottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.childViewBottomLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return courseUsageReportList.size();
    }

    /**
     * Caches the row's child views so that each bind avoids repeated findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CirclePercentView childCircularPercentView;
        TextView childTitleTextView, timeSpentTextView, scoreTextView, scoreCountTextView;
        View childViewTopLine, childViewBottomLine;
        ImageView childTimeSpentIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            childCircularPercentView = (CirclePercentView) itemView.findViewById(R.id.course_usage_report_child_circle_graph);
            childTitleTextView = (TextView) itemView.findViewById(R.id.usage_report_resource_text_view);
            timeSpentTextView = (TextView) itemView.findViewById(R.id.usage_report_time_spent_text_view);
            scoreTextView = (TextView) itemView.findViewById(R.id.usage_report_score_text_view);
            scoreCountTextView = (TextView) itemView.findViewById(R.id.usage_report_score_count_text_view);
            childViewTopLine = itemView.findViewById(R.id.child_top_node_divider_line);
            childViewBottomLine = itemView.findViewById(R.id.child_bottom_node_divider_line);
            childTimeSpentIcon = (ImageView) itemView.findViewById(R.id.child_time_spent_icon);
        }
    }
}
