/*
 * Shows the user's notifications as one tab per category, fetched from a web service, and handles
 * the case where the screen was opened by tapping a push notification. onCreate registers a
 * broadcast receiver keyed by className, and createAndSendNotificationCategoryAndTypeRequest posts
 * the request tagged with that name. The reply comes back through onBroadcastReceived, then
 * parseNotificationTypes, then setTabLayout, which rebuilds the tabs and a new
 * NotificationCategoriesPagerFragment adapter. On swipe refresh the fragments call back with their
 * current categories, so the rebuilt tabs keep each type's selection and the tab that was
 * selected.
 */
package com.excel.mlearn.features.notifications;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view.Dashboard;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.excel.mlearn.features.jetking.JetkingDashboardActivity;
import com.excel.mlearn.features.notifications.entities.NotificationConstants;
import com.excel.mlearn.features.notifications.entities.NotificationSwipeListener;
import com.excel.mlearn.features.notifications.view_models.Notification;
import com.excel.mlearn.features.notifications.view_models.NotificationCategories;
import com.excel.mlearn.features.notifications.view_models.NotificationTypes;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.features.utilities.ZoomOutPageTransformer;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends AppCompatActivity implements BroadcastInterface, NotificationSwipeListener {

    private Toolbar toolbar;
    private ConstraintLayout noDataView;
    private TextView noDataTextView;
    /**
     * Broadcast action that ties replies to this screen: the class name plus the bundle id, used
     * both as the receiver's filter and as the target passed to CommonDataService.
     */
    private String className;
    private BroadcastReceiver receiver;
    private ImageView preLoaderImageView;
    private View view;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ConstraintLayout notificationContainer;
    /**
     * Stays null until the first successful load, so parseNotificationTypes uses it to tell a
     * refresh from a first load.
     */
    private NotificationCategoriesPagerFragment adapter;
    /**
     * Set only by onSwipeRefresh: the categories as the fragments held them just before the
     * refresh, used to copy type selections onto the new response.
     */
    private ArrayList<NotificationCategories> previousNotificationCategoriesList;
    private CustomToolBar customToolBar;
    private int minWidth = 80; //width of the Tab dp
    /**
     * Screen width in dp, for example 1080 px at density 3 gives 360 dp; setTabLayout divides it
     * by minWidth to choose fixed or scrollable tabs.
     */
    private float dpWidth;
    /**
     * -1 means no tab to restore; it is set only when a refresh replaces an existing adapter that
     * has tabs.
     */
    private int selectedTabPosition = -1;

    /**
     * Read from the launch intent; it changes back navigation and decides whether onCreate first
     * tries the notification's own action.
     */
    private boolean isFromPushNotification = false;

    /**
     * Request code for a screen launched straight from the push payload; its result triggers a
     * full reload instead of going to a tab.
     */
    private final int REQUEST_CODE_PUSH_NOT_ACTIVITY_LAUNCH = 9658;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // and the theme attributes read later use it.
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Constants.initCrashlytics(this);
        setContentView(R.layout.activity_notifications);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initToolBar();

        // Adding the bundle id makes the action specific to this app, so another app's broadcast
        // of the same class name does not match.
        className = this.getClass().getName() + Constants.getBundelId(this);
        receiver = new CommonBroadcastReceiver(this);
        Constants.registerAppReceiver(this, receiver, new IntentFilter(className));
        // Views must be found before either branch below, because loadNotification and the push
        // path both change their visibility.
        initUIElements();

        // For Push Notification
        isFromPushNotification = getIntent().getBooleanExtra("IsFromPushNotification", false);

        // Push launch: the short keys in the notificationData JSON (lt, sd, ed, pid, asstId,
        // scUId, scDId) are mapped onto a Notification and its launch parameters, each missing key
        // becoming an empty string.
        if(isFromPushNotification){
            Notification notification = new Notification();
            try{
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("notificationData"));
                notification.notificationLaunchType = NotificationConstants.getNotificationLaunchType(jsonObject.optString("lt"));
                notification.notificationStartDate = jsonObject.optString("sd");
                notification.notificationEndDate = jsonObject.optString("ed");

                JSONObject launchParamsJSonObject = new JSONObject();
                launchParamsJSonObject.put("productId", jsonObject.optString("pid", ""));
                launchParamsJSonObject.put("assessmentId", jsonObject.optString("asstId", ""));
                launchParamsJSonObject.put("scheduleUserId", jsonObject.optString("scUId", ""));
                launchParamsJSonObject.put("scheduleDetailId", jsonObject.optString("scDId", ""));
                launchParamsJSonObject.put("scheduleDetailId", jsonObject.optString("scDId", ""));

                // notificationAction returns false when it did not open a screen for this
                // notification; only then is the list loaded here, otherwise the reload waits for
                // onActivityResult.
                if(!NotificationConstants.notificationAction(NotificationConstants.setNotificationLaunchParameters(launchParamsJSonObject, notification), this, REQUEST_CODE_PUSH_NOT_ACTIVITY_LAUNCH  )){
                    // If the notification action was not handled, load data from the service
                    loadNotification();
                }
            }catch (Exception exc){
                // Any failure, such as a missing or malformed notificationData string, is only
                // printed, so no request is sent and the list stays unloaded.
                exc.printStackTrace();
            }
        }else{
            // If normal flow loading data from the service
            loadNotification();
        }
    }

    /**
     * Offline, the preloader is not started and the no-data view shows a tap-to-reload message
     * instead of sending a request.
     */
    private void loadNotification() {
        if (Constants.isNetworkAvailable(this)) {
            preLoaderImageView.setVisibility(View.VISIBLE);
            notificationContainer.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            CoursePlayerConstants.startGifImage(preLoaderImageView, this);
            createAndSendNotificationCategoryAndTypeRequest();
        } else {
            notificationContainer.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            noDataTextView.setText(getString(R.string.no_network_tap_to_reload));
        }
    }

    @Override
    public void onBackPressed() {
        // Opened from a push, back opens a dashboard: JetkingDashboardActivity for the app code
        // VOCATIONAL-JETKING when dashboards are enabled, DashboardTiles for other apps with
        // dashboards, and otherwise Dashboard opened on its MY_ACTVITY tab.
        if(this.isFromPushNotification){
            if(ApplicationSettings.getInstance(getApplicationContext()).applicationFeaturesObj.isDashboardEnabled){
                if(ApplicationSettings.getInstance(getApplicationContext()).applicationDetailsObj.appCode.equals("VOCATIONAL-JETKING")){
                    startActivity(new Intent(getApplicationContext(), JetkingDashboardActivity.class));
                }else{
                    startActivity(new Intent(getApplicationContext(), DashboardTiles.class));
                }
            }else {
                Intent dashboardIntent = new Intent(getApplicationContext(), Dashboard.class);
                dashboardIntent.putExtra(Constants.SELECTED_DASHBOARD_TAB, Constants.DASHBOARD_TABS_SELECTION.MY_ACTVITY);
                startActivity(dashboardIntent);
            }
            // Finishing after starting the dashboard means the notifications screen is not left
            // behind the dashboard.
            finish();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_PUSH_NOT_ACTIVITY_LAUNCH:
                // Coming back from the screen opened for the push notification, the whole category
                // list is fetched again.
                loadNotification();
                break;
            default:
                // A tab starts the screen for a tapped notification from this activity, so its
                // result arrives here: hand it to the tab on screen, which reloads its list.
                for (android.support.v4.app.Fragment fragment : getSupportFragmentManager().getFragments())
                    if (fragment.getUserVisibleHint())
                        fragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initUIElements() {
        notificationContainer = findViewById(R.id.CatgoriesEnabledEnrolledNotificationContainer);
        preLoaderImageView = findViewById(R.id.preLoaderImageView);
        noDataView = findViewById(R.id.noDataView);

        noDataTextView = (TextView) noDataView.findViewById(R.id.nodata_text_view);
        noDataTextView.setText(getResources().getString(R.string.noNotificationAvailable));

        tabLayout = findViewById(R.id.notificationTabLayout);
        // The listener is added before any tabs exist and removeAllTabs clears any leftovers, so
        // every tab added later in setTabLayout is covered by it.
        tabLayout.addOnTabSelectedListener(tabSelectionListener);
        tabLayout.removeAllTabs();

        DisplayMetrics metrics= getResources().getDisplayMetrics();
        // Pixels divided by density gives dp, the same unit as minWidth.
        dpWidth = metrics.widthPixels / metrics.density;
        tabLayout.setMinimumWidth(minWidth);
        viewPager = findViewById(R.id.notification_tab_container_view_pager);
        applyTheme();
    }

    /**
     * At its only call, at the end of initUIElements, the tab layout has just been cleared, so the
     * loop finds no tabs and only the indicator colour is applied; tabs added later get their
     * colours in setTabLayout.
     */
    private void applyTheme() {

        tabLayout.setSelectedTabIndicatorColor(Drawables.getThemeColor(this, R.attr.secondary_color));
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = tabLayout.getTabAt(i).getCustomView();
            TextView notificationCategoryName = (TextView) tabView.findViewById(R.id.notificationCategoryName);
            notificationCategoryName.setBackgroundColor(Drawables.getThemeColor(this, R.attr.primary_color));
        }
    }

    private TabLayout.OnTabSelectedListener tabSelectionListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The drawer of the fragment at the newly selected position is closed before the pager
            // moves to it.
            if(viewPager != null && viewPager.getAdapter() != null){
                NotificationCategoriesPagerFragment adapter = (NotificationCategoriesPagerFragment)viewPager.getAdapter();
                NotificationFragment notificationFragment = adapter.getNotificationFragmentAt(tab.getPosition());
                if(notificationFragment != null){
                    notificationFragment.closeNavbarDrawer();
                }
            }

            // Selecting a tab moves the pager, and the page listener added in setTabLayout moves
            // the tabs when the user swipes, so the two stay in step both ways.
            viewPager.setCurrentItem(tab.getPosition());
            tabLayout.setScrollPosition(tab.getPosition(), 0f, true);

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Leaving a tab also closes its fragment's drawer, so returning to it does not show
            // the drawer still open.
            if (viewPager != null && viewPager.getAdapter() != null) {
                NotificationCategoriesPagerFragment adapter = (NotificationCategoriesPagerFragment) viewPager.getAdapter();
                NotificationFragment notificationFragment = adapter.getNotificationFragmentAt(tab.getPosition());
                if (notificationFragment != null) {
                    notificationFragment.closeNavbarDrawer();
                }
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
        }
    };

    /**
     * Only the back icon on the left and the title are kept; the other toolbar sections are
     * removed.
     */
    private void initToolBar() {
        customToolBar = new CustomToolBar(this, toolbar, R.layout.custom_toolbar);
        customToolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);
        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        customToolBar.show(CustomToolBar.ToolBarSections.TITLE);
        customToolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_back);
        customToolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, leftSection1_clickListener);
        customToolBar.setHeaderText(getResources().getString(R.string.notification_toolbar_text));
    }

    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    public void createAndSendNotificationCategoryAndTypeRequest() {
        // Checked again here because onSwipeRefresh and loadNotification both reach this method;
        // offline, a message is shown and nothing is sent.
        if (!Constants.isNetworkAvailable(this)) {
            Constants.showNoNetworkAvailableMessage(this);
            return;
        }
        User activeUser = User.getActiveUser(this.getApplicationContext());
        JSONObject jsonObject = new JSONObject();
        try {
            String appCode = ApplicationSettings.getInstance(getApplicationContext()).applicationDetailsObj.appCode;
            jsonObject.put("appCode", appCode);
            // The user id depends on the app code, so the code read from ApplicationSettings is
            // passed to getLMSUserId.
            jsonObject.put("userId", activeUser.getLMSUserId(appCode));
            jsonObject.put("userType", activeUser.getUserType());
            // This service contais type and category details
            new CommonDataService(this.getApplicationContext(), className, "getNotificationCategories", null).volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_NOTIFICATION_CATEGORY, jsonObject);
        } catch (JSONException jse) {
            jse.printStackTrace();
        }
    }

    @Override
    public void onBroadcastReceived(Intent message) {
        // parcelType names the extra that holds the payload, so the payload is read under that
        // name.
        String prefix = message.getExtras().getString("parcelType", "");
        String response = message.getExtras().getString(prefix, "");
        //** For Error Handling for Off Line and Online ***
        CoursePlayerConstants.stopGifImage(preLoaderImageView);
        // The values serviceError and networkError are error markers, not JSON; each shows the
        // no-data view and a dialog whose OK button closes the screen.
        if (response.equals("serviceError")) {
            showNoData(getString(R.string.noNotificationAvailable), getResources().getString(R.string.server_error_header));
            return;
        } else if (response.equals("networkError")) {
            showNoData(getString(R.string.no_network_tap_to_reload), getResources().getString(R.string.network_error));
            return;
        }

        // c keeps 65535 unless the prefix matches; the hash case only narrows the choice and the
        // equals check decides, so any other prefix runs no branch.
        char c = 65535;
        switch (prefix.hashCode()) {
            case -305645475:
                if (prefix.equals("getNotificationCategories")) {
                    c = 0;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                try {
                    String notificationTypeAndCategoryResponse = message.getExtras().getString(prefix, "");
                    JSONObject jsonObject = new JSONObject(notificationTypeAndCategoryResponse);
                    String status = jsonObject.getString("statusCode");
                    // Only statusCode S001 is treated as success; any other code, or a reply
                    // without statusCode that makes getString throw, ends in the server-error
                    // dialog.
                    if (status.equals("S001")) {
                        parseNotificationTypes(jsonObject);
                    } else {
                        showNoData(getString(R.string.noNotificationAvailable), getResources().getString(R.string.server_error_header));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showNoData(getString(R.string.noNotificationAvailable), getResources().getString(R.string.server_error_header));
                }

                break;
        }
    }

    /**
     * A missing response array gives the no-data dialog; otherwise the content is shown and the
     * tabs are rebuilt.
     */
    private void parseNotificationTypes(JSONObject jsonObject) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        JSONArray notificationTypeJsonArray = jsonObject.optJSONArray("response");
        ArrayList<NotificationCategories> notificationCategoriesArrayList = NotificationConstants.parseNotificationCategories(notificationTypeJsonArray);
        if (notificationTypeJsonArray != null) {
            preLoaderImageView.setVisibility(View.GONE);
            notificationContainer.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            // On a refresh the old adapter exists, so the type selections and the selected tab are
            // captured before setTabLayout replaces them.
            if(adapter != null){
                notificationCategoriesArrayList = updateNotificationTypeFilterSelection(notificationCategoriesArrayList);
                if (tabLayout.getTabCount() > 0) {
                    selectedTabPosition = tabLayout.getSelectedTabPosition();
                }
            }
            setTabLayout(notificationCategoriesArrayList);
        } else {
            showNoData(getString(R.string.noNotificationAvailable), getResources().getString(R.string.server_error_header));
        }
        fragmentTransaction.commit();
    }

    /**
     * Every non-null category gets a custom tab showing its name and its count, with the badge
     * tinted in the secondary theme colour.
     */
    private void setTabLayout(ArrayList<NotificationCategories> categoriesArrayList) {
        View view;
        noDataView.setVisibility(View.GONE);
        notificationContainer.setVisibility(View.VISIBLE);
        tabLayout.removeAllTabs();
        for (int i = 0; i < categoriesArrayList.size(); i++) {
            if (categoriesArrayList.get(i) != null) {
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
                TextView notificationCount=(TextView)view.findViewById(R.id.notificationCategoryCount);
                GradientDrawable gradientDrawable=(GradientDrawable)notificationCount.getBackground();
                gradientDrawable.setColor(Drawables.getThemeColor(this, R.attr.secondary_color));
                // Counts above 99 are capped: 150 shows as 99+, while 42 shows as 42.
                if(categoriesArrayList.get(i).notificationCount > 99){
                    notificationCount.setText("99+");
                }else{
                    notificationCount.setText(String.valueOf(categoriesArrayList.get(i).notificationCount));
                }
                TextView categoryNameText = (TextView) view.findViewById(R.id.notificationCategoryName);
                categoryNameText.setText(categoriesArrayList.get(i).notificationCategoryName);

                tabLayout.addTab(tabLayout.newTab().setCustomView(view));
            }
        }

        // Using the width example of 360 dp / 80 = 4.5, up to four tabs are fixed and centred, and
        // five or more become scrollable.
        if (tabLayout.getTabCount() < (dpWidth / (minWidth))) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        if (categoriesArrayList != null && categoriesArrayList.size() > 0) {
            tabLayout.setVisibility(View.VISIBLE);
            // A new adapter is built on every load, which drops the old pages and creates
            // fragments for the new categories.
            adapter = new NotificationCategoriesPagerFragment(getSupportFragmentManager(), categoriesArrayList,this);
            viewPager.setAdapter(adapter);
        } else {
            tabLayout.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        }

        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Restores the tab that was selected before a refresh; on a first load the value is -1, so
        // the pager stays on its first page.
        if (selectedTabPosition != -1) {
            if (categoriesArrayList.size() >= selectedTabPosition) {
                viewPager.setCurrentItem(selectedTabPosition);
            } else {
                viewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Copies isSelectedNotificationType by index from the previous list onto the new one, only
     * when the category counts match and, for each category, the type counts match. For example,
     * old category 0 with types [selected, not] and a new category 0 with two types gives
     * [selected, not]; if the new one has three types, that category keeps the values from the
     * response.
     */
    private ArrayList<NotificationCategories> updateNotificationTypeFilterSelection(ArrayList<NotificationCategories> notificationCategoriesArrayList) {
        if(notificationCategoriesArrayList != null && previousNotificationCategoriesList != null && notificationCategoriesArrayList.size() == previousNotificationCategoriesList.size()){
            for(int i = 0; i < notificationCategoriesArrayList.size(); i++){
                NotificationCategories oldNotificationCategories = previousNotificationCategoriesList.get(i);
                NotificationCategories newNotificationCategories = notificationCategoriesArrayList.get(i);
                if(oldNotificationCategories != null && newNotificationCategories != null){
                    if(oldNotificationCategories.notificationCategoryTypesList != null && newNotificationCategories.notificationCategoryTypesList != null && oldNotificationCategories.notificationCategoryTypesList.size() == newNotificationCategories.notificationCategoryTypesList.size()){
                        if(newNotificationCategories.notificationCategoryTypesList != null){
                            for(int j = 0; j < oldNotificationCategories.notificationCategoryTypesList.size(); j++){
                                NotificationTypes oldType = oldNotificationCategories.notificationCategoryTypesList.get(j);
                                notificationCategoriesArrayList.get(i).notificationCategoryTypesList.get(j).isSelectedNotificationType = oldType.isSelectedNotificationType;
                            }
                        }
                    }
                }
            }
        }
        // The same list is returned, changed in place.
        return notificationCategoriesArrayList;
    }

    /**
     * The dialog's OK button finishes the activity, so each error shown here ends the screen once
     * the user confirms.
     */
    private void showNoData(String message, String title) {
        preLoaderImageView.setVisibility(View.GONE);
        notificationContainer.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        noDataTextView.setText(message);
        ProfileConstants.myLearnDialogWithMessage(this, message, title, this.getResources().getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The failure is caught, so an error while unregistering, such as a receiver that is
            // not registered, is printed rather than crashing the teardown.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSwipeRefresh(ArrayList<NotificationCategories> notificationCategoriesArrayList, Boolean isSilentRefresh) {
        if (Constants.isNetworkAvailable(this)) {
            if (!isSilentRefresh) {
                preLoaderImageView.setVisibility(View.VISIBLE);
                notificationContainer.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                CoursePlayerConstants.startGifImage(preLoaderImageView, this);
            }
            // The list passed in is saved so that parseNotificationTypes can carry its type
            // selections onto the new response.
            previousNotificationCategoriesList = notificationCategoriesArrayList;
            createAndSendNotificationCategoryAndTypeRequest();
        }
    }
}
