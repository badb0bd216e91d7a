/*
 * Shows a learner's session progress dashboard with a navigation drawer, a toolbar and theme and
 * language pickers, and fills it from a chain of server calls. Each request goes through
 * CommonDataService tagged with className and a parcel type. The replies come back as broadcasts
 * to onBroadcastReceived, which switches on that type. On each resume the chain runs a profile
 * fetch, then an optional FCM token registration, then the notification categories, then the
 * session summary, and each reply starts the next step. One loading dialog spans the chain: steps
 * show it only when it is not already showing, and reply handlers dismiss it.
 */
package com.excel.mlearn.features.jetking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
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
import com.excel.mlearn.features.course_player.view.Dashboard;
import com.excel.mlearn.features.course_player.view.LanguageAdapter;
import com.excel.mlearn.features.course_player.view.Navbar;
import com.excel.mlearn.features.course_player.view.ThemeAdapter;
import com.excel.mlearn.features.dashboard_tiles.view.CirclePercentView;
import com.excel.mlearn.features.network_manager.NetworkChangeInterface;
import com.excel.mlearn.features.network_manager.NetworkChangeReceiver;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BroadcastInterface to receive service replies through CommonBroadcastReceiver, and
 * NetworkChangeInterface so the connectivity receiver can switch between the online and offline
 * screens.
 */
public class JetkingDashboardActivity extends BaseAppCompactActivity implements BroadcastInterface, NetworkChangeInterface {

    /**
     * Serves both as the parcel type passed to CommonDataService for the summary request and as
     * the matching switch case in onBroadcastReceived, so the two uses must stay equal.
     */
    public static final String DASHBOARD_SUMMARY = "geDashboardSummary";

    //Toolbar
    private Toolbar toolbar;
    private CustomToolBar toolBar;

    //Navbar
    private Navbar navbar;
    private DrawerLayout drawerLayout;

    //TextView

    private TextView centerPercentageTextView, percentageTextView, completeTextView, sessionCountTextView, completedCountTextView, inProgressCountTextView, yetToStartCountTextView;
    private TextView completedTextView, inProgressTextView, yetToStartText;

    private TextView overallPerformanceTextView, sessionTextView, viewAllTextView;

    private ImageView completedIcon, inProgressIcon, yetToStartIcon;

    private ConstraintLayout nodataConstraintLayout;
    private TextView nodataTextView;

    /**
     * Built in onCreate from the class name plus the bundle id. It is the action the receiver
     * listens on, and the tag passed with every request and to registerFCM, so replies are
     * addressed to this activity's receiver. It stays empty until onCreate runs.
     */
    private String className = "";

    //View
    private CirclePercentView circularPercentageView;

    //Layout
    private ConstraintLayout bottomlayout;

    /**
     * Forwards broadcasts sent to className on to onBroadcastReceived; it is registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;

    private CoordinatorLayout mainCoordinatorLayout;

    //Network change receiver
    private NetworkChangeReceiver networkChangeReceiver;

    //Dimensions
    private DisplayMetrics displayMetrics;
    private final static int LOW_DPI_STATUS_BAR_HEIGHT = 25;
    private final static int MEDIUM_DPI_STATUS_BAR_HEIGHT = 35;
    private final static int HIGH_DPI_STATUS_BAR_HEIGHT = 45;
    private final static int XX_HIGH_DPI_STATUS_BAR_HEIGHT = 72;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that views inflated from
        // the layout resolve its attributes, such as the primary_color later used for the bottom
        // layout.
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout and its strings are inflated in the chosen
        // language; onResume applies it again.
        Constants.applyLanguage(this);
        setContentView(R.layout.v2_jetking_dashboard);

        navbar = new Navbar(this);
        // The listeners cover closing the drawer, tapping the user area (a profile refetch), the
        // theme picker and the language picker, with the last slot left null; initUIElements later
        // hands the navbar its NavigationView.
        navbar.setListeners(drawerCloseClickListener, userClick, themesListner, languageClickListener, null);

        className = getClass().getName() + Constants.getBundelId(this);
        receiver = new CommonBroadcastReceiver(this);
        // The reply receiver is registered here, before onResume sends the first request, so the
        // profile reply has somewhere to arrive.
        Constants.registerAppReceiver(this, receiver, new IntentFilter(className));

        //Check if offline is enabled or not
        if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isOfflineEnabled) {
            // Created only when offline mode is enabled; otherwise the field stays null up to
            // onDestroy.
            networkChangeReceiver = new NetworkChangeReceiver(this);
            // The filter matches both a bundle-prefixed custom action and the system
            // CONNECTIVITY_ACTION, so connectivity changes reported either way reach the
            // NetworkChangeReceiver.
            IntentFilter networkIntent = new IntentFilter(Constants.getBundelId(this) + "android.net.conn.CONNECTIVITY_CHANGE");
            networkIntent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            Constants.registerAppReceiver(this, networkChangeReceiver, networkIntent);
        }

        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // displayMetrics has to be filled here, before setDisplayParams reads its pixel and dpi
        // fields.
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        setDisplayParams();

        // On Lollipop and later, the layout's statusBar placeholder is resized to the system
        // status bar height; on older versions it keeps the height set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            ConstraintLayout statusBar = findViewById(R.id.statusBar);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) statusBar.getLayoutParams();

            params.height = getStatusBarHeight();
            statusBar.setLayoutParams(params);

        }
        initUIElements();

    }

    /**
     * UI elements initialisation
     */

