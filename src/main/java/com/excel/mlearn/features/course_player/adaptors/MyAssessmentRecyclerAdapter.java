/*
 * Binds a list of assessment records to rows of the v2_my_assesment_recycler_row layout. Rows
 * whose test status equals the completed constant and whose resultStatus is 1 show a graph of
 * correct and wrong percentages, and their button reads test report. All other rows show a start
 * or end date and a take-test button. Gold coin text and the information icon are then shown or
 * hidden from the assessment feature settings and the row's first goldCoins entry. Each ViewHolder
 * sends taps on its button (key 1) and its information icon (key 0) to the single ClickListener
 * held by the adapter.
 */
package com.excel.mlearn.features.course_player.adaptors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.entities.AssessmentConstants;
import com.excel.mlearn.features.course_player.entities.AssessmentModelClass;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;

import java.util.List;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Rows come from assessmentList, which stays null until setList is called. The adapter never calls
 * notifyDataSetChanged itself, so the caller must do so after giving it a list.
 */
public class MyAssessmentRecyclerAdapter extends RecyclerView.Adapter<MyAssessmentRecyclerAdapter.ViewHolder> {

    /**
     * Stored by reference as passed to setList. A null list yields zero items.
     */
    private List<AssessmentModelClass> assessmentList;
    /**
     * Each adapter instance holds its own listener.
     */
    private ClickListener clickListener;
    /**
     * Read in onBindViewHolder and in the ViewHolder constructor for resources, theme colours and
     * ApplicationSettings lookups.
     */
    private Context context;

    public MyAssessmentRecyclerAdapter(Context context){
        this.context = context;
    }

    /**
     * Replaces the list without refreshing the RecyclerView. getItemCount reports the new size
     * only on the next layout pass or after the caller notifies a change.
     */
    public void setList (List<AssessmentModelClass> assessmentList){
        this.assessmentList = assessmentList;
    }

