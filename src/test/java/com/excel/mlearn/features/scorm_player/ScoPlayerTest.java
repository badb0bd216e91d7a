/*
 * Exercises ScoPlayer on SCORM packages and files under Robolectric. The tests build the intents a
 * course screen would send, and page() replaces the page's SCORM runtime by calling the
 * JCommunicator Cordova plugin directly. Helpers seed progress rows in the app database, read
 * private fields by reflection, and run plugin and database work off the main thread through
 * offMain. The tests follow progress from setSco and commit, through upload rows, to the progress
 * the server records. They also check that uploads wait for a network and are not started twice,
 * and cover the resource list, the menu, bookmarking and a FILE resource. Each test begins with
 * the sync manager's static instance cleared.
 */
package com.excel.mlearn.features.scorm_player;

import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.catalog.CoursePath;
import com.excel.mlearn.features.course_player.view.MyActivityDetailPage;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.course_player.view_model.Node;
import com.excel.mlearn.features.course_player.view_model.Preferances;
import com.excel.mlearn.features.database.AppDatabase;
import com.excel.mlearn.features.database.DatabaseManager;
import com.excel.mlearn.features.database.sco_player.tables.ScoUserProgressDataTable;
import com.excel.mlearn.features.offline_manager.offline_views.OfflineResourceListingActivity;
import com.excel.mlearn.features.scorm_player.networkoperation.ScoDataSyncManager;
import com.excel.mlearn.features.scorm_player.view.ScoPlayer;
import com.excel.mlearn.features.scorm_player.view.ScoPlayerInput;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import lmsserver.ContentCalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play a SCORM package, upload its progress, bookmark: ScoPlayer as the course player starts it. */
@RunWith(RobolectricTestRunner.class)
public class ScoPlayerTest {

    @Before
    public void freshSyncManager() throws Exception {
        // the process-wide upload manager of an earlier test holds that test's application
        Field instance = ScoDataSyncManager.class.getDeclaredField("instance");
        // The static field is written by reflection with access checks off. Setting it to null
        // makes the next getInstance build a manager for this test's application.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Depth-first search of the view tree that clicks the first TextView whose text equals text.
     * If that click returns false, the search goes on to later siblings.
     */
    public static boolean clickText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Builds a course element under hierarchy 0_10_11 for user 5001 and package 9113. The node id
     * is the parent id plus "_" plus id, so id "113" gives "0_10_11_113".
     */
    static CourseElement resource(String id, String name, String assetLink, String csAssetId, int isDownloaded) {
        CourseElement element = new CourseElement();
        element.node = new Node();
        element.node.id = "0_10_11_" + id;
        element.node.name = name;
        element.node.assetLink = assetLink;
        element.node.csAssetId = csAssetId;
        element.node.courseAssetId = id;
        element.node.packagePath = "safety-basics";
        element.node.packageID = "9113";
        element.node.sessionCourseId = "";
        element.node.applicationCode = "CORPORATE-PRODUCT";
        element.node.LMSuserID = "5001";
        element.node.parentId = "0_10_11";
        element.node.isDownloaded = isDownloaded;
        return element;
    }

    /** The intent NodeFragment builds for the SCORM resource of course 11 (online unless downloaded). */
    public static Intent playIntent(int isDownloaded, String assetPath) {
        // The ids here match resource() and storeSessionTimes, so the player, the database rows
        // and the server progress all point at user 5001, course 11 and asset 113.
        ScoPlayerInput input = new ScoPlayerInput();
        input.isDownloaded = isDownloaded;
        input.assetPath = assetPath;
        input.isFromOfflineList = false;
        input.packagePath = "safety-basics";
        input.appCode = "CORPORATE-PRODUCT";
        input.courseAssetId = "113";
        input.CSAssetID = "113";
        input.userId = "5001";
        input.productID = "10";
        input.courseId = "11";
        input.batchID = "1";
        input.packageId = "9113";
        input.courseUserId = "7001";
        input.onlineHiearchyId = "0_10_11";
        input.courseElementList = new ArrayList<>();
        // The list order is fixed: index 0 is the package and index 1 the handbook. The FILE case
        // later selects index 1.
        input.courseElementList.add(resource("113", "Safety basics module", "safety-basics/index.html", "113", isDownloaded));
        input.courseElementList.add(resource("111", "Safety handbook", "safety/safety-handbook.pdf", "111", isDownloaded));
        Preferances preferences = new Preferances();
        // Bookmarking is switched on here, and the bookmark test depends on it.
        preferences.isbookmarkNeeded = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoPlayer.class);
        intent.putExtra("input", input);
        intent.putExtra("CoursePeferances", preferences);
        return intent;
    }

