/*
 * Shows the user's most recent activity as a dashboard tile: each resume asks a web service for
 * recent activities, binds the first entry's course name and image, and turns a tap into
 * navigation. Web responses come back through the receiver registered on className and are
 * dispatched by key in onBroadcastReceived. Database results come back through a
 * DatabaseBroadcastReceiver that is registered just before each DatabaseAsyncOperation and dropped
 * on its first callback. In offline mode the steps run in a fixed order: metadata status, optional
 * metadata download and insert, preferences, and on a tap the sibling request, database lookups
 * and the ScoPlayer launch.
 */
package com.excel.mlearn.features.dashboard_tiles.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.response_processing.ProgramEntityParsing;
import com.excel.mlearn.features.course_player.view.MyActivityDetailPage;
import com.excel.mlearn.features.course_player.view.ResourcePlayerActivity;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.course_player.view_model.ENUM_HASCHILD;
import com.excel.mlearn.features.course_player.view_model.Hierarchy;
import com.excel.mlearn.features.course_player.view_model.Node;
import com.excel.mlearn.features.course_player.view_model.NodeIntenObject;
import com.excel.mlearn.features.course_player.view_model.ParseIngResponseObject;
import com.excel.mlearn.features.course_player.view_model.Preferances;
import com.excel.mlearn.features.database.entity.DatabaseAssetSummaryEntity;
import com.excel.mlearn.features.database.entity.DatabaseAsyncOperation;
import com.excel.mlearn.features.database.entity.DatabaseBroadcastInterface;
import com.excel.mlearn.features.database.entity.DatabaseBroadcastReceiver;
import com.excel.mlearn.features.database.entity.DatabaseOfflineResourceEntity;
import com.excel.mlearn.features.database.entity.DatabaseOperationsEntity;
import com.excel.mlearn.features.database.entity.OfflineResourceEntity;
import com.excel.mlearn.features.offline_manager.download_manager.OfflineDownloadManager;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.scorm_player.view.ScoPlayer;
import com.excel.mlearn.features.scorm_player.view.ScoPlayerInput;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dashboard tile showing the user's most recent activity.
 */
public class DashboardTileRecentActivity extends Fragment implements BroadcastInterface, DatabaseBroadcastInterface {

    /**
     * Built in onCreate from the class name and Constants.getBundelId. It is both the broadcast
     * action this tile listens on and the key handed to every CommonDataService, so web responses
     * come back to this instance. databaseClassName extends it with "dbRecentActivity".
     */
    String className;
    /**
     * The host activity captured in onCreate. Receiver registrations, dialogs and most activity
     * starts in this class go through it, so it must be set before any request is sent.
     */
    Context context;
    /**
     * Registered for the className action in onCreate and unregistered in onDestroy, so web
     * responses are delivered only between those two calls.
     */
    private BroadcastReceiver receiver;
    /**
     * Log tag passed to Constants.printLine when the recent-activity response fails or throws.
     */
    private static String TAG = "DashboardTileRecentActivity";
    /**
     * Read only by loadParentHierarchyData, which adds one before indexing the hierarchy values,
     * so the first call reads index 1. The sibling-response handler declares a local of the same
     * name and leaves this field alone.
     */
    int recentActivityPosition = 0;
    /**
     * Path key of the recent resource, built by parseAndCreateHeirarchyList as "0" plus "_id" for
     * each non-zero hierarchy id; ids 5, 7 and 9 give "0_5_7_9". It keeps the last id even when
     * offline mode trims that entry from heirarchyList, and it is matched against sibling node ids
     * and offline row ids.
     */
    private String recentActivityResourceId;
    /**
     * Resource-only course elements from the latest sibling response, with completion flagged at
     * 100 percent. The "checkdataExists" database callback indexes it by the position that was
     * computed when the list was built.
     */
    ArrayList<CourseElement> siblingResourcesArrayList;
    /**
     * Replaced by a new instance on each registerBroadcastReceiverForDownloadDatabase call. Only
     * the latest instance is held, and onDataBaseBroadcastReceived unregisters it first thing.
     */
    private DatabaseBroadcastReceiver databaseBroadcastReceiver;
    /**
     * Broadcast action for database results. It stays null until
     * registerBroadcastReceiverForDownloadDatabase runs with offline mode enabled, and each
     * DatabaseAsyncOperation in this class is given it.
     */
    private String databaseClassName;
    /**
     * Offline resource rows parsed from the metadata response and written to the database by the
     * "insertOfflineMetaData" operation.
     */
    List<DatabaseOfflineResourceEntity> offlineResourceEntityList;
    /**
     * Static, so it is shared by every instance of the tile and outlives a recreated fragment.
     * loadParentHierarchyData sets it to a matched non-resource element and reads its node id for
     * the resource player's "id" extra.
     */
    private static CourseElement oldCourseElement = new CourseElement();
    /**
     * Read by loadParentHierarchyData, which turns its values into a list in the map's iteration
     * order. Index 0 supplies the product id and recentActivityPosition picks the node id.
     */
    Map<Integer, Hierarchy> mainParentHierarchyValues;
    /**
     * Node chain built from the first recent activity's parent hierarchy, root first. Its last
     * entry supplies the LMS user, node and product ids for the offline and sibling requests, its
     * first two entries feed the preference request, and a size above 3 selects the classroom
     * package type.
     */
    private ArrayList<NodeIntenObject> heirarchyList;

    /**
     * The "RecentActivities" array from the last successful response; only entry 0 is read. The
     * tile is enabled only by showData, which runs after this field is set, so a tap finds it
     * filled.
     */
    private JSONArray recentActvitiesJSONArray;
    /**
     * Overlay shown by refreshData; the response and database handlers hide it together with
     * circularProgressionBar when their step ends without a follow-up request.
     */
    private ConstraintLayout progressView;
    private ProgressBar circularProgressionBar;
    private ConstraintLayout layout2Holder;
    private ConstraintLayout headerLayout;
    /**
     * Target of the course image that Picasso loads in bindDataToUI, or of the default drawable
     * when the path is empty.
     */
    private ImageView imageView;
    private CourseElement mainCourseElementCallBackData;
    /**
     * Active user looked up once in onCreate; it supplies the user id, the user type and the
     * per-app-code LMS user id for the requests.
     */
    User userInstance;
    /**
     * Hidden when the view is created and switched by showData and showNoData.
     */
    private ConstraintLayout recentActivityContainer;
    /**
     * Current-node id of heirarchyList entry 1. It is set when the preference request is sent and
     * matched case-insensitively against the parsed nodes in that request's response.
     */
    private String selectedCourseId;
    /**
     * Null until a preference response matches selectedCourseId; once set, the database callbacks
     * skip the preference request and only hide the spinner. Passed to ScoPlayer under
     * "CoursePeferances".
     */
    private Preferances coursePreferences;
    /**
     * Shown only by showNoData and hidden by showData.
     */
    private TextView noDataTextView;
    /**
     * Set by checkOfflineMetaDataStatus and read by getSiblingResource, so the status check has to
     * run before that lookup.
     */
    private String onlineHiearchyId;
    TextView recentActivityText;
    TextView courseNameTextView;
    /**
     * Action key of the recent-activity request; the same key comes back as "parcelType" and
     * selects the first case in onBroadcastReceived.
     */
    public static final String GET_RECENTACTVITY_DETAILS = "getRecentActivitySummary";
    /**
     * Key whose case passes the delivered course elements to loadParentHierarchyData.
     */
    private static final String GET_RECENT_ACTIVITY_DATA_ACTION = "fetchRecentActivityNodeData";
    /**
     * Key of the offline metadata request sent by createAndSendOfflineDownloadMetadataRequest.
     */
    private final String DOWNLOAD_PACKAGE_METADATA = "getpackagemetadata";
    /**
     * Key of the preference request sent by createAndSendApplicationPreferenceResourcesRequest.
     */
    private final String DOWNLOAD_GET_APPLICATION_PREFERENCE_DETAILS = "GetApplicationPreference";
    /**
     * Key of the sibling request sent on a tap in offline mode. Its error markers produce a dialog
     * instead of the empty tile state.
     */
    private final String DOWNLOAD_SIBLING_RESOURCES_DETAILS = "DownloadSiblingResources";


    /**
     * Plain factory; the tile takes no arguments and loads its own data on resume.
     */
    public static DashboardTileRecentActivity getNewInstance() {
        return new DashboardTileRecentActivity();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without attaching, so the container only supplies layout parameters and the
        // fragment manager adds the view.
        View view = inflater.inflate(R.layout.v2_dashboard_tile_recentactivity, container, false);

        return view;
    }

