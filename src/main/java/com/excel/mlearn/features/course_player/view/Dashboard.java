/*
 * Hosts the main tabbed dashboard: a toolbar, a navigation drawer and a swipe-disabled pager whose
 * tabs are picked from the feature flags in ApplicationSettings. Startup is a chain of server
 * calls. onCreate requests the user's profile, and each reply comes back through the broadcast
 * receiver registered on className, where onBroadcastReceived routes it. That routing may register
 * the push token, then request notification categories, and finally builds the pager with
 * setUpViewPager, so the tabs appear only once these replies or their error paths arrive, not in
 * onCreate itself. Theme and language picked from the drawer popups are stored in AppPreferences
 * and applied by restarting this activity or the splash screen.
 */
package com.excel.mlearn.features.course_player.view;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.ExcelTheme;
import com.excel.mlearn.core.Language;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.adaptors.CustomTabLayoutPagerAdapter;
import com.excel.mlearn.features.course_player.entities.DashboardTabsEntities;
import com.excel.mlearn.features.custom_layouts.CustomTabLayout;
import com.excel.mlearn.features.custom_layouts.SwipeDissabledViewPager;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.excel.mlearn.features.jetking.JetkingDashboardActivity;
import com.excel.mlearn.features.network_manager.NetworkChangeInterface;
import com.excel.mlearn.features.network_manager.NetworkChangeReceiver;
import com.excel.mlearn.features.notifications.NotificationsActivity;
import com.excel.mlearn.features.offline_manager.OfflineManagerConstant;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.profile.view.SplashActivity;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BroadcastInterface so CommonBroadcastReceiver can hand it server replies, and
 * NetworkChangeInterface so NetworkChangeReceiver can report connectivity changes; the fields
 * below are shared between the startup callbacks and the click listeners.
 */
public class Dashboard extends BaseAppCompactActivity implements BroadcastInterface, NetworkChangeInterface {

    private DrawerLayout drawerLayout;
    private Navbar navbar;
    public CustomToolBar customToolBar;
    private Toolbar toolbar;
    private AppPreferences preference;
    /**
     * Built in onCreate from the class name plus the bundle id; it is both the broadcast action
     * this activity listens on and the tag given to each CommonDataService, which is how replies
     * find their way back to onBroadcastReceived.
     */
    private String className = "";
    private BroadcastReceiver receiver;
    /**
     * Passed to navbar.setUSERObj on each successful profile reply and replaced by what that call
     * returns; userClick clears it before a manual reload and refreshViews sets it again.
     */
    private boolean isReloadTileRequired = true;
    /**
     * Index of the tab the pager opens on; written as a side effect of
     * createTabContentBasedOnPreference and left unchanged (0 at first) when no matching tab is
     * found.
     */
    private int selectedDashboardtabPosition = 0;
    /**
     * Tab requested by the caller through the SELECTED_DASHBOARD_TAB extra, or null when the
     * intent carries none; refreshViews passes it on to the restarted activity.
     */
    Constants.DASHBOARD_TABS_SELECTION selectedDashboard;
    /**
     * Read from the launching intent; together with the tiles-dashboard flag it decides where
     * onBackPressed goes.
     */
    private boolean isFromPushNotification = false;
    /**
     * Created only when the offline feature is on, so it stays null otherwise and onDestroy checks
     * for that before unregistering.
     */
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Holds the single pending delay for the bell shake so a later reply or onDestroy can cancel
     * it.
     */
    private Timer shakeTimer;

