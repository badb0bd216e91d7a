/*
 * Verifies a one-time code before letting a sign-up, forgot-password or account-expiry flow
 * continue. Requests go out through CommonDataService tagged with a per-screen action name, and
 * the matching CommonBroadcastReceiver hands each reply to onBroadcastReceived, which switches on
 * the reply's parcel type. When no otp extra arrives, sending a code and checking it are both
 * server calls tied together by the static uniqueOTPIdentifier. When an otp extra arrives, the
 * typed code is compared locally with the static pin. After a sign-up check succeeds, the screen
 * creates the user, logs them in and opens a dashboard. After an account-expiry check succeeds, it
 * updates the last login time and returns to login.
 */
package com.excel.mlearn.features.profile.view;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.AESEncryptionUtil;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.core.progress.CustomDialog;
import com.excel.mlearn.features.app_settings.ApplicationFeatures;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view.Dashboard;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.excel.mlearn.features.jetking.JetkingDashboardActivity;
import com.excel.mlearn.features.profile.CustomCountDownTimer;
import com.excel.mlearn.features.profile.Navigation;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BroadcastInterface so the CommonBroadcastReceiver built in onCreate can pass every
 * service reply to onBroadcastReceived.
 */
public class OtpActivity extends AppCompatActivity implements BroadcastInterface {
    /**
     * These are the three CommunicationTypeCode values sent to GeneratePincode.
     * getGeneratePinInput picks one from the current navigation flow, and the account-expiry flow
     * reuses the forgot-password value.
     */
    private final  String registration_otp = "REGISTRATIONOTP";
    private  final String forgot_password_otp = "FORGOTPASSWORDOTP";
    private final String change_password_otp = "CHANGEPASSWORDOTP";
    /**
     * Created and registered in onCreate with className as its filter action, and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver receiver;
    /**
     * Copied from the active user in onCreate. createOTP sends userEnteredName and refuses to run
     * when it is empty, and OTPValidation forwards userEnteredName and userId to RegisterActivity.
     */
    String mobileNumber = "";
    String userEnteredName = "", userId = "";
    private String className = "";
    /**
     * Static, so the value outlives this instance and is shared by every OtpActivity. It is set
     * from the otp extra in onCreate (null when the extra is absent), from a CreateOTP reply, or
     * from the decrypted Pin of a bypass reply. It is set to empty when the code is only sent out
     * of band. OTPValidation compares the typed text against it.
     */
    static String pin = "";
    /**
     * Static like pin. It is filled from the uniqueID of a successful GeneratePincode reply and
     * sent back by getValidatePinInput, so each validation request names the generation that
     * produced the code.
     */
    static String uniqueOTPIdentifier = "";
    TextView countdownTimer, regenerateOtp, cancelTextView;
    EditText otpEditText;
    Button nextButton;
    /**
     * The active user, loaded once in onCreate. The GeneratePincode and CreateUser replies write a
     * user id into this object and save it.
     */
    User user;
    int seconds;
    int minutes;
    long millisInFuture;
    long countDownInterval;
    CustomCountDownTimer customCountTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Placed before super.onCreate and setContentView so whatever it sets is in place before
        // the layout is inflated.
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Constants.initCrashlytics(this);
        Constants.applyLanguage(this);
        setContentView(R.layout.activity_otp);
        // Initialization of activity transition
        overridePendingTransition(R.anim.activity_fade_in, R.anim.stay);
        // To receive the service responses in the broadcast receiver class
        receiver = new CommonBroadcastReceiver(this);
        // Appends the bundle id to the class name to form one action string. The same string is
        // the receiver's filter and the first argument of every CommonDataService built below,
        // which ties each request to this screen's receiver.
        className = getClass().getName() + Constants.getBundelId(this);
        Constants.registerAppReceiver(this, receiver, new IntentFilter(className));

