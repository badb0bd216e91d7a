/*
 * Runs the launch screen and decides where the app goes next. onCreate records either a push
 * payload or the user details from a launch by another app, and registers a receiver on a filter
 * named after this class. The first window focus waits one second, then either routes the push
 * notification or calls startProcess. startProcess posts an app-settings request; that reply, and
 * the later check-user and availability replies, come back through onBroadcastReceived, keyed by
 * the same tags given to CommonDataService. From there the flow runs through the build-number
 * check, navigateToLoginScreen and checkUser, and ends at login, registration, an offline listing
 * or a dashboard.
 */
package com.excel.mlearn.features.profile.view;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view.Dashboard;
import com.excel.mlearn.features.course_player.view.MyActivityDetailPage;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.course_player.view_model.NodeIntenObject;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.excel.mlearn.features.notifications.entities.NotificationConstants;
import com.excel.mlearn.features.notifications.view_models.Notification;
import com.excel.mlearn.features.offline_manager.OfflineManagerConstant;
import com.excel.mlearn.features.offline_manager.offline_views.OfflineResourceListingActivity;
import com.excel.mlearn.features.profile.Navigation;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.scorm_player.networkoperation.ScoDataSyncManager;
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
 * Implements BroadcastInterface so that it can be handed to the CommonBroadcastReceiver built in
 * onCreate.
 */
public class SplashActivity extends AppCompatActivity implements BroadcastInterface {

    /**
     * Active user, loaded once in onCreate. A successful check-user reply writes its profile
     * fields into this same object and saves it.
     */
    User user;
    /**
     * Guards onWindowFocusChanged so the delayed start runs only on the first focus after onCreate
     * sets it to true. Later focus changes, such as when a dialog closes, start nothing.
     */
    private boolean isFirstTime = false;
    ImageView imageLogoIcon;
    private String version = "0.0";
    private BroadcastReceiver receiver;
    /**
     * Raw JSON text from the launching intent's "message" extra. handlePushNotification parses it
     * later; until then it is only stored.
     */
    private String pushNotificationMessage = "";
    /**
     * Set in onCreate when a message extra exists and cleared at the top of
     * handlePushNotification, so a push is routed at most once.
     */
    private boolean isPushNotificationNeedsToBeHandled = false;
    /**
     * Action string used both as the receiver's IntentFilter and as the target given to every
     * CommonDataService call in this class.
     */
    private String className = "";
    /**
     * Filled when the launching intent carries a UserName extra instead of a message.
     * isLaunchedFromOtherApp then changes how navigateToLoginScreen routes and how
     * getCheckUserInput picks credentials.
     */
    String otherAppUserName = "";
    String otherAppUserType = "";
    boolean isLaunchedFromOtherApp = false;

