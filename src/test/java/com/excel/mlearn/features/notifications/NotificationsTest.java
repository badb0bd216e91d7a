/*
 * Robolectric tests of the notifications screen reached through the dashboard's bell. They cover
 * the category tabs and their counts, paging ten at a time, the type filter, which screen each
 * notification type launches, and a count capped at 99+. The helpers find the RecyclerView of the
 * selected tab's NotificationFragment through the ViewPager's adapter. They measure and lay out
 * lists at a fixed size before asking for view holders, and they read a row's texts by walking its
 * views breadth first. The last test grows the server's Home data and restores it in a finally
 * block.
 */
package com.excel.mlearn.features.notifications;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.view.MyActivityDetailPage;
import com.excel.mlearn.features.course_player.view.SurveyActivity;
import com.excel.mlearn.features.course_player.view_model.NodeIntenObject;
import com.excel.mlearn.features.dashboard_tiles.HomeSteps;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.excel.mlearn.features.test_player.model.TestRequest;
import com.excel.mlearn.features.test_player.view.TestPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import lmsserver.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The notifications the bell opens: categories as tabs with their counts, pages of ten, the type filter, launch by type. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * The bell is tapped only once it has a click listener; performClick on a view without one
     * starts no screen.
     */
    static NotificationsActivity openNotifications() throws Exception {
        DashboardTiles tiles = HomeSteps.logIn(DashboardTiles.class);
        AppDriver.waitUntil("the bell", () -> tiles.findViewById(R.id.rightImage2).hasOnClickListeners());
        return AppDriver.open(HomeSteps.tap(tiles, tiles.findViewById(R.id.rightImage2)));
    }

    /**
     * The pager's adapter is cast to NotificationCategoriesPagerFragment, and its current item
     * picks the fragment whose list is returned. That fragment's view must already exist.
     */
    static RecyclerView list(NotificationsActivity screen) {
        android.support.v4.view.ViewPager pager = screen.findViewById(R.id.notification_tab_container_view_pager);
        NotificationFragment tab = ((NotificationCategoriesPagerFragment) pager.getAdapter()).getNotificationFragmentAt(pager.getCurrentItem());
        return tab.getView().findViewById(R.id.notifications);
    }

    static int rows(NotificationsActivity screen) {
        // Returns 0 while the pager or the list has no adapter yet. This lets waitUntil poll this
        // method before the screen is built.
        if (((android.support.v4.view.ViewPager) screen.findViewById(R.id.notification_tab_container_view_pager)).getAdapter() == null) return 0;
        RecyclerView list = list(screen);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Picks a type in the current tab's filter drawer. */
    static void filter(NotificationsActivity screen, int type) {
        // The filter list is looked up in the current tab's root view before the filter button is
        // clicked to show it.
        RecyclerView types = list(screen).getRootView().findViewById(R.id.notificationTypeFilter);
        list(screen).getRootView().findViewById(R.id.typeFilter).performClick();
        // The list is measured and laid out at a fixed 500 by 1000;
        // findViewHolderForAdapterPosition gives null for a position that has not been laid out.
        types.measure(0, 0);
        types.layout(0, 0, 500, 1000);
        // The type is an adapter position in the filter list. The tests use 1 for assessments and
        // 2 for surveys.
        types.findViewHolderForAdapterPosition(type).itemView.performClick();
    }

    /** The texts of a row of the list on screen. */
    static String rowText(NotificationsActivity screen, int row) {
        RecyclerView list = list(screen);
        list.measure(0, 0);
        // A 4000-pixel height lays out many rows at once, so the asked-for row has a holder.
        list.layout(0, 0, 500, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        StringBuilder texts = new StringBuilder();
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        // A row with no holder gives an empty string, so a waitUntil on its text simply keeps
        // polling.
        if (holder != null) views.add(holder.itemView);
        // Breadth-first walk over the row's views, appending each TextView's text followed by '|'.
        // For example, a row holding the texts "A" and "B" yields "A|B|".
        while (!views.isEmpty()) {
            android.view.View view = views.poll();
            if (view instanceof android.widget.TextView) texts.append(((android.widget.TextView) view).getText()).append('|');
            if (view instanceof android.view.ViewGroup)
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) views.add(((android.view.ViewGroup) view).getChildAt(i));
        }
        return texts.toString();
    }

    static Intent tapRow(NotificationsActivity screen, int row) {
        RecyclerView list = list(screen);
        list.measure(0, 0);
        list.layout(0, 0, 500, 4000);
        // Like rowText, the list is laid out first so the row's holder exists to be tapped.
        return HomeSteps.tap(screen, list.findViewHolderForAdapterPosition(row).itemView);
    }

    @Test
    public void categoriesPagesAndACourseNotification() throws Exception {
        NotificationsActivity screen = openNotifications();
        // Waits until the screen shows both category tabs with their counts, and the Courses
        // filter.
        HomeSteps.waitForTexts(screen, "Alerts, 13, Announcements, 2", "Courses");
        TabLayout tabs = screen.findViewById(R.id.notificationTabLayout);
        assertEquals(2, tabs.getTabCount());
        // The first page holds ten rows.
        AppDriver.waitUntil("the first page", () -> rows(screen) == 10);
        // the last row in view asks for the next page
        RecyclerView list = list(screen);
        list.measure(0, 0);
        // A height of 400 is shorter than ten rows. Scrolling down by a huge amount, which stops
        // at the end, brings the last row into view and triggers the next page.
        list.layout(0, 0, 500, 400);
        list.scrollBy(0, 100000);
        // Eleven rows means the second page added one notification.
        AppDriver.waitUntil("the second page", () -> rows(screen) == 11);

        // Row 0 is a course notification; it starts MyActivityDetailPage with the course's node
        // objects, the first of which is node "0_10".
        Intent course = tapRow(screen, 0);
        assertEquals(MyActivityDetailPage.class.getName(), course.getComponent().getClassName());
        ArrayList<NodeIntenObject> nodes = course.getParcelableArrayListExtra("NodeObjects");
        assertEquals("0_10", nodes.get(0).nodeId);
    }

    @Test
    public void typeFilterLaunchesEachByItsType() throws Exception {
        NotificationsActivity screen = openNotifications();
        AppDriver.waitUntil("the first page", () -> rows(screen) == 10);
        // With the assessment type picked, one row remains, and tapping it starts TestPlayer with
        // assessment 44.
        filter(screen, 1);
        AppDriver.waitUntil("the assessments", () -> rows(screen) == 1);
        Intent test = tapRow(screen, 0);
        assertEquals(TestPlayer.class.getName(), test.getComponent().getClassName());
        assertEquals("44", ((TestRequest) test.getParcelableExtra("testrequest")).assessmentID);

        filter(screen, 2);
        // The row count is 1 for both filters, so the survey's title is also awaited; that shows
        // the list really switched.
        AppDriver.waitUntil("the surveys", () -> rows(screen) == 1 && rowText(screen, 0).contains("Tell us about your training"));
        assertEquals(SurveyActivity.class.getName(), tapRow(screen, 0).getComponent().getClassName());

        // an announcement of a kind the app does not know is listed; tapping it tells it cannot be opened
        ((TabLayout) screen.findViewById(R.id.notificationTabLayout)).getTabAt(1).select();
        // The Announcements tab holds a single row.
        AppDriver.waitUntil("the announcements", () -> rows(screen) == 1);
        RecyclerView list = list(screen);
        list.measure(0, 0);
        // The announcements list is laid out before row 0 is clicked, so its holder exists.
        list.layout(0, 0, 500, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The dialog's own text is the failure message, so a failed check shows what the dialog
        // said.
        assertTrue(AppDriver.describe(ShadowDialog.getLatestDialog()), AppDriver.describe(ShadowDialog.getLatestDialog()).contains(screen.getString(R.string.error_message)));
    }

    @Test
    public void overNinetyNineShowsAsNinetyNinePlus() throws Exception {
        // Notifications the server returns for user 5001.
        JSONArray notifications = Home.data().getJSONObject("notifications").getJSONArray("5001");
        String saved = notifications.toString();
        // Adds 100 copies of the first notification with ids "90" to "999", so the count goes past
        // 99.
        for (int i = 0; i < 100; i++) notifications.put(new JSONObject(notifications.getJSONObject(0).toString()).put("id", "9" + i));
        // The saved JSON is put back in finally, so later tests see the original list even if this
        // check fails.
        try {
            NotificationsActivity screen = openNotifications();
            // The Alerts count shows as 99+ instead of the real number.
            HomeSteps.waitForTexts(screen, "Alerts", "99+", "Announcements");
        } finally {
            Home.data().getJSONObject("notifications").put("5001", new JSONArray(saved));
        }
    }
}
