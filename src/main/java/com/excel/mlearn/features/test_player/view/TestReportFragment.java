/*
 * Shows one test's summary: a pie graph of correct, wrong and unattempted counts, the obtained
 * score against the maximum score, and the three counts in coloured badges that zoom in one after
 * another. The report comes in through the constructor and is also stored in the arguments under
 * "report". onCreateView restores it from there when the field is null. Each time the view is
 * built, a "test_report" analytics event is logged with the user name, the date and the test name.
 */
package com.excel.mlearn.features.test_player.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.Drawables;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Needed because the report is passed through a constructor. It is kept in the arguments too, so
 * an instance the system re-creates with the no-arg constructor reads it back for its view.
 */
@SuppressLint("ValidFragment")
public class TestReportFragment extends Fragment {

    TextView wrongAnsCount;
    TextView correctAnsCount;
    TextView notAttemptedCount;

    TextView wrongAnsTextView;
    TextView correctAnsTextView;
    TextView notAttemptedTextView;

    TextView totalMarksTextView;
    View view;

    LinearLayout wrongAnsLayout;
    LinearLayout correctAnsLayout;
    LinearLayout notAttempatedLayout;

    ConstraintLayout pieChartLayout;

    TextView obtainedMarksBigText;

    /**
     * Slice values in the order correct, wrong, not attempted. setReport overwrites all three.
     */
    float data[] = new float[]{5, 3, 2};
    TestSubmissionReport report;

    TextView totalQuesTextView;

    private FirebaseAnalytics mFirebaseAnalytics;

    public TestReportFragment(){

    }

    public TestReportFragment(TestSubmissionReport report){

        setReport(report);
        Bundle arguments = new Bundle();
        arguments.putParcelable("report", report);
        setArguments(arguments);
    }

    /**
     * Fills the slices from the report. For example, 10 questions, 7 attempted, 5 correct and 2
     * wrong give {5, 2, 3}.
     */
    private void setReport(TestSubmissionReport report) {
        this.report = report;

        data[0] = report.correctAttempts;
        data[1] = report.wrongAttempts;
        data[2] = report.totalQuestions - report.attemptedQuestions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The field is null only in an instance created with the no-arg constructor, so the report
        // has to be read back from the arguments before any view uses it.
        if (report == null) {
            setReport((TestSubmissionReport) getArguments().getParcelable("report"));
        }
        view = inflater.inflate(R.layout.test_report_fragment, container, false);
        PieGraph pg = (PieGraph) view.findViewById(R.id.pie_chart);


        if (data == null) {
            pg.setData(new float[]{5, 3, 2});
        } else {
            pg.setData(data);
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        initViewReferences(view);
        return view;
    }


    private void initViewReferences(View view) {
        getResources();

        totalQuesTextView =  (TextView) view.findViewById(R.id.totalMarksHeaderText);
        // The total-questions header is filled in but then set to GONE, so it takes no space in
        // the layout.
        totalQuesTextView.setText(getString(R.string.tp_report_total_questions_text) + report.totalQuestions);
        totalQuesTextView.setVisibility(View.GONE);
        obtainedMarksBigText = (TextView) view.findViewById(R.id.obtainedMarks);
        obtainedMarksBigText.setText(""+report.score);

        Animation zoomEnterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_enter_view);
        // The pie chart starts after the medium animation time. The three count rows below add
        // 100, 200 and 300 ms to that, so they enter one after another in the order wrong,
        // correct, not attempted.
        zoomEnterAnimation.setStartOffset(getResources().getInteger(android.R.integer.config_mediumAnimTime));


        totalMarksTextView = (TextView) view.findViewById(R.id.totalMarks);

        // If parsing fails, this stays at 0.0 and the label reads "out of 0". intValue truncates
        // the value, so "40" becomes 40.0 and is shown as 40.
        Double maxScore = 0.0;

        try{
            maxScore = Double.parseDouble(report.maxScore);
        }catch (Exception e){
            e.printStackTrace();
        }

        totalMarksTextView.setText(getString(R.string.tp_report_out_of_text) + " " + maxScore.intValue());

        pieChartLayout = (ConstraintLayout) view.findViewById(R.id.pieChartLayout);
        pieChartLayout.startAnimation(zoomEnterAnimation);


        wrongAnsLayout = (LinearLayout) view.findViewById(R.id.wrongAnsLayout);
        correctAnsLayout = (LinearLayout) view.findViewById(R.id.correctAnsLayout);
        notAttempatedLayout = (LinearLayout) view.findViewById(R.id.notAttemptedLayout);


        Animation zoomEnterAnimation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_enter_view);
        zoomEnterAnimation1.setStartOffset(getResources().getInteger(android.R.integer.config_mediumAnimTime) + 100);
        wrongAnsLayout.startAnimation(zoomEnterAnimation1);


        Animation zoomEnterAnimation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_enter_view);
        zoomEnterAnimation2.setStartOffset(getResources().getInteger(android.R.integer.config_mediumAnimTime) + 200);
        correctAnsLayout.startAnimation(zoomEnterAnimation2);


        Animation zoomEnterAnimation3 = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_enter_view);
        zoomEnterAnimation3.setStartOffset(getResources().getInteger(android.R.integer.config_mediumAnimTime) + 300);
        notAttempatedLayout.startAnimation(zoomEnterAnimation3);



        wrongAnsCount = (TextView) view.findViewById(R.id.wrongAnsCount);
        // Each count badge gets a background built from a different theme colour attribute:
        // primary for wrong, secondary for correct, secondary_selected for not attempted.
        wrongAnsCount.setBackground(Drawables.getTestReportButtonBackground(getActivity(), R.attr.primary_color));
        wrongAnsCount.setText(""+report.wrongAttempts);

        correctAnsCount = (TextView) view.findViewById(R.id.correctAnsCount);
        correctAnsCount.setBackground(Drawables.getTestReportButtonBackground(getActivity(), R.attr.secondary_color));
        correctAnsCount.setText(""+report.correctAttempts);

        notAttemptedCount = (TextView) view.findViewById(R.id.notAttemptedCount);
        notAttemptedCount.setBackground(Drawables.getTestReportButtonBackground(getActivity(), R.attr.secondary_selected));
        // Computed the same way as the third pie slice, so the badge always matches the graph.
        notAttemptedCount.setText(""+(report.totalQuestions - report.attemptedQuestions));



        notAttemptedTextView = (TextView) view.findViewById(R.id.notAttempted);
        wrongAnsTextView = (TextView) view.findViewById(R.id.wrongAns);
        correctAnsTextView = (TextView) view.findViewById(R.id.correctAns);

        fireBaseLogEvent(report.testName);

    }

    /**
     * Runs inside onCreateView, so the event is logged again whenever the pager rebuilds this
     * page's view, not just once per report.
     */
    private void fireBaseLogEvent(String test_name) {
        User user = User.getActiveUser(getActivity());
        Bundle params = new Bundle();
        params.putString("user_name", user.getUserName());
        params.putString("date", Constants.getDate());
        params.putString("test_name", test_name);
        mFirebaseAnalytics.logEvent("test_report", params);
    }

}
