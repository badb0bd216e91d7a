/*
 * Plays course content inside a Cordova web view. Packaged web lessons run through a local or
 * remote loader page, and plain files such as documents and media load by URL. Users move between
 * resources with next and previous buttons, swipes or a list popup, and can bookmark and toggle
 * full screen. onCreate reads the launch input, picks offline or online mode, and either unzips
 * the package through ExtractContentFolder, which reports to unzipHandler, or loads the file URL.
 * Navigation and closing send loadUserTrackData to the page and wait for the static
 * loadNextContent, or a 5-second fallback timer, before loading the next item or ending. Much
 * state is static so static entry points can reach the running instance.
 */
package com.excel.mlearn.features.scorm_player.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.posts.view.AskAnExpertActivity;
import com.excel.mlearn.features.course_player.posts.view.DiscussionForumActivity;
import com.excel.mlearn.features.course_player.view.Dashboard;
import com.excel.mlearn.features.course_player.view.MyActivityDetailPage;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.course_player.view_model.NodeIntenObject;
import com.excel.mlearn.features.course_player.view_model.Preferances;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.excel.mlearn.features.database.entity.DatabaseAssetSummaryEntity;
import com.excel.mlearn.features.database.entity.DatabaseAsyncOperation;
import com.excel.mlearn.features.database.entity.DatabaseBroadcastInterface;
import com.excel.mlearn.features.database.entity.DatabaseBroadcastReceiver;
import com.excel.mlearn.features.database.entity.DatabaseDownloadSummaryEntity;
import com.excel.mlearn.features.database.entity.DatabaseOperationsEntity;
import com.excel.mlearn.features.database.sco_player.ScoPlayerAsyncInputObj;
import com.excel.mlearn.features.database.sco_player.ScoPlayerAsyncOperation;
import com.excel.mlearn.features.database.sco_player.tables.ScoUserProgressDataTable;
import com.excel.mlearn.features.offline_manager.content_security.ExtractContentFolder;
import com.excel.mlearn.features.offline_manager.content_security.ExtractContentFolderInput;
import com.excel.mlearn.features.offline_manager.content_security.ExtractContentFolderOutput;
import com.excel.mlearn.features.offline_manager.download_manager.DownloaderConstants;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.scorm_player.networkoperation.ScoDataSyncManager;
import com.excel.mlearn.features.scorm_player.plugins.JCommunicatorPlugin;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONObject;

public class ScoPlayer extends CordovaActivity
        implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, PopupMenu.OnMenuItemClickListener, BroadcastInterface, DatabaseBroadcastInterface
{
    /**
     * Started by startScoInitializationTimer after a successful launch unzip and cancelled by
     * onLMSInit; if it runs out first it only dismisses the loading dialog.
     */
    private static CountDownTimer scoInitializationTimer;
    /**
     * Fallback for a navigation or close: started in loadPathToObjectTag and cancelled by
     * loadNextContent; on expiry it calls loadNextContent itself unless that already ran.
     */
    private static CountDownTimer scoNavigationTimer;
    /**
     * finishActivity makes loadNextContent end the activity instead of loading a sibling.
     * loadNextContextAutoTriggered records that loadNextContent has run since the last
     * loadPathToObjectTag, which stops the fallback timer from calling it a second time. Both are
     * static, so onCreate resets them.
     */
    private static boolean finishActivity = false, loadNextContextAutoTriggered = false;
    /**
     * Points at the running player; onDestroy clears it, and the static callbacks and timers check
     * it for null before acting. loadNextContent casts it to ScoPlayer to reach instance state.
     */
    public static Context context;
    public static Context applicationContext;
    /**
     * Launch and loader page URLs for both modes, plus the ones in use now. scoContentPath holds
     * the path of the item being shown and is reassigned on each load; scoSessionID is the
     * creation time in milliseconds.
     */
    public static String scoLaunchURLOnline = "", scoLaunchURLOffline = "", scoContentPath = "", scoLoaderPage = "", scoLoaderPageOnline = "", scoLoaderPageOffline = "", scoRepositoryPath = "",
            scoRepositoryPathOnline = "", scoRepositoryPathOffline = "", scoSessionID;
    /**
     * Tracking identifiers copied from the input and written into each progress record by
     * getScoTrackableObj; loadSiblingLink overwrites CSAssetId, packageId and sessionCourseID with
     * the values of the resource it loads.
     */
    public static String appCode = "", productId = "", courseId = "", courseAssetId = "", CSAssetId = "", userId = "", packageId = "",batchId = "",sessionCourseID = "",courseUserId = "";
    /**
     * Index the player held before the last navigation; loadNextContent compares it with
     * selectedResourcePosition and does nothing when they match.
     */
    public static int previouslySelectedPosition = 0;
    /**
     * Index into resourceArrayList, the resources with a non-empty asset link, not into the full
     * element list; public so the static loadNextContent can read it through context.
     */
    public int selectedResourcePosition;
    private ScoPlayerInput input;
    private BroadcastReceiver receiver;
    private PopupMenu popupMenu;
    private boolean isHomePressed = false;
    private ImageButton previousButton, nextButton, expandCollapseButton, closeButton, menuButton, bookmarkButton;
    private TextView resourseName;
    private SystemWebView webView = null;
    /**
     * parentView holds the web view and both bars; full-screen and overlay modes reorder its
     * children with bringChildToFront.
     */
    private ConstraintLayout parentView = null, topNavBar, bottomNavBar, resourceListParentView;
    private RecyclerView resourceList;
    private GestureDetector gestureDetector;
    /**
     * isToolbarOverlayed stays true for the 4 seconds the bars are raised above the full-screen
     * web view after a double tap.
     */
    private boolean isFullScreenEnabled = false, isToolbarOverlayed = false;
    /**
     * Top margin the web view returns to on collapse; the first expand replaces this starting
     * value with the real layout margin.
     */
    private int topMarginOFWebView = 60;
    private PopupWindow popupWindowOfResources;
    /**
     * resourceArrayList holds only playable resources and drives navigation, while
     * resourceNodeArrayList is the full element list shown in the popup. Both hold the same
     * CourseElement objects, so a change to a node shows in both lists.
     */
    private ArrayList<CourseElement> resourceArrayList, resourceNodeArrayList;
    /**
     * className is the broadcast action for web-service replies and dbClassName the one for
     * database replies; both include the bundle id.
     */
    private String className = "", dbClassName = "";
    private Boolean isFromDashboard, isAskAnExpertEnabled = false, isDiscussionForumEnabled = false;
    private Preferances coursePreferences;
    private ArrayList<NodeIntenObject> heirarchyList;
    private DatabaseBroadcastReceiver dbReciever;

    public enum SCO_PLAYER_MODE {ONLINE, OFFLINE}

    /**
     * Request keys, echoed back as the parcelType of a reply broadcast so onBroadcastReceived can
     * tell the replies apart.
     */
    private final String ADD_BOOKMARK_NODE = "AddBookmarkNode";
    private final String DELETE_BOOKMARK_NODE = "DeleteBookmarkNode";
    private final String SAVE_SUPPLEMENTARY_RESOURCE = "SaveSupplementaryResourceTrackingData";

