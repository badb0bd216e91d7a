/*
 * Shows a list of course elements in a RecyclerView, each row being either a tree node (a folder
 * with children or a single resource) or a standalone post-condition test. It also offers a text
 * filter over node names. The adapter keeps two lists: courseElementArray is the source and
 * courseElementFiltered is what is shown. getItemViewType picks one of two row layouts,
 * onCreateViewHolder inflates it, ViewHolder looks up views that may be absent from that layout,
 * and onBindViewHolder fills them. Clicks go through getClickedPosition so ClickListener gets
 * indexes in the source list, which means both listeners must be set before clicks or filtering.
 */
package com.excel.mlearn.features.course_player.adaptors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view_model.Condition;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.course_player.view_model.ENUM_CONTENT_TYPE;
import com.excel.mlearn.features.course_player.view_model.ENUM_HASCHILD;
import com.excel.mlearn.features.course_player.view_model.Node;
import com.excel.mlearn.features.dashboard_tiles.view.CirclePercentView;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;

import java.util.ArrayList;
import java.util.List;

public class MyActivityDetailsRecyclerAdapter extends RecyclerView.Adapter<MyActivityDetailsRecyclerAdapter.ViewHolder> implements Filterable {
    /**
     * View type codes. NODE_TYPE_COURSE is used only for nodes marked HAS_CHILD. Every other row
     * uses NODE_TYPE_RESOURCE, including test rows whose node is null.
     */
    public static final int NODE_TYPE_COURSE = 1;
    public static final int NODE_TYPE_RESOURCE = 2;
    private ClickListener clickListener;
    Context context;
    /**
     * The list that getItemCount and onBindViewHolder read. Filtering replaces it, and the source
     * list stays unchanged.
     */
    private List<CourseElement> courseElementFiltered;
    /**
     * The source list. The filter scans it, and getClickedPosition resolves clicked rows against
     * it.
     */
    private List<CourseElement> courseElementArray;
    private NoDataListener noDataListener;


    // Maps a position in the filtered list to the position in the full list (0 when not found)
    private int getClickedPosition(int position) {
        CourseElement courseElement = courseElementFiltered.get(position);

        // i counts the source index while scanning. clickedPosition keeps 0 unless a match is
        // found, so a missing element reports index 0.
        int i = 0;
        int clickedPosition = 0;

        for (CourseElement courseElement1 : courseElementArray) {
            // The first element that equals the clicked one wins, so duplicates report the
            // earliest index. For example, with source [A, B, C, D, E] filtered to [C, E],
            // filtered position 1 is E and returns 4.
            if (courseElement.equals(courseElement1)) {
                clickedPosition = i;
                break;
            }

            i++;
        }
        return clickedPosition;

    }

    @Override
    public int getItemViewType(int position) {
        CourseElement courseElement = courseElementFiltered.get(position);

        // A null node, as in a test-only row, falls to the resource layout, so those rows are
        // built from the resource row layout.
        if (courseElement.node != null && courseElement.node.hasChild.equals(ENUM_HASCHILD.HAS_CHILD)) {
            return NODE_TYPE_COURSE;
        } else {
            return NODE_TYPE_RESOURCE;
        }

    }

    /**
     * Both fields point at the same list, so the adapter starts unfiltered, and changes made
     * through either reference show in both.
     */
    public MyActivityDetailsRecyclerAdapter(Context context, List<CourseElement> courseElementArray) {
        this.courseElementArray = courseElementArray;
        this.courseElementFiltered = courseElementArray;
        this.context = context;
    }