    /**
     * Retry handler for the dialog shown when a push targets a different user. Pressing OK
     * restarts the normal settings load.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            /*
              Start the splash screen Load Process again
             */
            startProcess();
        }
    };

    /**
     * Opens the store listing through the market scheme. If no activity handles that scheme it
     * falls back to the web URL, then closes the splash either way.
     */
    private View.OnClickListener updateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String appPackageName = getPackageName(); // package name of the app
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            finish();
        }
    };

    /**
     * Lets the user skip an optional update and carry on with the normal login routing.
     */
    private View.OnClickListener updatelaterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            navigateToLoginScreen();
        }
    };

    /**
     * When the logo move animation ends, the login screen opens. This is how
     * launchLoginPageWithAnimation completes when animations are enabled.
     */
    Animation.AnimationListener splachIconAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            launchLoginPage();

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Shared by the error dialogs that end the flow by closing the splash screen.
     */
    private View.OnClickListener dialogCloseButtonListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Marks the navigation flow as account expiry before opening OtpActivity, then closes the
     * splash.
     */
    private View.OnClickListener activateAccountListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ProfileConstants.setNavigationFlow(SplashActivity.this, Navigation.ACCOUNTEXPIRY);
            Intent intent = new Intent(getApplicationContext(), OtpActivity.class);
            overridePendingTransition(R.anim.activity_fade_in, R.anim.stay);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to this activity's window. The
        // language is applied right after.
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Constants.applyLanguage(this);
        // Resets both session-validation preferences to "false" on every launch, before any
        // routing happens.
        initSessionManagementSettings();
        Constants.initCrashlytics(this);
        // Each launch starts in online mode. startProcess later decides whether to fall back to
        // offline content when there is no network.
        OfflineManagerConstant.setAppModeInPreference(this, OfflineManagerConstant.NETWORK_MODE.ONLINE);
        setContentView(R.layout.splash_screen);

        user = User.getActiveUser(this);
        Bundle extras = getIntent().getExtras();
        // The two kinds of extras are exclusive. A "message" key marks a push launch; otherwise a
        // "UserName" key marks a launch from another app. UserType is read as given and may be
        // null if absent.
        if (extras != null) {
            try {
                if (extras.containsKey("message")) {
                    pushNotificationMessage = extras.getString("message");
                    isPushNotificationNeedsToBeHandled = true;
                } else if (extras.containsKey("UserName")) {
                    isLaunchedFromOtherApp = true;
                    otherAppUserName = extras.getString("UserName");
                    otherAppUserType = extras.getString("UserType");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        imageLogoIcon = (ImageView) findViewById(R.id.imageView1);


        // If the package lookup fails, version keeps its "0.0" default and the label shows that
        // value.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        overridePendingTransition(R.anim.zoom_enter_activity, R.anim.stay);

        TextView txtVwVersion = (TextView) findViewById(R.id.textViewVersionName);
        txtVwVersion.setText(getString(R.string.version) + " " + version);
        // Arms the one-time start that onWindowFocusChanged performs.
        isFirstTime = true;
        receiver = new CommonBroadcastReceiver(this);
        // Class name plus the value from Constants.getBundelId. The same string goes to the
        // receiver filter below and to every CommonDataService call.
        className = this.getClass().getName() + Constants.getBundelId(this);
        // Registered for the whole life of the activity and unregistered in onDestroy.
        Constants.registerAppReceiver(this, receiver, new IntentFilter(className));

        ConstraintLayout splashLayout = findViewById(R.id.splashLayout);
        Drawable bgDrawable = Drawables.getProfileScreenBackgroundDrawable(this);
        splashLayout.setBackground(bgDrawable);


    }

    /**
     * Shows a dialog saying the push belongs to another user. Only its OK button, through
     * listener, resumes the normal settings load.
     */
    private void continueSplashLoad() {
        ProfileConstants.myLearnDialogWithMessage(this, getResources().getString(R.string
                .pushNotificationDifferentUser), "", getResources().getString(R.string.ok), listener, null, null);
    }

    /**
     * Parses the push JSON and routes it. A logged-out user gets the normal load. A uId equal to
     * the active user's LMS id opens the target screen and finishes the splash. Any other uId
     * shows the different-user dialog. A parse error or a missing uId or lt key falls to the outer
     * catch and runs startProcess.
     */
    private void handlePushNotification() {
        // Cleared first, so a failure further down cannot trigger a second attempt on a later
        // call.
        isPushNotificationNeedsToBeHandled = false;
        try {
            String pushNotificationData = pushNotificationMessage;
            JSONObject notificationJson = new JSONObject(pushNotificationData);
            String pushTargetUserId = notificationJson.getString("uId");
            User user = User.getActiveUser(getApplicationContext());
            String userId = user.getLMSUserId(Constants.getAppCode(getApplicationContext()));
            // Not logged in: the push is dropped and the ordinary startup runs instead.
            if (!user.getLoggedInStatus()) startProcess();
            else if (userId.equals(pushTargetUserId)) {
                String launchtype = notificationJson.getString("lt");
                // Launch type "test" opens the dashboard on the assessment tab and "kr" opens it
                // on the knowledge booster tab. Both flag the intent as coming from a push.
                if (launchtype.equals("test")) {
                    Intent intent = new Intent(getApplicationContext(), Dashboard
                            .class);
                    intent.putExtra("IsFromPushNotification", true);
                    intent.putExtra(Constants.SELECTED_DASHBOARD_TAB, Constants.DASHBOARD_TABS_SELECTION
                            .MY_ASSESSMENT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (launchtype.equals("kr")) {
                    Intent intent = new Intent(getApplicationContext(), Dashboard
                            .class);
                    intent.putExtra("IsFromPushNotification", true);
                    intent.putExtra(Constants.SELECTED_DASHBOARD_TAB, Constants.DASHBOARD_TABS_SELECTION
                            .KNOWLEDGE_BOOSTER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (launchtype.equals("course")) {
                    Notification notificationObj = new Notification();
                    String appCode = ApplicationSettings.getInstance(this).applicationDetailsObj.appCode;
                    JSONObject pushNotiObj = null;
                    try {
                        // Short payload keys are copied into the longer names that
                        // setNotificationLaunchParameters reads. optString turns a missing key
                        // into an empty string, e.g. no "pid" gives productId "".
                        pushNotiObj = new JSONObject(notificationJson.toString());
                        notificationObj.notificationLaunchType = NotificationConstants
                                .getNotificationLaunchType(pushNotiObj.optString("lt"));
                        notificationObj.notificationStartDate = pushNotiObj.optString("sd");
                        notificationObj.notificationEndDate = pushNotiObj.optString("ed");
                        JSONObject courseObj = new JSONObject();
                        courseObj.put("productId", pushNotiObj.optString("pid", ""));
                        courseObj.put("assessmentId", pushNotiObj.optString("asstId", ""));
                        courseObj.put("scheduleUserId", pushNotiObj.optString("scUId", ""));
                        courseObj.put("scheduleDetailId", pushNotiObj.optString("scDId", ""));
                        courseObj.put("scheduleDetailId", pushNotiObj.optString("scDId", ""));
                        CourseElement courseElement = NotificationConstants.setNotificationLaunchParameters
                                (courseObj, notificationObj).notificationCourseLaunchParameters;

                        NodeIntenObject nodeIntenObject = new NodeIntenObject();
                        nodeIntenObject.appCode = appCode;
                        // Root-level request: node "0_0", reference id "0", with an empty name and
                        // description.
                        nodeIntenObject.nodeId = "0_0";
                        nodeIntenObject.userType = User.getActiveUser(this).getUserType();
                        nodeIntenObject.lMSuserId = User.getActiveUser(this).getLMSUserId(appCode);
                        nodeIntenObject.LMSProductID = courseElement.node.LMSProductID;
                        nodeIntenObject.reqType = CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES;
                        nodeIntenObject.rferenceId = "0";
                        nodeIntenObject.nodeName = "";
                        nodeIntenObject.nodeDesc = "";
                        Intent intent = new Intent(this, MyActivityDetailPage.class);
                        ArrayList<NodeIntenObject> extraObjects = new ArrayList<>();
                        extraObjects.add(nodeIntenObject);
                        intent.putExtra("NodeObjects", extraObjects);
                        intent.putExtra("IsFromPushNotification", true);
                        startActivity(intent);
                    } catch (Exception e) {
                        // Returns before finish, so the splash stays open and continues with the
                        // normal load.
                        e.printStackTrace();
                        startProcess();
                        return;
                    }
                }
                // Reached for "test", "kr", a successful "course" and any unrecognised launch
                // type. For an unrecognised type nothing is started, and the splash just closes.
                finish();
            } else {
                Log.i("Notification ", "Not valid");
                continueSplashLoad();
            }

        } catch (Exception e) {
            e.printStackTrace();
            startProcess();
        }
    }

    @Override
    protected void onDestroy() {

        // Pairs with the registerAppReceiver call in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }


    @Override
    public void onWindowFocusChanged(boolean isWindowFocused) {
        super.onWindowFocusChanged(isWindowFocused);
        // Runs only on the first gain of focus, after the layout is attached and visible.
        if (isWindowFocused && isFirstTime) {
            isFirstTime = false;

            // When offline mode is enabled and a network is present, stored progress is uploaded
            // before the settings load starts.
            if (ApplicationSettings.getInstance(this) != null && ApplicationSettings.getInstance(this).applicationFeaturesObj != null) {
                if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isOfflineEnabled && Constants.isNetworkAvailable(this))
                    ScoDataSyncManager.getInstance(getApplicationContext()).uploadProgressData();
            }

            // Waits 1000 ms on a background timer and cancels it so it never fires again. It then
            // moves to the UI thread, because the work below shows dialogs and starts activities.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isPushNotificationNeedsToBeHandled) {
                                // Routing a push needs the network. Offline, the push is ignored
                                // and the usual load runs.
                                if (Constants.isNetworkAvailable(SplashActivity.this)) {
                                    handlePushNotification();
                                } else {
                                    startProcess();
                                }
                            } else
                                startProcess();
                        }
                    });

                }
            }, 1000);


        }
    }

    /**
     * Starts the settings load. Online, it shows a loading dialog and posts the request tagged
     * service_appSettings. Offline, it goes to login when ApplicationSettings.getInstance returns
     * null, to the offline resource list when offline mode is on and the user is logged in, and
     * otherwise to a no-network dialog that closes the app.
     */
    private void startProcess() {
        try {
            JSONObject requestData = getAppSettingRequestData();
            JSONObject inputData = new JSONObject();
            try {
                inputData.put("request", requestData);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (Constants.isNetworkAvailable(this)) {
                ApplicationDialogManager.show(this, getResources().getString(R.string.loading));
                CommonDataService dataService = new CommonDataService(getApplicationContext(), className,
                        "service_appSettings", inputData);
                // The reply is expected to be a JSON array, which the service_appSettings case
                // parses.
                dataService.volleyFetchData(RESPONSE_TYPE.JSON_ARRAY, Request.Method.POST, ProfileConstants.SERVICE_GET_APPSETTINGS, requestData);
            } else if (ApplicationSettings.getInstance(this) == null) {
                navigateToLoginScreen();
            } else if (ApplicationSettings.getInstance(this).applicationFeaturesObj != null && ApplicationSettings.getInstance(this).applicationFeaturesObj.isOfflineEnabled) {
                if (user.getLoggedInStatus()){
                    Intent intent = new Intent(this, OfflineResourceListingActivity.class);
                    overridePendingTransition(R.anim.activity_fade_in, R.anim.stay);
                    startActivity(intent);
                }
                else navigateToLoginScreen();

            } else {
                ProfileConstants.myLearnDialogWithMessage(this, getString(R
                                .string.no_network), getString(R.string.network_error),
                        getResources().getString(R.string.close), dialogCloseButtonListner, null, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * ApplicationCode is the domain and the app code joined with no separator. For example, domain
     * "abc" and code "XY" give "abcXY".
     */
    private JSONObject getAppSettingRequestData() {
        JSONObject inputData = new JSONObject();
        String appDomainName = ApplicationSettings.getAppDomain(this);
        String appCode = ApplicationSettings.getAppCode(this);

        try {
            inputData.put("ApplicationCode", appDomainName + appCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputData;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constants.applyLanguage(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Handles every reply sent to this activity's filter. The parcelType extra names the request
     * tag and is also the extra key holding the reply text. The tag then selects one of the cases
     * below.
     */
    @Override
    public void onBroadcastReceived(Intent intent) {
        if (intent == null) {
            return;
        }

        try {

            String parcelType = intent.getExtras().getString("parcelType", "");
            String responseString = "";
            try {
                // If reading fails, responseString stays empty. Parsing "" as JSON in any case
                // below then throws into the outer catch, which shows the server-error dialog.
                responseString = intent.getExtras().getString(parcelType, "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A serviceError reply shows a snackbar, dismisses the loading dialog and closes the
            // splash.
            if (responseString.equals("serviceError")) {
                Constants.myLearnSnackBar(imageLogoIcon, getResources().getString(R.string.failed_to_fetch_data));
                ApplicationDialogManager.dismiss();
                finish();

                return;
            } else if (responseString.equals("networkError")) {
                ProfileConstants.myLearnDialogWithMessage(this, getString(R
                                .string.no_network), getResources().getString(R.string.network_error),
                        getResources().getString(R.string.close), dialogCloseButtonListner, null, null);


            }

            // These tags match the ones passed to CommonDataService in startProcess,
            // validateUserNameInServer and checkUser.
            switch (parcelType) {

                case "service_appSettings":
                    // server application settings
                    JSONArray appSettingJsonObj = new JSONArray(responseString);
                    // An empty array means no settings came back for this app. The dialog's OK
                    // button closes the splash.
                    if(appSettingJsonObj.length()==0){

                        ProfileConstants.myLearnDialogWithMessage(this,  getResources().getString
                                        (R.string
                                                .failed_to_fetch_data),
                                getResources()
                                .getString(R.string.server_error_header), getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, null, null);
                        return;
                    }
                    // Holds the category flag from the settings loaded before this reply, so
                    // checkForAppUpdate can tell whether it changed.
                    boolean isShowCatogories=false;
                    // With no settings loaded yet, the reply is only stored. Otherwise, a reply
                    // that differs from the stored JSON, compared ignoring case, resets the
                    // current settings before the new JSON replaces the stored copy.
                    if (ApplicationSettings.getInstance(this) == null) {
                        AppPreferences.getInstance().setSharedPreferenceValue(this, "key_app_setting",
                                appSettingJsonObj.toString());
                    } else {
                        if(ApplicationSettings.getInstance(this).applicationFeaturesObj!=null){
                            isShowCatogories=ApplicationSettings.getInstance(this).applicationFeaturesObj.isCategoryRequired;
                        }
                        String previousSetting = AppPreferences.getInstance().getStringSharedPreferenceValue(this,
                                "key_app_setting");
                        if (!previousSetting.equalsIgnoreCase(appSettingJsonObj.toString()))
                            ApplicationSettings.getInstance(this).resetAppSettings();
                        AppPreferences.getInstance().setSharedPreferenceValue(this, "key_app_setting",
                                appSettingJsonObj.toString());
                    }
                    checkForAppUpdate(isShowCatogories);
                    break;

                // Reply to validateUserNameInServer. On S001, a userName value of "0" opens
                // registration with the incoming name, and any other value runs checkUser. Any
                // other status code shows a login-failed dialog whose OK opens login.
                case "service_checkAvailability":
                    ApplicationDialogManager.dismiss();
                    JSONObject userAvailObj = new JSONObject(responseString);
                    String statusCode = userAvailObj.getString("StatusCode");
                    if (statusCode.equals("S001")) {
                        if (userAvailObj.get("userName").equals("0")) {
                            Intent registrationIntent = new Intent(this, RegistrationPager.class);
                            registrationIntent.putExtra("UserName", otherAppUserName);
                            startActivity(registrationIntent);
                            finish();
                        } else {
                            checkUser();
                        }

                    } else {
                        ProfileConstants.myLearnDialogWithMessage(this, getResources().getString
                                        (R.string.login_failed_msg),
                                "Failed", getResources().getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        launchLoginPage();

                                    }
                                }, null, null);
                    }


                    break;

                // Reply to checkUser. On S001 the user must pass two checks before the profile is
                // copied and saved and the dashboard opens. A first login with a forced password
                // change goes to login. Roles rejected by checkbasedOnRoles show a dialog leading
                // to login.
                case "service_checkUser":

                    JSONObject responsObject = new JSONObject(responseString);
                    try {
                        String statusCode1 = responsObject.getString("statusCode");
                        if (statusCode1.equals("S001")) {
                            try {

                                String lastLoginDate = responsObject.optString("lastLoginDate", "");
                                Boolean changePwdRequiredFirstTime = ApplicationSettings.getInstance(this).applicationFeaturesObj.isFirstTimeChangePasswordRequired;

                                // optString defaults lastLoginDate to "", so a reply without the
                                // key counts as a first login.
                                if (lastLoginDate != null && lastLoginDate.isEmpty() && changePwdRequiredFirstTime) {
                                    launchLoginPageWithAnimation();
                                    finish();
                                    return;
                                }

                                if (!ProfileConstants.checkbasedOnRoles(responsObject.getJSONArray("userRoles"))) {
                                    ProfileConstants.myLearnDialogWithMessage(this, getResources().getString
                                                    (R.string.login_failed_msg),
                                            getResources().getString(R.string.login_failed_header), getResources()
                                                    .getString(R.string.ok), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    launchLoginPageWithAnimation();

                                                }
                                            }, null, null);
                                    return;

                                }


                                // userId arrives as a number and is stored as text, e.g. 42
                                // becomes "42". A missing field anywhere in this block jumps to
                                // the catch and opens login.
                                user.setUserId(responsObject.getInt("userId") + "");
                                user.setProfilePicPath(responsObject.getString("profilePicPath"));
                                user.setUserName(responsObject.getString("userName"));
                                user.setEmailId(responsObject.getString("EmailID"));
                                user.setMobileNumber(responsObject.getString("mobileNumber"));
                                user.setUserType(responsObject.getString("userType"));


                            } catch (Exception e) {
                                launchLoginPageWithAnimation();
                                return;
                            }
                            // Reached only after every field above was read, so a partly read
                            // reply is not saved by this branch.
                            user.saveUser();
                            navigateToDashboard();

                        } else {
                            // A failed check for a launch from another app goes straight to login.
                            // Otherwise the stored session is marked logged out and saved before
                            // the failure dialog appears.
                            if (isLaunchedFromOtherApp) {
                                launchLoginPageWithAnimation();

                            } else {
                                user.setLoggedInStatus(false);
                                user.saveUser();
                                ProfileConstants.myLearnDialogWithMessage(this, getResources().getString
                                                (R.string.login_failed_msg),
                                        getResources().getString(R.string.login_failed_header), getResources().getString
                                                (R.string.ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                launchLoginPageWithAnimation();

                                            }
                                        }, null, null);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        launchLoginPageWithAnimation();
                    }


                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            ApplicationDialogManager.dismiss();
            ProfileConstants.myLearnDialogWithMessage(this, getResources().getString(R.string.failed_to_fetch_data),
                    getResources().getString(R.string.server_error_header), getResources().getString(R.string.ok),
                    dialogCloseButtonListner, null, null);
        }

    }

    /**
     * Compares the server's build number with this install's versionCode, e.g. installed 12 and
     * server 14 shows the update prompt, while 14 or higher continues to login routing. If the
     * category flag differs from its value before this reply, the showCategories preferences are
     * cleared.
     */
    private void checkForAppUpdate(boolean isShowCategory) {
        int appBuildNumber = 0;
        int buildVersion = 0;
        try {
            appBuildNumber = ApplicationSettings.getInstance(this).applicationDetailsObj.buildNumber;
            buildVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if(ApplicationSettings.getInstance(this).applicationFeaturesObj.isCategoryRequired != isShowCategory){
                this.getSharedPreferences("showCategories", Context.MODE_PRIVATE).edit().clear().commit();
            }
            } catch (PackageManager.NameNotFoundException e) {
            buildVersion = -1;
            e.printStackTrace();
        }
        // Dismisses the loading dialog shown by startProcess before any prompt or navigation.
        ApplicationDialogManager.dismiss();

        // A failed package lookup sets buildVersion to -1, so any server build number of zero or
        // more triggers the prompt.
        if (buildVersion < appBuildNumber) {
            showAppUpdateInfo();
        } else {
            navigateToLoginScreen();
        }


    }

    /**
     * A mandatory update offers only an Update now button. Otherwise an Update later button is
     * added, which continues to login routing.
     */
    private void showAppUpdateInfo() {

        if (ApplicationSettings.getInstance(this).applicationDetailsObj.isMandatoryUpdate) {

            ProfileConstants.myLearnDialogWithMessage(this, getResources().getString(R.string.appUpdateMessage),
                    getResources().getString(R.string.appUpdateHeader), getResources().getString
                            (R.string.updateNow), updateClickListener, null, null);
        } else ProfileConstants.myLearnDialogWithMessage(this, getResources().getString(R.string.appUpdateMessage),
                getResources().getString(R.string.appUpdateHeader), getResources().getString(R.string
                                .updateNow),
                updateClickListener, getResources().getString
                        (R.string.updateLater), updatelaterClickListener);
    }

    /**
     * Both flags are stored as the string "false", not as a boolean value.
     */
    private void initSessionManagementSettings() {
        AppPreferences.getInstance().setSharedPreferenceValue(this, "ValidateSessionIsUserLoggedIn", "false");
        AppPreferences.getInstance().setSharedPreferenceValue(this, "ValidateSessionRequired", "false");
    }

    /**
     * Picks the next step once settings are known. If session management is required, the flags
     * are reset and login opens. For a launch from another app, EMPLOYEE or FRANCHISE users are
     * re-checked only when the stored name matches, RETAIL names are checked on the server, and
     * any other type goes to login. Otherwise a stored, logged-in user is re-checked and anyone
     * else goes to login.
     */
    private void navigateToLoginScreen() {
        if (ApplicationSettings.getInstance(this).sessionManagementFeaturesObj.isSessionManagementRequired) {
            initSessionManagementSettings();
            launchLoginPageWithAnimation();
        } else {
            if (isLaunchedFromOtherApp) {
                if ("EMPLOYEE".equalsIgnoreCase(otherAppUserType) || "FRANCHISE".equalsIgnoreCase(otherAppUserType)) {
                    // Both names are lowercased before comparing, so "ABC" and "abc" match.
                    if (user.getUserName().toLowerCase().equals(otherAppUserName.toLowerCase())) {
                        checkUser();
                    } else launchLoginPageWithAnimation();

                } else if ("RETAIL".equalsIgnoreCase(otherAppUserType)) {
                    // validate server here
                    validateUserNameInServer(otherAppUserName);
                } else launchLoginPageWithAnimation();
                // Returning here keeps the stored-user check below from also running for launches
                // from another app.
                return;
            }
            // check whether user is logged in or not
            if (!user.getUserName().isEmpty() && user.getLoggedInStatus()) {
                checkUser();
            } else launchLoginPageWithAnimation();
        }

    }

    /**
     * With dashboard tiles enabled, one app code uses its own dashboard helper and every other
     * code opens DashboardTiles with updateLogin set. Without tiles, the tabbed Dashboard opens on
     * the activity tab. Every path finishes the splash afterwards.
     */
    private void navigateToDashboard() {
        ApplicationDialogManager.dismiss();
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
        if (ApplicationSettings.getInstance(getApplicationContext()).applicationFeaturesObj.isDashboardEnabled) {
            if (ApplicationSettings.getInstance(getApplicationContext()).applicationDetailsObj.appCode.equals
                    ("VOCATIONAL-JETKING")) {
                Constants.navigateToJetKingDashboard(getApplicationContext());

            } else {
                Intent intent = new Intent(getApplicationContext(), DashboardTiles
                        .class);
                intent.putExtra("updateLogin", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        } else {
            Intent intent = new Intent(getApplicationContext(), Dashboard
                    .class);
            intent.putExtra(Constants.SELECTED_DASHBOARD_TAB, Constants.DASHBOARD_TABS_SELECTION
                    .MY_ACTVITY);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        finish();
    }

    /**
     * With animations off, the login screen opens at once. Otherwise the logo animation runs, and
     * its end listener opens login.
     */
    private void launchLoginPageWithAnimation() {
        if (!Constants.shouldEnableAnimation) {
            launchLoginPage();
            return;
        }
        Animation splashIconAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_icon_move);
        splashIconAnimation.setAnimationListener(splachIconAnimationListener);
        imageLogoIcon.startAnimation(splashIconAnimation);
    }

    /**
     * Passes otherAppUserName, which stays empty unless another app launched the splash.
     */
    private void launchLoginPage() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.putExtra("UserName", otherAppUserName);

        overridePendingTransition(R.anim.activity_fade_in, R.anim.stay);
        startActivity(intent);
    }

    /**
     * Posts the check-user request tagged service_checkUser. Its reply is handled in the
     * service_checkUser case of onBroadcastReceived.
     */
    private void checkUser() {


        try {
            JSONObject requestData = getCheckUserInput();
            JSONObject inputData = new JSONObject();
            try {
                inputData.put("request", requestData);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            CommonDataService dataService = new CommonDataService(getApplicationContext(), className,
                    "service_checkUser", inputData);
            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_CHECK_USER,
                    getCheckUserInput());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * A launch from another app with any type except EMPLOYEE sends the incoming name with an
     * empty password and an empty domain. All other launches send the stored name, password and
     * domain. autoLoginRequired is added only for launches from another app, and domainName only
     * for one package name.
     */
    private JSONObject getCheckUserInput() {
        JSONObject checkUserObj = new JSONObject();
        String userName;
        String password;
        String domainName = "";

        // An EMPLOYEE launched from another app reaches checkUser only after navigateToLoginScreen
        // matched the stored name, so the stored credentials are used.
        if (isLaunchedFromOtherApp && !otherAppUserType.equalsIgnoreCase("EMPLOYEE")) {
            userName = otherAppUserName;
            password = "";
        } else {
            userName = user.getUserName();
            password = user.getPassword();
            domainName = user.getDomainName();
        }

        try {
            checkUserObj.put("userName", userName);
            checkUserObj.put("password", password);

            if(isLaunchedFromOtherApp)  checkUserObj.put("autoLoginRequired", "yes");
            if (getApplicationContext().getPackageName().equals("com.excel.mlearn.excelearn")) {
                checkUserObj.put("domainName", domainName);
            }
            checkUserObj.put("appCode", ApplicationSettings.getInstance(this).applicationDetailsObj.appCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return checkUserObj;
    }

    /**
     * Shows the loading dialog and posts the availability request tagged
     * service_checkAvailability. That case in onBroadcastReceived dismisses the dialog.
     */
    private void validateUserNameInServer(String userName) {
        ApplicationDialogManager.show(this, getResources().getString(R.string.loading));

        JSONObject requestData = getCheckAvailabilityRequestObj(userName);
        JSONObject inputData = new JSONObject();
        try {
            inputData.put("request", requestData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonDataService dataService = new CommonDataService(this, className,
                "service_checkAvailability", inputData);
        dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_CHECK_AVAILABILITY,
                getCheckAvailabilityRequestObj(userName));
    }

    /**
     * Only the user name is filled in. Email and mobile number are sent as empty strings, along
     * with the app code from the current settings.
     */
    private JSONObject getCheckAvailabilityRequestObj(String string) {
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("userName", string);
            requestData.put("emailID", "");
            requestData.put("mobileNumber", "");
            requestData.put("appCode", ApplicationSettings.getInstance(this).applicationDetailsObj.appCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestData;


    }

}
