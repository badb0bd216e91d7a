/*
 * Backs an ExpandableListView with course usage reports. The report constructors flatten a
 * report's children into the group list and map each group index to that group's own children.
 * getGroupView and getChildView inflate layouts and pass positions to the two fill methods, which
 * look up the report through getGroup or getChild. isMultiLevel picks the rendering: when set,
 * groups use the group layout with a green progress circle and children use the item layout in
 * theme colours. When not set, groups themselves are drawn with the item layout, and the divider
 * lines follow the group position. Progress, time and score arrive as strings and are formatted
 * here.
 */
package com.excel.mlearn.features.course_usage_report;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.dashboard_tiles.view.CirclePercentView;
import com.excel.mlearn.features.utilities.Drawables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseUsageReportExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Children keyed by group index; a group with no key reports zero children.
     */
    private HashMap<Integer, List<CourseUsageReport>> listChild;
    /**
     * Groups in display order; getGroup indexes this list directly.
     */
    private List<CourseUsageReport> listGroup;
    private CourseUsageReport courseUsageReportObj;
    /**
     * Defaults to false; only the three-argument constructor sets it.
     */
    private boolean isMultiLevel;

    /**
     * Uses the caller's lists as given and leaves single-level mode on.
     */
    public CourseUsageReportExpandableListAdapter(Context context, List<CourseUsageReport> listGroup, HashMap<Integer, List<CourseUsageReport>> listChild) {
        this.context = context;
        this.listGroup = listGroup;
        this.listChild = listChild;
    }

    /**
     * Each child of the given report becomes a group, and that child's own childList becomes the
     * group's children under the same index. The inner loop only decides whether the entry is
     * stored. A group with children gets the same list put once per child, and a group with none
     * gets no key, so getChildrenCount returns 0 for it. For child sizes 2, 0 and 3, the map holds
     * keys 0 and 2 only. The report and each of its children need a non-null childList.
     */
    public CourseUsageReportExpandableListAdapter(Context context, CourseUsageReport courseUsageReportObj) {
        this.context = context;
        this.courseUsageReportObj = courseUsageReportObj;
        this.listGroup = new ArrayList<>();
        this.listChild = new HashMap<>();
        for (int i = 0; i < this.courseUsageReportObj.childList.size(); i++) {
            this.listGroup.add(courseUsageReportObj.childList.get(i));
            for (int j = 0; j < courseUsageReportObj.childList.get(i).childList.size(); j++) {
                this.listChild.put(i, courseUsageReportObj.childList.get(i).childList);
            }
        }
    }

    /**
     * Same flattening as the two-argument constructor. isMultiLevel is unboxed on assignment, so
     * passing null throws NullPointerException.
     */
    public CourseUsageReportExpandableListAdapter(Context context, CourseUsageReport courseUsageReportObj, Boolean isMultiLevel) {
        this.context = context;
        this.courseUsageReportObj = courseUsageReportObj;
        this.isMultiLevel = isMultiLevel;
        this.listGroup = new ArrayList<>();
        this.listChild = new HashMap<>();
        for (int i = 0; i < this.courseUsageReportObj.childList.size(); i++) {
            this.listGroup.add(courseUsageReportObj.childList.get(i));
            for (int j = 0; j < courseUsageReportObj.childList.get(i).childList.size(); j++) {
                this.listChild.put(i, courseUsageReportObj.childList.get(i).childList);
            }
        }

    }

    @Override
    public int getGroupCount() {
        return listGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The null check covers groups that the constructors gave no map entry.
        if (listChild.get(groupPosition) != null) {
            return listChild.get(groupPosition).size();
        } else
            return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes the group has an entry; the list view asks only for positions below
        // getChildrenCount, which is 0 for groups without one.
        return listChild.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and shift whenever the lists change, which is why hasStableIds
        // returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // Single-level mode ignores the view passed in and inflates a new item row on each call.
        if (!isMultiLevel) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.v2_item_layout, null);
            // In single-level mode a childPosition of -1 makes iniChildUIElements read the group,
            // and the false passed here has no effect.
            iniChildUIElements(view, groupPosition, -1, false);

        } else {
            // Multi-level mode reuses a recycled group row; initGroupUIElements sets every view it
            // touches, both score visibilities included, so values from the previous group do not
            // linger.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.v2_group_layout, null);
            }
            initGroupUIElements(view, groupPosition);
        }
        return view;
    }

    /**
     * Fills a group row from the report at groupPosition, using the green progress colour.
     */
    private void initGroupUIElements(View convertView, int groupPosition) {
        CirclePercentView course_usage_report_group_circle_graph_view = convertView.findViewById(R.id.course_usage_report_group_circle_graph);
        TextView group_topic_text_view = convertView.findViewById(R.id.group_topic_text_view);
        TextView group_time_spent_text = convertView.findViewById(R.id.group_time_spent_text);
        TextView group_score_text_view = convertView.findViewById(R.id.group_score_text_view);
        TextView group_score_count_text_view = convertView.findViewById(R.id.group_score_count_text_view);

        TextView group_circle_graph_center_text = convertView.findViewById(R.id.group_circle_graph_center_text);
        ImageView group_time_spent_icon = convertView.findViewById(R.id.group_time_spent_icon);

        CourseUsageReport groupObjects = (CourseUsageReport) getGroup(groupPosition);

        group_topic_text_view.setText(groupObjects.title);
        course_usage_report_group_circle_graph_view.setColor(context.getResources().getColor(R.color.greenColor), context.getResources().getColor(R.color.expandable_list_view_parent_background), true);
        // Progress is a decimal string rounded to a whole percent: "45.6" gives 46 and shows
        // "46%". An empty string shows 0%, and a non-numeric string makes Double.parseDouble throw
        // NumberFormatException.
        if (groupObjects.progressPercentage.isEmpty()) {
            course_usage_report_group_circle_graph_view.setPercent(0.0);
            group_circle_graph_center_text.setText("0%");
        } else {
            long progressPercent = Math.round(Double.parseDouble(groupObjects.progressPercentage));
            course_usage_report_group_circle_graph_view.setPercent(progressPercent);
            group_circle_graph_center_text.setText(progressPercent + "%");
        }

        group_time_spent_icon.setColorFilter(context.getResources().getColor(R.color.greenColor), PorterDuff.Mode.SRC_IN);

        // An empty time shows as 00:00:00; any other string is shown exactly as given.
        if (groupObjects.totalTime.isEmpty()) {
            group_time_spent_text.setText("00:00:00");
        } else
            group_time_spent_text.setText(groupObjects.totalTime);

        // The score is compared as text, so only "" and exactly "0" hide both the label and the
        // value; "0.0" is still shown.
        if (groupObjects.score.isEmpty() || groupObjects.score.equals("0")) {
            group_score_count_text_view.setText("-");
            group_score_count_text_view.setVisibility(View.GONE);
            group_score_text_view.setVisibility(View.GONE);
        } else {
            group_score_count_text_view.setVisibility(View.VISIBLE);
            group_score_text_view.setVisibility(View.VISIBLE);
            group_score_count_text_view.setText(groupObjects.score);
        }
    }

    /**
     * Fills an item row. In multi-level mode the data comes from the child at the given position.
     * Otherwise it comes from the group itself when childPosition is -1, or else from that child,
     * and the divider lines follow the group position.
     */
    private void iniChildUIElements(View view, int groupPosition, int childPosition, boolean isLastChild) {
        CirclePercentView course_usage_report_details_circle_graph_view = view.findViewById(R.id.course_usage_report_child_circle_graph);
        TextView usage_report_resource_text_view = view.findViewById(R.id.usage_report_resource_text_view);
        TextView usage_report_time_spent_text_view = view.findViewById(R.id.usage_report_time_spent_text_view);
        TextView usage_report_score_text_view = view.findViewById(R.id.usage_report_score_text_view);
        TextView usage_report_score_count_text_view = view.findViewById(R.id.usage_report_score_count_text_view);
        TextView child_circle_graph_center_text = view.findViewById(R.id.child_circle_graph_center_text);

        View child_top_node_divider_line_view = view.findViewById(R.id.child_top_node_divider_line);
        View child_bottom_node_divider_line_view = view.findViewById(R.id.child_bottom_node_divider_line);

        ImageView child_time_spent_icon_image_view = view.findViewById(R.id.child_time_spent_icon);
        // Multi-level child rows use the theme's secondary colour. Only the bottom divider is set
        // here, from isLastChild, so the top divider keeps whatever the layout or a recycled row
        // left.
        if (isMultiLevel) {
            CourseUsageReport childObjects = (CourseUsageReport) getChild(groupPosition, childPosition);

            usage_report_resource_text_view.setText(childObjects.title);
            course_usage_report_details_circle_graph_view.setColor(Drawables.getThemeColor(context, R.attr.secondary_color),
                    context.getResources().getColor(R.color.lightBlueLayoutBackgroundColor), false);
            // Same rounding as the group row: an empty string shows 0%, otherwise the value is
            // rounded to a whole percent.
            if (childObjects.progressPercentage.isEmpty()) {
                course_usage_report_details_circle_graph_view.setPercent(0.0);
                child_circle_graph_center_text.setText("0%");

            } else {
                long progressPercent = Math.round(Double.parseDouble(childObjects.progressPercentage));
                course_usage_report_details_circle_graph_view.setPercent(progressPercent);
                child_circle_graph_center_text.setText(progressPercent + "%");

            }
            if (childObjects.score.isEmpty() || childObjects.score.equals("0")) {
                usage_report_score_count_text_view.setVisibility(View.GONE);
                usage_report_score_text_view.setVisibility(View.GONE);
                usage_report_score_count_text_view.setText("-");
            } else {
                usage_report_score_count_text_view.setVisibility(View.VISIBLE);
                usage_report_score_text_view.setVisibility(View.VISIBLE);
                usage_report_score_count_text_view.setText(childObjects.score);
            }

            Drawable drawable1 = context.getResources().getDrawable(R.drawable.ic_v2_usage_report_time);
            child_time_spent_icon_image_view.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, drawable1));

            if (childObjects.totalTime.isEmpty()) {
                usage_report_time_spent_text_view.setText("00:00:00");
            } else
                usage_report_time_spent_text_view.setText(childObjects.totalTime);

            // The last child of a group hides its bottom divider. VISIBLE must be set again in the
            // other branch because child rows are recycled.
            if (isLastChild) {
                child_bottom_node_divider_line_view.setVisibility(View.INVISIBLE);
            } else {
                child_bottom_node_divider_line_view.setVisibility(View.VISIBLE);
            }
        } else {
            // A childPosition of -1 comes from getGroupView and selects the group itself; a real
            // position reads that child of the group.
            CourseUsageReport childObjects = childPosition < 0 ? (CourseUsageReport) getGroup(groupPosition)
                    : (CourseUsageReport) getChild(groupPosition, childPosition);

            usage_report_resource_text_view.setText(childObjects.title);
            course_usage_report_details_circle_graph_view.setColor(context.getResources().getColor(R.color.greenColor)
                    , context.getResources().getColor(R.color.lightBlueLayoutBackgroundColor), false);
            if (childObjects.progressPercentage.isEmpty()) {
                course_usage_report_details_circle_graph_view.setPercent(0.0);
                child_circle_graph_center_text.setText("0%");

            } else {
                long progressPercent = Math.round(Double.parseDouble(childObjects.progressPercentage));
                course_usage_report_details_circle_graph_view.setPercent(progressPercent);
                child_circle_graph_center_text.setText(progressPercent + "%");

            }

            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_v2_usage_report_time);
            child_time_spent_icon_image_view.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, drawable));

            if (childObjects.totalTime.isEmpty()) {
                usage_report_time_spent_text_view.setText("00:00:00");
            } else
                usage_report_time_spent_text_view.setText(childObjects.totalTime);
            if (childObjects.score.isEmpty() || childObjects.score.equals("0")) {
                usage_report_score_count_text_view.setVisibility(View.GONE);
                usage_report_score_text_view.setVisibility(View.GONE);
                usage_report_score_count_text_view.setText("-");
            } else {
                usage_report_score_count_text_view.setVisibility(View.VISIBLE);
                usage_report_score_text_view.setVisibility(View.VISIBLE);
                usage_report_score_count_text_view.setText(childObjects.score);
            }
            // Dividers follow the group, not the child. With three groups, group 0 hides its top
            // line, group 2 hides its bottom line, and group 1 shows both. Both states are set
            // each time because item rows from getChildView can be reused.
            if (groupPosition == listGroup.size() - 1) {
                child_bottom_node_divider_line_view.setVisibility(View.INVISIBLE);
            } else {
                child_bottom_node_divider_line_view.setVisibility(View.VISIBLE);
            }
            if (groupPosition == 0) {
                child_top_node_divider_line_view.setVisibility(View.INVISIBLE);
            } else {
                child_top_node_divider_line_view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reuses the recycled item row when there is one. The fill method resets each shown value and
     * visibility, except the top divider in multi-level mode.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        System.out.println("index of -- child-" + childPosition);
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.v2_item_layout, null);
        }
        iniChildUIElements(view, groupPosition, childPosition, isLastChild);
        return view;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows can never be selected.
        return false;
    }
}
