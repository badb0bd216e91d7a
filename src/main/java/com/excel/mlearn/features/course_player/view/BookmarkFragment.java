/*
 * Shows the bookmarks saved for the current program and opens the bookmarked resource when one is
 * tapped. On each resume or swipe, refreshData posts a bookmark request, and the reply comes back
 * through onBroadcastReceived, which parses it with getBookmarksList and shows it with fetchData.
 * A tap turns the bookmark's stored hierarchy into JSON. When offline use is not enabled, that
 * JSON goes straight to ResourcePlayerActivity. Otherwise parseAndCreateHeirarchyList rebuilds the
 * navigation path, createAndSendResourcesRequest fetches the parent's children, and two database
 * replies (checkdataExists, then getCsAssetId) fill a ScoPlayerInput that launches ScoPlayer. The
 * steps pass state to each other through fields, mainly heirarchyList, resourceArrayList,
 * selectedPosition and databaseClassName, so they must run in that order.
 */
package com.excel.mlearn.features.course_player.view;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.response_processing.ProgramEntityParsing;
import com.excel.mlearn.features.course_player.view_model.Bookmarks;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.course_player.view_model.ENUM_CONTENT_TYPE;
import com.excel.mlearn.features.course_player.view_model.ENUM_HASCHILD;
import com.excel.mlearn.features.course_player.view_model.Hierarchy;
import com.excel.mlearn.features.course_player.view_model.NodeIntenObject;
import com.excel.mlearn.features.course_player.view_model.ParseIngResponseObject;
import com.excel.mlearn.features.course_player.view_model.Preferances;
import com.excel.mlearn.features.database.entity.DatabaseAsyncOperation;
import com.excel.mlearn.features.database.entity.DatabaseBroadcastInterface;
import com.excel.mlearn.features.database.entity.DatabaseBroadcastReceiver;
import com.excel.mlearn.features.database.entity.DatabaseOfflineResourceEntity;
import com.excel.mlearn.features.database.entity.DatabaseOperationsEntity;
import com.excel.mlearn.features.database.entity.OfflineResourceEntity;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.scorm_player.view.ScoPlayer;
import com.excel.mlearn.features.scorm_player.view.ScoPlayerInput;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BookmarkFragment.
 */

public class BookmarkFragment extends Fragment implements BroadcastInterface, DatabaseBroadcastInterface {

    // Constants
    private final String DOWNLOAD_GET_PROGRAM_DETAILS = "GetProgramDetails";

    // Member Variables
    private ArrayList<Bookmarks> bookmarksList;
    /**
     * Adapter created in onViewCreated; fetchData hands it the parsed bookmarksList and then calls
     * notifyDataSetChanged.
     */
    private BookmarkRecyclerViewAdapter bookmarkRecyclerViewAdaptor;
    public Context context;
    private BroadcastReceiver receiver;
    /**
     * Broadcast action used for network replies; the same value is given to every
     * CommonDataService here, so each reply reaches onBroadcastReceived through the receiver
     * registered in onCreate.
     */
    String intentFilter;
    /**
     * Class name plus bundle id; registerBroadcastReceiverForDownloadDatabase appends "db" to it
     * to form the action for database replies.
     */
    String className = "";
    NodeIntenObject nodeIntenObject;
    /**
     * Guard set by refreshData and cleared by the no-network and failure paths and by any
     * broadcast reply, so a swipe during a pending request is ignored.
     */
    private boolean isLoading = false;
    private RecyclerView bookmarkRecyclerView;
    private ProgressBar progressBarLoad;
    private ImageView preLoaderImageView;
    private TextView textViewNoData;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ConstraintLayout relativeLayoutMain;
    private String uniqueId;
    private Preferances coursePreferences;
    /**
     * JSON text of the tapped bookmark's hierarchy; reset to null on each tap before it is
     * rebuilt.
     */
    private String parentHierarchy;
    private String databaseClassName;
    /**
     * Index of the bookmarked resource inside the filtered resourceArrayList, found in the
     * program-details reply and sent with the database request as its position.
     */
    private int selectedPosition;
    /**
     * Navigation nodes from the root down to the bookmarked resource; after the resource id is
     * read from the last node, that node is removed, so the last remaining entry is the resource's
     * parent.
     */
    private ArrayList<NodeIntenObject> heirarchyList;
    private DatabaseBroadcastReceiver databaseBroadcastReceiver;
    /**
     * Copied from nodeIntenObject on each bookmark request and stamped on every Hierarchy entry
     * that getBookmarksList builds.
     */
    private String LMSUserId = "";
    /**
     * Underscore path such as "0_12_34_56" built from the hierarchy ids, sent as callback data and
     * compared with node ids when the reply arrives.
     */
    private String selectedBookMarkId;
    private String selectedResourceId;
    /**
     * Resource-only elements parsed from the program-details reply; onDataBaseBroadcastReceived
     * later filters them again and remaps the selected index against them.
     */
    ArrayList<CourseElement> resourceArrayList;
    /**
     * Active user read in onCreate; supplies the user type for each hierarchy node and the user id
     * and type for the resources request.
     */
    User userInstance;

