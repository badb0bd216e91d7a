/*
 * Plays a course's resources one page at a time in a ViewPager, with one web-based fragment per
 * resource, plus toolbar and floating actions for bookmarking, ask-an-expert, forum and feedback.
 * Launched with a resource list and index, it builds the pager at once. Launched from the
 * dashboard or a bookmark, it first turns a JSON parent hierarchy into NodeIntenObject entries. It
 * then chains two service calls whose broadcast replies, dispatched in onBroadcastReceived, build
 * the pager. Click handlers index resourceArrayList by the pager's current item, so that list must
 * always be the adapter's own list. Orientation changes toggle the chrome and a gesture detector.
 */
package com.excel.mlearn.features.course_player.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.course_test_interaction.CommonLaunchActivity;
import com.excel.mlearn.features.course_player.course_test_interaction.CourseTestInteraction;
import com.excel.mlearn.features.course_player.posts.view.AskAnExpertActivity;
import com.excel.mlearn.features.course_player.posts.view.DiscussionForumActivity;
import com.excel.mlearn.features.course_player.response_processing.ProgramEntityParsing;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.course_player.view_model.NodeIntenObject;
import com.excel.mlearn.features.course_player.view_model.ParseIngResponseObject;
import com.excel.mlearn.features.course_player.view_model.Preferances;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.excel.mlearn.features.jetking.JetkingDashboardActivity;
import com.excel.mlearn.features.network_manager.NetworkChangeInterface;
import com.excel.mlearn.features.network_manager.NetworkChangeReceiver;
import com.excel.mlearn.features.offline_manager.OfflineManagerConstant;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.test_player.view.TestPlayer;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service replies arrive through BroadcastInterface and double taps through the gesture listener,
 * but only while the landscape detector exists. Connectivity changes arrive through
 * NetworkChangeInterface, and only when offline mode is enabled at startup.
 */
public class ResourcePlayerActivity extends BaseAppCompactActivity implements BroadcastInterface, SimpleGestureFilter.SimpleGestureListener, NetworkChangeInterface {

    private User userInstance;

    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Filled in onCreate as the class name plus the bundle id. It is the broadcast action this
     * activity listens on, and it is handed to every CommonDataService and test launch started
     * here so their results reach onBroadcastReceived.
     */
    private String className = "";
    private BroadcastReceiver receiver;

    private ConstraintLayout navigationLayout;
    private ViewPager pager;
    private ImageView nextImage;
    private ImageView previousImage;
    private TextView resourceNameTextView;
    private FloatingActionButton fullScreenFloatingActionButton;
    private android.support.v7.widget.Toolbar toolbar;
    /**
     * Remembers whether any floating action applies, so onConfigurationChanged can hide the menu
     * in landscape and bring it back in portrait without recomputing the preference checks.
     */
    private Boolean floatingMenuButtonEnabled;
    private FloatingActionMenu floatingMenuButton;
    private FloatingActionButton fabAskanExp;
    private FloatingActionButton fabForum;
    private FloatingActionButton fabPerTest;
    private FloatingActionButton fabPostTest;
    private Context context;

    private String selectedResourceId;
    /**
     * Built only on the dashboard and bookmark path, so it is null when the activity is launched
     * with a ready resource list. After parsing, index 0 is the top level used for preferences and
     * index 1 supplies selectedCourseId. The last entry is the parent whose children are
     * requested.
     */
    private ArrayList<NodeIntenObject> heirarchyList;

    /**
     * Index of the resource to open. It first indexes the unfiltered list, then initResourcePlayer
     * remaps it to the adapter's filtered list.
     */
    private int selectedResourcePosition;

    private Preferances coursePreferences;

    /**
     * The parent hierarchy received as a JSON string extra. Each object is read for id, ord, name
     * and, optionally, LMSUserId.
     */
    private JSONArray recentActivitiyParentHeirarchy;
    /**
     * After initResourcePlayer this is the adapter's filtered list, so pager positions index it
     * directly in every click and page handler.
     */
    ArrayList<CourseElement> resourceArrayList;

    /**
     * Both launch flags come from intent extras and default to false. Together they choose between
     * the hierarchy-request path and the direct-list path in onCreate, and they decide
     * back-navigation behaviour.
     */
    private Boolean isFromDashboard;
    private Boolean isFromBookmark;
    private Boolean isbookmarkNeeded;

    /**
     * The two download tags are sent as the request tag to CommonDataService and come back as the
     * parcelType that onBroadcastReceived switches on.
     */
    private final String DOWNLOAD_GET_PROGRAM_DETAILS = "GetProgramDetails";
    private final String DOWNLOAD_GET_APPLICATION_PREFERENCE_DETAILS = "GetApplicationPreference";

    /**
     * Id of the course level, taken from the second hierarchy entry. It is used to pick that
     * course's preferences out of the application-preference reply.
     */
    private String selectedCourseId;

    /**
     * Page the user was last on. onPageSelected reloads this page's fragment before refreshing the
     * new one, and onPause and onResume act on it as the visible page.
     */
    private int previousPagerPosition = 0;
    public static final String ADD_BOOKMARK_NODE = "AddBookmarkNode";
    public static final String DELETE_BOOKMARK_NODE = "DeleteBookmarkNode";

    /**
     * Set from bookmark service replies only. The toolbar icon itself is chosen from the current
     * node's isBookMarked value.
     */
    public boolean isBookmarked = false;

