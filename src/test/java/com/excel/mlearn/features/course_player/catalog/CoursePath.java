package com.excel.mlearn.features.course_player.catalog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.view.MyActivityDetailPage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The way to a course of the learner: My Activity tile, program Workplace Safety, course Safety Basics. */
public final class CoursePath {
    private CoursePath() {
    }

    /** The course tree of Safety Basics (its mandatory pre-test 42 taken first, as the test player would send it). */
    public static MyActivityDetailPage openCourse() throws Exception {
        JSONObject test = AppDriver.post("TestManagement", "GetTestDetails", new JSONObject().put("assessmentID", "42").put("LMSUserID", "5001"));
        AppDriver.post("TestManagement", "TestSubmission", new JSONObject().put("scheduleUserID", test.getJSONObject("tests").getString("scheduleUserID"))
                .put("testID", "42").put("status", "2").put("sessionID", "catalog"));
        Activity tiles = CatalogTest.logIn();
        AppDriver.waitUntil("the My Activity tile", () -> tiles.findViewById(R.id.myActivityConstraintLayout) != null);
        tiles.findViewById(R.id.myActivityConstraintLayout).performClick();
        Activity dashboard = AppDriver.open(AppDriver.nextStartedActivity());
        AppDriver.waitUntil("the programs", () -> {
            RecyclerView list = dashboard.findViewById(R.id.programs_fragment_container);
            return list != null && list.getChildCount() > 0;
        });
        ((RecyclerView) dashboard.findViewById(R.id.programs_fragment_container)).getChildAt(0).performClick();
        Intent next = AppDriver.nextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyActivityDetailPage page = AppDriver.open(next);
        waitFor(page, "Safety Basics");
        ((RecyclerView) page.findViewById(R.id.my_activity_details_recycler_view)).getChildAt(0).performClick();
        waitFor(page, "Safety handbook");
        return page;
    }

    public static void waitFor(Activity page, String text) {
        AppDriver.waitUntil(text, () -> page.findViewById(R.id.my_activity_details_recycler_view).isShown() && AppDriver.describe(page).contains(text));
    }

    /** SCORM data of the Safety basics module (asset 113) as the SCORM player uploads it. */
    public static void scorm(String status, String time) throws Exception {
        scorm("113", status, time);
    }

    /** SCORM data of an asset of the course as the SCORM player uploads it. */
    public static void scorm(String assetId, String status, String time) throws Exception {
        AppDriver.post("ProductManagement", "UpdateProgressData", new JSONObject().put("userId", "5001").put("progression", new JSONArray()
                .put(new JSONObject().put("CSAssetId", assetId).put("elementName", "cmi.core.lesson_status").put("elementValue", status))
                .put(new JSONObject().put("CSAssetId", assetId).put("elementName", "cmi.core.total_time").put("elementValue", time))));
    }
}