    /*To set Up View PAger*/
    CustomTabLayoutPagerAdapter pagerAdapter;
    SwipeDissabledViewPager viewPager;
    CustomTabLayout customTabLayout;
    /**
     * Search shortcut, made visible only while a catalog tab is selected (see onTabChanged).
     */
    private FloatingActionButton searchButton;

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the stored language each time the activity returns to the foreground.
        Constants.applyLanguage(this);
        Constants.getCustomColorTintAppliedDrawable(this, getResources().getDrawable(R.drawable.ic_back), R.color.whiteColor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored theme has to be set before super.onCreate and setContentView, or the inflated
        // views keep the previous theme; refreshViews relies on this by relaunching the activity
        // after a theme change.
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Constants.applyLanguage(this);
        setContentView(R.layout.v2_activity_dashboard);

        // Connectivity is watched only when the offline feature is enabled; the filter accepts
        // both the app-prefixed action and the system CONNECTIVITY_ACTION.
        if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isOfflineEnabled) {
            networkChangeReceiver = new NetworkChangeReceiver(this);
            IntentFilter intentFilter = new IntentFilter(Constants.getBundelId(this) + ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            Constants.registerAppReceiver(this, networkChangeReceiver, intentFilter);
        }

        /**
         * Adding the toolbar in the activity
         */
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        className = getClass().getName() + Constants.getBundelId(this);
        // Registered here, before fetchUserDetailsFromServer sends the first request at the end of
        // onCreate, so the first reply already has a listener.
        receiver = new CommonBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(className);
        Constants.registerAppReceiver(this, receiver, intentFilter);

        /**
         * Adding the navbar in the activity
         */
        navbar = new Navbar(this);
        // The drawer's close, user, theme and language actions are wired to the listeners declared
        // below; the last slot is left null.
        navbar.setListeners(drawerCloseClickListener, userClick, themesListner, languageClickListener, null);
        /**
         *  Getting the initial setup for navbar
         */
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navbar.initUIElements(navigationView);
        /**
         * Initializing the toolbar of the activity
         */
        initToolBar();

        searchButton = (FloatingActionButton) findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search needs the server, so the search screen opens only with a network
                // connection; otherwise the no-network message is shown.
                if (Constants.isNetworkAvailable(Dashboard.this)) {
                    Intent cp_search_activity_intent = new Intent(Dashboard.this, CatalogSearchActivity.class);
                    startActivity(cp_search_activity_intent);
                } else {
                    Constants.showNoNetworkAvailableMessage(Dashboard.this);
                }
            }
        });
        // Moves the floating button to the top of its siblings' drawing order so it stays visible
        // over the content it overlaps.
        searchButton.bringToFront();
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extra holds a DASHBOARD_TABS_SELECTION value; when it is absent
            // selectedDashboard stays null and createTabContentBasedOnPreference keeps the
            // position at 0.
            if (extras.get(Constants.SELECTED_DASHBOARD_TAB) != null) {
                selectedDashboard = (Constants.DASHBOARD_TABS_SELECTION) extras.get(Constants.SELECTED_DASHBOARD_TAB);
            }
        }
        isFromPushNotification = getIntent().getBooleanExtra("IsFromPushNotification", false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // With the tiles dashboard enabled the drawer is locked shut, matching initToolBar, which
        // then shows a back arrow in place of the menu icon.
        if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isDashboardEnabled) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        // Starts the startup chain; the pager is built later from onBroadcastReceived or
        // createAndSendNotificationCategoryAndTypeRequest, not here.
        fetchUserDetailsFromServer();
    }

    /**
     * Builds the tabs and the pager; reached at the end of each startup path that gets a reply,
     * and again after a manual profile reload from the drawer.
     */
    private void setUpViewPager() {
        viewPager = (SwipeDissabledViewPager) findViewById(R.id.viewpager);
        // Has to run before navigateToTab below, because building the list also computes
        // selectedDashboardtabPosition.
        List<DashboardTabsEntities> list = createTabContentBasedOnPreference();
        pagerAdapter = new CustomTabLayoutPagerAdapter(getSupportFragmentManager(), Dashboard.this, list);
        // The adapter receives the toolbar created in initToolBar, which onCreate sets up before
        // the first request is sent.
        pagerAdapter.setCustomToolBar(customToolBar);
        customTabLayout = new CustomTabLayout(R.id.tab_layout, Dashboard.this, pagerAdapter, viewPager);
        customTabLayout.setUpViewPager();
        customTabLayout.initTabLayout();
        customTabLayout.setUpViewPagerWithTablayout();
        customTabLayout.setOnClickListener(onTabChanged);
        //Set tab at the position
        customTabLayout.navigateToTab(selectedDashboardtabPosition);

        // With a single enabled tab the tab strip is hidden and only that tab's page shows.
        if (list.size() == 1) {
            customTabLayout.hideTabBar();
        }
    }

    /**
     * Initializing the Custom ToolBar
     */
    private void initToolBar() {
        // Sections follow the feature flags: LEFT_SECTION_2 and RIGHT_SECTION_1 start removed,
        // RIGHT_SECTION_2 carries the notification bell only when the tiles dashboard is off and
        // notifications are on, and LEFT_SECTION_1 opens the drawer or, with the tiles dashboard
        // on, acts as a back button.
        customToolBar = new CustomToolBar(this, toolbar, R.layout.custom_toolbar);
        customToolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);

        customToolBar.show(CustomToolBar.ToolBarSections.TITLE);
        if (!ApplicationSettings.getInstance(this).applicationFeaturesObj.isDashboardEnabled && ApplicationSettings.getInstance(this).applicationFeaturesObj.isNotificationEnabled) {
            customToolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, R.drawable.ic_notification);
            customToolBar.setClickListeners(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, notificationClickListner);
        } else {
            customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        }
        if (!ApplicationSettings.getInstance(this).applicationFeaturesObj.isDashboardEnabled) {
            customToolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_menu);
            customToolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, drawerLayout_clickListener);
        } else {
            customToolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_back);
            customToolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, leftSection1_clickListener);
        }
        customToolBar.setHeaderText("");
    }

    /**
     * Handling the click event for notification button
     */
    private View.OnClickListener notificationClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The notifications screen opens only with a network connection; otherwise the
            // no-network message is shown.
            if (Constants.isNetworkAvailable(Dashboard.this)) {
                Intent intent = new Intent(Dashboard.this, NotificationsActivity.class);
                startActivity(intent);
            } else {
                Constants.showNoNetworkAvailableMessage(Dashboard.this);
            }
        }
    };

    /**
     * Handling the click event for opeing navbar
     */
    View.OnClickListener drawerLayout_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    };

    /**
     * Handling the click event for closing the navbar
     */
    View.OnClickListener drawerCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            drawerLayout.closeDrawers();
        }
    };

    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Goes through onBackPressed so the push-notification handling there also applies to
            // the toolbar back button.
            Dashboard.this.onBackPressed();
        }
    };
    View.OnClickListener rightSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    /**
     * Handling the click event for opeing themes list
     */
    private View.OnClickListener themesListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showThemePopup();
        }
    };
    /**
     * Handling the click event for opeing language list
     */
    private View.OnClickListener languageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showLanguagePopUp();
        }
    };

    /**
     * Handling the click event on the user section: reloads the user details
     */
    private View.OnClickListener userClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            isReloadTileRequired = false;

            fetchUserDetailsFromServer();
        }
    };


    @Override
    public void onBackPressed() {
        // Only when opened from a push notification with the tiles dashboard enabled does back
        // open a dashboard screen and finish this one: one specific app code gets its own
        // dashboard activity, every other code gets DashboardTiles. In all other cases the default
        // back behaviour applies.
        if (isFromPushNotification && ApplicationSettings.getInstance(getApplicationContext()).applicationFeaturesObj.isDashboardEnabled)
        {
            if(ApplicationSettings.getInstance(getApplicationContext()).applicationDetailsObj.appCode.equals("VOCATIONAL-JETKING"))
            {
                startActivity(new Intent(getApplicationContext(), JetkingDashboardActivity.class));
            }
            else{
                startActivity(new Intent(getApplicationContext(), DashboardTiles.class));
            }
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the theme list from Constants.getThemesList in the shared theme_main_layout dialog;
     * picking a theme stores it and relaunches the activity.
     */
    private void showThemePopup() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.theme_main_layout, null);
        final ListView themeList = (ListView) dialogView.findViewById(R.id.themeList);

        //Getting the Themes List
        final ArrayList<ExcelTheme> themesList = Constants.getThemesList();
        ThemeAdapter themeAdapter = new ThemeAdapter(this, R.layout.theme_item, themesList);
        themeList.setAdapter(themeAdapter);
        final ImageButton closebutton = (ImageButton) dialogView.findViewById(R.id.themesClose);
        closebutton.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));

        TextView headerText = (TextView) dialogView.findViewById(R.id.themeHeaderText);
        headerText.setText(getResources().getString(R.string.theme_colors));
        ImageView headerImage = (ImageView) dialogView.findViewById(R.id.themeHeaderImage);
        headerImage.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(this, getResources().getDrawable(R.drawable.ic_theme)));
        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        // The window animation is set before show so the grow animation plays as the dialog opens.
        dialog.getWindow().getAttributes().windowAnimations = com.excel.mlearn.R.style.CustomAnimations_grow;
        dialog.show();
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        themeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Getting the Theme data according to position from list object
                ThemeAdapter themeAdapter = (ThemeAdapter) themeList.getAdapter();
                ArrayList<ExcelTheme> themesList = themeAdapter.getThemesList();
                ExcelTheme currentTheme = themesList.get(position);
                // The choice is saved under selectedTheme as the enum constant's name; the list is
                // then fetched again so the adapter shows the new selection before the activity
                // relaunches.
                AppPreferences.getInstance().setSharedPreferenceValue(Dashboard.this, "selectedTheme", currentTheme.themeName.name());
                //Setting the updated list and refresh again
                themeAdapter.setThemesList(Constants.getThemesList());
                themeAdapter.notifyDataSetChanged();
                //Refreshing the data
                refreshViews();
                dialog.cancel();
                // Closing the drawer
                drawerLayout.closeDrawers();
            }
        });

    }

    /**
     * Builds a two-entry language list (English En, Vietnamese vi) in the same dialog layout as
     * the theme popup, marking the stored language as selected.
     */
    private void showLanguagePopUp() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.theme_main_layout, null);
        final ListView languageListView = (ListView) dialogView.findViewById(R.id.themeList);
        String languageKey = AppPreferences.getInstance().getStringSharedPreferenceValue(this, "DefalutLanguage");
        // A missing or empty stored value counts as English; a stored value other than En or vi
        // leaves neither entry selected.
        if (languageKey == null || languageKey.length() == 0) {
            languageKey = "En";
        }
        ArrayList<Language> languageList = new ArrayList<Language>();
        Language enLanguage = new Language();
        enLanguage.languageName = "English";
        enLanguage.key = "En";
        if (languageKey.equals("En"))
            enLanguage.selected = true;
        else
            enLanguage.selected = false;
        languageList.add(enLanguage);

        Language viLanguage = new Language();
        viLanguage.languageName = "Vietnamese";
        viLanguage.key = "vi";
        if (languageKey.equals("vi"))
            viLanguage.selected = true;
        else
            viLanguage.selected = false;

        languageList.add(viLanguage);

        LanguageAdapter languageAdapter = new LanguageAdapter(this, R.layout.language_item, languageList);
        languageListView.setAdapter(languageAdapter);
        final ImageButton closebutton = (ImageButton) dialogView.findViewById(R.id.themesClose);
        closebutton.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));

        TextView headerText = (TextView) dialogView.findViewById(R.id.themeHeaderText);
        headerText.setText(getResources().getString(R.string.cp_language));
        ImageView headerImage = (ImageView) dialogView.findViewById(R.id.themeHeaderImage);
        headerImage.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(this, getResources().getDrawable(R.drawable.ic_theme)));
        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = com.excel.mlearn.R.style.CustomAnimations_grow;
        dialog.show();
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Getting the Language data according to position from list object and then setting selected as true
                LanguageAdapter languageAdapter = (LanguageAdapter) languageListView.getAdapter();
                ArrayList<Language> languageList = languageAdapter.getLanguageList();
                // Only the tapped row ends up selected. Tapping the row that is already selected
                // returns at once, leaving the dialog open and storing nothing. Example: stored
                // En, tap row 1, so row 0 is cleared, row 1 is marked and vi is saved.
                for (int i = 0; i < languageList.size(); i++) {
                    if (i == position) {
                        if (languageList.get(i).selected == true)
                            return;
                        languageList.get(i).selected = true;
                        AppPreferences.getInstance().setSharedPreferenceValue(Dashboard.this, "DefalutLanguage", languageList.get(i).key);
                    } else {
                        languageList.get(i).selected = false;
                    }
                }
                //Setting the updated list and refresh again
                languageAdapter.setLanguageList(languageList);
                languageAdapter.notifyDataSetChanged();
                dialog.cancel();
                drawerLayout.closeDrawers();
                // A new language is applied by starting over from SplashActivity and finishing
                // this activity, rather than through refreshViews.
                Intent intent = new Intent(Dashboard.this, SplashActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Applies a theme change by finishing and relaunching this activity with selectedDashboard in
     * the intent, so the same tab reopens and onCreate reads the stored theme again.
     */
    public void refreshViews() {
        isReloadTileRequired = true;
        Intent intent = new Intent(getApplicationContext(), Dashboard.class);
        intent.putExtra(Constants.SELECTED_DASHBOARD_TAB, selectedDashboard);
        finish();
        startActivity(intent);
    }

    /**
     * Fetching the User details from Server
     */
    private void fetchUserDetailsFromServer() {
        try {

            // With no connection it shows the message and returns before any request is sent, so
            // no reply arrives and this call never leads to setUpViewPager.
            if (!Constants.isNetworkAvailable(Dashboard.this)) {
                Constants.showNoNetworkAvailableMessage(Dashboard.this);
                return;
            }
            // The loading dialog stays up until a later step of the chain dismisses it; the
            // successful profile branch leaves it open for the token or notification request.
            ApplicationDialogManager.show(Dashboard.this, getString(R.string.loading));
            User user = User.getActiveUser(getApplicationContext());
            JSONObject parameters = new JSONObject();
            parameters.put("appCode", ApplicationSettings.getInstance(getApplicationContext()).applicationDetailsObj.appCode);
            parameters.put("userID", user.getUserId());
            // The reply is broadcast on className tagged getProfileData and handled in
            // onBroadcastReceived.
            CommonDataService commonDataService = new CommonDataService(Dashboard.this, className, "getProfileData", null);
            commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_GET_USER_DETAILS, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creating the tab entries according to preference and storing the position of the selected tab
     *
     * @return the list of enabled tabs
     */
    private List<DashboardTabsEntities> createTabContentBasedOnPreference() {
        // Each enabled feature appends one tab in a fixed order (my activity, catalog,
        // leaderboard, knowledge booster, assessments), and jsonObject maps that tab's
        // DASHBOARD_TABS_SELECTION name to its index, so indexes count only enabled tabs.
        int mPostion = 0;
        boolean isMyActivityEnabled = ApplicationSettings.getInstance(this).dashboardFeaturesObj.isMyActivityEnabled;
        boolean isCatalogEnabled = ApplicationSettings.getInstance(this).dashboardFeaturesObj.isCatalogEnabled;
        boolean isLeaderBoardEnabled = ApplicationSettings.getInstance(this).dashboardFeaturesObj.isLeaderBoardEnabled;
        boolean isKnowledgeBoosterEnabled = ApplicationSettings.getInstance(this).dashboardFeaturesObj.isKnowledgeBoosterEnabled;
        boolean isAssessmentEnabled = ApplicationSettings.getInstance(this).dashboardFeaturesObj.isAssessmentEnabled;

        List<DashboardTabsEntities> list = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        String appcode = ApplicationSettings.getInstance(this).applicationDetailsObj.appCode;
        if (isMyActivityEnabled) {
            DashboardTabsEntities tabsEntities = new DashboardTabsEntities();
            // One specific app code gets its own label for this tab; the catalog tab below uses
            // the same check.
            if (appcode.equals("CORPORATE-IIFL")) {
                tabsEntities.tabName = R.string.iifl_my_activity_text;
            } else {
                tabsEntities.tabName = R.string.dashboard_myActivity;
            }
            tabsEntities.tabImage = R.drawable.ic_v2_my_activities;
            list.add(tabsEntities);
            try {
                jsonObject.put(Constants.DASHBOARD_TABS_SELECTION.MY_ACTVITY.toString(), mPostion);
                mPostion = mPostion + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isCatalogEnabled) {
            DashboardTabsEntities tabsEntities = new DashboardTabsEntities();
            if (appcode.equals("CORPORATE-IIFL")) {
                tabsEntities.tabName = R.string.iifl_catalog_dashboard_tile_text;
            } else {
                tabsEntities.tabName = R.string.dashboard_catalog;
            }
            tabsEntities.tabImage = R.drawable.ic_v2_catalog;
            list.add(tabsEntities);
            try {
                jsonObject.put(Constants.DASHBOARD_TABS_SELECTION.CATALOG.toString(), mPostion);
                mPostion = mPostion + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isLeaderBoardEnabled) {
            DashboardTabsEntities tabsEntities = new DashboardTabsEntities();
            tabsEntities.tabName = R.string.dashboard_leaderboard;
            tabsEntities.tabImage = R.drawable.ic_v2_leaderboard;
            list.add(tabsEntities);
            try {
                jsonObject.put(Constants.DASHBOARD_TABS_SELECTION.LEADERBOARD.toString(), mPostion);
                mPostion = mPostion + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isKnowledgeBoosterEnabled) {
            DashboardTabsEntities tabsEntities = new DashboardTabsEntities();
            tabsEntities.tabName = R.string.dashboard_knowledge_booster;
            tabsEntities.tabImage = R.drawable.ic_v2_knowledge_booster;
            list.add(tabsEntities);
            try {
                jsonObject.put(Constants.DASHBOARD_TABS_SELECTION.KNOWLEDGE_BOOSTER.toString(), mPostion);
                mPostion = mPostion + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isAssessmentEnabled) {
            DashboardTabsEntities tabsEntities = new DashboardTabsEntities();
            tabsEntities.tabName = R.string.dashboard_assessments;
            tabsEntities.tabImage = R.drawable.ic_v2_assesment;
            list.add(tabsEntities);
            try {
                // No increment follows because assessments is the last tab added.
                jsonObject.put(Constants.DASHBOARD_TABS_SELECTION.MY_ASSESSMENT.toString(), mPostion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Example: with only catalog and leaderboard enabled the map is {CATALOG:0,
            // LEADERBOARD:1}, so LEADERBOARD yields 1. If selectedDashboard is null or names a
            // disabled tab, the lookup throws, the catch prints it and the previous position is
            // kept.
            selectedDashboardtabPosition = jsonObject.getInt(selectedDashboard.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        // CommonBroadcastReceiver delivers parcelType as the request tag and stores the payload
        // under that same tag as a key; missing values read as empty strings.
        String parcelType = intent.getExtras().getString("parcelType", "");
        String parcelValue = intent.getExtras().getString(parcelType, "");
        try {
            switch (parcelType) {
                // First step of startup: the profile reply. The serviceError payload ends it
                // early.
                case "getProfileData": {

                        // "serviceError" in the payload marks a failed request. The profile branch
                        // stops here, after dismissing the loading dialog and building the tabs.
                        if (parcelValue.equals("serviceError")) {
                            ApplicationDialogManager.dismiss();
                            setUpViewPager();
                            return;
                        }
                        String responseData = intent.getExtras().getString(parcelType, "");
                        JSONObject jsonObject = new JSONObject(responseData);
                        String statusCode = jsonObject.getString("statusCode");
                        if (statusCode.equals("S001")) {
                            JSONObject userDetails = new JSONObject(jsonObject.getString("userDetails"));
                            // navbar decides whether the tiles need reloading, and its return
                            // value replaces the flag for the next reply.
                            isReloadTileRequired = navbar.setUSERObj(userDetails, isReloadTileRequired);
                            navbar.updateUserDetailsInNavBar();
                                // When push is enabled and the token needs registering,
                                // registerFCM is given className as the reply action and the
                                // SendFCMTokenToAppServer case below continues the chain;
                                // otherwise the chain goes straight to the notification request.
                                if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isPushNotificationEnabled &&  Constants.checkIsFCMTokenRegisterRequired(getApplicationContext())) {
                                    Constants.registerFCM(getApplicationContext(), className);
                                } else {
                                    createAndSendNotificationCategoryAndTypeRequest();
                                }

                        } else {
                            // A status other than S001 still builds the tabs, then shows the
                            // profile error dialog.
                            ApplicationDialogManager.dismiss();
                            setUpViewPager();
                            ProfileConstants.myLearnDialogWithMessage(this, getResources().getString(R.string.error_fetching_profile_data), getResources().getString(R.string.server_error_header), getResources().getString(R.string.ok), null, null, null);
                        }
                    break;
                }

                // Token registration reply; a service error skips straight to the notification
                // request.
                case "SendFCMTokenToAppServer": {
                    ApplicationDialogManager.dismiss();
                    if (parcelValue.equals("serviceError")) {
                        createAndSendNotificationCategoryAndTypeRequest();
                    } else {
                        JSONObject jsonObject = new JSONObject(parcelValue);
                        try {

                            // This reply reads StatusCode with a capital S, unlike the profile and
                            // notification replies; S001 and S002 both count as success and store
                            // the current Firebase token through
                            // Constants.saveTokenInSharedPreference.
                            if (jsonObject.getString("StatusCode").equals("S001")
                                    || jsonObject.getString("StatusCode").equals("S002")) {
                                // Success part
                                try {
                                    Constants.saveTokenInSharedPreference(getApplicationContext(), FirebaseInstanceId.getInstance().getToken());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (jsonObject.getString("StatusCode").equals("E001")) {
                                //Error
                                ProfileConstants.myLearnDialogWithMessage(this, getResources().getString(R.string.error_message), getResources().getString(R.string.error_label), getResources().getString(R.string.ok), new View.OnClickListener() {
                                    // OK on the E001 error dialog finishes this activity.
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                }, null, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after any status code or a failure inside the try, so the chain
                            // moves on to the notification request.
                            createAndSendNotificationCategoryAndTypeRequest();
                        }
                    }
                    break;
                }
                // Last step of startup: notification categories. When the unread count is above 0
                // the bell switches to its new-notification image and shakes once.
                case "getNotificationCategories": {
                    try {

                        ApplicationDialogManager.dismiss();
                        String responseData = intent.getExtras().getString(parcelType, "");
                        JSONObject jsonObject = new JSONObject(responseData);
                        if (jsonObject.getString("statusCode").equals("S001")) {
                            boolean hasNewNotification = false;
                            int unreadcount = getCount(jsonObject.getJSONArray("response"));
                            if (unreadcount > 0) {
                                hasNewNotification = true;
                            }
                            if (hasNewNotification) {
                                customToolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, R.drawable.ic_notification_new);
                                final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                                // A shake still pending from an earlier reply is cancelled, so at
                                // most one is waiting.
                                if (shakeTimer != null) {
                                    shakeTimer.cancel();
                                }
                                final Timer t = new Timer();
                                shakeTimer = t;
                                // After 1500 ms the timer cancels itself and passes the animation
                                // to the UI thread, since a TimerTask runs on the Timer's
                                // background thread and views may only be changed on the UI
                                // thread.
                                t.schedule(new TimerTask() {
                                    public void run() {
                                        t.cancel();
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                customToolBar.setAnimation(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, shake);
                                            }
                                        });
                                    }
                                }, 1500);
                            } else {
                                customToolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, R.drawable.ic_notification);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Outside the inner try, so the tabs are built even when the reply fails to
                    // parse or carries a status other than S001.
                    setUpViewPager();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the first element's count; an empty array gives 0. Example: [{count:3},{count:5}]
     * returns 3. A first element without count throws to the caller.
     */
    private int getCount(JSONArray jsonArray) throws Exception {
        int unreadCount = 0;
        if (jsonArray.length() > 0) {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            unreadCount = unreadCount + jsonObject.getInt("count");
        }
        return unreadCount;
    }

    /**
     * Rebuilds the tab list on each tab change to find the title at position, which also
     * recomputes selectedDashboardtabPosition. The search button shows only when the title is
     * contained in the catalog string or itself contains Catalogue.
     */
    CustomTabLayout.ClickListener onTabChanged = new CustomTabLayout.ClickListener() {
        @Override
        public void onClick(int position) {
            List<DashboardTabsEntities> list = createTabContentBasedOnPreference();

            String title = Dashboard.this.getResources().getString(list.get(position).tabName);
            if (Dashboard.this.getResources().getString(R.string.dashboard_catalog).contains(title) || title.contains("Catalogue")) {
                searchButton.setVisibility(View.VISIBLE);
            } else {
                searchButton.setVisibility(View.GONE);
            }

            /**
             * Setting knowledge booster Create Button tint
             */

            CustomToolBar.ToolBarSections uploadButtonSection = CustomToolBar.ToolBarSections.RIGHT_SECTION_2;
            // The upload button uses RIGHT_SECTION_2 unless the bell already occupies it (the same
            // condition as in initToolBar), in which case RIGHT_SECTION_1 is used.
            if (!ApplicationSettings.getInstance(Dashboard.this).applicationFeaturesObj.isDashboardEnabled && ApplicationSettings.getInstance(Dashboard.this).applicationFeaturesObj.isNotificationEnabled) {
                uploadButtonSection = CustomToolBar.ToolBarSections.RIGHT_SECTION_1;

            }
            // Only the knowledge booster tab with content creation enabled shows the upload
            // button; in every other case the section's listener is cleared and the section
            // removed.
            if (Dashboard.this.getResources().getString(R.string.dashboard_knowledge_booster).equalsIgnoreCase(title)) {
                if (ApplicationSettings.getInstance(Dashboard.this).dashboardFeaturesObj.isKnowledgeBoosterCreateContentEnabled) {
                    customToolBar.setClickListeners(uploadButtonSection, createContentClickListener);
                    customToolBar.show(uploadButtonSection);
                    Constants.getCustomColorTintAppliedDrawable(Dashboard.this, Dashboard.this.getResources().getDrawable(R.drawable.ic_v2_upload), R.color.whiteColor);
                    customToolBar.setImage(uploadButtonSection, R.drawable.ic_v2_upload);
                } else {
                    customToolBar.setClickListeners(uploadButtonSection, null);
                    customToolBar.remove(uploadButtonSection);
                }
            } else {
                customToolBar.setClickListeners(uploadButtonSection, null);
                customToolBar.remove(uploadButtonSection);
            }
        }
    };
    /**
     * Handling the click event for opening the content creation page
     */
    private View.OnClickListener createContentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Content creation opens only with a network connection; otherwise the no-network
            // message is shown.
            if (Constants.isNetworkAvailable(Dashboard.this)) {
                Intent contentCreateActivityIntent = new Intent(Dashboard.this, CustomContentCreateActivity.class);
                startActivity(contentCreateActivityIntent);
            } else {
                Constants.showNoNetworkAvailableMessage(Dashboard.this);
            }
        }
    };

    /**
     * Sends the last request of the startup chain, and only when the bell is shown (notifications
     * on, tiles dashboard off). Otherwise it ends the chain at once by dismissing the loading
     * dialog and building the tabs.
     */
    public void createAndSendNotificationCategoryAndTypeRequest() {
        if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isNotificationEnabled && !ApplicationSettings.getInstance(this).applicationFeaturesObj.isDashboardEnabled) {
            User activeUser = User.getActiveUser(this);
            JSONObject jsonObject = new JSONObject();

            try {
                String appCode = ApplicationSettings.getInstance(getApplicationContext()).applicationDetailsObj.appCode;
                jsonObject.put("appCode", appCode);
                // This request sends the LMS user id for the app code, not the plain user id used
                // in the profile request; the reply returns tagged getNotificationCategories.
                jsonObject.put("userId", activeUser.getLMSUserId(appCode));
                jsonObject.put("userType", activeUser.getUserType());
                CommonDataService commonDataService = new CommonDataService(getApplicationContext(), className, "getNotificationCategories", null);
                commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_NOTIFICATION_CATEGORY, jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ApplicationDialogManager.dismiss();
            setUpViewPager();
        }
    }

    @Override
    public void onNetworkChanged(boolean isNetworkConnected, int networkConnectionType) {
        // Hands connectivity changes to OfflineManagerConstant together with this screen's content
        // view and NETWORK_MODE.ONLINE.
        OfflineManagerConstant.navigateBetweenOfflineOnline(isNetworkConnected, this, (getWindow().getDecorView().findViewById(android.R.id.content)), networkConnectionType, OfflineManagerConstant.NETWORK_MODE.ONLINE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer drops any pending shake so it cannot run after the activity is
        // destroyed.
        if (shakeTimer != null) {
            shakeTimer.cancel();
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and the catch keeps that from escaping onDestroy; the network receiver is
        // skipped when it was never created.
        try {
            unregisterReceiver(receiver);
            if (networkChangeReceiver != null) {
                unregisterReceiver(networkChangeReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