    /** Runs work on another thread, as the web view's bridge and Room want (not the main thread). */
    public static <T> T offMain(Callable<T> work) {
        try {
            // Each call blocks on a new single-thread executor. An exception thrown by work, or an
            // interrupt, comes out as IllegalStateException.
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A SCORM runtime call of the page: cordova.exec(ok, fail, "JCommunicator", action, args); returns the reply. */
    static String page(ScoPlayer player, String action, Object... args) {
        SystemWebView webView = player.findViewById(R.id.offlineScoPlayerWebView);
        // The plugin is looked up by name in the web view's own plugin manager, so the page's
        // cordova.exec would reach the same instance.
        CordovaPlugin plugin = webView.getCordovaWebView().getPluginManager().getPlugin("JCommunicator");
        // A one-element array lets the anonymous callback hand back a value. Only the first result
        // is kept, so later results for the same callback are ignored. The method returns null if
        // no result was sent.
        String[] reply = new String[1];
        // The varargs become the raw JSON-array string that execute takes. The call runs off the
        // main thread.
        boolean handled = offMain(() -> plugin.execute(action, new JSONArray(args).toString(), new CallbackContext("cb", webView.getCordovaWebView()) {
            @Override
            public void sendPluginResult(PluginResult result) {
                if (reply[0] == null) reply[0] = result.getStrMessage();
            }
        }));
        // execute returns false for an action the plugin does not handle, and the action is the
        // failure message.
        assertTrue(action, handled);
        AppDriver.waitUntil("the page's " + action, () -> true);
        return reply[0];
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            // Uses getDeclaredField, so only fields declared on the owner's own class are found. A
            // wrong target type shows up as a ClassCastException at the caller's assignment.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static AppDatabase db() {
        return DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
    }

    /** The session time the package's page stored in each of these sessions, not yet packaged for upload. */
    static void storeSessionTimes(String... sessions) {
        // Inserts one session_time row per session id. For example, session "2" stores
        // elementValue "00:02:00".
        offMain(() -> {
            for (String session : sessions) {
                ScoUserProgressDataTable row = new ScoUserProgressDataTable();
                row.userID = "5001";
                row.productID = "10";
                row.courseID = "11";
                row.courseAssetID = "113";
                row.CSAssetID = "113";
                row.appCode = "CORPORATE-PRODUCT";
                row.scoSessionID = session;
                row.elementName = "cmi.core.session_time";
                row.elementValue = "00:0" + session + ":00";
                row.courseUserId = "7001";
                db().userProgressDataDAO().insertUserProgressData(row);
            }
            return null;
        });
    }

    /**
     * Waits until the background tasks started so far have run (AsyncTask runs them one after another),
     * without running the main looper, so no server answer is handled meanwhile.
     */
    static void waitForBackgroundTasks() throws Exception {
        // SERIAL_EXECUTOR runs tasks in the order they were submitted, so this empty task finishes
        // only after every task queued before it. The get gives up with TimeoutException after 60
        // seconds.
        FutureTask<Void> last = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        last.get(60, TimeUnit.SECONDS);
    }

    @After
    public void forgetHandbook() throws Exception {
        // Puts the handbook (asset 111) back to not attempted with time 00:00:00 after each test,
        // because the first test records it as completed.
        CoursePath.scorm("111", "not attempted", "00:00:00");
    }

    @Test
    public void playsOnlineKeepsResumeStateAndUploadsProgress() throws Exception {
        // the course's document, tapped on the course screen with offline mode (as served): its wrapper page plays and
        // the player reports it completed under its asset id
        MyActivityDetailPage course = CoursePath.openCourse();
        ((RecyclerView) course.findViewById(R.id.my_activity_details_recycler_view)).getChildAt(0).performClick();
        // The first row of the course list opens the handbook, and its completion is awaited on
        // the server.
        ScoPlayer handbook = AppDriver.open(AppDriver.nextStartedActivity());
        AppDriver.waitUntil("the handbook's completion uploaded", () -> "completed".equals(ContentCalls.progress("5001", "111").optString("cmi.core.lesson_status")));
        // scoContentPath is static and holds the content the player loaded most recently. Here it
        // is the handbook's generated wrapper page, whose name is the file name plus
        // "_Wrapper.html".
        assertTrue(ScoPlayer.scoContentPath, ScoPlayer.scoContentPath.endsWith("safety/safety-handbook.pdf_Wrapper.html"));
        // The wrapper page is read back through its URL and must embed the PDF by its relative
        // file name.
        String wrapper = new String(new java.net.URL(ScoPlayer.scoContentPath).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(wrapper, wrapper.contains("src=\"safety-handbook.pdf\""));
        handbook.findViewById(R.id.closeButton).performClick();
        // After the close button, the page's finish call lets the player end, as the later
        // close-and-reopen step waits for.
        page(handbook, "finish");

        // the course's package, not downloaded, tapped on the course screen (NodeFragment)
        ((RecyclerView) course.findViewById(R.id.my_activity_details_recycler_view)).getChildAt(1).performClick();
        // The online URL is the root repository URL joined with the package's asset link, and
        // scoContentPath must equal it exactly.
        String url = CoursePlayerConstants.concatinateRootrepositoryURL("safety-basics/index.html");
        ScoPlayer player = AppDriver.open(AppDriver.nextStartedActivity());
        AppDriver.waitUntil("the package to load", () -> url.equals(ScoPlayer.scoContentPath));
        assertEquals("Safety basics module", ((android.widget.TextView) player.findViewById(R.id.resourseName)).getText().toString());

        // the page: LMSInitialize, LMSGetValue from the track data, LMSSetValue, LMSCommit
        page(player, "init");
        assertEquals(url, page(player, "loadPackageURL", "x", "9113"));
        // On a first play the track data has an empty lessonLocation.
        assertEquals("", new JSONObject(page(player, "loadUserTrackData")).getString("lessonLocation"));
        page(player, "setSco", "cmi.core.lesson_location", "page1");
        page(player, "setSco", "cmi.core.lesson_status", "incomplete");
        page(player, "setSco", "cmi.core.lesson_status", "completed");
        // getSco is polled until the value set with setSco reads back.
        AppDriver.waitUntil("the values stored", () -> "page1".equals(page(player, "getSco", "cmi.core.lesson_location")));
        page(player, "commit");
        // The commit leads to an upload, and the server's progress for user 5001 and asset 113 is
        // checked.
        AppDriver.waitUntil("the progress uploaded", () -> "completed".equals(ContentCalls.progress("5001", "113").optString("cmi.core.lesson_status")));
        assertEquals("page1", ContentCalls.progress("5001", "113").optString("cmi.core.lesson_location"));
        // After the upload, both the progress rows and the upload rows are removed.
        AppDriver.waitUntil("the sent rows deleted", () -> offMain(() -> db().userProgressDataDAO().selectTopRecord() == null
                && db().uploadableDataDAO().selectAllUploadableRecordsWith().isEmpty()));

        // both resources done: the program shows the course at 100%, and the course its feedback button
        MyActivityDetailPage done = AppDriver.open(course.getIntent());
        // Both resources are completed, so the reopened course screen must reach 100%.
        CoursePath.waitFor(done, "100%");
        ((RecyclerView) done.findViewById(R.id.my_activity_details_recycler_view)).getChildAt(0).performClick();
        AppDriver.waitUntil("the course's feedback button", () -> done.findViewById(R.id.floatingMenuButton).isShown());

        // previous: the player swaps in the progression page, the SCO finishes, the course's other resource loads
        player.findViewById(R.id.previousButton).performClick();
        page(player, "finish");
        // Previous swaps in the other resource only after the page's finish call.
        AppDriver.waitUntil("the previous resource", () -> ScoPlayer.scoContentPath.endsWith("safety/safety-handbook.pdf_Wrapper.html"));
        assertEquals("Safety handbook", ((android.widget.TextView) player.findViewById(R.id.resourseName)).getText().toString());
        player.findViewById(R.id.nextButton).performClick();
        page(player, "finish");
        AppDriver.waitUntil("back to the package", () -> ScoPlayer.scoContentPath.endsWith("safety-basics/index.html"));

        // close, then play again: the page resumes where it was
        player.findViewById(R.id.closeButton).performClick();
        page(player, "finish");
        // Close followed by finish ends the activity.
        AppDriver.waitUntil("the player to close", player::isFinishing);
        // Reopens the player the way the course screen starts a package that is not downloaded.
        ScoPlayer again = AppDriver.open(playIntent(CoursePlayerConstants.CP_DOWNLOAD_STATUS.NOT_DOWNLOADED.getValue(), url));
        AppDriver.waitUntil("the package to load", () -> url.equals(ScoPlayer.scoContentPath));
        JSONObject resume = new JSONObject(page(again, "loadUserTrackData"));
        assertEquals("page1", resume.getString("lessonLocation"));
        // Resuming returns the location and status stored during the first play.
        assertEquals("completed", resume.getString("lessonStatus"));
        page(again, "setSco", "cmi.core.lesson_status", "incomplete");
        // Waits until a progress row exists, which shows the incomplete value was handled, before
        // reading the status.
        AppDriver.waitUntil("the value handled", () -> offMain(() -> db().userProgressDataDAO().selectTopRecord() != null));
        // A status that is already completed still reads completed after incomplete is set.
        assertEquals("completed", page(again, "getSco", "cmi.core.lesson_status"));
    }

    @Test
    public void uploadSendsEachSessionWhenTheNetworkComesBack() throws Exception {
        AppDriver.logIn();
        storeSessionTimes("1", "2");
        // Server uploads are counted relative to this starting number.
        int before = ContentCalls.uploads().size();
        // without a network the rows are only packaged, one payload a session
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The live network info is kept so it can be restored later.
        NetworkInfo mobile = connectivity.getActiveNetworkInfo();
        // With no active network and mobile disconnected, the sync can only package rows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // Two sessions become two upload rows, the progress rows are cleared, and nothing reaches
        // the server.
        ScoDataSyncManager.getInstance(RuntimeEnvironment.getApplication()).uploadProgressData();
        AppDriver.waitUntil("two payloads", () -> offMain(() -> db().uploadableDataDAO().selectAllUploadableRecordsWith().size() == 2
                && db().userProgressDataDAO().selectTopRecord() == null));
        assertEquals(before, ContentCalls.uploads().size());

        // the network comes back: a screen's NetworkChangeReceiver sends them
        AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), OfflineResourceListingActivity.class));
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // Restoring the network info and broadcasting CONNECTIVITY_ACTION triggers the upload.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.waitUntil("both sessions uploaded", () -> ContentCalls.uploads().size() == before + 2);
        // Each payload's progression holds one entry, the single session_time row stored for that
        // session.
        assertEquals(1, ContentCalls.uploads().get(before).getJSONArray("progression").length());
        assertEquals(1, ContentCalls.uploads().get(before + 1).getJSONArray("progression").length());
        AppDriver.waitUntil("the sent payloads deleted", () -> offMain(() -> db().uploadableDataDAO().selectAllUploadableRecordsWith().isEmpty()));
    }

