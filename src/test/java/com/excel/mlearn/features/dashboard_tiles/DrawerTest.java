/*
 * Robolectric tests that log in, wait for the tiles dashboard to finish building, open its
 * navigation drawer and then work its theme picker, its help and FAQ entries, and help's toolbar
 * back while offline. Every test starts from openDrawer, so each begins on a freshly logged-in
 * dashboard with the drawer already open. Screens started by a tap are captured as intents and
 * opened through AppDriver. The theme choice is checked in three places: the shared preferences,
 * the colour a new dashboard resolves, and the Constants theme list.
 */
package com.excel.mlearn.features.dashboard_tiles;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.ListView;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.ExcelTheme;
import com.excel.mlearn.features.course_player.view.HelpActivity;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.excel.mlearn.features.utilities.Drawables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.excel.mlearn.features.dashboard_tiles.HomeSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer (Navbar) of the tiles dashboard: the theme picker, help and FAQ. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * The drawer is opened only after the My Activity tile shows its figure. By then the tiles are
     * built and the drawer's rows can be found and clicked.
     */
    private static DashboardTiles openDrawer() throws Exception {
        DashboardTiles tiles = HomeSteps.logIn(DashboardTiles.class);
        HomeSteps.waitForMyActivityTile(tiles);
        ((DrawerLayout) tiles.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        return tiles;
    }

    @Test
    public void chosenThemeIsStoredAndTheNextScreenUsesIt() throws Exception {
        DashboardTiles tiles = openDrawer();
        assertTrue(Constants.getThemesList().get(0).isSelected); // BLUE until one is chosen
        // Clicking the theme row shows the picker as a dialog, and getLatestDialog fetches it.
        tiles.findViewById(R.id.linearLayoutTheme).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView themes = picker.findViewById(R.id.themeList);
        shadowOf(themes).performItemClick(1);

        // The choice is stored as the enum name under the "selectedTheme" key.
        assertEquals("GREEN", AppPreferences.getInstance().getStringSharedPreferenceValue(tiles, "selectedTheme"));
        // Choosing a theme leaves this screen running, so the new theme is checked on a dashboard
        // opened afterwards rather than on this one.
        assertFalse(tiles.isFinishing());
        DashboardTiles next = AppDriver.open(new Intent(tiles, DashboardTiles.class));
        // The primary_color attribute resolved on the new screen must equal the green resource
        // colour.
        assertEquals(tiles.getResources().getColor(R.color.theme_green_primary), Drawables.getThemeColor(next, R.attr.primary_color));
        assertEquals(ExcelTheme.THEME_NAME.GREEN, Constants.getThemesList().get(1).themeName);
        // After the pick, entry 1 carries the selected flag that entry 0 had at the start.
        assertTrue(Constants.getThemesList().get(1).isSelected);
    }

    @Test
    public void helpAndFaqLoadTheirPagesFromTheSettings() throws Exception {
        DashboardTiles tiles = openDrawer();
        HelpActivity help = AppDriver.open(tap(tiles, tiles.findViewById(R.id.linearLayoutHelp)));
        // Help and FAQ both open HelpActivity; only the URL its WebView last loaded tells the two
        // apart.
        assertEquals("http://127.0.0.1:8723/files/help.html", shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
        // FAQ is tapped on the same dashboard while help is still open, so the two screens do not
        // depend on each other.
        HelpActivity faq = AppDriver.open(tap(tiles, tiles.findViewById(R.id.linearLayoutFaq)));
        assertEquals("http://127.0.0.1:8723/files/faq.html", shadowOf((WebView) faq.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void helpClosesFromTheToolbarWhileOffline() throws Exception {
        DashboardTiles tiles = openDrawer();
        HelpActivity help = AppDriver.open(tap(tiles, tiles.findViewById(R.id.linearLayoutHelp)));
        // The network is removed after help has opened, so only the back tap runs with no active
        // connection.
        shadowOf((ConnectivityManager) help.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        help.findViewById(R.id.leftImage1).performClick(); // the toolbar's back
        // isFinishing being true shows the back tap called finish even while offline.
        assertTrue(help.isFinishing());
    }
}