    @Override
    public MyAssessmentRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView adds the row itself while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_my_assesment_recycler_row, parent, false);
        return new MyAssessmentRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyAssessmentRecyclerAdapter.ViewHolder holder, int position) {

        // Skips all binding for a null or empty list, which are the same cases in which
        // getItemCount reports 0.
        if(assessmentList !=null && assessmentList.size()>0){
            AssessmentModelClass amc = assessmentList.get(position);

            holder.assessmentRowTitle.setText(amc.name);
            holder.assessmentDetailDescription.setText(amc.description);

            // Only this exact pair of values counts as completed. Any other status, or a completed
            // test whose resultStatus is not 1, falls through to the date branch.
            if(amc.testStatus == AssessmentConstants.ASSESSMENT_TEST_STATUS_COMPLETED && amc.resultStatus == 1){ //status = Completed
                //ids: start_date_layout and graph_layout

                holder.startDateLayout.setVisibility(GONE);
                holder.graphLayout.setVisibility(VISIBLE);

                // The guideline's guidePercent is set from the correct share further down. The
                // params object is then set back on the guideline so the change takes effect.
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.graphGuideline.getLayoutParams();
                    // Uses float arithmetic: 7 correct out of 10 gives 70.0, which rounds to 70,
                    // and 2 out of 3 gives 66.67, which rounds to 67. With totalQuestions 0 the
                    // result is NaN, and Math.round turns that into 0.
                    Float f1 = (1f * amc.correctAnswers * 100f) / amc.totalQuestions;
                    int correctPercent = Math.round(f1);
                    String string = String.format("%.2f", f1) + "%";
                    holder.correctText.setTextColor(context.getResources().getColor(R.color.greenColor));
                    holder.correctPercentageTextView.setText( correctPercent + "%");

                    // The wrong share is computed separately from the same totals: 3 wrong out of
                    // 10 gives 30, and 1 wrong out of 3 gives 33.33, which rounds to 33.
                    Float f = (((float) amc.totalQuestions - (float) amc.correctAnswers) * 100f) / amc.totalQuestions;
                    int wrongPercent = Math.round(f);
                    String string2 = String.format("%.2f", f) + "%";
                        holder.wrongPercentageTextView.setText(wrongPercent + "%");

                    // The setStroke call that follows casts the button background to
                    // GradientDrawable, so this drawable resource has to inflate to one.
                    holder.takeTestButton.setBackground(context.getResources().getDrawable(R.drawable.red_stroke_button_drawable));
                    holder.takeTestButton.setTextColor(context.getResources().getColor(R.color.black));
                    holder.takeTestButton.setText(context.getResources().getString(R.string.test_report));
                    ((GradientDrawable) holder.takeTestButton.getBackground()).setStroke(1, Drawables.getThemeColor(context, R.attr.primary_color));
                    holder.informationIcon.setVisibility(GONE);
                    // A score with no correct answers pins the guideline at 0. Otherwise it uses
                    // the rounded percentage, so 70 becomes 0.7.
                    float guidepercent =  amc.correctAnswers > 0 ? (float) correctPercent / 100 : 0;
                    lp.guidePercent = guidepercent;
                    holder.graphGuideline.setLayoutParams(lp);
                    // Compares the rounded value, so 199 out of 200 (99.5) rounds to 100 and hides
                    // the wrong labels.
                    if (correctPercent ==100){

                        // INVISIBLE, unlike GONE, keeps the hidden labels' space in the layout.
                        holder.wrongPercentageTextView.setVisibility(View.INVISIBLE);
                        holder.wrongText.setVisibility(View.INVISIBLE);
                        holder.correctText.setVisibility(VISIBLE);
                        holder.correctPercentageTextView.setVisibility(VISIBLE);

                    }
                    else if(f.floatValue() == 100){

                            holder.wrongPercentageTextView.setVisibility(VISIBLE);
                            holder.wrongText.setVisibility(VISIBLE);
                            holder.correctText.setVisibility(View.INVISIBLE);
                        holder.correctPercentageTextView.setVisibility(View.INVISIBLE);

                    }
                    else{
                        holder.wrongPercentageTextView.setVisibility(VISIBLE);
                        holder.wrongText.setVisibility(VISIBLE);
                        holder.correctText.setVisibility(VISIBLE);
                        holder.correctPercentageTextView.setVisibility(VISIBLE);

                    }
                Drawable reportIcon = context.getResources().getDrawable(R.drawable.ic_v2_myassessment_report);
               holder.assessmentDetailImage.setImageDrawable(reportIcon);

            }
            else //Pending and On Going
            {
                // Holders are reused, so both layouts are set again here to undo the completed
                // branch's state.
                holder.startDateLayout.setVisibility(VISIBLE);
                holder.graphLayout.setVisibility(GONE);

                String testdate = null;
                // The same appCode from settings is passed to both date helpers.
                String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
                int dateStatus = CoursePlayerConstants.compareDateTime(amc.startDate,amc.endDate,appCode);
                // A result of -1 shows the start date, and 0 or 1 shows the end date. Any other
                // result leaves both texts as they were last bound on this holder.
                if (dateStatus == -1) {
                    holder.startDateText.setText(context.getResources().getString(R.string.start_date));
                    testdate = CoursePlayerConstants.convertDateFormatForTest(amc.startDate,appCode);
                    holder.startDateValue.setText( testdate);
                    } else if (dateStatus == 0 || dateStatus == 1) {
                    holder.startDateText.setText(context.getResources().getString(R.string.end_date));
                    testdate = CoursePlayerConstants.convertDateFormatForTest(amc.endDate,appCode);
                    holder.startDateValue.setText(testdate);
                    }
                // setBackgroundColor replaces the stroke drawable a reused holder may carry from
                // the completed branch.
                holder.takeTestButton.setBackgroundColor(Drawables.getThemeColor(context,R.attr.primary_color));
                holder.takeTestButton.setTextColor(context.getResources().getColor(R.color.white));
                holder.takeTestButton.setText(context.getResources().getString(R.string.take_test));
                Drawable taketest = context.getResources().getDrawable(R.drawable.ic_v2_myassessment_taketest);
                holder.assessmentDetailImage.setImageDrawable(taketest);

            }
            // Hides the icon on every row. The coins block below is the only place that can show
            // it again.
            holder.informationIcon.setVisibility(GONE);

            // show or hide the gold coins
            if(ApplicationSettings.getInstance(context).assessmentFeaturesObj.isShowCoinsEnabled) {
                // An empty goldCoins list hides the coin texts and leaves the icon hidden from the
                // step above.
                if (!amc.goldCoins.isEmpty()) {
                    // Only the first entry is read. Both checks test whether its coins value
                    // prints as an empty string, and if so all three views are hidden.
                    if(String.valueOf(amc.goldCoins.get(0).coins).isEmpty() && String.valueOf(amc.goldCoins.get(0).coins).equals("")) {
                        holder.assessmentGoldCoinsText.setVisibility(GONE);
                        holder.informationIcon.setVisibility(GONE);
                        holder.assessmentGoldCoinsCountText.setVisibility(GONE);
                     }else {
                        holder.assessmentGoldCoinsText.setVisibility(VISIBLE);
                        holder.informationIcon.setVisibility(VISIBLE);
                        holder.assessmentGoldCoinsCountText.setVisibility(VISIBLE);
                        // Shows the first entry's coins value as the count.
                        holder.assessmentGoldCoinsCountText.setText(String.valueOf(amc.goldCoins.get(0).coins));
                    }
                } else {
                    holder.assessmentGoldCoinsText.setVisibility(GONE);
                    holder.assessmentGoldCoinsCountText.setVisibility(GONE);
                }
            }else{
                // With the feature disabled, every row hides all three views.
                holder.assessmentGoldCoinsText.setVisibility(GONE);
                holder.informationIcon.setVisibility(GONE);
                holder.assessmentGoldCoinsCountText.setVisibility(GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return assessmentList != null ? assessmentList.size(): 0;
    }

    /**
     * Looks up the row's views once per holder and wires the two click listeners. Because holders
     * are reused across positions, onBindViewHolder resets every visible state instead.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView assessmentRowTitle;
        private TextView assessmentDetailDescription;
        private TextView assessmentGoldCoinsText;
        private TextView assessmentGoldCoinsCountText;
        private ImageView assessmentDetailImage;

        private TextView correctPercentageTextView;
        private TextView wrongPercentageTextView;
        private TextView correctText;
        private TextView wrongText;
        private TextView startDateText;
        private TextView startDateValue;
        private Button takeTestButton;

        private ConstraintLayout graphLayout;
        private ConstraintLayout startDateLayout;

        private ImageView informationIcon;

        private Guideline graphGuideline;

        public ViewHolder(View itemView) {
            super(itemView);
            assessmentRowTitle = (TextView) itemView.findViewById(R.id.my_assessment_row_title);
            assessmentDetailDescription = (TextView) itemView.findViewById(R.id.assessment_detail_description);
            assessmentGoldCoinsText = (TextView) itemView.findViewById(R.id.my_assessment_gold_coins_text);
            assessmentGoldCoinsCountText = (TextView) itemView.findViewById(R.id.my_assessment_gold_coins_count_text);
            assessmentDetailImage = (ImageView) itemView.findViewById(R.id.assessment_detail_image);
            correctPercentageTextView = (TextView) itemView.findViewById(R.id.correct_percentage_text_view);
            wrongPercentageTextView = (TextView) itemView.findViewById(R.id.wrong_percentage_text_view);
            correctText = (TextView) itemView.findViewById(R.id.correct_text);
            wrongText = (TextView) itemView.findViewById(R.id.wrong_text);
            startDateValue = (TextView) itemView.findViewById(R.id.start_date_value);
            startDateText = (TextView) itemView.findViewById(R.id.start_date_text);

            takeTestButton = (Button) itemView.findViewById(R.id.take_test_button);

            takeTestButtonClick = new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an update
                    // is pending, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    // Key 1 is sent for this button whether it reads take test or test report.
                    clickListener.onItemClick(position, view,1);
                }
            };
            takeTestButton.setOnClickListener(takeTestButtonClick);

            graphLayout = (ConstraintLayout) itemView.findViewById(R.id.graph_layout);
            startDateLayout = (ConstraintLayout) itemView.findViewById(R.id.start_date_layout);

            informationIcon = (ImageView) itemView.findViewById(R.id.my_assessment_information_icon);
            // Tints the info icon red once here; binding only toggles its visibility.
            Drawable drawer = context.getResources().getDrawable(R.drawable.ic_info);
            drawer = Constants.getCustomColorTintAppliedDrawable(context, drawer, R.color.redColor);
            informationIcon.setImageDrawable(drawer);
            informationClick = new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // Key 0 marks the information icon.
                    clickListener.onItemClick(position, view,0);
                }
            };

            informationIcon.setOnClickListener(informationClick);

            graphGuideline = (Guideline) itemView.findViewById(R.id.graph_guideline);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
        }

        /**
         * Click listeners for the take-test button and the information icon.
         */
        private View.OnClickListener takeTestButtonClick;
        private View.OnClickListener informationClick;

    }

    /**
     * key tells which view was tapped: 1 for the row's button and 0 for the information icon.
     */
    public interface ClickListener {
        void onItemClick(int position, View v, int key);
    }

    /**
     * Replaces any earlier listener. Holders read this field at tap time, so setting it late still
     * reaches existing rows, but a tap before it is set has no listener to call.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