    @Test
    public void syncAskedAgainDuringAnUploadStartsNoSecondUpload() throws Exception {
        AppDriver.logIn();
        storeSessionTimes("1", "2");
        int before = ContentCalls.uploads().size();
        ScoDataSyncManager.getInstance(RuntimeEnvironment.getApplication()).uploadProgressData();
        // Lets the first upload's background work run while the main looper stays idle, so its
        // answer is not handled yet.
        waitForBackgroundTasks();
        // the first session's upload is under way (its answer not handled yet) when a screen asks again
        ScoDataSyncManager.getInstance(RuntimeEnvironment.getApplication()).uploadProgressData();
        waitForBackgroundTasks();
        // Exactly one upload row has uploadStatus 1, so the second request marked no other row.
        // The cursor closes in the try-with-resources.
        assertEquals(1, (int) offMain(() -> {
            try (Cursor uploading = db().query("SELECT * FROM scoUploadableData WHERE uploadStatus = 1", null)) {
                return uploading.getCount();
            }
        }));

        // Once the answers are handled, both sessions reach the server.
        AppDriver.waitUntil("both sessions uploaded", () -> ContentCalls.uploads().size() == before + 2);
    }

    @Test
    public void bookmarksTheResourceOpensTheMenuAndTracksASupplementaryFile() {
        AppDriver.logIn();
        String url = CoursePlayerConstants.concatinateRootrepositoryURL("safety-basics/index.html");
        Intent intent = playIntent(CoursePlayerConstants.CP_DOWNLOAD_STATUS.NOT_DOWNLOADED.getValue(), url);
        Preferances preferences = intent.getParcelableExtra("CoursePeferances");
        preferences.isAskAnExpertNeeded = true;
        preferences.isDiscussionForumNeeded = true;
        // The changed preferences are put back under the same key so the player reads them.
        intent.putExtra("CoursePeferances", preferences);
        ScoPlayer player = AppDriver.open(intent);
        AppDriver.waitUntil("the package to load", () -> url.equals(ScoPlayer.scoContentPath));

        // the resource list popup names every resource; choosing one plays it
        player.findViewById(R.id.resoursesListButton).performClick();
        android.widget.PopupWindow popup = field(player, "popupWindowOfResources");
        assertTrue(popup.isShowing());
        android.support.v7.widget.RecyclerView list = popup.getContentView().findViewById(R.id.scoResourceListing);
        // Measuring and laying out at an exact 600 × 1200 makes the RecyclerView bind its rows
        // without a window. It then holds one row per resource, 2 in all.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        assertEquals(2, list.getChildCount());
        // The second row is the handbook. Choosing it closes the popup and loads it once the page
        // finishes.
        list.getChildAt(1).findViewById(R.id.resource_row_container).performClick();
        assertFalse(popup.isShowing());
        page(player, "finish");
        AppDriver.waitUntil("the chosen resource", () -> ScoPlayer.scoContentPath.endsWith("safety/safety-handbook.pdf"));

        // the menu: ask an expert, the forum, home
        player.findViewById(R.id.menu_button).performClick();
        android.support.v7.widget.PopupMenu menu = field(player, "popupMenu");
        assertTrue(menu.getMenu().findItem(R.id.item_ask_an_expert).isVisible());
        // The menu handler is called directly with the item instead of through the popup's UI.
        player.onMenuItemClick(menu.getMenu().findItem(R.id.item_ask_an_expert));
        // The regex strips everything up to the last dot, leaving the simple class name.
        assertEquals("AskAnExpertActivity", AppDriver.nextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        player.onMenuItemClick(menu.getMenu().findItem(R.id.item_discussion_forumm));
        assertEquals("DiscussionForumActivity", AppDriver.nextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));

        // The first tap adds the bookmark and the second removes it, and each result is read from
        // the latest toast.
        player.findViewById(R.id.bookmark_button).performClick();
        AppDriver.waitUntil("the bookmark", () -> player.getString(R.string.bookmarkSuccessful).equals(ShadowToast.getTextOfLatestToast()));
        player.findViewById(R.id.bookmark_button).performClick();
        AppDriver.waitUntil("the bookmark removed", () -> player.getString(R.string.bookmarkRemovedSucess).equals(ShadowToast.getTextOfLatestToast()));

        // home from the menu closes the player and opens the dashboard
        player.onMenuItemClick(menu.getMenu().findItem(R.id.item_home));
        page(player, "finish");
        assertEquals("DashboardTiles", AppDriver.nextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertTrue(player.isFinishing());

        // a FILE resource (the handbook) is shown through the document viewer and its view is reported
        Intent fileIntent = playIntent(CoursePlayerConstants.CP_DOWNLOAD_STATUS.NOT_DOWNLOADED.getValue(), "safety/safety-handbook.pdf");
        ScoPlayerInput input = fileIntent.getParcelableExtra("input");
        // A FILE resource at index 1, the handbook, with digital asset id 111.
        input.assetType = ScoPlayerInput.ASSET_TYPE.FILE;
        input.selectedIndex = 1;
        input.courseElementList.get(1).node.digitalAssetId = "111";
        fileIntent.putExtra("input", input);
        // Supplementary-view reports are counted relative to this starting number.
        int before = ContentCalls.supplementaryViews().size();
        ScoPlayer file = AppDriver.open(fileIntent);
        AppDriver.waitUntil("the view reported", () -> ContentCalls.supplementaryViews().size() == before + 1);
        assertEquals("111", ContentCalls.supplementaryViews().get(before).optString("digitalAssetId"));
        SystemWebView webView = file.findViewById(R.id.offlineScoPlayerWebView);
        // The handbook URL is the package URL with its asset link replaced: root plus
        // "safety-basics/index.html" becomes root plus "safety/safety-handbook.pdf". That URL is
        // Uri-encoded inside a gview embedded URL.
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().contains("gview?embedded=true&url=" + Uri.encode(url.replace("safety-basics/index.html", "safety/safety-handbook.pdf"))));
    }
}
