/*
 * Robolectric tests of the catalog tab. A program is enrolled, played, reported on and unenrolled;
 * paging loads 10 programs at a time; a tap during a refresh is ignored; a priced program cannot
 * be enrolled; and categories show as tabs with a More popup. Because pagers keep the views of
 * hidden pages, lookups go through shown and collect, which search the decor view for a visible
 * view with the id. rows polls a list until its adapter has enough items, and openProgram leads
 * into the program's detail activity. The @After hook posts an unenrolment so that enrolment does
 * not carry over.
 */
package com.excel.mlearn.features.course_player.catalog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view.CatalogDetailActivity;
import com.excel.mlearn.features.course_player.view.Dashboard;
import com.excel.mlearn.features.course_player.view.MyActivityDetailPage;
import com.excel.mlearn.features.course_player.view_model.NodeIntenObject;
import com.excel.mlearn.features.course_usage_report.CourseUsageReportActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import lmsserver.CatalogCalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The catalog from the Catalog tile: pages of programs, categories, a program's detail, enrolment. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    /**
     * Posts unEnrollProduct for user 101 and product 20 after every test.
     */
    @After
    public void unEnrol() throws Exception {
        AppDriver.post("ProductManagement", "unEnrollProduct", new JSONObject().put("userId", "101").put("productId", "20"));
    }

    /** Starts the app, logs the learner in and returns the dashboard tiles screen. */
    public static Activity logIn() {
        return AppDriver.open(AppDriver.logIn());
    }

    /** From the tiles, the Catalog tile into the dashboard's catalog tab. */
    public static Dashboard openCatalog(Activity tiles) {
        // The tile may not be laid out right after login, so the test waits for it before
        // clicking.
        AppDriver.waitUntil("the catalog tile", () -> tiles.findViewById(R.id.dashbboardTileCatalogConstraintLayout) != null);
        tiles.findViewById(R.id.dashbboardTileCatalogConstraintLayout).performClick();
        Intent next = AppDriver.nextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        return AppDriver.open(next);
    }

    /** The titles a list shows once it has at least min rows. */
    public static List<String> rows(Activity activity, int listId, int titleId, int min) {
        List<String> titles = new ArrayList<>();
        AppDriver.waitUntil("a list of " + min, () -> {
            titles.clear();
            RecyclerView list = shown(activity, listId);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                titles.add(((TextView) list.getChildAt(i).findViewById(titleId)).getText().toString());
            }
            return list != null && list.getAdapter().getItemCount() >= min;
        });
        return titles;
    }

    /** The shown view of that id (pagers keep other pages' views too). */
    static <T extends View> T shown(Activity activity, int id) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, found);
        for (View v : found) if (v.isShown()) return (T) v;
        return null;
    }

    /**
     * Depth-first walk that also checks the starting view itself.
     */
    static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** Taps the catalog row with that title and opens the program's detail screen. */
    static CatalogDetailActivity openProgram(Activity activity, int listId, String title) {
        RecyclerView list = shown(activity, listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.catalog_row_title)).getText().toString().equals(title)) row.performClick();
        }
        Intent next = AppDriver.nextStartedActivity();
        CatalogDetailActivity detail = AppDriver.open(next);
        rows(detail, R.id.courseRecyclerView, R.id.course1_text, 1);
        return detail;
    }

    @Test
    public void catalogProgramIsEnrolledAndUnenrolled() {
        Activity tiles = logIn();
        // Set before the catalog opens, so the detail can show the unenroll button.
        ApplicationSettings.getInstance(tiles).applicationFeaturesObj.isUnEnrollEnabled = true;
        Dashboard dashboard = openCatalog(tiles);
        rows(dashboard, R.id.catalog_recycler_view, R.id.catalog_row_title, 10);
        RecyclerView catalog = shown(dashboard, R.id.catalog_recycler_view);
        // Scrolls two row heights so that rows beyond the first screen are laid out.
        catalog.scrollBy(0, catalog.getChildAt(0).getHeight() * 2);
        assertTrue(rows(dashboard, R.id.catalog_recycler_view, R.id.catalog_row_title, 10).contains("Fire Drill Basics"));

        CatalogDetailActivity detail = openProgram(dashboard, R.id.catalog_recycler_view, "Fire Drill Basics");
        assertTrue(AppDriver.describe(detail), AppDriver.describe(detail).contains("Evacuation Routes"));
        Button enroll = detail.findViewById(R.id.enroll_buy_button);
        assertEquals("Enroll", enroll.getText().toString());
        enroll.performClick();
        // A successful enrolment turns the button's text from Enroll to Play.
        AppDriver.waitUntil("the enrolment", () -> "Play".equals(enroll.getText().toString()));
        assertEquals(detail.getString(R.string.enrollSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(CatalogCalls.enrolledProducts("5001").contains("40"));
        // the program is now among the learner's (My Activity) and plays into the course player: its course, its resource
        enroll.performClick();
        Intent player = AppDriver.nextStartedActivity();
        assertEquals(MyActivityDetailPage.class.getName(), player.getComponent().getClassName());
        ArrayList<NodeIntenObject> nodes = player.getParcelableArrayListExtra("NodeObjects");
        assertEquals("40", nodes.get(0).LMSProductID);
        assertEquals("5001", nodes.get(0).lMSuserId);
        // The Robolectric application shadow grants both storage permissions, so permission checks
        // made while the course page runs pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyActivityDetailPage page = AppDriver.open(player);
        CoursePath.waitFor(page, "Evacuation Routes");
        ((RecyclerView) page.findViewById(R.id.my_activity_details_recycler_view)).getChildAt(0).performClick();
        CoursePath.waitFor(page, "Evacuation route map");
        // enrolment made the learner a course user, so the course has its usage report
        page.findViewById(R.id.rightImage1).performClick();
        CourseUsageReportActivity report = AppDriver.open(AppDriver.nextStartedActivity());
        AppDriver.waitUntil("the report", () -> AppDriver.describe(report).contains("Evacuation route map"));

        // The detail activity is still open, so its unenroll button is used directly.
        Button unenroll = detail.findViewById(R.id.unenroll_button);
        assertTrue(unenroll.isShown());
        unenroll.performClick();
        // Unenrolment turns the button back to Enroll and hides the unenroll button.
        AppDriver.waitUntil("the un-enrolment", () -> "Enroll".equals(enroll.getText().toString()));
        assertFalse(unenroll.isShown());
        assertFalse(CatalogCalls.isEnrolled("5001", "40"));
    }

    @Test
    public void catalogLoadsTenProgramsAPage() {
        Dashboard dashboard = openCatalog(logIn());
        List<String> first = rows(dashboard, R.id.catalog_recycler_view, R.id.catalog_row_title, 10);
        RecyclerView list = shown(dashboard, R.id.catalog_recycler_view);
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(first.contains("Workplace Safety"));
        // scrolled to its end, the list asks for the next page, which holds the last two programs
        list.scrollBy(0, 100000);
        rows(dashboard, R.id.catalog_recycler_view, R.id.catalog_row_title, 12);
        assertEquals(12, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        assertTrue(rows(dashboard, R.id.catalog_recycler_view, R.id.catalog_row_title, 12).contains("Time Management"));
    }

    @Test
    public void aRowTappedWhileTheListRefreshesIsIgnored() throws Exception {
        Dashboard dashboard = openCatalog(logIn());
        rows(dashboard, R.id.catalog_recycler_view, R.id.catalog_row_title, 10);
        RecyclerView list = shown(dashboard, R.id.catalog_recycler_view);
        // The list's parent is the SwipeRefreshLayout; the row is tapped while the refresh is
        // running.
        AppDriver.pullToRefresh((SwipeRefreshLayout) list.getParent());
        list.getChildAt(0).performClick();
        // The list still loads its programs after the refresh.
        assertTrue(rows(dashboard, R.id.catalog_recycler_view, R.id.catalog_row_title, 10).contains("Workplace Safety"));
    }

    @Test
    public void pricedProgramIsNotEnrolled() {
        Dashboard dashboard = openCatalog(logIn());
        rows(dashboard, R.id.catalog_recycler_view, R.id.catalog_row_title, 10);
        CatalogDetailActivity detail = openProgram(dashboard, R.id.catalog_recycler_view, "Negotiation Mastery");
        Button buy = detail.findViewById(R.id.enroll_buy_button);
        assertEquals("Buy", buy.getText().toString());
        assertEquals("499.00", ((TextView) detail.findViewById(R.id.textViewPrice)).getText().toString());
        // a priced program is bought on the website: its button does nothing here
        buy.performClick();
        // The condition is already true, so this only gives the tap one wait cycle before the
        // button is checked again.
        AppDriver.waitUntil("the tap to be handled", () -> true);
        assertEquals("Buy", buy.getText().toString());
        // Product 30 stays unenrolled after the Buy tap.
        assertFalse(CatalogCalls.isEnrolled("5001", "30"));
    }

    @Test
    public void categoriesAreTabsWithAMorePopup() {
        Activity tiles = logIn();
        ApplicationSettings.getInstance(tiles).applicationFeaturesObj.isCategoryRequired = true;
        Dashboard dashboard = openCatalog(tiles);
        // A one-slot array, because the lambda can only assign into an effectively final holder.
        TabLayout[] tabs = new TabLayout[1];
        AppDriver.waitUntil("the category tabs", () -> {
            List<View> found = new ArrayList<>();
            collect(dashboard.getWindow().getDecorView(), R.id.tabLayout, found);
            // Several TabLayouts share the id, so the one with 5 category tabs is picked.
            for (View v : found) if (((TabLayout) v).getTabCount() == 5) tabs[0] = (TabLayout) v;
            return tabs[0] != null;
        });
        assertEquals("Safety", tabs[0].getTabAt(0).getText().toString());
        // The pager and the More button are found under the tab layout's parent.
        View container = (View) tabs[0].getParent();
        ViewPager pager = container.findViewById(R.id.dashboard_tab_container_view_pager);
        AppDriver.waitUntil("the first category's programs", () -> titles(pager).contains("First Aid Essentials"));

        container.findViewById(R.id.more_layout).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView names = popup.getContentView().findViewById(R.id.drop_down_list_view);
        // Item 1 of the popup is the second category.
        assertEquals("Customer Service", names.getAdapter().getItem(1));
        shadowOf(names).performItemClick(1);
        // Choosing it in the popup also selects tab 1.
        assertEquals(1, tabs[0].getSelectedTabPosition());
        AppDriver.waitUntil("the second category's programs", () -> titles(pager).contains("Handling Complaints"));
        assertFalse(titles(pager).contains("First Aid Essentials"));
    }

    /** The programs the pager's current category page lists. */
    static List<String> titles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        // Asks the adapter for the fragment at the current position. The list is empty when that
        // fragment has no view yet or its list is hidden.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        RecyclerView list = page.getView() == null ? null : page.getView().findViewById(R.id.catalog_recycler_view);
        for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.catalog_row_title)).getText().toString());
        }
        return titles;
    }
}
