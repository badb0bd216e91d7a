/*
 * A Robolectric test of the offline resource list: listing, playing offline, filtering, deleting
 * by swipe and downloading again. downloadCourse rebuilds what a course download leaves. It stores
 * the course's offline metadata in the database, waits for that to finish, and only then downloads
 * the package through DownloadTest.download. The test then opens the listing, plays its row, hands
 * the filter's result back to the listing by hand, confirms a swipe delete and checks that a
 * second download lists and plays again.
 */
package com.excel.mlearn.features.offline_manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.CheckBox;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.database.entity.DatabaseAsyncOperation;
import com.excel.mlearn.features.database.entity.DatabaseOperationsEntity;
import com.excel.mlearn.features.offline_manager.download_manager.DownloaderConstants;
import com.excel.mlearn.features.offline_manager.download_manager.OfflineDownloadManager;
import com.excel.mlearn.features.offline_manager.offline_views.OfflineResourceFilterActivity;
import com.excel.mlearn.features.offline_manager.offline_views.OfflineResourceListingActivity;
import com.excel.mlearn.features.scorm_player.view.ScoPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The offline list (summary, play offline, delete), the offline mode, and its filter. */
@RunWith(RobolectricTestRunner.class)
public class OfflineListTest {

    /** What NodeFragment's download of course 11 leaves: its offline metadata stored, its package downloaded. */
    static void downloadCourse() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Fetches the course's offline metadata tree from the server for user 5001, program 10 and
        // course 11.
        JSONArray tree = AppDriver.post("ProductManagement", "GetOfflineMetadata", new JSONObject().put("appCode", "CORPORATE-PRODUCT").put("userId", "5001")
                .put("productId", "10").put("subjectId", "11").put("courseUserId", 0)).getJSONArray("response");
        OfflineDownloadManager parser = new OfflineDownloadManager();
        DatabaseOperationsEntity entity = new DatabaseOperationsEntity();
        // The tree is parsed into offline resource entities keyed by user, hierarchy id "0_10_11"
        // and app code.
        entity.offlineResourceEntity = parser.parseOfflineResourceEntity(tree, "5001", "0_10_11", "CORPORATE-PRODUCT", app);
        // The hierarchy summary comes from fixed JSON naming program 10 and course 11; the filter
        // shows these names later.
        entity.assetSummaryEntity = parser.parsehiearchyEntity(new JSONArray("[{\"id\":\"10\",\"name\":\"Workplace Safety\"},{\"id\":\"11\",\"name\":\"Safety Basics\"}]"),
                "CORPORATE-PRODUCT", "5001", "0_10_11");
        boolean[] stored = new boolean[1];
        // The flag is set by the broadcast on "offline-test", which the database operation below
        // is handed as its filter name.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stored[0] = true;
            }
        }, new IntentFilter("offline-test"));
        // The insert runs as an async task, so the download waits until the broadcast reports the
        // metadata stored.
        new DatabaseAsyncOperation(app, entity, "offline-test", "insertOfflineMetaData").execute();
        AppDriver.waitUntil("the metadata stored", () -> stored[0]);
        // The package download must end with status "success".
        assertEquals("success", DownloadTest.download(new JSONArray().put(DownloadTest.metaData(false))).getTaskStatus());
    }

    @Test
    public void listsPlaysFiltersAndDeletesTheDownloadedPackage() throws Exception {
        AppDriver.logIn();
        downloadCourse();
        OfflineResourceListingActivity list = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), OfflineResourceListingActivity.class));
        AppDriver.waitUntil("the downloaded resource", () -> AppDriver.describe(list).contains("Safety basics module"));
        // Once the listing has shown the resource, the app mode stored in preferences is OFFLINE.
        assertEquals(OfflineManagerConstant.NETWORK_MODE.OFFLINE, OfflineManagerConstant.getAppModeFromPreference(list));

        // play offline: the player opens the extracted page
        RecyclerView rows = list.findViewById(R.id.offlineRecyclerView);
        // Waits for exactly one laid-out row before clicking it.
        AppDriver.waitUntil("the row laid out", () -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        Intent play = AppDriver.nextStartedActivity();
        assertEquals(ScoPlayer.class.getName(), play.getComponent().getClassName());
        ScoPlayer player = AppDriver.open(play);
        File page = new File(DownloaderConstants.getContentFolderPath(player), "safety-basics/index.html");
        // The player must load the page extracted into the content folder.
        AppDriver.waitUntil("the extracted page", () -> page.getPath().equals(ScoPlayer.scoContentPath));
        player.finish();

        // the filter lists the program and its course; applying it filters the list
        list.findViewById(R.id.rightImage2).performClick();
        // The filter intent is read from the listing's own record of started activities, so it can
        // be matched when the result is returned.
        Intent filterIntent = shadowOf(list).getNextStartedActivity();
        OfflineResourceFilterActivity filter = AppDriver.open(filterIntent);
        AppDriver.waitUntil("the programs", () -> AppDriver.describe(filter).contains("Workplace Safety") && AppDriver.describe(filter).contains("Safety Basics"));
        RecyclerView courses = filter.findViewById(R.id.offlineCourseRecyclerView);
        ((CheckBox) courses.getChildAt(0).findViewById(R.id.check_box)).performClick();
        // Applying the filter finishes with RESULT_OK and the chosen hierarchy ids under
        // FILTER_DATA.
        filter.findViewById(R.id.apply_action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        ArrayList<String> chosen = shadowOf(filter).getResultIntent().getStringArrayListExtra("FILTER_DATA");
        // Ticking the one course yields just its hierarchy id, "0_10_11".
        assertEquals("[0_10_11]", String.valueOf(chosen));
        // The filter's result is passed to the listing by hand, under the same intent that started
        // it.
        shadowOf(list).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        AppDriver.waitUntil("the filtered list", () -> AppDriver.describe(list).contains("Safety basics module"));

        // swipe left, Yes: the rows go
        list.onSwiped(rows.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT, 0);
        // A left swipe shows a confirmation dialog, whose positive button is then clicked.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete, the list shows the no-resources message.
        AppDriver.waitUntil("the empty list", () -> AppDriver.describe(list).contains(list.getString(R.string.no_resources_available)));

        // downloaded again, it is listed and plays again
        downloadCourse();
        // A new listing is opened after the second download, and it must show exactly one row
        // again.
        OfflineResourceListingActivity again = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), OfflineResourceListingActivity.class));
        RecyclerView againRows = again.findViewById(R.id.offlineRecyclerView);
        AppDriver.waitUntil("the row laid out again", () -> againRows.getChildCount() == 1);
        // The static path is cleared, so the final wait can pass only on this play.
        ScoPlayer.scoContentPath = "";
        againRows.getChildAt(0).performClick();
        AppDriver.open(AppDriver.nextStartedActivity());
        AppDriver.waitUntil("the extracted page again", () -> page.getPath().equals(ScoPlayer.scoContentPath));
    }
}