    /*
    ** Firebase Variable
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     *  swipe refresh listener
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        // Pull-to-refresh goes through refreshData, so the isLoading guard also applies here.
        @Override
        public void onRefresh() {
            refreshData();
        }
    };

    /**
     * static method to create instance of this fragment.
     *
     * @return Instance
     */
    public static BookmarkFragment newInstance(String nodeid, NodeIntenObject node,
                                               Preferances coursePeferances) {
        // The bundle keys set here must match the ones onCreate reads back.
        BookmarkFragment fragment = new BookmarkFragment();
        Bundle extras = new Bundle();
        extras.putParcelable("NodeIntenObject", node);
        extras.putString("nodeId", nodeid);
        extras.putParcelable("coursePreferences", coursePeferances);
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Set the retaining instance of this Fragment to true.
     *
     * @param savedInstanceState The saved state of the Fragment, if it exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Every setup step is inside one try, so a failure part way leaves the later fields unset
        // and only prints the stack trace.
        super.onCreate(savedInstanceState);
        try {
            // A retained instance keeps its fields across configuration changes, which is why
            // onCreateView assigns context again.
            setRetainInstance(true);
            context = getActivity();
            /*
            ** Firebase Initialization
             */
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            // Without arguments, nodeIntenObject stays null, and sendDataToServ would then fail
            // inside its own try block.
            if (getArguments() != null) {
                nodeIntenObject = getArguments().getParcelable("NodeIntenObject");
                uniqueId = getArguments().getString("nodeId");
                coursePreferences = getArguments().getParcelable("coursePreferences");
            }
            // The bundle id makes the database action specific to this app package.
            className = this.getClass().getName() + Constants.getBundelId(context);
            /**
             * Get intent filter class name which register in
             * CommonServerBroadcastReceiver class for broadcast.
             */
            intentFilter = Constants.getClassName(BookmarkFragment.this.getClass());

            /**
             * Register the broadcast receiver.
             */
            receiver = new CommonBroadcastReceiver(this);
            // Registered on the application context, so onDestroy must unregister it from the
            // application context as well.
            Constants.registerAppReceiver(context.getApplicationContext(), receiver, new IntentFilter(intentFilter));
            // Needed by parseAndCreateHeirarchyList and createAndSendResourcesRequest for user
            // type and user id.
            userInstance = User.getActiveUser(context.getApplicationContext());
        } catch (Exception exception) {
            // Errors are printed only; the analytics event below is still logged after a failed
            // setup.
            exception.printStackTrace();
        }
        /*
        ** logging firebase event
         */
        fireBaseLogEvent();
    }

    /**
     * Only inflates the layout; the child views are looked up in onViewCreated.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reassigned because a retained fragment can be attached to a new activity after a
        // configuration change.
        context = getActivity();
        View baseView = inflater.inflate(R.layout.fragment_bookmark, container, false);
        return baseView;
    }

    /**
     * Runs after onViewCreated, so swipeRefreshLayout and the preloader already exist when
     * refreshData uses them.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads bookmarks each time the fragment returns to the foreground, for example after
        // the player activity closes.
        refreshData();
        // Closes the wait dialog shown by an item tap, in case the flow left it open.
        ApplicationDialogManager.dismiss();
    }

    /**
     * This will refresh the data form service.
     */
    public void refreshData() {
        // Example: a swipe during a pending request finds isLoading true and does nothing, and the
        // spinner stays until the reply clears it.
        if (!isLoading) {
            isLoading = true;
            if (Constants.isNetworkAvailable(context)) {
                sendDataToServ();
            } else {
                // Clearing the flag here lets a later refresh try again once the network returns.
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                Constants.showNoNetworkAvailableMessage(context);
            }
        }
    }

    /**
     * This will send the service request to the server to get the bookmarks.
     */
    private void sendDataToServ() {

        // Posts appCode, the user id and the program id taken from nodeIntenObject; the reply
        // arrives as a broadcast under intentFilter with parcel type "getBookmarkForProgramId".
        JSONObject obj = new JSONObject();
        try {
            // The connection is checked again because this method also runs from paths other than
            // refreshData's check.
            if (Constants.isNetworkAvailable(context)) {
                obj.put("appCode",
                        ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
                // Stored so getBookmarksList can stamp it on each parsed hierarchy entry.
                LMSUserId = nodeIntenObject.lMSuserId;
                obj.put("userID", nodeIntenObject.lMSuserId);
                obj.put("nodeId", nodeIntenObject.LMSProductID);
                // Only for this app code, the module id and subject id are also sent, both derived
                // from the current nodeId.
                if(nodeIntenObject.appCode.equals("VOCATIONAL-JETKING")) {
                    obj.put("moduleId", CoursePlayerConstants.getCourseId(nodeIntenObject.nodeId));
                    obj.put("subjectId", CoursePlayerConstants.getSubjectId(nodeIntenObject.nodeId));
                }
                // Callback data wrapping the request; CommonDataService carries it with the call.
                JSONObject putData = new JSONObject();
                putData.put("request", obj);
                // The third argument is the parcel type that onBroadcastReceived switches on.
                CommonDataService dataService = new CommonDataService(context,
                        intentFilter,
                        "getBookmarkForProgramId",
                        putData);
                // POST with a JSON object body; obj is the body and putData travels only as
                // callback data.
                dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT,
                        Request.Method.POST,
                        CoursePlayerConstants.SERVICE_GET_BOOK_MARKS_LMS,
                        obj);
            }
            else {
                // Reached only if the network drops between refreshData's check and this one; it
                // hides the preloader and resets the guard.
                preLoaderImageView.setVisibility(View.GONE);
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                Constants.showNoNetworkAvailableMessage(context);
            }
        } catch (Exception e) {
            // Any failure while building the request, such as a null nodeIntenObject, ends the
            // load the same way as having no network.
            e.printStackTrace();
            preLoaderImageView.setVisibility(View.GONE);
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
            Constants.showNoNetworkAvailableMessage(context);
        }
    }

