/*
 * Shows one level of a course hierarchy and lets the learner move down into child levels, start
 * pre-tests, post-tests and feedback tests, open resources, and download packages for offline use.
 * heirarchyList works as a navigation stack: its last entry names the level on screen, loadCourse
 * pushes a level, onBackPressed pops one, and each change sends a program-details request whose
 * reply comes back through onBroadcastReceived and is parsed into elementList and currentNode.
 * When offline support is on, a reply may go on to a chain of async steps. These are database
 * lookups answered in onDataBaseBroadcastReceived, metadata requests answered in
 * onBroadcastReceived, and downloader events answered in onDownloaderBroadcastReceived. Most load
 * paths end in displayData, which reveals the list. Each step is keyed by a tag or operation name
 * string that must match the case in the receiving switch, and the database receiver is
 * re-registered before each operation because every reply unregisters it.
 */
package com.excel.mlearn.features.course_player.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.certificate.CertificateActivity;
import com.excel.mlearn.features.course_player.adaptors.MyActivityDetailsRecyclerAdapter;
import com.excel.mlearn.features.course_player.course_test_interaction.CourseTestInteraction;
import com.excel.mlearn.features.course_player.response_processing.ProgramEntityParsing;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.course_player.view_model.ENUM_HASCHILD;
import com.excel.mlearn.features.course_player.view_model.Node;
import com.excel.mlearn.features.course_player.view_model.NodeIntenObject;
import com.excel.mlearn.features.course_player.view_model.ParseIngResponseObject;
import com.excel.mlearn.features.course_player.view_model.Preferances;
import com.excel.mlearn.features.course_usage_report.CourseUsageReportActivity;
import com.excel.mlearn.features.custom_layouts.CustomProgressBar;
import com.excel.mlearn.features.dashboard_tiles.view.CirclePercentView;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.excel.mlearn.features.database.entity.DatabaseAssetSummaryEntity;
import com.excel.mlearn.features.database.entity.DatabaseAsyncOperation;
import com.excel.mlearn.features.database.entity.DatabaseBroadcastInterface;
import com.excel.mlearn.features.database.entity.DatabaseBroadcastReceiver;
import com.excel.mlearn.features.database.entity.DatabaseDownloadSummaryEntity;
import com.excel.mlearn.features.database.entity.DatabaseOfflineResourceEntity;
import com.excel.mlearn.features.database.entity.DatabaseOperationsEntity;
import com.excel.mlearn.features.database.entity.OfflineResourceEntity;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.excel.mlearn.features.jetking.JetkingDashboardActivity;
import com.excel.mlearn.features.offline_manager.download_manager.DownloadInput;
import com.excel.mlearn.features.offline_manager.download_manager.DownloadResult;
import com.excel.mlearn.features.offline_manager.download_manager.DownloadSevice;
import com.excel.mlearn.features.offline_manager.download_manager.Downloader;
import com.excel.mlearn.features.offline_manager.download_manager.DownloaderBroadcastInterface;
import com.excel.mlearn.features.offline_manager.download_manager.DownloaderBroadcastReceiver;
import com.excel.mlearn.features.offline_manager.download_manager.DownloaderConstants;
import com.excel.mlearn.features.offline_manager.download_manager.OfflineDownloadManager;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.scorm_player.view.ScoPlayer;
import com.excel.mlearn.features.scorm_player.view.ScoPlayerInput;
import com.excel.mlearn.features.test_player.model.TEST_LAUNCHTYPE;
import com.excel.mlearn.features.test_player.model.TestReportRequest;
import com.excel.mlearn.features.test_player.model.TestRequest;
import com.excel.mlearn.features.test_player.view.TestPlayer;
import com.excel.mlearn.features.test_player.view.TestReportActivity;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three broadcast callbacks: web-service replies arrive through onBroadcastReceived,
 * database results through onDataBaseBroadcastReceived, and download-service events through
 * onDownloaderBroadcastReceived. The host must call setToolbarItemClickListener before the user
 * can press back or a toolbar item, because those handlers call toolbarClickListener without a
 * null check.
 */
public class NodeFragment extends Fragment implements BroadcastInterface, DownloaderBroadcastInterface, DatabaseBroadcastInterface {
    /**
     * Set in onCreate to the class name plus "-" plus the bundle id; it is the intent action for
     * web-service replies and the prefix for the database and download receiver actions.
     */
    private String className = "";
    private RecyclerView recyclerView;
    private Activity activity;
    private Context context;
    private RelativeLayout activity_card_view;
    private User userInstance;
    private TextView noDataTextView;
    /**
     * Navigation stack of levels; index 0 is the entry level and the last index is the level on
     * screen. Many rules read its size: 1 means the root, exactly 3 is the vocational subject
     * level, and more than 3 selects the classroom package flow.
     */
    private ArrayList<NodeIntenObject> heirarchyList;
    private ImageView preLoaderImageView;
    private ImageView downloadImageView, downloadCancelImageView;
    private ImageView downloadCompleteImageIView;
    private EditText searchEditText;
    /**
     * Node parsed from the "currentNode" part of the latest program-details reply. It becomes null
     * when that part's node is JSON null, and it drives download keys, completion-based buttons
     * and the progress bar.
     */
    private Node currentNode;
    private MyActivityDetailsRecyclerAdapter adapter;
    /**
     * Rows of the level on screen, replaced on every successful program-details reply; adapter
     * positions passed to the click handlers index into this list.
     */
    private List<CourseElement> elementList;
    private ConstraintLayout offlineDownloadContainer;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BroadcastReceiver receiver;
    private CourseTestInteraction courseTestInteraction;
    private DatabaseBroadcastReceiver databaseBroadcastReceiver;
    private DownloaderBroadcastReceiver offlineDownloadReciever;

    /**
     * Receiver action for database results, assigned as className + "db" on each
     * registerBroadcastReceiverForDownloadDatabase call and passed to every DatabaseAsyncOperation
     * so its result comes back here.
     */
    private String databaseClassName;
    /**
     * Receiver action for the download service; assigned only in
     * registerBroadcastReceiverForDownloadService, which runs only when the offline feature is
     * enabled.
     */
    private String downloadClassName;
    /**
     * Each request tag is given to CommonDataService as the operation name and returns as the
     * reply's "parcelType", where onBroadcastReceived switches on it; changing a value here means
     * changing the matching case too.
     */
    private final String DOWNLOAD_GET_PROGRAM_DETAILS = "GetProgramDetails";
    private final String DOWNLOAD_GET_SESSION_TAGGED_PACKAGES = "getSessionTaggedPackages";
    private final String GET_PROGRAM_PREFERENCES = "GetProgramPreferences";
    /**
     * Course-level preferences used for bookmarks, certificate, feedback and passed to the
     * players. Set from currentNode.preferances at course, activity or module level, or from a
     * tapped course node in loadCourse.
     */
    private Preferances coursePreferences;

