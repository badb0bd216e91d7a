/*
 * Drives the dashboard's assessment list. It logs in, opens the assessments tile and waits for a
 * known row, then taps Take test on rows whose schedule window, submissions or past result each
 * lead somewhere different. A tap may start TestPlayer with a TestRequest, start
 * TestReportActivity with a TestReportRequest, or show a refusal dialog and start nothing. The
 * h2000dp height qualifier gives the list a tall screen to lay rows out in. Server test records
 * are forgotten before each test, and the booster settings that logIn changes are restored after
 * it.
 */
package com.excel.mlearn.features.course_player.boosters;

import android.app.Dialog;
import android.content.Intent;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.view.Dashboard;
import com.excel.mlearn.features.test_player.model.TEST_LAUNCHTYPE;
import com.excel.mlearn.features.test_player.model.TestReportRequest;
import com.excel.mlearn.features.test_player.model.TestRequest;
import com.excel.mlearn.features.test_player.view.TestPlayer;
import com.excel.mlearn.features.test_player.view.TestReportActivity;
import com.excel.mlearn.features.test_player.view.TestSubmissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import lmsserver.TestCalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The learner's assessments from the dashboard's tile into the test player or the report, with the window and attempt rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AssessmentTest {

    @Before
    public void freshLearner() {
        // Touches the server before its recorded test calls are forgotten.
        AppDriver.server();
        TestCalls.forgetAll();
    }

    @After
    public void restoreSettings() throws Exception {
        Boosters.restoreSettings();
    }

    static Dashboard openAssessments() throws Exception {
        Dashboard dashboard = Boosters.tap(Boosters.logIn(), R.id.myAssessmentConstraintLayout, Dashboard.class);
        // Once this row's text shows, the list has loaded.
        Boosters.waitFor(dashboard, "Product Knowledge Check");
        return dashboard;
    }

    /** Taps Take test of an assessment that may not be taken and returns the message shown. */
    static String refusal(Dashboard dashboard, String name) {
        Boosters.tapIn(dashboard, name, R.id.take_test_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = AppDriver.describe(dialog);
        dialog.dismiss();
        // A refusal must start no activity, so the application's started-activity list has to be
        // empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return shown;
    }

    @Test
    public void takesAnOpenAssessmentInTheTestPlayer() throws Exception {
        Dashboard dashboard = openAssessments();
        Boosters.tapIn(dashboard, "Safety Assessment", R.id.take_test_button);
        Intent started = AppDriver.nextStartedActivity();
        assertEquals(TestPlayer.class.getName(), started.getComponent().getClassName());
        // The testrequest extra carries the parcelled request, whose ids tie the tapped row to
        // assessment 44 and schedule detail 9401 for learner 5001.
        TestRequest request = started.getParcelableExtra("testrequest");
        assertEquals("44", request.assessmentID);
        assertEquals("9401", request.scheduleDetailId);
        assertEquals("5001", request.lmsUserID);
        assertEquals(TEST_LAUNCHTYPE.DIRECT_TEST, request.testLaunchType);

        // one right answer of 9, submitted: the row shows its result, the tile one more submitted
        TestPlayer player = AppDriver.open(started);
        // The player opens with a message dialog whose OK must be pressed before any answer can be
        // chosen.
        pressOk();
        player.getWindow().getDecorView().findViewWithTag("2_2~btn").performClick();
        player.findViewById(R.id.normalSubmit).performClick();
        // Submitting brings up a second dialog, accepted here.
        pressOk();
        assertEquals(TestSubmissionActivity.class.getName(), AppDriver.nextStartedActivity().getComponent().getClassName());
        // Logging in again reloads the tiles, whose counts now read 4 submitted and 6 scheduled.
        Boosters.waitFor(Boosters.logIn(), "4, Submitted, 6, Scheduled");
        Dashboard again = openAssessments();
        // One correct answer of 9 is 1/9 ≈ 11%, and 8 wrong is 8/9 ≈ 89%. The row's button now
        // leads to the report instead of the player.
        Boosters.waitFor(again, "Check what you learnt in Workplace Safety., 0, Gold Coins, Correct, 11%, Wrong, 89%, Test report");
        Boosters.tapIn(again, "Safety Assessment", R.id.take_test_button);
        assertEquals(TestReportActivity.class.getName(), AppDriver.nextStartedActivity().getComponent().getClassName());
    }

    /** Taps OK on the message dialog shown next. */
    static void pressOk() {
        // Requires a showing dialog that has an okButton, so a dialog still closing, or one
        // without that button, is not pressed.
        AppDriver.waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.okButton) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
    }

    @Test
    public void windowSubmissionsAndResultDecideWhereATapGoes() throws Exception {
        Dashboard dashboard = openAssessments();
        // Each row below is refused with a different message: window not yet open, window ended,
        // submissions over, and attempts or submissions over.
        assertTrue(refusal(dashboard, "Fire Warden Test").contains(dashboard.getString(R.string.testStartNotReached)));
        assertTrue(refusal(dashboard, "Induction Quiz 2025").contains(dashboard.getString(R.string.testEndReached)));
        assertTrue(refusal(dashboard, "Customer Care Check").contains(dashboard.getString(R.string.testSubmissionOver)));
        assertTrue(refusal(dashboard, "Product Knowledge Check").contains(dashboard.getString(R.string.tp_attempts_or_submission_over_message)));

        // A row with a finished result starts the report instead of the player.
        Boosters.tapIn(dashboard, "Safety Refresher", R.id.take_test_button);
        Intent report = AppDriver.nextStartedActivity();
        assertEquals(TestReportActivity.class.getName(), report.getComponent().getClassName());
        TestReportRequest request = report.getParcelableExtra("testreportrequest");
        assertEquals("[49]", request.testIDs);
        // The report request takes a numeric scheduleDetailId, unlike the string in TestRequest,
        // and its testIDs are the id list rendered as text.
        assertEquals(9405, request.scheduleDetailId);
        assertEquals("Safety Refresher", request.testNames.get(49));
        TestReportActivity shown = AppDriver.open(report);
        // 8 correct out of 10 leaves 2 wrong.
        Boosters.waitFor(shown, "Safety Refresher, 8, out of 10, 8, Correct, 2, Wrong");

        Boosters.tapIn(dashboard, "Safety Assessment", R.id.my_assessment_information_icon);
        // The info icon's dialog must list the gold_coins_range_row formatted with 81, 100 and 10.
        String range = dashboard.getString(R.string.gold_coins_range_row, 81, 100, 10);
        AppDriver.waitUntil("the coins of each score range", () -> AppDriver.describe(ShadowDialog.getLatestDialog()).contains(range));
    }
}
