/*
 * Robolectric tests of the leaderboard tile and the learner's points screens behind it. They first
 * post straight to the server to read the regional board, submit a passing assessment and upload a
 * resource. From those results they work out the points and rank the UI must show. The UI is then
 * driven from the dashboard into the points tabs and their detail activities. Popup menus are
 * separate windows, so tapInPopup reaches them through the window manager shadow rather than the
 * activity's views.
 */
package com.excel.mlearn.features.course_player.boosters;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.view.Dashboard;
import com.excel.mlearn.features.course_player.view.asset_points_view.CoursePointsDetailsActivity;
import com.excel.mlearn.features.course_player.view.asset_points_view.KnowledgeTestDetailActivity;
import com.excel.mlearn.features.course_player.view.asset_points_view.MyPointsDetailActivity;
import com.excel.mlearn.features.course_player.view.asset_points_view.StandardPointsDeatilsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import lmsserver.TestCalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The leaderboard from the dashboard's tile (regional, global, pages) and the learner's points behind it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LeaderBoardTest {

    /**
     * Restores settings after every test, pass or fail.
     */
    @After
    public void restoreSettings() throws Exception {
        Boosters.restoreSettings();
    }

    /**
     * Logs in, taps the leaderboard tile and waits for a known learner's row, so the board has
     * loaded before any test reads it.
     */
    static Dashboard openLeaderBoard() throws Exception {
        Dashboard dashboard = Boosters.tap(Boosters.logIn(), R.id.leaderBoardConstraintLayout, Dashboard.class);
        Boosters.waitFor(dashboard, "Rahul Verma");
        return dashboard;
    }

    /** Taps the entry text of the popup list (a window of its own) that the screen shows. */
    static void tapInPopup(Dashboard dashboard, String text) {
        AppDriver.waitUntil("the popup", () -> true);
        // A popup list is its own window registered with the window manager; the shadow keeps
        // those views in order, and the last one is taken as the popup.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(dashboard.getWindowManager())).getViews();
        View item = Boosters.row(windows.get(windows.size() - 1), text);
        while (!(item.getParent() instanceof ListView)) item = (View) item.getParent();
        ListView list = (ListView) item.getParent();
        list.performItemClick(item, list.getPositionForView(item), 0);
    }

    /** The regional board as the server ranks it for the learner now: my row and the others'. */
    static JSONObject board() throws Exception {
        // Asks the server for the regional board ("type" "0"), page 1 of 20, for learner 5001;
        // callers read "my" and "others" from the "response" object.
        return AppDriver.post("iSarasMobile", "LeaderBoard", new JSONObject().put("LMSUserId", "5001").put("type", "0")
                .put("pageSize", 20).put("pageNumber", 1)).getJSONObject("response");
    }

    /** Submits the Safety Assessment (test 44) with five right answers, 10 of its 12 marks (83%), as the test player would. */
    static void passSafetyAssessment() throws Exception {
        // GetTestDetails supplies the scheduleUserID the submission needs, so it must be posted
        // first.
        JSONObject test = AppDriver.post("TestManagement", "GetTestDetails", new JSONObject().put("assessmentID", "44").put("LMSUserID", "5001"));
        // Each entry answers one question by its GUID; matching questions send key/value pairs and
        // multi-answer questions send several values.
        AppDriver.post("TestManagement", "TestSubmission", new JSONObject().put("scheduleUserID", test.getJSONObject("tests").getString("scheduleUserID"))
                .put("testID", "44").put("status", "2").put("sessionID", "points").put("userTestResponseData", new JSONArray(
                        "[{questionGUID:'q-4401',attempted:'1',userResponse:[{value:2}]},{questionGUID:'q-4402',attempted:'1',userResponse:[{value:1},{value:2}]},"
                        + "{questionGUID:'q-4403',attempted:'1',userResponse:[{value:'True'}]},"
                        + "{questionGUID:'q-4404',attempted:'1',userResponse:[{key:'11',value:'P'},{key:'12',value:'M'},{key:'13',value:'S'}]},"
                        + "{questionGUID:'q-4405',attempted:'1',userResponse:[{key:'21',value:'112'},{key:'22',value:'alarm'}]}]")));
    }

    @Test
    public void showsTheRanksAndOpensMyPoints() throws Exception {
        // a score above 80% earns the standard 25 points once, an upload 10 ("Resource uploaded"), and the learner's rank follows
        AppDriver.server();
        TestCalls.forgetAll();
        JSONObject before = board();
        passSafetyAssessment();
        // Expected points are the baseline plus 25 for the assessment and 10 for the upload. The
        // rank is 1 plus every other learner strictly above: with 80 points and others at 120, 95,
        // 90 and 70, the rank is 4. A tie does not push the learner down.
        int mine = before.getJSONObject("my").getInt("points") + 25 + 10, rank = 1;
        JSONArray others = before.getJSONArray("others");
        for (int i = 0; i < others.length(); i++) if (others.getJSONObject(i).getInt("points") > mine) rank++;
        // Uploads a resource through the content-creation helpers, which earns the 10 upload
        // points counted above.
        CreateContentTest.upload(CreateContentTest.fill(null, "Toolbox Talk Notes", "toolbox.txt", 100));
        // The server's rank is a string, so the computed rank is compared as one.
        assertEquals(String.valueOf(rank), board().getJSONObject("my").getString("rank"));

        Dashboard dashboard = openLeaderBoard();
        String board = AppDriver.describe(dashboard);
        // The UI must show the same points worked out from the server above.
        assertTrue(board, board.contains("Asha Rao, " + mine + " Points"));
        assertTrue(board, board.contains("Ravi Kumar, 120 Points") && board.contains("Meena Iyer, 95 Points") && board.contains("John Mathew, 90 Points"));
        // A learner who is on the global board must not appear on the regional one.
        assertFalse(board, board.contains("Sara Thomas"));

        // Tapping the learner's own place opens their points detail.
        MyPointsDetailActivity points = Boosters.tap(dashboard, R.id.currentUserPlaceImageView, MyPointsDetailActivity.class);
        Boosters.waitFor(points, "Workplace Safety");
        Boosters.tapIn(points, "Workplace Safety", 0);
        Intent course = AppDriver.nextStartedActivity();
        assertEquals(CoursePointsDetailsActivity.class.getName(), course.getComponent().getClassName());
        CoursePointsDetailsActivity details = AppDriver.open(course);
        Boosters.waitFor(details, "Workplace Safety Essentials");
        String shown = AppDriver.describe(details);
        // The course detail lists the course type and points, the completion criterion and the
        // post-test criterion.
        assertTrue(shown, shown.contains("Online Course, 20, Workplace Safety Essentials, Course completed, 20") && shown.contains("Post-test passed, 15"));

        ((TabLayout) points.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Boosters.waitFor(points, "Safety Assessment");
        Boosters.tapIn(points, "Safety Assessment", 0);
        KnowledgeTestDetailActivity test = AppDriver.open(AppDriver.nextStartedActivity());
        Boosters.waitFor(test, "Score above 80%");
        String criteria = AppDriver.describe(test);
        // indexOf equal to lastIndexOf proves that the above-80% criterion is listed only once.
        assertTrue(criteria, criteria.contains("Passed at the first attempt") && criteria.indexOf("Score above 80%") == criteria.lastIndexOf("Score above 80%"));
        // a pull to refresh that the server fails still stops the spinner
        JSONObject summary = TestCalls.lastSubmission("5001", "44").getJSONObject("summary");
        Object percentage = summary.get("percentage");
        // Corrupts the stored submission's percentage so that the refresh request fails.
        summary.put("percentage", "unreadable");
        try {
            SwipeRefreshLayout refresh = test.findViewById(R.id.swipeRefreshLayoutProg);
            AppDriver.pullToRefresh(refresh);
            AppDriver.waitUntil("the failed refresh", () -> !refresh.isRefreshing());
        } finally {
            // Restored in finally, so later tests see a valid submission even if the wait throws.
            summary.put("percentage", percentage);
        }

        ((TabLayout) points.findViewById(R.id.tabLayout)).getTabAt(2).select();
        Boosters.waitFor(points, "Fire Safety Basics");
        Boosters.waitFor(points, "Toolbox Talk Notes");
        // rightImage1 opens the standard points details for the first row.
        StandardPointsDeatilsActivity standard = Boosters.tap(points, R.id.rightImage1, StandardPointsDeatilsActivity.class);
        Boosters.waitFor(standard, "Resource uploaded");
        assertTrue(AppDriver.describe(standard), AppDriver.describe(standard).contains("Knowledge Resource"));
    }

    @Test
    public void globalRanksEveryLearnerInPages() throws Exception {
        Dashboard dashboard = openLeaderBoard();
        // The filter that switches between regional and global must be visible on the board.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.leaderBoardFilter).getVisibility());
        dashboard.findViewById(R.id.leaderBoardFilter).performClick();
        tapInPopup(dashboard, "Global");
        Boosters.waitFor(dashboard, "Vikram Rao");
        String board = AppDriver.describe(dashboard);
        assertTrue(board, board.contains("Neha Gupta, 130 Points") && board.contains("Vikram Rao, 140 Points") && board.contains("Ravi Kumar, 120 Points"));
        assertFalse(board, board.contains("Sara Thomas"));
        RecyclerView list = dashboard.findViewById(R.id.leaderBoardListView);
        // The first global page holds 8 rows; scrolling loads the next page, which brings the
        // count to 12.
        assertEquals(8, list.getAdapter().getItemCount());
        list.scrollBy(0, 100);
        Boosters.waitFor(dashboard, "Anita Roy");
        assertEquals(12, list.getAdapter().getItemCount());
        // The ranks continue past the first page in order, each followed by its learner and
        // points.
        assertTrue(AppDriver.describe(dashboard), AppDriver.describe(dashboard).contains("13, Sara Thomas, 40 Points, 14, Deepak Jain, 30 Points, 15, Anita Roy, 20 Points"));
    }
}
