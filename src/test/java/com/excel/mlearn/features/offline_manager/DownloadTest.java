/*
 * Robolectric tests of offline packages. They cover the full flow from a course screen through the
 * size dialog and DownloadSevice to playing the package from the course and from its bookmark, a
 * download that fails, and extracting a downloaded package. The download helper builds a
 * DownloadInput by hand, starts the service and collects results broadcast under the input's
 * intent filter name. runStartedServices runs any service the app queued, because Robolectric only
 * records start requests. The bookmark the first test adds is deleted after every test.
 */
package com.excel.mlearn.features.offline_manager;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.catalog.CoursePath;
import com.excel.mlearn.features.course_player.view.BookmarkActivity;
import com.excel.mlearn.features.course_player.view.MyActivityDetailPage;
import com.excel.mlearn.features.offline_manager.content_security.ExtractContentFolder;
import com.excel.mlearn.features.offline_manager.content_security.ExtractContentFolderInput;
import com.excel.mlearn.features.offline_manager.content_security.ExtractContentFolderOutput;
import com.excel.mlearn.features.offline_manager.download_manager.DownloadInput;
import com.excel.mlearn.features.offline_manager.download_manager.DownloadResult;
import com.excel.mlearn.features.offline_manager.download_manager.DownloadSevice;
import com.excel.mlearn.features.offline_manager.download_manager.DownloaderConstants;
import com.excel.mlearn.features.scorm_player.ScoPlayerTest;
import com.excel.mlearn.features.scorm_player.view.ScoPlayer;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Download a course's package from its screen (NodeFragment) and play it offline from there and from its bookmark; its extraction; a failed download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /** Runs DownloadSevice's start command for the packages' metadata and returns its last result. */
    static DownloadResult download(JSONArray packageMetaData) throws Exception {
        // The task id and the callback's onlineHiearchyId both use the course's hierarchy id,
        // "0_10_11".
        DownloadInput input = new DownloadInput();
        input.taskId = "0_10_11";
        input.intentFilterName = "download-test";
        input.action = DownloaderConstants.ACTION.START_DOWNLOAD;
        input.downloadMetarequestObj = new JSONObject().put("appCode", "CORPORATE-PRODUCT").put("userId", "5001").put("productId", "10").put("subjectId", "11").put("courseUserId", 0);
        input.callBackObj = new JSONObject().put("requestType", "online").put("onlineHiearchyId", "0_10_11").put("userId", "5001");
        input.downloadFileMetaDataResponseArray = packageMetaData;
        // packagePathList receives each metadata entry's packagePath, in array order.
        for (int i = 0; i < packageMetaData.length(); i++) input.packagePathList.add(packageMetaData.getJSONObject(i).getString("packagePath"));
        // A one-element array lets the anonymous receiver store the result in a local the test can
        // read.
        DownloadResult[] last = new DownloadResult[1];
        // The receiver listens on the input's intentFilterName. Each broadcast replaces the result
        // held so far, so the last one wins.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                last[0] = intent.getParcelableExtra(DownloaderConstants.DOWNLOADED_OUTPUT);
            }
        }, new IntentFilter(input.intentFilterName));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DownloadSevice.class).setAction(input.action).putExtra(DownloaderConstants.DOWNLOADED_INPUT, input);
        // The service is created and then given the start command with flags 0 and start id 1.
        Robolectric.buildService(DownloadSevice.class, start).create().startCommand(0, 1);
        // Broadcasts with status "update" are treated as progress; the first result with any other
        // status ends the wait.
        AppDriver.waitUntil("the download to end", () -> last[0] != null && !last[0].getTaskStatus().equals("update"));
        return last[0];
    }

    static JSONObject metaData(boolean encrypted) throws Exception {
        // Two calls: the first takes the packagePath of the first package tagged to node 11, and
        // the second fetches that package's metadata with the given encryption flag.
        JSONObject tagged = AppDriver.post("ProductManagement", "GetSessionTaggedPackages", new JSONObject().put("appCode", "CORPORATE-PRODUCT").put("userID", "101").put("nodeId", "11").put("subjectId", "10"));
        String packagePath = tagged.getJSONArray("response").getJSONObject(0).getString("packagePath");
        return AppDriver.post("ProductManagement", "GetPackageMetaData", new JSONObject().put("packagePath", packagePath).put("appCode", "CORPORATE-PRODUCT").put("nodeId", "11").put("isEncryption", encrypted));
    }

    /** Runs the services the app has started, as Android would (Robolectric only records their intents). */
    static void runStartedServices() {
        // Drains the queue of recorded start requests and runs each one as a DownloadSevice.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildService(DownloadSevice.class, intent).create().startCommand(0, 1);
        }
    }

    @Test
    public void downloadsTheCourseFromItsScreenAndPlaysItOffline() throws Exception {
        MyActivityDetailPage course = CoursePath.openCourse();
        View download = course.findViewById(R.id.offlineDownloadContainer);
        // The download control is clicked only once it is shown.
        AppDriver.waitUntil("the download button", download::isShown);
        download.performClick();
        AppDriver.waitUntil("the package size", () -> {
            // Queued services are run on every poll, because the size dialog waits on the work
            // those services do.
            runStartedServices();
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && AppDriver.describe(dialog).contains("KB. Do you want to download it?");
        });
        // Continue is clicked inside the dialog's decor view, and the helper must report that the
        // text was found.
        assertTrue(ScoPlayerTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Continue"));
        AppDriver.waitUntil("the download to end", () -> {
            // The download itself is also a started service, so it too is run from inside the
            // wait.
            runStartedServices();
            return course.findViewById(R.id.download_completed_image).isShown();
        });
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        // The zip is kept in the downloaded folder after extraction.
        assertTrue(new File(DownloaderConstants.DOWNLOADED_FOLDER_PATH, "safety-basics.zip").isFile());
        File page = new File(DownloaderConstants.getContentFolderPath(course), "safety-basics/index.html");
        // The extracted index.html must contain the course title.
        assertTrue(page.getPath(), new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("Safety Basics"));

        // the course's package now plays from the extracted folder
        ((RecyclerView) course.findViewById(R.id.my_activity_details_recycler_view)).getChildAt(1).performClick();
        // Tapping the package row, child 1 of the details list, must start ScoPlayer.
        Intent play = AppDriver.nextStartedActivity();
        assertEquals(ScoPlayer.class.getName(), play.getComponent().getClassName());
        ScoPlayer player = AppDriver.open(play);
        // ScoPlayer.scoContentPath is static, and it must become the path of the extracted page.
        AppDriver.waitUntil("the extracted page", () -> page.getPath().equals(ScoPlayer.scoContentPath));
        player.finish();

        // and so does its bookmark (BookmarkFragment)
        ScoPlayer.scoContentPath = "";
        // The server bookmarks node 113 of course 11 for user 5001 before the bookmarks screen
        // opens.
        AppDriver.post("ProductManagement", "BookMarkCourse", new JSONObject().put("appCode", "CORPORATE-PRODUCT")
                .put("userID", "5001").put("nodeId", "113").put("CourseID", "11"));
        course.findViewById(R.id.rightImage2).performClick();
        BookmarkActivity bookmarks = AppDriver.open(AppDriver.nextStartedActivity());
        RecyclerView marks = bookmarks.findViewById(R.id.bookmarkRecyclerView);
        // Waits until the bookmarks list is shown and holds exactly one bookmark.
        AppDriver.waitUntil("the bookmark", () -> marks.isShown() && marks.getChildCount() == 1);
        marks.getChildAt(0).performClick();
        play = AppDriver.nextStartedActivity();
        assertEquals(ScoPlayer.class.getName(), play.getComponent().getClassName());
        AppDriver.open(play);
        AppDriver.waitUntil("the extracted page", () -> page.getPath().equals(ScoPlayer.scoContentPath));
    }

    /**
     * Runs after every test, including those that add no bookmark, so the server never keeps the
     * bookmark for later tests.
     */
    @After
    public void removeBookmark() throws Exception {
        AppDriver.post("ProductManagement", "DeleteBookMark", new JSONObject().put("userID", "5001").put("nodeId", "113").put("CourseID", "11"));
    }

    @Test
    public void aFailedDownloadEndsFailed() throws Exception {
        AppDriver.logIn();
        // Pointing ZipFilePath at a package that does not exist makes the fetch fail.
        JSONObject meta = metaData(false).put("ZipFilePath", "/no-such-package.zip");
        DownloadResult result = download(new JSONArray().put(meta));
        assertEquals("failure", result.getTaskStatus());
        // A failed download leaves no zip file behind.
        assertFalse(new File(DownloaderConstants.DOWNLOADED_FOLDER_PATH, "no-such-package.zip").exists());
    }

    @Test
    public void extractsThePackageBeforePlaying() throws Exception {
        AppDriver.logIn();
        download(new JSONArray().put(metaData(false)));
        String folder = DownloaderConstants.getContentFolderPath(RuntimeEnvironment.getApplication());
        // Deletes the folder that the download extracted, so the extraction below has to recreate
        // it.
        DownloaderConstants.deleteFiles(folder + "/safety-basics");
        ExtractContentFolderInput input = new ExtractContentFolderInput();
        input.sourceFile = "safety-basics/index.html";
        input.assetPath = "safety-basics";
        input.isDownloaded = CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOADED.getValue();
        ExtractContentFolderOutput[] out = new ExtractContentFolderOutput[1];
        // The handler runs on the main looper and takes the extraction output from msg.obj.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                out[0] = (ExtractContentFolderOutput) msg.obj;
            }
        };
        new ExtractContentFolder(RuntimeEnvironment.getApplication(), input, handler).execute();
        // One array slot again carries the result out of the handler, and the wait ends when it is
        // set.
        AppDriver.waitUntil("the extraction", () -> out[0] != null);
        assertTrue(out[0].isExtractionSuccess);
        // The output's assetPath must name an existing file.
        assertTrue(new File(out[0].assetPath).isFile());
    }
}
