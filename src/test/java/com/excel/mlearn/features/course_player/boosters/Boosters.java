package com.excel.mlearn.features.course_player.boosters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;

import org.json.JSONObject;

import static org.junit.Assert.assertEquals;

/** Drives the learner from the app's start to the boosters' screens (knowledge boosters, assessments, leaderboard, create content, surveys). */
final class Boosters {
    private Boosters() {
    }

    /** Starts the app (knowledge booster likes and view tracking on), logs the learner in and returns the tiles dashboard. */
    static DashboardTiles logIn() throws Exception {
        JSONObject settings = AppDriver.server().data.getJSONObject("apps").getJSONObject("CORPORATE-PRODUCT").getJSONObject("settings");
        if (savedSettings == null) savedSettings = settings.opt("KNOWLEDGEBOOSTERFEATURE") == null ? JSONObject.NULL : settings.get("KNOWLEDGEBOOSTERFEATURE");
        settings.put("KNOWLEDGEBOOSTERFEATURE", new JSONObject("{is_views_track_required:true,is_knowledgebooster_like_required:true,maxFileSize_others:1}"));
        DashboardTiles tiles = AppDriver.open(AppDriver.logIn());
        waitFor(tiles, "You have earned");
        return tiles;
    }

    private static Object savedSettings;

    /** Gives the server back the knowledge booster settings that logIn changed. */
    static void restoreSettings() throws Exception {
        if (savedSettings == null) return;
        JSONObject settings = AppDriver.server().data.getJSONObject("apps").getJSONObject("CORPORATE-PRODUCT").getJSONObject("settings");
        if (savedSettings == JSONObject.NULL) settings.remove("KNOWLEDGEBOOSTERFEATURE");
        else settings.put("KNOWLEDGEBOOSTERFEATURE", savedSettings);
        savedSettings = null;
    }

    /** Taps a view of the screen and opens the screen it starts. */
    static <T extends Activity> T tap(Activity screen, int viewId, Class<T> expected) {
        screen.findViewById(viewId).performClick();
        Intent next = AppDriver.nextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return AppDriver.open(next);
    }

    static void waitFor(Activity screen, String text) {
        AppDriver.waitUntil("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> AppDriver.describe(screen).contains(text));
    }

    /** The row of a list that shows text (the list's child that holds it). */
    static View row(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), text);
                if (found != null) return root instanceof RecyclerView ? group.getChildAt(i) : found;
            }
        }
        return null;
    }

    /** Taps the view viewId (0: the row itself) in the row of a list that shows text. */
    static void tapIn(Activity screen, String text, int viewId) {
        View row = row(screen.getWindow().getDecorView(), text);
        if (row == null) throw new AssertionError("no row " + text + " in " + AppDriver.describe(screen));
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
    }

    /** The knowledge booster named name as the server lists it for the learner. */
    static JSONObject booster(String name) throws Exception {
        JSONObject reply = AppDriver.post("ProductManagement", "SearchKnowledgeBooster", new JSONObject().put("appCode", "CORPORATE-PRODUCT").put("userId", "5001")
                .put("pageNumber", 1).put("itemsInPage", 100).put("searchText", name));
        org.json.JSONArray list = new JSONObject(reply.getString("response")).getJSONArray("KnowledgeBooster");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("name").equals(name)) return list.getJSONObject(i);
        }
        return null;
    }
}