    /**
     * Unregistering of the broadcast receivers.
     */
    @Override
    public void onDestroy() {
        // Both unregisters share one try, so if the first throws, the second is skipped; the catch
        // keeps super.onDestroy reached either way.
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
            context.getApplicationContext().unregisterReceiver(databaseBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Wires the list, preloader and swipe layout; until fetchData runs, only the animated
     * preloader is visible.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        relativeLayoutMain = (ConstraintLayout) view.findViewById(R.id.relativeLayoutMain);
        bookmarkRecyclerView = (RecyclerView) view.findViewById(R.id.bookmarkRecyclerView);
        progressBarLoad = (ProgressBar) view.findViewById(R.id.progressBarLoad);
        textViewNoData = (TextView) view.findViewById(R.id.textViewNoData);
        // The adapter is set empty here and filled later by fetchData.
        bookmarkRecyclerViewAdaptor = new BookmarkRecyclerViewAdapter(context);
        bookmarkRecyclerView.setAdapter(bookmarkRecyclerViewAdaptor);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bookmarkRecyclerView.setLayoutManager(layoutManager);
        // Item taps go to clickListener, which starts the bookmark-opening flow.
        bookmarkRecyclerViewAdaptor.setOnItemClickListener(clickListener);
        preLoaderImageView = (ImageView) view.findViewById(R.id.preLoaderImageView);
        // The list, progress bar and no-data text start hidden; fetchData decides which one to
        // show.
        bookmarkRecyclerView.setVisibility(View.GONE);
        progressBarLoad.setVisibility(View.GONE);
        textViewNoData.setVisibility(View.GONE);
        preLoaderImageView.setVisibility(View.VISIBLE);
        // Must be assigned before refreshData runs, because its no-network and failure paths stop
        // this spinner.
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        /**
         * start gif image.
         */
        CoursePlayerConstants.startGifImage(preLoaderImageView, context);
    }

    /**
     * Handles both network replies: the bookmark list and the program details requested after a
     * tap.
     */
    @Override
    public void onBroadcastReceived(Intent intent) {
        try {
            // Cleared on any reply, error or not, so the next refresh is allowed.
            isLoading = false;
            if (intent == null) {
                return;
            }
            // parcelType names the request; the same key holds either the response body or an
            // error marker.
            String parcelType = intent.getExtras().getString("parcelType", "");
            String errorCheckString = "";
            try {
                // The payload read under parcelType is checked for the "serviceError" and
                // "networkError" markers before any parsing.
                errorCheckString = intent.getExtras().getString(parcelType, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (errorCheckString.equals("serviceError")) {
                ProfileConstants.myLearnDialogWithMessage(
                        context, context.
                                getString(R.string.bookmarkError), context.
                                getString(R.string.info), context.
                                getString(R.string.ok), null, null, null);
                // The error returns skip the setRefreshing(false) at the end, so the swipe spinner
                // is left as it was.
                return;
            }
            if (errorCheckString.equals("networkError")) {
                Constants.showNoNetworkAvailableMessage(context);
                return;
            }
            switch (parcelType) {
                case "getBookmarkForProgramId": {
                    String responseString = intent.getExtras().getString(parcelType, "");
                    // An empty body or a status other than S001 keeps the previous bookmarksList,
                    // and fetchData then shows that list or the no-data text.
                    if (responseString != null && !responseString.isEmpty()) {
                        JSONObject resultObject = new JSONObject(responseString);
                        if (resultObject.optString("statusCode").
                                equals("S001")) {
                            JSONArray bookmarks = resultObject.optJSONArray("bookmarks");
                            bookmarksList = getBookmarksList(bookmarks);
                        }
                    }
                    fetchData();
                    break;
                }
                // Reply to createAndSendResourcesRequest; callback data returns the
                // selectedBookMarkId and LmsUserId sent with that request.
                case DOWNLOAD_GET_PROGRAM_DETAILS:
                    try {
                        String response = intent.getExtras().getString(parcelType, "");
                        JSONObject data = new JSONObject(response);
                        String callBackObject = intent.getExtras().getString("callBackData");
                        JSONObject getRequestObject = new JSONObject(callBackObject);
                        JSONArray dataNodesArray;
                        String bookMarkId = getRequestObject.getString("selectedBookMarkId");
                        String LMSuserId = getRequestObject.getString("LmsUserId");
                        if (data.getString("statusCode").
                                equals("S001")) {
                            dataNodesArray = data.getJSONArray("nodes");
                            // The value is not kept, but getJSONObject throws when currentNode is
                            // missing, which leads to the error dialog in the catch.
                            data.getJSONObject("currentNode");
                            int heirarchyNodesCount = heirarchyList.size();
                            if (dataNodesArray.length() > 0) {
                                // Last entry of heirarchyList, which is the bookmarked resource's
                                // parent, so the parsed children are the resource and its
                                // siblings.
                                NodeIntenObject previousNode = heirarchyList.get(heirarchyNodesCount - 1);
                                ParseIngResponseObject parseIngResponseObject = new ParseIngResponseObject();
                                parseIngResponseObject.dataNodesArray = dataNodesArray;
                                parseIngResponseObject.parentId = previousNode.nodeId;
                                parseIngResponseObject.LMSuserID = previousNode.lMSuserId;
                                parseIngResponseObject.LMSProductID = previousNode.LMSProductID;
                                parseIngResponseObject.appCode = previousNode.appCode;
                                parseIngResponseObject.referenceId = previousNode.rferenceId;
                                parseIngResponseObject.dataNodesArray = dataNodesArray;
                                // The returned list replaces this new empty list straight away.
                                resourceArrayList = new ArrayList<>();
                                ProgramEntityParsing programParsing = new ProgramEntityParsing(context);
                                resourceArrayList = (ArrayList<CourseElement>) programParsing.parseProgramResponse(parseIngResponseObject);
                                // remove the folder entity , keep only resource entity.
                                ArrayList<CourseElement> courseElements = new ArrayList<>();
                                // Folder entries are dropped and only resources kept; a resource
                                // at 100 percent completion is flagged complete.
                                for (CourseElement courseElement : resourceArrayList) {
                                    if (courseElement.node != null) {
                                        if (courseElement.node.hasChild.equals(ENUM_HASCHILD.IS_RESOURCE)) {
                                            if (courseElement.node.nodeCompletionPercentage == 100) {
                                                courseElement.node.isComplete = true;
                                            }
                                            courseElements.add(courseElement);
                                        }
                                    }
                                }
                                resourceArrayList = courseElements;

                                if (resourceArrayList.size() > 0) {
                                    // The loop does not break, so the last match wins; with no
                                    // match, selectedPosition keeps the value it held before.
                                    for (int i = 0; i < courseElements.size(); i++) {
                                        if (bookMarkId.equals(courseElements.get(i).node.id))
                                            selectedPosition = i;
                                    }
                                    // Only the offline-enabled flow reaches this request, because
                                    // the tap handler opens ResourcePlayerActivity directly
                                    // otherwise.
                                    if (ApplicationSettings.getInstance(context).
                                            applicationFeaturesObj.isOfflineEnabled) {
                                        DatabaseOperationsEntity databaseOperationObject =
                                                new DatabaseOperationsEntity();
                                        DatabaseOfflineResourceEntity offlineResourceEntity =
                                                new DatabaseOfflineResourceEntity();
                                        databaseOperationObject.position = selectedPosition;
                                        offlineResourceEntity.id = bookMarkId;
                                        offlineResourceEntity.lmsUserId = LMSuserId;
                                        List<DatabaseOfflineResourceEntity> databaseOfflineResourceEntities =
                                                new ArrayList<>();
                                        databaseOfflineResourceEntities.add(offlineResourceEntity);
                                        databaseOperationObject.offlineResourceEntity = databaseOfflineResourceEntities;
                                        // Registered before execute so that the checkdataExists
                                        // reply under databaseClassName is caught.
                                        registerBroadcastReceiverForDownloadDatabase();
                                        DatabaseAsyncOperation databaseAsyncOperation =
                                                new DatabaseAsyncOperation(context,
                                                        databaseOperationObject,
                                                        databaseClassName,
                                                        "checkdataExists");
                                        // Asks the database for an offline record matching the
                                        // bookmark id and user; the reply goes to
                                        // onDataBaseBroadcastReceived.
                                        databaseAsyncOperation.execute();
                                    }
                                } else {
                                    // Any empty or failed result closes the wait dialog and shows
                                    // a dialog whose OK button finishes the activity.
                                    ApplicationDialogManager.dismiss();
                                    showErrorMessage();
                                }
                            } else {
                                ApplicationDialogManager.dismiss();
                                showErrorMessage();
                            }
                        } else {
                            ApplicationDialogManager.dismiss();
                            showErrorMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorMessage();
                    }
                    break;
            }
            // Stops the swipe spinner after either reply type.
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * get bookmas list.
     *
     * @param bookmarks -- bookmarks jsonarray.
     * @return -- return the bookmarks list.
     */
    private ArrayList<Bookmarks> getBookmarksList(JSONArray bookmarks) {
        // The local list shadows the field; the caller assigns the result to the field.
        ArrayList<Bookmarks> bookmarksList = new ArrayList<>();
        // Objects that are null or not JSON objects are skipped without adding an entry. A
        // missing "bookmarks" array gives an empty list.
        for (int i = 0; bookmarks != null && i < bookmarks.length(); i++) {
            try {
                Bookmarks bookmarks1 = new Bookmarks();
                JSONObject bookMarkObject = bookmarks.optJSONObject(i);
                if (bookMarkObject != null) {
                    bookmarks1.markDate = bookMarkObject.optString("markDate");
                    bookmarks1.name = bookMarkObject.optString("name");
                    bookmarks1.contentType = ENUM_CONTENT_TYPE.
                            fromString(bookMarkObject.optString("cType"));
                    bookmarks1.description = bookMarkObject.optString("desc");
                    bookmarks1.parentId = bookMarkObject.optString("parent");
                    bookmarks1.nodeType = bookMarkObject.optString("type");
                    bookmarks1.assetLink = bookMarkObject.optString("link");
                    // Keyed by the numeric ord, in insertion order; a repeated ord replaces the
                    // earlier entry's value but keeps its original position, e.g. ords 1,2,1 give
                    // two entries.
                    Map<Integer, Hierarchy> parentHierarchyMap = new LinkedHashMap<>();
                    String parentHierarychy1 = bookMarkObject.optString("parentHierarchy");
                    // parentHierarchy arrives as a JSON string and is parsed again here. If it is
                    // missing or not an array, the exception skips this bookmark only and the
                    // remaining bookmarks are still parsed.
                    JSONArray hierarchyarray = new JSONArray(parentHierarychy1);
                    for (int j = 0; j < hierarchyarray.length(); j++) {

                        JSONObject hierarchy = hierarchyarray.optJSONObject(j);
                        String id = hierarchy.optString("id");
                        String order = hierarchy.optString("ord");
                        String name = hierarchy.optString("name");
                        hierarchy.optString("ReferenceID");
                        Hierarchy hierarchy1 = new Hierarchy();
                        hierarchy1.id = id;
                        // A non-numeric ord throws here, with the same effect of skipping this bookmark.
                        hierarchy1.order = Integer.valueOf(order);
                        hierarchy1.name = name;
                        // Uses the user id saved by the most recent sendDataToServ call.
                        hierarchy1.LMSUserId = LMSUserId;
                        parentHierarchyMap.put(Integer.valueOf(order), hierarchy1);
                    }
                    bookmarks1.parentHierarchy = parentHierarchyMap;
                    // A bookmark is added only when its whole hierarchy parses without error.
                    bookmarksList.add(bookmarks1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bookmarksList;
    }

    /**
     * This will handle the layout based on data available.
     */
    public void fetchData() {
        // A null or empty list shows the no-data text instead; the preloader animation is stopped
        // in both cases.
        if (bookmarksList != null && bookmarksList.size() > 0) {
            // Passes the new list to the adapter before refreshing the views.
            bookmarkRecyclerViewAdaptor.setBookmarkList(bookmarksList);
            bookmarkRecyclerViewAdaptor.notifyDataSetChanged();
            bookmarkRecyclerView.setVisibility(View.VISIBLE);
            textViewNoData.setVisibility(View.GONE);
            CoursePlayerConstants.stopGifImage(preLoaderImageView);
        } else {
            CoursePlayerConstants.stopGifImage(preLoaderImageView);
            bookmarkRecyclerView.setVisibility(View.GONE);
            textViewNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always returns an empty string.
     */
    public String getTitle() {
        return "";
    }

    /**
     * BookMarks click listener.
     */
    private BookmarkRecyclerViewAdapter.BookmarkClickListener clickListener = new BookmarkRecyclerViewAdapter.ClickListener() {
        // The wait dialog is shown first; error paths close it, and on success getCsAssetId or
        // onResume closes it.
        @Override
        public void onItemClick(int position, View v) {
            ApplicationDialogManager.show(context, context.getString(R.string.pleaseWait));
            if (Constants.isNetworkAvailable(context)) {
                // Reset so an earlier tap's hierarchy is never reused if conversion fails.
                parentHierarchy = null;
                try {
                    Map<Integer, Hierarchy> parentHierarychyMap = bookmarksList.get(position).parentHierarchy;
                    // The map becomes a JSON array, then text, then is parsed again; the text form
                    // is the intent extra for the online player.
                    JSONArray hierarychyJsonArray = convertHierarchyMapToJSONArray(parentHierarychyMap);
                    parentHierarchy = hierarychyJsonArray.toString();
                    JSONArray heirarchy = new JSONArray(parentHierarchy);
                    // With offline use enabled, the hierarchy is rebuilt and the parent's children
                    // are fetched, so local download state can be checked.
                    if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isOfflineEnabled) {
                        parseAndCreateHeirarchyList(heirarchy);
                        createAndSendResourcesRequest();
                    } else {
                        // Online-only mode passes just the hierarchy text and a bookmark flag;
                        // ResourcePlayerActivity resolves the rest.
                        if (Constants.isNetworkAvailable(context)) {
                            Intent intent = new Intent(context, ResourcePlayerActivity.class);
                            intent.putExtra("isFromBookMark", true);
                            intent.putExtra("ResourceParentHeirarchyArray", parentHierarchy);
                            startActivity(intent);
                        } else {
                            Constants.showNoNetworkAvailableMessage(getActivity());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ApplicationDialogManager.dismiss();
                Constants.showNoNetworkAvailableMessage(context);
            }
        }

        @Override
        public void onItemLongClick(int position, View v) {
            // Long presses are only logged.
            CoursePlayerConstants.printLog("ClickListener", "onItemLongClick position: " + position);
        }
    };

    /**
     * fire base log event.
     */
    private void fireBaseLogEvent() {
        // Logs a "bookmark" event carrying the active user's name and the current date.
        User user = User.getActiveUser(context);
        Bundle bundle = new Bundle();
        bundle.putString("user_name", user.getUserName());
        bundle.putString("date", Constants.getDate());
        mFirebaseAnalytics.logEvent("bookmark", bundle);
    }

    /**
     * register broadcast receiver for database .
     */
    private void registerBroadcastReceiverForDownloadDatabase() {
        // Each call creates and registers a new receiver for className plus "db";
        // onDataBaseBroadcastReceived unregisters it first, so each registration serves one
        // database reply.
        if (ApplicationSettings.getInstance(context).
                applicationFeaturesObj.isOfflineEnabled) {
            databaseClassName = className + "db";
            databaseBroadcastReceiver = new DatabaseBroadcastReceiver(this);
            Constants.registerAppReceiver(context.getApplicationContext(), databaseBroadcastReceiver, new IntentFilter(databaseClassName));
        }
    }

    /**
     * Entries follow the map's iteration order, which for the LinkedHashMap built by
     * getBookmarksList is insertion order; the integer keys are not written out.
     */
    public JSONArray convertHierarchyMapToJSONArray(Map<Integer, Hierarchy> hierarchyList) {
        JSONArray hierarchyArray = new JSONArray();
        try {
            for (Map.Entry<Integer, Hierarchy> entry : hierarchyList.entrySet()) {
                JSONObject hierarchyObj = new JSONObject();
                hierarchyObj.put("id", entry.getValue().id);
                hierarchyObj.put("ord", entry.getValue().order);
                hierarchyObj.put("name", entry.getValue().name);
                hierarchyObj.put("LMSUserId", entry.getValue().LMSUserId);
                hierarchyArray.put(hierarchyObj);
            }
        } catch (Exception e) {
            // A failure stops the loop, and the entries added so far are still returned.
            e.printStackTrace();
        }
        return hierarchyArray;
    }

    /**
     * Parsing service and Creating the Navigation List
     *
     * @param resourceHeirarchyArray
     */
    private void parseAndCreateHeirarchyList(JSONArray resourceHeirarchyArray) {
        // Example: ids 0,12,34,56 with ords -,1,2,3 skip the root, then give nodeIds "0_12",
        // "0_12_34" and "0_12_34_56", all with product id 12, and selectedBookMarkId "0_12_34_56".
        // After the loop, selectedResourceId is taken from the last node, and that node is
        // removed.
        heirarchyList = new ArrayList<>();
        String path = "0";
        String LMSProductID = "", reqType;
        String id = "0";
        String previoudReferncID = id;
        selectedBookMarkId = "0";

        // An empty array shows the error dialog, builds no nodes, and the later steps fail inside
        // the try and are only printed.
        if (resourceHeirarchyArray.length() == 0) {
            showErrorMessage();
        }
        try {
            for (int i = 0; i < resourceHeirarchyArray.length(); i++) {
                JSONObject heirarchyNode = resourceHeirarchyArray.getJSONObject(i);
                // Entries with id "0" add nothing to the path or to the list.
                if (!heirarchyNode.getString("id").equals("0")) {
                    NodeIntenObject node = new NodeIntenObject();
                    // The app code from ApplicationSettings picks the ord mapping: for this code,
                    // ord 2 is a module and ord 3 a course; otherwise ord 2 is a course; ord 1 is
                    // always an activity request.
                    if (ApplicationSettings.getInstance(getActivity()).applicationDetailsObj.
                            appCode.equals("VOCATIONAL-JETKING")) {
                        if (heirarchyNode.getString("ord").equals("1")) {
                            // The ord 1 id becomes the product id, and every later node inherits
                            // it through LMSProductID.
                            LMSProductID = heirarchyNode.getString("id");
                            reqType = CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES;
                            node.reqType = reqType;
                        } else if (heirarchyNode.getString("ord").equals("2")) {
                            reqType = CoursePlayerConstants.REQUEST_TYPE_OR_NODE_TYPE_FOR_Module;
                            node.reqType = reqType;
                        } else if (heirarchyNode.getString("ord").equals("3")) {
                            reqType = CoursePlayerConstants.REQUEST_TYPE_OR_NODE_TYPE_FOR_COURSE;
                            node.reqType = reqType;
                        } else {
                            reqType = CoursePlayerConstants.REQUEST_TYPE_OR_NODE_TYPE_FOR_NODE;
                            node.reqType = reqType;
                        }
                    } else {
                        if (heirarchyNode.getString("ord").equals("1")) {
                            LMSProductID = heirarchyNode.getString("id");
                            reqType = CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES;
                            node.reqType = reqType;
                        } else if (heirarchyNode.getString("ord").equals("2")) {
                            reqType = CoursePlayerConstants.REQUEST_TYPE_OR_NODE_TYPE_FOR_COURSE;
                            node.reqType = reqType;
                        } else {
                            reqType = CoursePlayerConstants.REQUEST_TYPE_OR_NODE_TYPE_FOR_NODE;
                            node.reqType = reqType;
                        }
                    }
                    node.LMSProductID = LMSProductID;
                    node.appCode = nodeIntenObject.appCode;
                    node.lMSuserId = nodeIntenObject.lMSuserId;
                    // Each node's id is the full underscore path from the root, not just its own
                    // id.
                    path = path + "_" + heirarchyNode.getString("id");
                    selectedBookMarkId = selectedBookMarkId + "_" + heirarchyNode.getString("id");
                    node.nodeId = path;
                    node.nodeDesc = "";
                    node.nodeName = heirarchyNode.getString("name");
                    // Defaults to "0" when the entry has no referenceId.
                    node.rferenceId = heirarchyNode.optString("referenceId", "0");
                    // For this app code, from the third node on, the reference id is the previous
                    // entry's id; this check reads nodeIntenObject's app code, not the settings
                    // one.
                    if (nodeIntenObject.appCode.equals("VOCATIONAL-JETKING")) {
                        if (heirarchyList.size() >= 2) {
                            node.rferenceId = previoudReferncID;
                        }
                    }
                    node.userType = userInstance.getUserType();
                    heirarchyList.add(node);
                    previoudReferncID = heirarchyNode.getString("id");
                }
            }

            /**
             * Setting bookmarked Resource Id
             */
            setSelectedResourceId();

            /**
             * remove last element to send the request for resources.
             */
            heirarchyList.remove(heirarchyList.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before the last node is removed, so it takes the final path segment of the bookmarked
     * resource itself.
     */
    private void setSelectedResourceId() {
        int heirarchyNodesCount = heirarchyList.size();
        NodeIntenObject previousNode = heirarchyList.get(heirarchyNodesCount - 1);
        selectedResourceId = CoursePlayerConstants.getCurrentNodeId(previousNode.nodeId);
    }

    /**
     * Creating Request body
     */
    private void createAndSendResourcesRequest() {

        // Must run after parseAndCreateHeirarchyList, whose removal leaves the parent as the last
        // node.
        int heirarchyNodesCount = heirarchyList.size();

        NodeIntenObject previousNode = heirarchyList.get(heirarchyNodesCount - 1);

        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("appCode", previousNode.appCode);
            requestObject.put("userID", userInstance.getUserId());
            // For an activity-level parent, the product id is sent as nodeId; otherwise the last
            // segment of the parent's path is sent.
            if (previousNode.reqType.equalsIgnoreCase(CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES)) {
                requestObject.put("nodeId", previousNode.LMSProductID);
            } else {
                requestObject.put("nodeId", CoursePlayerConstants.getCurrentNodeId(previousNode.nodeId));
            }
            requestObject.put("userType", userInstance.getUserType());
            requestObject.put("LMSuserID", previousNode.lMSuserId);
            requestObject.put("ReqType", previousNode.reqType);
            requestObject.put("ProductID", previousNode.LMSProductID);
            requestObject.put("ReferenceID", previousNode.rferenceId);


            // Callback data returned in the DOWNLOAD_GET_PROGRAM_DETAILS reply, so the bookmark id
            // and user id survive the round trip.
            JSONObject putData = new JSONObject();
            putData.put("selectedBookMarkId", selectedBookMarkId);
            putData.put("LmsUserId", previousNode.lMSuserId);
            CommonDataService dataService = new CommonDataService(
                    context,
                    intentFilter,
                    DOWNLOAD_GET_PROGRAM_DETAILS,
                    putData);
            // The reply is broadcast under intentFilter and handled in onBroadcastReceived.
            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST,
                    CoursePlayerConstants.SERVICE_GET_PROGRAM_DETAILS_LMS,
                    requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Database For download operation Broadcast handling.
     *
     * @param intent
     */
    @Override
    public void onDataBaseBroadcastReceived(Intent intent) {
        // Unregistering first keeps each receiver to one reply; the steps below register a new one
        // before the next database call.
        try {
            //unRegister Download database
            unRegisterBroadcastReceiverDatabase();
            String operationType = intent.getExtras().getString("operationType");
            switch (operationType) {
                // The bookmarked resource is opened only when an offline record exists and its
                // asset path is not empty.
                case "checkdataExists":
                    boolean downloadDataExists = intent.getExtras().getBoolean
                            ("dataExistsStatus", false);
                    // This local value shadows the field, so the remapping below changes the index
                    // sent to the player, not the field.
                    int selectedPosition = intent.getExtras().getInt
                            ("position", 0);
                    List<Parcelable> list = intent.getExtras().
                            getParcelableArrayList("result");
                    // The first result entry is the matching offline record.
                    if (downloadDataExists) {
                        OfflineResourceEntity offlineResourceEntity =
                                (OfflineResourceEntity) list.get(0);
                        String filePath = offlineResourceEntity.assetPath;
                        if(!filePath.isEmpty()) {
                            DatabaseOperationsEntity databaseOperationsEntity =
                                    new DatabaseOperationsEntity();
                            ScoPlayerInput scoPlayerInput = new ScoPlayerInput();
                            scoPlayerInput.isDownloaded = offlineResourceEntity.isDownloaded;
                            // A resource that is not downloaded needs a connection, so without one
                            // the flow stops here.
                            if (scoPlayerInput.isDownloaded != CoursePlayerConstants.
                                    CP_DOWNLOAD_STATUS.DOWNLOADED.getValue() &&
                                    !Constants.isNetworkAvailable(context)) {
                                Constants.showNoNetworkAvailableMessage(context);
                                return;
                            }
                            // Downloaded resources use the local path; others get the repository
                            // URL prefixed to the stored path.
                            if (offlineResourceEntity.isDownloaded == CoursePlayerConstants.
                                    CP_DOWNLOAD_STATUS.DOWNLOADED.getValue()) {
                                scoPlayerInput.assetPath = filePath;
                            } else {
                                scoPlayerInput.assetPath =
                                        CoursePlayerConstants.concatinateRootrepositoryURL(filePath);
                            }
                            // Spaces are escaped for use as a URL, e.g. "unit 1.zip" becomes
                            // "unit%201.zip".
                            scoPlayerInput.assetPath = scoPlayerInput.assetPath.replaceAll(" ", "%20");
                            // The last node is the parent, which supplies the product id below.
                            NodeIntenObject nodeIntenObject = heirarchyList.get(heirarchyList.size() - 1);

                            // Supplementary and reference rows are removed, so the player list
                            // holds only main resources.
                            ArrayList<CourseElement> courseElements = new ArrayList<>();
                            for (CourseElement courseElement : resourceArrayList) {
                                String rowType = courseElement.node.rowType;
                                if (!rowType.equals("Supplementary-Resource")
                                        && !rowType.equals("Reference-Material")) {
                                    courseElements.add(courseElement);
                                }
                            }

                            // Example: resources [A, S, B] with S supplementary and position 2
                            // give filtered [A, B] and index 1; if the selected element is itself
                            // filtered out, the unfiltered index stays.
                            int index = 0;
                            for (CourseElement courseElement : courseElements) {
                                if (courseElement.equals(resourceArrayList.get(selectedPosition))) {
                                    selectedPosition = index;
                                    break;
                                }
                                index++;
                            }
                            // Completion flags are set again on the filtered elements before they
                            // are passed to the player.
                            for (CourseElement courseElement : courseElements) {
                                if (courseElement.node.nodeCompletionPercentage == 100) {
                                    courseElement.node.isComplete = true;
                                }
                            }
                            scoPlayerInput.isFromOfflineList = false;
                            scoPlayerInput.isDownloaded = offlineResourceEntity.isDownloaded;
                            scoPlayerInput.selectedIndex = selectedPosition;
                            scoPlayerInput.packagePath = offlineResourceEntity.packagePath;
                            scoPlayerInput.appCode = offlineResourceEntity.appCode;
                            scoPlayerInput.courseAssetId = offlineResourceEntity.courseAssetId;
                            scoPlayerInput.CSAssetID = offlineResourceEntity.CSAssetId;
                            scoPlayerInput.userId = offlineResourceEntity.lmsUserId;
                            scoPlayerInput.productID = nodeIntenObject.LMSProductID;
                            scoPlayerInput.onlineHiearchyId = offlineResourceEntity.onlineHiearchyId;
                            scoPlayerInput.isFromOfflineList = false;
                            scoPlayerInput.courseId = CoursePlayerConstants.getCurrentNodeId
                                    (offlineResourceEntity.onlineHiearchyId);
                            scoPlayerInput.courseElementList = courseElements;
                            scoPlayerInput.batchID = offlineResourceEntity.batchId;
                            scoPlayerInput.packageId = offlineResourceEntity.packageId;
                            scoPlayerInput.sessionCourseId = offlineResourceEntity.sessionCourseId;
                            // A new receiver is registered for the getCsAssetId reply that
                            // follows.
                            registerBroadcastReceiverForDownloadDatabase();
                            databaseOperationsEntity.scoPlayerInput = scoPlayerInput;
                            // This second database step returns the completed ScoPlayerInput in
                            // the "result" extra.
                            DatabaseAsyncOperation databaseAsyncOperation =
                                    new DatabaseAsyncOperation(context, databaseOperationsEntity, databaseClassName,
                                            "getCsAssetId", "");
                            databaseAsyncOperation.execute();
                        }else {
                            ApplicationDialogManager.dismiss();
                            ProfileConstants.myLearnDialogWithMessage(
                                    getActivity(), context.
                                            getString(R.string.noData), context.
                                            getString(R.string.info), context.
                                            getString(R.string.ok), null, null, null);
                        }
                    } else {
                        ApplicationDialogManager.dismiss();
                        ProfileConstants.myLearnDialogWithMessage(
                                getActivity(), context.
                                        getString(R.string.noData), context.
                                        getString(R.string.server_error_header), context.
                                        getString(R.string.ok), null, null, null);
                    }
                    break;
                // The package, session course and course user ids come from the element at
                // selectedIndex, replacing the values copied from the offline record.
                case "getCsAssetId":
                    ApplicationDialogManager.dismiss();
                    try {
                        ScoPlayerInput scoPlayerInput = intent.getExtras().getParcelable
                                ("result");
                        scoPlayerInput.packageId = scoPlayerInput.courseElementList.
                                get(scoPlayerInput.selectedIndex).node.packageID;
                        scoPlayerInput.sessionCourseId = scoPlayerInput.courseElementList.
                                get(scoPlayerInput.selectedIndex).node.sessionCourseId;
                        scoPlayerInput.courseUserId = scoPlayerInput.courseElementList.
                                get(scoPlayerInput.selectedIndex).node.courseUserId;
                        Intent intent1 = new Intent(context, ScoPlayer.class);
                        intent1.putExtra("CoursePeferances", coursePreferences);
                        intent1.putExtra("input", scoPlayerInput);
                        // Launches the player if the resource is downloaded or the device is
                        // online; otherwise only the no-network message is shown.
                        if (scoPlayerInput.isDownloaded == CoursePlayerConstants.
                                CP_DOWNLOAD_STATUS.DOWNLOADED.getValue()) {
                            context.startActivity(intent1);
                        } else if (Constants.isNetworkAvailable(context)) {
                            context.startActivity(intent1);
                        } else {
                            Constants.showNoNetworkAvailableMessage(context);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    break;
                // Other operation types are ignored, though the receiver has already been
                // unregistered.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * error handling method.
     */
    private void showErrorMessage() {
        // Shows the no-data dialog; its OK button finishes the host activity through
        // actvityCloseClickListner.
        ProfileConstants.myLearnDialogWithMessage(
                getActivity(), context.
                        getString(R.string.noData), context.
                        getString(R.string.server_error_header), context.
                        getString(R.string.ok), actvityCloseClickListner, null, null);
    }

    /**
     * activity close listener.
     */
    View.OnClickListener actvityCloseClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the whole activity hosting this fragment, not just the dialog.
            getActivity().finish();
        }
    };

    /**
     * unregister the broadcast receiver.
     */
    private void unRegisterBroadcastReceiverDatabase() {
        // The null check covers the case where no database receiver was ever registered; a
        // receiver that is already unregistered throws, which is caught and printed.
        try {
            if (databaseBroadcastReceiver != null) {
                context.getApplicationContext().unregisterReceiver(databaseBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
