/*
 * Runs the login with the FEATURES DASHBOARD setting off, so the tabbed Dashboard opens, and
 * checks which tabs the DASHBOARDFEATURES settings produce and what each tab shows first. The
 * @Before keeps DASHBOARDFEATURES as JSON text, and the @After puts a parsed copy back and turns
 * DASHBOARD on again, because the tests change the live settings object in place.
 */
package com.excel.mlearn.features.dashboard_tiles;

import android.support.design.widget.TabLayout;
import android.widget.ImageView;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.view.Dashboard;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** With the tiles dashboard off, the login opens the tabbed Dashboard. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Holds the settings as text, so that changes to the live object during a test cannot alter
     * the saved copy.
     */
    private String saved;

    @Before
    public void tabbedDashboard() throws Exception {
        saved = HomeSteps.settings("DASHBOARDFEATURES").toString();
        HomeSteps.settings("FEATURES").put("DASHBOARD", false);
    }

    @After
    public void restore() throws Exception {
        HomeSteps.settings("FEATURES").put("DASHBOARD", true);
        AppDriver.server().data.getJSONObject("apps").getJSONObject("CORPORATE-PRODUCT").getJSONObject("settings")
                .put("DASHBOARDFEATURES", new JSONObject(saved));
    }

    @Test
    public void eachTabOpensItsFirstData() throws Exception {
        Dashboard dashboard = HomeSteps.logIn(Dashboard.class);
        TabLayout tabs = dashboard.findViewById(R.id.tab_layout);
        // With every dashboard feature on, five tabs appear.
        AppDriver.waitUntil("the tabs", () -> tabs.getTabCount() == 5);
        // the learner has notifications: the bell shows it
        ImageView bell = dashboard.findViewById(R.id.rightImage2);
        assertEquals(R.drawable.ic_notification_new, shadowOf(bell.getDrawable()).getCreatedFromResId());
        String[] firstData = {"Workplace Safety", "Customer Care", "Ravi Kumar", "Handling Complaints", "Safety Assessment"};
        // The array index matches the tab index, and each tab is selected in turn until its first
        // expected entry appears.
        for (int i = 0; i < firstData.length; i++) {
            tabs.getTabAt(i).select();
            HomeSteps.waitForTexts(dashboard, firstData[i]);
        }
    }

    @Test
    public void settingsDecideTheTabs() throws Exception {
        JSONObject features = HomeSteps.settings("DASHBOARDFEATURES");
        features.put("MY_ACTIVITY", false).put("LEADER_BOARD", false).put("KNOWLEDGE_BOOSTER", false);
        Dashboard dashboard = HomeSteps.logIn(Dashboard.class);
        TabLayout tabs = dashboard.findViewById(R.id.tab_layout);
        // Turning three features off leaves two tabs.
        AppDriver.waitUntil("the tabs", () -> tabs.getTabCount() == 2);
        // catalog first, then assessments
        HomeSteps.waitForTexts(dashboard, "Catalog", "Assessments", "Customer Care");
        tabs.getTabAt(1).select();
        HomeSteps.waitForTexts(dashboard, "Safety Assessment");
    }
}