    /**
     * Wrapper around the support toolbar, created in initToolBar. It must exist before
     * updateBookmarkToolbar runs, which first happens from initResourcePlayer.
     */
    CustomToolBar toolBar = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {


        // The theme is set before super.onCreate and setContentView so that the inflated views
        // pick it up.
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Constants.initCrashlytics(this);
        Constants.applyLanguage(this);
        context = this;

        // requestWindowFeature must come before setContentView; the framework rejects window
        // features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.v2_my_activity_details_pager);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        floatingMenuButtonEnabled = false;


        // The connectivity receiver is registered only when offline mode is on, so
        // networkChangeReceiver stays null otherwise and onDestroy checks for that before
        // unregistering it.
        if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isOfflineEnabled) {
            networkChangeReceiver = new NetworkChangeReceiver(ResourcePlayerActivity.this);
            IntentFilter intentFilter = new IntentFilter(Constants.getBundelId(this)+ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            Constants.registerAppReceiver(this, networkChangeReceiver, intentFilter);
        }
        className = this.getClass().getName()  + Constants.getBundelId(this);
        receiver = new CommonBroadcastReceiver(this);
        // Registered on the application context, which is why onDestroy unregisters it from the
        // application context as well; the two must match.
        Constants.registerAppReceiver(getApplicationContext(), receiver, new IntentFilter(className));

        selectedResourcePosition = 0;

        isFromDashboard = getIntent().getBooleanExtra("isFromDashboard", false);
        isFromBookmark = getIntent().getBooleanExtra("isFromBookMark",false);

        // The Preferances parcel controls bookmarking, ask-an-expert and forum. When it is absent,
        // bookmarking is off and enableOrDisableUIElements later hides the floating menu.
        coursePreferences = getIntent().getExtras().getParcelable("CoursePeferances");
        if(coursePreferences != null && !coursePreferences.equals("null")) {
            isbookmarkNeeded = coursePreferences.isbookmarkNeeded;
        }
        else {
            isbookmarkNeeded = false;
        }


        // Views must be bound before either path below, since both initResourcePlayer and the
        // later service replies use the pager and the toolbar.
        initUIElements();

        // Must be set before parseAndCreateHeirarchyList, which reads the user type and, when the
        // JSON lacks LMSUserId, the LMS user id.
        userInstance = User.getActiveUser(getApplicationContext());

        if(isFromDashboard || isFromBookmark) {
            // A bookmark launch always allows bookmarking, whatever the parcel said. The
            // application-preference reply may still overwrite this with the course's own setting.
            if(isFromBookmark) {
                isbookmarkNeeded = true;
            }

            String recentActivityHeirarchyParentArrayString = getIntent().getStringExtra("ResourceParentHeirarchyArray");

            // Parsing and the first request share one try block, so a bad or null hierarchy string
            // is only printed. The navigation bar then stays invisible and the pager stays empty.
            try {
                recentActivitiyParentHeirarchy = new JSONArray(recentActivityHeirarchyParentArrayString);
                parseAndCreateHeirarchyList();
                createAndSendResourcesRequest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // Direct path: the caller supplies the resource list and the chosen index, and no
            // service call is made.
            resourceArrayList = getIntent().getParcelableArrayListExtra("ResourceElements");
            selectedResourcePosition = getIntent().getIntExtra("ResourcePositionSelected",0);
            initResourcePlayer();
        }
    }

    /**
     * Pushes the current configuration through onConfigurationChanged, so the landscape or
     * portrait layout is applied on resume even when no configuration change was delivered.
     */
    private void checkScreenConfiguration() {

        onConfigurationChanged(getResources().getConfiguration());
    }

    /**
     * The detector exists only in landscape. Each touch is offered to it first and then dispatched
     * normally, so double taps anywhere reach onDoubleTap while child views still get the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        if (detector != null) {
            detector.onTouchEvent(me);
        }
        return super.dispatchTouchEvent(me);
    }

    private void initResourcePlayer() {

        // The selected node id is read from the unfiltered list, so the element at the incoming
        // position must have a node. The adapter uses that id to mark which fragment loads its URL
        // at once.
        PagerFragmentAdapter adapter = new PagerFragmentAdapter(getSupportFragmentManager(), resourceArrayList, isbookmarkNeeded, resourceArrayList.get(selectedResourcePosition).node.id);
        // Remaps the index onto the filtered list by identity. For example, with [A without node,
        // B, C] and position 2 (C), the filtered list is [B, C] and the new position is 1.
        selectedResourcePosition = adapter.list.indexOf(resourceArrayList.get(selectedResourcePosition));
        // Switching to the adapter's list keeps every later pager position valid as an index into
        // resourceArrayList.
        resourceArrayList = adapter.list;
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(viewPagerOnScroll);
        pager.setCurrentItem(selectedResourcePosition);
        // Recording the starting page here means the first swipe reloads the page the user
        // actually opened.
        previousPagerPosition = selectedResourcePosition;
        // This needs both the filled list and the toolbar wrapper, since it begins by setting the
        // bookmark icon for the current page.
        enableOrDisableUIElements();
    }

    private void enableOrDisableUIElements() {

        updateBookmarkToolbar();
        // Navigation was hidden in initUIElements and is shown only now, once resources exist to
        // navigate.
        navigationLayout.setVisibility(View.VISIBLE);
        if(coursePreferences != null && !coursePreferences.equals("null")) {
            Boolean canEnableOnScreenFeatures = false;
            Boolean isAskAnExpertNeeded = false;
            Boolean isForumNeeded = false;
            // Each floating action needs both the app-wide feature flag and the course preference;
            // either one false hides the button.
            if(ApplicationSettings.getInstance(this).applicationFeaturesObj.isAskAnExpertEnabled && coursePreferences.isAskAnExpertNeeded) {
                isAskAnExpertNeeded = true;
                Drawable askanExpDrawable = getResources().getDrawable(R.drawable.ic_askanexpert);

                fabAskanExp.setColorNormal(Color.WHITE);

                fabAskanExp.setOnClickListener(askAnExpertListener);
            }
            else {
                fabAskanExp.setVisibility(View.GONE);
            }
            if(ApplicationSettings.getInstance(this).applicationFeaturesObj.isDiscussionForumEnabled && coursePreferences.isDiscussionForumNeeded) {
                isForumNeeded = true;
                Drawable forumDrawable = getResources().getDrawable(R.drawable.ic_forum);

                fabForum.setColorNormal(Color.WHITE);

                // setting color for drawable
                Drawable forumTinted = Drawables.getPrimaryTintAppliedDrawable(context, forumDrawable);

                fabForum.setImageDrawable(forumTinted);

                fabForum.setOnClickListener(discussionForumListener);
            }
            else {
                fabForum.setVisibility(View.GONE);
            }
            // The floating menu shows when any of its actions applies. onConfigurationChanged
            // reads floatingMenuButtonEnabled to hide it in landscape and restore it in portrait.
            if (isAskAnExpertNeeded || isForumNeeded) {
                // for enabling or disabling floating menu button
                floatingMenuButtonEnabled = true;
                floatingMenuButton.setVisibility(View.VISIBLE);

            }
            else {
                floatingMenuButtonEnabled = false;
            }
        }
        else {
            // Without course preferences the menu is hidden, and floatingMenuButtonEnabled keeps
            // the false set in onCreate, so rotating to portrait does not bring the menu back.
            floatingMenuButton.setVisibility(View.GONE);
        }
    }

    private void initUIElements() {

        navigationLayout = (ConstraintLayout) findViewById(R.id.header_layout);
        // Hidden until resources are loaded; enableOrDisableUIElements makes it visible.
        navigationLayout.setVisibility(View.INVISIBLE);

        pager = (ViewPager) findViewById(R.id.pager);
        nextImage = (ImageView) findViewById(R.id.next_image);
        previousImage = (ImageView) findViewById(R.id.previous_image);
        // Both arrows start hidden; onPageScrolled decides which to show for the current page.
        nextImage.setVisibility(View.INVISIBLE);
        previousImage.setVisibility(View.INVISIBLE);
        nextImage.setOnClickListener(nextClickListener);
        previousImage.setOnClickListener(previousClickListener);
        resourceNameTextView = (TextView) findViewById(R.id.resourceNameTextview);

        fullScreenFloatingActionButton = (FloatingActionButton) findViewById(R.id.fullScreenFloatingActionButton);
        fullScreenFloatingActionButton.setColorNormal(Drawables.getThemeColor(context, R.attr.secondary_color));
        Drawable rotateDrawable = getResources().getDrawable(R.drawable.rotate);
        fullScreenFloatingActionButton.setImageDrawable(rotateDrawable);
        fullScreenFloatingActionButton.setOnClickListener(rotateScreenClickListener);
        // The rotate button is fully wired but starts hidden; nothing shown here makes it visible.
        fullScreenFloatingActionButton.setVisibility(View.GONE);


        floatingMenuButton = (FloatingActionMenu) findViewById(R.id.floatingMenuButton);
        floatingMenuButton.setMenuButtonColorNormal(Drawables.getThemeColor(context, R.attr.primary_color));
        floatingMenuButton.setMenuButtonColorPressed(Drawables.getThemeColor(context, R.attr.secondary_color));
        floatingMenuButton.setMenuButtonColorRipple(Drawables.getThemeColor(context, R.attr.secondary_color));

        fabAskanExp = (FloatingActionButton) findViewById(R.id.fabAskanExp);

        fabForum = (FloatingActionButton) findViewById(R.id.fabForum);

        // The pre-test and post-test buttons get a primary-tinted icon on a white background,
        // matching the forum button; no click listeners are attached to them in this class.
        fabPerTest = (FloatingActionButton) findViewById(R.id.fabPerTest);
        Drawable preTestdrawable = getResources().getDrawable(R.drawable.ic_pretest);
        fabPerTest.setColorNormal(Color.WHITE);
        Drawable preTestdrawableTinted = Drawables.getPrimaryTintAppliedDrawable(context, preTestdrawable);

        fabPerTest.setImageDrawable(preTestdrawableTinted);

        fabPostTest = (FloatingActionButton) findViewById(R.id.fabPostTest);
        Drawable postTestdrawable = getResources().getDrawable(R.drawable.ic_posttest);
        fabPostTest.setColorNormal(Color.WHITE);
        Drawable postTestdrawableTinted = Drawables.getPrimaryTintAppliedDrawable(context, postTestdrawable);

        fabPostTest.setImageDrawable(postTestdrawableTinted);
        findViewById(R.id.fabFeedBack).setOnClickListener(feedBackListener);

        toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        // Keeps the toolbar drawn above the pager, which matters in landscape where the pager
        // fills the screen and a double tap shows the toolbar over it.
        toolbar.bringToFront();
        setSupportActionBar(toolbar);
        initToolBar();
    }

    private void initToolBar() {

        // Section layout: LEFT_SECTION_1 is back, RIGHT_SECTION_2 is home, RIGHT_SECTION_0 is
        // ask-an-expert, and RIGHT_SECTION_1 is the bookmark icon, which updateBookmarkToolbar
        // sets later. The title section is removed.
        toolBar = new CustomToolBar(this, toolbar, R.layout.custom_toolbar);
        toolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        toolBar.show(CustomToolBar.ToolBarSections.RIGHT_SECTION_0);
        toolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1,R.drawable.ic_back);
        toolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1,leftSection1_clickListener);
        toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_2,R.drawable.ic_home);
        toolBar.setClickListeners(CustomToolBar.ToolBarSections.RIGHT_SECTION_2,rightSection2_clickListener);

        Drawable drawable = Constants.getCustomColorTintAppliedDrawable(context,context.getResources().getDrawable(R.drawable.ic_askanexpert), R.color.whiteColor );
        toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_0,R.drawable.ic_askanexpert);
        toolBar.setClickListeners(CustomToolBar.ToolBarSections.RIGHT_SECTION_0,askAnExpertListener);
        toolBar.remove(CustomToolBar.ToolBarSections.TITLE);
    }

    /**
     * Home button. Without a network it only shows the no-network message. Otherwise it picks the
     * tiles dashboard, the alternative dashboard for the special-cased app code, or the plain
     * Dashboard when the dashboard feature is off. It then starts that in a new task and finishes
     * this activity.
     */
    View.OnClickListener rightSection2_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(Constants.isNetworkAvailable(ResourcePlayerActivity.this)){
                Intent intent;
                if (ApplicationSettings.getInstance(ResourcePlayerActivity.this).applicationFeaturesObj.isDashboardEnabled) {
                    // The IsFromResourcePlayer preference is set before leaving, as in
                    // onBackPressed, so the next screen can tell where the user came from.
                    AppPreferences.getInstance().setSharedPreferenceValue(ResourcePlayerActivity.this, "IsFromResourcePlayer", true);
                    if (ApplicationSettings.getInstance(getApplicationContext()).applicationDetailsObj.appCode.equals("VOCATIONAL-JETKING")) {
                        intent = new Intent(getApplicationContext(), JetkingDashboardActivity.class);

                    } else {
                        intent = new Intent(getApplicationContext(), DashboardTiles.class);
                    }
                } else {
                    intent = new Intent(getApplicationContext(), Dashboard.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
            else {
                Constants.showNoNetworkAvailableMessage(ResourcePlayerActivity.this);
            }
        }
    };

    View.OnClickListener rightSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Shows the course-player info dialog with a single OK button and no button handlers.
            ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.coursePlayerInfoMsg), context.getString(R.string.info), context.getString(R.string.ok),  null, null, null);
        }
    };

    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    /**
     * Shared by the toolbar's RIGHT_SECTION_0 and the floating button. It needs a network, sets
     * the IS_TOKEN_REGENREATE flag, closes the menu and opens ask-an-expert for the resource on
     * the current page with request code 1.
     */
    View.OnClickListener askAnExpertListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            javaLoad();
            if(Constants.isNetworkAvailable(ResourcePlayerActivity.this)){
                CoursePlayerConstants.IS_TOKEN_REGENREATE = true;
                floatingMenuButton.close(true);
                Intent intent = new Intent(ResourcePlayerActivity.this,  AskAnExpertActivity.class);
                int index = pager.getCurrentItem();
                CourseElement courseElement = resourceArrayList.get(index);
                intent.putExtra("CourseElement", courseElement);
                startActivityForResult(intent, 1);
            }
            else {
                Constants.showNoNetworkAvailableMessage(ResourcePlayerActivity.this);
            }
        }
    };

    private View.OnClickListener bookMarkButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Bookmark toggle. A node with isBookMarked 0 gets an add request and any other value
            // gets a delete request. Both send the same body and the same CourseID rules; only the
            // tag and the endpoint differ.
            int currentFragmentPosition = pager.getCurrentItem();
            CourseElement selectedCourseElement = resourceArrayList.get(currentFragmentPosition);
            String bookmarkTag = (String) view.getTag();
            // The updated flag is raised before the request, whatever the outcome.
            CoursePlayerConstants.IS_BOOKMARK_UPDATED = true;
            if (selectedCourseElement.node.isBookMarked == 0) {
                // The progress dialog opens first. Each local failure path below dismisses it, and
                // on success it is dismissed when the reply arrives in onBroadcastReceived.
                ApplicationDialogManager.show(context, context.getString(R.string.pleaseWait));
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("appCode", ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
                    jsonObject.put("userID", selectedCourseElement.node.LMSuserID);
                    jsonObject.put("nodeId", CoursePlayerConstants.getCurrentNodeId(selectedCourseElement.node.id));
                    // For the special-cased app code, a parent path longer than 4 levels sends the
                    // third-level id as CourseID, and a shorter path sends the parent's own id.
                    // Other apps derive CourseID with getCourseId.
                    if (ApplicationSettings.getInstance(context).applicationDetailsObj.appCode.equals("VOCATIONAL-JETKING")) {
                        if(CoursePlayerConstants.getHiearchyLength(selectedCourseElement.node.parentId) > 4) {
                            jsonObject.put("CourseID", CoursePlayerConstants.getThirdLevelId(selectedCourseElement.node.parentId));
                        } else {
                            jsonObject.put("CourseID", CoursePlayerConstants.getCurrentNodeId(selectedCourseElement.node.parentId));

                        }

                    } else {
                        jsonObject.put("CourseID", CoursePlayerConstants.getCourseId(selectedCourseElement.node.parentId));
                    }
                    // requestObject holds the body as a string under jsonRequest and goes to the
                    // CommonDataService constructor; the POST body itself is jsonObject.
                    JSONObject requestObject = new JSONObject();
                    requestObject.put("jsonRequest", jsonObject.toString());

                    // The network is checked only after the body is built, so without a connection
                    // the dialog is dismissed and nothing is sent.
                    if (Constants.isNetworkAvailable(context)) {
                        new CommonDataService(context, className, ADD_BOOKMARK_NODE, requestObject).volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_ADD_BOOK_MARKS_LMS, jsonObject);

                    } else {
                        Constants.showNoNetworkAvailableMessage(context);
                        ApplicationDialogManager.dismiss();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    ApplicationDialogManager.dismiss();
                }
            } else {
                // Delete branch: the same body as the add branch, sent to the delete endpoint
                // under the DELETE_BOOKMARK_NODE tag.
                ApplicationDialogManager.show(context, context.getString(R.string.pleaseWait));

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("appCode", ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
                    jsonObject.put("userID", selectedCourseElement.node.LMSuserID);
                    jsonObject.put("nodeId", CoursePlayerConstants.getCurrentNodeId(selectedCourseElement.node.id));
                    if (ApplicationSettings.getInstance(context).applicationDetailsObj.appCode.equals("VOCATIONAL-JETKING")) {
                        // As when adding, paths longer than 4 send the third-level id as CourseID.
                        if (CoursePlayerConstants.getHiearchyLength(selectedCourseElement.node.parentId) > 4) {
                            jsonObject.put("CourseID", CoursePlayerConstants.getThirdLevelId(selectedCourseElement.node.parentId));
                        } else {
                            jsonObject.put("CourseID", CoursePlayerConstants.getCurrentNodeId(selectedCourseElement.node.parentId));
                        }
                    } else {
                        jsonObject.put("CourseID", CoursePlayerConstants.getCourseId(selectedCourseElement.node.parentId));
                    }
                    JSONObject requestObject = new JSONObject();
                    requestObject.put("jsonRequest", jsonObject.toString());
                    if (Constants.isNetworkAvailable(context)) {
                        new CommonDataService(context, className, DELETE_BOOKMARK_NODE, requestObject).volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_DELETE_BOOK_MARKS_LMS, jsonObject);

                    } else {
                        Constants.showNoNetworkAvailableMessage(context);
                        ApplicationDialogManager.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ApplicationDialogManager.dismiss();
                }
            }
        }
    };

    /**
     * Same flow as ask-an-expert: it needs a network, sets the token flag, closes the menu and
     * opens the forum for the current page's resource with request code 1.
     */
    View.OnClickListener discussionForumListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            javaLoad();
            if(Constants.isNetworkAvailable(ResourcePlayerActivity.this)){
                CoursePlayerConstants.IS_TOKEN_REGENREATE = true;
                floatingMenuButton.close(true);
                Intent intent = new Intent(getApplicationContext(), DiscussionForumActivity.class);
                int index = pager.getCurrentItem();
                CourseElement courseElement = resourceArrayList.get(index);
                intent.putExtra("CourseElement", courseElement);
                startActivityForResult(intent, 1);
            }
            else {
                Constants.showNoNetworkAvailableMessage(ResourcePlayerActivity.this);
            }
        }
    };

    /**
     * Launches the test player in CourseFeedback mode for the current page's resource. The
     * interaction carries this activity's broadcast action in intentFilter.
     */
    View.OnClickListener feedBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(Constants.isNetworkAvailable(ResourcePlayerActivity.this)){
                floatingMenuButton.close(true);
                int index = pager.getCurrentItem();
                CourseElement courseElement = resourceArrayList.get(index);
                CourseTestInteraction courseTestInteraction = new CourseTestInteraction();
                courseTestInteraction.testLaunchType= "CourseFeedback";
                courseTestInteraction.courseElementIntent = courseElement;
                courseTestInteraction.intentFilter = className;
                CommonLaunchActivity commonLaunchActivity = new CommonLaunchActivity(TestPlayer.class.getName().toString(), courseTestInteraction, ResourcePlayerActivity.this);
                commonLaunchActivity.launchActivity();
            }
            else {
                Constants.showNoNetworkAvailableMessage(ResourcePlayerActivity.this);
            }
        }
    };




    /**
     * Offsets between the raw touch point and the view's layout margins, recorded on ACTION_DOWN
     * and reused on each ACTION_MOVE.
     */
    private int _xDelta;
    private int _yDelta;

    /**
     * Drag handler for a floating view. On ACTION_DOWN at raw X 300 with leftMargin 100, _xDelta
     * becomes 200. ACTION_MOVE then animates the view to the raw point plus the deltas, with zero
     * duration. It returns true, so it consumes every event it gets.
     */
    View.OnTouchListener floatingButtonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();
            System.out.println("onTouch called.......");
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The cast assumes the dragged view sits in a RelativeLayout; other parents'
                    // params would fail here.
                    RelativeLayout.LayoutParams lParams =
                            (RelativeLayout.LayoutParams) view.getLayoutParams();

                    _xDelta = X - lParams.leftMargin;
                    _yDelta = Y - lParams.topMargin;

                    break;


                case MotionEvent.ACTION_MOVE:
                    view.animate()
                            .x(event.getRawX() + _xDelta)
                            .y(event.getRawY() + _yDelta)
                            .setDuration(0)
                            .start();
                    break;
            }
            floatingMenuButton.invalidate();
            return true;
        }
    };
    /**
     * Guards onDoubleTap against overlapping toggles. It is set there and cleared only when the
     * 3-second timer task runs.
     */
    boolean isAnimationStarted = false;

    /**
     * Created in landscape and set to null in portrait by onConfigurationChanged;
     * dispatchTouchEvent uses it only while non-null.
     */
    private SimpleGestureFilter detector;

    /**
     * Requires a network to move. It advances only below the last index: with 5 resources the last
     * index is 4, so a tap on page 4 does nothing.
     */
    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if(Constants.isNetworkAvailable(ResourcePlayerActivity.this)){
                int currentPagerPosition = pager.getCurrentItem();
                int lastIndex = resourceArrayList.size() - 1;
                if (currentPagerPosition < lastIndex) {
                    pager.setCurrentItem(++currentPagerPosition);
                }
            }
            else {
                Constants.showNoNetworkAvailableMessage(ResourcePlayerActivity.this);
            }
        }
    };

    /**
     * Requires a network. It steps back only when above page 0, so a tap on the first page does
     * nothing.
     */
    View.OnClickListener previousClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if(Constants.isNetworkAvailable(ResourcePlayerActivity.this)){
                int currentPagerPosition = pager.getCurrentItem();
                if (currentPagerPosition > 0) {
                    pager.setCurrentItem(--currentPagerPosition);
                }
            }
            else {
                Constants.showNoNetworkAvailableMessage(ResourcePlayerActivity.this);
            }
        }
    };

    View.OnClickListener floatingActionButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    private ViewPager.OnPageChangeListener viewPagerOnScroll = new ViewPager.OnPageChangeListener() {
        // Runs on every scroll frame, not only when a page settles, so the name label and arrows
        // follow position, the leftmost visible page, during a drag.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The bookmark icon follows pager.getCurrentItem rather than the scrolled position, so
            // it matches the page that is selected.
            updateBookmarkToolbar();
            CourseElement courseElement = resourceArrayList.get(position);
            String resourceName = courseElement.node.name;
            resourceNameTextView.setText(resourceName);

            // The adapter count equals resourceArrayList.size because that list is the adapter's
            // own list.
            int pagerAdapterCount = pager.getAdapter().getCount();
            int lastPosition = pagerAdapterCount - 1;
            // Arrow rules: a single resource hides both, page 0 shows only next, the last page
            // shows only previous, and any middle page shows both. With 3 pages, position 1 shows
            // both arrows.
            if(resourceArrayList.size() == 1) {
                previousImage.setVisibility(View.INVISIBLE);
                nextImage.setVisibility(View.INVISIBLE);
            }
            else if(position == 0) {
                previousImage.setVisibility(View.INVISIBLE);
                nextImage.setVisibility(View.VISIBLE);
            }
            else if(position == lastPosition) {
                previousImage.setVisibility(View.VISIBLE);
                nextImage.setVisibility(View.INVISIBLE);
            }
            else  if(position < lastPosition) {
                previousImage.setVisibility(View.VISIBLE);
                nextImage.setVisibility(View.VISIBLE);
            }
        }

        // The fragment being left is reloaded before the new one is refreshed, so only the visible
        // page runs its live content. If either call throws, previousPagerPosition keeps its old
        // value.
        @Override
        public void onPageSelected(int position) {
            try {
                PagerFragmentAdapter adapter = (PagerFragmentAdapter) pager.getAdapter();
                MyActivityDetailsPagerFragment fragment = adapter.getItemAtPosition(previousPagerPosition);
                fragment.reloadWebview();
                fragment = adapter.getItemAtPosition(position);
                fragment.refreshWebURL();
                previousPagerPosition = position;
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * getOrientation returns the display rotation, 0 to 3, and the switch tests it plus one.
     * Rotation 0 forces landscape, rotation 1 forces portrait, and rotations 2 and 3 leave it
     * unchanged. Any exception is swallowed.
     */
    View.OnClickListener rotateScreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                int currentRotation = wm.getDefaultDisplay().getOrientation();

                switch (currentRotation + 1) {
                    case 1:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;

                    case 2:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;

                }
            } catch (Exception e) {
            }
        }
    };


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The language is reapplied on every configuration change, as it is in onCreate and
        // onResume.
        super.onConfigurationChanged(newConfig);
        Constants.applyLanguage(ResourcePlayerActivity.this);



        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the toolbar, the navigation bar and, when enabled, the floating
            // menu, and creates the gesture detector so a double tap can bring the toolbar back.
            // The pager fills the parent.
            toolbar.setVisibility(View.GONE);
            if (floatingMenuButtonEnabled) {
                floatingMenuButton.setVisibility(View.GONE);
            }
            navigationLayout.setVisibility(View.GONE);
            detector = new SimpleGestureFilter(this,this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ABOVE, navigationLayout.getId());
            pager.setLayoutParams(params);

        }else if (newConfig.orientation != 9) {
            // Portrait restores the chrome, places the pager between the toolbar and the
            // navigation bar, and drops the detector, so double taps stop working.
            toolbar.setVisibility(View.VISIBLE);
            if (floatingMenuButtonEnabled) {
                floatingMenuButton.setVisibility(View.VISIBLE);
            }
            navigationLayout.setVisibility(View.VISIBLE);
            detector = null;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, toolbar.getId());
            params.addRule(RelativeLayout.ABOVE, navigationLayout.getId());
            pager.setLayoutParams(params);
        }
        // Ends every pass, including the one from onResume, by returning control to the sensor. A
        // direction forced by the rotate button therefore holds only until the next configuration
        // pass.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);


    }

    @Override
    public void onSwipe(int direction) {

    }

    /**
     * Reachable only in landscape, through the detector. It hides a visible toolbar, or shows a
     * hidden one and schedules a 3000 ms timer task.
     */
    @Override
    public void onDoubleTap() {
        if(isAnimationStarted) {
            return;
        }
        isAnimationStarted = true;
        if(toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
        }
        else {
            toolbar.setVisibility(View.VISIBLE);
            // hide the toolbar again after 3 seconds in landscape
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on a background thread, and views may only be changed on the
                    // UI thread, so the check and the visibility change are posted there. After
                    // the 3 seconds the toolbar is hidden in landscape and shown in portrait.
                    ResourcePlayerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isAnimationStarted = false;
                            Configuration config = getResources().getConfiguration();
                            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                if(toolbar.getVisibility() == View.VISIBLE) {
                                    toolbar.setVisibility(View.GONE);
                                }
                            } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                                toolbar.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }, 3000);
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
        Constants.applyLanguage(ResourcePlayerActivity.this);
        // On the hierarchy path the adapter is not set until the replies arrive, so the null check
        // skips the refresh until then.
        if(pager != null && previousPagerPosition != -1) {
            if(pager.getAdapter() != null) {
                MyActivityDetailsPagerFragment fragment = ((PagerFragmentAdapter) pager.getAdapter()).getItemAtPosition(previousPagerPosition);
                fragment.refreshWebURL();

            }
        }
        // Reapplies the orientation layout and resets the requested orientation to the sensor on
        // every resume.
        checkScreenConfiguration();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume: the visible page is reloaded on pause and refreshed on resume.
        if(pager != null && previousPagerPosition != -1) {
            if(pager.getAdapter() != null) {
                MyActivityDetailsPagerFragment fragment = ((PagerFragmentAdapter) pager.getAdapter()).getItemAtPosition(previousPagerPosition);
                fragment.reloadWebview();
            }
        }
    }

    private void javaLoad(){
    }


    /**
     * Turns the hierarchy JSON into NodeIntenObject entries, skipping any object whose id is "0".
     * The node path builds cumulatively: ids 12, 34 and 56 give the paths 0_12, 0_12_34 and
     * 0_12_34_56.
     */
    private void parseAndCreateHeirarchyList(){

        heirarchyList = new ArrayList<NodeIntenObject>();
        String productId = "";
        String nodePath = "0";
        // An empty array opens the error dialog, whose OK button finishes the activity, and
        // execution still continues into the loop.
        if(recentActivitiyParentHeirarchy.length() == 0) {
            showErrorMessage();

        }
        try {
            for(int i = 0; i < recentActivitiyParentHeirarchy.length(); i++) {
                JSONObject jsonObject = recentActivitiyParentHeirarchy.getJSONObject(i);
                if(!jsonObject.getString("id").equals("0")) {
                    NodeIntenObject object = new NodeIntenObject();
                    // map the hierarchy level ("ord") to the request type
                    if (ApplicationSettings.getInstance(this).applicationDetailsObj.appCode.equals("VOCATIONAL-JETKING")) {
                        // The ord level picks the request type. For the special-cased app code, 1
                        // is activities, 2 is module, 3 is course and any other level is node.
                        // Other apps map 1 to activities, 2 to course and the rest to node.
                        if (jsonObject.getString("ord").equals("1")) {
                            // The level-1 id becomes the product id and is carried into every
                            // later entry. Entries that come before level 1 get an empty product
                            // id.
                            productId = jsonObject.getString("id");
                            object.reqType = CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES;
                        } else if (jsonObject.getString("ord").equals("2")) {
                            object.reqType = CoursePlayerConstants.REQUEST_TYPE_OR_NODE_TYPE_FOR_Module;
                        } else if(jsonObject.getString("ord").equals("3")) {
                            object.reqType = CoursePlayerConstants.REQUEST_TYPE_OR_NODE_TYPE_FOR_COURSE;
                        } else {
                            object.reqType = CoursePlayerConstants.REQUEST_TYPE_OR_NODE_TYPE_FOR_NODE;
                        }
                    } else {

                        if (jsonObject.getString("ord").equals("1")) {
                            productId = jsonObject.getString("id");
                            object.reqType = CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES;
                        } else if(jsonObject.getString("ord").equals("2")) {
                            object.reqType = CoursePlayerConstants.REQUEST_TYPE_OR_NODE_TYPE_FOR_COURSE;
                        } else {
                            object.reqType = CoursePlayerConstants.REQUEST_TYPE_OR_NODE_TYPE_FOR_NODE;
                        }

                    }
                    object.LMSProductID = productId;
                    object.appCode = ApplicationSettings.getInstance(getApplicationContext()).applicationDetailsObj.appCode;
                    // A per-entry LMSUserId wins; otherwise the active user's LMS id for this app
                    // code is used.
                    if(jsonObject.has("LMSUserId")) {
                        object.lMSuserId = jsonObject.getString("LMSUserId");
                    }
                    else {
                        object.lMSuserId = userInstance.getLMSUserId(ApplicationSettings.getInstance(getApplicationContext()).applicationDetailsObj.appCode);
                    }

                    nodePath += "_"+jsonObject.getString("id");
                    object.nodeId = nodePath;
                    object.nodeDesc = "";
                    object.nodeName = jsonObject.getString("name");
                    object.rferenceId = "0";
                    object.userType = userInstance.getUserType();

                    heirarchyList.add(object);
                }
            }
            // The deepest entry is the selected resource itself, so its id is taken first and the
            // entry is then dropped. This leaves the last entry as the parent whose children are
            // requested.
            setSelectedResourceId();
            heirarchyList.remove(heirarchyList.size()-1);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Must run before the deepest entry is removed. It takes getCurrentNodeId of that entry's
     * path.
     */
    private void setSelectedResourceId() {
        int listCount = heirarchyList.size();
        NodeIntenObject object = heirarchyList.get(listCount -1);
        String selectedResourceNodePath = object.nodeId;
        selectedResourceId = CoursePlayerConstants.getCurrentNodeId(selectedResourceNodePath);
    }

    /**
     * Linear scan for the first element whose getCurrentNodeId matches selectedResourceId,
     * skipping elements without a node. With no match, the position stays at the 0 set in
     * onCreate.
     */
    private void getSelectedResourcePosition() {

        for(int i = 0; i < resourceArrayList.size(); i++) {
            CourseElement courseElement = resourceArrayList.get(i);
            if(courseElement.node != null) {
                String elementNodeId = CoursePlayerConstants.getCurrentNodeId(courseElement.node.id);
                if (elementNodeId.equals(selectedResourceId)) {
                    selectedResourcePosition = i;
                    break;
                }
            }
        }
    }

    /**
     * Requests the children of the last hierarchy entry, the selected resource's parent. The
     * nodeId is the product id when the entry is at the activities level, else the id from its
     * path. The reply comes back tagged DOWNLOAD_GET_PROGRAM_DETAILS.
     */
    private void createAndSendResourcesRequest() {

        int count = heirarchyList.size();
        NodeIntenObject object = heirarchyList.get(count - 1);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appCode", object.appCode);
            jsonObject.put("userID", userInstance.getUserId());
            if(object.reqType.equalsIgnoreCase(CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES)) {
                jsonObject.put("nodeId", object.LMSProductID);
            } else {
                jsonObject.put("nodeId", CoursePlayerConstants.getCurrentNodeId(object.nodeId));
            }
            jsonObject.put("userType", userInstance.getUserType());
            jsonObject.put("LMSuserID", object.lMSuserId);
            jsonObject.put("ReqType", object.reqType);
            jsonObject.put("ProductID", object.LMSProductID);
            jsonObject.put("ReferenceID", object.rferenceId);

            CommonDataService commonDataService = new CommonDataService(getApplicationContext(), className, DOWNLOAD_GET_PROGRAM_DETAILS, null);
            commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_PROGRAM_DETAILS_LMS, jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Second call in the chain, sent only after the program details parse to a non-empty list. It
     * asks for the top entry's children on the same endpoint under a different tag. It needs at
     * least two hierarchy entries, because entry 1 supplies selectedCourseId.
     */
    private void createAndSendApplicationPreferenceResourcesRequest() {
        NodeIntenObject object = heirarchyList.get(0);
        selectedCourseId = CoursePlayerConstants.getCurrentNodeId(heirarchyList.get(1).nodeId);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appCode", object.appCode);
            jsonObject.put("userID", userInstance.getUserId());
            if(object.reqType.equalsIgnoreCase(CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES)) {
                jsonObject.put("nodeId", object.LMSProductID);
            } else {
                jsonObject.put("nodeId", CoursePlayerConstants.getCurrentNodeId(object.nodeId));
            }
            jsonObject.put("userType", userInstance.getUserType());
            jsonObject.put("LMSuserID", object.lMSuserId);
            jsonObject.put("ReqType", object.reqType);
            jsonObject.put("ProductID", object.LMSProductID);
            jsonObject.put("ReferenceID", object.rferenceId);

            CommonDataService commonDataService = new CommonDataService(getApplicationContext(), className, DOWNLOAD_GET_APPLICATION_PREFERENCE_DETAILS, null);
            commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_PROGRAM_DETAILS_LMS, jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // Both unregisters share one try block, so if the first throws, the second is skipped and
        // the error is only printed. super.onDestroy always runs afterwards.
        try{
            getApplicationContext().unregisterReceiver(receiver);
            if(networkChangeReceiver != null) {
                unregisterReceiver(networkChangeReceiver);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * The "parcelType" extra names the extra key that holds the response body. A body of
     * "serviceError" shows the error dialog for every request type except the bookmark calls,
     * which dismiss the progress dialog and show their own message.
     */
    @Override
    public void onBroadcastReceived(Intent intent) {

        try {
            //Fetching the value of the broadcast
            String responseType = intent.getExtras().getString("parcelType", "");
            String response = intent.getExtras().getString(responseType, "");
            if(response.equals("serviceError")) {
                if(responseType.equals(ADD_BOOKMARK_NODE) || responseType.equals(DELETE_BOOKMARK_NODE)) {
                    ApplicationDialogManager.dismiss();
                    ProfileConstants.myLearnDialogWithMessage(context, context.getString(responseType.equals(ADD_BOOKMARK_NODE) ? R.string.bookmarkErrorMsg : R.string.unbookmarkErrorMsg), context.getString(R.string.server_error_header), context.getString(R.string.ok), null, null, null);
                    return;
                }
                showErrorMessage();
                return;
            }

            // Requests are chained: program details fill resourceArrayList and trigger the
            // preference request, whose reply applies course preferences and builds the pager. The
            // bookmark replies only update the current page.
            switch (responseType) {
                case DOWNLOAD_GET_PROGRAM_DETAILS: {
                    try {
                        response = intent.getExtras().getString(responseType, "");
                        JSONObject jsonObject = new JSONObject(response);

                        // A statusCode other than S001, an empty nodes array or an empty parsed
                        // list all end in the error dialog.
                        if(jsonObject.getString("statusCode").equals("S001")) {
                            JSONArray nodesArray = jsonObject.getJSONArray("nodes");
                            JSONObject currentNode = jsonObject.getJSONObject("currentNode");
                            int listCount = heirarchyList.size();
                            if(nodesArray.length() > 0 ) {
                                NodeIntenObject object = heirarchyList.get(listCount - 1);
                                ParseIngResponseObject parseIngResponseObject = new ParseIngResponseObject();
                                parseIngResponseObject.dataNodesArray = nodesArray;
                                // The parent's path, user, product, app code and reference id are
                                // passed so the parsed elements belong to the parent entry.
                                parseIngResponseObject.parentId = object.nodeId;
                                parseIngResponseObject.LMSuserID = object.lMSuserId;
                                parseIngResponseObject.LMSProductID = object.LMSProductID;
                                parseIngResponseObject.appCode = object.appCode;
                                parseIngResponseObject.referenceId = object.rferenceId;
                                parseIngResponseObject.dataNodesArray = nodesArray;
                                resourceArrayList = new ArrayList<CourseElement>();
                                resourceArrayList = (ArrayList) new ProgramEntityParsing(this).parseProgramResponse(parseIngResponseObject);
                                if(resourceArrayList.size() > 0) {
                                    // The pager is not built here; it waits for the preference
                                    // reply, which then uses the list filled on this step.
                                    createAndSendApplicationPreferenceResourcesRequest();
                                }
                                else {
                                    showErrorMessage();
                                }
                            }
                            else {
                                showErrorMessage();
                            }

                        }
                        else {
                            showErrorMessage();
                        }

                    }catch (Exception e) {
                        e.printStackTrace();
                        showErrorMessage();
                    }

                    break;
                }

                case DOWNLOAD_GET_APPLICATION_PREFERENCE_DETAILS: {
                    try {
                        response = intent.getExtras().getString(responseType, "");
                        JSONObject jsonObject = new JSONObject(response);
                        if(jsonObject.getString("statusCode").equals("S001")) {
                            JSONArray nodesArray = jsonObject.getJSONArray("nodes");
                            JSONObject currentNode = jsonObject.getJSONObject("currentNode");
                            int listCount = heirarchyList.size();
                            if(nodesArray.length() > 0 ) {
                                NodeIntenObject object = heirarchyList.get(listCount -1);
                                ParseIngResponseObject parseIngResponseObject = new ParseIngResponseObject();
                                parseIngResponseObject.dataNodesArray = nodesArray;
                                parseIngResponseObject.parentId = object.nodeId;
                                parseIngResponseObject.LMSuserID = object.lMSuserId;
                                parseIngResponseObject.LMSProductID = object.LMSProductID;
                                parseIngResponseObject.appCode = object.appCode;
                                parseIngResponseObject.referenceId = object.rferenceId;
                                parseIngResponseObject.dataNodesArray = nodesArray;
                                ArrayList<CourseElement> resourceList = new ArrayList<CourseElement>();
                                resourceList = (ArrayList) new ProgramEntityParsing(this).parseProgramResponse(parseIngResponseObject);
                                if(resourceList.size() > 0) {
                                    // Looks for the top-level child whose id matches
                                    // selectedCourseId and copies its preferences and bookmark
                                    // flag. With no match, the preferences from the intent stay in
                                    // force.
                                    for (CourseElement courseElement : resourceList) {
                                        if (courseElement != null && courseElement.node !=  null) {
                                            if (CoursePlayerConstants.getCurrentNodeId(courseElement.node.id).equalsIgnoreCase(selectedCourseId)) {
                                                if(courseElement.node.preferances != null) {
                                                    if (coursePreferences == null) {
                                                        coursePreferences = new Preferances();
                                                    }
                                                    coursePreferences = courseElement.node.preferances;
                                                    isbookmarkNeeded = courseElement.node.preferances.isbookmarkNeeded;
                                                }
                                            }
                                        }
                                    }

                                    // The position is found on the unfiltered list first;
                                    // initResourcePlayer then remaps it onto the adapter's
                                    // filtered list.
                                    getSelectedResourcePosition();
                                    initResourcePlayer();
                                }
                                else {
                                    showErrorMessage();
                                }
                            }
                            else {
                                showErrorMessage();
                            }

                        }
                        else {
                            showErrorMessage();
                        }

                    }catch (Exception e) {
                        e.printStackTrace();
                        showErrorMessage();
                    }

                    break;
                }


                // On S001 the current page's node is marked bookmarked, the icon switches and a
                // toast confirms. Otherwise the node is reset to 0 and an error dialog explains.
                case ADD_BOOKMARK_NODE: {

                    ApplicationDialogManager.dismiss();
                    response = intent.getExtras().getString(ADD_BOOKMARK_NODE);
                    JSONObject serviceObject = new JSONObject(response);
                    if (serviceObject.optString("statusCode", "Error").equals("S001")) {
                        isBookmarked = true;
                        resourceArrayList.get(pager.getCurrentItem()).node.isBookMarked = 1;
                        updateBookmarkToolbar();
                        Toast.makeText(context, context.getString(R.string.bookmarkSuccessful), Toast.LENGTH_LONG).show();
                    } else {
                        isBookmarked = false;
                        resourceArrayList.get(pager.getCurrentItem()).node.isBookMarked = 0;

                        String errorMsg;
                        errorMsg = context.getString(R.string.bookmarkErrorMsg);
                        ProfileConstants.myLearnDialogWithMessage(context, errorMsg, context.getString(R.string.server_error_header), context.getString(R.string.ok), null, null, null);
                    }
                    break;
                }

                // Mirror of the add reply: S001 clears the node's flag and icon, and any other
                // status sets the flag back to 1 and shows the unbookmark error.
                case DELETE_BOOKMARK_NODE: {

                    ApplicationDialogManager.dismiss();
                    response = intent.getExtras().getString(DELETE_BOOKMARK_NODE);
                    JSONObject serviceObject = new JSONObject(response);
                    if (serviceObject.optString("statusCode", "Error").equals("S001")) {
                        isBookmarked = false;
                        resourceArrayList.get(pager.getCurrentItem()).node.isBookMarked = 0;
                        updateBookmarkToolbar();
                        Toast.makeText(context, context.getString(R.string.bookmarkRemovedSucess), Toast.LENGTH_LONG).show();
                    } else {
                        isBookmarked = true;
                        resourceArrayList.get(pager.getCurrentItem()).node.isBookMarked = 1;
                        String errorMsg;
                        errorMsg = context.getString(R.string.unbookmarkErrorMsg);
                        ProfileConstants.myLearnDialogWithMessage(context, errorMsg, context.getString(R.string.server_error_header), context.getString(R.string.ok), null, null, null);
                    }
                    break;
                }



            }

        }catch (Exception e) {
            e.printStackTrace();
            showErrorMessage();
        }
    }

    /**
     * Shows the no-data dialog; its OK button finishes the activity through
     * actvityCloseClickListner.
     */
    private void showErrorMessage() {
        ProfileConstants.myLearnDialogWithMessage(this, context.getString(R.string.noData), context.getString(R.string.server_error_header), context.getString(R.string.ok),  actvityCloseClickListner, null, null);
    }

    /**
     * Picks the bookmark icon from the current page's isBookMarked value and reattaches the toggle
     * listener. With no node, the icon is left as it was, but the listener is still attached.
     */
    private void updateBookmarkToolbar() {

        int currentFragmentPosition = pager.getCurrentItem();
        CourseElement selectedCourseElement = resourceArrayList.get(currentFragmentPosition);

        if(selectedCourseElement.node != null) {
            if (selectedCourseElement.node.isBookMarked == 0) {
                toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_1, R.drawable.ic_unbookmark);

            } else {
                toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_1, R.drawable.ic_bookmarknew);
            }
        }
        toolBar.setClickListeners(CustomToolBar.ToolBarSections.RIGHT_SECTION_1,bookMarkButtonListener);
    }

    private class PagerFragmentAdapter extends FragmentPagerAdapter {
        private ArrayList<CourseElement> list = new ArrayList<>();
        private ArrayList<MyActivityDetailsPagerFragment> fragmentList;
        private Boolean isbookmarkNeeded;
        /**
         * Builds every fragment up front, one per kept element. getItem and getItemAtPosition
         * therefore hand out the same prebuilt instances by position.
         */
        public PagerFragmentAdapter(FragmentManager fragmentManager, ArrayList<CourseElement> mList, Boolean isbookmarkNeeded, String selectedResourceNodeId) {
            super(fragmentManager);
            // Elements without a node are dropped here. The activity then uses this list as
            // resourceArrayList, so pager positions index it directly.
            for(CourseElement element : mList) {
                // keep only elements that have a node
                if(element.node != null) {
                    list.add(element);
                }
            }
            this.isbookmarkNeeded = isbookmarkNeeded;
            fragmentList = new ArrayList<MyActivityDetailsPagerFragment>();

            for (CourseElement element : list) {
                MyActivityDetailsPagerFragment fragment = MyActivityDetailsPagerFragment.newInstance(element, isbookmarkNeeded);
                // Only the fragment for the selected node loads its URL when its view is created;
                // the others wait for refreshWebURL when their page is selected.
                if(selectedResourceNodeId.equals(element.node.id)) {
                    fragment.loadURLOnCreateOfView = true;
                }
                fragmentList.add(fragment);
            }
        }
         @Override
        public Fragment getItem(int position) {
            Log.e("Player","Resource player adapter position : " + position);
            MyActivityDetailsPagerFragment commonPagerFragment = fragmentList.get(position);
            return commonPagerFragment;
        }
        @Override
        public int getCount() {
            return list.size();
        }
        public MyActivityDetailsPagerFragment getItemAtPosition(int position) {
            MyActivityDetailsPagerFragment commonPagerFragment = fragmentList.get(position);
            return commonPagerFragment;
        }
        /**
         * POSITION_NONE makes ViewPager treat every page as changed whenever the adapter reports a
         * data change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    View.OnClickListener actvityCloseClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            finish();
        }
    };


    @Override
    public void onBackPressed() {

        // Back navigation needs a network; without one the user stays here and sees the no-network
        // message.
        if(Constants.isNetworkAvailable(this)) {
            if (!isFromBookmark) {
                AppPreferences.getInstance().setSharedPreferenceValue(this, "IsFromResourcePlayer", true);
            }
            // A dashboard launch has no previous screen to return to, so it opens the detail page
            // with the remaining hierarchy entries, the parent levels, and finishes. Other
            // launches use normal back behaviour.
            if (isFromDashboard) {
                Intent intent = new Intent(getApplicationContext(), MyActivityDetailPage.class);
                intent.putExtra("NodeObjects", heirarchyList);
                intent.putExtra("isFromResourcePlayer", true);
                startActivity(intent);
                finish();
            } else {
                super.onBackPressed();
            }
        }
        else {
            Constants.showNoNetworkAvailableMessage(this);
        }
    }

    @Override
    public void onNetworkChanged(boolean isNetworkAvailable, int networType) {
        // Hands connectivity changes to the offline manager with the content root view and the
        // ONLINE mode.
        OfflineManagerConstant.navigateBetweenOfflineOnline(isNetworkAvailable, ResourcePlayerActivity.this,

                getWindow().getDecorView().findViewById(android.R.id.content), networType, OfflineManagerConstant.NETWORK_MODE.ONLINE);
    }
}