    /**
     * Sets up in a fixed order. context comes first because Constants.getBundelId and
     * User.getActiveUser need it, and className comes next because the receiver filter uses it.
     * The receiver is registered here, before onResume sends the first request, so that request's
     * response has a listener.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        className = getClass().getName() + "-" + Constants.getBundelId(context);
        userInstance = User.getActiveUser(context);
        receiver = new CommonBroadcastReceiver(this);
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));

    }

    /**
     * Looks up the views that refreshData and the response handlers dereference. onResume runs
     * after this, so those fields are set before the first request.
     */
    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        circularProgressionBar = (ProgressBar) view.findViewById(R.id.progressBar1_cyclic);
        progressView = (ConstraintLayout) view.findViewById(R.id.progressLayout);
        layout2Holder = (ConstraintLayout) view.findViewById(R.id.layout2_holder);
        imageView = (ImageView) view.findViewById(R.id.layout2_image);
        recentActivityContainer = (ConstraintLayout) view.findViewById(R.id.bottom_layout1);
        // Kept hidden until a non-empty recent-activity response reaches showData.
        recentActivityContainer.setVisibility(View.GONE);

        courseNameTextView = (TextView) getView().findViewById(R.id.recentAcivityTextView);
        recentActivityText = (TextView) getView().findViewById(R.id.recent_activity_text_view);
        noDataTextView = (TextView) getView().findViewById(R.id.nodata_text_view);
        headerLayout = (ConstraintLayout) getView().findViewById(R.id.bottom_layout2);
        // Installs the tap handler, which also leaves the tile disabled until showData enables it.
        navigationClick();


    }

    /**
     * Unregisters the web receiver. The catch absorbs the exception that
     * Context.unregisterReceiver throws when the receiver is not registered.
     */
    @Override
    public void onDestroy() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Sets one tap handler on the whole tile, reading only entry 0 of recentActvitiesJSONArray. An
     * id of numeric 0 opens the activity detail page; offline mode requests the sibling resources
     * behind a progress dialog; otherwise the resource player opens with the parent hierarchy as a
     * string extra. Any exception, including a missing key, is printed and ends the tap.
     */
    private void navigationClick() {
        ConstraintLayout mainLayout = (ConstraintLayout) getView().findViewById(R.id.recentAcitivityConstraintLayout);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network none of the branches below can load anything, so the tap stops
                // with a message.
                if (!Constants.isNetworkAvailable(getActivity())) {
                    Constants.showNoNetworkAvailableMessage(context);
                    return;
                }
                try {
                    JSONObject eachObject = recentActvitiesJSONArray.getJSONObject(0);
                    JSONArray parentHeirarchyJSONArray = eachObject.getJSONArray("parentHierarchy");
                    // JSONObject.get returns the parsed value, so this matches only a numeric 0. A
                    // string "0" is not equal to Integer 0 and falls through to the next branches.
                    if (eachObject.get("id").equals(0)) {
                        prepareDateAndNavigateToMyActvityDetails(parentHeirarchyJSONArray);

                    } else if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isOfflineEnabled) {
                        // The dialog stays up across the sibling request and the database steps
                        // that follow; their handlers dismiss it.
                        ApplicationDialogManager.show(context);
                        createAndSendResourcesRequest();
                    } else {
                        if (!Constants.isNetworkAvailable(context)) {
                            Constants.showNoNetworkAvailableMessage(context);
                            return;
                        } else if (recentActvitiesJSONArray != null && recentActvitiesJSONArray.length() > 0) {
                            if (Constants.isNetworkAvailable(getActivity())) {
                                Intent viewResourceIntent = new Intent(context, ResourcePlayerActivity.class);
                                viewResourceIntent.putExtra("isFromDashboard", true);
                                // The hierarchy travels as JSON text, so the player receives every
                                // entry, including entries whose id is 0.
                                viewResourceIntent.putExtra("ResourceParentHeirarchyArray", parentHeirarchyJSONArray.toString());
                                startActivity(viewResourceIntent);
                            } else {
                                Constants.showNoNetworkAvailableMessage(context);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Disabled until showData enables it, so no tap can run before recentActvitiesJSONArray
        // holds data.
        mainLayout.setEnabled(false);
    }

    /**
     * Asks the program-details service for the children of the last heirarchyList entry; the
     * response arrives under DOWNLOAD_SIBLING_RESOURCES_DETAILS. heirarchyList must be non-empty
     * because index size - 1 is read.
     */
    private void createAndSendResourcesRequest() {
        int recentIndex = heirarchyList.size();
        NodeIntenObject nodeIntenObject = heirarchyList.get(recentIndex - 1);
        JSONObject jsonSendingObject = new JSONObject();
        try {
            jsonSendingObject.put("appCode", nodeIntenObject.appCode);
            jsonSendingObject.put("userID", userInstance.getUserId());
            // For the activities request type the node id sent is the product id; for other types
            // it is the current-node part of the entry's path id.
            if (nodeIntenObject.reqType.equalsIgnoreCase(CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES)) {
                jsonSendingObject.put("nodeId", nodeIntenObject.LMSProductID);
            } else {
                jsonSendingObject.put("nodeId", CoursePlayerConstants.getCurrentNodeId(nodeIntenObject.nodeId));
            }
            jsonSendingObject.put("userType", userInstance.getUserType());
            jsonSendingObject.put("LMSuserID", nodeIntenObject.lMSuserId);
            jsonSendingObject.put("ReqType", nodeIntenObject.reqType);
            jsonSendingObject.put("ProductID", nodeIntenObject.LMSProductID);
            jsonSendingObject.put("ReferenceID", nodeIntenObject.rferenceId);
            // Echoed back as "callBackData", so the response handler uses the resource id and LMS
            // user id that were current when this request was sent.
            JSONObject downloadCallBackObject = new JSONObject();
            downloadCallBackObject.put("recentActivityResourceId", recentActivityResourceId);
            downloadCallBackObject.put("LmsUserId", nodeIntenObject.lMSuserId);
            CommonDataService commonDataServiceLms = new CommonDataService(context, className, DOWNLOAD_SIBLING_RESOURCES_DETAILS, downloadCallBackObject);
            commonDataServiceLms.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_PROGRAM_DETAILS_LMS, jsonSendingObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up the stored sibling rows of the recent resource in the database; the
     * "getRecentActivitySiblingResource" callback builds the course list and starts ScoPlayer. It
     * relies on onlineHiearchyId from checkOfflineMetaDataStatus, and on offline mode, because
     * only then does registration set databaseClassName. The local list here shares the field's
     * name and does not touch the field.
     */
    public void getSiblingResource() {
        List<DatabaseOfflineResourceEntity> offlineResourceEntityList = new ArrayList<DatabaseOfflineResourceEntity>();
        DatabaseOfflineResourceEntity databaseOfflineResourceEntity = new DatabaseOfflineResourceEntity();
        databaseOfflineResourceEntity.lmsUserId = heirarchyList.get(heirarchyList.size() - 1).lMSuserId;
        databaseOfflineResourceEntity.onlineHiearchyId = onlineHiearchyId;
        databaseOfflineResourceEntity.id = recentActivityResourceId;
        offlineResourceEntityList.add(databaseOfflineResourceEntity);
        DatabaseOperationsEntity databaseOperationsEntity = new DatabaseOperationsEntity();
        databaseOperationsEntity.offlineResourceEntity = offlineResourceEntityList;
        String callBackObjString = recentActivityResourceId;
        // Registered before execute so the result broadcast has a listener;
        // onDataBaseBroadcastReceived unregisters it again.
        registerBroadcastReceiverForDownloadDatabase();
        DatabaseAsyncOperation databaseAsyncOperation = new DatabaseAsyncOperation(context, databaseOperationsEntity,
                databaseClassName, "getRecentActivitySiblingResource", callBackObjString);
        databaseAsyncOperation.execute();
    }

    /**
     * Runs on every resume, so returning from a player or the detail page reloads the tile.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * With no network nothing is shown or requested. The "IsFromResourcePlayer" flag is read and
     * cleared here, so only the first refresh after it is set waits 2500 ms; later refreshes send
     * the request at once.
     */
    public void refreshData() {
        if (Constants.isNetworkAvailable(getActivity())) {
            progressView.setVisibility(View.VISIBLE);
            circularProgressionBar.setVisibility(View.VISIBLE);
            boolean isFromResourcePlayer = AppPreferences.getInstance().getBooleanSharedPreferenceValue(context, "IsFromResourcePlayer");
            if (isFromResourcePlayer) {
                AppPreferences.getInstance().setSharedPreferenceValue(context, "IsFromResourcePlayer", false);
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The TimerTask runs on the Timer's background thread, so the request and
                        // its view updates go through the UI thread. A tile that has left its
                        // screen by then sends nothing.
                        Activity hostActivity = getActivity();
                        if (hostActivity == null) {
                            return;
                        }
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createAndSendRecentActivityDetailsRequest();
                            }
                        });
                    }
                };
                timer.schedule(timerTask, 2500);
            } else {
                createAndSendRecentActivityDetailsRequest();
            }

        }
    }

    /**
     * Shows the first entry's course name and image. Both are read with getString: a missing
     * "courseImagePath" skips the image but still shows the name read before it, while a missing
     * "courseName" leaves the name empty and the image unchanged.
     */
    private void bindDataToUI(JSONArray responseObject) {
        String courseName = "";
        try {
            JSONObject heiararchyObject = responseObject.getJSONObject(0);
            courseName = heiararchyObject.getString("courseName");
            String courseImagePath = heiararchyObject.getString("courseImagePath");
            // An empty path shows the default drawable instead of loading anything.
            if (courseImagePath.length() > 0) {
                // relative paths are resolved against the LMS image location
                if (!courseImagePath.contains("http")) {
                    courseImagePath = Constants.LMS_IMAGE_DOWNLOAD_PATH + courseImagePath;
                }
                // Spaces are percent-encoded after the prefix is added, so "img/my course.png"
                // becomes LMS_IMAGE_DOWNLOAD_PATH + "img/my%20course.png". A path containing
                // "http" anywhere is treated as absolute and gets no prefix.
                courseImagePath = courseImagePath.replaceAll(" ", "%20");
                // Picasso loads asynchronously and shows the default drawable if the load fails.
                Picasso.with(getActivity()).load(courseImagePath)
                        .error(getResources().getDrawable(R.drawable.v2_recent_activity_default_image))
                        .into(imageView);
            } else {
                imageView.setImageResource(R.drawable.v2_recent_activity_default_image);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        courseNameTextView.setText(courseName);
    }

    /**
     * Returns the name of the parent-hierarchy entry whose "ord" is numeric 2. All entries are
     * scanned, so the last such entry wins; no match or an error returns an empty string.
     */
    private String getCourseNameFromParentHeirarchy() {
        String courseName = "";
        try {
            JSONObject eachObject = recentActvitiesJSONArray.getJSONObject(0);
            JSONArray parentHeirarchyJSONArray = eachObject.getJSONArray("parentHierarchy");
            if (parentHeirarchyJSONArray == null) return "";

            for (int j = 0; j < parentHeirarchyJSONArray.length(); j++) {
                JSONObject parentHeirarchyObject = parentHeirarchyJSONArray.getJSONObject(j);
                if (parentHeirarchyObject.get("ord").equals(2)) {
                    courseName = parentHeirarchyObject.getString("name");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseName;
    }

    /**
     * Builds heirarchyList and opens MyActivityDetailPage with it under "NodeObjects". An empty
     * list opens nothing. With offline mode enabled the list lacks its last entry.
     */
    private void prepareDateAndNavigateToMyActvityDetails(JSONArray parentHeirarchyJSONArray) {
        heirarchyList = parseAndCreateHeirarchyList(parentHeirarchyJSONArray);
        if (heirarchyList.size() > 0) {
            if (Constants.isNetworkAvailable(getActivity())) {
                Intent myActIntent = new Intent(context, MyActivityDetailPage.class);
                myActIntent.putExtra("NodeObjects", heirarchyList);
                myActIntent.putExtra("isFromDashboard", true);
                startActivity(myActIntent);
            } else {
                Constants.showNoNetworkAvailableMessage(context);
            }
        }
    }

    /**
     * Turns the parent hierarchy into NodeIntenObject entries, skipping ids of "0", and sets both
     * the heirarchyList field and recentActivityResourceId. Entries {id 5, ord 1}, {id 7, ord 2},
     * {id 9, ord 3} give node ids "0_5", "0_5_7" and "0_5_7_9" with the activities, course and
     * node request types, all with product id "5", and a resource id of "0_5_7_9".
     */
    private ArrayList<NodeIntenObject> parseAndCreateHeirarchyList(JSONArray parentHeirarchyJSONArray) {
        heirarchyList = new ArrayList<>();
        String prodId = "";
        String nodeIdString = "0";
        recentActivityResourceId = "0";
        int parentArraySize = parentHeirarchyJSONArray.length();
        try {
            for (int i = 0; i < parentHeirarchyJSONArray.length(); i++) {
                NodeIntenObject nodeIntenObject = null;
                JSONObject parentHeirarchyObject = parentHeirarchyJSONArray.getJSONObject(i);
                // getString converts numbers, so both 0 and "0" are skipped here, unlike the
                // numeric-only check in the tap handler. Skipped entries add nothing to the path
                // ids.
                if (!parentHeirarchyObject.getString("id").equals("0")) {
                    nodeIntenObject = new NodeIntenObject();
                    // Only an ord "1" entry sets the product id, which every later entry copies;
                    // entries that come before it get an empty product id.
                    if (parentHeirarchyObject.getString("ord").equals("1")) {
                        prodId = parentHeirarchyObject.getString("id");
                        nodeIntenObject.reqType = CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES;
                    } else if (parentHeirarchyObject.getString("ord").equals("2")) {
                        nodeIntenObject.reqType = CoursePlayerConstants.REQUEST_TYPE_OR_NODE_TYPE_FOR_COURSE;
                    } else {
                        nodeIntenObject.reqType = CoursePlayerConstants.REQUEST_TYPE_OR_NODE_TYPE_FOR_NODE;
                    }
                    nodeIntenObject.LMSProductID = prodId;
                    nodeIntenObject.appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
                    nodeIntenObject.lMSuserId = userInstance.getLMSUserId(ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
                    // The path grows cumulatively, so each entry's nodeId holds every non-zero
                    // ancestor id before its own.
                    nodeIdString += "_" + parentHeirarchyObject.getString("id");
                    recentActivityResourceId += "_" + parentHeirarchyObject.getString("id");
                    nodeIntenObject.nodeId = nodeIdString;
                    nodeIntenObject.nodeDesc = "";
                    nodeIntenObject.nodeName = parentHeirarchyObject.getString("name");
                    nodeIntenObject.rferenceId = "0";
                    nodeIntenObject.userType = userInstance.getUserType();
                    heirarchyList.add(nodeIntenObject);
                }
            }
            // Offline mode drops the last entry, leaving the entry before it at the end for the
            // sibling and metadata requests. On an empty list the removal throws, and the catch
            // returns the empty list.
            if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isOfflineEnabled) {
                heirarchyList.remove(heirarchyList.size() - 1);
            }

        } catch (Exception e) {
            // An exception mid-loop returns the entries built up to that point.
            e.printStackTrace();
        }
        return heirarchyList;
    }

    /**
     * Sends the app code, LMS user id and user type to the recent-activity service and keeps the
     * request text in the callback object. It is called from refreshData directly, or from the
     * delayed task on the UI thread.
     */
    public void createAndSendRecentActivityDetailsRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
            jsonObject.put("appCode", appCode);
            jsonObject.put("userId", userInstance.getLMSUserId(appCode));
            // The user type comes from a fresh User.getActiveUser lookup through getActivity, so
            // the fragment must be attached when this runs.
            jsonObject.put("userType", User.getActiveUser(getActivity().getApplicationContext()).getUserType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONObject callBackObject = new JSONObject();
        try {
            callBackObject.put("jsonRequest", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Constants.isNetworkAvailable(getActivity())) {
            CommonDataService service = new CommonDataService(getActivity(), className, GET_RECENTACTVITY_DETAILS, callBackObject);
            service.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_RECENT_ACTIVITY_DETAILS, jsonObject);
        } else {
            progressView.setVisibility(View.GONE);
            circularProgressionBar.setVisibility(View.GONE);
        }
    }

    /**
     * Joins every id of the hierarchy onto "0", zero ids included, so ids 5, 0, 7 give "0_5_0_7".
     * An entry that fails to read is skipped.
     */
    private String getParentHeirarchyId(JSONArray parentHeirarchyJSONArray, String isFromMyActivity) {
        String nodeIdString = "0";
        for (int i = 0; i < parentHeirarchyJSONArray.length(); i++) {
            try {
                JSONObject parentHeirarchyObject = parentHeirarchyJSONArray.getJSONObject(i);
                nodeIdString += "_" + parentHeirarchyObject.getString("id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nodeIdString;
    }


    /**
     * Moves one level down the map's hierarchy: the id at recentActivityPosition + 1 is looked up
     * among the delivered course elements. A matched resource whose getIDLength is 3 goes through
     * CoursePlayerConstants.compareDate: 0 opens the resource player, -1 shows the start/end date
     * message, and 1 asks before opening it. Any other match is stored in oldCourseElement and its
     * course hierarchy key is recorded. An id of "0" or any exception dismisses the progress
     * dialog.
     */
    private void loadParentHierarchyData(Map<Integer, Hierarchy> mMainParentHierarchyValues, ArrayList<CourseElement> callBackCEData) {
        try {
            // The first value's id becomes the ProductID of the request built below.
            List<Hierarchy> parentHierarchyList = new ArrayList<>(mMainParentHierarchyValues.values());
            int elementPosition = 0;
            String hiearchyId = parentHierarchyList.get(0).id;
            if (callBackCEData != null) {
                // Incremented before use and only when course data arrived, so each delivery
                // advances exactly one level.
                recentActivityPosition = recentActivityPosition + 1;
                List<Hierarchy> hierarchyList = new ArrayList<>(mMainParentHierarchyValues.values());
                String newNodeID = hierarchyList.get(recentActivityPosition).id;
                if (!newNodeID.equals("0")) {
                    for (CourseElement eachCE : callBackCEData) {
                        if (CoursePlayerConstants.getCurrentNodeId(eachCE.node.id).equals(newNodeID)) {
                            if (eachCE.node.hasChild == ENUM_HASCHILD.IS_RESOURCE) {
                                // compareDate is called again in each branch. A result other than
                                // -1, 0 or 1, or another id length, matches no branch, and the
                                // method still returns below.
                                if (CoursePlayerConstants.getIDLength(eachCE.node.id) == 3 && CoursePlayerConstants.compareDate(eachCE.node.startDate, eachCE.node.endDate, ApplicationSettings.getInstance(context).applicationDetailsObj.appCode) == 0) {
                                    ApplicationDialogManager.dismiss();
                                    CoursePlayerConstants.OLD_CLASS = "Book";
                                    final Intent mResourcePlayerIntent = new Intent(context, ResourcePlayerActivity.class);
                                    mResourcePlayerIntent.putExtra("OldClass", "NodeFragment");
                                    // elementPosition counts the non-matching elements before this
                                    // one; a match at the third element gives 2.
                                    mResourcePlayerIntent.putExtra("oldCoursePosition", elementPosition);
                                    // The id comes from oldCourseElement, the element matched on
                                    // an earlier non-resource pass, not from eachCE.
                                    mResourcePlayerIntent.putExtra("id", oldCourseElement.node.id);
                                    startActivityForResult(mResourcePlayerIntent, 1);


                                } else if (CoursePlayerConstants.getIDLength(eachCE.node.id) == 3 && CoursePlayerConstants.compareDate(eachCE.node.startDate, eachCE.node.endDate, ApplicationSettings.getInstance(context).applicationDetailsObj.appCode) == -1) {
                                    ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.course_start_end_date_validation_msg), getResources().getString(R.string.info), getResources().getString(R.string.ok), null, null, null);
                                } else if (CoursePlayerConstants.getIDLength(eachCE.node.id) == 3 && CoursePlayerConstants.compareDate(eachCE.node.startDate, eachCE.node.endDate, ApplicationSettings.getInstance(context).applicationDetailsObj.appCode) == 1) {
                                    // Copied to a final local so the click listener, which runs
                                    // later, receives the position of this match.
                                    final int cursorPosition = elementPosition;
                                    ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.course_end_date_over), getResources().getString(R.string.info), getResources().getString(R.string.Continue), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ApplicationDialogManager.dismiss();
                                            CoursePlayerConstants.OLD_CLASS = "Book";
                                            final Intent mResourcePlayerIntent = new Intent(context, ResourcePlayerActivity.class);
                                            mResourcePlayerIntent.putExtra("OldClass", "NodeFragment");
                                            mResourcePlayerIntent.putExtra("oldCoursePosition", cursorPosition);
                                            mResourcePlayerIntent.putExtra("id", oldCourseElement.node.id);
                                            startActivityForResult(mResourcePlayerIntent, 1);
                                        }
                                    }, getResources().getString(R.string.offlineModeCancel), null);
                                }
                                // A matched resource ends the method whatever the date check
                                // decided.
                                return;
                            }
                            String parentId = eachCE.node.id;
                            // Records the course's hierarchy key under its id and name; the
                            // hierarchy path for its program is read back next.
                            CoursePlayerConstants.setUniqueKeyHiearchy(context, parentId, eachCE.node.name, CoursePlayerConstants.CP_DATA_TYPE.COURSE.getStringVal());
                            String programCode = CoursePlayerConstants.getProgramId(parentId);
                            String heirarchyIdNodeList = CoursePlayerConstants.getHiearchyPath(context, programCode, CoursePlayerConstants.CP_DATA_TYPE.COURSE.getStringVal()).toString();
                            Log.i("", heirarchyIdNodeList);
                            // Remembered for a later call, whose resource match passes this
                            // element's id to the player.
                            oldCourseElement = eachCE;
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("appCode", ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
                            jsonObject.put("userID", userInstance.getUserId());
                            jsonObject.put("nodeId", newNodeID);
                            jsonObject.put("userType", userInstance.getUserType());
                            jsonObject.put("LMSuserID", eachCE.node.LMSuserID);
                            jsonObject.put("ReqType", eachCE.node.nodeType);
                            jsonObject.put("ProductID", hiearchyId);


                            List<CourseElement> chapterMainList = new ArrayList<>();
                            chapterMainList.add(eachCE);

                            Map<String, Object> serviceParams = new HashMap<>();
                            serviceParams.put("parentId", eachCE.node.id);
                            serviceParams.put("LMSUserID", eachCE.node.LMSuserID);
                            serviceParams.put("LMSProductID", hiearchyId);
                            serviceParams.put("jsonRequest", jsonObject.toString());


                            if (!Constants.isNetworkAvailable(getActivity())) {
                                Constants.showNoNetworkAvailableMessage(context);
                            }
                            // Stops at the first match, so elementPosition is not advanced for the
                            // matching element.
                            break;
                        }
                        elementPosition++;
                    }
                } else {
                    ApplicationDialogManager.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApplicationDialogManager.dismiss();
        }
    }

    /**
     * Puts the tile in its empty state: tap disabled, content hidden, spinner hidden, message
     * shown.
     */
    private void showNoData() {
        ConstraintLayout mainLayout = (ConstraintLayout) getView().findViewById(R.id.recentAcitivityConstraintLayout);
        mainLayout.setEnabled(false);
        recentActivityContainer.setVisibility(View.GONE);
        noDataTextView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        circularProgressionBar.setVisibility(View.GONE);
    }

    /**
     * Enables the tap and shows the content. The spinner is left as it is, and the caller hides it
     * when no further step follows.
     */
    private void showData() {
        ConstraintLayout mainLayout = (ConstraintLayout) getView().findViewById(R.id.recentAcitivityConstraintLayout);
        mainLayout.setEnabled(true);
        recentActivityContainer.setVisibility(View.VISIBLE);
        noDataTextView.setVisibility(View.GONE);
    }


    /**
     * Every web response for this class arrives here. "parcelType" names the extra that holds the
     * response text. That text may instead be the "serviceError" or "networkError" marker, which
     * leads to the no-data state, except for the sibling request of a tile tap: that one only
     * closes the tap's dialog and says there is no data. Missing extras throw, and the outer
     * catch dismisses the dialog.
     */
    @Override
    public void onBroadcastReceived(Intent intent) {
        // A null intent is ignored.
        if (intent == null) {
            return;
        }

        try {
            String key = intent.getExtras().getString("parcelType", "");
            String str = "";
            try {
                // A failure reading the response leaves str empty, so no marker matches and the
                // key's own case handles the input.
                str = intent.getExtras().getString(key, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For a tap's sibling request the tile already shows data, so the failure goes to a
            // dialog and the tile is left as it is.
            if (key.equals(DOWNLOAD_SIBLING_RESOURCES_DETAILS) && (str.equals("serviceError") || str.equals("networkError"))) {
                ApplicationDialogManager.dismiss();
                ProfileConstants.myLearnDialogWithMessage(getActivity(), context.getString(R.string.noData), context.getString(R.string.info), context.getString(R.string.ok), null, null, null);
                return;
            } else if (str.equals("serviceError")) {
                showNoData();
                return;
            } else if (str.equals("networkError")) {
                showNoData();
                return;
            }
            switch (key) {
                case GET_RECENTACTVITY_DETAILS:
                    try {
                        String response = intent.getExtras().getString(key, "");
                        JSONObject jsonObject = new JSONObject(response);
                        // Only "S001" counts as success; any other status empties the tile.
                        if (jsonObject.getString("statusCode").equals("S001")) {
                            recentActvitiesJSONArray = jsonObject.getJSONArray("RecentActivities");
                            if (recentActvitiesJSONArray.length() > 0) {
                                showData();
                                bindDataToUI(recentActvitiesJSONArray);
                                // In offline mode heirarchyList is built here, ahead of any tap,
                                // and the database chain starts with the metadata status check.
                                // When entry 0's id is numeric 0, the tap opens the detail page
                                // instead, so the chain is skipped and the spinner is hidden at
                                // once.
                                if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isOfflineEnabled) {
                                    JSONObject eachObject = recentActvitiesJSONArray.getJSONObject(0);
                                    JSONArray parentHeirarchyJSONArray = eachObject.getJSONArray("parentHierarchy");
                                    heirarchyList = parseAndCreateHeirarchyList(parentHeirarchyJSONArray);
                                    if (!eachObject.get("id").equals(0)) {
                                        checkOfflineMetaDataStatus();
                                    } else {
                                        progressView.setVisibility(View.GONE);
                                        circularProgressionBar.setVisibility(View.GONE);
                                    }
                                } else {
                                    progressView.setVisibility(View.GONE);
                                    circularProgressionBar.setVisibility(View.GONE);
                                }
                            } else {
                                showNoData();
                            }
                        } else {
                            Constants.printLine(TAG, "WebService Error");
                            showNoData();
                        }
                    } catch (Exception e) {
                        // A parse failure only hides the spinner; the tile keeps whatever it
                        // showed before.
                        Constants.printLine(TAG, "WebService Exception");
                        e.printStackTrace();
                        progressView.setVisibility(View.GONE);
                        circularProgressionBar.setVisibility(View.GONE);
                    }
                    break;
                // Passes the delivered children and the field map to loadParentHierarchyData,
                // which advances recentActivityPosition.
                case GET_RECENT_ACTIVITY_DATA_ACTION:
                    mainCourseElementCallBackData = intent.getExtras().getParcelable("mainCatalogElement");

                    ArrayList<CourseElement> callBackCEData = intent.getExtras().getParcelableArrayList("getCourseElementByParentId");
                    ArrayList<CourseElement> callBackData = intent.getExtras().getParcelableArrayList("callBackData");
                    loadParentHierarchyData(mainParentHierarchyValues, callBackCEData);
                    break;
                // Parses the metadata response together with the callback written by
                // createAndSendOfflineDownloadMetadataRequest. On success with rows, the rows and
                // the hierarchy are stored through the "insertOfflineMetaData" operation, whose
                // callback continues with the preference step. Every other outcome hides the
                // spinner.
                case DOWNLOAD_PACKAGE_METADATA:
                    final String responseDownloadMetaData = intent.getExtras().getString(key);
                    try {
                        final JSONObject jsonResponse = new JSONObject(responseDownloadMetaData);
                        OfflineDownloadManager offlineDownloadManager = new OfflineDownloadManager();
                        final String callBackObjectString = intent.getExtras().getString("callBackData");
                        final JSONObject jsonCallBackObject = new JSONObject(callBackObjectString);
                        final JSONArray hierarchyArray = jsonCallBackObject.getJSONArray("hiearchy");
                        final String onlineHierarchyId = jsonCallBackObject.getString("onlineHiearchyId");
                        final JSONObject jsonRequestObj = jsonCallBackObject.getJSONObject("request");
                        // A missing statusCode defaults to "success", which is not "S001", so such
                        // a response stores nothing and only hides the spinner.
                        String status = jsonResponse.optString("statusCode", "success");
                        if (status.equals("S001")) {
                            JSONArray metaDataJSONArray = jsonResponse.getJSONArray("response");
                            if (metaDataJSONArray.length() > 0) {
                                // This "userId" is the LMS user id the request was built with.
                                String userId = jsonRequestObj.getString("userId");
                                String appCode = jsonRequestObj.getString("appCode");
                                String requestType = jsonCallBackObject.getString("requestType");
                                String parentId = "";
                                // Classroom packages are stored under the parent of the sent
                                // hierarchy id and online packages under the id itself; any other
                                // type leaves parentId empty.
                                if (requestType.equals(CoursePlayerConstants.CLASS_ROOM_TRAINING_PACKAGE_DOWNLOAD)) {
                                    parentId = CoursePlayerConstants.getParentId(onlineHierarchyId);
                                } else if (requestType.equals(CoursePlayerConstants.ONLINE_TRAINING_PACKAGE_DOWNLOAD)) {
                                    parentId = onlineHierarchyId;
                                }
                                offlineResourceEntityList = offlineDownloadManager.parseOfflineResourceEntity(metaDataJSONArray, userId, parentId, appCode, context);
                                List<DatabaseAssetSummaryEntity> assetSummaryEntities = offlineDownloadManager.parsehiearchyEntity(hierarchyArray, appCode, userId, parentId);

                                // Registered before the insert so its completion reaches
                                // onDataBaseBroadcastReceived.
                                registerBroadcastReceiverForDownloadDatabase();
                                DatabaseOperationsEntity databaseOperationsEntity = new DatabaseOperationsEntity();
                                databaseOperationsEntity.onlineHiearchyId = onlineHierarchyId;
                                databaseOperationsEntity.offlineResourceEntity = offlineResourceEntityList;
                                databaseOperationsEntity.assetSummaryEntity = assetSummaryEntities;
                                DatabaseAsyncOperation databaseAsyncOperation = new DatabaseAsyncOperation(context, databaseOperationsEntity, databaseClassName, "insertOfflineMetaData");
                                databaseAsyncOperation.execute();
                            } else {
                                progressView.setVisibility(View.GONE);
                                circularProgressionBar.setVisibility(View.GONE);
                            }
                        } else {
                            progressView.setVisibility(View.GONE);
                            circularProgressionBar.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressView.setVisibility(View.GONE);
                        circularProgressionBar.setVisibility(View.GONE);
                    }

                    break;
                // Parses the program nodes returned for the preference request and takes the
                // preferences of the node whose current id equals selectedCourseId. The last
                // matching node that has preferences wins. A match without preferences still
                // leaves an empty Preferances, so the database callbacks do not send the request
                // again. Every path hides the spinner.
                case DOWNLOAD_GET_APPLICATION_PREFERENCE_DETAILS:
                    final String responseString = intent.getExtras().getString(key, "");
                    try {
                        final JSONObject jsonObject = new JSONObject(responseString);
                        String statusCode = jsonObject.getString("statusCode");
                        if (statusCode.equals("S001")) {
                            final JSONArray nodesJSONArray = jsonObject.getJSONArray("nodes");
                            JSONObject currentNode = jsonObject.getJSONObject("currentNode");
                            int currentPosition = heirarchyList.size();
                            if (nodesJSONArray.length() > 0) {
                                NodeIntenObject nodeIntenObject = heirarchyList.get(currentPosition - 1);
                                // parse the returned nodes
                                ParseIngResponseObject parseIngResponseObj = new ParseIngResponseObject();
                                parseIngResponseObj.dataNodesArray = nodesJSONArray;
                                // Parsing uses the last heirarchyList entry's ids as the parent
                                // context.
                                parseIngResponseObj.parentId = nodeIntenObject.nodeId;
                                parseIngResponseObj.LMSuserID = nodeIntenObject.lMSuserId;
                                parseIngResponseObj.LMSProductID = nodeIntenObject.LMSProductID;
                                parseIngResponseObj.appCode = nodeIntenObject.appCode;
                                parseIngResponseObj.referenceId = nodeIntenObject.rferenceId;
                                parseIngResponseObj.dataNodesArray = nodesJSONArray;
                                List<CourseElement> elementList = new ArrayList<>();
                                ProgramEntityParsing childEntityParsing = new ProgramEntityParsing(getActivity());
                                elementList = childEntityParsing.parseProgramResponse(parseIngResponseObj);
                                if (elementList.size() > 0) {
                                    for (CourseElement e : elementList) {
                                        if (e != null && e.node != null && CoursePlayerConstants.getCurrentNodeId(e.node.id).equalsIgnoreCase(selectedCourseId)) {
                                            if (coursePreferences == null) {
                                                coursePreferences = new Preferances();
                                            }
                                            if (e.node.preferances != null) {
                                                coursePreferences = e.node.preferances;
                                            }
                                        }
                                    }
                                    progressView.setVisibility(View.GONE);
                                    circularProgressionBar.setVisibility(View.GONE);
                                } else {
                                    progressView.setVisibility(View.GONE);
                                    circularProgressionBar.setVisibility(View.GONE);
                                }

                            } else {
                                progressView.setVisibility(View.GONE);
                                circularProgressionBar.setVisibility(View.GONE);
                            }

                        } else {
                            progressView.setVisibility(View.GONE);
                            circularProgressionBar.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        progressView.setVisibility(View.GONE);
                        circularProgressionBar.setVisibility(View.GONE);
                    }
                    break;
                // Parses the children of the tap's hierarchy entry, keeps resource nodes only, and
                // finds the recent resource's index among them. In offline mode that index and the
                // resource id go to the "checkdataExists" database operation. No children, or no
                // resources among them, close the dialog with a no-data message.
                case DOWNLOAD_SIBLING_RESOURCES_DETAILS:
                    try {
                        String responseSiblings = intent.getExtras().getString(key, "");
                        JSONObject jsonSiblings = new JSONObject(responseSiblings);
                        String responseCallBackObj = intent.getExtras().getString("callBackData");
                        JSONObject callBackObj = new JSONObject(responseCallBackObj);
                        // Read from the callback rather than the field, so it is the id that was
                        // current when the request was sent.
                        String recentActivityResourceId = callBackObj.getString("recentActivityResourceId");
                        String lmsUserId = callBackObj.getString("LmsUserId");
                        if (jsonSiblings.getString("statusCode").equals("S001")) {
                            JSONArray responseSiblingArray = jsonSiblings.getJSONArray("nodes");
                            int currentPosition = heirarchyList.size();
                            if (responseSiblingArray.length() > 0) {
                                NodeIntenObject nodeIntenObject = heirarchyList.get(currentPosition - 1);
                                // parse the returned nodes
                                ParseIngResponseObject parseIngResponseObj = new ParseIngResponseObject();
                                parseIngResponseObj.dataNodesArray = responseSiblingArray;
                                parseIngResponseObj.parentId = nodeIntenObject.nodeId;
                                parseIngResponseObj.LMSuserID = nodeIntenObject.lMSuserId;
                                parseIngResponseObj.LMSProductID = nodeIntenObject.LMSProductID;
                                parseIngResponseObj.appCode = nodeIntenObject.appCode;
                                parseIngResponseObj.referenceId = nodeIntenObject.rferenceId;
                                parseIngResponseObj.dataNodesArray = responseSiblingArray;
                                siblingResourcesArrayList = new ArrayList<>();
                                ProgramEntityParsing childEntityParsing = new ProgramEntityParsing(context);
                                siblingResourcesArrayList = (ArrayList<CourseElement>) childEntityParsing.parseProgramResponse(parseIngResponseObj);

                                ArrayList<CourseElement> filteredCE = new ArrayList<>();
                                for (CourseElement e : siblingResourcesArrayList) {
                                    // Elements without a node, or whose node is not a resource,
                                    // are dropped; a completion of exactly 100.0 is marked
                                    // complete.
                                    if (e.node != null && e.node.hasChild.equals(ENUM_HASCHILD.IS_RESOURCE)) {
                                        if (e.node.nodeCompletionPercentage == 100.0) {
                                            e.node.isComplete = true;
                                        }
                                        filteredCE.add(e);
                                    }
                                }
                                siblingResourcesArrayList = filteredCE;
                                if (siblingResourcesArrayList.size() > 0) {
                                    // The last match wins and no match leaves 0. Resource ids
                                    // "0_5_7_8" and "0_5_7_9" with the recent id "0_5_7_9" give 1.
                                    int recentActivityPosition = 0;
                                    for (int i = 0; i < filteredCE.size(); i++) {
                                        if (recentActivityResourceId.equals(filteredCE.get(i).node.id)) {
                                            recentActivityPosition = i;
                                        }
                                    }
                                    if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isOfflineEnabled) {
                                        DatabaseOperationsEntity databaseOperationsEntity = new DatabaseOperationsEntity();
                                        DatabaseOfflineResourceEntity databaseOfflineResourceEntity = new DatabaseOfflineResourceEntity();
                                        // This position indexes siblingResourcesArrayList when the
                                        // "checkdataExists" result comes back.
                                        databaseOperationsEntity.position = recentActivityPosition;
                                        databaseOfflineResourceEntity.id = recentActivityResourceId;
                                        databaseOfflineResourceEntity.lmsUserId = lmsUserId;
                                        List<DatabaseOfflineResourceEntity> offlineResourceEntities = new ArrayList<>();
                                        offlineResourceEntities.add(databaseOfflineResourceEntity);
                                        databaseOperationsEntity.offlineResourceEntity = offlineResourceEntities;
                                        registerBroadcastReceiverForDownloadDatabase();
                                        DatabaseAsyncOperation databaseAsyncOperation = new DatabaseAsyncOperation(context, databaseOperationsEntity, databaseClassName, "checkdataExists");
                                        databaseAsyncOperation.execute();
                                    }
                                } else {
                                    // An empty resource list closes the tap's dialog and reports
                                    // that there is no data.
                                    ApplicationDialogManager.dismiss();
                                    ProfileConstants.myLearnDialogWithMessage(getActivity(), context.getString(R.string.noData), context.getString(R.string.info), context.getString(R.string.ok), null, null, null);

                                }

                            } else {
                                ApplicationDialogManager.dismiss();
                                ProfileConstants.myLearnDialogWithMessage(getActivity(), context.getString(R.string.noData), context.getString(R.string.info), context.getString(R.string.ok), null, null, null);

                            }

                        } else {
                            ApplicationDialogManager.dismiss();
                            ProfileConstants.myLearnDialogWithMessage(getActivity(), context.getString(R.string.noData), context.getString(R.string.info), context.getString(R.string.ok), null, null, null);

                        }
                    } catch (Exception e) {
                        // A parse failure or a missing callback field shows the no-data message.
                        e.printStackTrace();
                        ProfileConstants.myLearnDialogWithMessage(getActivity(), context.getString(R.string.noData), context.getString(R.string.info), context.getString(R.string.ok), null, null, null);
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            // A missing "parcelType" or other failure outside the cases dismisses the progress
            // dialog.
            e.printStackTrace();
            ApplicationDialogManager.dismiss();
        }
    }

    /**
     * Acts only in offline mode: it sets databaseClassName and registers a new receiver on it.
     * Callers register right before each DatabaseAsyncOperation, and onDataBaseBroadcastReceived
     * unregisters on the result, so each registration serves one database round trip.
     */
    private void registerBroadcastReceiverForDownloadDatabase() {
        if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isOfflineEnabled) {
            databaseClassName = className + "dbRecentActivity";
            databaseBroadcastReceiver = new DatabaseBroadcastReceiver(this);
            Constants.registerAppReceiver(context, databaseBroadcastReceiver, new IntentFilter(databaseClassName));
        }
    }

    /**
     * The null check covers a tile that never registered; the catch covers a receiver that is
     * already unregistered.
     */
    private void unRegisterBroadcastReceiverForDownloadDatabase() {
        try {
            if (databaseBroadcastReceiver != null) {
                context.unregisterReceiver(databaseBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the database whether offline metadata exists for the current package. More than three
     * hierarchy entries mean a classroom package, keyed by getParentId of the last entry's node
     * id; otherwise an online package is keyed by that node id. The key is also kept in
     * onlineHiearchyId for getSiblingResource.
     */
    private void checkOfflineMetaDataStatus() {
        try {
            DatabaseOperationsEntity databaseOperationsEntity = new DatabaseOperationsEntity();
            databaseOperationsEntity.lmsUserId = heirarchyList.get(heirarchyList.size() - 1).lMSuserId;
            String requestType = "";
            // Four entries left after the offline trim select the classroom type, and three select
            // the online type.
            if (heirarchyList.size() > 3) {
                requestType = CoursePlayerConstants.CLASS_ROOM_TRAINING_PACKAGE_DOWNLOAD;
            } else {
                requestType = CoursePlayerConstants.ONLINE_TRAINING_PACKAGE_DOWNLOAD;
            }
            if (requestType.equals(CoursePlayerConstants.CLASS_ROOM_TRAINING_PACKAGE_DOWNLOAD)) {
                databaseOperationsEntity.onlineHiearchyId = CoursePlayerConstants.getParentId(heirarchyList.get(heirarchyList.size() - 1).nodeId);
                onlineHiearchyId = CoursePlayerConstants.getParentId(heirarchyList.get(heirarchyList.size() - 1).nodeId);
            } else if (requestType.equals(CoursePlayerConstants.ONLINE_TRAINING_PACKAGE_DOWNLOAD)) {
                databaseOperationsEntity.onlineHiearchyId = heirarchyList.get(heirarchyList.size() - 1).nodeId;
                onlineHiearchyId = heirarchyList.get(heirarchyList.size() - 1).nodeId;
            }
            registerBroadcastReceiverForDownloadDatabase();
            DatabaseAsyncOperation databaseAsyncOperation = new DatabaseAsyncOperation(context, databaseOperationsEntity, databaseClassName, "get_offline_resources_metadata_exists_status");
            databaseAsyncOperation.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the metadata request for the last hierarchy entry, plus a callback holding that
     * request, the hierarchy as order/name/id objects, the joined id path and the package type,
     * all of which the DOWNLOAD_PACKAGE_METADATA case reads back. It uses the same more-than-three
     * rule as checkOfflineMetaDataStatus.
     */
    private void createAndSendOfflineDownloadMetadataRequest() {
        try {
            NodeIntenObject nodeIntenObject = heirarchyList.get(heirarchyList.size() - 1);
            String requestType = "";
            if (heirarchyList.size() > 3) {
                requestType = CoursePlayerConstants.CLASS_ROOM_TRAINING_PACKAGE_DOWNLOAD;
            } else {
                requestType = CoursePlayerConstants.ONLINE_TRAINING_PACKAGE_DOWNLOAD;
            }
            final JSONObject requestJson = new JSONObject();
            requestJson.put("appCode", heirarchyList.get(heirarchyList.size() - 1).appCode);
            requestJson.put("userId", nodeIntenObject.lMSuserId);
            requestJson.put("productId", nodeIntenObject.LMSProductID);
            // One specific app code takes the subject id from the node path; every other app code
            // takes the course id.
            if (heirarchyList.get(heirarchyList.size() - 1).appCode.equals("VOCATIONAL-JETKING")) {
                requestJson.put("subjectId", CoursePlayerConstants.getSubjectId(nodeIntenObject.nodeId));
            } else {
                requestJson.put("subjectId", CoursePlayerConstants.getCourseId(nodeIntenObject.nodeId));
            }

            requestJson.put("courseUserId", 0);
            final JSONArray hiearchyArray = new JSONArray();
            // A local, not the field. It starts at "0" and collects each entry's current id, so if
            // getCurrentNodeId yields 5, 7 and 9 the result is "0_5_7_9".
            String onlineHiearchyId = "0";
            for (int i = 0; i < heirarchyList.size(); i++) {
                NodeIntenObject node = heirarchyList.get(i);
                JSONObject jsonHiearchy = new JSONObject();
                // order is the entry's index in heirarchyList, starting at 0.
                jsonHiearchy.put("order", i);
                jsonHiearchy.put("name", node.nodeName);
                jsonHiearchy.put("id", CoursePlayerConstants.getCurrentNodeId(node.nodeId));
                onlineHiearchyId += "_" + CoursePlayerConstants.getCurrentNodeId(node.nodeId);
                hiearchyArray.put(jsonHiearchy);
            }


            JSONObject callBackObject = new JSONObject();
            callBackObject.put("request", requestJson);
            callBackObject.put("hiearchy", hiearchyArray);
            callBackObject.put("onlineHiearchyId", onlineHiearchyId);
            callBackObject.put("requestType", requestType);
            CommonDataService metaDataService = new CommonDataService(context, className, DOWNLOAD_PACKAGE_METADATA, callBackObject);
            metaDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_OFFLINE_META_DATA, requestJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the program details of the first hierarchy entry and records the second entry's
     * current id as selectedCourseId for the response, so heirarchyList needs at least two
     * entries. No callback object is passed.
     */
    private void createAndSendApplicationPreferenceResourcesRequest() {
        NodeIntenObject nodeIntenObject = heirarchyList.get(0);
        selectedCourseId = CoursePlayerConstants.getCurrentNodeId(heirarchyList.get(1).nodeId);
        JSONObject jsonSendingObject = new JSONObject();
        try {
            jsonSendingObject.put("appCode", nodeIntenObject.appCode);
            jsonSendingObject.put("userID", userInstance.getUserId());
            if (nodeIntenObject.reqType.equalsIgnoreCase(CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES)) {
                jsonSendingObject.put("nodeId", nodeIntenObject.LMSProductID);
            } else {
                jsonSendingObject.put("nodeId", CoursePlayerConstants.getCurrentNodeId(nodeIntenObject.nodeId));
            }
            jsonSendingObject.put("userType", userInstance.getUserType());
            jsonSendingObject.put("LMSuserID", nodeIntenObject.lMSuserId);
            jsonSendingObject.put("ReqType", nodeIntenObject.reqType);
            jsonSendingObject.put("ProductID", nodeIntenObject.LMSProductID);
            jsonSendingObject.put("ReferenceID", nodeIntenObject.rferenceId);
            CommonDataService commonDataServiceLms = new CommonDataService(getActivity(), className, DOWNLOAD_GET_APPLICATION_PREFERENCE_DETAILS, null);
            commonDataServiceLms.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_PROGRAM_DETAILS_LMS, jsonSendingObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles each database result by its "operationType". The receiver is unregistered first, so
     * any case that queues another operation registers again before executing it. The cases follow
     * the chain: metadata status, insert, sibling lookup, resource check and asset id lookup.
     */
    @Override
    public void onDataBaseBroadcastReceived(Intent intent) {
        unRegisterBroadcastReceiverForDownloadDatabase();
        try {
            String operationType = intent.getExtras().getString("operationType");
            switch (operationType) {
                // Existing metadata goes straight to the preference step, which is skipped when
                // preferences are already known; missing metadata triggers the download request.
                case "get_offline_resources_metadata_exists_status":
                    boolean status = intent.getExtras().getBoolean("ExistStatus", false);
                    if (status) {
                        if (coursePreferences == null) {
                            createAndSendApplicationPreferenceResourcesRequest();
                        } else {
                            progressView.setVisibility(View.GONE);
                            circularProgressionBar.setVisibility(View.GONE);
                        }

                    } else {
                        try {
                            createAndSendOfflineDownloadMetadataRequest();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // After the insert the chain joins the same preference step.
                case "insertOfflineMetaData":
                    if (coursePreferences == null) {
                        createAndSendApplicationPreferenceResourcesRequest();
                    } else {
                        progressView.setVisibility(View.GONE);
                        circularProgressionBar.setVisibility(View.GONE);
                    }
                    break;
                // Builds course elements from the stored sibling rows and starts ScoPlayer at the
                // row whose id equals recentActivityResourceId. scoPosition stays -1 when no row
                // matches, and an empty result starts nothing.
                case "getRecentActivitySiblingResource":
                    try {
                        List<OfflineResourceEntity> offlineResourceEntityList = intent.getExtras().getParcelableArrayList("result");
                        String callBackObj = intent.getExtras().getString("call_back_obj");
                        if (offlineResourceEntityList.size() > 0) {
                            ArrayList<CourseElement> courseElements = new ArrayList<>();
                            ScoPlayerInput scoPlayerInput = new ScoPlayerInput();
                            int scoPosition = -1;
                            for (int i = 0; i < offlineResourceEntityList.size(); i++) {
                                CourseElement courseElement = new CourseElement();
                                Node node = new Node();
                                node.applicationCode = offlineResourceEntityList.get(i).appCode;
                                node.LMSuserID = offlineResourceEntityList.get(i).lmsUserId;
                                // The node id joins the row's hierarchy id onto its online id, so
                                // "0_5_7" and "9" give "0_5_7_9".
                                node.id = offlineResourceEntityList.get(i).onlineHiearchyId + "_" + offlineResourceEntityList.get(i).hiearchyId;
                                node.parentId = offlineResourceEntityList.get(i).parentId;
                                node.csAssetId = offlineResourceEntityList.get(i).CSAssetId;
                                node.courseAssetId = offlineResourceEntityList.get(i).courseAssetId;
                                node.assetLink = offlineResourceEntityList.get(i).assetPath;
                                node.packagePath = offlineResourceEntityList.get(i).packagePath;
                                node.name = offlineResourceEntityList.get(i).assetName;
                                node.sessionCourseId = offlineResourceEntityList.get(i).sessionCourseId;
                                node.packageID = offlineResourceEntityList.get(i).packageId;
                                node.isDownloaded = offlineResourceEntityList.get(i).isDownloaded;
                                node.courseUserId = offlineResourceEntityList.get(i).courseUserId;
                                node.isComplete = offlineResourceEntityList.get(i).isComplete;
                                node.referenceId = offlineResourceEntityList.get(i).courseUserId;
                                node.parentId = offlineResourceEntityList.get(i).parentId;
                                node.endDate = offlineResourceEntityList.get(i).endDate;
                                node.startDate = offlineResourceEntityList.get(i).startDate;
                                courseElement.node = node;
                                courseElements.add(courseElement);
                                if (recentActivityResourceId.equals(offlineResourceEntityList.get(i).id)) {
                                    scoPosition = i;
                                    String assetPath = offlineResourceEntityList.get(i).assetPath;
                                    // A downloaded asset plays from its stored path; otherwise the
                                    // path goes through concatinateRootrepositoryURL.
                                    if (offlineResourceEntityList.get(i).isDownloaded == CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOADED.getValue()) {
                                        scoPlayerInput.assetPath = assetPath;
                                    } else {
                                        scoPlayerInput.assetPath = CoursePlayerConstants.concatinateRootrepositoryURL(assetPath);
                                    }
                                    scoPlayerInput.packagePath = offlineResourceEntityList.get(i).packagePath;
                                    scoPlayerInput.isDownloaded = offlineResourceEntityList.get(i).isDownloaded;
                                    scoPlayerInput.downloadMappingId = offlineResourceEntityList.get(i).downloadMappingId;
                                    scoPlayerInput.appCode = offlineResourceEntityList.get(i).appCode;
                                    scoPlayerInput.courseAssetId = offlineResourceEntityList.get(i).courseAssetId;
                                    scoPlayerInput.CSAssetID = offlineResourceEntityList.get(i).CSAssetId;
                                    scoPlayerInput.userId = offlineResourceEntityList.get(i).lmsUserId;
                                    scoPlayerInput.onlineHiearchyId = offlineResourceEntityList.get(i).onlineHiearchyId;
                                    scoPlayerInput.productID = CoursePlayerConstants.getProgramId(offlineResourceEntityList.get(i).onlineHiearchyId);
                                    scoPlayerInput.courseId = CoursePlayerConstants.getCurrentNodeId(offlineResourceEntityList.get(i).onlineHiearchyId);
                                    scoPlayerInput.batchID = offlineResourceEntityList.get(i).batchId;
                                    scoPlayerInput.packageId = offlineResourceEntityList.get(i).packageId;
                                    scoPlayerInput.sessionCourseId = offlineResourceEntityList.get(i).sessionCourseId;
                                    scoPlayerInput.courseUserId = offlineResourceEntityList.get(i).courseUserId;
                                    scoPlayerInput.isFromOfflineList = false;
                                }
                            }
                            Intent scoPlayerIntent = new Intent(context, ScoPlayer.class);
                            scoPlayerInput.selectedIndex = scoPosition;
                            scoPlayerInput.courseElementList = courseElements;
                            scoPlayerIntent.putExtra("CoursePeferances", coursePreferences);
                            scoPlayerIntent.putExtra("input", scoPlayerInput);
                            scoPlayerIntent.putExtra("isFromDashboard", true);
                            scoPlayerIntent.putExtra("NodeObjects", heirarchyList);
                            context.startActivity(scoPlayerIntent);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Checks the stored row of the recent resource. An empty asset path, or no stored
                // data, shows a no-data message, and an asset that is not downloaded shows the
                // network message when there is no network. Otherwise the player input is built
                // over the filtered sibling list, and the asset id is requested through
                // "getCsAssetId".
                case "checkdataExists":
                    boolean dataExists = intent.getExtras().getBoolean("dataExistsStatus");
                    // The index of the recent resource in siblingResourcesArrayList; it is later
                    // rewritten to that resource's index in filteredList.
                    int recentActivityPostion = intent.getExtras().getInt("position");
                    List<OfflineResourceEntity> offlineResourceEntities = intent.getExtras().getParcelableArrayList("result");
                    if (dataExists) {
                        int clickedResourcePostion = 0;
                        // A true status needs at least one row, since only row 0 is read.
                        OfflineResourceEntity offlineResourceEntity = offlineResourceEntities.get(0);
                        String assetPath = offlineResourceEntity.assetPath;
                        if (!assetPath.isEmpty()) {
                            DatabaseOperationsEntity dbOperationsEntity = new DatabaseOperationsEntity();
                            ScoPlayerInput scoPlayerInput = new ScoPlayerInput();
                            scoPlayerInput.isDownloaded = offlineResourceEntity.isDownloaded;
                            if (scoPlayerInput.isDownloaded != CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOADED.getValue() && !Constants.isNetworkAvailable(context)) {
                                Constants.showNoNetworkAvailableMessage(context);
                                return;
                            }
                            if (offlineResourceEntity.isDownloaded == CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOADED.getValue()) {
                                scoPlayerInput.assetPath = assetPath;
                            } else {
                                scoPlayerInput.assetPath = CoursePlayerConstants.concatinateRootrepositoryURL(assetPath);
                            }
                            // Spaces are percent-encoded on either path.
                            scoPlayerInput.assetPath = scoPlayerInput.assetPath.replaceAll(" ", "%20");
                            NodeIntenObject nodeIntenObject = heirarchyList.get(heirarchyList.size() - 1);
                            ArrayList<CourseElement> filteredList = new ArrayList<>();
                            for (CourseElement courseElement : siblingResourcesArrayList) {
                                // Supplementary resources and reference material are left out of
                                // the player's list, except the recent resource itself, so the
                                // position is recomputed within filteredList. With siblings
                                // [A (Supplementary-Resource), B, C] and position 2, C sits at
                                // index 1 of filteredList.
                                if (!courseElement.node.rowType.equals("Supplementary-Resource") && !courseElement.node.rowType.equals("Reference-Material")
                                        || courseElement.equals(siblingResourcesArrayList.get(recentActivityPostion))) {
                                    filteredList.add(courseElement);
                                }
                            }
                            // The filter above keeps the element at recentActivityPostion, so this
                            // loop reaches it and breaks. [A, B (Reference-Material), C, D] with
                            // position 3 gives filteredList [A, C, D] and index 2.
                            for (CourseElement courseElement : filteredList) {
                                if (!courseElement.equals(siblingResourcesArrayList.get(recentActivityPostion))) {
                                    clickedResourcePostion++;
                                } else {
                                    recentActivityPostion = clickedResourcePostion;
                                    break;
                                }
                            }
                            // Elements at exactly 100.0 percent are marked complete before they
                            // reach the player.
                            for (CourseElement e : filteredList) {
                                if (e.node.nodeCompletionPercentage == 100.0) {
                                    e.node.isComplete = true;
                                }
                            }
                            scoPlayerInput.isFromOfflineList = false;
                            scoPlayerInput.isDownloaded = offlineResourceEntity.isDownloaded;
                            scoPlayerInput.selectedIndex = recentActivityPostion;
                            scoPlayerInput.packagePath = offlineResourceEntity.packagePath;
                            scoPlayerInput.appCode = offlineResourceEntity.appCode;
                            scoPlayerInput.courseAssetId = offlineResourceEntity.courseAssetId;
                            scoPlayerInput.CSAssetID = offlineResourceEntity.CSAssetId;
                            scoPlayerInput.userId = offlineResourceEntity.lmsUserId;
                            // The product id comes from the last hierarchy entry, not from the
                            // stored row.
                            scoPlayerInput.productID = nodeIntenObject.LMSProductID;
                            scoPlayerInput.onlineHiearchyId = offlineResourceEntity.onlineHiearchyId;
                            scoPlayerInput.isFromOfflineList = false;
                            scoPlayerInput.courseId = CoursePlayerConstants.getCurrentNodeId(offlineResourceEntity.onlineHiearchyId);
                            scoPlayerInput.courseElementList = filteredList;
                            scoPlayerInput.batchID = offlineResourceEntity.batchId;
                            scoPlayerInput.packageId = offlineResourceEntity.packageId;
                            scoPlayerInput.sessionCourseId = offlineResourceEntity.sessionCourseId;
                            scoPlayerInput.courseUserId = offlineResourceEntity.courseUserId;
                            // Registered again because this callback unregistered the receiver on
                            // entry.
                            registerBroadcastReceiverForDownloadDatabase();
                            dbOperationsEntity.scoPlayerInput = scoPlayerInput;
                            DatabaseAsyncOperation databaseAsyncOperation = new DatabaseAsyncOperation(context, dbOperationsEntity,
                                    databaseClassName, "getCsAssetId", "");
                            databaseAsyncOperation.execute();
                        } else {
                            ApplicationDialogManager.dismiss();
                            ProfileConstants.myLearnDialogWithMessage(getActivity(), context.getString(R.string.noData), context.getString(R.string.info), context.getString(R.string.ok), null, null, null);
                        }

                    } else {
                        // No stored data uses the server-error title instead of the info title.
                        ApplicationDialogManager.dismiss();
                        ProfileConstants.myLearnDialogWithMessage(getActivity(), context.getString(R.string.noData), context.getString(R.string.server_error_header), context.getString(R.string.ok), null, null, null);
                    }
                    break;
                // Final step: the returned input gets the package, session-course and course-user
                // ids of the element at selectedIndex. ScoPlayer then starts if the asset is
                // downloaded or a network is available.
                case "getCsAssetId":
                    ApplicationDialogManager.dismiss();
                    try {
                        ScoPlayerInput scoPlayerInput = intent.getExtras().getParcelable("result");
                        // selectedIndex must fall inside courseElementList; the index recomputed
                        // in the "checkdataExists" case points into filteredList, which is that
                        // list.
                        scoPlayerInput.packageId = scoPlayerInput.courseElementList.get(scoPlayerInput.selectedIndex).node.packageID;
                        scoPlayerInput.sessionCourseId = scoPlayerInput.courseElementList.get(scoPlayerInput.selectedIndex).node.sessionCourseId;
                        scoPlayerInput.courseUserId = scoPlayerInput.courseElementList.get(scoPlayerInput.selectedIndex).node.courseUserId;
                        final Intent bundleIntent = new Intent(context, ScoPlayer.class);
                        bundleIntent.putExtra("CoursePeferances", coursePreferences);
                        bundleIntent.putExtra("input", scoPlayerInput);
                        bundleIntent.putExtra("isFromDashboard", true);
                        bundleIntent.putExtra("NodeObjects", heirarchyList);
                        if (scoPlayerInput.isDownloaded == CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOADED.getValue()) {
                            context.startActivity(bundleIntent);
                        } else {
                            if (Constants.isNetworkAvailable(context)) {
                                context.startActivity(bundleIntent);
                            } else {
                                Constants.showNoNetworkAvailableMessage(context);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;

            }
        } catch (Exception e) {
            // A missing "operationType" or extra is printed and ignored; the receiver is already
            // unregistered at this point.
            e.printStackTrace();
        }

    }
}
