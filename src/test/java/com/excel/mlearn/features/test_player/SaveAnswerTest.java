package com.excel.mlearn.features.test_player;

import android.os.Looper;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.test_player.view.TestPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import lmsserver.TestCalls;

import static com.excel.mlearn.features.test_player.TakeTestTest.dialog;
import static com.excel.mlearn.features.test_player.TakeTestTest.find;
import static com.excel.mlearn.features.test_player.TakeTestTest.question;
import static com.excel.mlearn.features.test_player.TakeTestTest.settle;
import static com.excel.mlearn.features.test_player.TakeTestTest.shownPage;
import static com.excel.mlearn.features.test_player.TakeTestTest.startAssessment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T4: each answer is saved on the server as it is given, and a test left half done goes on from there. */
@RunWith(RobolectricTestRunner.class)
public class SaveAnswerTest {

    @Before
    public void freshLearner() {
        AppDriver.server();
        TestCalls.forgetAll();
    }

    static String saved(String guid) throws Exception {
        return TestCalls.savedAnswers("5001", "44").get(guid).getJSONArray("userResponse").toString();
    }

    @Test
    public void answersAreSavedOnPageChangeAndEveryTenSecondsAndResumed() throws Exception {
        TestPlayer player = startAssessment("44");
        find(player, "2_2~btn").performClick();
        player.findViewById(R.id.goto_next).performClick();
        AppDriver.waitUntil("the answer saved", () -> TestCalls.savedAnswers("5001", "44").containsKey("q-4401"));
        assertEquals("[{\"key\":\"q-4401\",\"value\":2}]", saved("q-4401"));
        settle(player);

        // Staying on a question: its answer is saved by the 10-second round.
        find(player, "5_2~btn").performClick();
        AppDriver.waitUntil("the answer saved", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return TestCalls.savedAnswers("5001", "44").containsKey("q-4402");
        });
        assertEquals("[{\"key\":\"q-4402\",\"value\":2}]", saved("q-4402"));

        player.findViewById(R.id.toolbarCloseButton).performClick();
        dialog().findViewById(R.id.okButton).performClick();
        assertTrue(player.isFinishing());

        TestPlayer again = TakeTestTest.open(TakeTestTest.assessment("44"));
        dialog().findViewById(R.id.okButton).performClick();
        assertTrue(question(again, "4401").attempted);
        assertTrue(question(again, "4402").attempted);
        assertTrue(!question(again, "4403").attempted);
        assertEquals(0, shownPage(again));
    }
}
