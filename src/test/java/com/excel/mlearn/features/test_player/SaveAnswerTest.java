/*
 * Checks that the test player saves each answer to TestCalls while test 44 is being taken, both
 * when a page is left and on a timed round while a question stays shown. It also checks that
 * reopening the test brings those answers back. The single test answers several question types and
 * waits for each save with AppDriver.waitUntil, then closes the player and reopens it. It checks
 * the attempted flags, the word order and the essay text, then submits and checks the counts on
 * the result page. saved() reads one question's saved userResponse back as JSON text.
 */
package com.excel.mlearn.features.test_player;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.test_player.view.TestPlayer;
import com.excel.mlearn.features.test_player.view.TestSubmissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import lmsserver.TestCalls;

import static com.excel.mlearn.features.test_player.TakeTestTest.dialog;
import static com.excel.mlearn.features.test_player.TakeTestTest.drag;
import static com.excel.mlearn.features.test_player.TakeTestTest.find;
import static com.excel.mlearn.features.test_player.TakeTestTest.goTo;
import static com.excel.mlearn.features.test_player.TakeTestTest.question;
import static com.excel.mlearn.features.test_player.TakeTestTest.settle;
import static com.excel.mlearn.features.test_player.TakeTestTest.shownPage;
import static com.excel.mlearn.features.test_player.TakeTestTest.startAssessment;
import static com.excel.mlearn.features.test_player.TakeTestTest.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each answer is saved on the server as it is given, and a test left half done goes on from there. */
@RunWith(RobolectricTestRunner.class)
public class SaveAnswerTest {

    @Before
    public void freshLearner() {
        AppDriver.server();
        TestCalls.forgetAll();
    }

    /**
     * Looks up learner 5001's saved answers for test 44 by question GUID. If that GUID has no
     * entry yet the chained call fails, which is why callers wait for containsKey first.
     */
    static String saved(String guid) throws Exception {
        return TestCalls.savedAnswers("5001", "44").get(guid).getJSONArray("userResponse").toString();
    }

    @Test
    public void answersAreSavedOnPageChangeAndEveryTenSecondsAndResumed() throws Exception {
        TestPlayer player = startAssessment("44");
        find(player, "2_2~btn").performClick();
        // Leaving page 0 is what triggers the save of q-4401.
        player.findViewById(R.id.goto_next).performClick();
        AppDriver.waitUntil("the answer saved", () -> TestCalls.savedAnswers("5001", "44").containsKey("q-4401"));
        // The saved value is the number 2, not the string "2".
        assertEquals("[{\"key\":\"q-4401\",\"value\":2}]", saved("q-4401"));
        // Lets the page change finish before the next tap.
        settle(player);

        // Staying on a question: its answer is saved by the 10-second round.
        find(player, "5_2~btn").performClick();
        // Each poll moves the main looper's clock on by 100 ms, so simulated time passes until the
        // timed save sends q-4402 while its page stays shown.
        AppDriver.waitUntil("the answer saved", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return TestCalls.savedAnswers("5001", "44").containsKey("q-4402");
        });
        assertEquals("[{\"key\":\"q-4402\",\"value\":2}]", saved("q-4402"));

        // A scrambled-words order and an essay, each saved as its page is left.
        goTo(player, "4406");
        // Two drags: Stop onto Drop's place, then Roll onto the place of "and". The saved result
        // pairs keys 31 to 34 with places 1 to 4.
        drag(player, "Stop", "Drop");
        drag(player, "Roll", "and");
        goTo(player, "4408");
        ((EditText) find(player, "4408-editText")).setText("Down the east stairs");
        // Leaving the essay's page saves it, so the wait is on q-4408 even though q-4406 was left
        // earlier.
        goTo(player, "4409");
        AppDriver.waitUntil("the essay saved", () -> TestCalls.savedAnswers("5001", "44").containsKey("q-4408"));
        assertEquals("[{\"key\":\"31\",\"value\":1},{\"key\":\"32\",\"value\":2},{\"key\":\"33\",\"value\":3},{\"key\":\"34\",\"value\":4}]", saved("q-4406"));
        // An essay is saved with an empty value, and its words go in "text".
        assertEquals("[{\"key\":\"q-4408\",\"value\":\"\",\"text\":\"Down the east stairs\"}]", saved("q-4408"));

        // Closing through the toolbar needs the dialog's OK before the player finishes.
        player.findViewById(R.id.toolbarCloseButton).performClick();
        dialog().findViewById(R.id.okButton).performClick();
        assertTrue(player.isFinishing());

        // Reopens the test with a fresh request and taps the start button by its text.
        TestPlayer again = TakeTestTest.open(TakeTestTest.assessment("44"));
        TakeTestTest.press(again.getString(R.string.tp_start_test));
        assertTrue(question(again, "4401").attempted);
        assertTrue(question(again, "4402").attempted);
        // q-4403 was never answered, so it comes back unattempted.
        assertTrue(!question(again, "4403").attempted);
        // The reopened player starts on page 0, not on the last page that was shown.
        assertEquals(0, shownPage(again));
        goTo(again, "4406");
        String[] order = {"Stop", "Drop", "and", "Roll"};
        // Tags "_0" to "_3" give each tile's place, so the order is Stop, Drop, and, Roll.
        for (int i = 0; i < order.length; i++) assertEquals("_" + i, word(again, order[i]).getTag());
        goTo(again, "4408");
        assertEquals("Down the east stairs", ((EditText) find(again, "4408-editText")).getText().toString());

        // Submitted and shown: the words are scored by their order, the essay counts as attempted, and so does
        // the answer saved before on a question not shown since (q-4402, one of its two right choices: wrong).
        TestSubmissionActivity result = AppDriver.open(SubmitTestTest.submit(again));
        // Four questions are attempted (4401, 4402, 4406 and 4408): two are right and two wrong.
        // That leaves 9 − 4 = 5 of the test's nine not attempted.
        assertEquals("2", ((TextView) result.findViewById(R.id.correctAnsCount)).getText().toString());
        assertEquals("2", ((TextView) result.findViewById(R.id.wrongAnsCount)).getText().toString());
        assertEquals("5", ((TextView) result.findViewById(R.id.notAttemptedCount)).getText().toString());
        // The essay is the third entry, index 2, of the submission's userTestResponseData.
        assertEquals("Down the east stairs", TestCalls.lastSubmission("5001", "44").getJSONObject("request")
                .getJSONArray("userTestResponseData").getJSONObject(2).getJSONArray("userResponse").getJSONObject(0).getString("text"));
    }
}