    private void initUIElements() {

        // Looks up each view once and keeps it in a field. Labels come from string resources, so
        // they follow the language applied in onCreate. The session count is cleared, and the
        // other counts keep their layout text until the DASHBOARD_SUMMARY reply fills them.
        overallPerformanceTextView = findViewById(R.id.jetking_dashboard_overall_performance_text);
        overallPerformanceTextView.setText(getResources().getString(R.string.overall_performance_text));

        centerPercentageTextView = findViewById(R.id.jetking_dashboard_circle_graph_center_text);
        percentageTextView = findViewById(R.id.jetking_dashboard_circle_graph_percentage_text);
        percentageTextView.setText(getResources().getString(R.string.percent));

        completeTextView = findViewById(R.id.jetking_dashboard_circle_graph_center_complete_text);
        completeTextView.setText(getResources().getString(R.string.complete_text));

        sessionCountTextView = findViewById(R.id.jetking_dashboard_session_count_text_view);
        sessionCountTextView.setText("");

        sessionTextView = findViewById(R.id.jetking_dashboard_session_text_view);
        sessionTextView.setText(getResources().getString(R.string.sessions_text));

        viewAllTextView = findViewById(R.id.dashboard_jetking_view_all_text);
        viewAllTextView.setText(getResources().getString(R.string.view_text));
        viewAllTextView.setOnClickListener(viewAllClickListener);

        completedCountTextView = findViewById(R.id.jetking_dashboard_completed_count_text_view);
        completedTextView = findViewById(R.id.jetking_dashboard_completed_text_view);
        completedTextView.setText(R.string.lowercase_completed_text);

        inProgressCountTextView = findViewById(R.id.jetking_dashboard_in_progress_count_text_view);
        inProgressTextView = findViewById(R.id.jetking_dashboard_in_progress_text_view);
        inProgressTextView.setText(getResources().getString(R.string.lowercase_in_progress_text));

        yetToStartCountTextView = findViewById(R.id.jetking_dashboard_yet_to_start_count_text_view);
        yetToStartText = findViewById(R.id.jetking_dashboard_yet_to_start_text_view);
        yetToStartText.setText(getResources().getString(R.string.lowercase_yet_to_start));


        bottomlayout = findViewById(R.id.bottom_layout);
        // The bottom strip follows the current theme's primary_color, unlike the circle graph
        // below, which uses fixed color resources.
        bottomlayout.setBackgroundColor((Drawables.getThemeColor(this, R.attr.primary_color)));

        circularPercentageView = findViewById(R.id.jetking_dashboard_circle_graph);
        circularPercentageView.setColor(getResources().getColor(R.color.jetking_purple), getResources().getColor(R.color.white), true);

        circularPercentageView.setJetKingColor(getResources().getColor(R.color.jetking_orange),
                getResources().getColor(R.color.lightBlueLayoutBackgroundColor), true,R.color.jetking_purple);

        drawerLayout = findViewById(R.id.drawer_layout);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // initToolBar reads the toolbar field, so it has to run after the lookup above.
        initToolBar();

        //Navigation drawer
        NavigationView navigationView  = findViewById(R.id.navigation_view);
        // Hands the drawer's NavigationView to the navbar, whose listeners were set in onCreate.
        navbar.initUIElements(navigationView);

        mainCoordinatorLayout = findViewById(R.id.coordinatorLayout);

        nodataConstraintLayout = findViewById(R.id.nodataConstraintLayout);
        // The no-data panel starts hidden so the dashboard content shows first.
        nodataConstraintLayout.setVisibility(View.GONE);

        nodataTextView = findViewById(R.id.nodataTextView);

    }

