/*
 * Drives the test player through two forms, a course feedback form and a survey, and checks what
 * TestCalls records as given. Each test builds the TestRequest the app would send, opens the
 * player with it and waits for the form's first question. It then answers, submits and taps OK on
 * the confirm dialog and then on the success dialog, in that order. okOn, opened, courseFeedback
 * and giveCourseFeedback are the shared steps; the feedback test also reopens the same intent to
 * see the second try refused.
 */
package com.excel.mlearn.features.test_player;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.test_player.model.TEST_LAUNCHTYPE;
import com.excel.mlearn.features.test_player.model.TestRequest;
import com.excel.mlearn.features.test_player.view.TestPlayer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lmsserver.TestCalls;

import static com.excel.mlearn.features.test_player.TakeTestTest.dialog;
import static com.excel.mlearn.features.test_player.TakeTestTest.find;
import static com.excel.mlearn.features.test_player.TakeTestTest.goTo;
import static com.excel.mlearn.AppDriver.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A course's feedback form and a survey, filled in and sent once. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    /**
     * Runs before every test, so each one starts with the server call made and the recorded calls
     * forgotten.
     */
    @Before
    public void freshLearner() {
        AppDriver.server();
        TestCalls.forgetAll();
    }

    /**
     * TakeTestTest.dialog() waits until a shown dialog with an OK button exists, so this fails if
     * none appears. It also fails, with the dialog's whole description as the message, when the
     * text lacks the string resource; otherwise it taps OK.
     */
    public static void okOn(TestPlayer player, int message) {
        String shown = AppDriver.describe(dialog());
        assertTrue(shown, shown.contains(player.getString(message)));
        dialog().findViewById(R.id.okButton).performClick();
    }

    /**
     * Returns only once the described screen contains the first question's text, so the caller's
     * taps find views that already exist.
     */
    static TestPlayer opened(Intent intent, String firstQuestion) {
        TestPlayer player = AppDriver.open(intent);
        AppDriver.waitUntil("the form", () -> AppDriver.describe(player).contains(firstQuestion));
        return player;
    }

    /** The course's feedback request, as a course's floating menu asks for it (NodeFragment, course level). */
    public static Intent courseFeedback() {
        Context app = RuntimeEnvironment.getApplication();
        TestRequest feedback = new TestRequest();
        // Reads the active user, so logIn() must run before this method. It uses getUserId, where
        // TakeTestTest.assessment uses getLMSUserId(appCode).
        feedback.lmsUserID = User.getActiveUser(app).getUserId();
        feedback.assessmentID = "0";
        feedback.referenceID = "0";
        feedback.languageID = "1";
        feedback.testLaunchType = TEST_LAUNCHTYPE.FEEDBACK;
        feedback.productID = "0";
        // Node 11 is the course that the recorded key "feedback:101:course:11" ends with in
        // courseFeedbackIsSentOnce.
        feedback.nodeID = "11";
        feedback.isProgramFeedBack = false;
        feedback.appCode = ApplicationSettings.getInstance(app).applicationDetailsObj.appCode;
        feedback.scheduleDetailId = "0";
        return new Intent(app, TestPlayer.class).putExtra("testrequest", feedback);
    }

    /** Answers the course's feedback form and sends it. */
    public static TestPlayer giveCourseFeedback(Intent intent) {
        TestPlayer player = opened(intent, "How useful was this course?");
        // This choice is what reaches the server as value "2" under key q-4601.
        find(player, "2_2~btn").performClick();
        // goTo shows the text question's page first, so the view tagged "4602-editText" is there
        // to be found.
        goTo(player, "4602");
        ((EditText) find(player, "4602-editText")).setText("Clear and short");
        player.findViewById(R.id.normalSubmit).performClick();
        // The two dialogs come in this order: the confirm question first, then the success
        // message.
        okOn(player, R.string.tp_do_you_want_submit_feedback_message);
        okOn(player, R.string.tp_feedback_submitted_success_message);
        return player;
    }

    @Test
    public void courseFeedbackIsSentOnce() throws Exception {
        logIn();
        Intent intent = courseFeedback();
        TestPlayer player = giveCourseFeedback(intent);
        assertTrue(player.isFinishing());

        // Entry 0 is the choice answer and entry 1 is the text answer, which carries its content
        // in "text".
        JSONArray given = TestCalls.formGiven("feedback:101:course:11").getJSONArray("userTestResponseData");
        assertEquals("[{\"key\":\"q-4601\",\"value\":\"2\",\"text\":\"\"}]", given.getJSONObject(0).getJSONArray("userResponse").toString());
        assertEquals("Clear and short", given.getJSONObject(1).getJSONArray("userResponse").getJSONObject(0).getString("text"));

        // The same intent opened a second time gets the already-submitted dialog instead of the
        // form.
        TestPlayer again = AppDriver.open(intent);
        okOn(again, R.string.tp_you_have_already_submitted_feedback_message);
    }

    @Test
    public void surveyIsSentOnlyWithAnAnswer() throws Exception {
        logIn();
        // As the survey list opens a survey (SurveyAdapter).
        TestRequest survey = new TestRequest();
        // The survey request sets only appCode, isProgramFeedBack and the launch type. The survey
        // itself is picked by the SurveyScheduleUserID extra, 4501, which the key "survey:4501"
        // carries.
        survey.appCode = ApplicationSettings.getInstance(RuntimeEnvironment.getApplication()).applicationDetailsObj.appCode;
        survey.isProgramFeedBack = false;
        survey.testLaunchType = TEST_LAUNCHTYPE.SURVEY;
        TestPlayer player = opened(new Intent(RuntimeEnvironment.getApplication(), TestPlayer.class)
                .putExtra("testrequest", survey).putExtra("SurveyScheduleUserID", 4501), "How safe do you feel at work?");
        // Submitting with nothing answered only shows the warning, and nothing is recorded, as the
        // assertNull below checks.
        player.findViewById(R.id.normalSubmit).performClick();
        okOn(player, R.string.survey_submit_warning);
        assertNull(TestCalls.formGiven("survey:4501"));

        // With one choice made, the same submit goes through both dialogs, and the answer is
        // recorded with value "1".
        find(player, "1_1~btn").performClick();
        player.findViewById(R.id.normalSubmit).performClick();
        okOn(player, R.string.tp_do_you_want_submit_survey_message);
        okOn(player, R.string.tp_survey_submitted_success_message);
        assertEquals("1", TestCalls.formGiven("survey:4501").getJSONArray("userTestResponseData").getJSONObject(0)
                .getJSONArray("userResponse").getJSONObject(0).getString("value"));
    }
}
