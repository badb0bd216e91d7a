/*
 * Logs the learner into the tiles dashboard against server data prepared for each test. It checks
 * each tile's figures, the Dashboard tab each tile opens, how the recent tile opens its resource
 * in the SCORM player or survives a failing server, which tiles the settings hide, and the
 * birthday page shown at login. Tests that change the shared server data put it back in finally
 * blocks, and the @After clears the learner's course calls. HomeSteps.tap gives each tile tap as
 * the intent it starts.
 */
package com.excel.mlearn.features.dashboard_tiles;

import android.content.Intent;
import android.view.View;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.course_player.view.Dashboard;
import com.excel.mlearn.features.course_player.view.HelpActivity;
import com.excel.mlearn.features.course_player.catalog.CoursePath;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.excel.mlearn.features.scorm_player.view.ScoPlayer;
import com.excel.mlearn.features.scorm_player.view.ScoPlayerInput;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lmsserver.CourseCalls;
import lmsserver.Home;
import lmsserver.TestCalls;

import static com.excel.mlearn.features.dashboard_tiles.HomeSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The tiles dashboard the login opens, its tiles and their screens; the birthday wishes. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTilesTest {

    /**
     * Asserts that the intent starts Dashboard and returns the tab held in its selected-tab extra.
     */
    private static Constants.DASHBOARD_TABS_SELECTION tabOf(Intent intent) {
        assertEquals(Dashboard.class.getName(), intent.getComponent().getClassName());
        return (Constants.DASHBOARD_TABS_SELECTION) intent.getSerializableExtra(Constants.SELECTED_DASHBOARD_TAB);
    }

    @After
    public void forgetLearnerProgress() {
        CourseCalls.forgetAll();
    }

    @Test
    public void tilesShowTheirDataAndOpenTheirScreens() throws Exception {
        AppDriver.server();
        TestCalls.forgetAll();
        // the learner has played the Safety basics module, then read the handbook in the web player
        CoursePath.scorm("incomplete", "0:0:10");
        // The tracking call records an opening of node 111 of course 11 in program 10, the
        // handbook, which the recent tile then shows.
        AppDriver.post("ProductManagement", "InsertCourseInfoForTracking", new JSONObject().put("userID", "5001").put("programID", "10")
                .put("courseID", "11").put("nodeID", "111").put("tokenCode", "tiles"));
        DashboardTiles tiles = HomeSteps.logIn(DashboardTiles.class);
        // my activity: 1 program enrolled, under way at 50%; recent: the handbook's course; banner: the catalog's programs;
        // assessments: 3 of 6 submitted; catalog: its programs; leaderboard and knowledge booster: their first entries
        HomeSteps.waitForTexts(tiles, "50%", "Safety Basics", "Recent Activity", "Workplace Safety", "3, Submitted, 6, Scheduled",
                "Ravi Kumar", "First Aid Checklist");
        // The counts are read from their own views, because waitForTexts only shows that a text
        // appears somewhere.
        assertEquals("1", ((android.widget.TextView) tiles.findViewById(R.id.enrolledCountTextView)).getText().toString());
        assertEquals("1", ((android.widget.TextView) tiles.findViewById(R.id.inProgressCountTextView)).getText().toString());
        // The expected program count is taken from the catalog resource file, so it follows that
        // file's contents; the \A delimiter reads the whole stream as one token.
        String catalog = new java.util.Scanner(getClass().getResourceAsStream("/lms-catalog.json"), "UTF-8").useDelimiter("\\A").next();
        HomeSteps.waitForTexts(tiles, new JSONObject(catalog).getJSONArray("programs").length() + ", Programs");

        // Each tile must start Dashboard on its own tab, and tabOf also checks the target class.
        assertEquals(Constants.DASHBOARD_TABS_SELECTION.MY_ACTVITY, tabOf(tap(tiles, tiles.findViewById(R.id.myActivityConstraintLayout))));
        assertEquals(Constants.DASHBOARD_TABS_SELECTION.CATALOG, tabOf(tap(tiles, tiles.findViewById(R.id.dashbboardTileCatalogConstraintLayout))));
        assertEquals(Constants.DASHBOARD_TABS_SELECTION.LEADERBOARD, tabOf(tap(tiles, tiles.findViewById(R.id.leaderBoardConstraintLayout))));
        assertEquals(Constants.DASHBOARD_TABS_SELECTION.MY_ASSESSMENT, tabOf(tap(tiles, tiles.findViewById(R.id.myAssessmentConstraintLayout))));
        assertEquals(Constants.DASHBOARD_TABS_SELECTION.KNOWLEDGE_BOOSTER, tabOf(tap(tiles, tiles.findViewById(R.id.assests_count_layout))));

        // the recent resource plays in the SCORM player (offline mode is on) once the tile has its offline data
        View recentTile = tiles.findViewById(R.id.recentAcitivityLayout);
        // The tile's progress layout is gone once it has its offline data, and the tap is made
        // only after that.
        AppDriver.waitUntil("the recent tile's data", () -> recentTile.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
        Intent recent = tap(tiles, tiles.findViewById(R.id.recentAcitivityConstraintLayout));
        assertEquals(ScoPlayer.class.getName(), recent.getComponent().getClassName());
        ScoPlayerInput input = recent.getParcelableExtra("input");
        // The player's asset path must point at the handbook's wrapper page.
        assertTrue(input.assetPath, input.assetPath.endsWith("safety/safety-handbook.pdf_Wrapper.html"));
    }

    /** Logs the learner in after opening the Safety handbook, and waits until the recent tile has its offline data. */
    private static DashboardTiles logInAfterTheHandbook() throws Exception {
        AppDriver.post("ProductManagement", "InsertCourseInfoForTracking", new JSONObject().put("userID", "5001").put("programID", "10")
                .put("courseID", "11").put("nodeID", "111").put("tokenCode", "tiles"));
        DashboardTiles tiles = HomeSteps.logIn(DashboardTiles.class);
        // The tile must exist, be enabled and have its progress layout gone before a test taps it.
        AppDriver.waitUntil("the recent tile's data", () -> {
            View tile = tiles.findViewById(R.id.recentAcitivityConstraintLayout);
            return tile != null && tile.isEnabled() && tile.findViewById(R.id.progressLayout).getVisibility() == View.GONE;
        });
        return tiles;
    }

    /** The Safety course's own data on the server: its handbook is resources[0], its module resources[1]. */
    private static JSONObject safetyCourse() throws Exception {
        // The tests edit the first course's resources in place, so every change must be undone in
        // a finally block.
        return CourseCalls.data().getJSONArray("courses").getJSONObject(0);
    }

    @Test
    public void aSupplementaryRecentResourceOpensItselfInThePlayer() throws Exception {
        JSONObject handbook = safetyCourse().getJSONArray("resources").getJSONObject(0);
        // Marking the handbook as a supplementary resource is the case under test, and finally
        // removes the mark again.
        handbook.put("rowType", "Supplementary-Resource");
        try {
            DashboardTiles tiles = logInAfterTheHandbook();
            Intent recent = tap(tiles, tiles.findViewById(R.id.recentAcitivityConstraintLayout));
            ScoPlayerInput input = recent.getParcelableExtra("input");
            // The selected element of the player input must be the handbook itself.
            assertEquals("Safety handbook", input.courseElementList.get(input.selectedIndex).node.name);
        } finally {
            handbook.remove("rowType");
        }
    }

    @Test
    public void aFailedTapOnTheRecentTileClosesItsDialogAndKeepsTheTile() throws Exception {
        DashboardTiles tiles = logInAfterTheHandbook();
        Object resources = safetyCourse().get("resources");
        // The original resources are kept so that finally can put them back.
        safetyCourse().put("resources", "unreadable"); // the server fails the course's resource list
        try {
            View tile = tiles.findViewById(R.id.recentAcitivityConstraintLayout);
            tile.performClick();
            // After the failure the dialog must close, and the tile must stay enabled with its
            // bottom layout still visible.
            AppDriver.waitUntil("the dialog closed", () -> !ApplicationDialogManager.isShowing());
            assertTrue(tile.isEnabled());
            assertEquals(View.VISIBLE, tile.findViewById(R.id.bottom_layout1).getVisibility());
        } finally {
            safetyCourse().put("resources", resources);
        }
    }

    @Test
    public void settingsDecideTheTiles() throws Exception {
        JSONObject features = HomeSteps.settings("DASHBOARDFEATURES");
        String saved = features.toString();
        // Five tiles are switched off, which leaves my activity and the catalog on.
        for (String tile : new String[]{"RECENT_ACTIVITY", "BANNER", "ASSESSMENT", "LEADER_BOARD", "KNOWLEDGE_BOOSTER"}) features.put(tile, false);
        try {
            DashboardTiles tiles = HomeSteps.logIn(DashboardTiles.class);
            HomeSteps.waitForTexts(tiles, "Programs", "Create Content");
            HomeSteps.waitForMyActivityTile(tiles);
            assertEquals(View.VISIBLE, tiles.findViewById(R.id.myActivityLayout).getVisibility());
            assertEquals(View.GONE, tiles.findViewById(R.id.recentAcitivityLayout).getVisibility());
            assertEquals(View.GONE, tiles.findViewById(R.id.bannerContentLayout).getVisibility());
            assertEquals(View.GONE, tiles.findViewById(R.id.myAssessmentLeaderBoardConstraintLayout).getVisibility());
            assertEquals(View.GONE, tiles.findViewById(R.id.knowledgeBoosterLayout).getVisibility());
            assertEquals(View.VISIBLE, tiles.findViewById(R.id.catalogLayout).getVisibility());
        } finally {
            // A fresh object parsed from the saved text replaces the changed one.
            AppDriver.server().data.getJSONObject("apps").getJSONObject("CORPORATE-PRODUCT").getJSONObject("settings")
                    .put("DASHBOARDFEATURES", new JSONObject(saved));
        }
    }

    @Test
    public void birthdayWeekShowsTheWishesThenUpdatesTheLastLogin() throws Exception {
        JSONObject learner = null;
        // Looks for the user named learner; the last match is kept, and learner stays null if
        // there is none.
        for (int i = 0; i < AppDriver.server().data.getJSONArray("users").length(); i++) {
            if (AppDriver.server().data.getJSONArray("users").getJSONObject(i).getString("userName").equals("learner")) {
                learner = AppDriver.server().data.getJSONArray("users").getJSONObject(i);
            }
        }
        String dob = learner.getString("dob");
        HomeSteps.settings("FEATURES").put("IS_BIRTHDAY_MESSAGE_REQUIRED", true);
        // Sets the birth date two days back, 2 * 24 * 3600 * 1000 = 172800000 ms before now, in dd
        // MMM yyyy form, so that it falls within the birthday week.
        learner.put("dob", new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L)));
        try {
            DashboardTiles tiles = HomeSteps.logIn(DashboardTiles.class);
            // The login's next started activity must be the wishes page, with the greeting in its
            // template data.
            Intent wishes = AppDriver.nextStartedActivity();
            assertEquals(HelpActivity.class.getName(), wishes.getComponent().getClassName());
            assertEquals("Happy Birthday", wishes.getStringExtra("pageName"));
            assertTrue(wishes.getStringExtra("templateData"), wishes.getStringExtra("templateData").contains("Happy Birthday, Asha!"));
            AppDriver.open(wishes);
            // After the wishes page opens, the last login update must be posted, and the wait
            // looks it up among the recorded posts.
            AppDriver.waitUntil("the last login update", () -> Home.posted("UpdateLastLoginDate:101") != null);
            assertNotNull(tiles);
        } finally {
            // Both the birthday setting and the real birth date are restored even when an assert
            // fails.
            HomeSteps.settings("FEATURES").remove("IS_BIRTHDAY_MESSAGE_REQUIRED");
            learner.put("dob", dob);
        }
    }
}
