/*
 * Shows the result screen after a test is submitted. It reads a TestSubmissionReport and a
 * TestRequest from the launching intent, fills a pie chart and count rows with correct, wrong and
 * unattempted numbers, and offers review, repeat and continue actions. onCreate binds the views,
 * attaches listeners and builds the toolbar, then greys out any action the preferences or the
 * report disallow. Each action goes through closeTest, which shows a wait dialog for two seconds
 * before closeTestWithOption sets an activity result for the caller and finishes. Repeat returns
 * the TestRequest with result code 10, and review returns RESULT_OK with an isReviewMood flag.
 */
package com.excel.mlearn.features.test_player.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.test_player.model.TestRequest;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.test_custom_views.customviews.model.ExcelTestPreferences;

import java.util.Timer;
import java.util.TimerTask;

public class TestSubmissionActivity extends BaseAppCompactActivity {

    TextView reviewText;
    TextView repeatText;
    TextView continueText;
    RelativeLayout reviewLayout;
    RelativeLayout continueLayout;
    RelativeLayout repeatTestLayout;
    ImageButton reviewButton;
    ImageButton continueButton;
    ImageButton repeatButton;

    TextView totalQuesTextView;
    TextView totalMarksTextView;
    TextView obtainedMarksBigText;

    ConstraintLayout pieChartLayout;
    LinearLayout wrongAnsLayout;
    LinearLayout correctAnsLayout;
    LinearLayout notAttempatedLayout;
    TextView     wrongAnsTextView;
    TextView     correctAnsTextView;
    TextView     notAttemptedTextView;

    TextView wrongAnsCount;
    TextView correctAnsCount;
    TextView notAttemptedCount;

    TestSubmissionReport report;
    TestRequest testRequest;
    ExcelTestPreferences testPreferences;
    private Toolbar toolbar;

    /**
     * Names the action that closed the screen; closeTestWithOption maps each one to a different
     * activity result.
     */
    private enum CLOSE_TEST_OPTIONS {
        CONTINUE_TEST,
        REPEAT_TEST,
        REVIEW_TEST
    }