    private void setDisplayParams(){
        // By using display metrics to collect each device properties
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        float x = displayMetrics.xdpi;
        float y = displayMetrics.ydpi;

        float wi = width / x;
        float hi = height / y;

        // Diagonal size in inches from pixels divided by dpi on each axis. For example, 1080x1920
        // at 480 dpi gives 2.25 by 4.0 inches, which is about 4.59 inches.
        double sizeInches = Math.sqrt(wi * wi + hi * hi);

    }

    // By using identifier to collect status bar height if it's available
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimen by name. When no such resource exists,
        // the method returns 0 and the statusBar placeholder in onCreate gets zero height.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /*
     * Theme selection dialog
     * */
    private void showThemePopup() {
        // Builds a dialog from theme_main_layout that lists Constants.getThemesList() through
        // ThemeAdapter. The language picker reuses the same layout and ids, with only the header
        // text and adapter changed.
        final AlertDialog.Builder themeBuilder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.theme_main_layout, null);

        final ListView themeList = (ListView) layout.findViewById(R.id.themeList);
        ArrayList<ExcelTheme> themesList = Constants.getThemesList();

        ThemeAdapter adapter = new ThemeAdapter(this, R.layout.theme_item, themesList);
        themeList.setAdapter(adapter);

        final ImageButton themeCloseButton = (ImageButton) layout.findViewById(R.id.themesClose);
        themeCloseButton.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));

        TextView header = layout.findViewById(R.id.themeHeaderText);
        header.setText(getResources().getString(R.string.theme_colors));

        ImageView themeImageView = layout.findViewById(R.id.themeHeaderImage);
        Drawable drawable = Drawables.getSecondaryTintAppliedDrawable(this, getResources().getDrawable(R.drawable.ic_theme));
        themeImageView.setImageDrawable(drawable);

        themeBuilder.setView(layout);
        themeBuilder.setCancelable(true);

        final AlertDialog dialog = themeBuilder.create();
        // The grow animation is put on the window attributes before show() so that it applies to
        // the dialog's opening.
        dialog.getWindow().getAttributes().windowAnimations = R.style.CustomAnimations_grow;
        dialog.show();

        //Set close button listener
        themeCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // A tap reloads the adapter from Constants.getThemesList() so the list reflects the
        // current theme state. It then closes both the dialog and the navigation drawer.
        themeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ThemeAdapter myAdapter = (ThemeAdapter) themeList.getAdapter();
                ExcelTheme selectedTheme = myAdapter.getThemesList().get(position);

                ArrayList<ExcelTheme> themesList = Constants.getThemesList();
                myAdapter.setThemesList(themesList);
                myAdapter.notifyDataSetChanged();

                dialog.cancel();
                drawerLayout.closeDrawers();

            }
        });
    }
    /*
     * Language selection dialog
     * */
    private void showLanguagePopUp() {

        final AlertDialog.Builder languageBuilder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.theme_main_layout, null);

        final ListView languageListView = (ListView) layout.findViewById(R.id.themeList);

        // The stored language key is read under the preference name "DefalutLanguage"; an empty
        // stored value is treated as English, "En".
        String language = AppPreferences.getInstance().getStringSharedPreferenceValue(this, "DefalutLanguage");
        if (language != null) {
            if (language.length() == 0) {
                language = "En";
            }
        }

        //Add languages
        ArrayList<Language> languages = new ArrayList<>();
        // Two languages are offered, and each item's selected flag marks whether its key equals
        // the stored one. For example, a stored "vi" gives English false and Vietnamese true, and
        // a key matching neither leaves both unselected.
        Language language1 = new Language();
        language1.languageName = "English";
        language1.key = "En";
        if (language.equals("En")) {
            language1.selected = true;
        } else {
            language1.selected = false;
        }
        languages.add(language1);

        Language language2 = new Language();
        language2.languageName = "Vietnamese";
        language2.key = "vi";
        if (language.equals("vi")) {
            language2.selected = true;
        } else {
            language2.selected = false;
        }
        languages.add(language2);

        LanguageAdapter adapter = new LanguageAdapter(this, R.layout.language_item, languages);
        languageListView.setAdapter(adapter);

        final ImageButton themeCloseButton = (ImageButton) layout.findViewById(R.id.themesClose);
        themeCloseButton.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));

        TextView header = layout.findViewById(R.id.themeHeaderText);
        header.setText(getResources().getString(R.string.cp_language));

        ImageView themeImageView = layout.findViewById(R.id.themeHeaderImage);
        Drawable drawable = Drawables.getSecondaryTintAppliedDrawable(this, getResources().getDrawable(R.drawable.ic_theme));
        themeImageView.setImageDrawable(drawable);

        languageBuilder.setView(layout);
        languageBuilder.setCancelable(true);

        final AlertDialog dialog = languageBuilder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.CustomAnimations_grow;
        dialog.show();

        //Set close button listener
        themeCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                LanguageAdapter myAdapter = (LanguageAdapter) languageListView.getAdapter();

                ArrayList<Language> updatedLanguageList = myAdapter.getLanguageList();

                // Marks only the tapped item as selected and clears the rest. For example, with
                // English selected, tapping position 1 sets English false and Vietnamese true, and
                // stores "vi".
                for (int index = 0; index < updatedLanguageList.size(); index++) {
                    if (index == position) {

                        // Tapping the language already in use returns at once: the dialog stays
                        // open, nothing is saved and the activity is not restarted.
                        if (updatedLanguageList.get(index).selected) {
                            return;
                        } else {
                            updatedLanguageList.get(index).selected = true;
                            // Only a changed choice is written to preferences, under the same key
                            // that is read when the dialog opens.
                            AppPreferences.getInstance().setSharedPreferenceValue(JetkingDashboardActivity.this, "DefalutLanguage", updatedLanguageList.get(index).key);
                        }

                    } else {
                        updatedLanguageList.get(index).selected = false;
                    }
                }

                myAdapter.setLanguageList(updatedLanguageList);
                myAdapter.notifyDataSetChanged();

                dialog.cancel();
                drawerLayout.closeDrawers();

                // Starting SplashActivity and finishing this activity rebuilds the app's screens,
                // so the newly stored language takes effect from the start.
                Intent intent = new Intent(JetkingDashboardActivity.this, SplashActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Init toolBar
     */

    private void initToolBar() {

        // Wraps the toolbar with the custom_toolbar layout. Left section 2 and right section 1 are
        // removed, which leaves the menu button, the title and, depending on settings, right
        // section 2.
        toolBar = new CustomToolBar(this, toolbar, R.layout.custom_toolbar);
        toolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);

        toolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_menu);
        // The menu icon opens the navigation drawer from the left edge.
        toolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, leftSection1_clickListener);
        toolBar.show(CustomToolBar.ToolBarSections.TITLE);
        toolBar.setHeaderText(getResources().getString(R.string.dashboardTile_toolbar_text));

        // RIGHT_SECTION_2 holds the notification bell (its image follows the notification count)
        // and is kept only while notifications are enabled.
        if (!ApplicationSettings.getInstance(this).applicationFeaturesObj.isNotificationEnabled) {
            toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplied on every resume so that coming back from another screen keeps the chosen
        // language.
        Constants.applyLanguage(this);

        // The profile fetch starts the whole request chain; with no network, nothing is requested
        // and no message is shown from here.
        if (Constants.isNetworkAvailable(getApplicationContext())) {
            fetchUserDetailsFromServer(true);
        }

    }

    /**
     * Fetch User Detail Data From Server
     */

    private void fetchUserDetailsFromServer(boolean isReloadTileRequired) {
        // isReloadTileRequired travels in the callback data and comes back with the reply, where
        // it is passed to navbar.setUSERObj.
        try {
            if (Constants.isNetworkAvailable(this)) {
                // The dialog opened here stays up through the following steps of the chain until a
                // reply handler dismisses it.
                ApplicationDialogManager.show(this, "Loading..");
                User user = User.getActiveUser(getApplicationContext());
                JSONObject fetchUserDetailsReqObj = new JSONObject();

                fetchUserDetailsReqObj.put("appCode", ApplicationSettings.getInstance(getApplicationContext()).applicationDetailsObj.appCode);
                fetchUserDetailsReqObj.put("userID", user.getUserId());

                JSONObject callBackData = new JSONObject();

                callBackData.put("isReloadTileRequired", isReloadTileRequired);
                // The reply returns to onBroadcastReceived under the parcel type "getProfileData".
                new CommonDataService(this, className, "getProfileData", callBackData).volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_GET_USER_DETAILS, fetchUserDetailsReqObj);
            } else {
                Constants.showNoNetworkAvailableMessage(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the appCode and the active user's LMS user id for that appCode to
     * SERVICE_SESSION_DETAILS; the reply arrives as the DASHBOARD_SUMMARY case.
     */
    public void createAndSendDashboardSummaryRequest() {

        JSONObject finalPostPayload = new JSONObject();

        try {
            String appCode = ApplicationSettings.getInstance(getApplicationContext()).applicationDetailsObj.appCode;
            finalPostPayload.put("appCode", appCode);
            finalPostPayload.put("userId", User.getActiveUser(getApplicationContext()).getLMSUserId(appCode));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The payload is also wrapped as a string under "jsonRequest" and passed as the
        // callback-data argument, while finalPostPayload itself is sent as the request body.
        JSONObject postServiceparameter = new JSONObject();
        try {
            postServiceparameter.put("jsonRequest", finalPostPayload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Constants.isNetworkAvailable(getApplicationContext())) {
            // Earlier steps may already have a dialog up; it is shown only when none is showing,
            // so one dialog covers the chain.
            if (!ApplicationDialogManager.isShowing())
                ApplicationDialogManager.show(this, "Loading..");

            new CommonDataService(getApplicationContext(), className, DASHBOARD_SUMMARY, postServiceparameter).volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_SESSION_DETAILS, finalPostPayload);
        } else {
            // With no network, the dialog left by earlier steps is dismissed before the no-network
            // message appears.
            ApplicationDialogManager.dismiss();
            Constants.showNoNetworkAvailableMessage(getApplicationContext());
        }
    }

    OnClickListener leftSection1_clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    };

    OnClickListener drawerCloseClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            drawerLayout.closeDrawers();
        }
    };


    private OnClickListener themesListner = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showThemePopup();
        }
    };

    private OnClickListener languageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showLanguagePopUp();
        }
    };

    private OnClickListener userClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the user area refetches the profile with isReloadTileRequired set to false,
            // so the reply goes through the same chain.
            fetchUserDetailsFromServer(false);
        }
    };

    private OnClickListener viewAllClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // The full dashboard needs the network, so without it only the no-network message is
            // shown.
            if (!Constants.isNetworkAvailable(JetkingDashboardActivity.this)) {
                Constants.showNoNetworkAvailableMessage(JetkingDashboardActivity.this);
                return;
            }

            Intent dashboardIntent = new Intent(getApplicationContext(), Dashboard.class);
            // Opens Dashboard with its MY_ACTVITY tab preselected.
            dashboardIntent.putExtra(Constants.SELECTED_DASHBOARD_TAB, Constants.DASHBOARD_TABS_SELECTION.MY_ACTVITY);
            startActivity(dashboardIntent);

        }
    };


    /*
     * update UI
     **/

    private void bindDataToUI() {

        completedCountTextView.setText("11");
        sessionCountTextView.setText("12");
        yetToStartCountTextView.setText("13");
        circularPercentageView.setPercent(95.0);

    }

    @Override
    public void onBroadcastReceived(Intent intent) {

        // parcelType names the request that produced the broadcast, and it is also the extra key
        // that holds that request's response string; a missing value reads as empty.
        String parcelType = intent.getExtras().getString("parcelType", "");
        String parcelValue = intent.getExtras().getString(parcelType, "");

        try {
            // An exception escaping any case, such as from unparseable JSON, is caught at the end
            // and only printed.
            switch (parcelType) {
                case "getProfileData": {

                    // "serviceError" is the value delivered in place of a response when the
                    // request failed.
                    if (parcelValue.equals("serviceError")) {
                        Constants.myLearnSnackBar(getCurrentFocus(), getResources().getString(R.string.failed_to_fetch_data));
                        ApplicationDialogManager.dismiss();
                    } else {

                        String parcelProfileOBJ = intent.getExtras().getString(parcelType, "");
                        JSONObject responseObj = new JSONObject(parcelProfileOBJ);

                        // callBackData carries back the flag that fetchUserDetailsFromServer sent
                        // with the request.
                        String callBackDataString = intent.getExtras().getString("callBackData", "");
                        JSONObject callBackData = new JSONObject(callBackDataString);

                        if (responseObj.getString("statusCode").equals("S001")) {
                            JSONObject userDetailsObj = new JSONObject(responseObj.getString("userDetails"));

                            // Passes the parsed user details and the reload flag to the navbar; a
                            // false result from setUSERObj closes the drawer.
                            if (!navbar.setUSERObj(userDetailsObj, callBackData.getBoolean("isReloadTileRequired"))) {
                                drawerLayout.closeDrawers();
                            }
                            navbar.updateUserDetailsInNavBar();

                            //Register FCM service if FCM feature is enabled and FCM token is not saved in
                            // shared preference
                            if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isPushNotificationEnabled && Constants.checkIsFCMTokenRegisterRequired(getApplicationContext())) {

                                // A please-wait dialog is shown only if none is up. The chain then
                                // continues in the SendFCMTokenToAppServer case, using the same
                                // className tag.
                                if (!ApplicationDialogManager.isShowing())
                                    ApplicationDialogManager.show(this, getResources().getString(R.string.pleaseWait));

                                Constants.registerFCM(getApplicationContext(), className);
                            } else {
                                // When no FCM registration is needed, the chain goes straight on
                                // to the notification categories.
                                createAndSendNotificationCategoryAndTypeRequest();
                            }

                        } else {
                            ApplicationDialogManager.dismiss();
                            // A status other than S001 ends the chain here: the dialog is
                            // dismissed and an error dialog is shown, so no summary is requested.
                            ProfileConstants.myLearnDialogWithMessage(this, getResources().getString(R.string.error_fetching_profile_data), getResources().getString(R.string.server_error_header), getResources().getString(R.string.ok), null, null, null);
                        }
                    }
                    break;
                }
                case "SendFCMTokenToAppServer": {

                    // A failed token request does not stop the chain; it moves on to the
                    // notification categories.
                    if (parcelValue.equals("serviceError")) {
                        createAndSendNotificationCategoryAndTypeRequest();

                    } else {
                        JSONObject responseObj = new JSONObject(parcelValue);
                        // The finally block starts the next step even if reading "StatusCode" or
                        // saving the token throws.
                        try {
                            // This reply's status key is "StatusCode", capitalised, and both S001
                            // and S002 lead to saving the current Firebase token.
                            if (responseObj.getString("StatusCode").equals("S001") || responseObj.getString("StatusCode").equals("S002")) {

                                try {
                                    //Save FCM token in shared preference
                                    Constants.saveTokenInSharedPreference(getApplicationContext(), FirebaseInstanceId.getInstance().getToken());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {

                            //Fetch Notification Categories
                            createAndSendNotificationCategoryAndTypeRequest();
                        }
                    }


                    break;
                }

                case DASHBOARD_SUMMARY: {

                    try {
                        String parcelOBJ = intent.getExtras().getString(parcelType, "");
                        JSONObject responseObj = new JSONObject(parcelOBJ);

                        if (responseObj.getString("statusCode").equals("S001")) {
                            // On success the dialog is dismissed before the views are filled.
                            ApplicationDialogManager.dismiss();
                            JSONObject sessionJSONObj = responseObj.getJSONObject("sessionDetails");
                            // The counts are read as strings and shown as received; the completed
                            // count comes from the key "compeleted", read as it stands.
                            Double overallPercentage=sessionJSONObj.getDouble("overallPercentage");
                            String sessionsTotal = sessionJSONObj.getString("sessionsTotal");
                            String completed=sessionJSONObj.getString("compeleted");
                            String yetToStart=sessionJSONObj.getString("yetToStart");
                            String inProgress=sessionJSONObj.getString("inProgress");

                            circularPercentageView.setPercent(overallPercentage);
                            // The centre label shows the percentage cut to an int, so 87.6 becomes
                            // "87", while the circle gets the full double.
                            centerPercentageTextView.setText(""+ overallPercentage.intValue());
                            inProgressCountTextView.setText(inProgress);
                            completedCountTextView.setText(completed);
                            sessionCountTextView.setText(sessionsTotal);
                            yetToStartCountTextView.setText(yetToStart);
                        } else {
                            ProfileConstants.myLearnDialogWithMessage(this, getResources().getString(R.string.failed_to_fetch_data), "Server error", "OK", null, null, null);

                        }
                    } catch (Exception exp) {
                        ProfileConstants.myLearnDialogWithMessage(this, getResources().getString(R.string.failed_to_fetch_data), getResources().getString(R.string.server_error_header), getResources().getString(R.string.ok), null, null, null);
                        exp.printStackTrace();
                    }
                    // Dismissed again after either branch or an exception, so the dialog is closed
                    // whichever path this case took.
                    ApplicationDialogManager.dismiss();

                    break;
                }

                case "getNotificationCategories": {

                    try {
                        String parcelOBJ = intent.getExtras().getString(parcelType, "");
                        JSONObject responseObj = new JSONObject(parcelOBJ);

                        // Dismissed before the status is checked; loadDashboardData shows it again
                        // for the summary request.
                        ApplicationDialogManager.dismiss();

                        if (responseObj.getString("statusCode").equals("S001")) {
                            JSONArray jsonArray = responseObj.getJSONArray("response");

                            int targetCategoryCount = getCount(jsonArray);

                            // A count above zero switches right section 2 to the new-notification
                            // image; zero or a missing first entry keeps the plain one.
                            if (targetCategoryCount > 0) {// Notification present
                                toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, R.drawable.ic_notification_new);
                            } else {
                                toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, R.drawable.ic_notification);
                            }
                        }

                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }

                    // Runs after the try whatever happened, so a failed or unparseable category
                    // reply still loads the summary.
                    loadDashboardData();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the count of the first category only; an empty array yields 0. For example,
     * [{count:3},{count:5}] gives 3. getInt throws if the first entry lacks "count", and the
     * caller catches that.
     */
    private int getCount(JSONArray categories) throws Exception {

        int targetCategoryCount = 0;

        if (categories.length() > 0) {
            JSONObject jsonObject = categories.getJSONObject(0);
            targetCategoryCount += jsonObject.getInt("count");
        }

        return targetCategoryCount;
    }

    /**
     * With notifications enabled, posts the appCode, LMS user id and user type to
     * SERVICE_NOTIFICATION_CATEGORY and sends no callback data; the getNotificationCategories
     * reply then loads the summary. With notifications disabled, it loads the summary at once.
     */
    public void createAndSendNotificationCategoryAndTypeRequest() {

        if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isNotificationEnabled) {
            User user = User.getActiveUser(this);
            JSONObject notificationCategoryAndTypePayload = new JSONObject();
            try {
                String appCode = ApplicationSettings.getInstance(getApplicationContext()).applicationDetailsObj.appCode;
                notificationCategoryAndTypePayload.put("appCode", appCode);
                notificationCategoryAndTypePayload.put("userId", user.getLMSUserId(appCode));
                notificationCategoryAndTypePayload.put("userType", user.getUserType());

                if (!ApplicationDialogManager.isShowing())
                    ApplicationDialogManager.show(this, "Loading..");

                new CommonDataService(getApplicationContext(), className, "getNotificationCategories", null).volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_NOTIFICATION_CATEGORY, notificationCategoryAndTypePayload);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            loadDashboardData();
        }
    }

    /**
     * The last step of the chain, reached both from the notification reply and directly when
     * notifications are disabled.
     */
    private void loadDashboardData() {
        createAndSendDashboardSummaryRequest();
    }

    @Override
    public void onNetworkChanged(boolean isOnline, int type) {

        // Hands the online state, the connection type and the activity's content view to
        // OfflineManagerConstant, with ONLINE as the network mode argument.
        OfflineManagerConstant.navigateBetweenOfflineOnline(isOnline, this, getWindow().getDecorView().findViewById(android.R.id.content), type, OfflineManagerConstant.NETWORK_MODE.ONLINE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // The network receiver exists only when offline mode is enabled; any exception from
            // either call is caught and printed so teardown carries on.
            unregisterReceiver(receiver);
            unregisterReceiver(networkChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