        // The next lines dereference this without a null check, so an active user must already
        // exist when this screen opens.
        user = User.getActiveUser(this);
        // initializing views references
        initializeViewsReference();

        // The forgot-password flow passes the code CreateOTP sent; sign-up has none and asks the
        // server for an OTP (GeneratePincode), which Next then validates (ValidatePinCode).
        pin = getIntent().getStringExtra("otp");

        mobileNumber = user.getMobileNumber();
        userEnteredName = user.getUserName();
        userId = user.getUserId();
        // getStringExtra returns null when the extra is missing, so only a launch without an otp
        // extra asks GeneratePincode for a code on arrival. A launch that carries the code just
        // waits for the user to type it.
        if (pin == null)
            sendOTP();

        // Keeps the keyboard closed when the screen first appears; it opens only when the user
        // taps the code field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     *  This method is used to initialize the views references
     */
    private void initializeViewsReference(){
        countdownTimer = (TextView) findViewById(R.id.otpTimer);
        regenerateOtp = (TextView) findViewById(R.id.otpRegenrateTextView);
        otpEditText = (EditText) findViewById(R.id.otpEditText);
        nextButton = (Button) findViewById(R.id.otpNextButton);
        // The listener fields are assigned by field initializers when the activity is constructed,
        // so they are already set by the time onCreate calls this method.
        nextButton.setOnClickListener(nextButtonClickListener);
        cancelTextView = (TextView) findViewById(R.id.profileCancel);
        cancelTextView.setOnClickListener(cancelButtonClickListener
        );
        TextView pageNameView = (TextView) findViewById(R.id.appPageName);

        // Header
        ImageView appIcon = (ImageView) findViewById(R.id.appIcon);
        // The header and controls enter in a stagger. The icon fades in at once, then the title
        // starts at 200 ms, the layout at 300, Next at 400, Regenerate at 500 and Cancel at 600.
        appIcon.startAnimation(AnimationUtils.loadAnimation(OtpActivity.this, R.anim.fade_in));
        TextView pageNameTextView = (TextView)findViewById(R.id.appPageName);
        Animation pageNameAnimation=  AnimationUtils.loadAnimation(OtpActivity.this, R.anim.entry_trans);
        pageNameAnimation.setStartOffset(200);
        pageNameTextView.startAnimation(pageNameAnimation);
        //Layout
        ConstraintLayout otpOuterLayout = (ConstraintLayout)findViewById(R.id.otpOuterLayout);
        Animation otpOuterLayoutAnimation=  AnimationUtils.loadAnimation(OtpActivity.this, R.anim.entry_trans);
        otpOuterLayoutAnimation.setStartOffset(300);
        otpOuterLayout.startAnimation(otpOuterLayoutAnimation);
        Animation nextButtonAnimation=  AnimationUtils.loadAnimation(OtpActivity.this, R.anim.entry_trans);
        nextButtonAnimation.setStartOffset(400);
        nextButton.startAnimation(nextButtonAnimation);
        Animation regenerateOtpAnimation=  AnimationUtils.loadAnimation(OtpActivity.this, R.anim.entry_trans);
        regenerateOtpAnimation.setStartOffset(500);
        regenerateOtp.startAnimation(regenerateOtpAnimation);
        Animation cancelTextViewAnimation=  AnimationUtils.loadAnimation(OtpActivity.this, R.anim.entry_trans);
        cancelTextViewAnimation.setStartOffset(600);
        cancelTextView.startAnimation(cancelTextViewAnimation);



        regenerateOtp.setOnClickListener(regenerateOtpClickListener);
        ConstraintLayout otpLayout = (ConstraintLayout)findViewById(R.id.otpLayout);

        pageNameTextView.setText(getApplicationContext().getResources().getString(R.string.otp_page_text));
        // Applying per profile drawable
        pageNameTextView.setBackground(Drawables.getSelectedAttributeColorDrawable(OtpActivity.this, R.attr.secondary_selected));
        cancelTextView.setText(getApplicationContext().getResources().getString(R.string.profile_cancel_text));
        regenerateOtp.setText(getApplicationContext().getResources().getString(R.string.otp_text_Regenerate));

        // In the forgot-password flow Next carries the page title text; every other flow gets the
        // ordinary next label.
        if(ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.FORGOTPASSWORDFLOW.ordinal()) {
            nextButton.setText(getApplicationContext().getResources().getString(R.string.otp_page_text));
        }
        else{
            nextButton.setText(getApplicationContext().getResources().getString(R.string.otp_next_button_text));
        }
        otpEditText.setHint(getApplicationContext().getResources().getString(R.string.otp_verify_hint_text));

    }

