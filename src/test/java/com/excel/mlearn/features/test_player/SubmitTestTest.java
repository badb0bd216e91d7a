/*
 * Covers what follows a submit in the test player: the confirm dialog, the result page intent and
 * its parcelled report, and the buttons on that page. It also covers the result each button hands
 * back, the limits on attempts and submissions, the timed submit and the report screen. submit,
 * resultPage and choose are chained. submit confirms and expects the next started activity to be
 * TestSubmissionActivity, and choose opens that page, taps a button and returns its result intent.
 * Tests then pass that intent to the player with receiveResult, because Robolectric does not
 * deliver results between activities on its own. freshLearner runs first for every test.
 */
package com.excel.mlearn.features.test_player;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.test_player.model.TestReportRequest;
import com.excel.mlearn.features.test_player.model.TestRequest;
import com.excel.mlearn.features.test_player.view.TestPlayer;
import com.excel.mlearn.features.test_player.view.TestReportActivity;
import com.excel.mlearn.features.test_player.view.TestSubmissionActivity;
import com.excel.mlearn.features.test_player.view.TestSubmissionReport;
import com.excel.mlearn.features.test_player.model.TEST_LAUNCHTYPE;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import lmsserver.TestCalls;

import static com.excel.mlearn.features.test_player.TakeTestTest.dialog;
import static com.excel.mlearn.features.test_player.TakeTestTest.find;
import static com.excel.mlearn.features.test_player.TakeTestTest.goTo;
import static com.excel.mlearn.features.test_player.TakeTestTest.startAssessment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Submit and the result page, reports; and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SubmitTestTest {

    @Before
    public void freshLearner() {
        AppDriver.server();
        TestCalls.forgetAll();
    }

    /** Submit, confirmed: the result page the player opens once the server has scored the test. */
    static Intent submit(TestPlayer player) {
        // Taps submit and checks that the dialog asks the submit-test question before tapping OK;
        // a feedback or survey message would fail here.
        player.findViewById(R.id.normalSubmit).performClick();
        String shown = AppDriver.describe(dialog());
        assertTrue(shown, shown.contains(player.getString(R.string.tp_do_you_want_submit_test_message)));
        dialog().findViewById(R.id.okButton).performClick();
        return resultPage();
    }

    static Intent resultPage() {
        // Fails unless the player has started the result page. This lets the timer test use it
        // without tapping submit.
        Intent next = AppDriver.nextStartedActivity();
        assertEquals(TestSubmissionActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the result page and returns the result it gives back to the player. */
    static Intent choose(Intent resultPage, int choice) {
        // Opens the page, taps the given button and waits until the page finishes, so the result
        // intent it returns has already been set.
        TestSubmissionActivity result = AppDriver.open(resultPage);
        result.findViewById(choice).performClick();
        AppDriver.waitUntil("the result page to close", result::isFinishing);
        return shadowOf(result).getResultIntent();
    }

    @Test
    public void submittedTestShowsItsScoreAndContinues() {
        TestPlayer player = startAssessment("47");
        find(player, "2_2~btn").performClick();
        Intent page = submit(player);
        // The server's scoring travels to the result page as the parcel under "report".
        TestSubmissionReport report = page.getParcelableExtra("report");
        assertEquals("Pass", report.status);
        assertEquals(2, report.score);
        // Test 47 allows one submission, so no repeat is offered.
        assertFalse("one submission allowed", report.shouldAllowRepeatTest);

        TestSubmissionActivity result = AppDriver.open(page);
        String screen = AppDriver.describe(result);
        assertEquals("2", ((TextView) result.findViewById(R.id.obtainedMarks)).getText().toString());
        // The page shows the marks, here the 2 obtained "out of" a maximum of 2.
        assertTrue(screen, screen.contains(result.getString(R.string.tp_report_out_of_text) + " 2"));
        // With no repeat allowed, the repeat button is shown but does not take taps.
        assertFalse(result.findViewById(R.id.repeatTestLayout).isClickable());
        // Continue asks for a yes before the page closes.
        result.findViewById(R.id.continueLayout).performClick();
        TakeTestTest.press(result.getString(R.string.yes));
        AppDriver.waitUntil("the result page to close", result::isFinishing);
        // Hands the page's result to the player with RESULT_CANCELED. The player then finishes
        // with result code 22.
        shadowOf(player).receiveResult(new Intent(player, TestSubmissionActivity.class), Activity.RESULT_CANCELED, shadowOf(result).getResultIntent());
        assertTrue(player.isFinishing());
        assertEquals(22, shadowOf(player).getResultCode());

        // The one submission allowed is used: the server refuses the test from now on.
        TestPlayer again = TakeTestTest.open(TakeTestTest.assessment("47"));
        // Reopening test 47 after its one submission gets the completed dialog, not the start
        // dialog.
        assertTrue(AppDriver.describe(dialog()).contains(again.getString(R.string.tp_attempts_or_submissions_completed)));
    }

    @Test
    public void answersOfEachTypeAreSubmittedAsGivenScoredAndReviewed() throws Exception {
        TestPlayer player = startAssessment("44");
        find(player, "2_2~btn").performClick();                // right
        goTo(player, "4402");
        find(player, "4_1~btn").performClick();                // right: helmet and gloves
        find(player, "5_2~btn").performClick();
        find(player, "6_3~btn").performClick();                // a third is refused
        // A third choice on q-4402 is refused with a dialog reading "maximum 2", which is
        // dismissed so the test can go on.
        assertTrue(AppDriver.describe(ShadowDialog.getLatestDialog()).contains("maximum 2"));
        ShadowDialog.getLatestDialog().dismiss();
        goTo(player, "4403");
        find(player, "8_2~btn").performClick();                // wrong: False
        goTo(player, "4405");
        ((EditText) find(player, "21")).setText("112");        // right
        ((EditText) find(player, "22")).setText("Alarm");      // wrong: not as held
        goTo(player, "4408");
        ((EditText) find(player, "4408-editText")).setText("Down the east stairs");
        Intent page = submit(player);

        // Keys each sent answer by its questionGUID, so the checks below do not depend on the
        // order of the entries.
        Map<String, JSONObject> sent = new HashMap<>();
        JSONArray body = TestCalls.lastSubmission("5001", "44").getJSONObject("request").getJSONArray("userTestResponseData");
        for (int i = 0; i < body.length(); i++) sent.put(body.getJSONObject(i).getString("questionGUID"), body.getJSONObject(i));
        assertEquals("2", sent.get("q-4401").getJSONArray("userResponse").getJSONObject(0).getString("value"));
        // Two choices give two entries, both keyed by the question's GUID, with values 1 and 2.
        assertEquals("[{\"key\":\"q-4402\",\"value\":1},{\"key\":\"q-4402\",\"value\":2}]", sent.get("q-4402").getJSONArray("userResponse").toString());
        assertEquals("False", sent.get("q-4403").getJSONArray("userResponse").getJSONObject(0).getString("value"));
        // Fill-in blanks are keyed by their fields' tags, 21 and 22, and carry the typed text as
        // their value.
        assertEquals("[{\"key\":\"21\",\"value\":\"112\"},{\"key\":\"22\",\"value\":\"Alarm\"}]", sent.get("q-4405").getJSONArray("userResponse").toString());
        assertEquals("Down the east stairs", sent.get("q-4408").getJSONArray("userResponse").getJSONObject(0).getString("text"));

        TestSubmissionReport report = page.getParcelableExtra("report");
        // Five attempted: 4401, 4402, 4403, 4405 and the essay 4408. Only 4401 and 4402 count as
        // correct, because 4403 is wrong and 4405 has one wrong blank.
        assertEquals(5, report.attemptedQuestions);           // the essay too
        assertEquals(2, report.correctAttempts);
        assertEquals(4, report.score);
        assertEquals("Fail", report.status);
        assertTrue("a failed test with submissions left may be repeated", report.shouldAllowRepeatTest);

        // Review (the test's preferences allow it at the end): right and wrong answers marked.
        Intent review = choose(page, R.id.reviewLayout);
        shadowOf(player).receiveResult(new Intent(player, TestSubmissionActivity.class), Activity.RESULT_OK, review);
        // Gives the player a second of main looper time to rebuild its pages before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.waitUntil("review mode", () -> player.findViewById(R.id.reviewModeLayout).getVisibility() == View.VISIBLE);
        goTo(player, "4401");
        assertEquals(R.drawable.ic_tp_correct, shadowOf(find(player, "2_2~badge").getBackground()).getCreatedFromResId());
        goTo(player, "4403");
        assertEquals(R.drawable.ic_tp_wrong, shadowOf(find(player, "8_2~badge").getBackground()).getCreatedFromResId());
        goTo(player, "4405");
        // Index 2 of getCompoundDrawables is the right-hand drawable, where each blank shows its
        // mark.
        assertEquals(R.drawable.ic_tp_correct, shadowOf(((EditText) find(player, "21")).getCompoundDrawables()[2]).getCreatedFromResId());
        assertEquals(R.drawable.ic_tp_wrong, shadowOf(((EditText) find(player, "22")).getCompoundDrawables()[2]).getCreatedFromResId());
    }

    @Test
    public void attemptsRunOutAfterTheAllowedNumber() {
        TestPlayer player = startAssessment("47");
        // Two attempts are made on test 47. The first comes from startAssessment; the second
        // reopens the test and taps OK on its start dialog. Each ends by closing and confirming,
        // which finishes the player with result code 2.
        for (int attempt = 1; attempt <= 2; attempt++) {
            if (attempt == 2) {
                player = TakeTestTest.open(TakeTestTest.assessment("47"));
                dialog().findViewById(R.id.okButton).performClick();
            }
            player.findViewById(R.id.toolbarCloseButton).performClick();
            dialog().findViewById(R.id.okButton).performClick();
            assertEquals(2, shadowOf(player).getResultCode());
        }
        TestPlayer refused = TakeTestTest.open(TakeTestTest.assessment("47"));
        // A third open is refused with the attempts-over message, a different string from the one
        // shown once submissions are used up.
        assertTrue(AppDriver.describe(dialog()).contains(refused.getString(R.string.tp_attempts_or_submission_over_message)));
    }

    @Test
    public void timerEndSubmitsTheTest() throws Exception {
        TestPlayer player = startAssessment("47");
        find(player, "2_2~btn").performClick();
        // Sixty-one seconds of main looper time runs test 47's timer out, and the player submits
        // by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        resultPage();
        // The request sent by the timed submit carries status "2".
        assertEquals("2", TestCalls.lastSubmission("5001", "47").getJSONObject("request").getString("status"));
    }

    @Test
    public void reportShowsTheLastSubmission() {
        AppDriver.logIn();
        // A course's pre-test, as its node list opens it (NodeFragment) and then its report.
        TestRequest preTest = new TestRequest();
        // 5001 is the learner whose submissions TestCalls is asked about throughout these tests.
        preTest.lmsUserID = "5001";
        preTest.assessmentID = "42";
        preTest.nodeID = "11";
        preTest.productID = "10";
        preTest.referenceID = "0";
        preTest.languageID = "1";
        preTest.testLaunchType = TEST_LAUNCHTYPE.PROGRAM_TEST;
        preTest.isProgramFeedBack = false;
        preTest.scheduleDetailId = "0";
        // appCode is a literal here, where the other request builders read it from
        // ApplicationSettings.
        preTest.appCode = "CORPORATE-PRODUCT";
        // Uses start rather than startAssessment because the learner is already logged in and the
        // request is built here.
        TestPlayer player = TakeTestTest.start(preTest);
        find(player, "2_2~btn").performClick();
        submit(player);

        TestReportRequest request = new TestReportRequest();
        request.lmsUserID = "5001";
        // The test IDs go as the text of a one-element list, "[42]".
        request.testIDs = java.util.Collections.singletonList(42).toString();
        request.courseID = "11";
        request.productID = "10";
        request.languageID = "1";
        request.testLaunchType = TEST_LAUNCHTYPE.PROGRAM_TEST;
        // In this request scheduleDetailId is the int 0, where TestRequest takes the string "0".
        request.scheduleDetailId = 0;
        request.testNames = new HashMap<>();
        // The title the report shows for test 42, which the wait below looks for.
        request.testNames.put(42, "Workplace Safety Pre-test");
        request.appCode = "CORPORATE-PRODUCT";
        TestReportActivity report = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), TestReportActivity.class)
                .putExtra("testreportrequest", request));
        AppDriver.waitUntil("the report", () -> AppDriver.describe(report).contains("Workplace Safety Pre-test"));
        assertEquals("2", ((TextView) report.findViewById(R.id.obtainedMarks)).getText().toString());
        String shown = AppDriver.describe(report);
        // The report shows 2 marks obtained "out of" 4, from the one answer submitted.
        assertTrue(shown, shown.contains(report.getString(R.string.tp_report_out_of_text) + " 4"));

        // Turning the device re-creates the report's pages, which still show the submission.
        TestReportActivity turned = AppDriver.turn(report);
        AppDriver.waitUntil("the report after turning", () -> AppDriver.describe(turned).contains("Workplace Safety Pre-test"));
        assertEquals("2", ((TextView) turned.findViewById(R.id.obtainedMarks)).getText().toString());
    }
}
