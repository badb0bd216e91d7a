/*
 * Runs the learner dashboard: it loads the active user's profile, then fills the screen with
 * optional tile fragments and keeps the toolbar, drawer and notification badge current. Each
 * server call goes through a CommonDataService tagged with this activity's className and a request
 * name, and its reply comes back through the receiver registered on that same className into
 * onBroadcastReceived, which switches on the request name. A successful profile reply is the gate
 * for everything else: it loads the tiles, clears the static first-fetch flag, and only then do
 * resume and pull-to-refresh refresh tiles instead of refetching the profile. The
 * isReloadTileRequired flag is shared by the profile callers and the profile reply and decides
 * whether a reply rebuilds the tiles or only updates the drawer.
 */
package com.excel.mlearn.features.dashboard_tiles.view;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.ExcelTheme;
import com.excel.mlearn.core.Language;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.app_settings.DashboardFeatures;
import com.excel.mlearn.features.course_player.view.AdvanceSearchActivity;
import com.excel.mlearn.features.course_player.view.HelpActivity;
import com.excel.mlearn.features.course_player.view.LanguageAdapter;
import com.excel.mlearn.features.course_player.view.Navbar;
import com.excel.mlearn.features.course_player.view.ThemeAdapter;
import com.excel.mlearn.features.network_manager.NetworkChangeInterface;
import com.excel.mlearn.features.network_manager.NetworkChangeReceiver;
import com.excel.mlearn.features.notifications.NotificationsActivity;
import com.excel.mlearn.features.offline_manager.OfflineManagerConstant;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.profile.view.SplashActivity;
import com.excel.mlearn.features.scorm_player.networkoperation.ScoDataSyncManager;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BroadcastInterface to get service replies through onBroadcastReceived and
 * NetworkChangeInterface to get connectivity changes through onNetworkChanged.
 */
public class DashboardTiles extends BaseAppCompactActivity implements BroadcastInterface, NetworkChangeInterface {
    /**
     * Used as the request name for the birthday service; the switch in onBroadcastReceived matches
     * a literal with the same text, so the two must change together.
     */
    public static final String BIRTHDAY_MESSAGE = "Happy Birthday";
    /**
     * Request code passed to startActivityForResult when the birthday template is shown in
     * HelpActivity.
     */
    private static int HELP_ACTIVITY_INDEX = 101;
    private static final int LOW_DPI_STATUS_BAR_HEIGHT = 25;
    private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 35;
    private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 45;
    private static final int XX_HIGH_DPI_STATUS_BAR_HEIGHT = 72;
    /**
     * Flow tags travel in the request callback under "fromOnCreate" and come back with the reply;
     * in this code only ON_CREATE_FLOW changes behaviour, by allowing the birthday message
     * request.
     */
    private static final String ON_CREATE_FLOW = "on_create_flow";
    private static final String ON_RESUME_FLOW = "on_resume_flow";
    private static final String ON_REFRESH_FLOW = "on_refresh_flow";
    /**
     * Request name for the usage tracking call; onBroadcastReceived has no case for it, so its
     * reply is dropped.
     */
    private static final String APP_USAGE_TRACKING = "AppUsageTracking";
    /**
     * Request name for the last-login update, also used as a switch case label whose branch does
     * nothing.
     */
    public static final String UPDATE_LAST_LOGIN = "update_last_login";
    AppPreferences preference;
    private Navbar navbar;
    private Toolbar toolbar;
    private CustomToolBar toolBar;
    private DisplayMetrics displayMetrics;

    private ImageLoader mImageLoader;
    private Drawable background;
    private DrawerLayout drawerLayout;

    private BroadcastReceiver receiver;
    /**
     * Built in onCreate from the class name plus the bundle id; the same string is the receiver's
     * filter action and the tag given to every CommonDataService here.
     */
    private String className = "";
    /**
     * Static, so it is shared by every instance; onCreate sets it true, and only a successful
     * profile reply that loads the tiles sets it false. loadDashboardTiles sets it back to true
     * when it finds no network.
     */
    public static boolean fetchUserForFirstTime = true;
    /**
     * Read and overwritten by the profile reply: it is replaced by the value navbar.setUSERObj
     * returns, then decides whether tiles are loaded or only the drawer is updated.
     */
    private boolean isReloadTileRequired = true;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Only created, registered and later unregistered when offline mode is enabled; otherwise it
     * stays null.
     */
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Tile fragments stay null until loadDashboardTiles adds them, and a disabled tile is never
     * created; refreshTiles checks for null before each refresh.
     */
    DashboardTileMyActivity dashboardTileMyActivity;
    DashboardTileRecentActivity dashboardTileRecentActivity;
    DashboardTileBanner dashboardTileBanner;
    DashboardTileMyAssessment dashboardTileMyAssessment;
    DashboardTileLeaderBoard dashboardTileLeaderBoard;
    DashboardTileCatalog dashboardTileCatalog;
    DashboardTileKnowledgeBooster dashboardTileKnowledgeBooster;
    DashboardTileCreateContent dashboardTileCreateContent;

