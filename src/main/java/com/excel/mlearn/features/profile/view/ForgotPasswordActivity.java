/*
 * Lets a user request a one-time password by user name. The verify button and the toolbar's right
 * button both call createOTP, which checks the network and the field, shows a progress dialog and
 * posts the user name and app code through CommonDataService. The reply arrives as a broadcast on
 * an action made from the class name plus a bundle id; it is registered in onCreate and
 * unregistered in onDestroy. onBroadcastReceived picks the branch from the parcelType extra, and
 * on success it fills the active User and opens OtpActivity. validateAndNavigate and
 * checkUserAvailability query user availability through the same receiver.
 */
package com.excel.mlearn.features.profile.view;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.ExcelToolBar;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.profile.Navigation;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Activity takes the user name and sends One Time Password (OTP) if user is valid.
 * Validation is also performed on user name entered.
 */

public class ForgotPasswordActivity extends AppCompatActivity implements BroadcastInterface {
    TextView appPageName;
    TextView cancelTextView;
    TextView countryName;
    TextView phonePrefix; // This is not used
    Button verifyBtn;
    EditText userNameEditText;
    EditText emialIdEditText;
    EditText mobileNoEditText;
    /**
     * Set from the field each time a request is built and read again when the reply arrives, so
     * the name stored on the User is the one that was sent.
     */
    String userNameEntered;
    ListView listView;
    View listViewRelativeLayout;
    PopupWindow popUp;
    private JSONArray sortedCountryNames;
    private boolean retainPhoneNum = false;
    private Toolbar toolbar;
    /**
     * Start offset of the latest edit to the mobile number, written by the watcher below.
     */
    private int characterStart;
    private ExcelToolBar toolbarManager;
    private JSONArray countryList;
    private static boolean isDataAvailable = false;
    /**
     * Broadcast action for this screen, built in onCreate; the same string is given to every
     * CommonDataService this class creates.
     */
    private String className = "";
    private BroadcastReceiver receiver;

    /**
     * Keeps only digits in the mobile number field.
     */