    /**
     * Set when a navigation starts and cleared at the end of loadSiblingLink's UI-thread work;
     * onPlayerNavigation ignores input while it is set, so a tap or swipe cannot start a second
     * load.
     */
    private boolean isContentLoading = false;
    /**
     * Which launcher page is loaded. loadSiblingLink reloads the launcher only when the next item
     * needs the other mode, and otherwise asks the loaded page for track data.
     */
    private SCO_PLAYER_MODE presentPlayerMode = SCO_PLAYER_MODE.OFFLINE;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate so every view inflated afterwards uses it.
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);
        applicationContext = getApplicationContext();
        Constants.applyLanguage(this);
        context = this;
        // requestWindowFeature is accepted only before content is set, so HideStatusBar has to run
        // ahead of setContentView.
        HideStatusBar();
        setContentView(R.layout.activity_offline_scoplayer);
        initUIElements();
        // init has to follow setContentView: Cordova's init calls makeWebView, which looks up the
        // SystemWebView in this layout, and then createViews, which is overridden here.
        super.init();// This should be called to initialise the web engine
        selectedResourcePosition = 0;
        scoSessionID = String.valueOf(System.currentTimeMillis());
        className = getClass().getName() + Constants.getBundelId(this);
        dbClassName = className + "_db";
        try
        {
            if(getIntent().getExtras() != null)
            {
                input = getIntent().getExtras().getParcelable("input");
                // isFromDashboard is true only when that extra is present and true; it later
                // decides whether finishing opens the activity detail page.
                if (getIntent().getExtras().getBoolean("isFromDashboard", false))
                {
                    isFromDashboard = true;
                } else
                {
                    isFromDashboard = false;
                }
                heirarchyList = getIntent().getExtras().getParcelableArrayList("NodeObjects");
                // The launch index becomes both the current and the previous position, so a
                // loadNextContent call before any navigation sees no change and returns.
                selectedResourcePosition = input.selectedIndex;
                previouslySelectedPosition = selectedResourcePosition;
                if (getIntent().getExtras().containsKey("CoursePeferances"))
                {
                    coursePreferences = getIntent().getExtras().getParcelable("CoursePeferances");
                }
                if (input != null)
                {
                    // Keeps the elements that have an asset link and renumbers their orderId; a
                    // null or empty list gives null.
                    resourceArrayList = getOnlyResourceListFromCourseElemets(input.courseElementList);

                    // Full element list, shown in the resources popup
                    resourceNodeArrayList = input.courseElementList;
                    // Sets the title and arrow visibility for the launch position; returns at once
                    // if the filter gave null.
                    handleResourseNavigation();

                    if (resourceArrayList == null)
                    {
                        JCommunicatorPlugin.print("resource  array is null");
                        finish();
                    }

                    productId = input.productID;
                    courseId = input.courseId;
                    courseAssetId = input.courseAssetId;
                    CSAssetId = input.CSAssetID;
                    userId = input.userId;
                    appCode = input.appCode;
                    batchId = input.batchID;
                    packageId = input.packageId;
                    sessionCourseID = input.sessionCourseId;
                    courseUserId = input.courseUserId;

                    // Hidden until the course preferences below ask for bookmarks.
                    bookmarkButton.setVisibility(View.GONE);
                    // These statics may hold values from an earlier player instance, so they are
                    // reset for this session.
                    finishActivity = false;
                    loadNextContextAutoTriggered = false;
                    isHomePressed = false;
                    // Unzip request for the launch package; the result goes to unzipHandler, which
                    // starts the content once extraction succeeds.
                    final ExtractContentFolderInput unzipInput = new ExtractContentFolderInput();
                    unzipInput.sourceFile = input.assetPath;
                    unzipInput.assetPath = input.packagePath;
                    unzipInput.isDownloaded = input.isDownloaded;
                    unzipInput.unzipHandler = unzipHandler;
                    unzipInput.selectedIndex = selectedResourcePosition;

                    // Downloaded content is served from the local content folder with the offline
                    // pages, anything else from the LMS download path with the online pages. This
                    // first mode picks the error page and the launcher.
                    if (input.isDownloaded == CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOADED.getValue())
                    {
                        scoRepositoryPath = DownloaderConstants.getContentFolderPath(ScoPlayer.this) + "/";
                        presentPlayerMode = SCO_PLAYER_MODE.OFFLINE;
                    } else
                    {
                        scoRepositoryPath = Constants.LMS_IMAGE_DOWNLOAD_PATH;
                        presentPlayerMode = SCO_PLAYER_MODE.ONLINE;
                    }

                    setWebViewPreference(presentPlayerMode);

                    // Both repositories are kept so loadSiblingLink can choose per resource, since
                    // one course can mix downloaded and online items.
                    scoRepositoryPathOnline = Constants.LMS_IMAGE_DOWNLOAD_PATH;
                    scoRepositoryPathOffline = DownloaderConstants.getContentFolderPath(ScoPlayer.this) + "/";

                    scoLaunchURLOnline = Constants.MOBILE_SCO_PLAYER_LOADER_HTML_PATH;
                    scoLaunchURLOffline = "file:///android_asset/www/localScripts/loader.html";

                    scoLoaderPageOnline = Constants.MOBILE_SCO_PLAYER_PROGRESSION_HTML_PATH;
                    scoLoaderPageOffline = "file:///android_asset/www/localScripts/Progression/progression_page.html";

                    // Web content has to be unzipped first. Other asset types load straight away
                    // through getSupplementaryResourceURL, with spaces turned into %20, and a
                    // tracking request is posted for the launch resource.
                    if(input.assetType.equals(ScoPlayerInput.ASSET_TYPE.WEB_CONTENT))
                    {
                        new ExtractContentFolder(context, unzipInput, unzipHandler).execute();
                        ApplicationDialogManager.show(context,getResources().getString(R.string.unzippingPackage),false);
                    }
                    else
                    {
                        loadUrl(getSupplementaryResourceURL(scoRepositoryPath + input.assetPath).replaceAll(" ", "%20"));
                        getSupplementaryResourceTrackingRequest(resourceArrayList.get(selectedResourcePosition));
                    }
                } else
                {
                    finish();
                }

                if (coursePreferences != null)
                {
                    if (coursePreferences.isbookmarkNeeded)
                    {
                        bookmarkButton.setVisibility(View.VISIBLE);

                        // The icon starts as bookmarked only when the launch resource's node flag
                        // is 1.
                        if (resourceArrayList.get(selectedResourcePosition).node.isBookMarked == 1)
                        {
                            bookmarkButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_v2_scoplayer_bookmarked));
                        }
                    }
                    // Each menu feature needs both the app-wide switch and the course preference.
                    // Content opened from the offline list turns both off, and the menu button
                    // shows only if at least one remains.
                    if (ApplicationSettings.getInstance(ScoPlayer.this).applicationFeaturesObj.isAskAnExpertEnabled)
                    {
                        if (coursePreferences.isAskAnExpertNeeded)
                        {
                            isAskAnExpertEnabled = true;
                        }
                    }

                    if (ApplicationSettings.getInstance(ScoPlayer.this).applicationFeaturesObj.isDiscussionForumEnabled)
                    {
                        if (coursePreferences.isDiscussionForumNeeded)
                        {
                            isDiscussionForumEnabled = true;
                        }
                    }
                    if (input.isFromOfflineList)
                    {
                        isAskAnExpertEnabled = false;
                        isDiscussionForumEnabled = false;
                    }
                    if (isAskAnExpertEnabled || isDiscussionForumEnabled)
                    {
                        menuButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // Web-service replies are broadcast under className and arrive in onBroadcastReceived.
        receiver = new CommonBroadcastReceiver(this);
        Constants.registerAppReceiver(this, receiver, new IntentFilter(className));
        gestureDetector = new GestureDetector(this, this);
        // The three navigation icons are tinted white after layout setup.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_tp_next);
        nextButton.setImageDrawable(Constants.getCustomColorTintAppliedDrawable(this, drawable, R.color.white));
        Drawable preDrawable = getResources().getDrawable(R.drawable.ic_tp_previous);
        previousButton.setImageDrawable(Constants.getCustomColorTintAppliedDrawable(this, preDrawable, R.color.white));
        Drawable closeDrawable = getResources().getDrawable(R.drawable.ic_tp_close);
        closeButton.setImageDrawable(Constants.getCustomColorTintAppliedDrawable(this, closeDrawable, R.color.white));
    }

    /**
     * Keeps, in order, the elements whose node has a non-empty assetLink and gives each kept node
     * a running orderId from 0. Example: links "a.zip", "" and "c.pdf" keep the first and third,
     * with orderId 0 and 1. The orderId is written into the shared node objects, so the full list
     * sees it too. A null or empty input gives null; a list where every link is empty gives an
     * empty list.
     */
    private ArrayList<CourseElement> getOnlyResourceListFromCourseElemets(ArrayList<CourseElement> courseElementList)
    {
        ArrayList<CourseElement> returnList = null;
        if (courseElementList != null && courseElementList.size() > 0)
        {
            int count = 0;
            returnList = new ArrayList<CourseElement>();
            for (CourseElement courseElement : courseElementList)
            {
                if (!courseElement.node.assetLink.isEmpty())
                {

                    courseElement.node.orderId = count;
                    count++;
                    returnList.add(courseElement);
                }
            }
        }
        return returnList;
    }

    /**
     * Removes the title bar, sets the window to full screen and hides any action bar.
     */
    private void HideStatusBar()
    {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getActionBar() != null)
            getActionBar().hide();
    }

    /**
     * Starts a web package after the launch unzip. It stores the escaped path in scoContentPath
     * and loads the launcher page for the input's mode, not the package path itself. Example: "My
     * Course/index.html" is stored as "My%20Course/index.html".
     */
    private void launchContent(String path)
    {
        scoContentPath = path;

        scoContentPath = scoContentPath.replaceAll(" ", "%20");

        JCommunicatorPlugin.print("Loading ScoContent : " + scoContentPath);

        if (input.isDownloaded == CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOADED.getValue())
        {
            launchUrl = scoLaunchURLOffline;
            scoLoaderPage = scoLoaderPageOffline;
        } else
        {
            // For online content, a wrapper page path first queues a completed lesson status.
            if (path.contains("_Wrapper.html"))
            {
                uploadCompletionStatus();
            }

            launchUrl = scoLaunchURLOnline;
            scoLoaderPage = scoLoaderPageOnline;
            // Online playback needs course preferences, so the activity finishes without them; the
            // arrows are then refreshed.
            if (coursePreferences == null)
            {
                JCommunicatorPlugin.print("preferences array is null");
                finish();
            }
            handleResourseNavigation();
        }

        // launchUrl is the Cordova activity field; loadUrl loads it into the web view.
        loadUrl(launchUrl);
    }

    /**
     * Queues a record that sets cmi.core.lesson_status to "completed" for the current identifiers;
     * nothing is queued when the record cannot be built.
     */
    private void uploadCompletionStatus()
    {
        JCommunicatorPlugin.print("uploadCompletionStatus");

        ScoUserProgressDataTable scoSyncTable = getScoTrackableObj();
        if (scoSyncTable == null)
            return;
        // A copy of the fresh record is filled in, so the object returned by getScoTrackableObj
        // stays unchanged.
        scoSyncTable = scoSyncTable.getCopy();
        scoSyncTable.elementName = "cmi.core.lesson_status";
        scoSyncTable.elementValue = "completed";
        insertScoTrackableObject(scoSyncTable);
    }

    /**
     * Queues cmi.core.session_time with the given time string. A time of "00:00:00" is skipped so
     * an empty session adds no record.
     */
    private void trackNonSco(String calculatedTime)
    {
        if(calculatedTime.equals("00:00:00")) return;

        JCommunicatorPlugin.print("trackNonSco " + calculatedTime);

        ScoUserProgressDataTable scoSyncTable = getScoTrackableObj();
        if (scoSyncTable == null)
            return;
        scoSyncTable = scoSyncTable.getCopy();
        scoSyncTable.elementName = "cmi.core.session_time";
        scoSyncTable.elementValue = calculatedTime;
        insertScoTrackableObject(scoSyncTable);
    }

    /**
     * Inserts the record on the thread-pool executor, then 500 ms later starts an upload of stored
     * progress on the UI thread. The delay gives the insert, which runs on another thread, time to
     * finish; nothing waits for it. The upload is scheduled even when applicationContext is null
     * and no insert ran.
     */
    private void insertScoTrackableObject(final ScoUserProgressDataTable scoDataToSync)
    {
        if (applicationContext != null)
        {
            ScoPlayerAsyncInputObj inputObj = new ScoPlayerAsyncInputObj();
            inputObj.userProgress = scoDataToSync;
            new ScoPlayerAsyncOperation(applicationContext, "insertScoRecords").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inputObj);
        }

        new Timer().schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                ScoPlayer.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ScoDataSyncManager.getInstance(applicationContext).uploadProgressData();
                    }
                });
            }
        }, 500);
    }

    /**
     * Builds a fresh progress record from the static identifiers, stamped with the current time in
     * yyyy/MM/dd HH:mm:ss form. Locale.ENGLISH keeps the digits ASCII whatever the device
     * language. Callers set elementName and elementValue; null is returned if filling the record
     * throws.
     */
    private ScoUserProgressDataTable getScoTrackableObj()
    {
        ScoUserProgressDataTable scoDataToSync = new ScoUserProgressDataTable();

        try
        {
            scoDataToSync.appCode = appCode;
            scoDataToSync.productID = productId;
            scoDataToSync.courseAssetID = courseAssetId;
            scoDataToSync.courseID = String.valueOf(courseId);
            scoDataToSync.CSAssetID = CSAssetId;
            scoDataToSync.userID = userId;
            scoDataToSync.batchID = batchId;
            scoDataToSync.packageID = packageId;
            scoDataToSync.sessionCourseID = sessionCourseID;
            scoDataToSync.courseUserId = courseUserId;
            scoDataToSync.insertedDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());

            return scoDataToSync;
        }catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Marks this package with the given download status in the local database. It sends one
     * operation entity for the user, hierarchy id and package path, plus one download-summary row
     * keyed by downloadMappingId and one asset-summary row keyed by onlineHiearchyId. The reply
     * comes through the database receiver registered here; onDataBaseBroadcastReceived unregisters
     * it and ends the activity.
     */
    private void updateDownloadStatus(int p_downloadStatus)
    {
        // The receiver object is reused across calls but registered again each time.
        if(dbReciever == null)
            dbReciever = new DatabaseBroadcastReceiver(this);
        Constants.registerAppReceiver(context, dbReciever, new IntentFilter(dbClassName));
        DatabaseOperationsEntity dbEntity = new DatabaseOperationsEntity();
        dbEntity.lmsUserId = input.userId;
        dbEntity.onlineHiearchyId = input.onlineHiearchyId;
        dbEntity.downloadStatus = p_downloadStatus;

        List<String> filePaths = new ArrayList<String>();
        filePaths.add(input.packagePath);
        dbEntity.packagePaths = filePaths;

        DatabaseDownloadSummaryEntity summaryEntity = new DatabaseDownloadSummaryEntity();
        summaryEntity.downloadStatus = p_downloadStatus;
        summaryEntity.onlineHiearchyId = input.downloadMappingId;
        List<DatabaseDownloadSummaryEntity> summaryEntityArrayList = new ArrayList<DatabaseDownloadSummaryEntity>();
        summaryEntityArrayList.add(summaryEntity);

        DatabaseAssetSummaryEntity assetEntity = new DatabaseAssetSummaryEntity();
        assetEntity.isDownloaded = p_downloadStatus;
        assetEntity.onlineHiearchyId = dbEntity.onlineHiearchyId;
        List<DatabaseAssetSummaryEntity> assetSummaryEntityArrayList = new ArrayList<DatabaseAssetSummaryEntity>();
        assetSummaryEntityArrayList.add(assetEntity);

        dbEntity.downloadSummaryEntity = summaryEntityArrayList;
        dbEntity.assetSummaryEntity = assetSummaryEntityArrayList;

        // The operation is sent with an empty JSON object string as its extra data.
        JSONObject jsonObject = new JSONObject();
        new DatabaseAsyncOperation(this, dbEntity, dbClassName, "update_download_status_summary", jsonObject.toString()).execute();
    }

    /**
     * Looks up the views and gives each toolbar button a transparent selected-state background.
     * The menu icon is tinted white with SRC_IN, so only its shape takes the color.
     */
    private void initUIElements()
    {
        webView = (SystemWebView) findViewById(R.id.offlineScoPlayerWebView);
        topNavBar = (ConstraintLayout) findViewById(R.id.topNavBar);
        bottomNavBar = (ConstraintLayout) findViewById(R.id.bottomNavBar);
        parentView = (ConstraintLayout) findViewById(R.id.scoPlayerView);
        expandCollapseButton = (ImageButton) findViewById(R.id.expandButton);
        expandCollapseButton.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));
        nextButton = (ImageButton) findViewById(R.id.nextButton);
        nextButton.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));
        previousButton = (ImageButton) findViewById(R.id.previousButton);
        previousButton.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));
        closeButton = (ImageButton) findViewById(R.id.closeButton);
        closeButton.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));
        bookmarkButton = (ImageButton) findViewById(R.id.bookmark_button);
        bookmarkButton.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));
        bookmarkButton.setOnClickListener(bookmarkClickListener);
        // The tag mirrors bookmark state as "0" or "1" and is updated when a bookmark reply
        // succeeds.
        bookmarkButton.setTag("0");
        menuButton = (ImageButton) findViewById(R.id.menu_button);
        menuButton.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));
        Drawable menuIcon = getResources().getDrawable(R.drawable.ic_v2_menu);
        menuIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        menuButton.setImageDrawable(menuIcon);
        menuButton.setOnClickListener(menuClickListener);
        ImageButton resourceListIcon = (ImageButton) findViewById(R.id.resoursesListButton);
        resourceListIcon.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));
        resourseName = (TextView) findViewById(R.id.resourseName);
    }

    /**
     * Sets Cordova's errorUrl preference, the page shown when a load fails: a bundled page
     * offline, a page under IMAGE_DOWNLOAD_PATH_IP online. Called on start and whenever
     * loadSiblingLink switches mode.
     */
    private void setWebViewPreference(SCO_PLAYER_MODE scoPlayerMode)
    {
        if(scoPlayerMode == SCO_PLAYER_MODE.OFFLINE)
        {
            webView.getCordovaWebView().getPreferences().set("errorUrl", "file:///android_asset/www/localScripts/htmlnotfound/error.html");
        }else
        {
            webView.getCordovaWebView().getPreferences().set("errorUrl", Constants.IMAGE_DOWNLOAD_PATH_IP + "/jetking/mScoPlayer/htmlnotfound/error.html");
        }
    }

    /**
     * Shows the full element list in a popup anchored to the list button, and passes
     * selectedResourcePosition to the adapter. A popup already showing is dismissed before it is
     * replaced. A clicked row dismisses the popup and navigates to the index stored in the row
     * view's tag.
     */
    public void showResourcesPopup(View anchorView)
    {
        final View popupView = LayoutInflater.from(this).inflate(R.layout.popup_scoplayer_resources, null);
        final Animation entryAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_window_entry);
        popupView.setAnimation(entryAnimation);
        resourceList = (RecyclerView) popupView.findViewById(R.id.scoResourceListing);
        resourceListParentView = (ConstraintLayout) popupView.findViewById(R.id.pop_up_top_layout);
        ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_icon);
        closeButton.setOnClickListener(popUpCloseClickListener);
        closeButton.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));
        resourceList.setLayoutManager(new LinearLayoutManager(this));
        final ScoPlayerRightSectionRecyclerAdapter adapter = new ScoPlayerRightSectionRecyclerAdapter(this, resourceNodeArrayList, selectedResourcePosition);
        resourceList.setAdapter(adapter);
        if (popupWindowOfResources != null && popupWindowOfResources.isShowing())
            popupWindowOfResources.dismiss();
        // Focusable and outside-touchable, so a touch outside the popup or the back key dismisses
        // it.
        popupWindowOfResources = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindowOfResources.setOutsideTouchable(true);
        adapter.setOnItemClickListener(new ScoPlayerRightSectionRecyclerAdapter.ClickListener()
        {
            @Override
            public void onItemClick(int position, View v)
            {
                try
                {
                    if (popupWindowOfResources != null)
                    {
                        popupWindowOfResources.dismiss();
                    }
                    int pos = (int) v.getTag();
                    handleNavigationFromResourseList(pos);

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // From KitKat the popup is right-aligned with Gravity.END. Older versions lack that
        // overload, so the x offset of anchor width minus popup width lines it up instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            popupWindowOfResources.showAsDropDown(anchorView, 0, 0, Gravity.END);
        } else
        {
            popupWindowOfResources.showAsDropDown(anchorView, anchorView.getWidth() - popupWindowOfResources.getWidth(), 0);
        }
    }

    /**
     * Returns the index in the full element list of the first node whose id matches Id, ignoring
     * case, so a resourceArrayList entry can be found among the popup rows. An empty list returns
     * 0 without any search.
     */
    private int findResourcePositionById(String Id)
    {
        int position = 0;
        while (resourceNodeArrayList.size() > 0)
        {
            if (resourceNodeArrayList.get(position).node.id.equalsIgnoreCase(Id))
            {
                return position;
            }
            position++;
        }
        return 0;
    }

    /**
     * Shows the current resource's name and sets the arrows. With one resource or none, both are
     * GONE. Otherwise the previous arrow is INVISIBLE on the first item and the next arrow on the
     * last, keeping their space. Example: three resources at index 2 show previous and hide next.
     */
    private void handleResourseNavigation()
    {
        if (resourceArrayList == null)
            return;

        resourseName.setText(resourceArrayList.get(selectedResourcePosition).node.name);
        if (resourceArrayList.size() <= 1)
        {
            nextButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
            return;
        } else
        {
            if (selectedResourcePosition == 0)
            {
                previousButton.setVisibility(View.INVISIBLE);
            } else
            {
                previousButton.setVisibility(View.VISIBLE);
            }
            if (selectedResourcePosition == resourceArrayList.size() - 1)
            {
                nextButton.setVisibility(View.INVISIBLE);
            } else
            {
                nextButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Steps forward only when not already on the last resource; a right-to-left fling also arrives
     * here.
     */
    public void onClickOfNext(View view)
    {
        if (selectedResourcePosition < resourceArrayList.size() - 1)
        {
            onPlayerNavigation(1, true);
        }
    }

    /**
     * Steps back only when not on the first resource; a left-to-right fling also arrives here.
     */
    public void onClickOfPrevious(View view)
    {
        if (selectedResourcePosition > 0)
        {
            onPlayerNavigation(-1, true);
        }
    }

    /**
     * Moves to a new resource. With isStep the argument is an offset, so at index 2 an offset of
     * -1 gives 1; without it, the argument is the target index. An item that is not downloaded
     * needs a network connection, or the move is refused with a message. Otherwise the old
     * position is kept for loadNextContent, the arrows are updated and the hand-off to
     * loadNextContent begins.
     */
    private void onPlayerNavigation(int position, boolean isStep)
    {
        // A load still in progress makes this return; loadSiblingLink clears the flag at its end.
        if(isContentLoading) return;

        /*With isStep, -1 is for prev and +1 for next;
          * otherwise position is the index clicked in the list*/
        if (isStep)
        {
            position = selectedResourcePosition + position;
        }

        if (resourceArrayList.get(position).node.isDownloaded != CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOADED.getValue())
        {
            if(Constants.isNetworkAvailable(this))
            {
            } else
            {
                Constants.showNoNetworkAvailableMessage(context);
                return;
            }
        }

        isContentLoading = true;

        previouslySelectedPosition = selectedResourcePosition;
        selectedResourcePosition = position;
        handleResourseNavigation();

        // scoContentPath points at the loader page while the switch is in progress.
        scoContentPath = scoLoaderPage;

        // A downloaded item's extracted file has to exist. If it doesn't, the item's zip is
        // extracted first and unzipHandler goes on to loadPathToObjectTag once that succeeds.
        if (resourceArrayList.get(selectedResourcePosition).node.isDownloaded == CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOADED.getValue())
        {
            String path = scoRepositoryPathOffline + resourceArrayList.get(selectedResourcePosition).node.assetLink;
            if (new File(path).exists())
            {
                loadPathToObjectTag();
            } else
            {
                JCommunicatorPlugin.print("File not found.. trying to extract Zip");
                extractAndLoadFromZip();
            }
        }
        else
        {
            loadPathToObjectTag();
        }

        // The bookmark icon follows the new resource's flag.
        checkForBookMark(resourceArrayList.get(selectedResourcePosition).node.isBookMarked);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reapplies the chosen app language when the activity comes back to the front.
        Constants.applyLanguage(this);
    }

    /**
     * Handles a row chosen in the popup. Picking the current row does nothing, and a
     * non-downloaded item needs network before onPlayerNavigation is called with an absolute
     * index.
     */
    private void handleNavigationFromResourseList(int position)
    {
        if (position == selectedResourcePosition)
        {
            return;
        }

        if (resourceArrayList.get(position).node.isDownloaded != CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOADED.getValue())
        {
            if(Constants.isNetworkAvailable(this))
            {
            } else
            {
                Constants.showNoNetworkAvailableMessage(context);
                return;
            }
        }

        onPlayerNavigation(position, false);
    }

    /**
     * Static entry point that cancels the initialization timer and dismisses the loading dialog,
     * so the dialog closes as soon as this is called rather than after 6 seconds. Does nothing
     * once the activity is destroyed.
     */
    public static void onLMSInit()
    {
        if (context != null)
        {
            try
            {
                if (scoInitializationTimer != null)
                {
                    scoInitializationTimer.cancel();
                    scoInitializationTimer = null;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            ApplicationDialogManager.dismiss();
        }
    }

    /**
     * Static entry point that completes a navigation or close begun by loadPathToObjectTag. It
     * cancels the fallback timer and marks itself as run, so the timer will not call it again.
     * With finishActivity set it ends the activity. Otherwise, if the index changed,
     * loadSiblingLink runs after 100 ms, or at once for file assets.
     */
    public static void loadNextContent()
    {
        if (context != null)
        {
            try
            {
                if (scoNavigationTimer != null)
                {
                    scoNavigationTimer.cancel();
                    scoNavigationTimer = null;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            loadNextContextAutoTriggered = true;

            if (finishActivity)
            {
                ((ScoPlayer) context).finishActivity();
            } else
            {
                // Equal indexes mean no navigation is pending; the first call after launch is one
                // such case, since onCreate sets both to the launch index.
                if(((ScoPlayer) context).selectedResourcePosition == previouslySelectedPosition)
                {
                    JCommunicatorPlugin.print("Returning without action.. as there is no position change");
                    return;
                }

                Long timeDelay = 100l;

                if(((ScoPlayer) context).input.assetType == ScoPlayerInput.ASSET_TYPE.FILE)
                {
                    timeDelay = 0l;
                }

                ((ScoPlayer) context).loadSiblingLink(timeDelay);
            }
        }
    }

    /**
     * Resets the upload status of failed progress records, dismisses the dialog, navigates to home
     * or the detail page as needed and finishes. File assets do this at once; web content waits 1
     * second before doing it on the UI thread.
     */
    private void finishActivity()
    {
        final ScoPlayerAsyncInputObj inputObj = new ScoPlayerAsyncInputObj();
        new ScoPlayerAsyncOperation(applicationContext, "resetUploadStatusOfFailedRecords").execute(inputObj);

        if(input.assetType == ScoPlayerInput.ASSET_TYPE.FILE)
        {
            ApplicationDialogManager.dismiss();
            // Home is chosen only when the home menu item was used and the content did not come
            // from the offline list; otherwise a dashboard launch returns to the activity detail
            // page.
            if (!input.isFromOfflineList && isHomePressed)
            {
                navigateToHome();
            } else if(isFromDashboard)
            {
                navigateToMyActivityDetail();
            }
            ((ScoPlayer)context).finish();
        }
        else
        {
            new Timer().schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    ScoPlayer.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ApplicationDialogManager.dismiss();
                            if (!input.isFromOfflineList && isHomePressed)
                            {
                                navigateToHome();
                            } else if(isFromDashboard)
                            {
                                navigateToMyActivityDetail();
                            }
                            ((ScoPlayer)context).finish();
                        }
                    });
                }
            }, 1000);
        }
    }

    /**
     * Opens the activity detail page with the hierarchy passed in at launch, flagged as coming
     * from the resource player.
     */
    private void navigateToMyActivityDetail()
    {
        Intent activityDetailPageIntent = new Intent(context, MyActivityDetailPage.class);
        activityDetailPageIntent.putExtra("NodeObjects", heirarchyList);
        activityDetailPageIntent.putExtra("isFromResourcePlayer", true);
        startActivity(activityDetailPageIntent);
    }

    /**
     * Navigates home. With the dashboard feature on, one app code uses its own dashboard helper
     * and the rest open the tiles dashboard. With it off, the classic dashboard opens on the My
     * Activity tab.
     */
    private void navigateToHome()
    {
        if (ApplicationSettings.getInstance(getApplicationContext()).applicationFeaturesObj.isDashboardEnabled)
        {

            if (ApplicationSettings.getInstance(getApplicationContext()).applicationDetailsObj.appCode.equals("VOCATIONAL-JETKING"))
            {
                Constants.navigateToJetKingDashboard(getApplicationContext());
            } else
            {
                // Dashboard launches leave the IsFromResourcePlayer preference set for the tiles
                // screen to read.
                if(isFromDashboard)
                {
                    AppPreferences.getInstance().setSharedPreferenceValue(ScoPlayer.this, "IsFromResourcePlayer", true);
                }
                Intent dashBoardTilesIntent = new Intent(getApplicationContext(), DashboardTiles.class);
                dashBoardTilesIntent.putExtra("updateLogin", true);
                dashBoardTilesIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dashBoardTilesIntent);
            }
        } else
        {
            Intent intent = new Intent(getApplicationContext(), Dashboard.class);
            intent.putExtra(Constants.SELECTED_DASHBOARD_TAB, Constants.DASHBOARD_TABS_SELECTION.MY_ACTVITY);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * A value of 1 shows the bookmarked icon; any other value shows the empty one.
     */
    private void checkForBookMark(int bookMarked)
    {
        if (bookMarked == 1)
        {
            bookmarkButton.setImageResource(R.drawable.ic_v2_scoplayer_bookmarked);
        } else
        {
            bookmarkButton.setImageResource(R.drawable.ic_v2_scoplayer_unbookmark);
        }
    }

    /**
     * Extracts the current resource's own package when its file is missing. It is flagged
     * isForContentSiblings so unzipHandler continues with loadPathToObjectTag rather than
     * relaunching. The download status still comes from the launch input.
     */
    private void extractAndLoadFromZip()
    {
        ApplicationDialogManager.show(context, context.getString(R.string.unzippingPackage),false);
        final ExtractContentFolderInput unzipInput = new ExtractContentFolderInput();
        unzipInput.sourceFile = resourceArrayList.get(selectedResourcePosition).node.assetLink;
        unzipInput.assetPath = resourceArrayList.get(selectedResourcePosition).node.packagePath;
        unzipInput.isDownloaded = input.isDownloaded;
        unzipInput.unzipHandler = unzipHandler;
        unzipInput.selectedIndex = selectedResourcePosition;
        unzipInput.isForContentSiblings = true;
        new ExtractContentFolder(context, unzipInput, unzipHandler).execute();
    }

    /**
     * Receives ExtractContentFolder results and handles only what == 1. A sibling extraction
     * continues navigation, while the launch extraction changes the dialog text, starts the
     * 6-second initialization fallback and launches the content. Low memory shows a dialog that
     * finishes on OK. Any other failure shows a dialog whose OK marks the package not downloaded;
     * the database reply then ends the activity.
     */
    private Handler unzipHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                final ExtractContentFolderOutput unZipOutput = (ExtractContentFolderOutput) msg.obj;
                if (unZipOutput.isExtractionSuccess)
                {
                    if (unZipOutput.isForContentSiblings)
                    {
                        ApplicationDialogManager.dismiss();
                        loadPathToObjectTag();
                    } else
                    {
                        // The dialog stays up with new text until onLMSInit or the 6-second timer
                        // dismisses it.
                        ApplicationDialogManager.updateMessage(getResources().getString(R.string.loading_content_text));
                        startScoInitializationTimer();
                        launchContent(unZipOutput.assetPath);
                    }
                    Log.d("Unzip", "unzip success");
                } else
                {
                    if (unZipOutput.isLowMemory)
                    {
                        Log.d("Unzip", "Low memory error");
                        JCommunicatorPlugin.print("Low memory.. zip extraction failed ");
                        ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.insufficientMemyory), context.getString(R.string.info), context.getString(R.string.ok), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                finish();
                            }
                        }, null, null);
                        ApplicationDialogManager.dismiss();
                    } else
                    {
                        ApplicationDialogManager.dismiss();
                        Log.d("Unzip", "unzip error");
                        JCommunicatorPlugin.print("File not found.. zip extraction failed ");
                        ProfileConstants.myLearnDialogWithMessage(ScoPlayer.this, getResources().getString(R.string.download_again_text), context.getString(R.string.info), context.getString(R.string.ok), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                updateDownloadStatus(CoursePlayerConstants.CP_DOWNLOAD_STATUS.NOT_DOWNLOADED.getValue());
                            }
                        }, "", null);
                    }
                }
            }
        }
    };

    /**
     * Loads the resource at selectedResourcePosition on the UI thread after timeDelay ms. It
     * uploads stored progress when online, then copies the resource's ids into the statics for new
     * records. A downloaded item uses the offline repository, an online web item the online one,
     * and spaces become %20. When the mode changes, the new mode's launcher page loads; otherwise
     * the loaded page is sent loadUserTrackData. An online file goes through
     * getSupplementaryResourceURL and is tracked.
     */
    private void loadSiblingLink(Long timeDelay)
    {
        new Timer().schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                ScoPlayer.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (Constants.isNetworkAvailable(ScoPlayer.this))
                        {
                            ScoDataSyncManager.getInstance(applicationContext).uploadProgressData();
                        }

                        // getScoTrackableObj reads these statics, so records written from here on
                        // carry the new resource's ids.
                        CSAssetId = resourceArrayList.get(selectedResourcePosition).node.csAssetId;

                        packageId = resourceArrayList.get(selectedResourcePosition).node.packageID;

                        sessionCourseID = resourceArrayList.get(selectedResourcePosition).node.sessionCourseId;

                        if (resourceArrayList.get(selectedResourcePosition).node.isDownloaded == CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOADED.getValue())
                        {
                            scoContentPath = scoRepositoryPathOffline + resourceArrayList.get(selectedResourcePosition).node.assetLink;
                            scoContentPath = scoContentPath.replaceAll(" ", "%20");

                            // Going from online to offline changes the error page and reloads the
                            // offline launcher; scoContentPath is already set for it.
                            if (presentPlayerMode == SCO_PLAYER_MODE.ONLINE)
                            {
                                presentPlayerMode = SCO_PLAYER_MODE.OFFLINE;
                                setWebViewPreference(presentPlayerMode);

                                launchUrl = scoLaunchURLOffline;
                                scoLoaderPage = scoLoaderPageOffline;
                                loadUrl(launchUrl);
                            } else
                            {
                                if (context != null)
                                    appView.sendJavascript("loadUserTrackData();");
                            }
                        }
                        else
                        {
                            // Online file assets load as a viewer or direct URL with no launcher
                            // page and post a supplementary tracking request.
                            if(input.assetType == ScoPlayerInput.ASSET_TYPE.FILE)
                            {
                                scoContentPath = getSupplementaryResourceURL(scoRepositoryPathOnline + resourceArrayList.get(selectedResourcePosition).node.assetLink);
                                scoContentPath = scoContentPath.replaceAll(" ", "%20");
                                loadUrl(scoContentPath);
                                getSupplementaryResourceTrackingRequest(resourceArrayList.get(selectedResourcePosition));
                            } else
                            {
                                scoContentPath = scoRepositoryPathOnline + resourceArrayList.get(selectedResourcePosition).node.assetLink;
                                // Backslash separators become slashes, so a path like
                                // pkg\index.html turns into pkg/index.html.
                                scoContentPath = scoContentPath.replace("\\","/");
                                scoContentPath = scoContentPath.replaceAll(" ", "%20");

                                if (presentPlayerMode == SCO_PLAYER_MODE.OFFLINE)
                                {
                                    presentPlayerMode = SCO_PLAYER_MODE.ONLINE;
                                    setWebViewPreference(presentPlayerMode);

                                    launchUrl = scoLaunchURLOnline;
                                    scoLoaderPage = scoLoaderPageOnline;
                                    loadUrl(launchUrl);
                                } else
                                {
                                    if (context != null)
                                        appView.sendJavascript("loadUserTrackData();");
                                }
                            }
                        }

                        JCommunicatorPlugin.print("Loading ScoContent : " + scoContentPath);

                        // Navigation is accepted again from this point.
                        isContentLoading = false;
                    }
                });
            }
        }, timeDelay);
    }

    private View.OnClickListener popUpCloseClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            popupWindowOfResources.dismiss();
        }
    };

    /**
     * Builds a fresh popup menu on each tap. Items 0 and 1 of the menu resource are shown
     * according to the Ask-an-Expert and Discussion Forum flags, chosen by position, not id.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            popupMenu = new PopupMenu(ScoPlayer.this, view);
            popupMenu.setOnMenuItemClickListener(ScoPlayer.this);
            popupMenu.inflate(R.menu.scope_player_menu_list);
            popupMenu.getMenu().getItem(0).setVisible(isAskAnExpertEnabled);
            popupMenu.getMenu().getItem(1).setVisible(isDiscussionForumEnabled);
            popupMenu.show();
        }
    };

    /**
     * Ask-an-Expert and Discussion Forum need network and open with the current resource's
     * element. Home goes ahead with network or when opened from the offline list, and otherwise
     * shows a message. It then sets isHomePressed and finishActivity and runs the close flow, so
     * the move home happens inside finishActivity.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        if (item.getItemId() == R.id.item_ask_an_expert)
        {
            if (Constants.isNetworkAvailable(this))
            {
                Intent requestExpertHelpActivity = new Intent(this, AskAnExpertActivity.class);
                requestExpertHelpActivity.putExtra("CourseElement", resourceArrayList.get(selectedResourcePosition));
                startActivity(requestExpertHelpActivity);
            } else
            {
                Constants.showNoNetworkAvailableMessage(context);
            }
        } else if (item.getItemId() == R.id.item_discussion_forumm)
        {
            if (Constants.isNetworkAvailable(this))
            {
                Intent discussionForumIntent = new Intent(this, DiscussionForumActivity.class);
                discussionForumIntent.putExtra("CourseElement", resourceArrayList.get(selectedResourcePosition));
                startActivity(discussionForumIntent);
            } else
            {
                Constants.showNoNetworkAvailableMessage(context);
            }
        } else if (item.getItemId() == R.id.item_home)
        {
            if(Constants.isNetworkAvailable(this))
            {
            } else if (input.isFromOfflineList)
            {
            } else
            {
                Constants.showNoNetworkAvailableMessage(context);
                return true;
            }

            isHomePressed = true;
            finishActivity = true;
            onClickOfClose(closeButton);
        }
        return true;
    }

    /**
     * Builds the Cordova web view on the layout's SystemWebView
     */
    protected CordovaWebView makeWebView()
    {
        // Uses the SystemWebView from the inflated layout instead of a new one, which is why
        // setContentView must come before init.
        webView = (SystemWebView) findViewById(R.id.offlineScoPlayerWebView);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setUseWideViewPort(true);
        // Initial scale 1 with a wide viewport and overview mode opens pages zoomed out to fit
        // their width.
        webView.setInitialScale(1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        // Passes each touch to the gesture detector for swipes and double taps, then returns false
        // so the web view still scrolls and takes clicks.
        webView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent e)
            {
                gestureDetector.onTouchEvent(e);
                return false;
            }
        });

        // Lets scripts in pages loaded from file URLs reach any origin. From Lollipop, https pages
        // may also load http resources.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // The engine wraps this same view, so appView and webView refer to one WebView.
        return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
    }

    /**
     * Creates a 6-second timer whose tick does nothing; onFinish only dismisses the loading
     * dialog, as a fallback when onLMSInit has not already cancelled it.
     */
    private void startScoInitializationTimer()
    {
        long millis = 6000;
        scoInitializationTimer = new CountDownTimer(millis, millis)
        {
            @Override
            public void onTick(long l)
            {

            }

            @Override
            public void onFinish()
            {
                if (context != null)
                {
                    ApplicationDialogManager.dismiss();
                }
            }
        };

        scoInitializationTimer.start();
    }

    /**
     * Starts the hand-off to loadNextContent; file assets call it directly. Web content starts the
     * 5-second fallback timer and sends loadUserTrackData to the page. Whichever comes first, the
     * timer or a loadNextContent call, does the work, and the flag and the cancel stop the other.
     */
    private void loadPathToObjectTag()
    {
        if(input.assetType == ScoPlayerInput.ASSET_TYPE.FILE)
        {
            loadNextContent();
        }else
        {
            scoNavigationTimer = new CountDownTimer(5000, 5000)
            {
                @Override
                public void onTick(long l)
                {

                }

                @Override
                public void onFinish()
                {
                    if (context != null)
                    {
                        if (!loadNextContextAutoTriggered)
                        {
                            JCommunicatorPlugin.print("Failed to track last content progression");
                            loadNextContent();
                        }
                    }
                }
            };

            scoNavigationTimer.start();

            // Cleared after the timer starts and before the script is sent, so a flag left true by
            // the previous hand-off cannot stop this timer's fallback.
            loadNextContextAutoTriggered = false;

            appView.sendJavascript("loadUserTrackData();");
        }
    }

    /**
     * The close button, the back key and the home menu item all end here. The dialog stays up
     * while the page is sent loadUserTrackData, and loadNextContent, seeing finishActivity set,
     * ends the activity.
     */
    public void onClickOfClose(View v)
    {
        scoContentPath = scoLoaderPage;

        ApplicationDialogManager.show(context,"Please wait..",false);

        finishActivity = true;
        loadPathToObjectTag();
    }

    /**
     * The list button opens the resource popup anchored to itself.
     */
    public void onClickOfShowNodeList(View v)
    {
        showResourcesPopup(v);
    }

    /**
     * Toggles full screen by animating the web view's top and bottom margins over 500 ms.
     * Expanding saves the current top margin, animates both margins to 0, then raises the web view
     * over the bars and makes the bars translucent black at alpha 0x88, about 53 percent.
     * Collapsing restores the theme colors and animates both margins back.
     */
    public void expandNCollapse(View view)
    {
        try
        {
            isFullScreenEnabled = !isFullScreenEnabled;

            if (isFullScreenEnabled)
            {
                final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
                topMarginOFWebView = layoutParams.topMargin;

                // Example: a saved margin of 60 animates 60 → 0, and both margins take each value,
                // so the bottom bar's space closes too.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(topMarginOFWebView, 0);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator)
                    {
                        layoutParams.topMargin = (Integer) valueAnimator.getAnimatedValue();
                        layoutParams.bottomMargin = (Integer) valueAnimator.getAnimatedValue();

                        webView.setLayoutParams(layoutParams);
                        webView.requestLayout();
                    }
                });

                valueAnimator.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        parentView.bringChildToFront(webView);
                        parentView.requestLayout();
                        topNavBar.setBackgroundColor(Color.parseColor("#88000000"));
                        bottomNavBar.setBackgroundColor(Color.parseColor("#88000000"));
                        expandCollapseButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_collapse));
                    }
                });
                valueAnimator.setDuration(500);
                valueAnimator.start();

            } else
            {
                topNavBar.setBackgroundColor(Drawables.getThemeColor(getApplicationContext(), R.attr.primary_color));
                bottomNavBar.setBackgroundColor(Drawables.getThemeColor(getApplicationContext(), R.attr.primary_color));

                expandCollapseButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_expand));
                final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();

                parentView.bringChildToFront(webView);

                // The bottom margin is restored to the saved top value as well, since only the top
                // margin was saved.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, topMarginOFWebView);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator)
                    {
                        layoutParams.topMargin = (Integer) valueAnimator.getAnimatedValue();
                        layoutParams.bottomMargin = (Integer) valueAnimator.getAnimatedValue();
                        webView.setLayoutParams(layoutParams);
                        webView.requestLayout();
                    }
                });
                valueAnimator.setDuration(500);
                valueAnimator.start();
            }

        } catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rotating to landscape expands to full screen, and rotating to portrait collapses. Each
     * happens 500 ms later on the UI thread, and only if the player is not already in that state.
     * Open popups are dismissed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Constants.applyLanguage(this);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if (!isFullScreenEnabled)
            {
                new Timer().schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        ScoPlayer.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                expandNCollapse(topNavBar);
                            }
                        });
                    }
                }, 500);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            if (isFullScreenEnabled)
            {
                new Timer().schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        ScoPlayer.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                expandNCollapse(topNavBar);
                            }
                        });
                    }
                }, 500);
            }
        }

        if (popupMenu != null)
            popupMenu.dismiss();
        if (popupWindowOfResources != null)
            popupWindowOfResources.dismiss();
    }

    /**
     * Touches that reach the activity also go to the gesture detector before normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Replaces Cordova's createViews, which would make the web view the whole content view; the
     * layout already holds it, so only focus is requested.
     */
    @Override
    protected void createViews()
    {
        appView.getView().requestFocusFromTouch();
    }

    /**
     * Returning true from onDown lets the detector go on to recognise flings and double taps.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent)
    {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent)
    {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1)
    {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent)
    {
    }

    /**
     * Outside full screen, a double tap expands. In full screen it raises both bars over the web
     * view for 4 seconds, then puts the web view back on top. While the bars are raised, further
     * double taps do nothing. Each double tap is consumed.
     */
    @Override
    public boolean onDoubleTap(MotionEvent motionEvent)
    {
        if (!isFullScreenEnabled)
        {
            expandNCollapse(topNavBar);
        } else
        {
            if (!isToolbarOverlayed)
            {
                isToolbarOverlayed = true;
                if (parentView != null)
                {
                    parentView.bringChildToFront(topNavBar);
                    parentView.bringChildToFront(bottomNavBar);
                    parentView.requestLayout();
                }

                new Timer().schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        ScoPlayer.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                parentView.bringChildToFront(webView);
                                parentView.requestLayout();
                                isToolbarOverlayed = false;
                            }
                        });
                    }
                }, 4000);
            }
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent)
    {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent)
    {
        return false;
    }

    /**
     * A horizontal fling of more than 100 px at over 800 px/s navigates: right to left goes next,
     * left to right goes previous. Vertical flings past the same limits are only logged, the
     * upward one only at the bottom of the page. Multi-touch or null events are ignored, and the
     * method returns false in every case.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        if (e1 == null || e2 == null)
            return false;

        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
        {
            return false;
        } else
        {
            try
            {
                if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 800)
                {
                    JCommunicatorPlugin.print("right to left swipe");
                    onClickOfNext(nextButton);
                } else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 800)
                {
                    JCommunicatorPlugin.print("left to right swipe");
                    onClickOfPrevious(nextButton);
                } else if (e1.getY() - e2.getY() > 100 && Math.abs(velocityY) > 800)
                {
                    // The scroll position is compared with content height minus view height,
                    // scaled, to tell whether the page is at its end.
                    if (webView.getScrollY() >= (webView.getContentHeight() - webView.getHeight()) * webView.getScale())
                    {
                        JCommunicatorPlugin.print("bottom to top swipe");
                    }
                } else if (e2.getY() - e1.getY() > 100 && Math.abs(velocityY) > 800)
                {
                    JCommunicatorPlugin.print("top to bottom swipe");
                }
            } catch (Exception e)
            {
            }
            return false;
        }
    }

    /**
     * Toggles the current resource's bookmark on the server and needs network. The node's
     * isBookMarked decides: 0 adds a bookmark and any other value removes it. The body carries app
     * code, user id, node id and CourseID. The reply arrives in onBroadcastReceived, which updates
     * the icon, tag and node flag.
     */
    private View.OnClickListener bookmarkClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                if (Constants.isNetworkAvailable(ScoPlayer.this))
                {
                    if (resourceArrayList.get(selectedResourcePosition).node.isBookMarked == 0)
                    {
                        ApplicationDialogManager.show(context, "Please wait bookmarking...", false);
                        JSONObject jsonObject = new JSONObject();
                        try
                        {
                            jsonObject.put("appCode", resourceArrayList.get(selectedResourcePosition).node.applicationCode);
                            jsonObject.put("userID", resourceArrayList.get(selectedResourcePosition).node.LMSuserID);
                            jsonObject.put("nodeId", CoursePlayerConstants.getCurrentNodeId(resourceArrayList.get(selectedResourcePosition).node.id));
                            // One app code takes CourseID from the parent hierarchy: the
                            // third-level id when the hierarchy is longer than 4, else the
                            // parent's own node id. Other apps use getCourseId on the parent.
                            if (resourceArrayList.get(selectedResourcePosition).node.applicationCode.equals("VOCATIONAL-JETKING"))
                            {
                                if (CoursePlayerConstants.getHiearchyLength(resourceArrayList.get(selectedResourcePosition).node.parentId) > 4)
                                {
                                    jsonObject.put("CourseID", CoursePlayerConstants.getThirdLevelId(resourceArrayList.get(selectedResourcePosition).node.parentId));
                                } else
                                {
                                    jsonObject.put("CourseID", CoursePlayerConstants.getCurrentNodeId(resourceArrayList.get(selectedResourcePosition).node.parentId));
                                }
                            } else
                            {
                                jsonObject.put("CourseID", CoursePlayerConstants.getCourseId(resourceArrayList.get(selectedResourcePosition).node.parentId));
                            }

                            // The service also gets the request as a string under jsonRequest,
                            // while the plain object is the POST body.
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("jsonRequest", jsonObject.toString());
                            CommonDataService dataService = new CommonDataService(ScoPlayer.this, className, ADD_BOOKMARK_NODE, jsonObject1);

                            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_ADD_BOOK_MARKS_LMS, jsonObject);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            ApplicationDialogManager.dismiss();
                        }
                    } else
                    {
                        ApplicationDialogManager.show(context, "Please wait removing bookmark...", false);
                        JSONObject jsonObject = new JSONObject();
                        try
                        {
                            jsonObject.put("appCode", resourceArrayList.get(selectedResourcePosition).node.applicationCode);
                            jsonObject.put("userID", resourceArrayList.get(selectedResourcePosition).node.LMSuserID);
                            jsonObject.put("nodeId", CoursePlayerConstants.getCurrentNodeId(resourceArrayList.get(selectedResourcePosition).node.id));

                            // Same CourseID choice as the add request.
                            if (resourceArrayList.get(selectedResourcePosition).node.applicationCode.equals("VOCATIONAL-JETKING"))
                            {
                                if (CoursePlayerConstants.getHiearchyLength(resourceArrayList.get(selectedResourcePosition).node.parentId) > 4)
                                {
                                    jsonObject.put("CourseID", CoursePlayerConstants.getThirdLevelId(resourceArrayList.get(selectedResourcePosition).node.parentId));
                                } else
                                {
                                    jsonObject.put("CourseID", CoursePlayerConstants.getCurrentNodeId(resourceArrayList.get(selectedResourcePosition).node.parentId));
                                }
                            } else
                            {
                                jsonObject.put("CourseID", CoursePlayerConstants.getCourseId(resourceArrayList.get(selectedResourcePosition).node.parentId));
                            }


                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("jsonRequest", jsonObject.toString());

                            CommonDataService dataService = new CommonDataService(ScoPlayer.this, className, DELETE_BOOKMARK_NODE, jsonObject1);

                            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_DELETE_BOOK_MARKS_LMS, jsonObject);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            ApplicationDialogManager.dismiss();
                        }
                    }
                } else
                {
                    Constants.showNoNetworkAvailableMessage(context);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    };

    /**
     * Unregisters both receivers and clears the static context, which turns pending static
     * callbacks and timers into no-ops.
     */
    @Override
    public void onDestroy()
    {
        if (receiver != null)
            unregisterReceiver(receiver);
        unRegisterBroadcastReceiverForDownloadDatabase();
        context = null;
        super.onDestroy();
    }

    /**
     * Posts a view record for a supplementary resource: user and course from the launch input; app
     * code, batch session and digital asset from the resource. The reply comes back as
     * SAVE_SUPPLEMENTARY_RESOURCE and is only logged.
     */
    private void getSupplementaryResourceTrackingRequest(CourseElement courseElement)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", input.userId);
            jsonObject.put("appCode", courseElement.node.applicationCode);
            jsonObject.put("courseId", input.courseId);
            jsonObject.put("courseSessionId", courseElement.node.batchSessionId);
            jsonObject.put("digitalAssetId", courseElement.node.digitalAssetId);
            CommonDataService dataService = new CommonDataService(context, className, SAVE_SUPPLEMENTARY_RESOURCE, null);
            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_SAVE_SUPPLEMENTARY_RESOURCE_TRACKING_DATA_LMS, jsonObject);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Back goes through the close flow, so the page is sent loadUserTrackData before the activity
     * ends instead of the activity finishing at once.
     */
    @Override
    public void onBackPressed()
    {
        onClickOfClose(closeButton);
    }

    /**
     * The reply's parcelType names the request, and the result string sits under that same key.
     * serviceError shows the bookmark error dialog, except for supplementary tracking, which is
     * only logged. networkError shows the no-network message. Otherwise the dialog is dismissed
     * and the reply parsed, where statusCode S001 means success.
     */
    @Override
    public void onBroadcastReceived(Intent intent)
    {
        if (intent == null)
            return;
        try
        {
            // A missing parcelType gives an empty key and an empty result, which falls through to
            // the switch and matches no case.
            final String returnKey = intent.getExtras().getString("parcelType", "");
            String result = "";
            try
            {
                result = intent.getExtras().getString(returnKey, "");
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            if (result.equals("serviceError"))
            {
                if (returnKey.equals(SAVE_SUPPLEMENTARY_RESOURCE))
                {
                    JCommunicatorPlugin.print("Supplementary Resource tracked UnSuccessfully");
                    return;
                }
                ProfileConstants.myLearnDialogWithMessage(context, context.getResources().getString(R.string.bookmarkError)
                        , context.getResources().getString(R.string.server_error_header), context.getResources().getString(R.string.ok), null, null, null);
                ApplicationDialogManager.dismiss();
                return;
            } else if (result.equals("networkError"))
            {
                ApplicationDialogManager.dismiss();
                Constants.showNoNetworkAvailableMessage(context);
                return;
            }
            ApplicationDialogManager.dismiss();
            switch (returnKey)
            {
                case ADD_BOOKMARK_NODE:
                {
                    String response = intent.getExtras().getString(ADD_BOOKMARK_NODE);
                    JSONObject responseObj = new JSONObject(response);
                    // A missing statusCode defaults to "Error", so only an explicit S001 counts as
                    // success.
                    if (responseObj.optString("statusCode", "Error").equals("S001"))
                    {
                        bookmarkButton.setTag("1");
                        Toast.makeText(context, context.getString(R.string.bookmarkSuccessful), Toast.LENGTH_LONG).show();
                        resourceArrayList.get(selectedResourcePosition).node.isBookMarked = 1;
                        bookmarkButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_v2_scoplayer_bookmarked));
                    } else
                    {
                        ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.bookmarkErrorMsg), context.getString(R.string.server_error_header), context.getString(R.string.ok), null, null, null);
                    }
                    break;

                }
                case DELETE_BOOKMARK_NODE:
                {
                    String response = intent.getExtras().getString(DELETE_BOOKMARK_NODE);
                    JSONObject responseObj = new JSONObject(response);
                    if (responseObj.optString("statusCode", "Error").equals("S001"))
                    {
                        Toast.makeText(context, context.getString(R.string.bookmarkRemovedSucess), Toast.LENGTH_LONG).show();
                        bookmarkButton.setTag("0");
                        resourceArrayList.get(selectedResourcePosition).node.isBookMarked = 0;
                        bookmarkButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_v2_scoplayer_unbookmark));

                    } else
                    {
                        ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.unbookmarkErrorMsg), context.getString(R.string.server_error_header), context.getString(R.string.ok), null, null, null);
                    }
                    break;
                }
                case SAVE_SUPPLEMENTARY_RESOURCE:
                {
                    // Tracking replies are parsed from the result already read; either outcome is
                    // only logged.
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("statusCode","").equals("S001"))
                    {
                         JCommunicatorPlugin.print("Supplementary Resource tracked successfully");
                         break;
                    }else{
                         JCommunicatorPlugin.print("Supplementary Resource tracked UnSuccessfully");
                         break;
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            ApplicationDialogManager.dismiss();
        }
    }

    /**
     * Handles the reply to updateDownloadStatus. The receiver is unregistered first, then the
     * status update ends the activity; other operation types are ignored.
     */
    @Override
    public void onDataBaseBroadcastReceived(Intent intent)
    {
        unRegisterBroadcastReceiverForDownloadDatabase();
        try
        {
            String operationType = intent.getExtras().getString("operationType");
            switch (operationType)
            {
                case "update_download_status_summary":
                    finishActivity();
                    break;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions are caught, for example when the receiver was never registered or is already
     * unregistered, so this can run both after a database reply and in onDestroy.
     */
    private void unRegisterBroadcastReceiverForDownloadDatabase()
    {
        try
        {
            if (dbReciever != null)
                context.unregisterReceiver(dbReciever);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Marks the resource at index, an index into resourceArrayList, as complete, along with the
     * matching row in the full list found through findResourcePositionById. An open popup's
     * adapter then gets the refreshed list. Errors are caught and logged.
     */
    public void setCompletedStatusToAsset(int index)
    {
        try
        {
            JCommunicatorPlugin.print("setCompletedStatusToAsset position : " + index);
            resourceArrayList.get(index).node.isComplete = true;
            int currentIndex = findResourcePositionById(resourceArrayList.get(index).node.id);
            resourceNodeArrayList.get(currentIndex).node.isComplete = true;

            if (popupWindowOfResources.isShowing() && resourceList != null)
            {
                ((ScoPlayerRightSectionRecyclerAdapter) resourceList.getAdapter()).updateList(resourceNodeArrayList);
                resourceList.getAdapter().notifyDataSetChanged();
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Turns a file URL into one the web view can show. PDFs go to an online document viewer and
     * unrecognised types to an online office-document viewer, both given the URL through
     * Uri.encode. Text, image, video and audio URLs are returned unchanged. Example: a URL ending
     * "x y.png" is returned as it is and the caller escapes the space, while for a PDF Uri.encode
     * already turns spaces into %20 and slashes into %2F.
     */
    private String getSupplementaryResourceURL(String passedURL)
    {
        String finalURL = passedURL;
        Constants.DOC_TYPE doc_type = Constants.getDocumentType(passedURL);
        if(doc_type == Constants.DOC_TYPE.PDF)
        {
            finalURL = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(passedURL);
        }else if(doc_type == Constants.DOC_TYPE.TEXT || doc_type == Constants.DOC_TYPE.IMAGE || doc_type == Constants.DOC_TYPE.VIDEO || doc_type == Constants.DOC_TYPE.AUDIO)
        {
            finalURL = passedURL;
        }
        else
        {
            finalURL = "https://view.officeapps.live.com/op/view.aspx?src=" + Uri.encode(passedURL);
        }
        return finalURL;
    }
}