    private CoordinatorLayout mainCoordinatorLayout;
    private ConstraintLayout nodataConstraintLayout;
    private TextView nodataTextView;
    private SwipeRefreshLayout dashboardSwipeRefreshLayout;
    /**
     * Pull-to-refresh: before the tiles have loaded once, it refetches the profile as a create
     * flow so the reply builds the tiles; after that it only refreshes the notification count and
     * the existing tiles.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new  SwipeRefreshLayout.OnRefreshListener(){
        public void onRefresh(){
            // The spinner is stopped at once; any visible progress comes from the loading dialog
            // that fetchUserDetailsFromServer shows.
            dashboardSwipeRefreshLayout.setRefreshing(false);
            if (Constants.isNetworkAvailable(DashboardTiles.this)){
                System.out.println("------ Flow 1 ------- " + ON_REFRESH_FLOW);
                // Still true when the first profile fetch failed or loadDashboardTiles returned
                // early without network, so the reload flag is forced on before fetching again.
                if (fetchUserForFirstTime) {
                    isReloadTileRequired = true;
                    fetchUserDetailsFromServer(ON_CREATE_FLOW);
                } else {
                    createAndSendNotificationCategoryAndTypeRequest(ON_REFRESH_FLOW);
                    refreshTiles();
                }
            }else{
                Constants.showNoNetworkAvailableMessage(DashboardTiles.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);

        Constants.initCrashlytics(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The saved language is applied before the layout is inflated.
        Constants.applyLanguage(this);

        setContentView(R.layout.v2_activity_dashboard_tiles);

        // The receiver is registered before the first request is sent, so the profile reply has
        // somewhere to arrive.
        className = this.getClass().getName() + Constants.getBundelId(this);
        receiver = new CommonBroadcastReceiver(this);
        Constants.registerAppReceiver(this, receiver, new IntentFilter(className));

        // With offline mode on, pending progress is uploaded at start and a network receiver is
        // registered; onNetworkChanged then handles switches between online and offline.
        if(ApplicationSettings.getInstance(DashboardTiles.this).applicationFeaturesObj.isOfflineEnabled){
            ScoDataSyncManager.getInstance(this).uploadProgressData();
            networkChangeReceiver = new NetworkChangeReceiver(this);
            // The filter listens both for the app-specific connectivity action built from the
            // bundle id and for the system connectivity action.
            IntentFilter filter = new IntentFilter(Constants.getBundelId(this) +  ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            Constants.registerAppReceiver(this, networkChangeReceiver, filter);
        }

        // The navbar is created and given its listeners before initUIElements, which hands it the
        // NavigationView.
        navbar = new Navbar(this);
        navbar.setListeners(drawerCloseClickListener, userClick, themesListner, languageClickListener,
                courseExpiryClickListener);
        // The display metrics must be filled here before setDisplayParams and the density switch
        // read them.
        displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displayMetrics);

        setDisplayParams();

        if (Build.VERSION.SDK_INT >= 21){// size the status bar placeholder to the system status bar height.
            switch (displayMetrics.densityDpi){
                case DisplayMetrics.DENSITY_LOW:
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    break;
                default:
                    break;

            }

            // A height of 0 from getStatusBarHeight collapses the placeholder.
            ConstraintLayout statusBarLayoutObj = (ConstraintLayout)findViewById(R.id.statusBar);
            ConstraintLayout.LayoutParams layoutparms = (ConstraintLayout.LayoutParams)statusBarLayoutObj.getLayoutParams();
            layoutparms.height = getStatusBarHeight();
            statusBarLayoutObj.setLayoutParams(layoutparms);
        }
        initUIElements();

        // Reset on every create because the flag is static and may still be false from an earlier
        // instance.
        fetchUserForFirstTime = true;
        fetchUserDetailsFromServer(ON_CREATE_FLOW);
    }

    /**
     * Posts the app code and user id to the user-details service and returns early, with a
     * message, when there is no network. The flow tag goes in the callback under "fromOnCreate";
     * the reply is handled under "getProfileData". Exceptions, including a null active user, are
     * printed and swallowed.
     */
    private void fetchUserDetailsFromServer(String flow){
        try {
            if (!Constants.isNetworkAvailable(DashboardTiles.this)) {
                Constants.showNoNetworkAvailableMessage(DashboardTiles.this);
                return;
            }
            // The loading dialog is dismissed later, by loadDashboardTiles or by the no-reload
            // branch of the profile reply.
            ApplicationDialogManager.show(DashboardTiles.this, getResources().getString(R.string.loading));
            User userObj = User.getActiveUser(getApplicationContext());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appCode", ApplicationSettings.getInstance(getApplicationContext()).applicationDetailsObj.appCode);
            jsonObject.put("userID", userObj.getUserId());
            JSONObject callBack = new JSONObject();
            callBack.put("fromOnCreate", flow);
            CommonDataService commonDataService = new CommonDataService(this, className, "getProfileData", callBack);
            commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_GET_USER_DETAILS, jsonObject);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * setSupportActionBar runs before initToolBar so the custom toolbar is built on the installed
     * action bar; the no-data view starts hidden and is shown only by loadDashboardTiles.
     */
    private void initUIElements(){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        dashboardSwipeRefreshLayout = findViewById(R.id.dashboardSwipeRefreshLayout);
        dashboardSwipeRefreshLayout.setOnRefreshListener(refreshListener);
        initToolBar();
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navbar.initUIElements(navigationView);


        mainCoordinatorLayout = findViewById(R.id.coordinatorLayout);

        nodataConstraintLayout = (ConstraintLayout) findViewById(R.id.nodataConstraintLayout);
        nodataConstraintLayout.setVisibility(View.GONE);
        nodataTextView = findViewById(R.id.nodataTextView);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    /**
     * Refreshes the navigation drawer after a theme change.
     */
    private void refreshViews() {
        // Only the drawer is recoloured and redrawn here; the activity theme itself is set in
        // onCreate.
        navbar.applyColorToSideBarImageViews();
        navbar.refreshNavbarView();

        boolean isMyActivityEnabled = ApplicationSettings.getInstance(this).dashboardFeaturesObj.isMyActivityEnabled;
        boolean isRecentActivityEnabled = ApplicationSettings.getInstance(this).dashboardFeaturesObj.isRecentActivityEnabled;
        boolean isAssessmentEnabled = ApplicationSettings.getInstance(this).dashboardFeaturesObj.isAssessmentEnabled;
        boolean isLeaderBoardEnabled = ApplicationSettings.getInstance(this).dashboardFeaturesObj.isLeaderBoardEnabled;
        boolean isCatalogEnabled = ApplicationSettings.getInstance(this).dashboardFeaturesObj.isCatalogEnabled;
        boolean isKnowledgeBoosterEnabled = ApplicationSettings.getInstance(this).dashboardFeaturesObj.isKnowledgeBoosterEnabled;
        boolean isKnowledgeBoosterCreateContentEnabled = ApplicationSettings.getInstance(this).dashboardFeaturesObj.isKnowledgeBoosterCreateContentEnabled;
    }

    @SuppressLint("NewApi")
    private void changeStatusBarColor() {
        Window window = DashboardTiles.this.getWindow();
        if (Build.VERSION.SDK_INT > 19) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Drawables.getThemeColor(DashboardTiles.this, R.attr.primary_color));
        }
    }