    TextWatcher mobileNoTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only recorded here; the digit filtering itself looks at the whole text in
            // afterTextChanged.
            characterStart = start;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            int len = str.length();
            // An empty string also fails this pattern, hence the length check before deleting.
            // Each delete edits the Editable again, which runs this watcher once more. A paste of
            // "12a3b" loses one character per pass until only "123" remains, provided
            // firstDisallowedIndex returns the position of a non-digit.
            if (!Pattern.matches("[0-9]+", str)) {
                if (len > 0) {
                    int badIndex = ProfileConstants.firstDisallowedIndex(str, "[0-9]");
                    s.delete(badIndex, badIndex + 1);
                }
            }
        }
    };

    private View.OnClickListener cancelButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Routed through onBackPressed rather than finish so the same closing animation plays.
            ForgotPasswordActivity.this.onBackPressed();
        }
    };


    private View.OnClickListener verifyButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same request as the toolbar's right button sends.
            createOTP();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it applies is in effect
        // before the layout is inflated.
        Constants.setAppTheme(ForgotPasswordActivity.this);
        super.onCreate(savedInstanceState);
        Constants.initCrashlytics(this);
        Constants.applyLanguage(this);
        setContentView(R.layout.activity_forgotpassword);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.stay);

        // The receiver is given this activity, and the BroadcastInterface callback is
        // onBroadcastReceived.
        receiver = new CommonBroadcastReceiver(this);
        // Appending the bundle id makes the action specific to this screen rather than to every
        // instance of the class name alone.
        className = this.getClass().getName() + Constants.getBundelId(this);
        Constants.registerAppReceiver(this, receiver, new IntentFilter(className));

        ImageView appIcon = (ImageView) findViewById(R.id.appIcon);
        Animation logoFadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        appIcon.startAnimation(logoFadeAnimation);

        appPageName = (TextView) findViewById(R.id.appPageName);
        Animation pageNameEntryAnimation = AnimationUtils.loadAnimation(this, R.anim.entry_trans);
        // Start offsets of 100, 200, 300 and 400 ms on the title, user name block, verify button
        // and cancel text make them enter one after another after the icon fades in.
        pageNameEntryAnimation.setStartOffset(100);
        appPageName.startAnimation(pageNameEntryAnimation);

        ConstraintLayout usernameOuterLayout = (ConstraintLayout) findViewById(R.id.usernameOuterLayout);
        Animation usernameOuterLayoutEntryAnimation = AnimationUtils.loadAnimation(this, R.anim.entry_trans);
        usernameOuterLayoutEntryAnimation.setStartOffset(200);
        usernameOuterLayout.startAnimation(usernameOuterLayoutEntryAnimation);

        userNameEditText = (EditText) findViewById(R.id.forgotPassUserName);
        userNameEditText.setInputType(Constants.getInputTypeForNoSuggestsInput());

        verifyBtn = (Button) findViewById(R.id.verifyBtn);
        appPageName = (TextView) findViewById(R.id.appPageName);
        cancelTextView = (TextView) findViewById(R.id.profileCancel);

        Animation verifyButtonEntryAnimation = AnimationUtils.loadAnimation(this, R.anim.entry_trans);
        verifyButtonEntryAnimation.setStartOffset(300);
        verifyBtn.startAnimation(verifyButtonEntryAnimation);

        Animation cancelTextViewEntryAnimation = AnimationUtils.loadAnimation(this, R.anim.entry_trans);
        cancelTextViewEntryAnimation.setStartOffset(400);
        cancelTextView.startAnimation(cancelTextViewEntryAnimation);

        // Limiting the user name to 50 characters
        userNameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_USERNAME_LENGTH)});

        // Reads the stored navigation flow and compares it with the enum's ordinal, so the stored
        // value must be an ordinal of Navigation.
        if (ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.CHANGEPASSWORDFLOW.ordinal()) {
            appPageName.setText(getResources().getString(R.string.changepassword_page_text));
            verifyBtn.setHint(getResources().getString(R.string.changepassword_button_text));
        }

        cancelTextView.setOnClickListener(cancelButtonClickListener);
        verifyBtn.setOnClickListener(verifyButtonClickListener);

        ConstraintLayout forgotPasswordLayout = (ConstraintLayout) findViewById(R.id.forgotPasswordLayout);
        forgotPasswordLayout.setBackground(Drawables.getProfileScreenBackgroundDrawable(ForgotPasswordActivity.this));
        appPageName.setText(getApplicationContext().getResources().getString(R.string.forgotpassword_page_text));
        cancelTextView.setBackground(Drawables.getSelectedAttributeColorDrawable(this,R.attr.secondary_selected));
        cancelTextView.setText(getApplicationContext().getResources().getString(R.string.profile_cancel_text));
        verifyBtn.setBackground(Drawables.getThemeSelector(this,R.attr.secondary_color, R.attr.secondary_selected));
        verifyBtn.setText(getApplicationContext().getResources().getString(R.string.signup_verify_button_text));

        // Keeps the soft keyboard closed when the screen opens, until the user taps the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the fade and slide-down transition applies to this closing
        // activity.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_down_anim);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied again on every return to the foreground, not only at creation.
        Constants.applyLanguage(this);
    }

    public void createContents() {
        try {
            // The country list is loaded first because sortCountries reads countryList; a
            // JSONException from either step is only printed.
            countryList = ProfileConstants.getCountryDetails();
            sortCountries();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sortCountries() throws JSONException {
        sortedCountryNames = new JSONArray();
        ArrayList<JSONObject> objectList = new ArrayList<JSONObject>();

        for (int i = 0; i < countryList.length(); i++) {
            objectList.add(countryList.getJSONObject(i));
        }

        // Orders the entries by their countryName string with String.compareTo, which is
        // case-sensitive, so "Zambia" sorts before "albania".
        Collections.sort(objectList, new Comparator<JSONObject>() {
            private static final String KEY_NAME = "countryName";

            @Override
            public int compare(JSONObject a, JSONObject b) {
                String valA = new String();
                String valB = new String();

                try {
                    valA = a.getString(KEY_NAME);
                    valB = (String) b.get(KEY_NAME);
                } catch (JSONException e) {
                }

                return valA.compareTo(valB);
            }
        });

        // Copies the sorted objects into a new array; countryList itself keeps its original order.
        for (int n = 0; n < countryList.length(); n++) {
            sortedCountryNames.put(objectList.get(n));
        }

    }

    private void initToolbar(Toolbar toolbar) {
        toolbarManager = new ExcelToolBar(this, toolbar, R.layout.custom_toolbar);
        toolbarManager.show(ExcelToolBar.ToolBarSections.LEFTSECTION);
        toolbarManager.show(ExcelToolBar.ToolBarSections.LEFTTEXT);
        toolbarManager.hide(ExcelToolBar.ToolBarSections.HEADER);
        toolbarManager.setLeftButtonText(getResources().getString(R.string.profile_toolbar_leftsection_textview_forgotpassword_text));
        toolbarManager.setRightButtonText(getResources().getString(R.string.profile_toolbar_rightsection_textview_text));

        // The left button finishes directly, without the custom transition used by onBackPressed.
        toolbarManager.setListenerForLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgotPasswordActivity.this.finish();
            }
        });

        toolbarManager.setListenerForRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right button starts the same OTP request as the verify button.
                createOTP();
            }
        });
    }


    /**
     * This method will generate OTP.
     */

    private void createOTP() {

        // With no network the user only sees the no-network message and no dialog is opened.
        if (Constants.isNetworkAvailable(ForgotPasswordActivity.this)) {

            userNameEntered = userNameEditText.getText().toString();

            // Only an empty field is rejected; text of spaces is still sent as typed.
            if (userNameEntered.isEmpty()) {
                Constants.myLearnSnackBar(getCurrentFocus(), getResources().getString(R.string.enter_user_name));
            } else {
                // This progress dialog stays open until onBroadcastReceived or an exception path
                // dismisses it.
                ApplicationDialogManager.show(ForgotPasswordActivity.this, getResources().getString(R.string.sending_OTP));

                JSONObject userDetails = new JSONObject();
                try {
                    userDetails.put("userName", userNameEntered);
                    userDetails.put("appCode", ApplicationSettings.getInstance(this).applicationDetailsObj.appCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ApplicationDialogManager.dismiss();
                }
                // The request body is also wrapped under "request" for the service object, while
                // the unwrapped userDetails is what volleyFetchData receives.
                JSONObject sendJsonObj = new JSONObject();
                try {
                    sendJsonObj.put("request", userDetails);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String serviceId = "service_createOtp";

                // The serviceId "service_createOtp" is the key onBroadcastReceived switches on to
                // recognise this reply.
                CommonDataService cm = new CommonDataService(this.getApplicationContext(), className, serviceId, sendJsonObj);
                cm.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.CREATE_OTP, userDetails);


            }
        } else { // else of Network Availability Check
            Constants.showNoNetworkAvailableMessage(ForgotPasswordActivity.this);
        }

    }

    /**
     * Validate the given data and navigate to the next activity after user is verified.
     */

    private void validateAndNavigate() {
        // Same checks as createOTP, but the request goes to the availability service instead of
        // creating an OTP.
        if (Constants.isNetworkAvailable(ForgotPasswordActivity.this)) {

            userNameEntered = userNameEditText.getText().toString();

            if (userNameEntered.isEmpty()) {
                Constants.myLearnSnackBar(getCurrentFocus(), getResources().getString(R.string.enter_user_name));
            } else {
                ApplicationDialogManager.show(ForgotPasswordActivity.this, getResources().getString(R.string.checking_user_availabilty));

                JSONObject userDetails = new JSONObject();
                try {
                    userDetails.put("userName", userNameEntered);
                    // Email and mobile are sent as empty strings, so the lookup is by user name
                    // alone.
                    userDetails.put("emailID", "");
                    userDetails.put("mobileNumber", "");
                    userDetails.put("appCode", ApplicationSettings.getInstance(this).applicationDetailsObj.appCode);

                } catch (JSONException e) {
                    e.printStackTrace();
                    ApplicationDialogManager.dismiss();
                }

                checkUserAvailability(userDetails);


            }
        } else { // else of Network Availability Check
            Constants.showNoNetworkAvailableMessage(ForgotPasswordActivity.this);
        }


    }

    /**
     * Check the user availability.
     *
     * @param userDetails Request details holding the entered user name.
     */

    private void checkUserAvailability(JSONObject userDetails) {

        try {

            // The reply is matched in onBroadcastReceived by the serviceId
            // "service_checkAvailability".
            String URL = ProfileConstants.SERVICE_CHECK_AVAILABILITY;

            JSONObject sendJsonObj = new JSONObject();
            try {
                sendJsonObj.put("request", userDetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String serviceId = "service_checkAvailability";

            CommonDataService cm = new CommonDataService(this.getApplicationContext(), className, serviceId, sendJsonObj);
            cm.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, URL, userDetails);

        } catch (Exception e) {
            // The progress dialog opened by validateAndNavigate is dismissed here because
            // otherwise only onBroadcastReceived closes it.
            e.printStackTrace();
            ApplicationDialogManager.dismiss();
        }


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time this window regains focus, for example after returning from another
        // screen.
        if (hasFocus) {
            // When the stored flow has become the login flow, this screen closes itself with the
            // slide-down transition.
            if (ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.LOGINFLOW.ordinal()) {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.slide_down_anim);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        if (intent == null) {
            return;
        }

        try {
            // parcelType holds the serviceId, and the response text is stored in a second extra
            // keyed by that same id.
            String requestCode = intent.getExtras().getString("parcelType", "");
            String response = "";
            try {
                response = intent.getExtras().getString(requestCode, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The two error markers are checked before any JSON parsing; each closes the dialog
            // and returns without reaching the switch.
            if (response.equals("serviceError")) {
                ApplicationDialogManager.dismiss();
                Constants.myLearnSnackBar(getCurrentFocus(), getResources().getString(R.string.failed_to_fetch_data));
                return;
            }
            if (response.equals("networkError")) {
                ApplicationDialogManager.dismiss();
                Constants.showNoNetworkAvailableMessage(this);
                return;
            }
            // Any requestCode other than the two cases falls through silently, and in that case
            // the dialog is not dismissed here.
            switch (requestCode) {
                case "service_checkAvailability":
                    ApplicationDialogManager.dismiss();
                    JSONObject checkAvailability = new JSONObject(response);
                    try {
                        // This reply uses the key "StatusCode", while the OTP reply is read with
                        // "statusCode".
                        String status = checkAvailability.getString("StatusCode");
                        if (status.equals("S001")) {
                            try {
                                String type_name = checkAvailability.getString("UserTypeCode"); //EMPLOYEE
                                // An EMPLOYEE account gets the admin-contact message instead of
                                // continuing.
                                if (type_name.equals("EMPLOYEE")) {
                                    ProfileConstants.myLearnDialogWithMessage(ForgotPasswordActivity.this, getResources().getString(R.string.admin_contact),
                                            getResources().getString(R.string.login_forgot_password),
                                            getResources().getString(R.string.ok), null, null, null);
                                } else {
                                    String user_available = checkAvailability.getString("userName"); // 1
                                    // Only the string "1" counts as available; any other value
                                    // shows the invalid-user dialog.
                                    if (user_available.equals("1")) {
                                        // The entered name is saved to the active user before
                                        // OtpActivity starts, and this screen stays open.
                                        User user = User.getActiveUser(getApplicationContext());
                                        user.setUserName(userNameEntered);
                                        user.saveUser();
                                        Intent otpIntent = new Intent(getApplicationContext(), OtpActivity.class);
                                        overridePendingTransition(R.anim.activity_fade_in, R.anim.stay);
                                        startActivity(otpIntent);
                                    } else {
                                        ProfileConstants.myLearnDialogWithMessage(ForgotPasswordActivity.this, getResources().getString(R.string.invalid_user_name),
                                                getResources().getString(R.string.login_forgot_password),
                                                getResources().getString(R.string.ok), null, null, null);
                                    }
                                }
                            } catch (Exception e) {

                            }


                        } else {
                            // Any status other than S001 shows the server-error snackbar.
                            Constants.myLearnSnackBar(getCurrentFocus(), getResources().getString(R.string.server_error_header));
                        }


                    } catch (Exception e) {
                        Constants.myLearnSnackBar(getCurrentFocus(), getResources().getString(R.string.server_error_header));
                        e.printStackTrace();
                    }
                    break;

                case "service_createOtp":
                    ApplicationDialogManager.dismiss();
                    JSONObject serviceResponse = new JSONObject(response);
                    try {
                        if (serviceResponse.getString("statusCode").equals("S001")) {
                            try {
                                // An S001 reply with an empty code shows nothing, and the progress
                                // dialog is already dismissed.
                                if (!serviceResponse.getString("code").equals("")) {

                                    // Declared final so the click listener below can capture them.
                                    final String otp = serviceResponse.getString("code");
                                    final String mobileNumber = serviceResponse.getString("mobileNumber");
                                    final String userID = serviceResponse.getString("userID");
                                    // Each word character that still has four word characters
                                    // after it becomes "*", so "9876543210" is shown as
                                    // "******3210".
                                    String maskedMobile = mobileNumber.replaceAll("\\w(?=\\w{4})", "*");
                                    ProfileConstants.myLearnDialogWithMessage(ForgotPasswordActivity.this,
                                            getResources().getString(R.string.otp_text_sent_verification_code_to, maskedMobile),
                                            getResources().getString(R.string.login_forgot_password),
                                            getResources().getString(R.string.ok), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Runs only when the user taps OK. The OTP travels
                                                    // as the "otp" extra, the mobile number, name and id
                                                    // are set on the active user, and this screen is
                                                    // finished after OtpActivity starts.
                                                    User user = User.getActiveUser(ForgotPasswordActivity.this);

                                                    Intent otpIntent = new Intent(getApplicationContext(), OtpActivity.class);
                                                    otpIntent.putExtra("otp", otp);
                                                    user.setMobileNumber(mobileNumber);
                                                    user.setUserName(userNameEntered);
                                                    user.setUserId(userID);
                                                    overridePendingTransition(R.anim.activity_fade_in, R.anim.stay);
                                                    startActivity(otpIntent);
                                                    ForgotPasswordActivity.this.finish();
                                                }
                                            }, null, null);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (serviceResponse.getString("statusCode").equals("E001")) {
                            ProfileConstants.myLearnDialogWithMessage(ForgotPasswordActivity.this, getResources().getString(R.string.userName_not_exist),
                                    getResources().getString(R.string.login_forgot_password),
                                    getResources().getString(R.string.ok), null, null, null);
                        } else if (serviceResponse.getString("statusCode").equals("E002")) {
                            ProfileConstants.myLearnDialogWithMessage(ForgotPasswordActivity.this, getResources().getString(R.string.mobileNumber_not_exists),
                                    getResources().getString(R.string.login_forgot_password),
                                    getResources().getString(R.string.ok), null, null, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

            }
        } catch (Exception e) {
            // Also catches failures such as missing extras or unparsable JSON, and closes the
            // progress dialog so it does not stay on screen.
            e.printStackTrace();
            ApplicationDialogManager.dismiss();
        }

    }
}