    private CirclePercentView circlePercentView;
    /**
     * Boxed flags filled from the arguments in onCreate and unboxed in onBackPressed, so they must
     * be set before back is handled.
     */
    private Boolean isFromPushNotification;
    private CustomToolBar toolBar;
    private Toolbar toolbar;
    private View searchLayoutView;
    /**
     * Supplied by the host through setToolbarItemClickListener; receives the intent to open plus
     * two flags, and a null intent on a plain exit from the root level.
     */
    ToolbarClickListener toolbarClickListener;
    private Boolean isFromDashboard;
    private Boolean isFromResourcePlayer;
    /**
     * Holds 500 until the first layout pass of the swipe layout replaces it with that layout's
     * measured width.
     */
    int screenWidth = 500;
    private final String DOWNLOAD_FILE_DETAIL = "getdownloadfiledetails";
    private final String DOWNLOAD_PACKAGE_METADATA = "getpackagemetadata";
    private CustomProgressBar courseProgressBar;
    private FloatingActionMenu floatingMenuButton;
    private FloatingActionButton fabFeedBack;
    /**
     * Flow tag carried through the metadata and database callbacks so replies for a quick course
     * launch are told apart from a normal page load ("pageLoad").
     */
    private final String QUICK_COURSE_LAUNCH = "quickCourseLaunch";
    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Tap on the download badge: after a bounce animation it asks the database for the current
     * status under the "_for_download_click" operation, and that reply decides whether to start a
     * download or offer to cancel one.
     */
    private View.OnClickListener downloadContainerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.bounce);
            offlineDownloadContainer.startAnimation(animation);
            getDownloadStatus("get_offline_package_download_status_for_download_click");
        }
    };

    //set item click listener from listview
    private MyActivityDetailsRecyclerAdapter.ClickListener activityListItemClick = new MyActivityDetailsRecyclerAdapter.ClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            // The position comes from the adapter and indexes elementList as last set by a
            // program-details reply.
            CourseElement model = elementList.get(position);

            // Routing: a row whose pre-test is neither completed nor closed for submissions goes
            // through the pre-test check with isCourseLaunch true; otherwise a row with a node
            // opens the node, and a node-less row with a post-condition opens its test. A row with
            // neither node nor post-condition does nothing.
            if (model.preCondition != null) {
                if ((!model.preCondition.isCompleted && !model.preCondition.IsSubmitionsOver)) {
                    checkIsPreTestMandatoryAndCompleted(position, true);
                } else {
                    validateAndLoadCourse(model, position);
                }
            } else {
                if (model.node != null) {
                    validateAndLoadCourse(model, position);
                } else if (model.postCondition != null) {
                    validateAndLoadPostTest(position);
                }
            }
        }

        // The pre-test button passes isCourseLaunch false, so a permitted pre-test starts at once
        // without the extra confirmation used for row taps. Any exception is swallowed.
        @Override
        public void onItemButtonPreTestClick(int position, View v) {
            try {
                if (Constants.isNetworkAvailable(context) == false) {
                    Constants.showNoNetworkAvailableMessage(getActivity());
                    return;
                }
                checkIsPreTestMandatoryAndCompleted(position, false);
            } catch (Exception e) {

            }
        }

        // The post-test button goes through the same date and submission checks as a tap on a
        // post-test row.
        @Override
        public void onItemButtonPostTestClick(int position, View v) {
            try {
                if (Constants.isNetworkAvailable(context) == false) {
                    Constants.showNoNetworkAvailableMessage(getActivity());
                    return;
                }
                validateAndLoadPostTest(position);
            } catch (Exception e) {

            }
        }

        // Quick-launch button: shows a progress dialog and starts the metadata check under
        // QUICK_COURSE_LAUNCH; that dialog is dismissed later in the database or metadata reply
        // handlers.
        @Override
        public void onItemButtonCourseResourcePlayClick(int position, View v) {
            try {
                if (Constants.isNetworkAvailable(context) == false) {
                    Constants.showNoNetworkAvailableMessage(getActivity());
                    return;
                }
                LoadQuickCourseResources(position);
            } catch (Exception e) {
            }
        }
    };

    //NoDataListener for search
    private MyActivityDetailsRecyclerAdapter.NoDataListener searchlistener = new MyActivityDetailsRecyclerAdapter.NoDataListener() {
        // Called by the adapter after filtering; true hides the list and shows the no-data text,
        // false does the reverse.
        @Override
        public void onSearchListener(boolean isData) {

            if (isData) {
                recyclerView.setVisibility(View.GONE);
                noDataTextView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noDataTextView.setVisibility(View.GONE);
            }
        }
    };

    //Search edit text watcher
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Certificate toolbar item: sends the whole hierarchy stack so the certificate screen knows
     * every level above the current one.
     */
    View.OnClickListener certificateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (Constants.isNetworkAvailable(context)) {
                Intent intent = new Intent(context, CertificateActivity.class);
                intent.putExtra("nodeIntenObject", heirarchyList);
                toolbarClickListener.onToolbarItemClick(intent, false, false);
            } else {
                Constants.showNoNetworkAvailableMessage(context);
            }
        }
    };

    View.OnClickListener feedBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Constants.isNetworkAvailable(context)) {
                floatingMenuButton.close(true);
                int heirarchyIndex = heirarchyList.size();
                NodeIntenObject nodeObject = heirarchyList.get(heirarchyIndex - 1);

                TestRequest testRequest = new TestRequest();
                testRequest.lmsUserID = User.getActiveUser(context).getUserId();
                testRequest.assessmentID = "0";
                testRequest.referenceID = nodeObject.rferenceId;
                testRequest.languageID = "1";
                testRequest.testLaunchType = TEST_LAUNCHTYPE.FEEDBACK;

                if (nodeObject.reqType.equals(CoursePlayerConstants.REQUEST_TYPE_OR_NODE_TYPE_FOR_COURSE)) {

                    testRequest.productID = "0";
                    if (heirarchyList.get(heirarchyList.size() - 1).appCode.equals("VOCATIONAL-JETKING")) {
                        testRequest.nodeID = CoursePlayerConstants.getCurrentNodeId(nodeObject.nodeId);
                    } else {
                        testRequest.nodeID = CoursePlayerConstants.getCourseId(nodeObject.nodeId);
                    }
                    testRequest.isProgramFeedBack = false;
                } else {
                    testRequest.isProgramFeedBack = true;
                    testRequest.productID = nodeObject.LMSProductID;
                    testRequest.nodeID = "0";
                }
                // The app code here comes from application settings, not from the stack entry as
                // in the other request fields.
                testRequest.appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
                testRequest.scheduleDetailId = "0";

                Intent intent = new Intent(context, TestPlayer.class);
                intent.putExtra("testrequest", testRequest);
                startActivity(intent);
            } else {
                Constants.showNoNetworkAvailableMessage(context);
            }
        }
    };

    //Swiperefresh
    private SwipeRefreshLayout.OnRefreshListener swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
        // Pull-to-refresh re-sends the program request; the spinner is cleared in the finally
        // block of onBroadcastReceived once the reply arrives.
        public void onRefresh() {

            refreshData();
        }
    };

    private void refreshData() {
        // Without network the spinner is stopped here at once, because no reply will arrive to
        // stop it.
        if (Constants.isNetworkAvailable(context)) {
            createAndSendProgramRequest();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            Constants.showNoNetworkAvailableMessage(activity);
        }
    }

    public NodeFragment() {
    }

    /**
     * Argument keys must match those read in onCreate. The list must hold at least one entry,
     * since most methods read its last element without a size check.
     */
    public static NodeFragment newInstance(ArrayList<NodeIntenObject> nodeIntenObjectList, boolean isFromResourcePlayer, boolean isFromDashboards, boolean IsFromPushNotification) {
        NodeFragment fragment = new NodeFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("NodeIntenObjects", nodeIntenObjectList);
        args.putBoolean("isFromResourcePlayer", isFromResourcePlayer);
        args.putBoolean("isFromDashboard", isFromDashboards);
        args.putBoolean("IsFromPushNotification", IsFromPushNotification);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getActivity() == null) {
            this.activity = (Activity) context;
        } else {
            activity = getActivity();
        }
    }

    /**
     * Back from the toolbar or the host. At the root (one level or fewer) it leaves the screen. It
     * opens the Dashboard on the My Activity tab when opened from a resource player or dashboard.
     * When opened from a push notification with the dashboard feature on, it opens the dashboard
     * matching the app code. Otherwise it passes a null intent with the clear-task flag. Deeper
     * levels pop one entry and reload the parent.
     */
    public void onBackPressed() {
        System.out.println("onBackPressedonBackPressed--" + heirarchyList.size());

        if (activity == null) {
            activity = getActivity();
        }
        if (heirarchyList.size() <= 1) {
            if (isFromResourcePlayer || isFromDashboard) {
                Intent intent = new Intent(context, Dashboard.class);
                intent.putExtra(Constants.SELECTED_DASHBOARD_TAB, Constants.DASHBOARD_TABS_SELECTION.MY_ACTVITY);
                toolbarClickListener.onToolbarItemClick(intent, true, false);
            } else {

                // isFromPushNotification is unboxed here and was filled from the arguments in
                // onCreate.
                if (isFromPushNotification && ApplicationSettings.getInstance(context).applicationFeaturesObj.isDashboardEnabled) {
                    Intent intent;
                    if (ApplicationSettings.getInstance(context).applicationDetailsObj.appCode.equals("VOCATIONAL-JETKING")) {
                        intent = new Intent(context, JetkingDashboardActivity.class);
                    }else{
                        intent = new Intent(context, DashboardTiles.class);
                    }
                    toolbarClickListener.onToolbarItemClick(intent, true, false);
                } else {
                    toolbarClickListener.onToolbarItemClick(null, false, true);
                }
            }
        } else {
            // Without network the stack is left unchanged, so the user stays on the same level.
            if (Constants.isNetworkAvailable(context)) {
                // The pop must come before createAndSendProgramRequest, which reads the last
                // entry; for a stack [program, course, module] this reloads the course.
                heirarchyList.remove(heirarchyList.size() - 1);
                // Puts the screen back into its loading state until the reply arrives; the
                // download badge is hidden because the parent may not be downloadable.
                CoursePlayerConstants.startGifImage(preLoaderImageView, context);
                preLoaderImageView.setVisibility(View.VISIBLE);
                activity_card_view.setVisibility(View.GONE);
                noDataTextView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                activity_card_view.setVisibility(View.GONE);
                offlineDownloadContainer.setVisibility(View.GONE);

                createAndSendProgramRequest();
            } else {
                Constants.showNoNetworkAvailableMessage(activity);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: context must be set before className, and className before the receiver
        // is registered with it as the action.
        super.onCreate(savedInstanceState);
        context = getActivity();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // Unique per app build, so replies for this screen are not picked up by another app's
        // receivers.
        className = this.getClass().getName() + "-" + Constants.getBundelId(context);
        receiver = new CommonBroadcastReceiver(this);
        // This receiver catches every web-service reply for this fragment and is unregistered in
        // onDestroy.
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));

        heirarchyList = new ArrayList<>();
        userInstance = User.getActiveUser(getActivity().getApplicationContext());

        // Replaces the empty list just created with the list from the arguments; everything later
        // works on this list.
        heirarchyList = this.getArguments().getParcelableArrayList("NodeIntenObjects");

        // Pan mode moves the window up for the keyboard instead of resizing the layout, which
        // keeps the list size stable while typing in search.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        isFromResourcePlayer = this.getArguments().getBoolean("isFromResourcePlayer", false);
        isFromDashboard = this.getArguments().getBoolean("isFromDashboard", false);
        isFromPushNotification = this.getArguments().getBoolean("IsFromPushNotification", false);

        // The download-service receiver exists only when offline support is on, so download events
        // are ignored otherwise.
        if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isOfflineEnabled) {
            registerBroadcastReceiverForDownloadService();
        }
    }

    /**
     * Looks up views and puts the screen into its loading state; it is called from onViewCreated,
     * so getView() is not null here.
     */
    private void initUIElements() {
        preLoaderImageView = (ImageView) getView().findViewById(R.id.preLoaderImageView);
        activity_card_view = (RelativeLayout) getView().findViewById(R.id.activity_card_view);
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListner);
        swipeRefreshLayout.setColorSchemeColors(Drawables.getThemeColor(context, R.attr.primary_color));
        final RelativeLayout swipeMainLayout = (RelativeLayout) getView().findViewById(R.id.nodeSwipeMainLayout);
        // The width is only known after the first layout pass, and the listener removes itself so
        // it runs once.
        swipeMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                screenWidth = swipeMainLayout.getWidth();
                swipeMainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        courseProgressBar = (CustomProgressBar) getView().findViewById(R.id.activity_details_progressbar);
        // The course progress bar is hidden for apps whose feature flags do not ask for it;
        // bindCurrentNodeDataToUI toggles it again per level.
        if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isProgressBarRequired) {
            showProgressBar();
        } else {
            hideProgressBar();
        }

        TextView myActivityDetailTitle = (TextView) getView().findViewById(R.id.my_activity_details_title);
        noDataTextView = (TextView) getView().findViewById(R.id.nodata_text_view);
        recyclerView = (RecyclerView) getView().findViewById(R.id.my_activity_details_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchEditText = (EditText) getView().findViewById(R.id.search_edit_text);

        // Loader visible, content hidden: the state held until a reply or error handler flips it.
        CoursePlayerConstants.startGifImage(preLoaderImageView, context);
        preLoaderImageView.setVisibility(View.VISIBLE);
        activity_card_view.setVisibility(View.GONE);
        noDataTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        activity_card_view.setVisibility(View.GONE);

        // The feedback menu takes the theme's primary colour for its normal state and the
        // secondary colour for pressed and ripple.
        floatingMenuButton = getView().findViewById(R.id.floatingMenuButton);

        floatingMenuButton.setMenuButtonColorNormal(Drawables.getThemeColor(context, R.attr.primary_color));
        floatingMenuButton.setMenuButtonColorPressed(Drawables.getThemeColor(context, R.attr.secondary_color));
        floatingMenuButton.setMenuButtonColorRipple(Drawables.getThemeColor(context, R.attr.secondary_color));

        // The feedback action starts with the generic label; enableOrDisableCourseFeedBack may
        // switch it to the course-feedback label for the vocational app code.
        fabFeedBack = getView().findViewById(R.id.fabFeedBack);
        fabFeedBack.setOnClickListener(feedBackListener);
        fabFeedBack.setLabelText(getString(R.string.Feedback));
        fabFeedBack.setLabelTextColor(context.getResources().getColor(R.color.dark_gray_text_color));
        Drawable drawable = getResources().getDrawable(R.drawable.ic_feedbacks);
        fabFeedBack.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, drawable));
        fabFeedBack.setColorNormal(Color.WHITE);
        offlineDownloadContainer = getView().findViewById(R.id.offlineDownloadContainer);

        // The badge views and circle graph are only looked up when offline is enabled, so the
        // show-download-state helpers are reached only from offline paths.
        if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isOfflineEnabled) {
            downloadImageView = (ImageView) offlineDownloadContainer.findViewById(R.id.download_image);
            downloadCancelImageView = (ImageView) offlineDownloadContainer.findViewById(R.id.download_cancel_image);
            downloadCompleteImageIView = (ImageView) offlineDownloadContainer.findViewById(R.id.download_completed_image);
            circlePercentView = (CirclePercentView) getView().findViewById(R.id.node_course_circle_graph);
            Drawable drawable1 = getResources().getDrawable(R.drawable.ic_v2_download);
            downloadImageView.setImageDrawable(Constants.getCustomColorTintAppliedDrawable(context, drawable1, R.color.darkGray));
            Drawable drawable2 = getResources().getDrawable(R.drawable.ic_v2_download_completed);
            downloadCompleteImageIView.setImageDrawable(Constants.getCustomColorTintAppliedDrawable(context, drawable2, R.color.greenColor));
            offlineDownloadContainer.setOnClickListener(downloadContainerClickListener);
            circlePercentView.setColor(context.getResources().getColor(R.color.greenColor), context.getResources().getColor(R.color.lightBlueLayoutBackgroundColor), false);
        }

        // Search stays hidden until bindCurrentNodeDataToUI decides per level whether to show it.
        searchLayoutView = getView().findViewById(R.id.search_layout);
        searchLayoutView.setVisibility(View.GONE);
    }

    /**
     * Anchors the bar's left edge to the guideline and shows it.
     */
    private void showProgressBar() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) courseProgressBar.getLayoutParams();
        params.leftToRight = R.id.guideline;
        courseProgressBar.setLayoutParams(params);
        courseProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the start-to-end constraint and hides the bar; the layout params are edited in place
     * and re-applied so the change takes effect.
     */
    private void hideProgressBar() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) courseProgressBar.getLayoutParams();
        params.startToEnd = ConstraintLayout.LayoutParams.UNSET;
        courseProgressBar.setLayoutParams(params);
        courseProgressBar.setVisibility(View.GONE);
    }

    /**
     * For the vocational app code, bookmarks can appear only from level 3 down; below that depth
     * the rule is the same as for other apps. Without coursePreferences the bookmark button stays
     * hidden.
     */
    private void enableOrDissableBookmarks() {
        if (heirarchyList.get(heirarchyList.size() - 1).appCode.equals("VOCATIONAL-JETKING")) {
            // A stack of [program, subject, module] has size 3 and qualifies; a two-entry stack
            // removes the bookmark button.
            if(heirarchyList.size() >= 3){
                if(ApplicationSettings.getInstance(context).applicationFeaturesObj.isBookmarksEnabled){
                    if (coursePreferences != null && coursePreferences.isbookmarkNeeded) {
                        toolBar.show(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
                        toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, R.drawable.ic_bookmark);
                        toolBar.setClickListeners(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, rightSection2_clickListener);
                    }else{
                        toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
                    }
                }
                else{
                    toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
                }
            }else{
                toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
            }
        } else {
            // For other app codes both the app-level bookmark flag and the course preference must
            // be on.
            if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isBookmarksEnabled) {
                if (coursePreferences != null && coursePreferences.isbookmarkNeeded) {
                    toolBar.show(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
                    toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, R.drawable.ic_bookmark);
                    toolBar.setClickListeners(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, rightSection2_clickListener);
                } else {
                    toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
                }
            } else {
                toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
            }
        }

    }

    /**
     * Decides how the page load finishes. For a downloadable node with offline on, the vocational
     * subject level (depth exactly 3) first checks whether a package exists, and other levels
     * query the download status; the database reply then calls displayData. In every other case
     * the badge is hidden and the list is shown at once.
     */
    private void checkForOfflineFeatureEnable() {
        if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isOfflineEnabled && currentNode != null && currentNode.isDownloadable) {
            if (heirarchyList.get(heirarchyList.size() - 1).appCode.equals("VOCATIONAL-JETKING") && heirarchyList.size() == 3) {
                checkPackageExistenceStatus();
            } else {
                getDownloadStatus("get_offline_package_download_status");
            }
        } else {
            offlineDownloadContainer.setVisibility(View.GONE);
            displayData();
        }
    }

    /**
     * Sends an async status lookup keyed by the current node id and its LMS user. The value
     * returned is DEFAULT as initialised, and callers do not use it; the real status comes back in
     * onDataBaseBroadcastReceived under operationName, which selects the branch there.
     */
    private CoursePlayerConstants.CP_DOWNLOAD_STATUS getDownloadStatus(String operationName) {
        // The receiver must be registered before the operation starts so its result is not missed.
        registerBroadcastReceiverForDownloadDatabase();
        CoursePlayerConstants.CP_DOWNLOAD_STATUS downloadStatus = CoursePlayerConstants.CP_DOWNLOAD_STATUS.DEFAULT;
        User activeUser = User.getActiveUser(context);
        String appCode = heirarchyList.get(heirarchyList.size() - 1).appCode;

        DatabaseOperationsEntity databaseOperationsEntity = new DatabaseOperationsEntity();
        databaseOperationsEntity.lmsUserId = currentNode.LMSuserID;
        databaseOperationsEntity.onlineHiearchyId = currentNode.id;
        DatabaseAsyncOperation operation = new DatabaseAsyncOperation(context, databaseOperationsEntity, databaseClassName, operationName);
        operation.execute();

        return downloadStatus;
    }

    /**
     * Asks the database whether a package is stored for the current node; the
     * "checkIfPackageExists" reply either goes on to the status lookup or hides the badge and
     * shows the list.
     */
    private void checkPackageExistenceStatus() {
        registerBroadcastReceiverForDownloadDatabase();
        User activeUser = User.getActiveUser(context);
        String appCode = heirarchyList.get(heirarchyList.size() - 1).appCode;

        DatabaseOperationsEntity databaseOperationsEntity = new DatabaseOperationsEntity();
        // The user id here comes from the signed-in user for the app-settings code rather than
        // from currentNode.LMSuserID as in getDownloadStatus.
        databaseOperationsEntity.lmsUserId = userInstance.getLMSUserId(ApplicationSettings.getInstance(getContext()).applicationDetailsObj.appCode);
        databaseOperationsEntity.onlineHiearchyId = currentNode.id;
        DatabaseAsyncOperation operation = new DatabaseAsyncOperation(context, databaseOperationsEntity, databaseClassName, "checkIfPackageExists");
        operation.execute();
    }

    /**
     * Shows the certificate toolbar item only at course or activities level, only when the
     * certificate feature and course preference are on, and only at exactly 100 percent
     * completion; 99.5 removes it. When the feature flag is off the item stays as initToolBar left
     * it, removed.
     */
    private void enableOrDissableCertificate() {
        int heirarchyIndex = heirarchyList.size();
        NodeIntenObject nodeObject = heirarchyList.get(heirarchyIndex - 1);
        // Because && binds tighter than ||, this reads as (neither course nor activities level) or
        // no preferences or no current node.
        if (!nodeObject.reqType.equalsIgnoreCase(CoursePlayerConstants.REQUEST_TYPE_OR_NODE_TYPE_FOR_COURSE) && !nodeObject.reqType.equalsIgnoreCase(CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES)
                || coursePreferences == null || coursePreferences.equals("null") ||
                currentNode == null) {
            return;
        }
        if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isCertificateRequired) {
            if (coursePreferences.isCertificatedEnabled && currentNode.nodeCompletionPercentage == 100) {
                toolBar.show(CustomToolBar.ToolBarSections.RIGHT_SECTION_0);
            } else {
                toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_0);
            }
        }
    }

    private void enableOrDisableCourseFeedBack() {
        int heirarchyIndex = heirarchyList.size();
        NodeIntenObject nodeObject = heirarchyList.get(heirarchyIndex - 1);
        // At the activities level with course feedback on, the program preferences reply decides
        // the feedback button.
        if (nodeObject.reqType.equalsIgnoreCase(CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES)
                && ApplicationSettings.getInstance(context).applicationFeaturesObj.isCourseFeedbackEnabled) {
            return;
        }
        // Same precedence as in the certificate check: any level other than activities, course or
        // module, or missing preferences or node, hides feedback.
        if (!nodeObject.reqType.equalsIgnoreCase(CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES)
                && !nodeObject.reqType.equalsIgnoreCase(CoursePlayerConstants.REQUEST_TYPE_OR_NODE_TYPE_FOR_COURSE)
                && !nodeObject.reqType.equalsIgnoreCase(CoursePlayerConstants.REQUEST_TYPE_OR_NODE_TYPE_FOR_Module)
                || coursePreferences == null || coursePreferences.equals("null") ||
                currentNode == null) {
            disableFeedback();
            return;
        }
        // For the vocational app code the course preference alone decides, with no completion
        // requirement, and the label switches to course feedback.
        if (heirarchyList.get(heirarchyList.size() - 1).appCode.equals("VOCATIONAL-JETKING")) {
            if (coursePreferences.isCourseFeedbackNeeded) {
                floatingMenuButton.setVisibility(View.VISIBLE);
                floatingMenuButton.close(true);
                fabFeedBack.setVisibility(View.VISIBLE);
                fabFeedBack.setLabelText(getString(R.string.courseFeedback));
            } else {
                floatingMenuButton.setVisibility(View.GONE);
            }
        } else {
            if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isCourseFeedbackEnabled) {
                // Other app codes need the feature flag, the course preference and exactly 100
                // percent completion.
                if (coursePreferences.isCourseFeedbackNeeded && currentNode.nodeCompletionPercentage == 100.00) {
                    floatingMenuButton.setVisibility(View.VISIBLE);
                    floatingMenuButton.close(true);
                    fabFeedBack.setVisibility(View.VISIBLE);
                } else {
                    floatingMenuButton.setVisibility(View.GONE);
                }
            } else {
                floatingMenuButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Logs a "course_download" analytics event with the user name, the current date, the root
     * level's name as program, the current level's name as course, and the formatted package size.
     */
    private void fireBaseLogEvent(String packageSize, String programName, String courseName) {
        User activeUser = User.getActiveUser(context);
        Bundle bundle = new Bundle();
        bundle.putString("user_name", activeUser.getUserName());
        bundle.putString("date", Constants.getDate());
        bundle.putString("program_name", programName);
        bundle.putString("course_name", courseName);
        bundle.putString("package_size", packageSize);
        mFirebaseAnalytics.logEvent("course_download", bundle);
    }

    /**
     * Shows the menu closed with its feedback action visible; used when the program-preferences
     * reply allows feedback.
     */
    private void enableProgramFeedback() {
        floatingMenuButton.setVisibility(View.VISIBLE);
        floatingMenuButton.close(true);
        fabFeedBack.setVisibility(View.VISIBLE);

    }

    /**
     * Closes the menu before hiding it so it is not left expanded when shown again.
     */
    private void disableFeedback() {
        floatingMenuButton.close(true);
        floatingMenuButton.setVisibility(View.GONE);
        fabFeedBack.setVisibility(View.GONE);
    }

    /**
     * Used when the current node has no package path of its own: asks the server for the packages
     * tagged to its sessions. It reads the entry below the top as the subject, so the stack needs
     * at least two levels. The progress dialog opened here is dismissed by the error paths or
     * later download steps. The callback carries currentNode.id as onlineHiearchyId, the key under
     * which the sessions are stored when the reply arrives.
     */
    public void getSessionTaggedPackages() {
        JSONObject object = new JSONObject();
        try {
            ApplicationDialogManager.show(context, getString(R.string.downloadProgress));
            int heirarchyIndex = heirarchyList.size();
            object.put("appCode", heirarchyList.get(heirarchyIndex - 1).appCode);
            object.put("userID", userInstance.getUserId());
            object.put("nodeId", CoursePlayerConstants.getCurrentNodeId(currentNode.id));
            object.put("subjectId", CoursePlayerConstants.getCurrentNodeId(heirarchyList.get(heirarchyIndex - 2).nodeId));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("request", object);
            jsonObject.put("onlineHiearchyId", currentNode.id);

            CommonDataService commonDataService = new CommonDataService(context, className, DOWNLOAD_GET_SESSION_TAGGED_PACKAGES, jsonObject);
            // The bare request object is posted, while jsonObject, which wraps it with the
            // hierarchy id, only travels as callback data.
            commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_SESSION_TAGGED_PACKAGES, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests metadata for one package path. The callback object is passed through untouched and
     * returns as "callBackData" with the DOWNLOAD_FILE_DETAIL reply, where its requestType picks
     * the classroom or online handling. The request is still sent if filling the body throws
     * partway.
     */
    public void createAndSendOfflineZipFileRequest(String packagePath, JSONObject callbackobject) {
        JSONObject object = new JSONObject();
        try {
            object.put("packagePath", packagePath);
            object.put("appCode", heirarchyList.get(heirarchyList.size() - 1).appCode);
            object.put("nodeId", CoursePlayerConstants.getCurrentNodeId(currentNode.id));
            object.put("isEncryption", ApplicationSettings.getInstance(context).applicationFeaturesObj.isEncryptionRequired);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonDataService commonDataService = new CommonDataService(context, className, DOWNLOAD_FILE_DETAIL, callbackobject);
        commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_OFFLINE_PACKAGE_META_DATA, object);
    }

    /**
     * Fetches the children of the top stack entry; the reply is handled in the
     * DOWNLOAD_GET_PROGRAM_DETAILS case of onBroadcastReceived. At activities level the product id
     * is sent as nodeId, and elsewhere the id from getCurrentNodeId on the entry's nodeId.
     */
    public void createAndSendProgramRequest() {
        int heirarchyIndex = heirarchyList.size();
        NodeIntenObject nodeObject = heirarchyList.get(heirarchyIndex - 1);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appCode", ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
            jsonObject.put("userID", userInstance.getUserId());
            if (nodeObject.reqType.equalsIgnoreCase(CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES)) {
                jsonObject.put("nodeId", nodeObject.LMSProductID);
            } else {
                jsonObject.put("nodeId", CoursePlayerConstants.getCurrentNodeId(nodeObject.nodeId));
            }
            jsonObject.put("userType", userInstance.getUserType());
            jsonObject.put("LMSuserID", User.getActiveUser(context).getLMSUserId(nodeObject.appCode));
            jsonObject.put("ReqType", nodeObject.reqType);
            jsonObject.put("ReferenceID", nodeObject.rferenceId);
            jsonObject.put("ProductID", nodeObject.LMSProductID);

            // No callback data is needed because the reply is always read against the current top
            // of the stack.
            CommonDataService commonDataService = new CommonDataService(context, className, DOWNLOAD_GET_PROGRAM_DETAILS, null);
            commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_PROGRAM_DETAILS_LMS, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the actual download after the summary row is stored; callbackString is the
     * requestType echoed from that database insert. The package list is read from the tagged
     * sessions saved earlier for this user, under a key rebuilt from the stack, so it must match
     * the key used when they were stored.
     */
    public void downloadOfflineData(String callbackString) {
        User activeUser = User.getActiveUser(context);
        String appCode = heirarchyList.get(heirarchyList.size() - 1).appCode;
        DownloadInput downloadInput = new DownloadInput();
        NodeIntenObject nodeObject = heirarchyList.get(heirarchyList.size() - 1);
        JSONObject downloadMetaobj = new JSONObject();
        try {
            downloadMetaobj.put("appCode", appCode);
            downloadMetaobj.put("userId", User.getActiveUser(context).getLMSUserId(nodeObject.appCode));
            downloadMetaobj.put("productId", nodeObject.LMSProductID);
            if(appCode.equals("VOCATIONAL-JETKING")){
                downloadMetaobj.put("subjectId", CoursePlayerConstants.getSubjectId(nodeObject.nodeId));
            }else{
                downloadMetaobj.put("subjectId", CoursePlayerConstants.getCourseId(nodeObject.nodeId));
            }
            downloadMetaobj.put("courseUserId", 0);

            JSONArray jsonArray = new JSONArray();
            String hiearachyIds = "0";
            // Builds the key by prefixing "0" and appending each level's id: if getCurrentNodeId
            // yields 7, 21 and 40 for three levels, the key is "0_7_21_40" and the hierarchy array
            // holds orders 0 to 2.
            for (int level = 0; level < heirarchyList.size(); level++) {
                NodeIntenObject intenObj = heirarchyList.get(level);
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("order", level);
                jsonObject1.put("name", intenObj.nodeName);
                jsonObject1.put("id", CoursePlayerConstants.getCurrentNodeId(intenObj.nodeId));
                hiearachyIds += "_" + CoursePlayerConstants.getCurrentNodeId(intenObj.nodeId);
                jsonArray.put(jsonObject1);
            }

            JSONObject callbackObj = new JSONObject();
            callbackObj.put("request", downloadMetaobj);
            callbackObj.put("hiearchy", jsonArray);
            callbackObj.put("onlineHiearchyId", hiearachyIds);
            callbackObj.put("requestType", callbackString);
            callbackObj.put("userId", nodeObject.lMSuserId);
            downloadInput.downloadMetarequestObj = downloadMetaobj;
            downloadInput.callBackObj = callbackObj;
            // The downloader echoes this task id, and onDownloaderBroadcastReceived drops events
            // whose id is not the top entry's nodeId.
            downloadInput.taskId = nodeObject.nodeId;
            downloadInput.action = "startdownload";
            downloadInput.intentFilterName = downloadClassName;
            ArrayList<String> packagePathList = new ArrayList<String>();
            JSONArray packageDetailsArray = new JSONArray();
            String taggedPackages = CoursePlayerConstants.getTaggedSessionInSharedPreference(context, nodeObject.lMSuserId);
            JSONObject jsonObject = new JSONObject(taggedPackages);
            // If no sessions are stored under the key, getJSONArray throws and the catch ends the
            // method without starting a download.
            for (int index = 0; index < jsonObject.getJSONArray(hiearachyIds).length(); index++) {
                JSONObject taggedSessionObject = jsonObject.getJSONArray(hiearachyIds).getJSONObject(index);
                JSONObject packagePathDetails = taggedSessionObject.getJSONObject("packagePathDetails");
                JSONObject sessionObject = taggedSessionObject.getJSONObject("resp");
                String packagePath = sessionObject.getString("packagePath");
                packagePathList.add(packagePath);
                packageDetailsArray.put(packagePathDetails);
            }

            downloadInput.packagePathList = packagePathList;
            downloadInput.downloadFileMetaDataResponseArray = packageDetailsArray;
            Downloader.fetchData(context, downloadInput);
            // Resets the circle to 0 and shows the cancel icon, so a tap during download offers
            // cancellation.
            circlePercentView.setPercentWithoutAnimation(0);
            showDownloadInProgress();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a stop request for the current node's packages; the "Cancelling" dialog is dismissed
     * when the downloader reports "cancel". The tagged sessions are looked up under
     * currentNode.id, and any failure is only printed.
     */
    public void cancleOfflineData() {
        ApplicationDialogManager.show(context, "Cancelling");
        User activeUser = User.getActiveUser(context);
        String appCode = heirarchyList.get(heirarchyList.size() - 1).appCode;
        try {
            DownloadInput downloadInput = new DownloadInput();
            downloadInput.taskId = currentNode.id;
            downloadInput.intentFilterName = downloadClassName;
            ArrayList<String> packagePathList = new ArrayList<String>();
            JSONArray packageDetailsArray = new JSONArray();
            String taggedPackages = CoursePlayerConstants.getTaggedSessionInSharedPreference(context, currentNode.LMSuserID);
            JSONObject jsonObject = new JSONObject(taggedPackages);
            for (int index = 0; index < jsonObject.getJSONArray(currentNode.id).length(); index++) {
                JSONObject taggedSessionObject = jsonObject.getJSONArray(currentNode.id).getJSONObject(index);
                JSONObject packagePathDetails = taggedSessionObject.getJSONObject("packagePathDetails");
                JSONObject sessionObject = taggedSessionObject.getJSONObject("resp");
                String packagePath = sessionObject.getString("packagePath");
                packagePathList.add(packagePath);
                packageDetailsArray.put(packagePathDetails);
            }

            JSONObject callBackObj = new JSONObject();
            // Stacks deeper than three levels use the classroom package type, shallower ones the
            // online type, the same rule used when requesting metadata.
            if (heirarchyList.size() > 3) {
                callBackObj.put("requestType", CoursePlayerConstants.CLASS_ROOM_TRAINING_PACKAGE_DOWNLOAD);
            } else {
                callBackObj.put("requestType", CoursePlayerConstants.ONLINE_TRAINING_PACKAGE_DOWNLOAD);
            }
            callBackObj.put("userId", currentNode.LMSuserID);

            downloadInput.callBackObj = callBackObj;
            downloadInput.packagePathList = packagePathList;
            downloadInput.action = "stopdownload";
            Downloader.fetchData(context, downloadInput);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the circle to the downloader's reported percentage without animation, so frequent
     * updates do not queue animations.
     */
    private void updateOfflineDownlloadProgress(int percentage) {
        circlePercentView.setPercentWithoutAnimation(percentage);

    }

    private void updateOfflineDownlloadFileSize(int fileSize) {
    }

    /**
     * Formats a size given in kilobytes: above 1024 it divides by 1000 and rounds, so 2500 gives
     * "3MB"; 900 gives "900KB" and 1024 gives "1024KB". Zero or negative input gives an empty
     * string.
     */
    private String getFileSize(float inputSize) {
        String size = "";
        if (inputSize > 0) {
            if (inputSize > 1024) {
                size = Math.round(inputSize / 1000) + "MB";
            } else {
                size = Math.round(inputSize) + "KB";
            }
        }
        return size;
    }

    /**
     * Shows a progress dialog and checks whether offline metadata exists for the first row's
     * course; the index argument is not used for the lookup key.
     */
    private void LoadQuickCourseResources(int index) {
        ApplicationDialogManager.show(context, getString(R.string.downloadProgress));
        checkOfflineMetaDataStatus(QUICK_COURSE_LAUNCH, index);
    }

    /**
     * Opens a post-test after checks. A completed or closed test goes straight to loadPostTest,
     * except that the vocational app code shows a submissions-over message for closed tests.
     * Otherwise the date window is checked: compareDateTime returns -1 before the start, 1 after
     * the end, and anything else launches. A row with a node uses the node's dates, a node-less
     * on-the-fly scheduled test uses the test's own dates, and other node-less tests launch
     * without a date check.
     */
    private void validateAndLoadPostTest(int selectedCoursePosition) {
        if (!Constants.isNetworkAvailable(context)) {
            Constants.showNoNetworkAvailableMessage(getActivity());
            return;
        }
        CourseElement courseElement = elementList.get(selectedCoursePosition);
        if ((courseElement.postCondition.isCompleted == true || courseElement.postCondition.IsSubmitionsOver == true)) {
            if (courseElement.postCondition.IsSubmitionsOver && heirarchyList.get(heirarchyList.size() - 1).appCode.equals("VOCATIONAL-JETKING")) {
                ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.testSubmissionOver),
                        context.getString(R.string.info),
                        context.getString(R.string.ok), null,
                        null, null);
                return;
            }
            loadPostTest(courseElement);
            return;
        }
        if (courseElement.node != null) {
            String appCode = heirarchyList.get(heirarchyList.size() - 1).appCode;
            int startEndDateCheck = CoursePlayerConstants.compareDateTime(courseElement.node.startDate, courseElement.node.endDate, appCode);
            if (startEndDateCheck == -1) {
                ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.testStartNotReached),
                        context.getString(R.string.info),
                        context.getString(R.string.ok), null,
                        null, null);
                return;
            } else if (startEndDateCheck == 1) {
                ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.testEndReached),
                        context.getString(R.string.info),
                        context.getString(R.string.ok), null,
                        null, null);
                return;
            } else {
                loadPostTest(courseElement);
            }
        } else if (courseElement.postCondition.onTheFlyScheduledTest.equals(CoursePlayerConstants.TEST_SCHEDULED_TYPE)) {
            String appCode = heirarchyList.get(heirarchyList.size() - 1).appCode;
            int startEndDateCheck = CoursePlayerConstants.compareDateTime(courseElement.postCondition.startDate, courseElement.postCondition.endDate, appCode);
            if (startEndDateCheck == -1) {
                ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.testStartNotReached),
                        context.getString(R.string.info),
                        context.getString(R.string.ok), null,
                        null, null);
                return;
            } else if (startEndDateCheck == 1) {
                ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.testEndReached),
                        context.getString(R.string.info),
                        context.getString(R.string.ok), null,
                        null, null);
                return;
            } else {
                loadPostTest(courseElement);
            }
        } else {
            loadPostTest(courseElement);
        }
    }

    /**
     * Launches the test when it can still be taken, otherwise opens its report. Normally a
     * completed test cannot be relaunched, but for the vocational app code completion is ignored
     * and only closed submissions block a relaunch.
     */
    private void loadPostTest(CourseElement courseElement) {
        boolean canLaunchTest = !courseElement.postCondition.isCompleted;
        if (heirarchyList.get(heirarchyList.size() - 1).appCode.equals("VOCATIONAL-JETKING")) {
            canLaunchTest = true;
        }
        if (canLaunchTest && !courseElement.postCondition.IsSubmitionsOver) {
            int heirarchyIndex = heirarchyList.size();
            NodeIntenObject nodeObject = heirarchyList.get(heirarchyIndex - 1);

            TestRequest testRequest = new TestRequest();
            testRequest.lmsUserID = nodeObject.lMSuserId;
            testRequest.assessmentID = CoursePlayerConstants.getCurrentNodeId(courseElement.postCondition.id);
            testRequest.productID = nodeObject.LMSProductID;
            testRequest.referenceID = nodeObject.rferenceId;
            testRequest.languageID = "1";
            testRequest.testLaunchType = TEST_LAUNCHTYPE.PROGRAM_TEST;
            testRequest.isProgramFeedBack = false;
            testRequest.scheduleDetailId = "0";
            if (courseElement.node == null) {
                testRequest.nodeID = "0";
            } else {
                testRequest.nodeID = CoursePlayerConstants.getCurrentNodeId(courseElement.node.id);
            }
            testRequest.appCode = nodeObject.appCode;
            Intent intent = new Intent(context, TestPlayer.class);
            intent.putExtra("testrequest", testRequest);
            startActivity(intent);
        } else {
            //Report
            int heirarchyIndex = heirarchyList.size();
            NodeIntenObject nodeObject = heirarchyList.get(heirarchyIndex - 1);
            TestReportRequest testReportRequest = new TestReportRequest();
            testReportRequest.lmsUserID = nodeObject.lMSuserId;
            List<Integer> testIds = new ArrayList<>();
            HashMap<Integer, String> testNamesForReport = new HashMap<>();

            // The report lists only tests that are completed or closed; with both done the ids
            // list might print as "[101, 205]" and the names map holds both titles.
            if (courseElement.preCondition != null) {
                if (courseElement.preCondition.isCompleted || courseElement.preCondition.IsSubmitionsOver) {
                    // Integer.valueOf throws NumberFormatException if the id part is not numeric,
                    // and nothing catches it on this path.
                    testIds.add(Integer.valueOf(CoursePlayerConstants.getCurrentNodeId(courseElement.preCondition.id)));
                    testNamesForReport.put(Integer.valueOf(CoursePlayerConstants.getCurrentNodeId(courseElement.preCondition.id)), courseElement.preCondition.name);
                }
            }

            if (courseElement.postCondition != null) {
                if (courseElement.postCondition.isCompleted || courseElement.postCondition.IsSubmitionsOver) {
                    testIds.add(Integer.valueOf(CoursePlayerConstants.getCurrentNodeId(courseElement.postCondition.id)));
                    testNamesForReport.put(Integer.valueOf(CoursePlayerConstants.getCurrentNodeId(courseElement.postCondition.id)), courseElement.postCondition.name);

                }
            }

            // List.toString gives the bracketed comma-separated form, which is what goes in the
            // report request.
            testReportRequest.testIDs = testIds.toString();
            if (courseElement.node != null) {
                testReportRequest.courseID = CoursePlayerConstants.getCurrentNodeId(courseElement.node.id);
            } else {
                testReportRequest.courseID = "0";
            }
            testReportRequest.productID = nodeObject.LMSProductID;
            testReportRequest.languageID = "1";
            testReportRequest.testLaunchType = TEST_LAUNCHTYPE.PROGRAM_TEST;
            testReportRequest.scheduleDetailId = Integer.parseInt("0");
            testReportRequest.testNames = testNamesForReport;
            testReportRequest.appCode = nodeObject.appCode;
            Intent intent = new Intent(context, TestReportActivity.class);
            intent.putExtra("testreportrequest", testReportRequest);
            startActivity(intent);
        }
    }

    /**
     * Pre-test gate for a row with a pre-condition, which this method dereferences without a
     * check. A completed or closed pre-test opens the report, which also needs the row's node. An
     * optional pre-test shows a dialog with start course or take pre-test, and a mandatory one
     * goes straight to the pre-test.
     */
    private void checkIsPreTestMandatoryAndCompleted(final int selectedCoursePosition, final boolean isCourseLaunch) {
        if (!Constants.isNetworkAvailable(context)) {
            Constants.showNoNetworkAvailableMessage(getActivity());
            return;
        }
        final CourseElement courseElement = elementList.get(selectedCoursePosition);
        if (courseElement.preCondition.isCompleted == true || courseElement.preCondition.IsSubmitionsOver == true) {
            int heirarchyIndex = heirarchyList.size();
            NodeIntenObject nodeObject = heirarchyList.get(heirarchyIndex - 1);
            TestReportRequest testReportRequest = new TestReportRequest();
            testReportRequest.lmsUserID = nodeObject.lMSuserId;
            List<Integer> testIds = new ArrayList<>();
            HashMap<Integer, String> testNamesForReport = new HashMap<>();
            if (courseElement.preCondition != null) {
                if (courseElement.preCondition.isCompleted || courseElement.preCondition.IsSubmitionsOver) {
                    testIds.add(Integer.valueOf(CoursePlayerConstants.getCurrentNodeId(courseElement.preCondition.id)));
                    testNamesForReport.put(Integer.valueOf(CoursePlayerConstants.getCurrentNodeId(courseElement.preCondition.id)), courseElement.preCondition.name);
                }
            }

            if (courseElement.postCondition != null) {
                if (courseElement.postCondition.isCompleted || courseElement.postCondition.IsSubmitionsOver) {
                    testIds.add(Integer.valueOf(CoursePlayerConstants.getCurrentNodeId(courseElement.postCondition.id)));
                    testNamesForReport.put(Integer.valueOf(CoursePlayerConstants.getCurrentNodeId(courseElement.postCondition.id)), courseElement.postCondition.name);

                }
            }

            testReportRequest.testIDs = testIds.toString();
            // Unlike loadPostTest, this path has no node-less fallback and reads the node id
            // directly.
            testReportRequest.courseID = CoursePlayerConstants.getCurrentNodeId(courseElement.node.id);
            testReportRequest.productID = nodeObject.LMSProductID;
            testReportRequest.languageID = "1";
            testReportRequest.testLaunchType = TEST_LAUNCHTYPE.PROGRAM_TEST;
            testReportRequest.scheduleDetailId = Integer.parseInt("0");
            testReportRequest.testNames = testNamesForReport;
            testReportRequest.appCode = nodeObject.appCode;
            Intent intent = new Intent(context, TestReportActivity.class);
            intent.putExtra("testreportrequest", testReportRequest);
            startActivity(intent);
            return;
        }

        if (!courseElement.preCondition.isMandatory) {
            ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.preTestMessage),
                    context.getString(R.string.preTestHeader),
                    context.getString(R.string.startCourse),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            validateAndLoadCourse(courseElement, selectedCoursePosition);
                        }
                    }, context.getString(R.string.takePreTest), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            validateAndLoadPreTest(courseElement, selectedCoursePosition, isCourseLaunch);
                        }
                    });
        } else {
            validateAndLoadPreTest(courseElement, selectedCoursePosition, isCourseLaunch);
        }
    }

    /**
     * Checks the course date window with compareDate: 1 means the end date has passed, -1 means
     * the start has not come, and both block the pre-test. When submissions are over, a dialog
     * offers to start the course. Otherwise a pre-test request is built; a row tap (isCourseLaunch
     * true) asks for confirmation first, a button tap launches at once.
     */
    private void validateAndLoadPreTest(final CourseElement courseElement, final int selectedCoursePosition, final boolean isCourseLaunch) {
        String appCode = heirarchyList.get(heirarchyList.size() - 1).appCode;
        if (CoursePlayerConstants.compareDate(courseElement.node.startDate, courseElement.node.endDate, appCode) == 1) {
            ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.courseEndDateReached),
                    context.getString(R.string.info),
                    context.getString(R.string.ok), null,
                    null, null);
            return;
        } else if (CoursePlayerConstants.compareDate(courseElement.node.startDate, courseElement.node.endDate, appCode) == -1) {
            ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.courseStartDateNotReached),
                    context.getString(R.string.info),
                    context.getString(R.string.ok), null,
                    null, null);
            return;
        } else if (courseElement.preCondition.IsSubmitionsOver) {
            ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.testAttemptsComplete),
                    context.getString(R.string.info),
                    context.getString(R.string.startCourse), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            validateAndLoadCourse(courseElement, selectedCoursePosition);
                        }
                    },
                    context.getString(R.string.offlineModeCancel), null);
        } else {
            int heirarchyIndex = heirarchyList.size();
            NodeIntenObject nodeObject = heirarchyList.get(heirarchyIndex - 1);

            final TestRequest testRequest = new TestRequest();
            testRequest.lmsUserID = nodeObject.lMSuserId;
            testRequest.assessmentID = CoursePlayerConstants.getCurrentNodeId(courseElement.preCondition.id);
            testRequest.nodeID = CoursePlayerConstants.getCurrentNodeId(courseElement.node.id);
            testRequest.productID = nodeObject.LMSProductID;
            testRequest.referenceID = nodeObject.rferenceId;
            testRequest.languageID = "1";
            testRequest.testLaunchType = TEST_LAUNCHTYPE.PROGRAM_TEST;
            testRequest.isProgramFeedBack = false;
            testRequest.scheduleDetailId = "0";
            testRequest.appCode = nodeObject.appCode;
            if (isCourseLaunch) {
                ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.takePretest),
                        context.getString(R.string.preTest),
                        context.getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, TestPlayer.class);
                                intent.putExtra("testrequest", testRequest);
                                startActivity(intent);
                            }
                        },
                        context.getString(R.string.offlineModeCancel), null);
            } else {
                Intent intent = new Intent(context, TestPlayer.class);
                intent.putExtra("testrequest", testRequest);
                startActivity(intent);
            }
        }
    }

    /**
     * Entry point for opening a row's node. A node with children needs network. A course node also
     * has its date window checked, and past the end date it may continue only when studying after
     * the due date is enabled and the user confirms, with network checked again in that callback.
     * A resource goes straight to loadCourse. Any other hasChild value does nothing.
     */
    private void validateAndLoadCourse(final CourseElement courseElement, final int selectedCoursePosition) {
        String appCode = heirarchyList.get(heirarchyList.size() - 1).appCode;
        if (courseElement.node.hasChild.equals(ENUM_HASCHILD.HAS_CHILD)) {
            if (!Constants.isNetworkAvailable(context)) {
                Constants.showNoNetworkAvailableMessage(getActivity());
                return;
            } else if (courseElement.node.nodeType.equals(CoursePlayerConstants.REQUEST_TYPE_OR_NODE_TYPE_FOR_COURSE)) {
                if (CoursePlayerConstants.compareDate(courseElement.node.startDate, courseElement.node.endDate, appCode) == -1) {
                    ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.courseStartDateNotReached),
                            context.getString(R.string.info),
                            context.getString(R.string.ok), null,
                            null, null);
                    return;
                } else if (CoursePlayerConstants.compareDate(courseElement.node.startDate, courseElement.node.endDate, appCode) == 1) {
                    if (ApplicationSettings.getInstance(context).courseFeaturesObj.isStudiyingAfterDueDateEnabled) {
                        ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.courseEndDateReachedWithContinue),
                                context.getString(R.string.info),
                                context.getString(R.string.tp_report_continue_text), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!Constants.isNetworkAvailable(context)) {
                                            Constants.showNoNetworkAvailableMessage(getActivity());
                                            return;
                                        }
                                        loadCourse(courseElement, selectedCoursePosition);
                                    }
                                },
                                context.getString(R.string.offlineModeCancel), null);
                    } else {
                        ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.courseEndDateReached),
                                context.getString(R.string.info),
                                context.getString(R.string.ok), null,
                                null, null);
                    }
                } else {
                    loadCourse(courseElement, selectedCoursePosition);
                }
            }else{
                loadCourse(courseElement, selectedCoursePosition);
            }
        } else if (courseElement.node.hasChild.equals(ENUM_HASCHILD.IS_RESOURCE)) {
            loadCourse(courseElement, selectedCoursePosition);
        }
    }

    /**
     * Opens a tapped node. A node with children becomes a new stack entry built from the tapped
     * node and the current top entry, and is then fetched. A resource opens a player, as described
     * at its branch.
     */
    private void loadCourse(CourseElement courseElement, int selectedCoursePosition) {
        if (courseElement.node.hasChild.equals(ENUM_HASCHILD.HAS_CHILD)) {
            int heirarchyIndex = heirarchyList.size();
            NodeIntenObject nodeObject = heirarchyList.get(heirarchyIndex - 1);
            NodeIntenObject intenObject = new NodeIntenObject();
            // Entering a course replaces the course preferences with the tapped course's own,
            // before the reply may refine them.
            if (courseElement.node.nodeType.equalsIgnoreCase(CoursePlayerConstants.REQUEST_TYPE_OR_NODE_TYPE_FOR_COURSE)) {
                coursePreferences = courseElement.node.preferances;
            }
            intenObject.appCode = nodeObject.appCode;
            intenObject.nodeId = courseElement.node.id;
            intenObject.userType = nodeObject.userType;
            intenObject.lMSuserId = nodeObject.lMSuserId;
            intenObject.LMSProductID = nodeObject.LMSProductID;
            intenObject.reqType = courseElement.node.nodeType;
            // For the vocational app code at depth two or more the new entry keeps
            // currentNode.referenceId instead of the tapped node's, so levels below the first
            // share the parent's reference id.
            if (nodeObject.appCode.equals("VOCATIONAL-JETKING")) {
                if (heirarchyList.size() >= 2) {
                    intenObject.rferenceId = currentNode.referenceId;
                } else {
                    intenObject.rferenceId = courseElement.node.referenceId;
                }
            } else {
                intenObject.rferenceId = courseElement.node.referenceId;
            }
            intenObject.nodeName = courseElement.node.name;
            intenObject.nodeDesc = courseElement.node.description;
            // The push must happen before createAndSendProgramRequest, which builds its request
            // from the last entry.
            heirarchyList.add(intenObject);
            CoursePlayerConstants.startGifImage(preLoaderImageView, context);
            preLoaderImageView.setVisibility(View.VISIBLE);
            activity_card_view.setVisibility(View.GONE);
            noDataTextView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            activity_card_view.setVisibility(View.GONE);
            offlineDownloadContainer.setVisibility(View.GONE);

            createAndSendProgramRequest();
        } else if (courseElement.node.hasChild.equals(ENUM_HASCHILD.IS_RESOURCE)) {
            // With offline on, supplementary and reference rows are played together: each such row
            // is gathered into one list and the tapped one's index is passed. For rows [Resource
            // A, Supplementary S, Reference R], tapping R gives the list [S, R] with index 1.
            if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isOfflineEnabled) {
                if (courseElement.node.rowType.equals("Supplementary-Resource") ||
                        courseElement.node.rowType.equals("Reference-Material")) {
                    ArrayList<CourseElement> supplimentaryResourcesList = new ArrayList<>();
                    int supplimentaryResourcesPosition = -1;
                    for (int outerPosition = 0; outerPosition < elementList.size(); outerPosition++) {
                        if (elementList.get(outerPosition).node != null &&
                                (elementList.get(outerPosition).node.rowType.equals("Supplementary-Resource") ||
                                        elementList.get(outerPosition).node.rowType.equals("Reference-Material"))) {
                            supplimentaryResourcesList.add(elementList.get(outerPosition));
                            if (courseElement.node.id == elementList.get(outerPosition).node.id) {
                                supplimentaryResourcesPosition = supplimentaryResourcesList.size() - 1;
                            }
                        }
                    }

                    if (supplimentaryResourcesList.size() > 0) {
                        ScoPlayerInput input = new ScoPlayerInput();
                        input.isDownloaded = CoursePlayerConstants.CP_DOWNLOAD_STATUS.NOT_DOWNLOADED.getValue();
                        input.assetPath = courseElement.node.assetLink;
                        input.isFromOfflineList = false;
                        input.packagePath = courseElement.node.packagePath;
                        input.appCode = courseElement.node.applicationCode;
                        input.courseAssetId = courseElement.node.courseAssetId;
                        input.userId = userInstance.getLMSUserId(ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
                        input.productID = courseElement.node.LMSProductID;
                        input.onlineHiearchyId = courseElement.node.id;
                        input.courseId = CoursePlayerConstants.getSubjectId(courseElement.node.id);
                        input.selectedIndex = supplimentaryResourcesPosition;
                        input.courseElementList = supplimentaryResourcesList;
                        input.packageId = courseElement.node.packageID;
                        input.sessionCourseId = courseElement.node.sessionCourseId;
                        input.assetType = ScoPlayerInput.ASSET_TYPE.FILE;
                        input.courseUserId = courseElement.node.courseUserId;
                        // These resources are shown without bookmarks, ask-an-expert or forum,
                        // whatever the course preferences say.
                        Preferances preferances = new Preferances();
                        preferances.isbookmarkNeeded = false;
                        preferances.isAskAnExpertNeeded = false;
                        preferances.isDiscussionForumNeeded = false;
                        if (Constants.isNetworkAvailable(context)) {
                            Intent intent = new Intent(context, ScoPlayer.class);
                            intent.putExtra("CoursePeferances", preferances);
                            intent.putExtra("input", input);
                            context.startActivity(intent);
                        } else {
                            Constants.showNoNetworkAvailableMessage(context);
                        }
                    }
                }else{
                    // Other resources are looked up in the offline store first; the
                    // "checkdataExists" reply carries the position back and decides between the
                    // offline player and the online resource player.
                    DatabaseOperationsEntity operationsEntity = new DatabaseOperationsEntity();
                    DatabaseOfflineResourceEntity databaseOfflineResourceEntity = new DatabaseOfflineResourceEntity();
                    operationsEntity.position = selectedCoursePosition;
                    databaseOfflineResourceEntity.id = courseElement.node.id;
                    databaseOfflineResourceEntity.lmsUserId = userInstance.getLMSUserId(ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
                    List<DatabaseOfflineResourceEntity> offlineResourceEntityList = new ArrayList<>();
                    offlineResourceEntityList.add(databaseOfflineResourceEntity);
                    operationsEntity.offlineResourceEntity = offlineResourceEntityList;
                    unRegisterBroadcastReceiverForDownloadDatabase();
                    registerBroadcastReceiverForDownloadDatabase();
                    DatabaseAsyncOperation operation = new DatabaseAsyncOperation(context, operationsEntity, databaseClassName, "checkdataExists");
                    operation.execute();
                }
            } else {
                if (Constants.isNetworkAvailable(context) == false) {
                    Constants.showNoNetworkAvailableMessage(getActivity());
                    return;
                }
                // Without offline support the whole row list and the tapped position go to the
                // online resource player, which can move between rows itself.
                Intent intent = new Intent(context, ResourcePlayerActivity.class);
                intent.putExtra("ResourceElements", (ArrayList<CourseElement>) elementList);
                intent.putExtra("ResourcePositionSelected", selectedCoursePosition);
                intent.putExtra("CoursePeferances", coursePreferences);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only; views are bound in onViewCreated once getView() can return this layout.
        View view = inflater.inflate(R.layout.v2_fragment_node, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUIElements must run before the watcher is added, because it assigns searchEditText.
        initUIElements();
        searchEditText.addTextChangedListener(watcher);
        initToolBar(view);
    }

    ///Implementing CustomToolBar in NodeFragment
    private void initToolBar(View view) {

        toolbar = getActivity().findViewById(R.id.toolbar);

        toolBar = new CustomToolBar((AppCompatActivity) getActivity(),
                toolbar, R.layout.custom_toolbar);

        toolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        toolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_back);
        toolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, leftSection1_clickListener);
        if(ApplicationSettings.getInstance(context).applicationFeaturesObj.isUsageReportEnabled) {
            toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_1, R.drawable.ic_v2_usage_report);
            toolBar.setClickListeners(CustomToolBar.ToolBarSections.RIGHT_SECTION_1, usageReportClickListener);
        }else{
            if(heirarchyList.get(heirarchyList.size() - 1).appCode.equals("VOCATIONAL-JETKING")) {
                toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_1, R.drawable.ic__home);
                toolBar.setClickListeners(CustomToolBar.ToolBarSections.RIGHT_SECTION_1, homeClickListener);
            }else {
                toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);
            }
        }
        // The certificate slot is removed first and then given its image and listener, so
        // enableOrDissableCertificate only needs to show or remove it.
        toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_0);

        toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_0, R.drawable.ic_v2_certificate);
        toolBar.setClickListeners(CustomToolBar.ToolBarSections.RIGHT_SECTION_0, certificateListener);

        toolBar.show(CustomToolBar.ToolBarSections.TITLE);
        toolBar.setHeaderText(getResources().getString(R.string.my_activity_toolbar_text));
    }

    /**
     * Opens bookmarks for the level held by the fragment in the myActivityDetailsLayout container,
     * passing the course preferences with it.
     */
    View.OnClickListener rightSection2_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (Constants.isNetworkAvailable(context)) {
                NodeFragment nodeFragment = (NodeFragment) getFragmentManager().findFragmentById(R.id.myActivityDetailsLayout);
                NodeIntenObject nodeIntenObject = nodeFragment.getNodeIntenObject();
                Intent intent = new Intent(context, BookmarkActivity.class);
                intent.putExtra("nodeIntenObject", nodeIntenObject);
                intent.putExtra("CoursePeferances", coursePreferences);
                toolbarClickListener.onToolbarItemClick(intent, false, false);
            } else {
                Constants.showNoNetworkAvailableMessage(context);
            }
        }
    };
    /**
     * Home button, set only for the vocational app code when the usage report is off.
     */
    private View.OnClickListener homeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (Constants.isNetworkAvailable(context)) {
                Constants.navigateToJetKingDashboard(context);
            } else {
                Constants.showNoNetworkAvailableMessage(context);
            }
        }
    };
    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Usage report: sends the whole stack; the activity check skips the action while the fragment
     * is detached.
     */
    View.OnClickListener usageReportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Constants.isNetworkAvailable(context)) {
                if (getActivity() != null) {
                    Intent intent = new Intent(context, CourseUsageReportActivity.class);
                    intent.putExtra("nodeIntenObject", heirarchyList);
                    toolbarClickListener.onToolbarItemClick(intent, false, false);
                }
            } else {
                Constants.showNoNetworkAvailableMessage(context);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // downloadCancelImageView is only looked up when offline is on, which matches this guard.
        if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isOfflineEnabled) {
            Drawable drawable3 = getResources().getDrawable(R.drawable.ic_tp_close);
            downloadCancelImageView.setImageDrawable(Constants.getCustomColorTintAppliedDrawable(context, drawable3, R.color.darkGray));
        }

        if (Constants.isNetworkAvailable(context)) {
            showPageLoading();
            // Set elsewhere when returning from a resource player; in that case the reload is
            // delayed one second.
            Boolean IsFromScoPlayer = (Boolean) AppPreferences.getInstance().getBooleanSharedPreferenceValue(context, "IsFromResourcePlayer");
            if (IsFromScoPlayer) {
                // The flag is cleared first so the next resume reloads at once.
                AppPreferences.getInstance().setSharedPreferenceValue(context, "IsFromResourcePlayer", false);
                // Timer runs its task on its own thread, so the request is posted back to the UI
                // thread after one second. A fragment that is no longer attached skips it.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Activity hostActivity = getActivity();
                        if (hostActivity == null) {
                            return;
                        }
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createAndSendProgramRequest();
                            }
                        });

                    }
                }, 1000);
            } else {
                createAndSendProgramRequest();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isOfflineEnabled) {
            Drawable drawable3 = getResources().getDrawable(R.drawable.ic_tp_close);
            Drawable drawable = Constants.getCustomColorTintAppliedDrawable(context, drawable3, R.color.white);
        }
    }

    /**
     * Shows the loader and hides header, list and no-data text until a reply handler flips them
     * back.
     */
    private void showPageLoading() {
        CoursePlayerConstants.startGifImage(preLoaderImageView, context);
        preLoaderImageView.setVisibility(View.VISIBLE);
        activity_card_view.setVisibility(View.GONE);
        noDataTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        activity_card_view.setVisibility(View.GONE);
    }

    /**
     * Quick-launch step after metadata exists: the first row's preferences decide whether
     * bookmarks are fetched and merged before the resource list is read, or the list is read
     * directly. The first row must have a node.
     */
    private void updateBookMarkResourceList() {
        if (elementList.get(0).node.preferances.isbookmarkNeeded) {
            getBookmarkList();
        } else {
            getDownloadableResourseOfCourse();
        }
    }

    /**
     * Fetches the user's bookmarks for the product; the "getBookmarkForProgramId" reply goes to
     * updateResourcesBookmark, so the quick launch goes on even when the reply fails. The
     * vocational app code also sends module and subject ids from the top entry.
     */
    private void getBookmarkList() {
        JSONObject requestObj = new JSONObject();
        try {
            if (Constants.isNetworkAvailable(context)) {
                NodeIntenObject intenObject = heirarchyList.get(heirarchyList.size() - 1);
                requestObj.put("appCode", ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
                requestObj.put("userID", User.getActiveUser(context).getLMSUserId(intenObject.appCode));
                requestObj.put("nodeId", intenObject.LMSProductID);
                if (intenObject.appCode.equals("VOCATIONAL-JETKING")) {
                    requestObj.put("moduleId", CoursePlayerConstants.getCourseId(intenObject.nodeId));
                    requestObj.put("subjectId", CoursePlayerConstants.getSubjectId(intenObject.nodeId));
                }

                JSONObject callBackObject = new JSONObject();
                callBackObject.put("request", requestObj);
                CommonDataService dataService = new CommonDataService(context, className, "getBookmarkForProgramId", callBackObject);
                dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT,
                        Request.Method.POST,
                        CoursePlayerConstants.SERVICE_GET_BOOK_MARKS_LMS,
                        requestObj);
            } else {
                Constants.showNoNetworkAvailableMessage(context);
                // Dismisses the quick-launch dialog because no reply will arrive to do it.
                ApplicationDialogManager.dismiss();
            }
        } catch (Exception e) {
            ApplicationDialogManager.dismiss();
        }
    }

    /**
     * Turns the bookmark reply into offline-store updates marking each bookmarked resource. Each
     * bookmark's parentHierarchy is a JSON string parsed into an array: [{id 5},{id 12},{id 30}]
     * gives onlineHiearchyId "0_5_12" and id "30". A null array, meaning a failed or empty reply,
     * sends one entity for the first row's node with id "0" and no bookmark flag set. The
     * "update_quick_launch_resources_bookmark_status" reply then reads the resource list.
     */
    private void updateResourcesBookmark(JSONArray jsonArray) {
        try {
            List<DatabaseOfflineResourceEntity> databaseResourceEntityList = new ArrayList<>();
            if (jsonArray != null) {
                for (int bookmarkIndex = 0; bookmarkIndex < jsonArray.length(); bookmarkIndex++) {
                    JSONObject bookMarkObject = jsonArray.optJSONObject(bookmarkIndex);
                    if (bookMarkObject != null) {
                        DatabaseOfflineResourceEntity databaseResourceEntity = new DatabaseOfflineResourceEntity();
                        databaseResourceEntity.isBookmarked = 1;
                        String parentHeirarchy = bookMarkObject.optString("parentHierarchy");
                        JSONArray parentHierarchyArray = new JSONArray(parentHeirarchy);
                        String currentId = "0";
                        int hierarchyIndex;
                        // The loop stops one short of the end so hierarchyIndex is left on the last
                        // entry. An empty array makes the lookup after the loop throw; the silent
                        // catch then sends no update.
                        for (hierarchyIndex = 0; hierarchyIndex < parentHierarchyArray.length() - 1; hierarchyIndex++) {
                            JSONObject ancestorObject = parentHierarchyArray.optJSONObject(hierarchyIndex);
                            currentId += "_" + ancestorObject.optString("id");
                        }
                        databaseResourceEntity.onlineHiearchyId = currentId;
                        databaseResourceEntity.id = parentHierarchyArray.optJSONObject(hierarchyIndex).getString("id");
                        // The user id comes from the root entry of the stack.
                        databaseResourceEntity.lmsUserId = heirarchyList.get(0).lMSuserId;
                        databaseResourceEntityList.add(databaseResourceEntity);
                    }
                }
            } else {
                DatabaseOfflineResourceEntity databaseResourceEntity = new DatabaseOfflineResourceEntity();
                databaseResourceEntity.onlineHiearchyId = elementList.get(0).node.id;
                databaseResourceEntity.id = "0";
                databaseResourceEntity.lmsUserId = heirarchyList.get(0).lMSuserId;
                databaseResourceEntityList.add(databaseResourceEntity);
            }
            registerBroadcastReceiverForDownloadDatabase();
            DatabaseOperationsEntity databaseOperationsEntity = new DatabaseOperationsEntity();
            databaseOperationsEntity.offlineResourceEntity = databaseResourceEntityList;
            DatabaseAsyncOperation operation = new DatabaseAsyncOperation(context, databaseOperationsEntity, databaseClassName, "update_quick_launch_resources_bookmark_status");
            operation.execute();
        } catch (Exception e) {

        }

    }

    /**
     * Reads the stored resources under the first row's node id for the top entry's user; the
     * "getResourceOfCourse" reply builds the player list and launches it.
     */
    private void getDownloadableResourseOfCourse() {
        registerBroadcastReceiverForDownloadDatabase();

        DatabaseOperationsEntity databaseOperationsEntity = new DatabaseOperationsEntity();
        List<DatabaseOfflineResourceEntity> offlineResourceEntityList = new ArrayList<>();
        DatabaseOfflineResourceEntity databaseOfflineResourceEntity = new DatabaseOfflineResourceEntity();
        databaseOfflineResourceEntity.onlineHiearchyId = elementList.get(0).node.id;
        databaseOfflineResourceEntity.lmsUserId = heirarchyList.get(heirarchyList.size() - 1).lMSuserId;
        offlineResourceEntityList.add(databaseOfflineResourceEntity);
        databaseOperationsEntity.offlineResourceEntity = offlineResourceEntityList;
        DatabaseAsyncOperation operation = new DatabaseAsyncOperation(context, databaseOperationsEntity, databaseClassName, "getResourceOfCourse");
        operation.execute();
    }

    //Implementation of DabaseInterface
    @Override
    public void onDataBaseBroadcastReceived(Intent intent) {
        unRegisterBroadcastReceiverForDownloadDatabase();
        try {
            String operationType = intent.getExtras().getString("operationType");
            switch (operationType) {
                // Page-load status: sets the badge icon and percentage, shows the badge, then
                // calls displayData; this finishes loading for downloadable nodes.
                case "get_offline_package_download_status":
                    CoursePlayerConstants.CP_DOWNLOAD_STATUS downloadStatus = CoursePlayerConstants.CP_DOWNLOAD_STATUS.setValue(intent.getExtras().getInt("downloadStatus"));
                    if (downloadStatus == CoursePlayerConstants.CP_DOWNLOAD_STATUS.NOT_DOWNLOADED) {
                        showNotDownload();
                    } else if (downloadStatus == CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOAD_IN_PROGRESS) {
                        int percentage = intent.getExtras().getInt("progress");
                        updateOfflineDownlloadProgress(percentage);
                        showDownloadInProgress();
                    } else if (downloadStatus == CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOADED) {
                        showDownloadCompleted();
                    }
                    offlineDownloadContainer.setVisibility(View.VISIBLE);
                    displayData();
                    break;
                // Status after a badge tap. Not downloaded, with network, goes through the date
                // window and then fetches package metadata: the node's own package when it has a
                // packagePath, otherwise the packages tagged to its sessions. In progress asks
                // whether to cancel. Downloaded does nothing.
                case "get_offline_package_download_status_for_download_click":
                    CoursePlayerConstants.CP_DOWNLOAD_STATUS downloadStatusval = CoursePlayerConstants.CP_DOWNLOAD_STATUS.setValue(intent.getExtras().getInt("downloadStatus"));
                    if (downloadStatusval == CoursePlayerConstants.CP_DOWNLOAD_STATUS.NOT_DOWNLOADED) {
                        if (Constants.isNetworkAvailable(context)) {
                            String appCode = heirarchyList.get(heirarchyList.size() - 1).appCode;
                            if (CoursePlayerConstants.compareDate(currentNode.startDate, currentNode.endDate, appCode) == -1) {
                                ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.courseStartDateNotReached),
                                        context.getString(R.string.info),
                                        context.getString(R.string.ok), null,
                                        null, null);
                                return;
                            } else if (CoursePlayerConstants.compareDate(currentNode.startDate, currentNode.endDate, appCode) == 1) {
                                // Past the end date the download is refused with the same message
                                // whether or not studying after the due date is enabled.
                                if (ApplicationSettings.getInstance(context).courseFeaturesObj.isStudiyingAfterDueDateEnabled) {
                                    ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.courseEndDateReached),
                                            context.getString(R.string.info),
                                            context.getString(R.string.ok), null,
                                            null, null);
                                } else {
                                    ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.courseEndDateReached),
                                            context.getString(R.string.info),
                                            context.getString(R.string.ok), null,
                                            null, null);
                                }
                            } else {
                                if (currentNode != null) {
                                    ApplicationDialogManager.show(context, context.getString(R.string.downloadProgress));
                                    // A node with its own package path is downloaded as an online
                                    // package; one without goes through the session-tagged
                                    // packages.
                                    if (currentNode.packagePath.length() > 0) {
                                        JSONObject callbackobject = new JSONObject();
                                        callbackobject.put("requestType", CoursePlayerConstants.ONLINE_TRAINING_PACKAGE_DOWNLOAD);
                                        createAndSendOfflineZipFileRequest(currentNode.packagePath, callbackobject);
                                    } else {
                                        getSessionTaggedPackages();
                                    }
                                }
                            }
                        } else {
                            Constants.showNoNetworkAvailableMessage(context);
                        }
                    } else if (downloadStatusval == CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOAD_IN_PROGRESS) {
                        ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.cancleDownload),
                                context.getString(R.string.info),
                                context.getString(R.string.yes), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cancleOfflineData();
                                    }
                                },
                                context.getString(R.string.no), null);
                    }
                    break;
                // The summary row now marks the download in progress; the echoed requestType goes
                // into downloadOfflineData as its request type.
                case "insert_download_status_summary":
                    ApplicationDialogManager.dismiss();
                    downloadOfflineData(intent.getExtras().getString("call_back_obj"));
                    break;
                // Result of the offline lookup for a tapped resource. If stored with a non-empty
                // asset path, it builds the player input from the stored row; one not downloaded
                // needs network and is streamed from the repository URL built from the row's asset
                // link. Then the "getCsAssetId" step runs. If nothing is stored, the online
                // resource player opens. A stored row with an empty asset path leads to no action.
                case "checkdataExists":
                    unRegisterBroadcastReceiverForDownloadDatabase();
                    boolean dataExistsStatus = intent.getExtras().getBoolean("dataExistsStatus");
                    int selectedPosition = intent.getExtras().getInt("position");
                    ArrayList<OfflineResourceEntity> resultResources = new ArrayList<>();
                    resultResources = intent.getExtras().getParcelableArrayList("result");
                    if (dataExistsStatus) {
                        OfflineResourceEntity offlineResourceEntity = resultResources.get(0);
                        String assetPath = offlineResourceEntity.assetPath;
                        if (!assetPath.isEmpty()) {
                            DatabaseOperationsEntity databaseOperationsEntity = new DatabaseOperationsEntity();
                            ScoPlayerInput input = new ScoPlayerInput();
                            input.isDownloaded = offlineResourceEntity.isDownloaded;
                            if (input.isDownloaded != CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOADED.getValue()) {

                                if (Constants.isNetworkAvailable(context) == false) {
                                    Constants.showNoNetworkAvailableMessage(context);
                                    return;
                                }
                            }
                            if (offlineResourceEntity.isDownloaded == CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOADED.getValue()) {
                                input.assetPath = assetPath;
                            } else {
                                input.assetPath = CoursePlayerConstants.concatinateRootrepositoryURL(elementList.get(selectedPosition).node.assetLink);
                            }

                            int heirarchyIndex = heirarchyList.size();
                            NodeIntenObject nodeObject = heirarchyList.get(heirarchyIndex - 1);
                            input.isFromOfflineList = false;
                            input.packagePath = offlineResourceEntity.packagePath;
                            input.appCode = offlineResourceEntity.appCode;
                            input.courseAssetId = offlineResourceEntity.courseAssetId;
                            input.CSAssetID = offlineResourceEntity.CSAssetId;
                            input.userId = offlineResourceEntity.lmsUserId;
                            input.productID = nodeObject.LMSProductID;
                            input.onlineHiearchyId = offlineResourceEntity.onlineHiearchyId;
                            input.courseId = CoursePlayerConstants.getCurrentNodeId(offlineResourceEntity.onlineHiearchyId);
                            input.batchID = offlineResourceEntity.batchId;
                            input.downloadMappingId = offlineResourceEntity.downloadMappingId;

                            String CourseElementId = elementList.get(selectedPosition).node.id;
                            ArrayList<CourseElement> courseElementList = new ArrayList<>();
                            // Starts at the adapter position and is replaced by the index among
                            // playable resources when the id matches. For rows [Module M, Resource
                            // A, Supplementary S, Resource B], tapping B (position 3) gives the
                            // list [A, B] and index 1.
                            int selctedResourceIndex = selectedPosition;
                            int resourceCounter = 0;
                            for (CourseElement courseElement : elementList) {
                                if (courseElement.node != null) {
                                    if (courseElement.node.hasChild.equals(ENUM_HASCHILD.IS_RESOURCE)) {
                                        if(!courseElement.node.rowType.equals("Supplementary-Resource") &&
                                                !courseElement.node.rowType.equals("Reference-Material")){
                                            courseElementList.add(courseElement);
                                            // Rows at exactly 100 percent are marked complete
                                            // before being handed to the player.
                                            if (courseElement.node.nodeCompletionPercentage == 100.00) {
                                                courseElement.node.isComplete = true;
                                            }
                                            if (CourseElementId.equals(courseElement.node.id)) {
                                                selctedResourceIndex = resourceCounter;
                                            }
                                            resourceCounter++;
                                        }
                                    }
                                }
                            }
                            input.selectedIndex = selctedResourceIndex;
                            input.courseElementList = courseElementList;

                            unRegisterBroadcastReceiverForDownloadDatabase();
                            registerBroadcastReceiverForDownloadDatabase();
                            databaseOperationsEntity.scoPlayerInput = input;
                            DatabaseAsyncOperation operation = new DatabaseAsyncOperation(context, databaseOperationsEntity, databaseClassName, "getCsAssetId", "");
                            operation.execute();
                        }
                    } else {
                        if (Constants.isNetworkAvailable(context)) {
                            Intent intentResourceList = new Intent(context, ResourcePlayerActivity.class);
                            intentResourceList.putExtra("ResourceElements", (ArrayList<CourseElement>) elementList);
                            intentResourceList.putExtra("ResourcePositionSelected", selectedPosition);
                            intentResourceList.putExtra("CoursePeferances", coursePreferences);
                            startActivity(intentResourceList);
                        } else {
                            Constants.showNoNetworkAvailableMessage(getActivity());
                            return;
                        }
                    }
                    break;
                // Whether offline metadata is stored. If it is, a quick launch goes on to
                // bookmarks and resources, and a page load goes to the program-preferences request
                // (activities level with course feedback on) or to the offline check. If it is
                // not, metadata is fetched from the server under the same flow tag.
                case "get_offline_resources_metadata_exists_status":
                    boolean isExit = intent.getExtras().getBoolean("ExistStatus", false);
                    String metaCallbackObject = intent.getExtras().getString("call_back_obj", "");
                    if (isExit) {
                        NodeIntenObject intenObject = heirarchyList.get(heirarchyList.size() - 1);
                        if (QUICK_COURSE_LAUNCH.equalsIgnoreCase(metaCallbackObject)) {
                            updateBookMarkResourceList();
                        } else {
                            if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isCourseFeedbackEnabled && intenObject.reqType.equalsIgnoreCase(CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES)) {
                                createAndSendProgramPreferencesRequest();
                            } else {
                                checkForOfflineFeatureEnable();
                            }
                        }
                    } else {
                        createAndSendOfflineDownloadMetadataRequest(metaCallbackObject);
                    }
                    break;
                // After metadata is stored, a quick launch fetches bookmarks whatever the insert
                // result; a page load continues on success or shows no-data on failure.
                case "insertOfflineMetaData":
                    boolean insertresult = intent.getExtras().getBoolean("result");
                    String callbackObj = intent.getExtras().getString("call_back_obj", "");
                    if (QUICK_COURSE_LAUNCH.equalsIgnoreCase(callbackObj)) {
                        getBookmarkList();
                    } else {
                        if (insertresult) {
                            NodeIntenObject intenObject = heirarchyList.get(heirarchyList.size() - 1);
                            if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isCourseFeedbackEnabled && intenObject.reqType.equalsIgnoreCase(CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES)) {
                                createAndSendProgramPreferencesRequest();
                            } else {
                                checkForOfflineFeatureEnable();
                            }
                        } else {
                            noDataTextView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            CoursePlayerConstants.stopGifImage(preLoaderImageView);
                            preLoaderImageView.setVisibility(View.INVISIBLE);
                            toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_0);
                        }
                    }
                    break;
                // The database returns the input with its content-server asset id filled in;
                // package, session and course-user ids are taken from the selected row before the
                // player starts. Downloaded content plays offline; other content needs network.
                case "getCsAssetId":
                    try {
                        ScoPlayerInput input = intent.getExtras().getParcelable("result");
                        Intent intentSofPlayer = new Intent(context, ScoPlayer.class);
                        input.packageId = input.courseElementList.get(input.selectedIndex).node.packageID;
                        input.sessionCourseId = input.courseElementList.get(input.selectedIndex).node.sessionCourseId;
                        input.courseUserId = input.courseElementList.get(input.selectedIndex).node.courseUserId;
                        intentSofPlayer.putExtra("CoursePeferances", coursePreferences);
                        intentSofPlayer.putExtra("input", input);
                        if (input.isDownloaded == CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOADED.getValue()) {
                            context.startActivity(intentSofPlayer);
                        } else {
                            if (Constants.isNetworkAvailable(context) == false) {
                                Constants.showNoNetworkAvailableMessage(context);
                                return;
                            } else {
                                context.startActivity(intentSofPlayer);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A stored package leads to the download-status lookup; otherwise the badge is
                // hidden and the list shown.
                case "checkIfPackageExists": {
                    boolean isExists = intent.getExtras().getBoolean("PackageExists", false);
                    if (isExists) {
                        getDownloadStatus("get_offline_package_download_status");
                    } else {
                        offlineDownloadContainer.setVisibility(View.GONE);
                        displayData();
                    }
                    break;
                }
                case "update_quick_launch_resources_bookmark_status":
                    getDownloadableResourseOfCourse();
                    break;

                // Rebuilds player rows from the stored resources. Each node id joins the stored
                // parent chain and the resource id, so "0_5_12" and "30" give "0_5_12_30". The
                // progress dialog is dismissed before launch, and an empty result only dismisses
                // it.
                case "getResourceOfCourse":
                    try {
                        List<OfflineResourceEntity> offlineResourceEntitie = intent.getExtras().getParcelableArrayList("result");
                        if (offlineResourceEntitie.size() > 0) {
                            ArrayList<CourseElement> courseElementList = new ArrayList<>();
                            boolean isPlay = true;
                            ScoPlayerInput input = new ScoPlayerInput();
                            for (int resourceIndex = 0; resourceIndex < offlineResourceEntitie.size(); resourceIndex++) {
                                CourseElement courseElement = new CourseElement();
                                Node node = new Node();
                                node.applicationCode = offlineResourceEntitie.get(resourceIndex).appCode;
                                node.LMSuserID = offlineResourceEntitie.get(resourceIndex).lmsUserId;
                                node.id = offlineResourceEntitie.get(resourceIndex).onlineHiearchyId + "_" + offlineResourceEntitie.get(resourceIndex).hiearchyId;
                                node.parentId = offlineResourceEntitie.get(resourceIndex).onlineHiearchyId;
                                node.csAssetId = offlineResourceEntitie.get(resourceIndex).CSAssetId;
                                node.courseAssetId = offlineResourceEntitie.get(resourceIndex).courseAssetId;
                                node.assetLink = offlineResourceEntitie.get(resourceIndex).assetPath;
                                node.packagePath = offlineResourceEntitie.get(resourceIndex).packagePath;
                                node.name = offlineResourceEntitie.get(resourceIndex).assetName;
                                node.sessionCourseId = offlineResourceEntitie.get(resourceIndex).sessionCourseId;
                                node.packageID = offlineResourceEntitie.get(resourceIndex).packageId;
                                node.isDownloaded = offlineResourceEntitie.get(resourceIndex).isDownloaded;
                                node.courseUserId = offlineResourceEntitie.get(resourceIndex).courseUserId;
                                node.isComplete = offlineResourceEntitie.get(resourceIndex).isComplete;
                                node.referenceId = offlineResourceEntitie.get(resourceIndex).courseUserId;
                                node.endDate = offlineResourceEntitie.get(resourceIndex).endDate;
                                node.startDate = offlineResourceEntitie.get(resourceIndex).startDate;
                                node.isBookMarked = offlineResourceEntitie.get(resourceIndex).isBookmarked;
                                courseElement.node = node;
                                courseElementList.add(courseElement);
                                // the first resource with an asset path is the one that gets played
                                if (isPlay && !offlineResourceEntitie.get(resourceIndex).assetPath.isEmpty()) {
                                    String assetPath = offlineResourceEntitie.get(resourceIndex).assetPath;
                                    if (offlineResourceEntitie.get(resourceIndex).isDownloaded == CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOADED.getValue()) {
                                        input.assetPath = assetPath;
                                    } else {
                                        input.assetPath = CoursePlayerConstants.concatinateRootrepositoryURL(assetPath);
                                    }
                                    input.packagePath = offlineResourceEntitie.get(resourceIndex).packagePath;
                                    input.isDownloaded = offlineResourceEntitie.get(resourceIndex).isDownloaded;
                                    input.downloadMappingId = offlineResourceEntitie.get(resourceIndex).downloadMappingId;

                                    input.appCode = offlineResourceEntitie.get(resourceIndex).appCode;
                                    input.courseAssetId = offlineResourceEntitie.get(resourceIndex).courseAssetId;
                                    input.CSAssetID = offlineResourceEntitie.get(resourceIndex).CSAssetId;
                                    input.userId = offlineResourceEntitie.get(resourceIndex).lmsUserId;
                                    input.onlineHiearchyId = offlineResourceEntitie.get(resourceIndex).onlineHiearchyId;
                                    input.productID = CoursePlayerConstants.getProgramId(offlineResourceEntitie.get(resourceIndex).onlineHiearchyId);
                                    input.courseId = CoursePlayerConstants.getCurrentNodeId(offlineResourceEntitie.get(resourceIndex).onlineHiearchyId);
                                    input.batchID = offlineResourceEntitie.get(resourceIndex).batchId;
                                    input.packageId = offlineResourceEntitie.get(resourceIndex).packageId;
                                    input.sessionCourseId = offlineResourceEntitie.get(resourceIndex).sessionCourseId;
                                    input.courseUserId = offlineResourceEntitie.get(resourceIndex).courseUserId;
                                    input.isFromOfflineList = false;
                                    isPlay = false;
                                }
                            }
                            Intent intentSofPlayer = new Intent(context, ScoPlayer.class);
                            input.selectedIndex = 0;
                            input.courseElementList = courseElementList;
                            // Preferences come from the first row's node, not from
                            // coursePreferences, because quick launch runs from the root list.
                            intentSofPlayer.putExtra("CoursePeferances", elementList.get(0).node.preferances);
                            intentSofPlayer.putExtra("input", input);
                            intentSofPlayer.putExtra("isFromDashboard", false);
                            intentSofPlayer.putExtra("NodeObjects", heirarchyList);
                            ApplicationDialogManager.dismiss();
                            context.startActivity(intentSofPlayer);
                        } else {
                            ApplicationDialogManager.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests offline metadata for the top entry. The callback records the request, the hierarchy
     * chain, the chain key, the package type (classroom above three levels, online otherwise) and
     * the flow tag, and returns with the DOWNLOAD_PACKAGE_METADATA reply for storage.
     */
    private void createAndSendOfflineDownloadMetadataRequest(String callbackString) {
        try {
            int heirarchyIndex = heirarchyList.size();
            NodeIntenObject nodeObject = heirarchyList.get(heirarchyIndex - 1);
            // The initial value is always replaced by the depth check just below.
            String callBackText = CoursePlayerConstants.CLASS_ROOM_TRAINING_PACKAGE_DOWNLOAD;
            if (heirarchyList.size() > 3) {
                callBackText = CoursePlayerConstants.CLASS_ROOM_TRAINING_PACKAGE_DOWNLOAD;
            } else {
                callBackText = CoursePlayerConstants.ONLINE_TRAINING_PACKAGE_DOWNLOAD;
            }

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("appCode", ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
            jsonObject.put("userId", userInstance.getLMSUserId(ApplicationSettings.getInstance(context).applicationDetailsObj.appCode));
            jsonObject.put("productId", nodeObject.LMSProductID);
            if(heirarchyList.get(heirarchyList.size() - 1).appCode.equals("VOCATIONAL-JETKING")){
                jsonObject.put("subjectId", CoursePlayerConstants.getSubjectId(nodeObject.nodeId));
            }else{
                jsonObject.put("subjectId", CoursePlayerConstants.getCourseId(nodeObject.nodeId));
            }
            jsonObject.put("courseUserId", 0);

            JSONArray jsonArray = new JSONArray();
            String hiearachyIds = "0";
            for (int level = 0; level < heirarchyList.size(); level++) {
                NodeIntenObject intenObj = heirarchyList.get(level);
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("order", level);
                jsonObject1.put("name", intenObj.nodeName);
                jsonObject1.put("id", CoursePlayerConstants.getCurrentNodeId(intenObj.nodeId));
                hiearachyIds += "_" + CoursePlayerConstants.getCurrentNodeId(intenObj.nodeId);
                jsonArray.put(jsonObject1);
            }

            // Quick launch from the root on a course row, with quick launch enabled, targets that
            // course: its id becomes the subject and is appended to the chain, so a root key "0_7"
            // with course id 15 becomes "0_7_15".
            if(QUICK_COURSE_LAUNCH.equalsIgnoreCase(callbackString) && heirarchyList.size() ==1 && "Course".equalsIgnoreCase(elementList.get(0).node.nodeType) && ApplicationSettings.getInstance(context).courseFeaturesObj.isQuickLaunchEnabled){
                jsonObject.put("subjectId", CoursePlayerConstants.getCourseId(elementList.get(0).node.id));
                CourseElement courseElement = elementList.get(0);
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("order", heirarchyIndex);
                jsonObject1.put("name", courseElement.node.name);
                jsonObject1.put("id", CoursePlayerConstants.getCurrentNodeId(courseElement.node.id));
                hiearachyIds += "_" + CoursePlayerConstants.getCurrentNodeId(courseElement.node.id);
                jsonArray.put(jsonObject1);
            }

            JSONObject callbackObj = new JSONObject();
            callbackObj.put("request", jsonObject);
            callbackObj.put("hiearchy", jsonArray);
            callbackObj.put("onlineHiearchyId", hiearachyIds);
            callbackObj.put("requestType", callBackText);
            callbackObj.put("resourseFlowType", callbackString);

            CommonDataService dataService = new CommonDataService(context, className, DOWNLOAD_PACKAGE_METADATA, callbackObj);
            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT,
                    Request.Method.POST,
                    CoursePlayerConstants.SERVICE_GET_OFFLINE_META_DATA,
                    jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //implimenting download broadcast
    @Override
    public void onDownloaderBroadcastReceived(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            DownloadResult parcelable = bundle.getParcelable("downloadoutput");
            String heirarchyid = "";
            if (heirarchyList.size() > 0) {
                heirarchyid = heirarchyList.get(heirarchyList.size() - 1).nodeId;
            }
            if (heirarchyid.isEmpty()) {
                return;
            }
            if (!heirarchyid.equals(parcelable.getTaskId())) {
                return;
            }

            switch (parcelable.getTaskAction()) {
                case "gettotalfilesizedownloading":
                    switch (parcelable.getTaskStatus()) {
                        case "success":
                            try {
                                long downloadingFileSize = bundle.getLong("downloadingFileSize");
                                int fileSizetobedownloaded = bundle.getInt("fileSizetobedownloaded");
                                String callbackString = bundle.getString("callbackString");
                                JSONObject jsonObject = new JSONObject(callbackString);
                                // 100 MB of headroom on top of the package size
                                long spaceneeded = 100000000L + (fileSizetobedownloaded * 1024L);
                                if (downloadingFileSize > 0) {
                                    spaceneeded += downloadingFileSize;
                                }
                                long availableSpace = Constants.getAvailableSpace(Constants.AVAILABLE_SPACE_CHECK_SELECTION.EXTERNAL_STORAGE);
                                if (availableSpace > spaceneeded) {
                                    showPackageSizeToUser(fileSizetobedownloaded, jsonObject);
                                } else {
                                    // Too little space ends the flow with a message; the progress
                                    // dialog is dismissed so the screen is usable again.
                                    ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.insufficientSpace),
                                            context.getString(R.string.info),
                                            context.getString(R.string.ok), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }, null, null);
                                    ApplicationDialogManager.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
                // Success shows the completed badge and logs analytics; failure shows a dialog and
                // resets the badge; cancel resets it and dismisses the "Cancelling" dialog; update
                // moves the circle.
                default:
                    switch (parcelable.getTaskStatus()) {
                        case "success":
                            Toast.makeText(context, context.getString(R.string.downloadComplete), Toast.LENGTH_LONG).show();
                            showDownloadCompleted();
                            // The download input echoes the size in kilobytes, formatted the same
                            // way as the size prompt.
                            String packageSize = getFileSize(parcelable.getDownloadInput().fileSizeInKB);
                            String courseName = heirarchyList.get(heirarchyList.size() - 1).nodeName;
                            fireBaseLogEvent(packageSize, heirarchyList.get(0).nodeName, courseName);
                            break;
                        case "failure":
                            ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.downloadFailed),
                                    context.getString(R.string.info),
                                    context.getString(R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }, null, null);
                            showNotDownload();
                            break;
                        case "cancel":
                            unRegisterBroadcastReceiverForDownloadDatabase();
                            showNotDownload();
                            ApplicationDialogManager.dismiss();
                            break;
                        case "update":
                            int percentage = parcelable.getTaskProgress();
                            updateOfflineDownlloadProgress(percentage);
                            break;
                        case "downloadfilesizeupdate":
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Implementationof broadcast receiver
    @Override
    public void onBroadcastReceived(Intent intent) {
        String intentType = "";
        try {
            intentType = intent.getExtras().getString("parcelType", "");
            String dataString = intent.getExtras().getString(intentType, "");
            if (dataString.equals("serviceError")) {
                final String finalIntentType = intentType;
                ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.noData),
                        context.getString(R.string.info),
                        context.getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (finalIntentType.equalsIgnoreCase(DOWNLOAD_GET_SESSION_TAGGED_PACKAGES) || finalIntentType.equalsIgnoreCase(DOWNLOAD_FILE_DETAIL)) {
                                    ApplicationDialogManager.dismiss();
                                } else {
                                    ApplicationDialogManager.dismiss();
                                    CoursePlayerConstants.stopGifImage(preLoaderImageView);
                                    preLoaderImageView.setVisibility(View.INVISIBLE);
                                    noDataTextView.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    activity_card_view.setVisibility(View.GONE);
                                }
                            }
                        }, null, null);

                return;
            }
            JSONObject jsonObject;
            switch (intentType) {
                case DOWNLOAD_GET_PROGRAM_DETAILS:
                    // The bar is reset before parsing so a failed reply does not keep the previous
                    // level's percentage.
                    setProgressBarPercentage(0.00);
                    try {
                        String program_json_response = intent.getExtras().getString(intentType, "");
                        jsonObject = new JSONObject(program_json_response);
                        String statusCode = jsonObject.getString("statusCode");
                        // Only "S001" counts as success; any other status code shows the no-data
                        // state.
                        if (statusCode.equals("S001")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("nodes");
                            JSONObject currentNodeJson = jsonObject.getJSONObject("currentNode");
                            int heirarchyIndex = heirarchyList.size();
                            NodeIntenObject nodeObject = heirarchyList.get(heirarchyIndex - 1);
                            if (jsonArray.length() > 0) {
                                ParseIngResponseObject parseIngResponseObject = new ParseIngResponseObject();
                                parseIngResponseObject.dataNodesArray = jsonArray;
                                parseIngResponseObject.parentId = nodeObject.nodeId;
                                parseIngResponseObject.LMSuserID = nodeObject.lMSuserId;
                                parseIngResponseObject.LMSProductID = nodeObject.LMSProductID;
                                parseIngResponseObject.appCode = nodeObject.appCode;
                                parseIngResponseObject.referenceId = nodeObject.rferenceId;
                                // JSONObject.NULL equals null, so a JSON null node clears
                                // currentNode and leaves the course preferences unchanged.
                                if (currentNodeJson.get("node").equals(null)) {
                                    this.currentNode = null;
                                } else {
                                    NodeIntenObject nodeObjectData = null;
                                    ParseIngResponseObject parseIngResponseObjectCurrentNode = new ParseIngResponseObject();
                                    // The current node is parsed as a child of the entry below it,
                                    // or of "0" at the root, and uses that entry's user, product,
                                    // app code and reference id.
                                    if (heirarchyList.size() == 1) {
                                        parseIngResponseObjectCurrentNode.parentId = "0";
                                        nodeObjectData = nodeObject;
                                    } else {
                                        nodeObjectData = heirarchyList.get(heirarchyIndex - 2);
                                        parseIngResponseObjectCurrentNode.parentId = nodeObjectData.nodeId;
                                    }
                                    parseIngResponseObjectCurrentNode.dataNodesArray = jsonArray;
                                    parseIngResponseObjectCurrentNode.LMSuserID = nodeObjectData.lMSuserId;
                                    parseIngResponseObjectCurrentNode.LMSProductID = nodeObjectData.LMSProductID;
                                    parseIngResponseObjectCurrentNode.appCode = nodeObjectData.appCode;
                                    parseIngResponseObjectCurrentNode.referenceId = nodeObjectData.rferenceId;
                                    JSONArray currentNodeArray = new JSONArray();
                                    currentNodeArray.put(currentNodeJson);
                                    parseIngResponseObjectCurrentNode.dataNodesArray = currentNodeArray;
                                    List<CourseElement> currentNodeList = new ArrayList<>();
                                    currentNodeList = new ProgramEntityParsing(context).parseProgramResponse(parseIngResponseObjectCurrentNode);
                                    this.currentNode = currentNodeList.get(0).node;
                                    // The literal "null" text from the server is not allowed to
                                    // overwrite the stack entry's name or description.
                                    if (!this.currentNode.name.equals("null")) {
                                        nodeObject.nodeName = this.currentNode.name;
                                    }
                                    if (!this.currentNode.description.equals("null")) {
                                        nodeObject.nodeDesc = this.currentNode.description;
                                    }
                                    // Only course, activities and module levels take preferences
                                    // from the reply, and only when the reply carries them.
                                    if (nodeObject.reqType.equalsIgnoreCase(CoursePlayerConstants.REQUEST_TYPE_OR_NODE_TYPE_FOR_COURSE) ||
                                            nodeObject.reqType.equalsIgnoreCase(CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES) ||
                                            nodeObject.reqType.equalsIgnoreCase(CoursePlayerConstants.REQUEST_TYPE_OR_NODE_TYPE_FOR_Module)) {
                                        if (this.currentNode.preferances != null) {
                                            coursePreferences = this.currentNode.preferances;
                                        }
                                    }
                                }
                                parseIngResponseObject.dataNodesArray = jsonArray;
                                elementList = new ArrayList<>();
                                elementList = new ProgramEntityParsing(context).parseProgramResponse(parseIngResponseObject);
                                if (elementList.size() > 0) {
                                    // The adapter is created once and updated later, so the search
                                    // listener is registered once; the item click listener is set
                                    // again on every reply.
                                    if (adapter == null) {
                                        adapter = new MyActivityDetailsRecyclerAdapter(getActivity(), elementList);
                                        recyclerView.setAdapter(adapter);
                                        //register search listener
                                        adapter.setOnSearchListener(searchlistener);
                                    } else {
                                        adapter.updateList(elementList);
                                    }
                                    //create interface for recycleview adaptre dataItem click echk
                                    adapter.setOnItemClickListener(activityListItemClick);

                                    boolean isOfflineEnabled = ApplicationSettings.getInstance(context).applicationFeaturesObj.isOfflineEnabled;
                                    // For the vocational app code with offline on, a node the
                                    // server did not flag as downloadable is treated as
                                    // downloadable if any row qualifies: a "Session-Level-Package"
                                    // row deeper than three levels, or a "Resource" row at depth
                                    // three.
                                    if (heirarchyList.get(heirarchyList.size() - 1).appCode.equals("VOCATIONAL-JETKING")) {
                                        if (isOfflineEnabled && currentNode != null && !currentNode.isDownloadable) {
                                            if (heirarchyList.size() > 3) {
                                                outerloop:
                                                for (CourseElement courseElement : elementList) {
                                                    if(courseElement.node != null) {
                                                        if (courseElement.node.rowType.equals("Session-Level-Package")) {
                                                            if(currentNode != null) {
                                                                currentNode.isDownloadable = true;
                                                            }
                                                            break outerloop;
                                                        }
                                                    }
                                                }
                                            } else if (heirarchyList.size() == 3) {
                                                outerloop:
                                                for (CourseElement courseElement : elementList) {
                                                    if(courseElement.node != null) {
                                                        if (courseElement.node.rowType.equals("Resource")) {
                                                            if(currentNode != null) {
                                                                currentNode.isDownloadable = true;
                                                            }
                                                            break outerloop;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // A downloadable node goes through the offline metadata chain,
                                    // which ends in displayData from a database reply. Otherwise
                                    // the activities level with course feedback on asks for
                                    // program preferences, and other levels finish here.
                                    if (currentNode != null && currentNode.isDownloadable) {
                                        checkOfflineMetaDataStatus("pageLoad", 0);
                                    } else {
                                        if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isCourseFeedbackEnabled && nodeObject.reqType.equalsIgnoreCase(CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES)) {
                                            createAndSendProgramPreferencesRequest();
                                        } else {
                                            checkForOfflineFeatureEnable();
                                            displayData();
                                        }
                                    }
                                } else {
                                    // A successful reply whose rows all fail to parse shows
                                    // no-data and removes the certificate item.
                                    noDataTextView.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    CoursePlayerConstants.stopGifImage(preLoaderImageView);
                                    preLoaderImageView.setVisibility(View.INVISIBLE);
                                    toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_0);
                                }
                            } else {
                                noDataTextView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                activity_card_view.setVisibility(View.GONE);
                                CoursePlayerConstants.stopGifImage(preLoaderImageView);
                                preLoaderImageView.setVisibility(View.INVISIBLE);
                                toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_0);
                            }
                        } else {
                            noDataTextView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            activity_card_view.setVisibility(View.GONE);
                            CoursePlayerConstants.stopGifImage(preLoaderImageView);
                            preLoaderImageView.setVisibility(View.INVISIBLE);
                            toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Stores the tagged sessions under the chain key from the callback, then sends one
                // metadata request per session, each carrying its index so the replies, which may
                // come back in any order, can be matched to their session.
                case DOWNLOAD_GET_SESSION_TAGGED_PACKAGES:
                    String session_tagged_packages = intent.getExtras().getString(DOWNLOAD_GET_SESSION_TAGGED_PACKAGES);
                    String callbackData = intent.getExtras().getString("callBackData");
                    try {
                        jsonObject = new JSONObject(session_tagged_packages);
                        JSONObject callbackObject = new JSONObject(callbackData);
                        // A missing status code defaults to "success", which is not "S001", so the
                        // reply is treated as a failure.
                        String statusCode = jsonObject.optString("statusCode", "success");
                        if (statusCode.equals("S001")) {
                            JSONArray response = jsonObject.optJSONArray("response");
                            JSONArray taggedSessions = storePackageDownloadDetials(response, callbackObject.getString("onlineHiearchyId"));
                            if (response.length() > 0) {
                                for (int index = 0; index < response.length(); index++) {
                                    JSONObject jsonObject1 = response.getJSONObject(index);
                                    String packagePath = jsonObject1.optString("packagePath", "");
                                    JSONObject callbackObject1 = new JSONObject();
                                    callbackObject1.put("requestType", CoursePlayerConstants.CLASS_ROOM_TRAINING_PACKAGE_DOWNLOAD);
                                    callbackObject1.put("request", taggedSessions.getJSONObject(index));
                                    callbackObject1.put("index", index);
                                    callbackObject1.put("onlineHiearchyId", callbackObject.getString("onlineHiearchyId"));
                                    createAndSendOfflineZipFileRequest(packagePath, callbackObject1);
                                }
                            } else {
                                showPackageDownloadErrorMessageToUser();
                            }
                        } else {
                            showPackageDownloadErrorMessageToUser();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showPackageDownloadErrorMessageToUser();
                    }
                    break;
                // Stores the server's resource metadata. The parent key is the parent of the chain
                // key for classroom packages and the chain key itself for online packages.
                // Resources and hierarchy summaries go into one database insert tagged with the
                // flow type. An empty or failed reply goes to showMetaDataUnavailable.
                case DOWNLOAD_PACKAGE_METADATA:
                    // intentType is reused to hold the reply text; the switch has already matched
                    // on its earlier value.
                    intentType = intent.getExtras().getString(intentType);
                    try {
                        jsonObject = new JSONObject(intentType);
                        OfflineDownloadManager manager = new OfflineDownloadManager();
                        String callBackData = intent.getExtras().getString("callBackData");
                        JSONObject callBackObj = new JSONObject(callBackData);
                        JSONArray jsonArray = callBackObj.getJSONArray("hiearchy");
                        String userId = "0";
                        String onlineHiearchyId = callBackObj.getString("onlineHiearchyId");
                        String downloadFlowType = callBackObj.getString("resourseFlowType");
                        JSONObject requestobj = callBackObj.getJSONObject("request");

                        String statusCode = jsonObject.optString("statusCode", "success");
                        if (statusCode.equals("S001")) {
                            JSONArray response = jsonObject.getJSONArray("response");
                            if (response.length() > 0) {
                                userId = requestobj.getString("userId");
                                String appCode = requestobj.getString("appCode");
                                String requestType = callBackObj.getString("requestType");
                                String parentId = "";
                                if (requestType.equals(CoursePlayerConstants.CLASS_ROOM_TRAINING_PACKAGE_DOWNLOAD)) {
                                    parentId = CoursePlayerConstants.getParentId(onlineHiearchyId);
                                } else if (requestType.equals(CoursePlayerConstants.ONLINE_TRAINING_PACKAGE_DOWNLOAD)) {
                                    parentId = onlineHiearchyId;
                                }
                                List<DatabaseOfflineResourceEntity> offlineResourceEntityList = manager.parseOfflineResourceEntity(response, userId, parentId, appCode, context);
                                List<DatabaseAssetSummaryEntity> assetSummaryEntityList = manager.parsehiearchyEntity(jsonArray, appCode, userId, parentId);
                                registerBroadcastReceiverForDownloadDatabase();
                                DatabaseOperationsEntity databaseOperationsEntity = new DatabaseOperationsEntity();
                                databaseOperationsEntity.onlineHiearchyId = onlineHiearchyId;
                                databaseOperationsEntity.offlineResourceEntity = offlineResourceEntityList;
                                databaseOperationsEntity.assetSummaryEntity = assetSummaryEntityList;
                                DatabaseAsyncOperation databaseAsyncOperation = new DatabaseAsyncOperation(context, databaseOperationsEntity, databaseClassName, "insertOfflineMetaData", downloadFlowType);
                                databaseAsyncOperation.execute();
                            } else {
                                showMetaDataUnavailable(downloadFlowType);
                            }
                        } else {
                            showMetaDataUnavailable(downloadFlowType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Package metadata for one package. For classroom packages, this session's details
                // are recorded at its index. The flow goes on only when every session has
                // reported, and then fails if any report was unsuccessful, or otherwise sums the
                // sizes for the space check. An online package is stored as a one-entry session
                // list under currentNode.id and recorded at index 0 before the space check.
                case DOWNLOAD_FILE_DETAIL:
                    User activeUser = User.getActiveUser(context);
                    String programName = heirarchyList.get(heirarchyList.size() - 1).appCode;
                    try {
                        intentType = intent.getExtras().getString(DOWNLOAD_FILE_DETAIL);
                        String callBackObj = intent.getExtras().getString("callBackData");
                        JSONObject callbackObjj = new JSONObject(callBackObj);
                        jsonObject = new JSONObject(intentType);
                        boolean responseStatus = false;
                        String statusCode = jsonObject.optString("statusCode", "success");
                        if (statusCode.equals("S001")) {
                            responseStatus = true;
                        }
                        if (callbackObjj.getString("requestType").equals(CoursePlayerConstants.CLASS_ROOM_TRAINING_PACKAGE_DOWNLOAD)) {
                            String onlineHiearachyId = callbackObjj.getString("onlineHiearchyId");
                            updatePackageDownloadDetails(jsonObject, responseStatus, onlineHiearachyId, callbackObjj.getInt("index"));
                            String taggedSessions = CoursePlayerConstants.getTaggedSessionInSharedPreference(context, heirarchyList.get(heirarchyList.size() - 1).lMSuserId);
                            JSONObject sessionObject = new JSONObject(taggedSessions);
                            int processesSessionCount = 0;
                            int failedcount = 0;
                            for (int index = 0; index < sessionObject.getJSONArray(onlineHiearachyId).length(); index++) {
                                JSONObject jsonObject1 = sessionObject.getJSONArray(onlineHiearachyId).getJSONObject(index);
                                // storePackageDownloadDetials put null here, and org.json removes
                                // a key put with null, so only sessions whose reply has been
                                // recorded have this key. With three sessions and replies for
                                // indexes 0 and 2, the count is 2 and the flow waits.
                                if (jsonObject1.has("packagePathDetails")) {
                                    processesSessionCount++;
                                }
                            }
                            // continue only once every tagged session has reported its package details
                            if (processesSessionCount == sessionObject.getJSONArray(onlineHiearachyId).length()) {
                                for (int index = 0; index < sessionObject.getJSONArray(onlineHiearachyId).length(); index++) {
                                    JSONObject jsonObject1 = sessionObject.getJSONArray(onlineHiearachyId).getJSONObject(index);
                                    boolean status = jsonObject1.optBoolean("responseStatus", false);
                                    if (!status) {
                                        failedcount = 1;
                                    }
                                }
                                if (failedcount == 1) {
                                    showPackageDownloadErrorMessageToUser();
                                } else {
                                    getSessionTaggedPackagePath : {
                                        String taggedSession = CoursePlayerConstants.getTaggedSessionInSharedPreference(context, heirarchyList.get(heirarchyList.size() - 1).lMSuserId);
                                        JSONObject sessionObject2 = new JSONObject(taggedSession);
                                        int filsSizetobeDownload = 0;
                                        for (int index = 0; index < sessionObject2.getJSONArray(onlineHiearachyId).length(); index++) {
                                            JSONObject jsonObject2 = sessionObject2.getJSONArray(onlineHiearachyId).getJSONObject(index);
                                            JSONObject packagePathDetails = jsonObject2.getJSONObject("packagePathDetails");
                                            // Sizes are in kilobytes; sessions of 1200 and 800
                                            // give 2000 for the space check.
                                            int fileSize = packagePathDetails.getInt("fileSize");
                                            filsSizetobeDownload += fileSize;
                                        }
                                        checkForAvailableSpaceOnTheDevice(filsSizetobeDownload, callbackObjj);
                                        break getSessionTaggedPackagePath;
                                    }
                                }
                            }
                        } else {
                            int fileSize = DownloaderConstants.getFileSizeInKB(jsonObject);
                            JSONArray taggedPackage = new JSONArray();
                            JSONObject taggedSession = new JSONObject();
                            taggedSession.put("packagePath", currentNode.packagePath);
                            taggedPackage.put(taggedSession);
                            storePackageDownloadDetials(taggedPackage, currentNode.id);
                            updatePackageDownloadDetails(jsonObject, responseStatus, currentNode.id, 0);
                            checkForAvailableSpaceOnTheDevice(fileSize, callbackObjj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showPackageDownloadErrorMessageToUser();
                        ApplicationDialogManager.dismiss();
                    }
                    break;
                // Program feedback shows only on an "S001" reply whose preferences allow feedback
                // and whose percentage is exactly 100. A parse error leaves the defaults, which
                // hide it. The offline check then finishes the page load.
                case GET_PROGRAM_PREFERENCES:
                    Double percentage = 0.00;
                    Boolean isFeedBackEnabled = false;
                    intentType = intent.getExtras().getString(GET_PROGRAM_PREFERENCES);
                    try {
                        JSONObject preferencesResponse = new JSONObject(intentType);
                        if (preferencesResponse.optString("statusCode", "Error").equals("S001")) {
                            percentage = preferencesResponse.optDouble("percentage", 0.00);
                            try {
                                JSONObject prefObj = preferencesResponse.getJSONObject("preferences");
                                isFeedBackEnabled = prefObj.optBoolean("isFeedbackEnabled", false);
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                    }
                    if (isFeedBackEnabled && percentage == 100.00) {
                        enableProgramFeedback();
                    } else {
                        disableFeedback();
                    }
                    checkForOfflineFeatureEnable();
                    break;
                case "getBookmarkForProgramId":
                    // The empty-string default means a missing reply goes to
                    // updateResourcesBookmark(null) instead of failing the quick launch.
                    intentType = intent.getExtras().getString(intentType, "");
                    if (intentType != null && !intentType.isEmpty()) {
                        jsonObject = new JSONObject(intentType);
                        String statusCode = jsonObject.optString("statusCode");
                        if (statusCode.equals("S001")) {
                            updateResourcesBookmark(jsonObject.optJSONArray("bookmarks"));
                        } else {
                            updateResourcesBookmark(null);
                        }
                    } else {
                        updateResourcesBookmark(null);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or processing error ends in the no-data state so the loader does not spin
            // forever.
            noDataTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            activity_card_view.setVisibility(View.GONE);
            CoursePlayerConstants.stopGifImage(preLoaderImageView);
            preLoaderImageView.setVisibility(View.INVISIBLE);
        } finally {
            // Runs for every reply so a pull-to-refresh never stays spinning.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Asks the database whether offline metadata is stored. The key is the parent of the current
     * node id for classroom depth (more than three levels) and the current node id otherwise. A
     * quick launch uses the first row's node id instead. The callback tag returns with the
     * "get_offline_resources_metadata_exists_status" result.
     */
    private void checkOfflineMetaDataStatus(String callbackObject, int position) {
        try {
            User activeUser = User.getActiveUser(context);
            String programName = heirarchyList.get(heirarchyList.size() - 1).appCode;
            DatabaseOperationsEntity operationsEntity = new DatabaseOperationsEntity();
            operationsEntity.lmsUserId = heirarchyList.get(heirarchyList.size() - 1).lMSuserId;
            // The initial value is always replaced by the depth check below it.
            String callBackText = CoursePlayerConstants.CLASS_ROOM_TRAINING_PACKAGE_DOWNLOAD;
            if (heirarchyList.size() > 3) {
                callBackText = CoursePlayerConstants.CLASS_ROOM_TRAINING_PACKAGE_DOWNLOAD;
            } else {
                callBackText = CoursePlayerConstants.ONLINE_TRAINING_PACKAGE_DOWNLOAD;
            }

            if (callBackText.equals(CoursePlayerConstants.CLASS_ROOM_TRAINING_PACKAGE_DOWNLOAD)) {
                operationsEntity.onlineHiearchyId = CoursePlayerConstants.getParentId(currentNode.id);
            } else if (callBackText.equals(CoursePlayerConstants.ONLINE_TRAINING_PACKAGE_DOWNLOAD)) {
                operationsEntity.onlineHiearchyId = currentNode.id;
            }

            if(QUICK_COURSE_LAUNCH.equalsIgnoreCase(callbackObject)){
                operationsEntity.onlineHiearchyId = elementList.get(0).node.id;
            }
            registerBroadcastReceiverForDownloadDatabase();
            DatabaseAsyncOperation operation = new DatabaseAsyncOperation(context, operationsEntity, databaseClassName, "get_offline_resources_metadata_exists_status", callbackObject);
            operation.execute();
        } catch (Exception e) {
            e.printStackTrace();
            ApplicationDialogManager.dismiss();
        }
    }

    /**
     * A quick launch only dismisses its progress dialog, leaving the list in place; a page load
     * shows the no-data state because the level cannot be shown without its metadata.
     */
    private void showMetaDataUnavailable(String flowType) {
        if (QUICK_COURSE_LAUNCH.equalsIgnoreCase(flowType)) {
            ApplicationDialogManager.dismiss();
        } else {
            noDataTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            CoursePlayerConstants.stopGifImage(preLoaderImageView);
            preLoaderImageView.setVisibility(View.INVISIBLE);
            toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_0);
        }
    }

    /**
     * The progress dialog from the download flow is dismissed only when the user closes this error
     * dialog.
     */
    private void showPackageDownloadErrorMessageToUser() {
        ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.errorDownloadPackage),
                context.getString(R.string.info),
                context.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplicationDialogManager.dismiss();
                    }
                }, null, null);
    }

    /**
     * Asks the download service how much is already downloading. It answers on downloadClassName
     * with the "gettotalfilesizedownloading" action, the size in kilobytes and the callback
     * string, and the answer is used only if currentNode.id equals the top entry's nodeId.
     */
    private void checkForAvailableSpaceOnTheDevice(int fileSize, JSONObject callbackobject) {
        DownloadInput input = new DownloadInput();
        input.taskId = currentNode.id;
        input.intentFilterName = downloadClassName;
        input.action = "gettotalfilesizedownloading";
        Intent intent = new Intent(context, DownloadSevice.class);
        intent.putExtra("downloadinput", input);
        intent.putExtra("fileSizetobedownloaded", fileSize);
        intent.putExtra("callbackString", callbackobject.toString());
        intent.setAction(input.action);
        context.startService(intent);
    }

    /**
     * Shows the formatted package size. Continue stores a download summary marked in progress,
     * tagged with the callback's requestType; its "insert_download_status_summary" reply starts
     * the download. Cancel only dismisses the progress dialog.
     */
    private void showPackageSizeToUser(int filsSizetobeDownload, final JSONObject callbackobject) {
        User activeUser = User.getActiveUser(context);
        ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.packageSizeAlert, getFileSize(filsSizetobeDownload)),
                context.getString(R.string.info),
                context.getString(R.string.tp_report_continue_text), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DatabaseDownloadSummaryEntity entity = new DatabaseDownloadSummaryEntity();
                        entity.downloadStatus = CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOAD_IN_PROGRESS.getValue();
                        String appCode = "";
                        appCode = heirarchyList.get(heirarchyList.size() - 1).appCode;
                        entity.userid = heirarchyList.get(heirarchyList.size() - 1).lMSuserId;
                        entity.appCode = appCode;
                        entity.onlineHiearchyId = currentNode.id;
                        List<DatabaseDownloadSummaryEntity> downloadSummaryList = new ArrayList<>();
                        downloadSummaryList.add(entity);
                        registerBroadcastReceiverForDownloadDatabase();
                        DatabaseOperationsEntity operationsEntity = new DatabaseOperationsEntity();
                        operationsEntity.downloadSummaryEntity = downloadSummaryList;
                        DatabaseAsyncOperation operation;
                        try {
                            operation = new DatabaseAsyncOperation(context, operationsEntity, databaseClassName, "insert_download_status_summary", callbackobject.getString("requestType"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            operation = null;
                        }
                        operation.execute();

                    }
                }, context.getString(R.string.offlineModeCancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplicationDialogManager.dismiss();
                    }
                });
    }

    /**
     * Records one package's metadata reply in the stored tagged sessions: the entry whose index
     * matches gets the details and the success flag. Entries without an index read as -1 and never
     * match. The rebuilt array is saved back under currentNode.id for the top entry's user.
     */
    private void updatePackageDownloadDetails(JSONObject packageDetails, boolean responseStatus, String onlineHiearchyId, int index) throws Exception {
        User activeUser = User.getActiveUser(context);
        String programName = heirarchyList.get(heirarchyList.size() - 1).appCode;

        String taggedSession = CoursePlayerConstants.getTaggedSessionInSharedPreference(context, heirarchyList.get(heirarchyList.size() - 1).lMSuserId);
        JSONObject sessionObject = new JSONObject(taggedSession);
        JSONArray jsonArray = new JSONArray();
        for (int sessionIndex = 0; sessionIndex < sessionObject.getJSONArray(onlineHiearchyId).length(); sessionIndex++) {
            JSONObject jsonObject = sessionObject.getJSONArray(onlineHiearchyId).getJSONObject(sessionIndex);
            int storedIndex = jsonObject.optInt("index", -1);
            if (storedIndex == index) {
                jsonObject.put("packagePathDetails", packageDetails);
                jsonObject.put("responseStatus", responseStatus);
            }
            jsonArray.put(jsonObject);
        }
        sessionObject.put(currentNode.id, jsonArray);
        CoursePlayerConstants.saveTaggedSessionInSharedPreference(context, heirarchyList.get(heirarchyList.size() - 1).lMSuserId, sessionObject.toString());
    }

    /**
     * Writes the tagged-session list for one chain key into the user's stored JSON, replacing any
     * earlier list for that key and keeping other keys. Each entry holds its index and the
     * server's session object; the null puts leave the details and status keys absent until
     * replies are recorded. An empty stored string starts a new object.
     */
    private JSONArray storePackageDownloadDetials(JSONArray response, String onlineHiearchyId) throws JSONException {
        User activeUser = User.getActiveUser(context);
        String programName = heirarchyList.get(heirarchyList.size() - 1).appCode;
        JSONArray taggedSessionsArray = new JSONArray();
        for (int index = 0; index < response.length(); index++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("index", index);
            jsonObject.put("resp", response.getJSONObject(index));
            jsonObject.put("packagePathDetails", null);
            jsonObject.put("responseStatus", null);
            taggedSessionsArray.put(jsonObject);
        }
        String taggedSession = CoursePlayerConstants.getTaggedSessionInSharedPreference(context, heirarchyList.get(heirarchyList.size() - 1).lMSuserId);
        JSONObject sessionObject;
        if (taggedSession.length() > 0) {
            sessionObject = new JSONObject(taggedSession);
            sessionObject.put(onlineHiearchyId, taggedSessionsArray);
        } else {
            sessionObject = new JSONObject();
            sessionObject.put(onlineHiearchyId, taggedSessionsArray);
        }
        CoursePlayerConstants.saveTaggedSessionInSharedPreference(context, heirarchyList.get(heirarchyList.size() - 1).lMSuserId, sessionObject.toString());
        return taggedSessionsArray;
    }

    /**
     * Asks for program-level preferences for the top entry's product; the GET_PROGRAM_PREFERENCES
     * reply decides program feedback and then runs the offline check.
     */
    private void createAndSendProgramPreferencesRequest() {
        int heirarchyIndex = heirarchyList.size();
        NodeIntenObject nodeObject = heirarchyList.get(heirarchyIndex - 1);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appCode", ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
            jsonObject.put("LMSUserID", User.getActiveUser(context).getLMSUserId(nodeObject.appCode));
            jsonObject.put("productID", nodeObject.LMSProductID);

            CommonDataService commonDataService = new CommonDataService(context, className, GET_PROGRAM_PREFERENCES, null);
            commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_PROGRAM_PREFERENCES, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Last step of every successful load path: binds the header and toolbar items, shows the list
     * and stops the loader.
     */
    private void displayData() {
        bindCurrentNodeDataToUI();
        noDataTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        CoursePlayerConstants.stopGifImage(preLoaderImageView);
        preLoaderImageView.setVisibility(View.INVISIBLE);
    }

    //Binding the current data entiry onto the header text view title
    private void bindCurrentNodeDataToUI() {
        int heirarchyIndex = heirarchyList.size();
        NodeIntenObject nodeObject = heirarchyList.get(heirarchyIndex - 1);
        enableOrDissableBookmarks();
        enableOrDissableCertificate();
        enableOrDisableCourseFeedBack();
        if (nodeObject.nodeName != null && !nodeObject.nodeName.equals("null") && !nodeObject.nodeName.equals("")) {
            activity_card_view.setVisibility(View.VISIBLE);
            TextView myActivityDetailTitleTextView = (TextView) getView().findViewById(R.id.my_activity_details_title);
            myActivityDetailTitleTextView.setText(nodeObject.nodeName);
            myActivityDetailTitleTextView.setMovementMethod(new ScrollingMovementMethod());

            if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isProgressBarRequired) {
                enableOrDissableBookmarks();
                if (currentNode == null) {
                    hideProgressBar();
                    return;
                } else {
                    showProgressBar();
                    setProgressBarPercentage(currentNode.nodeCompletionPercentage);
                }
            } else {
                hideProgressBar();
            }

            if (searchLayoutView != null) {
                searchEditText.removeTextChangedListener(watcher);
                searchEditText.setText("");
                searchEditText.addTextChangedListener(watcher);

                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                if (heirarchyList.get(heirarchyIndex - 1).appCode.equals("VOCATIONAL-JETKING") && heirarchyList.size() >= 3) {
                    searchLayoutView.setVisibility(View.VISIBLE);
                    activity_card_view.setBackgroundColor(getResources().getColor(R.color.lightBlueLayoutBackgroundColor));
                } else {
                    searchLayoutView.setVisibility(View.GONE);
                    activity_card_view.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        } else {
            activity_card_view.setVisibility(View.GONE);
        }
    }

    /**
     * The bar's width is known only after layout, so the fill is set in a one-shot layout
     * listener: 40 percent of a 600-pixel bar fills 240 pixels labelled "40"; the label truncates,
     * so 66.7 shows "66".
     */
    private void setProgressBarPercentage(final double percentage) {
        courseProgressBar.resetProgressBar();
        courseProgressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int progressbarWidth = courseProgressBar.getMeasuredWidth();
                int actualWidth = courseProgressBar.getWidth();
                courseProgressBar.setProgressWidth((percentage * progressbarWidth) / 100, progressbarWidth, (int) percentage + "");
                courseProgressBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onDestroy() {
        try {
            context.unregisterReceiver(receiver);
            unRegisterBroadcastReceiverForDownloadService();
            unRegisterBroadcastReceiverForDownloadDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * The top of the stack; used by the bookmark action to find the level on screen.
     */
    public NodeIntenObject getNodeIntenObject() {
        int heirarchyIndex = heirarchyList.size();
        return heirarchyList.get(heirarchyIndex - 1);
    }

    /**
     * The action is className plus "-downloadservice"; the same name goes into every DownloadInput
     * so the service reports back here.
     */
    private void registerBroadcastReceiverForDownloadService() {
        if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isOfflineEnabled) {
            downloadClassName = className + "-downloadservice";
            offlineDownloadReciever = new DownloaderBroadcastReceiver(this);
            Constants.registerAppReceiver(context, offlineDownloadReciever, new IntentFilter(downloadClassName));
        }
    }

    /**
     * Every call first unregisters the previous receiver, then builds a new one in
     * databaseBroadcastReceiver. Each database operation here is preceded
     * by this call, and onDataBaseBroadcastReceived unregisters first; keep that pairing when
     * adding operations.
     */
    private void registerBroadcastReceiverForDownloadDatabase() {
        //Register for DB call
        unRegisterBroadcastReceiverForDownloadDatabase();
        databaseClassName = className + "db";
        databaseBroadcastReceiver = new DatabaseBroadcastReceiver(this);
        Constants.registerAppReceiver(context, databaseBroadcastReceiver, new IntentFilter(databaseClassName));
    }

    /**
     * The catch covers unregistering a receiver that is no longer registered.
     */
    private void unRegisterBroadcastReceiverForDownloadService() {
        try {
            if (offlineDownloadReciever != null) {
                context.unregisterReceiver(offlineDownloadReciever);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called at the start of every database reply and before each new registration, so a second
     * unregister for the same receiver only prints the exception.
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
     * Badge state before a download: download icon only and an empty circle.
     */
    private void showNotDownload() {
        circlePercentView.setPercentWithoutAnimation(0);

        downloadImageView.setVisibility(View.VISIBLE);
        downloadCancelImageView.setVisibility(View.GONE);
        downloadCompleteImageIView.setVisibility(View.GONE);
    }

    /**
     * Badge state while downloading: the cancel icon replaces the download icon, and a tap then
     * offers cancellation.
     */
    private void showDownloadInProgress() {

        downloadImageView.setVisibility(View.GONE);
        downloadCancelImageView.setVisibility(View.VISIBLE);
        downloadCompleteImageIView.setVisibility(View.GONE);
    }

    /**
     * Badge state after a download: full circle and the completed icon.
     */
    private void showDownloadCompleted() {

        circlePercentView.setPercentWithoutAnimation(100);
        downloadImageView.setVisibility(View.GONE);
        downloadCancelImageView.setVisibility(View.GONE);
        downloadCompleteImageIView.setVisibility(View.VISIBLE);
    }

    public void setToolbarItemClickListener(ToolbarClickListener listener) {
        toolbarClickListener = listener;
    }

    public String getTitle() {
        return "Course Content";
    }

    /**
     * Called for toolbar and back navigation. Back at the root passes an intent with the finish
     * flag or a null intent with the clear-task flag, and other toolbar items pass an intent with
     * both flags false.
     */
    public interface ToolbarClickListener {
        void onToolbarItemClick(Intent intent, boolean isFinishRequired, boolean isClearTaskRequired);
    }

    private void launchResource(CourseElement courseElement) {

    }
}