    /**
     * Looks up the platform dimension "status_bar_height" in the android package and returns its
     * size in pixels; when the identifier lookup returns 0, the result stays 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Computes the screen diagonal in inches from pixels divided by dots per inch on each axis;
     * for example, 1080 by 1920 pixels at 420 dpi gives about 2.57 by 4.57 inches, a diagonal of
     * about 5.24.
     */
    private void setDisplayParams(){
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        float xDpi = displayMetrics.xdpi;
        float yDpi = displayMetrics.ydpi;
        float widthInches = width / xDpi;
        float heightInches = height / yDpi;
        double diagonalInches = Math.sqrt(widthInches * widthInches + heightInches
                * heightInches);
    }

    /**
     * Left section 2 is always removed and left section 1 always opens the drawer. Right section 1
     * (search) depends on the app code: the first special code shows it only for user types that
     * do not contain "EMPLOYEE", the second always shows it, and any other code removes it. Right
     * section 2 (notifications) follows the notification feature flag.
     */
    private void initToolBar() {

        toolBar = new CustomToolBar(this, toolbar, R.layout.custom_toolbar);
        toolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);

        // The user type is upper-cased before the check, so any casing of "employee" hides the
        // search button.
        if("CORPORATE-IIFL".equals(ApplicationSettings.getInstance(DashboardTiles.this).applicationDetailsObj.appCode)) {
            if (!User.getActiveUser(DashboardTiles.this).getUserType().toUpperCase().contains("EMPLOYEE")) {
                toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_1, R.drawable.ic_search);
                toolBar.setClickListeners(CustomToolBar.ToolBarSections.RIGHT_SECTION_1, searchClicklistener);
            } else {
                toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);
            }
        }

        else if("CORPORATE-IPRU".equals(ApplicationSettings.getInstance(DashboardTiles.this).applicationDetailsObj.appCode)){
            toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_1 , R.drawable.ic_search );
            toolBar.setClickListeners(CustomToolBar.ToolBarSections.RIGHT_SECTION_1,searchClicklistener);
        }else{
            toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);
        }
        toolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1 , R.drawable.ic_menu );
        toolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1 ,leftSection1_clickListener );

        toolBar.show(CustomToolBar.ToolBarSections.TITLE);
        toolBar.setHeaderText(getResources().getString(R.string.dashboardTile_toolbar_text));

        // The profile reply can turn this flag and the bell back on later for the first special
        // app code.
        if(ApplicationSettings.getInstance(DashboardTiles.this).applicationFeaturesObj.isNotificationEnabled) {
            toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, R.drawable.ic_notification);
            toolBar.setClickListeners(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, notificationClickListner);
        }else{
            toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        }
    }

    /**
     * Opens notifications only when online and logs a "notification" analytics event; without a
     * network only the no-network message is shown.
     */
    private View.OnClickListener notificationClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (Constants.isNetworkAvailable(DashboardTiles.this)) {
                Intent notificationIntent = new Intent(DashboardTiles.this, NotificationsActivity.class);
                startActivity(notificationIntent);
                fireBaseLogEvent("notification");
            }else{
                Constants.showNoNetworkAvailableMessage(DashboardTiles.this);
            }
        }
    };

    /**
     * Bound to the menu icon in left section 1.
     */
    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            drawerLayout.openDrawer(Gravity.LEFT); /* OPEN DRAWER FROM LEFT */
        }
    };

    /**
     * Opens advanced search and logs the "dashboard_search" analytics event.
     */
    View.OnClickListener searchClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent searchIntent = new Intent(DashboardTiles.this, AdvanceSearchActivity.class);
            startActivity(searchIntent);
            fireBaseLogEvent("dashboard_search");
        }

    };

    /**
     * Passed to the navbar so controls inside the drawer can close it.
     */
    View.OnClickListener drawerCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            drawerLayout.closeDrawers();
        }
    };
    private View.OnClickListener themesListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showThemePopup();
        }
    };
    private View.OnClickListener languageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showLanguagePopUp();
        }
    };

    /**
     * The reload flag is cleared before fetching, so the reply updates the drawer and skips the
     * tile reload unless navbar.setUSERObj returns true.
     */
    private View.OnClickListener userClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isReloadTileRequired = false;
            fetchUserDetailsFromServer(ON_REFRESH_FLOW);
        }
    };

    /**
     * Refreshes only the my-activity tile, and only when that feature is enabled and its fragment
     * exists.
     */
    private View.OnClickListener courseExpiryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           DashboardFeatures dashboardFeaturesObj = ApplicationSettings.getInstance(DashboardTiles.this).dashboardFeaturesObj;

        // Settings without dashboard features mean there is nothing to refresh.
        if(dashboardFeaturesObj == null) {
            return;
        }

        if (dashboardFeaturesObj.isMyActivityEnabled && dashboardTileMyActivity != null)
            dashboardTileMyActivity.refreshData();
        }
    };

    /**
     * Shows a dialog listing the themes; choosing one saves its name under "selectedTheme",
     * rebuilds the list from Constants.getThemesList, recolours the drawer, and then closes the
     * dialog and the drawer.
     */
    private void showThemePopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DashboardTiles.this);
        View view = getLayoutInflater().inflate(R.layout.theme_main_layout, null);

        final ListView themeList = (ListView) view.findViewById(R.id.themeList);

        ArrayList<ExcelTheme> themesList = Constants.getThemesList();

        themeList.setAdapter(new ThemeAdapter(DashboardTiles.this, R.layout.theme_item, themesList));

        ImageButton btnClose = (ImageButton) view.findViewById(R.id.themesClose);
        btnClose.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));

        TextView headerText = (TextView) view.findViewById(R.id.themeHeaderText);
        headerText.setText(getResources().getString(R.string.theme_colors));

        ImageView headerImage = (ImageView) view.findViewById(R.id.themeHeaderImage);
        headerImage.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(DashboardTiles.this, getResources().getDrawable(R.drawable.ic_theme)));

        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        // The window animation is set before show so it applies to the opening transition.
        dialog.getWindow().getAttributes().windowAnimations = R.style.CustomAnimations_grow;
        dialog.show();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        themeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ThemeAdapter adapter = (ThemeAdapter) themeList.getAdapter();
                ExcelTheme selectedTheme = adapter.getThemesList().get(i);
                // The enum constant's name is saved, not its position in the list.
                AppPreferences.getInstance().setSharedPreferenceValue(DashboardTiles.this, "selectedTheme", selectedTheme.themeName.name());

                // The list is reloaded instead of editing the clicked item, so the adapter gets
                // fresh theme data after the preference change.
                adapter.setThemesList(Constants.getThemesList());
                adapter.notifyDataSetChanged();
                refreshViews();

                dialog.cancel();

                drawerLayout.closeDrawers();
            }
        });
    }

    /**
     * Reuses the theme dialog layout with two languages, English "En" and Vietnamese "vi". The
     * stored key decides which one is marked as selected, and a new choice restarts the app from
     * SplashActivity.
     */
    private void showLanguagePopUp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DashboardTiles.this);
        View view = getLayoutInflater().inflate(R.layout.theme_main_layout, null);

        final ListView languageListView = (ListView) view.findViewById(R.id.themeList);
        AppPreferences preference =
                AppPreferences.getInstance();
        // The key is read exactly as spelled here and must match the key written in the click
        // handler below.
        String deafultLanguage = preference.getStringSharedPreferenceValue(DashboardTiles.this, "DefalutLanguage");
        // A missing or empty preference falls back to "En", so with no saved value English is
        // marked as selected.
        if (deafultLanguage == null || deafultLanguage.length() == 0)
            deafultLanguage = "En";

        ArrayList<Language> languageList = new ArrayList<Language>();
        Language enLanguage = new Language();
        enLanguage.languageName = "English";
        enLanguage.key = "En";
        if (deafultLanguage.equals("En"))
            enLanguage.selected = true;
        else
            enLanguage.selected = false;
        languageList.add(enLanguage);

        Language viLanguage = new Language();
        viLanguage.languageName = "Vietnamese";
        viLanguage.key = "vi";
        if (deafultLanguage.equals("vi"))
            viLanguage.selected = true;
        else
            viLanguage.selected = false;
        languageList.add(viLanguage);

        // Each Language entry has exactly one of the two keys; any other stored key leaves both
        // entries unselected.
        languageListView.setAdapter(new LanguageAdapter(DashboardTiles.this, R.layout.language_item, languageList));

        ImageButton btnClose = (ImageButton) view.findViewById(R.id.themesClose);
        btnClose.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));

        TextView headerText = (TextView) view.findViewById(R.id.themeHeaderText);
        headerText.setText(getResources().getString(R.string.cp_language));

        ImageView headerImage = (ImageView) view.findViewById(R.id.themeHeaderImage);
        headerImage.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(DashboardTiles.this, getResources().getDrawable(R.drawable.ic_theme)));

        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.CustomAnimations_grow;
        dialog.show();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Marks the tapped entry as selected and clears the rest. For example, with "vi"
                // saved, tapping English at position 0 stores "En", then clears Vietnamese at
                // position 1.
                LanguageAdapter adapter = (LanguageAdapter) languageListView.getAdapter();
                ArrayList<Language> languageList = adapter.getLanguageList();
                for (int i = 0; i < languageList.size(); i++) {
                    if (i == position) {
                        // Tapping the language that is already selected returns before any change,
                        // and the dialog stays open.
                        if(languageList.get(i).selected){
                            return;
                        }
                        languageList.get(i).selected = true;
                        AppPreferences.getInstance()
                                .setSharedPreferenceValue(DashboardTiles.this, "DefalutLanguage", languageList.get(i).key);
                    }
                    else {
                        languageList.get(i).selected = false;
                    }
                }

                adapter.setLanguageList(languageList);
                adapter.notifyDataSetChanged();
                dialog.cancel();

                drawerLayout.closeDrawers();

                // Finishing and relaunching through SplashActivity makes the new language apply
                // from app start rather than only to this screen.
                Intent splashIntent  = new Intent(DashboardTiles.this, SplashActivity.class);
                startActivity(splashIntent);

                DashboardTiles.this.finish();
            }
        });
    }

    /**
     * Asks each existing, enabled tile to reload its data; it returns at once when the dashboard
     * features are missing, and tiles that were never created are skipped.
     */
    private void refreshTiles() {

        DashboardFeatures dashboardFeaturesObj = ApplicationSettings.getInstance(this).dashboardFeaturesObj;

        if(dashboardFeaturesObj == null) {
            return;
        }

        if (dashboardFeaturesObj.isMyActivityEnabled && dashboardTileMyActivity != null)
            dashboardTileMyActivity.refreshData();

        if (dashboardFeaturesObj.isRecentActivityEnabled && dashboardTileRecentActivity != null)
            dashboardTileRecentActivity.refreshData();

        if (dashboardFeaturesObj.isBannerEnabled && dashboardTileBanner != null)
            dashboardTileBanner.refreshData();

        if (dashboardFeaturesObj.isAssessmentEnabled && dashboardTileMyAssessment != null)
            dashboardTileMyAssessment.refreshData();

        if (dashboardFeaturesObj.isLeaderBoardEnabled && dashboardTileLeaderBoard != null)
            dashboardTileLeaderBoard.refreshData();

        if (dashboardFeaturesObj.isCatalogEnabled && dashboardTileCatalog != null)
            dashboardTileCatalog.refreshData();

        if (dashboardFeaturesObj.isKnowledgeBoosterEnabled && dashboardTileKnowledgeBooster != null)
            dashboardTileKnowledgeBooster.refreshData();

        if (dashboardFeaturesObj.isKnowledgeBoosterCreateContentEnabled && dashboardTileCreateContent != null)
            dashboardTileCreateContent.refreshData();
    }

    /**
     * Builds the tile area once: with a network, each enabled tile gets a new fragment in its
     * container, all added in one transaction. Tiles are paired in rows (my activity with recent
     * activity, assessment with leaderboard, catalog with knowledge booster), while the banner and
     * create-content tiles stand alone.
     */
    private void loadDashboardTiles(){

        // The tile area fades in from fully transparent to opaque over 700 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
        alphaAnimation.setDuration(700);
        mainCoordinatorLayout.startAnimation(alphaAnimation);
        // With no network, the no-data view is shown and the method returns before any fragment is
        // added. In that case the tile fields stay null, and the next refresh fetches the profile
        // and loads the tiles again.
        if(!Constants.isNetworkAvailable(getApplicationContext())){
            mainCoordinatorLayout.setVisibility(View.GONE);
            nodataConstraintLayout.setVisibility(View.VISIBLE);
            nodataTextView.setVisibility(View.VISIBLE);
            fetchUserForFirstTime = true;
            ApplicationDialogManager.dismiss();
            return;
        }else{
            mainCoordinatorLayout.setVisibility(View.VISIBLE);
            nodataConstraintLayout.setVisibility(View.GONE);
            nodataTextView.setVisibility(View.GONE);
        }


        // Read here, after the profile reply may have changed the assessment flag for the first
        // special app code.
        boolean isMyActivityEnabled = ApplicationSettings.getInstance(this).dashboardFeaturesObj.isMyActivityEnabled;
        boolean isRecentActivityEnabled = ApplicationSettings.getInstance(this).dashboardFeaturesObj.isRecentActivityEnabled;
        boolean isAssessmentEnabled = ApplicationSettings.getInstance(this).dashboardFeaturesObj.isAssessmentEnabled;
        boolean isLeaderBoardEnabled = ApplicationSettings.getInstance(this).dashboardFeaturesObj.isLeaderBoardEnabled;
        boolean isCatalogEnabled = ApplicationSettings.getInstance(this).dashboardFeaturesObj.isCatalogEnabled;
        boolean isKnowledgeBoosterEnabled = ApplicationSettings.getInstance(this).dashboardFeaturesObj.isKnowledgeBoosterEnabled;
        boolean isKnowledgeBoosterCreateContentEnabled = ApplicationSettings.getInstance(this).dashboardFeaturesObj.isKnowledgeBoosterCreateContentEnabled;
        boolean isBannerEnabled = ApplicationSettings.getInstance(this).dashboardFeaturesObj.isBannerEnabled;

        // Fragments are only queued here; none appears until the commit at the end.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // When both tiles in a row are disabled, the whole row is hidden; otherwise only the
        // disabled tile's own frame is hidden, and the other tile keeps the row.
        if (!isMyActivityEnabled && !isRecentActivityEnabled) {
            ConstraintLayout myActivityRecentAcitivityConstraintLayout = (ConstraintLayout) findViewById(R.id.myActivityRecentAcitivityConstraintLayout);
            myActivityRecentAcitivityConstraintLayout.setVisibility(View.GONE);
        } else {
            if (isMyActivityEnabled) {
                dashboardTileMyActivity = DashboardTileMyActivity.getNewInstance();
                transaction.add(R.id.myActivityLayout, dashboardTileMyActivity);
            } else {
                FrameLayout myActivityLayout = (FrameLayout) findViewById(R.id.myActivityLayout);
                myActivityLayout.setVisibility(View.GONE);
            }

            if (isRecentActivityEnabled) {
                dashboardTileRecentActivity = DashboardTileRecentActivity.getNewInstance();
                transaction.add(R.id.recentAcitivityLayout, dashboardTileRecentActivity);
            } else {
                FrameLayout recentAcitivityLayout = (FrameLayout) findViewById(R.id.recentAcitivityLayout);
                recentAcitivityLayout.setVisibility(View.GONE);
            }
        }

        // The banner has its own container, so only that frame is hidden when it is disabled.
        if (isBannerEnabled) {
            dashboardTileBanner = DashboardTileBanner.getNewInstance();
            transaction.add(R.id.bannerContentLayout, dashboardTileBanner);
        } else {
            FrameLayout bannerContentLayout = (FrameLayout) findViewById(R.id.bannerContentLayout);
            bannerContentLayout.setVisibility(View.GONE);
        }

        // Same pairing rule as the first row, for the assessment and leaderboard tiles.
        if (!isAssessmentEnabled && !isLeaderBoardEnabled) {
            ConstraintLayout myAssessmentLeaderBoardConstraintLayout = (ConstraintLayout) findViewById(R.id.myAssessmentLeaderBoardConstraintLayout);
            myAssessmentLeaderBoardConstraintLayout.setVisibility(View.GONE);
        } else {

            if (isAssessmentEnabled) {
                dashboardTileMyAssessment = DashboardTileMyAssessment.getNewInstance();
                transaction.add(R.id.myAssessmentLayout, dashboardTileMyAssessment);
            } else {
                FrameLayout myAssessmentLayout = (FrameLayout) findViewById(R.id.myAssessmentLayout);
                myAssessmentLayout.setVisibility(View.GONE);
            }

            if (isLeaderBoardEnabled) {
                dashboardTileLeaderBoard = DashboardTileLeaderBoard.getNewInstance();
                transaction.add(R.id.leaderBoardLayout, dashboardTileLeaderBoard);
            } else {
                FrameLayout leaderBoardLayout = (FrameLayout) findViewById(R.id.leaderBoardLayout);
                leaderBoardLayout.setVisibility(View.GONE);
            }
        }

        // Same pairing rule, for the catalog and knowledge booster tiles.
        if (!isCatalogEnabled && !isKnowledgeBoosterEnabled) {
            ConstraintLayout catalogKnowledgeBoosterConstraintLayout = (ConstraintLayout) findViewById(R.id.catalogKnowledgeBoosterConstraintLayout);
            catalogKnowledgeBoosterConstraintLayout.setVisibility(View.GONE);
        } else {
            if (isCatalogEnabled) {
                dashboardTileCatalog = DashboardTileCatalog.getNewInstance();
                transaction.add(R.id.catalogLayout, dashboardTileCatalog);
            } else {
                FrameLayout catalogLayout = (FrameLayout) findViewById(R.id.catalogLayout);
                catalogLayout.setVisibility(View.GONE);
            }
            if (isKnowledgeBoosterEnabled) {
                dashboardTileKnowledgeBooster = DashboardTileKnowledgeBooster.getNewInstance();
                transaction.add(R.id.knowledgeBoosterLayout, dashboardTileKnowledgeBooster);
            } else {
                FrameLayout knowledgeBoosterLayout = (FrameLayout) findViewById(R.id.knowledgeBoosterLayout);
                knowledgeBoosterLayout.setVisibility(View.GONE);

            }
        }

        // The create-content tile is controlled by its own flag, separate from the knowledge
        // booster flag.
        if (isKnowledgeBoosterCreateContentEnabled) {
            dashboardTileCreateContent = DashboardTileCreateContent.getNewInstance();
            transaction.add(R.id.createContentLayout, dashboardTileCreateContent);
        } else {
            FrameLayout createContentLayout = (FrameLayout) findViewById(R.id.createContentLayout);
            createContentLayout.setVisibility(View.GONE);
        }
        // The loading dialog from fetchUserDetailsFromServer is closed here on the success path;
        // the no-network path above closes it too.
        ApplicationDialogManager.dismiss();
        transaction.commit();
    }

    /**
     * Hands the change to OfflineManagerConstant with the content root view, stating that this
     * screen is in online mode.
     */
    @Override
    public void onNetworkChanged(boolean isNetworkAvailable, int networkType) {
        OfflineManagerConstant.navigateBetweenOfflineOnline(isNetworkAvailable, this,
                getWindow().getDecorView().findViewById(android.R.id.content), networkType, OfflineManagerConstant.NETWORK_MODE.ONLINE);
    }

    /**
     * Requests the notification categories used for the bell badge. Nothing is sent when
     * notifications are disabled or there is no active user; the reply is handled under
     * "getNotificationCategories".
     */
    private void createAndSendNotificationCategoryAndTypeRequest(String flow) {
        if(!ApplicationSettings.getInstance(DashboardTiles.this).applicationFeaturesObj.isNotificationEnabled){
            return;
        }
        User userObj = User.getActiveUser(this);
        if (userObj == null)
            return;
        JSONObject jsonObject = new JSONObject();
        String appCode = "";
        try {
            appCode = ApplicationSettings.getInstance(getApplicationContext()).applicationDetailsObj.appCode;
            jsonObject.put("appCode", appCode);
            // The user id sent is the LMS id for the current app code, not the portal id used by
            // the profile request.
            jsonObject.put("userId", userObj.getLMSUserId(appCode));
            jsonObject.put("userType", userObj.getUserType());
            JSONObject callBack = new JSONObject();
            callBack.put("fromOnCreate", flow);
            // Built with the application context instead of the activity; the className tag still
            // routes the reply to this activity's receiver.
            CommonDataService commonDataService = new CommonDataService(getApplicationContext(), className, "getNotificationCategories", callBack);
            commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_NOTIFICATION_CATEGORY, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the app code and the LMS user id to the birthday service under BIRTHDAY_MESSAGE,
     * echoing the flow; any exception, including a missing user, is printed and swallowed.
     */
    private void getBirthdayMessageData(String flow){

        JSONObject jsonObject = new JSONObject();
        try{
            User activeUser = User.getActiveUser(this);
            String appCode = ApplicationSettings.getInstance(this).applicationDetailsObj.appCode;
            jsonObject.put("appCode", appCode);
            jsonObject.put("userId", activeUser.getLMSUserId(appCode));

            JSONObject callBackObj = new JSONObject();
            callBackObj.put("fromOnCreate", flow);
            CommonDataService commonDataService = new CommonDataService(this, className, BIRTHDAY_MESSAGE, callBackObj);
            commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_USER_BIRTHDAY_MESSAGE, jsonObject);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only runs when the birthday feature is on. An empty date of birth stops it. Otherwise, it
     * compares the birth date with the date seven days later and either requests the birthday
     * message (create flow only) or updates the last-login time.
     */
    public void checkForBirthdayMessage(String flow){

        if(ApplicationSettings.getInstance(this).applicationFeaturesObj.isBirthdayMessageRequired){

            User activeUser = User.getActiveUser(this);
            String dob = activeUser.getDob();
            if(dob.length() == 0)
                return;

            // The window end is the birth date plus 7 days, computed by CoursePlayerConstants from
            // the stored date string.
            String birthdayWindowEnd = CoursePlayerConstants.addDaysToDate(dob, 7);

            // Only a result of 1 leads to the birthday request, and only for the create flow; in
            // other flows this branch does nothing, while any other result sends the last-login
            // update.
            if(CoursePlayerConstants.compareBirthDate(dob, birthdayWindowEnd) == 1){
                if(flow.equalsIgnoreCase(ON_CREATE_FLOW))
                    getBirthdayMessageData(flow);
            }else{
                updateLastLoginTime();
            }
        }
    }

    /**
     * APP USAGE TRACKING - Send App usage information to APP Server.
     */
    private void sendAppUsageTrackingRequest() {
        try {
            // Returns silently without a network; this is called after each successful profile
            // reply, whether or not the tiles reload.
            if (!Constants.isNetworkAvailable(this))
                return;
            Field[] fields = Build.VERSION_CODES.class.getFields();
            fields[Build.VERSION.SDK_INT].getInt(new Object());
            String androidOS = Build.VERSION.RELEASE;
            String deviceName = Build.MODEL;
            User userObj = User.getActiveUser(getApplicationContext());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appCode", ApplicationSettings.getInstance(getApplicationContext()).applicationDetailsObj.appCode);
            jsonObject.put("LMSuserId", userObj.getLMSUserId(ApplicationSettings.getInstance(getApplicationContext()).applicationDetailsObj.appCode));
            jsonObject.put("portalUserId", userObj.getUserId());
            jsonObject.put("oSName", "Android");
            jsonObject.put("oSVersion", androidOS);
            jsonObject.put("appVersion", Constants.APP_VERSION_NAME);
            jsonObject.put("deviceName", deviceName);
            // An empty extraInfo field is always part of the payload.
            jsonObject.put("extraInfo", "");
            JSONObject callBack = new JSONObject();
            // An empty callback is sent because nothing in the reply is read.
            CommonDataService commonDataService = new CommonDataService(this, className, APP_USAGE_TRACKING, callBack);
            commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_APP_USAGE_TRACKING, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the app code and portal user id to the last-login service with no callback data; the
     * reply reaches the UPDATE_LAST_LOGIN case, which does nothing.
     */
    private void updateLastLoginTime(){
        try{
            JSONObject jsonObject = new JSONObject();
            try{
                User activeUser = User.getActiveUser(this);
                jsonObject.put("appCode", ApplicationSettings.getInstance(this).applicationDetailsObj.appCode);
                jsonObject.put("userId", activeUser.getUserId());

                // send last login update request.
                CommonDataService commonDataService = new CommonDataService(this, className, UPDATE_LAST_LOGIN, null);
                // Exceptions from building the request, including a missing active user, are
                // printed and swallowed.
                commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_UPDATE_LAST_LOGIN_TIME, jsonObject);
            }catch(Exception e){
                e.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The body is empty, so the result from HelpActivity (request code HELP_ACTIVITY_INDEX) is not
     * handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Routes each reply by its "parcelType" extra. The reply body sits in the extra named after
     * that type, and the callback JSON sent with the request comes back as "callBackData". Any
     * parse failure is printed by the outer catch, and the reply is dropped.
     */
    @Override
    public void onBroadcastReceived(Intent intent) {

        // For every type, parcelStatus holds the same string as the reply body, either the raw
        // JSON or "serviceError".
        String parcelType = intent.getExtras().getString("parcelType", "");
        String parcelStatus = intent.getExtras().getString(parcelType, "");

        try {
            switch (parcelType) {
                case "getProfileData":

                    // A service error on the profile shows a dialog whose OK button closes the
                    // dashboard, since no tiles can be built without the profile.
                    if (parcelStatus.equals("serviceError")) {
                        ProfileConstants.myLearnDialogWithMessage(DashboardTiles.this,
                                getResources().getString(R.string.error_fetching_profile_data),
                                getResources().getString(R.string.server_error_header),
                                getResources().getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DashboardTiles.this.finish();
                                    }
                                }, null, null);
                        return;
                    }
                    else {

                        String response = intent.getExtras().getString(parcelType, "");
                        JSONObject responseObj = new JSONObject(response);
                        String callBackData = intent.getExtras().getString("callBackData");
                        JSONObject finalObj = new JSONObject(callBackData);
                        // Only status "S001" counts as success; any other code shows the error
                        // dialog without finishing the activity.
                        if (responseObj.getString("statusCode").equals("S001")) {
                            JSONObject finalResJSON = new JSONObject(responseObj.getString("userDetails"));
                            // The navbar stores the new user details and returns the flag that
                            // decides, below, whether the tiles reload.
                            isReloadTileRequired = navbar.setUSERObj(finalResJSON, isReloadTileRequired);
                            navbar.updateUserDetailsInNavBar();

                            // For the first special app code, user types that contain neither
                            // "FRANCHISE" nor "EMPLOYEE" lose push, in-app notifications and the
                            // assessment tile in the shared settings; other types get
                            // notifications, assessments and the bell. This runs before
                            // loadDashboardTiles so the assessment flag is already set when tiles
                            // are chosen.
                            if("CORPORATE-IIFL".equals(ApplicationSettings.getInstance(DashboardTiles.this).applicationDetailsObj.appCode)){
                                if(!User.getActiveUser(DashboardTiles.this).getUserType().toUpperCase().contains("FRANCHISE") &&
                                        !User.getActiveUser(DashboardTiles.this).getUserType().toUpperCase().contains("EMPLOYEE")){
                                    ApplicationSettings.getInstance(DashboardTiles.this).applicationFeaturesObj.isPushNotificationEnabled = false;
                                    ApplicationSettings.getInstance(DashboardTiles.this).applicationFeaturesObj.isNotificationEnabled = false;
                                    ApplicationSettings.getInstance(DashboardTiles.this).dashboardFeaturesObj.isAssessmentEnabled = false;

                                }else{
                                    ApplicationSettings.getInstance(DashboardTiles.this).applicationFeaturesObj.isNotificationEnabled = true;
                                    ApplicationSettings.getInstance(DashboardTiles.this).dashboardFeaturesObj.isAssessmentEnabled = true;
                                    toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, R.drawable.ic_notification);
                                    toolBar.setClickListeners(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, notificationClickListner);
                                    toolBar.show(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
                                }
                            }
                            // On the reload path, the tiles are built, the notification count is
                            // fetched, the FCM token is registered if needed, and the birthday
                            // check runs; on the other path only the loading dialog is closed.
                            if(isReloadTileRequired) {
                                fetchUserForFirstTime = false;
                                loadDashboardTiles();

                                // get notification category for count.
                                createAndSendNotificationCategoryAndTypeRequest(ON_CREATE_FLOW);

                                if(ApplicationSettings.getInstance(this).applicationFeaturesObj.isPushNotificationEnabled) {
                                    if (Constants.checkIsFCMTokenRegisterRequired(getApplicationContext()))
                                        Constants.registerFCM(getApplicationContext(), className);
                                }
                                checkForBirthdayMessage(ON_CREATE_FLOW);
                            } else {
                                ApplicationDialogManager.dismiss();
                            }
                            // Runs for every successful profile reply, whether or not the tiles
                            // were reloaded.
                            sendAppUsageTrackingRequest();
                        }else{
                            ProfileConstants.myLearnDialogWithMessage(DashboardTiles.this,
                                    getResources().getString(R.string.error_fetching_profile_data),
                                    getResources().getString(R.string.server_error_header),
                                    getResources().getString(R.string.ok), null, null, null);
                            return;
                        }
                    }
                break;
                // This literal must equal BIRTHDAY_MESSAGE, the name used when the request is
                // sent.
                case "Happy Birthday":

                    try {
                        String response = intent.getExtras().getString(parcelType, "");
                        JSONObject resObj = new JSONObject(response);
                        if (resObj.getString("statusCode").equalsIgnoreCase("S001")) {
                            String templateData = resObj.getString("templateXML");

                            String callBackData = intent.getExtras().getString("callBackData");
                            JSONObject callBackJSONObj = new JSONObject(callBackData);
                            String flow = callBackJSONObj.optString("fromOnCreate", "");
                            // A template that is null, the text "null" or empty counts as no
                            // message, and the last-login time is updated instead.
                            if(templateData != null && !templateData.equalsIgnoreCase("null")
                                    && templateData.length() > 0){

                                Intent helpIntent = new Intent(DashboardTiles.this , HelpActivity.class);
                                helpIntent.putExtra("fromOnCreate", flow);
                                helpIntent.putExtra("pageName", BIRTHDAY_MESSAGE);
                                helpIntent.putExtra("templateData", templateData);
                                // The flow and template are passed on so HelpActivity can show the
                                // message.
                                startActivityForResult(helpIntent, HELP_ACTIVITY_INDEX);
                            }else{

                                updateLastLoginTime();
                                System.out.println("------ Flow 6 ------- " + flow);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Reply to the FCM token registration started with this activity's className.
                case "SendFCMTokenToAppServer":
                    if (parcelStatus.equals("serviceError")) {
                        return;
                    } else {
                        // The reply is read under "StatusCode" with a capital S, unlike the other
                        // services here.
                        JSONObject responseObj = new JSONObject(parcelStatus);
                        try {
                            // Both "S001" and "S002" count as success and save the current
                            // Firebase token locally.
                            if (responseObj.getString("StatusCode").equals("S001") || responseObj.getString("StatusCode").equals("S002")) {
                                try {
                                    Constants.saveTokenInSharedPreference(getApplicationContext(), FirebaseInstanceId.getInstance().getToken());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }

                            } else if (responseObj.getString("StatusCode").equals("E001")) {
                                // Status "E001" shows an error dialog whose OK button closes the
                                // activity; other codes are ignored.
                                ProfileConstants.myLearnDialogWithMessage(DashboardTiles.this,
                                        getResources().getString(R.string.error_message),
                                        getResources().getString(R.string.error_label),
                                        getResources().getString(R.string.ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finish();
                                            }
                                        }, null, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                // Updates the bell icon from the category count; the navbar is refreshed after the
                // inner try even when parsing fails.
                case "getNotificationCategories":

                    try {
                        String response = intent.getExtras().getString(parcelType, "");
                        JSONObject resObj = new JSONObject(response);

                        String callBackData = intent.getExtras().getString("callBackData");
                        JSONObject callBackJSONObj = new JSONObject(callBackData);
                        String flow = callBackJSONObj.optString("fromOnCreate", "");

                        if (resObj.getString("statusCode").equals("S001")) {
                            JSONArray responseArray = resObj.getJSONArray("response");
                            // Only the count of the first category is used; for a response of
                            // [{"count":3},{"count":5}] the badge check sees 3.
                            int count = getCount(responseArray);
                            if(count > 0){
                                toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, R.drawable.ic_notification_new);
                                final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                                // The shake is delayed by 1500 ms; the task cancels its own timer,
                                // so it runs once and the timer thread ends.
                                final Timer shakeTimer = new Timer();
                                shakeTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // TimerTask runs on a background thread, so the toolbar
                                        // animation is posted back to the UI thread.
                                        shakeTimer.cancel();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                toolBar.setAnimation(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, shake);
                                            }
                                        });
                                    }
                                }, 1500);
                            }else{
                                toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, R.drawable.ic_notification);
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    // Runs after the count handling so the drawer shows the latest user details.
                    navbar.updateUserDetailsInNavBar();
                    break;
                // The last-login reply needs no handling.
                case UPDATE_LAST_LOGIN:
                    break;
            }
        }catch(Exception e){
         e.printStackTrace();
        }



    }

    /**
     * Returns the "count" of the first element, or 0 for an empty array; a first element without
     * an integer "count" throws to the caller's catch.
     */
    private int getCount(JSONArray jsonArray) throws  Exception {

        int totalCount = 0;
        if (jsonArray.length() > 0) {
            JSONObject categoryObj = jsonArray.getJSONObject(0);
            totalCount = totalCount + categoryObj.getInt("count");
        }
        return totalCount;
    }


    /**
     * Reapplies the language on each resume. Tiles and the notification count are refreshed only
     * after the first profile load has finished, so the resume that follows onCreate does not
     * refresh before the tiles exist.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Constants.applyLanguage(this);
        Constants.getCustomColorTintAppliedDrawable(this, getResources().getDrawable(R.drawable.ic_back), R.color.whiteColor);
        System.out.println("------ Flow 7 ------- " + ON_RESUME_FLOW);
        if(fetchUserForFirstTime == false) {
            createAndSendNotificationCategoryAndTypeRequest(ON_RESUME_FLOW);
            refreshTiles();
        }
    }

    /**
     * Unregisters both receivers; the network receiver is skipped when offline mode never created
     * it, and any exception from unregistering is printed and ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(receiver);
            if(networkChangeReceiver != null)
                unregisterReceiver(networkChangeReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logs the given event name with the active user's name and the current date from
     * Constants.getDate.
     */
    private void fireBaseLogEvent(String key){
        //log event for screen any custom event
        User mLearnUser = User.getActiveUser(this);
        Bundle bundle = new Bundle();
        bundle.putString("user_name", mLearnUser.getUserName());
        bundle.putString("date",Constants.getDate());
        mFirebaseAnalytics.logEvent(key, bundle);
    }

}
