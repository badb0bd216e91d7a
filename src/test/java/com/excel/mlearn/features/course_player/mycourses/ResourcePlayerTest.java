/*
 * Covers the resource player reached from the course tree. openHandbook posts a pre-test attempt,
 * opens the program, expands the course and taps its first resource with offline mode off. It then
 * waits until the WebView has loaded a player URL that carries a token. The tests check that URL
 * and the page served for it, and the bookmark toggle on rightImage1 with its effect on the
 * server's bookmark list. They also check the floating menu's Ask an Expert, forum and feedback
 * entries, and that course feedback given once is refused afterwards. Progress in TestCalls and
 * CourseCalls is forgotten after each test.
 */
package com.excel.mlearn.features.course_player.mycourses;

import android.content.Intent;
import android.webkit.WebView;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.posts.view.AskAnExpertActivity;
import com.excel.mlearn.features.course_player.posts.view.DiscussionForumActivity;
import com.excel.mlearn.features.course_player.view.MyActivityDetailPage;
import com.excel.mlearn.features.course_player.view.ResourcePlayerActivity;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.test_player.FormsTest;
import com.excel.mlearn.features.test_player.model.TEST_LAUNCHTYPE;
import com.excel.mlearn.features.test_player.model.TestRequest;
import com.excel.mlearn.features.test_player.view.TestPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import lmsserver.CourseCalls;
import lmsserver.TestCalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A course's resource in the resource player, its bookmark button, its menu and the course feedback. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePlayerTest {

    @After
    public void forgetLearnerProgress() {
        TestCalls.forgetAll();
        CourseCalls.forgetAll();
    }

    /**
     * Returns "" when there is no WebView or it has loaded nothing yet. Callers can then use
     * contains inside waits without null checks.
     */
    static String playerUrl(ResourcePlayerActivity player) {
        WebView page = player.findViewById(R.id.webView);
        String url = page == null ? null : shadowOf(page).getLastLoadedUrl();
        return url == null ? "" : url;
    }

    /** The learner, pre-test taken, opens the course's first resource (the handbook) from the course tree, without offline mode. */
    static ResourcePlayerActivity openHandbook() throws Exception {
        // A single failed attempt on pre-test 42 is enough to let the course open.
        MyActivityTest.failTest("42", 1);
        return openHandbook(MyActivityTest.openProgram());
    }

    /** From the program's page, the handbook opened in the resource player. */
    static ResourcePlayerActivity openHandbook(MyActivityDetailPage page) throws Exception {
        // The first tap expands the course. After the wait, row 0 is the handbook, which the
        // second tap opens.
        MyActivityTest.row(page, 0).performClick();
        MyActivityTest.waitForTree(page, "Safety handbook");
        // with offline mode a resource of the course's offline metadata plays in the SCORM player instead
        ApplicationSettings.getInstance(page).applicationFeaturesObj.isOfflineEnabled = false;
        MyActivityTest.row(page, 0).performClick();
        Intent next = AppDriver.nextStartedActivity();
        assertEquals(ResourcePlayerActivity.class.getName(), next.getComponent().getClassName());
        ResourcePlayerActivity player = AppDriver.open(next);
        // The page is ready only once the loaded URL carries its token.
        AppDriver.waitUntil("the player page", () -> playerUrl(player).contains("token="));
        return player;
    }

    @Test
    public void resourcePlaysForItsTokenAndIsBookmarkedAndUnbookmarked() throws Exception {
        ResourcePlayerActivity player = openHandbook();
        assertTrue(playerUrl(player), playerUrl(player).startsWith("http://127.0.0.1:8723/ScoPlayer/?token="));
        assertTrue(playerUrl(player), playerUrl(player).contains("_0_10_11_111_"));
        assertTrue(AppDriver.describe(player), AppDriver.describe(player).contains("Safety handbook"));
        // Fetches the player page from that same URL and checks that it embeds the handbook PDF
        // from the repository.
        String page = new String(new URL(playerUrl(player)).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("src=\"/LMSRepository/safety/safety-handbook.pdf\""));

        // rightImage1 toggles the bookmark. The first tap adds it and the server then lists a
        // bookmark whose parent hierarchy holds node 111. The second tap removes it and leaves the
        // list empty. Bookmarks are fetched by program node 10.
        player.findViewById(R.id.rightImage1).performClick();
        AppDriver.waitUntil("the bookmark", () -> player.getString(R.string.bookmarkSuccessful).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject marks = AppDriver.post("ProductManagement", "GetBookMarks", new JSONObject().put("userID", "5001").put("nodeId", "10"));
        assertTrue(marks.toString(), marks.getJSONArray("bookmarks").getJSONObject(0).getString("parentHierarchy").contains("\"id\":\"111\""));

        player.findViewById(R.id.rightImage1).performClick();
        AppDriver.waitUntil("the removal", () -> player.getString(R.string.bookmarkRemovedSucess).equals(ShadowToast.getTextOfLatestToast()));
        marks = AppDriver.post("ProductManagement", "GetBookMarks", new JSONObject().put("userID", "5001").put("nodeId", "10"));
        assertEquals(0, marks.getJSONArray("bookmarks").length());
    }

    @Test
    public void menuLeadsToAskAnExpertAndTheForum() throws Exception {
        ResourcePlayerActivity player = openHandbook();
        assertTrue(player.findViewById(R.id.floatingMenuButton).isShown());
        player.findViewById(R.id.fabAskanExp).performClick();
        // Both menu actions are read from the player's own started intents, in the order they were
        // started.
        Intent ask = shadowOf(player).getNextStartedActivity();
        assertEquals(AskAnExpertActivity.class.getName(), ask.getComponent().getClassName());
        player.findViewById(R.id.fabForum).performClick();
        Intent forum = shadowOf(player).getNextStartedActivity();
        assertEquals(DiscussionForumActivity.class.getName(), forum.getComponent().getClassName());
        // The forum receives the resource itself as a CourseElement.
        CourseElement resource = forum.getParcelableExtra("CourseElement");
        assertEquals("Safety handbook", resource.node.name);
    }

    @Test
    public void courseFeedbackOpensTheTestPlayerForTheCourse() throws Exception {
        ResourcePlayerActivity player = openHandbook();
        // Feedback is requested for course node 11, not for resource 111, and for the active
        // user's id.
        player.findViewById(R.id.fabFeedBack).performClick();
        Intent next = AppDriver.nextStartedActivity();
        assertEquals(TestPlayer.class.getName(), next.getComponent().getClassName());
        TestRequest request = next.getParcelableExtra("testrequest");
        assertEquals(TEST_LAUNCHTYPE.FEEDBACK, request.testLaunchType);
        assertEquals("11", request.nodeID);
        assertEquals(User.getActiveUser(player).getUserId(), request.lmsUserID);
        TestPlayer form = AppDriver.open(next);
        AppDriver.waitUntil("the course's feedback form", () -> AppDriver.describe(form).contains("How useful was this course?"));

        // once given from the course tree, the course's feedback is not offered again here
        FormsTest.giveCourseFeedback(FormsTest.courseFeedback());
        // The second tap still starts the test player, but the form now shows the
        // already-submitted message.
        player.findViewById(R.id.fabFeedBack).performClick();
        TestPlayer again = AppDriver.open(AppDriver.nextStartedActivity());
        FormsTest.okOn(again, R.string.tp_you_have_already_submitted_feedback_message);
    }
}