    @Override
    protected void onResume() {
        super.onResume();
        Constants.applyLanguage(this);
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. The receiver stays registered while the screen
        // is paused, so replies that arrive in the background still reach onBroadcastReceived.
        this.unregisterReceiver(this.receiver);
        super.onDestroy();
    }



    /**
     * This method is used to request an OTP for the entered user name
     */
    private void createOTP(){
        // When there is no network, only the offline message is shown and nothing is sent.
        if( Constants.isNetworkAvailable(this) ) {
            if(this.userEnteredName.isEmpty()) {
                Constants.myLearnSnackBar(getCurrentFocus(), "Enter User Name");
                return;
            }

            // This progress dialog stays up until the service_createOtp case dismisses it, or
            // until a JSON failure below dismisses it.
            ApplicationDialogManager.show(this, "Sending OTP...!");
            JSONObject data = new JSONObject();
            try {
                data.put("userName", this.userEnteredName);
                data.put("appCode", ApplicationSettings.getInstance(OtpActivity.this).applicationDetailsObj.appCode);
            } catch (JSONException e) {
                e.printStackTrace();
                ApplicationDialogManager.dismiss();
            }

            JSONObject dataServiceInput = new JSONObject();
            try {
                dataServiceInput.put("request",data);
            }catch(JSONException exp){
                exp.printStackTrace();
            }
            // The wrapped request goes to the constructor, and the bare data object is the POST
            // body. The reply is handled by the service_createOtp case in onBroadcastReceived.
            CommonDataService dataService = new CommonDataService(getApplicationContext(),
                    className,
                    "service_createOtp",
                    dataServiceInput);
            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.CREATE_OTP, data);
        }
        else {
            // No internet connectivity
            Constants.showNoNetworkAvailableMessage(this);
        }
    }


    /** Click listener for the cancel text */
    private View.OnClickListener cancelButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };


    /** Click listener for the next button */
    private View.OnClickListener nextButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Checking for OTP is entered or not
            if(otpEditText.getText().toString().isEmpty()) {
                Constants.myLearnSnackBar(getCurrentFocus(), "Enter OTP");
                return;
            }
            // The choice depends on whether the launching intent carried an otp extra, not on the
            // current value of pin. With the extra, the typed text is checked locally against pin.
            // Without it, the code goes to ValidatePinCode with uniqueOTPIdentifier, even if
            // Regenerate has since stored a code in pin.
            if (getIntent().hasExtra("otp"))
                OTPValidation();
            else
                validateOTP();
        }
    };

    /** Click listener for regenerating the OTP */
    private View.OnClickListener regenerateOtpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Regenerate goes through CreateOTP with the user name, not through GeneratePincode. A
            // successful reply replaces pin.
            createOTP();
        }
    };


    private void showDialog(){
        final CustomDialog customDialog = new CustomDialog(this);
        customDialog.show();
        customDialog.setDialogeTitle("Password Expired!");
        customDialog.setDialogeContentString("We will send an OTP to your registered Email/Mob.Num, Please verify and update the new password.");
        customDialog.setCancelable(false);
        Button button = new Button(this);
        customDialog.addButton(button, "OK", 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
    }

    /**  This method is used to launch the Login page    */
    private void launchLoginPage() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**  This method is used to send the OTP via mobile number    */
    private void sendOTP(){

        try{
            // The dialog stays up through the network round trip. The otpGeneration case, or the
            // Decryption task in the bypass case, dismisses it; this catch dismisses it when
            // building the request fails.
            ApplicationDialogManager.show(this, "Sending OTP...");
            JSONObject dataServiceInput = getGeneratePinInput() ;
            JSONObject serviceInput = new JSONObject();
            try {
                serviceInput.put("request", dataServiceInput);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CommonDataService dataService = new CommonDataService(getApplicationContext(),
                    className,
                    "service_otpGeneration",
                    serviceInput);
            // getGeneratePinInput is called a second time for the POST body. Both calls read the
            // same active user and navigation flow, so the two objects hold the same fields.
            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_GENERATE_PINCODE, getGeneratePinInput());

        }
        catch(Exception exp){
            exp.printStackTrace();
            ApplicationDialogManager.dismiss();
        }
    }

    private void OTPValidation(){
        // Uses exact string equality, so spacing counts. For example, with pin "4821" the text
        // "4821" passes but "4821 " shows the wrong-OTP toast. On a match this screen finishes, so
        // Back from RegisterActivity does not come back here.
        if(otpEditText.getText().toString().equals(pin)) {
            Intent registerIntent = new Intent(this, RegisterActivity.class);
            registerIntent.putExtra("userName", userEnteredName);
            registerIntent.putExtra("userId", userId);
            startActivity(registerIntent);
            overridePendingTransition(R.anim.activity_fade_in, R.anim.stay);
            finish();
        }
        else{
            Toast.makeText(this, "Entered OTP is wrong!", Toast.LENGTH_SHORT).show();
        }
    }
    /**  This method is used to validate the OTP    */
    private void validateOTP(){


        try{
            // Changes the text of the progress dialog rather than showing a new one. The
            // service_otpValidation case dismisses it when the reply comes in.
            ApplicationDialogManager.updateMessage("Validating OTP...");
            JSONObject dataServiceInput = getValidatePinInput();
            JSONObject serviceInput = new JSONObject();
            try {
                serviceInput.put("request", dataServiceInput);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CommonDataService dataService = new CommonDataService(getApplicationContext(),
                    className,
                    "service_otpValidation",
                    serviceInput);
            // The reply is handled by the service_otpValidation case.
            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_VALIDATE_OTP, getValidatePinInput());

        }
        catch (Exception ex){
            ex.printStackTrace();
            ApplicationDialogManager.dismiss();
        }
    }

    /**  This method is used to update the Last login time after user activation    */
    private  void updateLastLogin(){

        try{
            // Reached only from the account-expiry branch of a successful validation. The reply
            // comes back as service_LastLoginUpdate.
            ApplicationDialogManager.show(this, "Activating account..");
            JSONObject dataServiceInput = getLastLoginUpdateInput() ;
            JSONObject serviceInput = new JSONObject();
            try {
                serviceInput.put("request", dataServiceInput);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CommonDataService dataService = new CommonDataService(getApplicationContext(),
                    className,
                    "service_LastLoginUpdate",
                    serviceInput);
            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_LAST_LOGIN_UPDATE, getLastLoginUpdateInput());

        }
        catch(Exception exp){
            exp.printStackTrace();
            ApplicationDialogManager.dismiss();
        }
    }

    /**  This method is used to form the input for LastLoginUpdate service    */
    private JSONObject getLastLoginUpdateInput(){
        // Reads the active user again instead of using the user field, so it picks up whatever was
        // saved most recently.
        User user = User.getActiveUser(this);
        JSONObject lastLogin = new JSONObject();

        try{
            lastLogin.put("userID", user.getUserId());
            lastLogin.put("appCode", ApplicationSettings.getInstance(OtpActivity.this).applicationDetailsObj.appCode);
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        return lastLogin;
    }
    /**  This method is used to form the input for GeneratePin service    */
    private JSONObject getGeneratePinInput(){

        User user = User.getActiveUser(this);
        JSONObject generatePIN = new JSONObject();
        // Communication type depends on the active navigation flow
        try{
            // Maps the flow to a code. For example, CHANGEPASSWORDFLOW gives "CHANGEPASSWORDOTP".
            // A flow matching none of the four branches leaves CommunicationTypeCode out of the
            // request.
            int activeNavFlow  = ProfileConstants.getCurrentNavigationFlow(getApplicationContext());
            // For FORGOTPASSWORDFLOW
            if(activeNavFlow == Navigation.FORGOTPASSWORDFLOW.ordinal()) {
                generatePIN.put("CommunicationTypeCode", forgot_password_otp);
            }
            else if(activeNavFlow == Navigation.CHANGEPASSWORDFLOW.ordinal()){
                generatePIN.put("CommunicationTypeCode", change_password_otp);
            }
            else if(activeNavFlow == Navigation.SIGNUPFLOW.ordinal()) {
                generatePIN.put("CommunicationTypeCode", registration_otp);
            }
            else if(activeNavFlow == Navigation.ACCOUNTEXPIRY.ordinal()){
                generatePIN.put("CommunicationTypeCode", forgot_password_otp);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Adding Input of Generate PIN Service
        try {
            // Sends every contact detail of the active user along with the app code.
            generatePIN.put("emailID", user.getEmailId());
            generatePIN.put("userName", user.getUserName());
            generatePIN.put("mobileNumber", user.getMobileNumber());
            generatePIN.put("countryCode",user.getCountryDialCode());
            generatePIN.put("appCode", ApplicationSettings.getInstance(OtpActivity.this).applicationDetailsObj.appCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  generatePIN;
    }

    /**     This method is used to get input for validate OTP service   */
    private JSONObject getValidatePinInput(){
        JSONObject validatePIN= new JSONObject();
        // Looks up the same view that initializeViewsReference stored, so the field's value does
        // not change.
        otpEditText = (EditText) findViewById(R.id.otpEditText);
        // The typed code is sent untrimmed, exactly as entered.
        String otp = otpEditText.getText().toString();
        try {
            validatePIN.put("uniqueID", uniqueOTPIdentifier);
            validatePIN.put("pin", otp);
            validatePIN.put("appCode", ApplicationSettings.getInstance(OtpActivity.this).applicationDetailsObj.appCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  validatePIN;
    }


    @Override
    public void onBroadcastReceived(Intent intent) {
        System.out.println("Recieved broadcast from dataservice");
        // A null intent is ignored, and any dialog stays as it was.
        if (intent == null) {
            return;
        }

        String parcelType ="";
        try {
            // parcelType names the request that produced the reply, and the reply text is stored
            // under a key of that same name. For example, parcelType "service_otpValidation" reads
            // the extra "service_otpValidation".
            parcelType = intent.getExtras().getString("parcelType", "");
            String response = "";
            try{
                // If this read fails, response stays "". The JSON parsing in the matching case
                // then throws, and a catch dismisses the dialog.
                response = intent.getExtras().getString(parcelType, "");
            }
            catch(Exception csException){
                csException.printStackTrace();
            }

            // These two sentinel strings report transport failures. Both dismiss the dialog and
            // stop before the switch.
            if (response.equals("serviceError")) {
                ApplicationDialogManager.dismiss();
                Constants.myLearnSnackBar(getCurrentFocus(), "Failed to fetch Data!");
                return;
            } else if (response.equals("networkError")) {
                ApplicationDialogManager.dismiss();
                Constants.showNoNetworkAvailableMessage(this);
                return;
            }

            // Each case matches the third argument of a CommonDataService call in this class. A
            // parcel type with no case does nothing here.
            switch (parcelType) {


                case "service_otpGeneration":
                    try {
                        JSONObject otpResponse = new JSONObject(response);
                        String statusCode = otpResponse.getString("statusCode");
                        // On success, the generation id and the server's user id are kept. The id
                        // is saved on the user before any code reaches the field.
                        if (statusCode.equals("S001")) {
                            uniqueOTPIdentifier = otpResponse.getString("uniqueID");
                            user.setUserId(otpResponse.getString("userID"));
                            user.saveUser();

                            // When the app's bypass feature is OTP_IN_RESPONSE, the reply carries
                            // the code in encrypted form. Decryption decodes it off the main
                            // thread and leaves the progress dialog to be dismissed in
                            // onPostExecute.
                            if(ApplicationSettings.getInstance(OtpActivity.this).applicationFeaturesObj.otpBypassType.equals(ApplicationFeatures.BYPASS_TYPE.OTP_IN_RESPONSE.toString())) {
                                new Decryption().execute(otpResponse.getString("Pin"));
                            }
                            else {
                                // Otherwise the code only arrives by message, so pin is emptied
                                // and only the server check through validateOTP can accept it.
                                pin = "";
                                ApplicationDialogManager.dismiss();
                                Constants.myLearnSnackBar(getCurrentFocus(), "OTP has been sent");
                            }
                        } else {
                            // display dialog that OTP cannot be send
                            ApplicationDialogManager.dismiss();
                            // A failed generation leaves nothing to verify, so the dialog's Close
                            // button moves to LoginActivity and finishes this screen.
                            ProfileConstants.myLearnDialogWithMessage(this, "Failed to send OTP. Please contact administrator", "OTP generation failed", "CLOSE", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    overridePendingTransition(R.anim.activity_fade_in, R.anim.stay);
                                    startActivity(intent);
                                    finish();
                                }
                            }, null, null);
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                        ApplicationDialogManager.dismiss();
                    }
                    break;

                case "service_otpValidation":

                    JSONObject otpValidationResponse = new JSONObject(response);

                    // Dismissed before branching; the sign-up branch then opens its own
                    // "Registering..." dialog.
                    ApplicationDialogManager.dismiss();

                    if (otpValidationResponse.getString("StatusCode").equals("S001")) {

                        // Each flow has its own next step. Sign-up creates the account,
                        // forgot-password opens RegisterActivity, and account-expiry updates the
                        // last login time.
                        if (ProfileConstants.getCurrentNavigationFlow(OtpActivity.this) == Navigation.SIGNUPFLOW.ordinal()) {
                            ApplicationDialogManager.show(OtpActivity.this, "Registering...");

                            // ProfileConstants builds the create-user request twice, once wrapped
                            // for the constructor and once for the POST body. The reply is handled
                            // by the service_createUser case.
                            JSONObject serviceInput = ProfileConstants.getCreateUserRequestObj(OtpActivity.this);
                            JSONObject request = new JSONObject();
                            try {
                                request.put("request",serviceInput);
                            }catch(JSONException exp){
                                exp.printStackTrace();
                            }
                            CommonDataService dataService = new CommonDataService(getApplicationContext(),
                                    className,
                                    "service_createUser",
                                    request);
                            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_CREATE_USER, ProfileConstants.getCreateUserRequestObj(OtpActivity.this));
                        } else if (ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.FORGOTPASSWORDFLOW.ordinal()) {
                            Intent registerIntent = new Intent(OtpActivity.this, RegisterActivity.class);
                            startActivity(registerIntent);
                            overridePendingTransition(R.anim.activity_fade_in, R.anim.stay);
                            finish();
                        } else if (ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.ACCOUNTEXPIRY.ordinal()) {

                            updateLastLogin();
                        }
                    } else {
                        ProfileConstants.myLearnDialogWithMessage(OtpActivity.this, "Invalid OTP", "OTP Validation", "OK", null, null, null);

                    }
                    break;

                case "service_createUser":

                    JSONObject signupResponse = new JSONObject(response);
                    ApplicationDialogManager.dismiss();

                    if (signupResponse.getString("statusCode").equals("S001")) {
                        // The id comes back as a number and is stored as a string, so 1042 becomes
                        // "1042".
                        int userId = signupResponse.getInt("userID");
                        user.setUserId(String.valueOf(userId));
                        user.saveUser();

                        JSONObject loginInput = new JSONObject();
                        // Logs in at once with the stored name and password. The reply is handled
                        // by the service_checkUser case.
                        loginInput.put("userName", user.getUserName());
                        loginInput.put("password", user.getPassword());
                        loginInput.put("appCode", ApplicationSettings.getInstance(OtpActivity.this).applicationDetailsObj.appCode);

                        JSONObject request = new JSONObject();
                        try{
                            request.put("request",loginInput);
                        }
                        catch(JSONException exp){
                            exp.printStackTrace();
                        }

                        CommonDataService dataService = new CommonDataService(getApplicationContext(),
                                className,
                                "service_checkUser",
                                request);
                        dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_CHECK_USER, loginInput);

                    } else {
                        ProfileConstants.myLearnDialogWithMessage(OtpActivity.this, "Failed to Register. Please try again later", "Registration", "CLOSE", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        }, null, null);


                    }
                    break;

                case "service_checkUser":

                    // Reads the same extra again, so this holds the same text as response.
                    String response1 = intent.getExtras().getString(parcelType, "");

                    try {
                        JSONObject checkUserResponse = new JSONObject(response1);
                        String statusCode = "";

                        statusCode = checkUserResponse.getString("statusCode");

                        if (statusCode.equals("S001")) {
                            // A local that hides the user field. It is a fresh load of the active
                            // user, taken after the create-user id was saved.
                            User user = User.getActiveUser(OtpActivity.this);

                            try {
                                // If userType is missing, getString throws. The error dialog then
                                // sends the user to login, and the return comes before saveUser,
                                // so the logged-in state is never saved.
                                user.setUserType(checkUserResponse.getString("userType"));


                                user.setLoggedInStatus(true);

                            } catch (Exception csex) {
                                ProfileConstants.myLearnDialogWithMessage(OtpActivity.this, "Error while fetching your profile details\nPlease login", "Server Error", "OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(OtpActivity.this, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.activity_fade_in, R.anim.stay);
                                        finish();
                                    }
                                }, null, null);

                                return;
                            }
                            user.saveUser();

                            // Picks where to go next. With the dashboard feature on, the app code
                            // "VOCATIONAL-JETKING" gets JetkingDashboardActivity and any other
                            // code gets DashboardTiles with updateLogin set. With the feature off,
                            // Dashboard opens on the my-activity tab.
                            if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isDashboardEnabled) {
                                if(ApplicationSettings.getInstance(OtpActivity.this).applicationDetailsObj.appCode.equals("VOCATIONAL-JETKING")){
                                    // JetKing Implementation
                                    Intent dashboardTilesIntent = new Intent(getApplicationContext(), JetkingDashboardActivity.class);
                                    dashboardTilesIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(dashboardTilesIntent);
                                }
                                else {
                                    Intent dashboardTilesIntent = new Intent(getApplicationContext(), DashboardTiles.class);
                                    dashboardTilesIntent.putExtra("updateLogin", true);
                                    dashboardTilesIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(dashboardTilesIntent);
                                }
                            } else {
                                Intent dashboardIntent = new Intent(this, Dashboard.class);
                                dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                dashboardIntent.putExtra(Constants.SELECTED_DASHBOARD_TAB, Constants.DASHBOARD_TABS_SELECTION.MY_ACTVITY);
                                startActivity(dashboardIntent);
                            }
                            // Runs after the startActivity call above so the slide-up animation
                            // applies to that transition, and then this screen closes.
                            overridePendingTransition(R.anim.slide_up_anim, R.anim.fade_out);
                            finish();
                        } else {
                            // Any status other than S001 gets the same login prompt as a parse
                            // failure. CLEAR_TASK removes the screens beneath, so login becomes
                            // the only screen left.
                            ProfileConstants.myLearnDialogWithMessage(OtpActivity.this, "Error while fetching your profile details\nPlease login", "Server Error", "OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(OtpActivity.this, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.activity_fade_in, R.anim.stay);
                                    finish();

                                }
                            }, null, null);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ProfileConstants.myLearnDialogWithMessage(OtpActivity.this, "Error while fetching your profile details\nPlease login", "Server Error", "OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(OtpActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_fade_in, R.anim.stay);
                                finish();

                            }
                        }, null, null);
                        return;
                    }
                    break;

                case "service_LastLoginUpdate":

                    // The dialog is dismissed before the status check. Both outcomes end on
                    // LoginActivity; only the message differs.
                    JSONObject accountUpdate = new JSONObject(response);
                    ApplicationDialogManager.dismiss();

                    if (accountUpdate.getString("statusCode").equals("S001")) {


                        ProfileConstants.myLearnDialogWithMessage(OtpActivity.this, "", "Account activated", "OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(OtpActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_fade_in, R.anim.stay);
                                finish();
                            }
                        }, null, null);

                    } else {

                        ProfileConstants.myLearnDialogWithMessage(OtpActivity.this, "Failed to activate your account. Please try again later", "Failed to Activate", "CLOSE", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(OtpActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_fade_in, R.anim.stay);
                                finish();
                            }
                        }, null, null);

                    }
                    break;
                case "service_createOtp":
                    // Dismissed before parsing, so a malformed reply does not leave the dialog
                    // showing.
                    ApplicationDialogManager.dismiss();
                    JSONObject sendOtp = new JSONObject(response);
                    try {
                        if (sendOtp.getString("statusCode").equals("S001")) {
                            try {
                                // An empty code leaves pin unchanged and shows no dialog.
                                if(!sendOtp.getString("code").equals("")) {
                                pin = sendOtp.getString("code");
                                // Display SMS Dialog
                                String mobileNumber = sendOtp.getString("mobileNumber");
                                // Replaces each word character that has at least four more after
                                // it, so only the last four stay visible. For example,
                                // "9876543210" becomes "******3210".
                                String maskedMobile = mobileNumber.replaceAll("\\w(?=\\w{4})", "*");
                                ProfileConstants.myLearnDialogWithMessage(OtpActivity.this, "OTP has been sent to " + maskedMobile, "Reset Password", "OK", null, null, null);
                                }
                                } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }
                        else if(sendOtp.getString("statusCode").equals("E001")){
                            ProfileConstants.myLearnDialogWithMessage(OtpActivity.this, "User Name does not exist", "Reset Password", "OK", null, null, null);
                        }
                        else if(sendOtp.getString("statusCode").equals("E002")){
                            ProfileConstants.myLearnDialogWithMessage(OtpActivity.this, "Mobile Number does not exist", "Reset Password", "OK", null, null, null);
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    break;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            ApplicationDialogManager.dismiss();
        }
    }

    /**
     * Decrypts the Pin from a bypass reply on a background thread, then fills the code field on
     * the UI thread.
     */
    private class Decryption extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {

            try {
                // If decryption throws, pin keeps its earlier value. On the sign-up launch that
                // value is null, which leaves the field empty.
                pin = AESEncryptionUtil.getInstance().decryptAESDotNetCompatible(strings[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
            // Runs on the UI thread, so touching the view here is allowed. It closes the dialog
            // that the otpGeneration case left open.
            otpEditText.setText(pin);
            // The pin is filled in for the user, who validates it with Next.
            ApplicationDialogManager.dismiss();
        }
    }
}