    @Override
    public MyActivityDetailsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        // viewType comes from getItemViewType, so folders get the course row layout and everything
        // else gets the plain row layout.
        if (viewType == NODE_TYPE_COURSE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_my_activity_details_list_row_course,
                    parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_my_activity_details_list_row,
                    parent, false);
        }
        MyActivityDetailsRecyclerAdapter.ViewHolder vh = new MyActivityDetailsRecyclerAdapter.ViewHolder(v);
        return vh;
    }

    private void setDueDate(ViewHolder viewHolder, Node node) {
        // Rows whose layout has no due-date section are left untouched.
        if (viewHolder.dueDateLayout == null) {
            return;
        } else if (CoursePlayerConstants.getHiearchyLength(node.parentId) == 2) {
            String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;


            // A result of -1 labels the row with the start date. Any other result shows the end
            // date. Both are formatted with the app code.
            if (CoursePlayerConstants.compareDate(node.startDate, node.endDate, appCode) == -1) {
                viewHolder.dateTextView.setText(context.getResources().getString(R.string.start_date));
                viewHolder.dateValueTextView.setText(CoursePlayerConstants.convertDateFormat(node.startDate, appCode));
            } else {
                viewHolder.dateTextView.setText(context.getResources().getString(R.string.end_date));
                viewHolder.dateValueTextView.setText(CoursePlayerConstants.convertDateFormat(node.endDate, appCode));
            }
            viewHolder.dueDateLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setDueDateForTest(ViewHolder viewHolder, Condition condition) {
        if (viewHolder.dueDateLayout == null) {
            return;
        } else {
            String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;


            // Unlike setDueDate, this method sets visibility in every path, because the test-row
            // branch of onBindViewHolder does not hide the section first.
            int result = CoursePlayerConstants.compareDateTime(condition.startDate, condition.endDate, appCode);

            // A result of 2 hides the date section entirely. A result of -1 shows the start date,
            // and every other value shows the end date.
            if (result == 2) {
                viewHolder.dueDateLayout.setVisibility(View.GONE);
                return;
            }
            if (result == -1) {

                viewHolder.dateTextView.setText(context.getResources().getString(R.string.start_date));
                viewHolder.dateValueTextView.setText(CoursePlayerConstants.convertDateFormatForTest(condition.startDate, appCode));

            } else {
                viewHolder.dateTextView.setText(context.getResources().getString(R.string.end_date));
                viewHolder.dateValueTextView.setText(CoursePlayerConstants.convertDateFormatForTest(condition.endDate, appCode));
            }

            viewHolder.dueDateLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // When node is null the row is treated as a post-condition test. When both node and
        // postCondition are null nothing is bound, and a recycled holder keeps its previous
        // content.
        Node node = courseElementFiltered.get(position).node;
        Condition postCondition = courseElementFiltered.get(position).postCondition;
        Condition preCondition = courseElementFiltered.get(position).preCondition;

        if (node != null) {

            // The first row has no divider above it, and every later row shows one. The state is
            // set both ways because holders are reused.
            if (position == 0) {
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }

            holder.nodeTitle.setText(node.name);

            // Hidden first so that a reused holder does not keep a date from another row when
            // setDueDate decides not to show one.
            holder.dueDateLayout.setVisibility(View.GONE);

            setDueDate(holder, node);


            // Folder rows show an open label, a folder icon, a completion ring and optional test
            // and quick-launch buttons.
            if (node.hasChild.equals(ENUM_HASCHILD.HAS_CHILD)) {
                //tree node processing
                holder.nodeIndicatorText.setText(context.getResources().getString(R.string.Open));
                holder.nodeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_folder));

                holder.circlePercentView.setColor(context.getResources().getColor(R.color.greenColor), context.getResources().getColor(R.color.lightBlueLayoutBackgroundColor), false);
                holder.circlePercentView.setPercent(node.nodeCompletionPercentage);

                // Raises the folder icon above its sibling views so the percent ring does not
                // cover it.
                holder.nodeImage.bringToFront();


                // Only exactly 100 turns the label green. Any lower percentage shows it red.
                if (node.nodeCompletionPercentage == 100) {
                    holder.nodeIndicatorText.setTextColor(context.getResources().getColor(R.color.greenColor));
                } else {
                    holder.nodeIndicatorText.setTextColor(context.getResources().getColor(R.color.redColor));
                }


                // With neither test configured, the whole pre/post bar is hidden. The quick-launch
                // check below may show it again.
                if (preCondition == null && postCondition == null) {
                    holder.layoutPreTest.setVisibility(View.GONE);
                    holder.layoutPostTest.setVisibility(View.GONE);
                    holder.LayoutPrePost.setVisibility(View.GONE);
                } else {
                    holder.LayoutPrePost.setVisibility(View.VISIBLE);

                    // Makes sure at most one "test report" button appears. If the pre-test already
                    // shows a report, a finished post-test hides its own button.
                    boolean IsReportDisplayed = false;
                    if (preCondition != null) {
                        holder.layoutPreTest.setVisibility(View.VISIBLE);
                        // A pre-test that is completed, or whose submissions are over, turns into
                        // a report button. Otherwise it offers to take the pre-test.
                        if (preCondition.isCompleted || preCondition.IsSubmitionsOver) {
                            holder.textPreTest.setText(context.getResources().getString(R.string.test_report));
                            IsReportDisplayed = true;
                            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_report);
                            Drawable myImage1 = Drawables.getPrimaryTintAppliedDrawable(context, drawable);
                            holder.imagePreTest.setImageDrawable(myImage1);
                        } else {
                            holder.textPreTest.setText(context.getResources().getString(R.string.pre_test));
                            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_create_white);
                            Drawable myImage1 = Drawables.getPrimaryTintAppliedDrawable(context, drawable);
                            holder.imagePreTest.setImageDrawable(myImage1);
                        }
                    } else {
                        holder.layoutPreTest.setVisibility(View.GONE);
                    }

                    if (postCondition != null) {
                        holder.layoutPostTest.setVisibility(View.VISIBLE);

                        // A finished post-test shows a report button only when the pre-test did
                        // not already show one.
                        if (postCondition.isCompleted || postCondition.IsSubmitionsOver) {
                            if (IsReportDisplayed == false) {
                                holder.textPostTest.setText(context.getResources().getString(R.string.test_report));
                                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_report);
                                Drawable myImage1 = Drawables.getPrimaryTintAppliedDrawable(context, drawable);
                                holder.imagePostTest.setImageDrawable(myImage1);
                            } else {
                                holder.layoutPostTest.setVisibility(View.GONE);
                            }
                        } else {
                            // An unfinished post-test is offered only once the node is 100%
                            // complete. For example, with no pre-test, an unfinished post-test and
                            // 60% completion, the post button and the whole bar are hidden.
                            if (node.nodeCompletionPercentage == 100) {
                                holder.textPostTest.setText(context.getResources().getString(R.string.post_test));
                                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_create_white);
                                Drawable myImage1 = Drawables.getPrimaryTintAppliedDrawable(context, drawable);
                                holder.imagePostTest.setImageDrawable(myImage1);
                            } else {
                                if (preCondition == null) {
                                    holder.layoutPostTest.setVisibility(View.GONE);
                                    holder.LayoutPrePost.setVisibility(View.GONE);
                                } else {
                                    holder.layoutPostTest.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        holder.layoutPostTest.setVisibility(View.GONE);
                    }
                }

                // Quick launch appears only for node type "Course" (case-insensitive) when the
                // setting is on. It forces the bar visible even if both test buttons were hidden
                // above, so it must run after the test block.
                if ("Course".equalsIgnoreCase(node.nodeType) && ApplicationSettings.getInstance(context).courseFeaturesObj.isQuickLaunchEnabled) {

                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_quick_launch);
                    Drawable myImage1 = Drawables.getPrimaryTintAppliedDrawable(context, drawable);
                    holder.imageCoursePlay.setImageDrawable(myImage1);
                    holder.quickLaunchLayout.setVisibility(View.VISIBLE);
                    holder.LayoutPrePost.setVisibility(View.VISIBLE);

                } else {

                    holder.quickLaunchLayout.setVisibility(View.GONE);
                }


            } else if (node.hasChild.equals(ENUM_HASCHILD.IS_RESOURCE)) {
                // Resource rows never show test buttons or a due date. This also overrides
                // whatever setDueDate set just above.
                holder.layoutPostTest.setVisibility(View.GONE);
                holder.layoutPreTest.setVisibility(View.GONE);
                holder.LayoutPrePost.setVisibility(View.GONE);
                holder.dueDateLayout.setVisibility(View.GONE);

                // Picks the icon and verb from the content type. HTML and any unlisted type both
                // use the read icon and label.
                if (node.contentType == ENUM_CONTENT_TYPE.HTML) {
                    holder.nodeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_read));
                    holder.nodeIndicatorText.setText(context.getResources().getString(R.string.Read));
                } else if (node.contentType == ENUM_CONTENT_TYPE.AUDIO) {
                    holder.nodeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_sound));
                    holder.nodeIndicatorText.setText(context.getResources().getString(R.string.Listen));
                } else if (node.contentType == ENUM_CONTENT_TYPE.VIDEO) {
                    holder.nodeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_watch));
                    holder.nodeIndicatorText.setText(context.getResources().getString(R.string.Watch));

                } else {
                    //other content types
                    holder.nodeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_read));
                    holder.nodeIndicatorText.setText(context.getResources().getString(R.string.Read));
                }

                // The completion tick is shown only at exactly 100%, together with the green
                // label.
                if (node.nodeCompletionPercentage == 100) {
                    holder.nodeCompletionImage.setVisibility(View.VISIBLE);
                    holder.nodeIndicatorText.setTextColor(context.getResources().getColor(R.color.greenColor));
                } else {
                    holder.nodeCompletionImage.setVisibility(View.GONE);
                    holder.nodeIndicatorText.setTextColor(context.getResources().getColor(R.color.redColor));
                }
            }


        } else if (postCondition != null) {
            // Test-only row: same divider rule as node rows, since holders of both kinds are
            // reused.
            if (position == 0) {
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }

            // A due date is shown only for scheduled tests. Every other test row hides the
            // section.
            if (postCondition.onTheFlyScheduledTest.equals(CoursePlayerConstants.TEST_SCHEDULED_TYPE)) {
                setDueDateForTest(holder, postCondition);
            } else {
                holder.dueDateLayout.setVisibility(View.GONE);
            }


            String testType = "";

            if (postCondition.type != null) {
                testType = postCondition.type.toString();
            }

            // Every test row uses the "do" icon, whatever the test's state.
            holder.nodeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_do));
            // Completed tests, or tests whose submissions are over, get the tick and a green
            // label. Open tests get a red label and no buttons.
            if (postCondition.isCompleted || postCondition.IsSubmitionsOver) {

                holder.nodeCompletionImage.setVisibility(View.VISIBLE);
                holder.nodeIndicatorText.setTextColor(context.getResources().getColor(R.color.greenColor));

                // For one specific app code, finished tests show no report button. All other app
                // codes show the post-test slot as a report button.
                if (!(ApplicationSettings.getInstance(context).applicationDetailsObj.appCode.equals("VOCATIONAL-JETKING"))) {

                    holder.textPostTest.setText(context.getResources().getString(R.string.test_report));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_report);
                    Drawable myImage1 = Drawables.getPrimaryTintAppliedDrawable(context, drawable);
                    holder.imagePostTest.setImageDrawable(myImage1);

                    holder.layoutPostTest.setVisibility(View.VISIBLE);
                    holder.layoutPreTest.setVisibility(View.GONE);
                    holder.LayoutPrePost.setVisibility(View.VISIBLE);

                } else {
                    holder.layoutPostTest.setVisibility(View.GONE);
                    holder.layoutPreTest.setVisibility(View.GONE);
                    holder.LayoutPrePost.setVisibility(View.GONE);
                }

            } else {
                holder.nodeCompletionImage.setVisibility(View.GONE);

                holder.nodeIndicatorText.setTextColor(context.getResources().getColor(R.color.redColor));


                holder.layoutPostTest.setVisibility(View.GONE);
                holder.layoutPreTest.setVisibility(View.GONE);
                holder.LayoutPrePost.setVisibility(View.GONE);
            }

            // The label and title are set after the branches, so they apply to every test row. The
            // title comes from the condition, not a node.
            holder.nodeIndicatorText.setText(context.getResources().getString(R.string.Do));
            holder.nodeTitle.setText(postCondition.name);

        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        // Each adapter instance keeps its own listener, and the last one set receives its clicks.
        this.clickListener = clickListener;
    }

    /**
     * Points both lists at the new list, which drops any active filter, then redraws every row.
     */
    public void updateList(List<CourseElement> list) {
        courseElementFiltered = list;
        courseElementArray = list;
        notifyDataSetChanged();
        return;
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so a filter with no matches gives zero rows.
        return courseElementFiltered.size();
    }

    @Override
    public Filter getFilter() {
        // Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
        // only publishResults changes what is shown.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();


                List<CourseElement> result;
                // An empty query returns the source list itself rather than a copy.
                if (charString.isEmpty()) {
                    result = courseElementArray;
                } else {
                    List<CourseElement> filteredList = new ArrayList<>();
                    // Test-only rows have a null node, so they never match a non-empty query. For
                    // example, "mat" matches "Intro to Math" but drops every test row.
                    for (CourseElement courseElement : courseElementArray) {

                        // case-insensitive match on the node name
                        if (courseElement.node != null && courseElement.node.name.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(courseElement);
                        }


                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                // The result list is handed back through FilterResults.values and read again in
                // publishResults.
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // Replaces only the shown list. courseElementArray keeps the full data, so later
                // clicks still resolve against it.
                courseElementFiltered = (ArrayList<CourseElement>) filterResults.values;


                boolean noDataAvailable = true;

                // noDataAvailable is true only when the filtered list is empty.
                if (courseElementFiltered.size() > 0) {

                    noDataAvailable = false;

                }
                // Called on every publish, so a listener must have been registered through
                // setOnSearchListener before any filtering.
                noDataListener.onSearchListener(noDataAvailable);

                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Registers the receiver of the empty-result flag that publishResults sends after each filter
     * pass.
     */
    public void setOnSearchListener(NoDataListener mNoDataSearchListener) {
        this.noDataListener = mNoDataSearchListener;

    }


    /**
     * Each callback gets the row's index in the source list, as resolved by getClickedPosition,
     * not the shown position.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemButtonPreTestClick(int position, View v);

        void onItemButtonPostTestClick(int position, View v);

        void onItemButtonCourseResourcePlayClick(int position, View v);
    }

    /**
     * Told after each filter pass whether the result is empty.
     */
    public interface NoDataListener {

        void onSearchListener(boolean noDataAvailable);
    }

    /**
     * Inner, non-static class, so its click handlers can reach the adapter's context,
     * clickListener and getClickedPosition.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ConstraintLayout layout;
        private ImageView nodeCompletionImage;
        public ImageView nodeImage;
        private CirclePercentView circlePercentView;
        public TextView nodeTitle;
        public TextView nodeIndicatorText;
        public View dividerLine;
        private ConstraintLayout LayoutPrePost;
        private LinearLayout layoutPreTest;
        private ImageView imagePreTest;
        private TextView textPreTest;


        private LinearLayout layoutPostTest;
        private ImageView imagePostTest;
        private TextView textPostTest;
        private ImageView imageCoursePlay;
        private ConstraintLayout quickLaunchLayout;
        private ConstraintLayout dueDateLayout;
        private TextView dateTextView, dateValueTextView;
        private ImageView dateStatusImage;


        public ViewHolder(View v) {
            super(v);
            // A tap anywhere on the row goes to onClick below and ends in onItemClick.
            v.setOnClickListener(this);
            layout = (ConstraintLayout) v.findViewById(R.id.layout);
            dividerLine = (View) v.findViewById(R.id.node_divider_line);
            nodeIndicatorText = (TextView) v.findViewById(R.id.node_indicator_text);
            nodeTitle = (TextView) v.findViewById(R.id.node_title);

            // Views looked up here may be missing from one of the two row layouts. A missing view
            // stays null, and its related fields are skipped.
            LayoutPrePost = (ConstraintLayout) v.findViewById(R.id.bottomlayoutPrePost);
            nodeImage = (ImageView) v.findViewById(R.id.node_image);

            // The test buttons, the percent ring and quick launch are looked up only when the
            // pre/post bar exists, and otherwise stay null.
            if (LayoutPrePost != null) {
                circlePercentView = (CirclePercentView) v.findViewById(R.id.node_course_circle_graph);

                layoutPreTest = (LinearLayout) v.findViewById(R.id.layoutPreTest);
                imagePreTest = (ImageView) v.findViewById(R.id.imagePreTest);
                textPreTest = (TextView) v.findViewById(R.id.textPreTest);
                // The listener fields are already set here, because Java runs field initializers
                // before the rest of the constructor body.
                layoutPreTest.setOnClickListener(PreTestClickListner);
                layoutPostTest = (LinearLayout) v.findViewById(R.id.layoutPostTest);
                imagePostTest = (ImageView) v.findViewById(R.id.imagePostTest);
                textPostTest = (TextView) v.findViewById(R.id.textPostTest);
                layoutPostTest.setOnClickListener(PostTestClickListner);

                quickLaunchLayout = (ConstraintLayout) v.findViewById(R.id.quick_launch_container);

                // The quick-launch click listener is attached whenever its container exists,
                // whether or not the feature is enabled.
                if (quickLaunchLayout != null) {
                    imageCoursePlay = (ImageView) v.findViewById(R.id.imageCoursePlay);
                    quickLaunchLayout.setOnClickListener(CoursePalyClickListner);
                }

                // The quick launch background and tinted image are applied only if the setting is
                // enabled when the holder is created.
                if (quickLaunchLayout != null && ApplicationSettings.getInstance(context).courseFeaturesObj.isQuickLaunchEnabled) {
                    quickLaunchLayout.setBackground(Drawables.getSelectedColorDrawable(context.getResources().getColor(R.color.transparent_selected)));
                    imageCoursePlay = (ImageView) v.findViewById(R.id.imageCoursePlay);

                    // Gives the quick-launch icon the primary tint when the holder is created.
                    imageCoursePlay.setImageDrawable(Drawables.getPrimaryTintAppliedDrawable(context, context.getResources().getDrawable(R.drawable.ic_quick_launch)));
                    quickLaunchLayout.setOnClickListener(CoursePalyClickListner);
                }
            }


            nodeCompletionImage = (ImageView) v.findViewById(R.id.node_completion_image);

            if (nodeCompletionImage != null) {
                // Assumes the tick's background is a GradientDrawable and fills it green, whatever
                // color it had in the layout.
                GradientDrawable shape = (GradientDrawable) nodeCompletionImage.getBackground();
                shape.setColor(context.getResources().getColor(R.color.greenColor));
            }

            // The date views are looked up only when the due-date section exists, which is why
            // setDueDate and setDueDateForTest check it for null first.
            dueDateLayout = (ConstraintLayout) v.findViewById(R.id.dueDateLayout);
            if (dueDateLayout != null) {
                dateStatusImage = (ImageView) v.findViewById(R.id.imageDateTime);
                dateTextView = (TextView) v.findViewById(R.id.date_text);
                dateValueTextView = (TextView) v.findViewById(R.id.date_text_value);
            }
        }


        /**
         * Every button handler converts the holder's adapter position into a source-list index
         * before calling the shared ClickListener.
         */
        private View.OnClickListener PreTestClickListner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPostion = getAdapterPosition();
                int position = getClickedPosition(adapterPostion);
                clickListener.onItemButtonPreTestClick(position, v);
            }
        };

        /**
         * Post-test button: reports the source index through onItemButtonPostTestClick.
         */
        private View.OnClickListener PostTestClickListner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPostion = getAdapterPosition();
                int position = getClickedPosition(adapterPostion);
                clickListener.onItemButtonPostTestClick(position, v);
            }
        };

        /**
         * Quick-launch button: reports the source index through
         * onItemButtonCourseResourcePlayClick.
         */
        private View.OnClickListener CoursePalyClickListner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPostion = getAdapterPosition();
                int position = getClickedPosition(adapterPostion);
                clickListener.onItemButtonCourseResourcePlayClick(position, v);
            }
        };

        /**
         * Row tap: same position mapping as the buttons, passed to onItemClick.
         */
        @Override
        public void onClick(View view) {
            int adapterPostion = getAdapterPosition();
            int position = getClickedPosition(adapterPostion);
            clickListener.onItemClick(position, view);

        }

    }

}
