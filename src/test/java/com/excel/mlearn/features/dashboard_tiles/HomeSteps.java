package com.excel.mlearn.features.dashboard_tiles;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;

import org.json.JSONObject;

import static org.junit.Assert.assertEquals;

/** Drives the learner from the app's start to the home screens. */
public final class HomeSteps {
    private HomeSteps() {
    }

    /** The settings section (FEATURES, DASHBOARDFEATURES, ...) the server sends; change it before logIn, restore it after. */
    public static JSONObject settings(String section) throws Exception {
        return AppDriver.server().data.getJSONObject("apps").getJSONObject("CORPORATE-PRODUCT").getJSONObject("settings").getJSONObject(section);
    }

    /** Starts the app, logs the learner in and opens the dashboard the login starts. */
    public static <T extends Activity> T logIn(Class<T> dashboard) throws Exception {
        Intent next = AppDriver.logIn();
        assertEquals(dashboard.getName(), next.getComponent().getClassName());
        return AppDriver.open(next);
    }

    /** Waits until the screen shows all the texts. */
    public static void waitForTexts(Activity activity, String... texts) {
        AppDriver.waitUntil(String.join(", ", texts) + " on " + AppDriver.describe(activity), () -> {
            String screen = AppDriver.describe(activity);
            for (String text : texts) if (!screen.contains(text)) return false;
            return true;
        });
    }

    /** Waits until the My Activity tile, once the tiles are built, shows its figure. */
    public static void waitForMyActivityTile(Activity tiles) {
        AppDriver.waitUntil("the My Activity tile", () -> {
            TextView figure = tiles.findViewById(R.id.dashboard_circle_graph_center_text);
            return figure != null && figure.length() > 0;
        });
    }

    /** Taps a view and returns the intent of the screen it starts. */
    public static Intent tap(Activity activity, View view) {
        view.performClick();
        return AppDriver.nextStartedActivity();
    }
}
