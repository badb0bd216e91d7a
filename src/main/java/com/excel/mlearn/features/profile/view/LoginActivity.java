/*
 * Runs the sign-in screen: it checks the entered credentials, posts them to the user-check
 * service, and on a good reply saves the user and moves on to a dashboard, a first-time password
 * change screen, or session management. onCreate wires up views, staggered animations, listeners
 * and a broadcast receiver filtered on className. Service replies arrive later through
 * onBroadcastReceived, keyed by the "parcelType" extra. A login tap goes through
 * loginButtonClickListener, then checkUser, then the reply handler, which either calls
 * navigateFromLogin directly or hands off to SessionManagement, whose result comes back through
 * SessionManagementCallBack. The domain field is static so setDomainName can fill it without an
 * instance.
 */
package com.excel.mlearn.features.profile.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.ExcelToolBar;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view.Dashboard;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.excel.mlearn.features.jetking.JetkingDashboardActivity;
import com.excel.mlearn.features.profile.Navigation;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.SessionManagement;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements BroadcastInterface, SessionManagement.SessionManagementCallBack {

    /**
     * The reply handler reads the credentials again after a successful check, so their text must
     * not be cleared before the reply arrives.
     */
    EditText userNameEditText, passwordEditText;
    private BroadcastReceiver receiver;
    private ExcelToolBar toolbarManager;
    private Toolbar toolbar;
    /**
     * It is static so the static setDomainName can reach it; onDestroy clears it only while it
     * still points at this activity's own view.
     */
    static EditText domainEditText;
    /**
     * Set to false in onCreate for every package but one; when false, the domain is not validated,
     * not sent and not saved on the user.
     */
    boolean isDomainNameShown = true;

    //Popup for domain names
    EditProfilePopupList domainPopup;
    /**
     * This is the broadcast action for this screen, made of the class name plus the bundle id. It
     * is also given to CommonDataService so that service replies are delivered back to this
     * receiver.
     */
    private String className = "";
    ConstraintLayout domainRelativeLayout;
    ArrayList<RegistrationListObject> domainList;

    ImageView appIcon;
    RelativeLayout passwordPreviewIconLayout;

    private FirebaseAnalytics mFirebaseAnalytics;

    //If username from other apps is avaialble.
    private String otherAppUserName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // up its attributes.
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Constants.initCrashlytics(this);
        Constants.applyLanguage(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_login);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.stay);
        // This receiver routes broadcasts to onBroadcastReceived and is unregistered in onDestroy.
        receiver = new CommonBroadcastReceiver(this);
        className = getClass().getName() + Constants.getBundelId(this);
        Constants.registerAppReceiver(this, receiver, new IntentFilter(className));
        ((ImageView) findViewById(R.id.appIcon)).startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        TextView appPageName = (TextView) findViewById(R.id.appPageName);
        // The start offsets make the screen appear in steps. The title starts at 100 ms, then
        // username at 200, password at 300, domain at 400, login button and sign-up at 500, forgot
        // password at 600 and logo at 700.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.entry_trans);
        animation.setStartOffset(100);
        appPageName.startAnimation(animation);


        ConstraintLayout userNameLayout = (ConstraintLayout) findViewById(R.id.usernameOuterLayout);
        Animation userNameAnimation = AnimationUtils.loadAnimation(this, R.anim.entry_trans);
        userNameAnimation.setStartOffset(200);
        userNameLayout.startAnimation(userNameAnimation);

        ConstraintLayout passwordLayout = (ConstraintLayout) findViewById(R.id.passwordOuterLayout);
        Animation passwordAnimation = AnimationUtils.loadAnimation(this, R.anim.entry_trans);
        passwordAnimation.setStartOffset(300);
        passwordLayout.startAnimation(passwordAnimation);

        Button loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setBackground(Drawables.getThemeSelector(this, R.attr.secondary_color, R.attr.secondary_selected));
        Animation loginButtonAnimation = AnimationUtils.loadAnimation(this, R.anim.entry_trans);
        loginButtonAnimation.setStartOffset(500);
        loginButton.startAnimation(loginButtonAnimation);


        userNameEditText = (EditText) findViewById(R.id.userNameEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        // This input type turns off keyboard suggestions for the username.
        userNameEditText.setInputType(Constants.getInputTypeForNoSuggestsInput());


        ConstraintLayout signUpLinearLayout = (ConstraintLayout) findViewById(R.id.loginFooterSignUpLinearLayout);
        TextView forgotPasswordTextView = (TextView) findViewById(R.id.loginForgotPasswordTextView);
        Animation signupLinearLayoutAnimation = AnimationUtils.loadAnimation(this, R.anim.entry_trans);
        signupLinearLayoutAnimation.setStartOffset(500);
        Animation forgotPasswordAnimation = AnimationUtils.loadAnimation(this, R.anim.entry_trans);
        forgotPasswordAnimation.setStartOffset(600);

        ImageView appLogo = (ImageView) findViewById(R.id.appLogo);
        Animation appLogoAnimation = AnimationUtils.loadAnimation(this, R.anim.entry_trans);
        appLogoAnimation.setStartOffset(700);
        appLogo.startAnimation(appLogoAnimation);

        domainRelativeLayout = (ConstraintLayout) findViewById(R.id.domainRelativeLayout);
        Animation animationdomainRelativeLayout = AnimationUtils.loadAnimation(this, R.anim.entry_trans);
        animationdomainRelativeLayout.setStartOffset(400);
        domainRelativeLayout.startAnimation(animationdomainRelativeLayout);

        // A non-empty "UserName" extra from the launching app prefills the username and makes the
        // password field focusable, so the user only has to type the password.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("UserName")) {
                otherAppUserName = extras.getString("UserName");
                if (otherAppUserName.length() != 0) {
                    userNameEditText.setText(otherAppUserName);
                    passwordEditText.setSelection(0);
                    passwordEditText.setFocusable(true);
                    passwordEditText.setClickable(true);
                    passwordEditText.setFocusableInTouchMode(true);
                    passwordEditText.setFocusable(true);
                }
            }
        }

        // The domain row is hidden for every package except one. The flag then turns off the
        // domain checks later in the flow.
        if (!getApplicationContext().getPackageName().equals("com.excel.mlearn.excelearn")) {
            domainRelativeLayout.setVisibility(View.GONE);
            isDomainNameShown = false;
        }

        domainEditText = (EditText) findViewById(R.id.domainEditText);
        domainEditText.setOnClickListener(domainClickListener);
        domainEditText.setLongClickable(false);

        // loadDomainNames never returns null, so the popup always gets a list, possibly an empty
        // one.
        ArrayList<RegistrationListObject> domainList = null;
        domainList = loadDomainNames();
        domainPopup = new EditProfilePopupList(this, domainList, Registration_enums.DOMAIN_NAME);

        ImageView imageView = (ImageView) findViewById(R.id.appIcon);
        userNameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_USERNAME_LENGTH)});

        // The flow marker starts as login. The forgot-password and first-time change-password
        // paths overwrite it later.
        ProfileConstants.setNavigationFlow(getApplicationContext(), Navigation.LOGINFLOW);

        loginButton.setOnClickListener(loginButtonClickListener);
        forgotPasswordTextView.setOnClickListener(forgotPasswordClickClickListener);
        signUpLinearLayout.setOnClickListener(signUpLinearLayoutClickListener);
        signUpLinearLayout.setBackground(Drawables.getSelectedAttributeColorDrawable(this, R.attr.secondary_selected));

        ConstraintLayout outerLayout = (ConstraintLayout) findViewById(R.id.loginLayout);
        outerLayout.setBackground(Drawables.getProfileScreenBackgroundDrawable(this));

        TextView t = (TextView) findViewById(R.id.loginForgotPasswordTextView);
        t.setBackground(Drawables.getSelectedAttributeColorDrawable(this, R.attr.secondary_selected));

        TextView signUpTextView = (TextView) findViewById(R.id.loginSignUpTextView);

        ImageView createAccountIcon = (ImageView) findViewById(R.id.createAccountIcon);
        createAccountIcon.setImageDrawable(Drawables.getPrimaryTintAppliedDrawable(this, getResources().getDrawable(R.drawable.ic_next)));


        final ImageView passwordPreviewIcon = (ImageView) findViewById(R.id.passwordPreviewIcon);
        Drawable previewDrawable = Constants.getCustomColorTintAppliedDrawable(this, getResources().getDrawable(R.drawable.ic_eye), R.color.white);
        passwordPreviewIcon.setImageDrawable(previewDrawable);

        passwordPreviewIconLayout = (RelativeLayout) findViewById(R.id.passwordPreviewIconLayout);

        passwordPreviewIconLayout.setOnTouchListener(passwordPreviewOnTouchListner);
        // This keeps the soft keyboard closed when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // If feature settings are not loaded, sign-up and forgot-password are both hidden.
        // Otherwise each one is hidden or animated according to its own flag. INVISIBLE keeps
        // their space in the layout.
        if (ApplicationSettings.getInstance(this).applicationFeaturesObj != null) {
            if (!ApplicationSettings.getInstance(this).applicationFeaturesObj.isRegistrationEnabled) {
                signUpLinearLayout.setVisibility(View.INVISIBLE);
            } else {
                signUpLinearLayout.startAnimation(signupLinearLayoutAnimation);
            }
            if (!ApplicationSettings.getInstance(this).applicationFeaturesObj.isForgotPasswordEnabled) {
                forgotPasswordTextView.setVisibility(View.INVISIBLE);
            } else {
                forgotPasswordTextView.startAnimation(forgotPasswordAnimation);
            }
        } else {
            signUpLinearLayout.setVisibility(View.INVISIBLE);
            forgotPasswordTextView.setVisibility(View.INVISIBLE);
        }
        // This runs last, after the layout and listeners exist, because it may open a dialog on
        // this screen.
        checkIfSessionExpired(getIntent().getExtras());
    }

    /**
     * Acts only when the "SessionExpired" extra is true; missing extras default to false. It
     * builds a SessionManagement in the Expired flow with no callback, calls getLMSUserId with the
     * app code, then checkValidSession. The info dialog is shown only when "isBackground" is
     * false.
     */
    private void checkIfSessionExpired(Bundle extras) {
        if (extras != null) {
            boolean isSessionExpired = extras.getBoolean("SessionExpired", false);
            boolean isBackgroundSession = extras.getBoolean("isBackground", false);
            if (isSessionExpired) {
                SessionManagement sessionManagement = SessionManagement.getInstance(this, null, SessionManagement.SessionManagementFlow.Expired);
                String appCode = ApplicationSettings.getInstance(this).applicationDetailsObj.appCode;
                User.getActiveUser(this).getLMSUserId(appCode);
                sessionManagement.checkValidSession();
                if (!isBackgroundSession) {
                    ProfileConstants.myLearnDialogWithMessage(this, getResources().getString(R.string.background_session_expiry), getResources().getString(R.string.info), getResources().getString(R.string.ok), null, null, null);
                }
            }
        }
    }

    /**
     * With no popup, a no-network dialog is shown and its close button finishes the activity.
     * Otherwise the domain list opens.
     */
    private View.OnClickListener domainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (domainPopup == null) {
                android.view.View.OnClickListener okmethodlistner = new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        LoginActivity.this.finish();
                    }
                };
                ProfileConstants.myLearnDialogWithMessage(LoginActivity.this, getString(R.string.no_network), getString(R.string.network_error), getString(R.string.close), okmethodlistner, null, null);
                return;
            }
            domainPopup.showListPopup();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * finishAffinity closes this activity and the ones below it in the same task, so Back leaves
     * the app instead of returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        finishAffinity();
        this.overridePendingTransition(0, R.anim.slide_down_anim);
    }

    /**
     * Does nothing when the field is null, for example after onDestroy has cleared it.
     */
    public static void setDomainName(String text) {
        if(domainEditText!=null) {
            domainEditText.setText(text);
        }
    }

    /**
     * Language is applied again on resume so a change made while this screen was paused takes
     * effect.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Constants.applyLanguage(this);
    }

    /**
     * Parses the settings' domain string as a JSON array of objects with "id" and "name". Any
     * exception is logged, including null settings, malformed JSON or a missing key, and the items
     * parsed so far are returned. For example, if the third object lacks "name", the list holds
     * the first two.
     */
    public ArrayList<RegistrationListObject> loadDomainNames(){
        ArrayList<RegistrationListObject> list;
        list = new ArrayList<>();

        try {
            String domainString = ApplicationSettings.getInstance(this).domainNameObj.domainString;
            JSONArray domainJsonArray = new JSONArray(domainString);

            for (int i = 0; i < (domainJsonArray.length()); i++) {
                JSONObject itemObj = domainJsonArray.getJSONObject(i);
                RegistrationListObject registrationListObject = new RegistrationListObject(itemObj.getString("id"), itemObj.getString("name"));
                list.add(registrationListObject);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        // The static field is compared with this activity's own view so that a newer instance
        // which already stored its field keeps it.
        if (domainEditText == findViewById(R.id.domainEditText)) {
            domainEditText = null;
        }
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // When focus comes back after the forgot-password screen, the flow marker returns to
        // login.
        if (hasFocus && (ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.FORGOTPASSWORDFLOW.ordinal())) {
            ProfileConstants.setNavigationFlow(getApplicationContext(), Navigation.LOGINFLOW);
        }
    }

    /**
     * Builds a toolbar that shows only the left section with its text; the left button finishes
     * the activity.
     */
    private void initToolbar(Toolbar toolbar) {
        toolbarManager = new ExcelToolBar(this, toolbar, R.layout.custom_toolbar);
        toolbarManager.show(ExcelToolBar.ToolBarSections.LEFTSECTION);
        toolbarManager.show(ExcelToolBar.ToolBarSections.LEFTTEXT);

        toolbarManager.hide(ExcelToolBar.ToolBarSections.RIGHTSECTION);
        toolbarManager.hide(ExcelToolBar.ToolBarSections.HEADER);
        toolbarManager.setLeftButtonText(getResources().getString(R.string.login_toolbar_leftsection_textview_text));
        toolbarManager.setListenerForLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });
    }

    /**
     * Called on login button click
     */
    private void checkUser() {
        // method to fetch user details from server
        try {
            // The progress dialog stays open until the reply handler or navigateFromLogin
            // dismisses it, or an exception here does.
            ApplicationDialogManager.show(this, getString(R.string.logging_in));
            JSONObject requestObject = getCheckUserInput();
            JSONObject inputData = new JSONObject();

            try {
                inputData.put("request", requestObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // className tells the service which broadcast action to reply on. "service_checkUser"
            // becomes the parcelType that onBroadcastReceived switches on.
            CommonDataService dataService = new CommonDataService(getApplicationContext(), className, "service_checkUser", inputData);
            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_CHECK_USER, getCheckUserInput());
        } catch (Exception e) {
            e.printStackTrace();
            ApplicationDialogManager.dismiss();
        }
    }

    /**
     * Builds the request body with userName, password and appCode, plus domainName only while the
     * domain row is shown. A JSON error is logged and the partly filled object is returned.
     */
    private JSONObject getCheckUserInput() {
        JSONObject jsonObjectInput = new JSONObject();
        String userName = userNameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        try {
            jsonObjectInput.put("userName", userName);
            jsonObjectInput.put("password", password);
            if(isDomainNameShown) {
                jsonObjectInput.put("domainName", domainEditText.getText().toString());
            }
            jsonObjectInput.put("appCode", Constants.getAppCode(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjectInput;
    }

    /**
     * Empties both credential fields before opening the forgot-password or sign-up screens.
     */
    private void clearFields() {
        userNameEditText.setText("");
        passwordEditText.setText("");
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        // A null intent is ignored. Missing extras throw at the next line and are caught by the
        // outer handler, which dismisses the dialog.
        if (intent == null) {
            return;
        }
        try {
            // The parcelType extra names the extra that holds the reply text. For example,
            // "service_checkUser" means the reply is read from
            // extras.getString("service_checkUser").
            String parcelType = intent.getExtras().getString("parcelType", "");

            String responseString = "";
            try {
                responseString = intent.getExtras().getString(parcelType, "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The service signals failures with the sentinel strings "serviceError" and
            // "networkError". These are checked before any JSON parsing, and both close the
            // progress dialog.
            if (responseString.equals("serviceError")) {
                Constants.myLearnSnackBar(this.getCurrentFocus(), getString(R.string.error_user_details));
                ApplicationDialogManager.dismiss();
                return;
            } else if (responseString.equals("networkError")) {
                ApplicationDialogManager.dismiss();
                Constants.showNoNetworkAvailableMessage(this);
                return;
            }

            switch (parcelType) {
                case "service_checkUser":
                    JSONObject jsonObjectData = new JSONObject(responseString);

                    try {
                        // Only "S001" counts as a successful check; any other status code shows
                        // the login-failed dialog.
                        if (jsonObjectData.getString("statusCode").equals("S001")) {
                            User user;
                            String lastLoginDate;
                            try {
                                JSONArray jsonArray = jsonObjectData.getJSONArray("userRoles");
                                // Roles are checked before the active user is changed, so a
                                // rejected role leaves the stored user as it was.
                                boolean isValid = ProfileConstants.checkbasedOnRoles(jsonArray);
                                if (!isValid) {
                                    ApplicationDialogManager.dismiss();
                                    ProfileConstants.myLearnDialogWithMessage(this, getString(R.string.login_failed_msg), getString(R.string.login_failed_header), getString(R.string.ok), null, null, null);
                                    return;
                                }
                                // Fills the active user from the reply. userId is read as an int
                                // and stored as text. The password comes from the field, not the
                                // reply. A missing key throws, and the catch below shows the
                                // parse-failure dialog.
                                user = User.getActiveUser(this);
                                user.setUserId(jsonObjectData.getInt("userId") + "");
                                user.setProfilePicPath(jsonObjectData.getString("profilePicPath"));
                                user.setUserName(jsonObjectData.getString("userName"));
                                user.setEmailId(jsonObjectData.getString("EmailID"));
                                user.setMobileNumber(jsonObjectData.getString("mobileNumber"));
                                user.setUserType(jsonObjectData.getString("userType"));
                                user.setPassword(passwordEditText.getText().toString());
                                if(isDomainNameShown) {
                                    user.setDomainName(domainEditText.getText().toString());
                                }
                                user.setLoggedInStatus(true);

                                // optString returns "" when the key is absent. An empty date is
                                // treated below as a first login.
                                lastLoginDate = jsonObjectData.optString("lastLoginDate", "");

                                user.saveUser();

                                AppPreferences.getInstance().setSharedPreferenceValue(this, "showCourseExpiryRequired", false);
                            } catch (Exception e) {
                                ApplicationDialogManager.dismiss();
                                ProfileConstants.myLearnDialogWithMessage(this, getString(R.string.failed_parsing_data), getString(R.string.server_error_header), getString(R.string.ok), null, null, null);
                                return;
                            }

                            CoursePlayerConstants.refreshGeneralData(this, "course");
                            boolean isFirstTimeChangePasswordRequired = ApplicationSettings.getInstance(this).applicationFeaturesObj.isFirstTimeChangePasswordRequired;

                            // On a first login, when the feature requires it, the password field
                            // is cleared, the flow is set and RegisterActivity opens. This
                            // activity is not finished, so Back returns here.
                            if (lastLoginDate != null && lastLoginDate.isEmpty() && isFirstTimeChangePasswordRequired) {
                                ApplicationDialogManager.dismiss();
                                passwordEditText.setText("");
                                ProfileConstants.setNavigationFlow(this, Navigation.FIRSTTIMECHANGEPASSWORDFLOW);
                                Intent registerActivityIntent = new Intent(this, RegisterActivity.class);
                                startActivity(registerActivityIntent);
                            } else {

                                /*--navigate to dashboard or start session management based on feature settings --*/
                                if (ApplicationSettings.getInstance(this).sessionManagementFeaturesObj.isSessionManagementRequired) {
                                    // This activity is passed as the callback, so the session
                                    // result arrives in SessionManagementCallBack, which then
                                    // navigates.
                                    SessionManagement sessionManagement = SessionManagement.getInstance(this, this, SessionManagement.SessionManagementFlow.login);
                                    sessionManagement.getUserDetails();
                                } else {
                                    // Without session management, the login goes straight to a
                                    // dashboard and the logged-in user is saved once more.
                                    navigateFromLogin();
                                    user.setLoggedInStatus(true);
                                    user.saveUser();
                                }
                            }
                        } else {
                            ApplicationDialogManager.dismiss();
                            ProfileConstants.myLearnDialogWithMessage(this, getString(R.string.login_failed_msg), getString(R.string.login_failed_header), getString(R.string.ok), null, null, null);
                        }
                    } catch (Exception e) {
                        ApplicationDialogManager.dismiss();
                        ProfileConstants.myLearnDialogWithMessage(this, getString(R.string.failed_parsing_data), getString(R.string.server_error_header), getString(R.string.ok), null, null, null);
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            // The outer catch closes the progress dialog on any failure, such as a reply that is
            // not valid JSON.
            e.printStackTrace();
            ApplicationDialogManager.dismiss();
        }
    }

    /**
     * Closes the progress dialog and picks the next screen. With the dashboard feature on, one
     * specific app code gets its own dashboard and all others get DashboardTiles, both with
     * "updateLogin" set to true. With it off, Dashboard opens on the My Activity tab. Each branch
     * finishes this activity.
     */
    private void navigateFromLogin() {
        ApplicationDialogManager.dismiss();
        if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isDashboardEnabled) {
            if ((ApplicationSettings.getInstance(this).applicationDetailsObj.appCode).equals("VOCATIONAL-JETKING")) {
                Intent goToDashBoard = new Intent(getApplicationContext(), JetkingDashboardActivity.class);
                goToDashBoard.putExtra("updateLogin", true);
                // FLAG_ACTIVITY_NEW_TASK is set because the intent is built from the application
                // context rather than this activity.
                goToDashBoard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goToDashBoard);
            } else {
                Intent goToDashBoard = new Intent(getApplicationContext(), DashboardTiles.class);
                goToDashBoard.putExtra("updateLogin", true);
                goToDashBoard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goToDashBoard);
            }
            finish();
        } else {
            Intent intent = new Intent(this, Dashboard.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constants.SELECTED_DASHBOARD_TAB, Constants.DASHBOARD_TABS_SELECTION.MY_ACTVITY);
            startActivity(intent);
            finish();
        }
        // The login analytics event is logged after the navigation has started, using the user
        // saved by the reply handler.
        fireBaseLogEvent();
    }

    /**
     * Logs a "login" analytics event carrying the active user's name and the current date.
     */
    private void fireBaseLogEvent() {
        User user = User.getActiveUser(this);
        Bundle params = new Bundle();
        params.putString("user_name", user.getUserName());
        params.putString("date", Constants.getDate());
        mFirebaseAnalytics.logEvent("login", params);
    }

    private View.OnClickListener forgotPasswordClickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a network connection, only the no-network message is shown. Otherwise the
            // flow is set to forgot-password, which onWindowFocusChanged resets, the fields are
            // cleared and that screen opens.
            if (Constants.isNetworkAvailable(LoginActivity.this)) {
                Intent intent = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
                ProfileConstants.setNavigationFlow(getApplicationContext(), Navigation.FORGOTPASSWORDFLOW);
                clearFields();
                overridePendingTransition(R.anim.activity_fade_in, R.anim.stay);
                startActivity(intent);
            } else {
                Constants.showNoNetworkAvailableMessage(LoginActivity.this);
            }
        }
    };

    private View.OnClickListener signUpLinearLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sign-up needs a network connection. It clears the fields and opens the registration
            // pager without changing the navigation flow.
            if (!Constants.isNetworkAvailable(LoginActivity.this)) {
                Constants.showNoNetworkAvailableMessageWithoutOffline(LoginActivity.this);
                return;
            }
            Intent intent = new Intent(getApplicationContext(), RegistrationPager.class);
            clearFields();
            startActivity(intent);
        }
    };
    /*
     * Called on login button click
     */
    private View.OnClickListener loginButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in order: network, then username, then password, then domain (only when
            // shown). The first failure shows a snackbar and stops, so checkUser runs only with
            // every required field filled.
            if (Constants.isNetworkAvailable(LoginActivity.this)) {
                String userNameString = userNameEditText.getText().toString();
                String passWordString = passwordEditText.getText().toString();

                if (userNameString.isEmpty()) {
                    Constants.myLearnSnackBar(LoginActivity.this.getCurrentFocus(), getString(R.string.enter_user_name));
                    return;
                }
                if (passWordString.isEmpty()) {
                    Constants.myLearnSnackBar(LoginActivity.this.getCurrentFocus(), getString(R.string.enter_password));
                    return;
                }
                if(isDomainNameShown && domainEditText.getText().toString().isEmpty()){
                    Constants.myLearnSnackBar(LoginActivity.this.getCurrentFocus(), getString(R.string.enter_domain));
                    return;
                }
                checkUser();
            } else {
                Constants.showNoNetworkAvailableMessageWithoutOffline(LoginActivity.this);
            }
        }
    };

    /**
     * Pressing shows the password as plain text with a highlighted background. Releasing or
     * cancelling masks it again and restores the translucent background. The cursor is moved to
     * the end after each change of masking.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener passwordPreviewOnTouchListner = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int eventAction = event.getAction();
            switch (eventAction) {
                case MotionEvent.ACTION_DOWN:
                    passwordPreviewIconLayout.setBackgroundColor(Drawables.getThemeColor(getApplicationContext(), R.attr.secondary_selected));
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEditText.setSelection(passwordEditText.getText().length());
                    // Returning true on ACTION_DOWN is what lets this listener receive the later
                    // UP or CANCEL events for the same touch.
                    return true;
                case MotionEvent.ACTION_UP:
                    passwordPreviewIconLayout.setBackgroundColor(Color.parseColor("#22000000"));
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEditText.setSelection(passwordEditText.getText().length());
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    System.out.println("ACTION_CANCEL");
                    passwordPreviewIconLayout.setBackgroundColor(Color.parseColor("#22000000"));
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEditText.setSelection(passwordEditText.getText().length());
                    return true;
            }
            return false;
        }
    };

    /**
     * Sets the account-expiry flow, opens the OTP screen and finishes this activity.
     */
    private View.OnClickListener activateAccountListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ProfileConstants.setNavigationFlow(LoginActivity.this, Navigation.ACCOUNTEXPIRY);
            Intent otpLaunchIntent = new Intent(getApplicationContext(), OtpActivity.class);
            overridePendingTransition(R.anim.activity_fade_in, R.anim.stay);
            startActivity(otpLaunchIntent);
            finish();
        }
    };

    /**
     * Success navigates on and then saves the user as logged in. Failure only closes the progress
     * dialog, leaving the form on screen for another try. Any other status is ignored.
     */
    @Override
    public void SessionManagementCallBack(SessionManagement.SessionManagenentStatus status) {
        if (status == SessionManagement.SessionManagenentStatus.success) {
            navigateFromLogin();
            User user = User.getActiveUser(this);
            user.setLoggedInStatus(true);
            user.saveUser();
        } else if (status == SessionManagement.SessionManagenentStatus.failure) {
            ApplicationDialogManager.dismiss();
        }
    }
}