    /**
     * Review is acted on only when the preferences allow showing correct answers at the end;
     * otherwise the click is ignored.
     */
    View.OnClickListener reviewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(testPreferences.shouldDisplayCorrectAnswerAtEnd())
                closeTest(CLOSE_TEST_OPTIONS.REVIEW_TEST);
        }
    };

    View.OnClickListener repeatTestListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeTest(CLOSE_TEST_OPTIONS.REPEAT_TEST);
        }
    };

    /**
     * Shared by the continue row and the toolbar close button. It asks for confirmation first, and
     * only the positive button leads to CONTINUE_TEST through reportCloseListener; the negative
     * button has no listener and just closes the dialog.
     */
    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ProfileConstants.myLearnDialogWithMessage(TestSubmissionActivity.this,
                    TestSubmissionActivity.this.getResources().getString(R.string.tp_report_closing_confirmation_message),
                    TestSubmissionActivity.this.getResources().getString(R.string.tp_report_exit_report),
                    TestSubmissionActivity.this.getResources().getString(R.string.yes), reportCloseListener,
                    TestSubmissionActivity.this.getResources().getString(R.string.no), null);
        }
    };

    View.OnClickListener reportCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeTest(CLOSE_TEST_OPTIONS.CONTINUE_TEST);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the views inflated below use it; the language
        // is applied after it and before the layout is set.
        Constants.setAppTheme(TestSubmissionActivity.this);
        super.onCreate(savedInstanceState);
        Constants.applyLanguage(TestSubmissionActivity.this);
        setContentView(R.layout.test_submission_page);

        // Both extras are read under these keys. report must be present because initViewReferences
        // and the checks below read its fields directly, while testRequest may be null and is
        // checked only when repeating.
        testRequest = getIntent().getParcelableExtra("testrequest");
        report = getIntent().getParcelableExtra("report");
        testPreferences = ExcelTestPreferences.getPreferenceInstance();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // initViewReferences needs the layout set and report loaded, and attachListeners needs the
        // views it binds, so this order is required.
        initViewReferences();
        attachListeners();
        initToolBar();

        //chart------------------------------
        PieGraph pg = (PieGraph) findViewById(R.id.pie_chart);
        // The slices are correct, wrong and not attempted, in that order, and these starting
        // values are kept only when report is null. For a report of 20 questions with 15
        // attempted, 12 correct and 3 wrong, the values become 12, 3 and 5.
        float[] values = new float[]{5, 3, 2};
        if (report != null ) {
            values[0] = report.correctAttempts;
            values[1] = report.wrongAttempts;
            values[2] = report.totalQuestions-report.attemptedQuestions;
        }
        pg.setData(values);

        // Greying runs after initViewReferences, which gives every icon the secondary tint, and
        // after attachListeners, because setOnClickListener makes a view clickable again; doing it
        // earlier would undo setClickable(false).
        if (!testPreferences.shouldDisplayCorrectAnswerAtEnd()) {
            reviewButton.setImageDrawable(Constants.getCustomColorTintAppliedDrawable(this, getResources().getDrawable(R.drawable.ic_tp_review), R.color.colorGray));
            reviewText.setTextColor(getResources().getColor(R.color.colorGray));
            reviewButton.setClickable(false);
            reviewLayout.setClickable(false);
            reviewText.setClickable(false);
        }
        // Same greying for repeat; attachListeners has already skipped the repeat listeners in
        // this case.
        if(!report.shouldAllowRepeatTest) {
            repeatButton.setImageDrawable(Constants.getCustomColorTintAppliedDrawable(this, getResources().getDrawable(R.drawable.ic_tp_repeat), R.color.colorGray));
            repeatText.setTextColor(getResources().getColor(R.color.colorGray));
            repeatButton.setClickable(false);
            repeatTestLayout.setClickable(false);
            repeatText.setClickable(false);
        }
    }




    /**
     * Binds the report views, fills them from report and starts their entry animations. It needs
     * report to be non-null and the content view to be set already.
     */
    private void initViewReferences(){
        Resources resource = getResources();
        reviewLayout = (RelativeLayout) findViewById(R.id.reviewLayout);
        reviewLayout.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));
        reviewButton = (ImageButton) findViewById(R.id.reviewImage);
        reviewButton.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));
        reviewText   = (TextView) findViewById(R.id.reviewText);

        continueLayout = (RelativeLayout) findViewById(R.id.continueLayout);
        continueLayout.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));
        continueButton = (ImageButton) findViewById(R.id.continueImage);
        continueButton.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));
        continueText   = (TextView) findViewById(R.id.continueText);

        repeatTestLayout = (RelativeLayout) findViewById(R.id.repeatTestLayout);
        repeatTestLayout.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));
        repeatButton = (ImageButton) findViewById(R.id.repeatTestImage);
        repeatButton.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));
        repeatText   = (TextView) findViewById(R.id.repeatTestText);

        totalQuesTextView = (TextView) findViewById(R.id.totalMarksHeaderText);
        // Each label is the localized prefix string with the number appended.
        totalQuesTextView.setText(getString(R.string.tp_report_total_questions_text) + String.valueOf(report.totalQuestions));
        obtainedMarksBigText = (TextView) findViewById(R.id.obtainedMarks);
        obtainedMarksBigText.setText(""+report.score);

        //animated on start
        Animation zoomEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_enter_view);
        // The chart zooms in after the platform's medium animation time. The three count rows
        // below use the same delay plus 100, 200 and 300 ms, so they appear one after another.
        zoomEnterAnimation.setStartOffset((long)getResources().getInteger(android.R.integer.config_mediumAnimTime));
        totalMarksTextView = (TextView) findViewById(R.id.totalMarks);
        Double totalMarks = 0.0;
        // maxScore is a string. If it is null or not a number, the exception is printed and the
        // label shows 0. intValue truncates, so "50.5" is shown as 50.
        try {
            totalMarks = Double.parseDouble(report.maxScore);
        } catch(Exception ex)
        {
            ex.printStackTrace();
        }
        totalMarksTextView.setText(getString(R.string.tp_report_out_of_text) + " "+ totalMarks.intValue());
        pieChartLayout = (ConstraintLayout) findViewById(R.id.pieChartLayout);
        pieChartLayout.startAnimation(zoomEnterAnimation);

        wrongAnsLayout = (LinearLayout) findViewById(R.id.wrongAnsLayout);
        correctAnsLayout = (LinearLayout) findViewById(R.id.correctAnsLayout);
        notAttempatedLayout = (LinearLayout) findViewById(R.id.notAttemptedLayout);

        //animate layout on start
        Animation wrongAnsViewAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_enter_view);
        wrongAnsViewAnimation.setStartOffset((long)getResources().getInteger(android.R.integer.config_mediumAnimTime) + 100);
        wrongAnsLayout.startAnimation(wrongAnsViewAnimation);

        //animate layout on start
        Animation correctAnsViewAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_enter_view);
        correctAnsViewAnimation.setStartOffset((long)getResources().getInteger(android.R.integer.config_mediumAnimTime) + 200);
        correctAnsLayout.startAnimation(correctAnsViewAnimation);

        //animate layout on start
        Animation notAttempatedViewAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_enter_view);
        notAttempatedViewAnimation.setStartOffset((long)getResources().getInteger(android.R.integer.config_mediumAnimTime) + 300);
        notAttempatedLayout.startAnimation(notAttempatedViewAnimation);

        wrongAnsCount = (TextView) findViewById(R.id.wrongAnsCount);
        wrongAnsCount.setText("" + report.wrongAttempts);
        wrongAnsCount.setBackground(Drawables.getTestReportButtonBackground(this, R.attr.primary_color));
        correctAnsCount = (TextView) findViewById(R.id.correctAnsCount);
        correctAnsCount.setBackground(Drawables.getTestReportButtonBackground(this, R.attr.secondary_color));
        correctAnsCount.setText("" + report.correctAttempts);
        notAttemptedCount = (TextView) findViewById(R.id.notAttemptedCount);
        notAttemptedCount.setBackground(Drawables.getTestReportButtonBackground(this, R.attr.secondary_selected));
        // The unattempted count is derived, not stored: totalQuestions minus attemptedQuestions,
        // which matches the third pie slice.
        notAttemptedCount.setText("" + ( report.totalQuestions - report.attemptedQuestions));
        notAttemptedTextView = (TextView) findViewById(R.id.notAttempted);

        wrongAnsTextView = (TextView) findViewById(R.id.wrongAns);

        correctAnsTextView = (TextView) findViewById(R.id.correctAns);

        // All three icons get the secondary tint here; onCreate later replaces the review and
        // repeat icons with grey ones when those actions are disabled.
        Drawable drawable = resource.getDrawable(R.drawable.ic_tp_repeat);
        repeatButton.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(this, drawable));

        drawable = resource.getDrawable(R.drawable.ic_tp_continue);
        continueButton.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(this, drawable));

        drawable = resource.getDrawable(R.drawable.ic_tp_review);
        reviewButton.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(this, drawable));
    }

    /**
     * The review and continue listeners go on the row, the icon and the label, so a tap on any of
     * them responds. The repeat listeners are attached only when the report allows repeating.
     */
    private void attachListeners(){
        reviewLayout.setOnClickListener(reviewListener);
        reviewButton.setOnClickListener(reviewListener);
        reviewText.setOnClickListener(reviewListener);

        continueLayout.setOnClickListener(closeListener);
        continueButton.setOnClickListener(closeListener);
        continueText.setOnClickListener(closeListener);
        if(report.shouldAllowRepeatTest) {
            repeatTestLayout.setOnClickListener(repeatTestListener);
            repeatButton.setOnClickListener(repeatTestListener);
            repeatText.setOnClickListener(repeatTestListener);
        }else {
            repeatTestLayout.setClickable(false);
            repeatButton.setClickable(false);
            repeatText.setClickable(false);
        }
    }

    /**
     * Shows a wait dialog and then, after 2000 ms on the Timer's thread, cancels the timer so its
     * thread ends. It posts the dismissal and the actual close to the UI thread, since dialogs,
     * setResult and finish must run there. option is captured by the inner classes, so it must
     * stay effectively final.
     */
    private void closeTest(CLOSE_TEST_OPTIONS option){
        ApplicationDialogManager.show(this, getResources().getString(R.string.pleaseWait));
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                TestSubmissionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ApplicationDialogManager.dismiss();
                        closeTestWithOption(option);
                    }
                });
            }
        }, 2000);
    }

    /**
     * Sets the result the caller receives and always finishes. For REVIEW_TEST with the preference
     * off, no result is set, so the caller gets whatever was set before, which is RESULT_CANCELED
     * by default. REPEAT_TEST falls back to RESULT_CANCELED when there is no TestRequest to send
     * back.
     */
    private void closeTestWithOption(CLOSE_TEST_OPTIONS option) {
        Intent intent = new Intent();
        switch(option) {

            case REVIEW_TEST:
                if(testPreferences.shouldDisplayCorrectAnswerAtEnd()) {
                    intent.putExtra("isReviewMood", true);
                    setResult(Activity.RESULT_OK, intent);
                    overridePendingTransition(0, R.anim.zoom_exit_activity);
                }
                break;
            case CONTINUE_TEST:
                setResult(Activity.RESULT_CANCELED, intent);
                break;

            case REPEAT_TEST:
                if(testRequest != null) {
                    intent.putExtra("testrequest", testRequest);
                    setResult(10, intent);
                } else {
                    setResult(Activity.RESULT_CANCELED, intent);
                }
                // The zoom exit transition is requested for repeat and for an allowed review;
                // continue keeps the default transition.
                overridePendingTransition(0, R.anim.zoom_exit_activity);
                break;

        }
        TestSubmissionActivity.this.finish();
    }

    /**
     * Replaces the action bar content with the test player toolbar layout. Its filter, timer and
     * separator are hidden with INVISIBLE so they keep their space, and the close button is routed
     * to the same confirmation as continue.
     */
    private void initToolBar(){
        setSupportActionBar(toolbar);
        View view = LayoutInflater.from(this).inflate(R.layout.toolbar_testplayer, null);
        View filter = view.findViewById(R.id.toolbarFilterButton);
        TextView contentText = (TextView) view.findViewById(R.id.headerText);
        View timer = view.findViewById(R.id.timerText);
        View separator = view.findViewById(R.id.separatorID);
        separator.setVisibility(View.INVISIBLE);
        filter.setVisibility(View.INVISIBLE);
        timer.setVisibility(View.INVISIBLE);
        contentText.setText(getResources().getString(R.string.tp_report_title));
        View closeButton = view.findViewById(R.id.toolbarCloseButton);
        closeButton.setOnClickListener(closeListener);
        closeButton.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));
        // The custom view spans the full width; home and title are turned off so only this view is
        // shown.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onResume(){
        super.onResume();
        // The language is applied again on every resume, so the app's locale still holds when the
        // user returns to this screen.
        Constants.applyLanguage(TestSubmissionActivity.this);
    }
}
