/*
 * Drives the catalog search screens through the running app under Robolectric. openSearch logs in,
 * waits for the catalog rows and clicks the search button to reach CatalogSearchActivity. results
 * reads the titles the search list has laid out. The tests type into the search box and wait on
 * those titles. They check that a result opens the catalog detail screen, that only the latest
 * text's reply is listed, and that advanced search fills its program and knowledge booster lists
 * together. Each test reads AppDriver.nextStartedActivity right after a click to learn which
 * screen that click started.
 */
package com.excel.mlearn.features.course_player.catalog;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.core.CustomVolleyRequestQueue;
import com.excel.mlearn.features.course_player.view.AdvanceSearchActivity;
import com.excel.mlearn.features.course_player.view.CatalogDetailActivity;
import com.excel.mlearn.features.course_player.view.CatalogSearchActivity;
import com.excel.mlearn.features.course_player.view.Dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The catalog search from the catalog tab's search button. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Opens the search screen from a fresh login. The asserted class makes a wrong button fail
     * here rather than in a later lookup.
     */
    static CatalogSearchActivity openSearch() {
        Dashboard dashboard = CatalogTest.openCatalog(CatalogTest.logIn());
        // The catalog rows are waited for first, so the catalog page and its own search button are
        // laid out before the buttons are collected.
        CatalogTest.rows(dashboard, R.id.catalog_recycler_view, R.id.catalog_row_title, 10);
        List<View> buttons = new ArrayList<>();
        // Collecting from the decor view picks up every searchButton in the window, not just the
        // dashboard's content.
        CatalogTest.collect(dashboard.getWindow().getDecorView(), R.id.searchButton, buttons);
        // the dashboard's own button comes after the catalog page's (which only says "Coming soon")
        buttons.get(buttons.size() - 1).performClick();
        Intent next = AppDriver.nextStartedActivity();
        assertEquals(CatalogSearchActivity.class.getName(), next.getComponent().getClassName());
        return AppDriver.open(next);
    }

    /**
     * Reads only the rows currently laid out as children, not the adapter's full count. While the
     * list is hidden the loop stops at once and returns an empty list, so callers can poll this in
     * a wait.
     */
    static List<String> results(Activity search) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = search.findViewById(R.id.catalog_search_recycler_view);
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.catalog_row_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void typedSearchFindsAProgramToOpen() {
        CatalogSearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("safety");
        // The wait is on a title because the reply comes back asynchronously. The size check then
        // proves that "safety" lists Workplace Safety and nothing else.
        AppDriver.waitUntil("the results", () -> results(search).contains("Workplace Safety"));
        assertEquals(1, results(search).size());
        RecyclerView list = search.findViewById(R.id.catalog_search_recycler_view);
        list.getChildAt(0).performClick();
        Intent next = AppDriver.nextStartedActivity();
        assertEquals(CatalogDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void replyToAnEarlierSearchTextIsDropped() {
        CatalogSearchActivity search = openSearch();
        // The listener counts every finished GetCatalogueDetails request on the app's shared
        // Volley queue. An int array holds the count because the anonymous class can only capture
        // effectively final locals, but it may change an array element.
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(search).getRequestQueue();
        int[] answered = new int[1];
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                if (request.getUrl().endsWith("GetCatalogueDetails")) answered[0]++;
            }
        });
        EditText text = search.findViewById(R.id.search_edit_text);
        // The two texts are set back to back, so both requests go out.
        text.setText("fire");
        text.setText("care");
        // Waiting for both replies makes sure the "fire" reply has arrived, in whichever order,
        // before the test checks that its title was not listed.
        AppDriver.waitUntil("both replies", () -> answered[0] == 2);
        AppDriver.waitUntil("the results", () -> results(search).contains("Customer Care"));
        assertFalse(results(search).contains("Fire Drill Basics"));
        // Clearing the text must hide the result list at once; this is checked without any wait.
        text.setText("");
        assertFalse(search.findViewById(R.id.catalog_search_recycler_view).isShown());
    }

    @Test
    public void advancedSearchShowsProgramsAndKnowledgeBoostersSideBySide() {
        // the tiles' search button is there only in the CORPORATE-IPRU (and IIFL) builds
        AppDriver.asBuildFor("CORPORATE-IPRU", () -> {
            // Inside asBuildFor the tiles screen's rightImage1 is the search button, and it leads
            // to AdvanceSearchActivity.
            Activity tiles = AppDriver.open(AppDriver.logIn());
            tiles.findViewById(R.id.rightImage1).performClick();
            Intent next = AppDriver.nextStartedActivity();
            assertEquals(AdvanceSearchActivity.class.getName(), next.getComponent().getClassName());
            AdvanceSearchActivity search = AppDriver.open(next);
            ((EditText) search.findViewById(R.id.search_edit_text)).setText("safety");
            // Here the search starts when the search icon is tapped after the text is set.
            search.findViewById(R.id.search_icon).performClick();
            RecyclerView programs = search.findViewById(R.id.asProgramsRecyclerView);
            RecyclerView boosters = search.findViewById(R.id.asKnowledgeBoosterRecyclerView);
            // Both lists must be shown and hold rows before anything is read, since they fill
            // separately.
            AppDriver.waitUntil("both results", () -> programs.isShown() && programs.getChildCount() > 0 && boosters.isShown() && boosters.getChildCount() > 0);
            assertEquals("Workplace Safety", ((TextView) programs.getChildAt(0).findViewById(R.id.course1_text)).getText().toString());
            // getItemCount checks the adapter's total, so a second program that is not yet laid
            // out would still fail the test. Ladder Safety is looked for in the whole screen's
            // text.
            assertEquals(1, programs.getAdapter().getItemCount());
            assertTrue(AppDriver.describe(search), AppDriver.describe(search).contains("Ladder Safety"));
            programs.getChildAt(0).performClick();
            assertEquals(CatalogDetailActivity.class.getName(), AppDriver.nextStartedActivity().getComponent().getClassName());
        });
    }
}
