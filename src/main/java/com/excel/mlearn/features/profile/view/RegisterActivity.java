/*
 * Runs one password screen for three flows: forgot-password reset, change password, and first-time
 * change password. The flow is read from the stored navigation flow each time it matters. The
 * screen checks the entered passwords, posts a JSON request through ProfileDataService, and gets
 * the result back as a broadcast that the receiver registered in onCreate passes to
 * onBroadcastReceived. On success it saves the new password on the user, shows a dialog whose OK
 * button closes the screen, and logs an analytics event. The first-time flow first marks the user
 * logged out, and after the password change succeeds it sends a last-login update; that response
 * shows the final dialog.
 */
package com.excel.mlearn.features.profile.view;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.profile.Navigation;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.ProfileDataService;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own BroadcastInterface, so network responses for this screen arrive in
 * onBroadcastReceived on the activity.
 */
public class RegisterActivity extends AppCompatActivity implements BroadcastInterface {
    /**
     * Active user captured in onCreate; its user name and id go into the request, and it receives
     * the new password after success.
     */
    private User user;
    /**
     * Broadcast action for this screen: the class name plus the bundle id. It is both the
     * receiver's filter and the target handed to each data service, which is how responses find
     * their way back here.
     */
    private String className = "";
    private BroadcastReceiver reciever;
    private Button registerButton;
    /**
     * Set only in onCreate for the first-time flow; it selects which no-network message
     * onBroadcastReceived shows.
     */
    boolean isFirstTimeChangePassword = false;
    /**
     * Captured when the register button is clicked; oldPassword is set only in the two change
     * flows.
     */
    private String password, oldPassword;
    private EditText passwordEditText, confirmPasswordEditText, oldPasswordEditText;
    private RelativeLayout passwordPreviewIconLayout, confirmPasswordPreviewIconLayout, oldPasswordPreviewIconLayout;
    private TextView cancelTextView;

    private FirebaseAnalytics mFirebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        Constants.setAppTheme(RegisterActivity.this);
        super.onCreate(savedInstanceState);
       Constants.initCrashlytics(this);
       Constants.applyLanguage(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_change_password);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.stay);
        // The receiver is registered before any request can be sent, so no response broadcast can
        // arrive before the listener exists.
        reciever = new CommonBroadcastReceiver(this);
        className = getClass().getName()+ Constants.getBundelId(this);
        Constants.registerAppReceiver(this, reciever, new IntentFilter(className));
        user= User.getActiveUser(getApplicationContext());
        // Must run before changeLayoutForRespectiveFlow, which sets text on registerButton and
        // expects the views to be looked up already.
        initViewsAndAnimations();
        // Overrides the default button text set in initViewsAndAnimations with the text for the
        // current flow.
        changeLayoutForRespectiveFlow();
        // Keeps the keyboard hidden when the screen opens, so the entry animations are not
        // covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The active user is loaded again here; the logged-out flag below is saved through this
        // reference.
        User activeUser = User.getActiveUser(this);
        if (ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.FIRSTTIMECHANGEPASSWORDFLOW.ordinal()){
            //Mark the user as logged out while the first time password change is pending
            activeUser.setLoggedInStatus(false);
            activeUser.saveUser();
            // Remembered so that a later network error shows the message variant without the
            // offline option.
            isFirstTimeChangePassword = true;

        }
    }

   /**
    * Looks up and styles the three password fields, their reveal icons, the register button and
    * the cancel text, then starts the entry animations. Each field gets the same length cap, its
    * hint, a hold-to-reveal touch listener and the shared text watcher.
    */
   private void initViewsAndAnimations(){
       oldPasswordEditText = (EditText) findViewById(R.id.oldPasswordEditText);
       /**
        * FilterChangedPasswordEdittext
        */
       oldPasswordEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_PASSWORD_LENGTH)});
       oldPasswordEditText.setHint(getApplicationContext().getResources().getString(R.string.register_changepassword_edittext_oldpassword_hint));
       oldPasswordPreviewIconLayout = (RelativeLayout) findViewById(R.id.oldPasswordPreviewIconLayout);
       oldPasswordPreviewIconLayout.setOnTouchListener(oldPasswordPreviewOnTouchListner);
       // All three fields share one watcher; it works only on the Editable it is given, so sharing
       // it does not mix their text.
       oldPasswordEditText.addTextChangedListener(passwordTextWatcher);


       passwordEditText = (EditText) findViewById(R.id.passwordEditText);
       /**
        * FilterPasswordEdittext
        */
       passwordEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_PASSWORD_LENGTH)});
       passwordEditText.setHint(getApplicationContext().getResources().getString(R.string.register_changepassword_edittext_password_hint));
       passwordPreviewIconLayout = (RelativeLayout) findViewById(R.id.passwordPreviewIconLayout);
       passwordPreviewIconLayout.setOnTouchListener(passwordPreviewOnTouchListner);
       passwordEditText.addTextChangedListener(passwordTextWatcher);


       confirmPasswordEditText = (EditText) findViewById(R.id.confirmPasswordEditText);
       /**
        * FilterConfirmPasswordEdittext
        */
       confirmPasswordEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_PASSWORD_LENGTH)});
       confirmPasswordEditText.setHint(getApplicationContext().getResources().getString(R.string.register_changepassword_edittext_confirmpassword_hint));
       confirmPasswordPreviewIconLayout = (RelativeLayout) findViewById(R.id.confirmPasswordPreviewIconLayout);
       confirmPasswordPreviewIconLayout.setOnTouchListener(confirmPasswordPreviewOnTouchListner);
       confirmPasswordEditText.addTextChangedListener(passwordTextWatcher);


       registerButton = (Button) findViewById(R.id.registerButton);
       registerButton.setOnClickListener(registerButtonClickListner);
       // The button background is a selector built from the theme's secondary and
       // secondary-selected attributes, so it changes colour when pressed.
       registerButton.setBackground(Drawables.getThemeSelector(RegisterActivity.this, R.attr.secondary_color, R.attr.secondary_selected));
       registerButton.setText(getApplicationContext().getResources().getString(R.string.register_register_button_text));

       cancelTextView = (TextView) findViewById(R.id.profileCancel);
       cancelTextView.setOnClickListener(cancelButtonClickListener);
       cancelTextView.setBackground(Drawables.getSelectedAttributeColorDrawable(this,R.attr.secondary_selected));
       cancelTextView.setText(getApplicationContext().getResources().getString(R.string.profile_cancel_text));
       // Called only after registerButton and cancelTextView are assigned, because initAnimations
       // starts animations on both fields.
       initAnimations();
       ConstraintLayout registerLayout = (ConstraintLayout)findViewById(R.id.registerLayout);
       registerLayout.setBackground(Drawables.getProfileScreenBackgroundDrawable(RegisterActivity.this));
       // The one eye drawable is tinted white and set on each of the three reveal icons.
       Drawable ic_eye = getResources().getDrawable(R.drawable.ic_eye);
       ((ImageView)findViewById(R.id.oldPasswordPreviewIcon)).setImageDrawable(Constants.getCustomColorTintAppliedDrawable(this,ic_eye,R.color.white));
       ((ImageView)findViewById(R.id.passwordPreviewIcon)).setImageDrawable(Constants.getCustomColorTintAppliedDrawable(this,ic_eye,R.color.white));
       ((ImageView)findViewById(R.id.confirnPasswordPreviewIcon)).setImageDrawable(Constants.getCustomColorTintAppliedDrawable(this,ic_eye,R.color.white));

   }
   /**
    * Running start offset in milliseconds, grown by 100 for each animated row so the rows appear
    * one after another.
    */
   private int animationDelay = 0;
    /**
     * Staggers the entry animations. Traced offsets in a change flow: page name 100, old password
     * 200, password 300, confirm 400, button 500, cancel 600. In the forgot flow the old-password
     * row is hidden and gets no step, so password 200, confirm 300, button 400, cancel 500.
     */
    private void initAnimations(){
        ((ImageView)findViewById(R.id.appIcon)).startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
        animationDelay = 100;
        Animation pageNameAnimation = AnimationUtils.loadAnimation(this, R.anim.entry_trans);
        pageNameAnimation.setStartOffset(animationDelay);
        ((TextView)findViewById(R.id.appPageName)).startAnimation(pageNameAnimation);
        ConstraintLayout oldPasswordLayout = (ConstraintLayout) findViewById(R.id.oldPassowrdEditTextLayout);
        // Only the two change flows ask for the current password; in every other flow that row is
        // removed from the layout with GONE.
        if (ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.CHANGEPASSWORDFLOW.ordinal() ||
                ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.FIRSTTIMECHANGEPASSWORDFLOW.ordinal()) {
            animationDelay = animationDelay + 100;
            Animation oldPasswordAnimation = AnimationUtils.loadAnimation(this, R.anim.entry_trans);
            oldPasswordAnimation.setStartOffset(animationDelay);
            oldPasswordLayout.startAnimation(oldPasswordAnimation);
        }else{
            oldPasswordLayout.setVisibility(View.GONE);
        }
        animationDelay = animationDelay + 100;
        ConstraintLayout passwordLayout = (ConstraintLayout) findViewById(R.id.passowrdEditTextLayout);
        Animation passwordAnimation = AnimationUtils.loadAnimation(this, R.anim.entry_trans);
        passwordAnimation.setStartOffset(animationDelay);
        passwordLayout.startAnimation(passwordAnimation);
        animationDelay = animationDelay + 100;
        ConstraintLayout confirmPasswordLayout = (ConstraintLayout) findViewById(R.id.confirmPassowrdEditTextLayout);
        Animation confirmPasswordAnimation = AnimationUtils.loadAnimation(this, R.anim.entry_trans);
        confirmPasswordAnimation.setStartOffset(animationDelay);
        confirmPasswordLayout.startAnimation(confirmPasswordAnimation);
        animationDelay = animationDelay + 100;
        Animation registerButtonAnimation = AnimationUtils.loadAnimation(this, R.anim.entry_trans);
        registerButtonAnimation.setStartOffset(animationDelay);
        registerButton.startAnimation(registerButtonAnimation);
        animationDelay = animationDelay + 100;
        Animation cancelAnimation = AnimationUtils.loadAnimation(this, R.anim.entry_trans);
        cancelAnimation.setStartOffset(animationDelay);
        cancelTextView.startAnimation(cancelAnimation);

    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate, so broadcasts stop reaching a destroyed
        // activity.
        unregisterReceiver(reciever);
        super.onDestroy();
    }

    View.OnClickListener cancelButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Closes the screen without a request and plays the slide-down exit animation.
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.slide_down_anim);
        }
    };
    /**
     * Stops two spaces in a row from being typed in any password field, and shows a validation
     * snackbar when that happens.
     */
    TextWatcher passwordTextWatcher = new TextWatcher() {
        int passwordCharacterStart;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            passwordCharacterStart = start;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            int textLength = text.length();
            // Example: "ab  c" has its double space at index 2, so delete(2, 3) leaves "ab c". The
            // delete calls afterTextChanged again, so a longer run of spaces is cut down one at a
            // time until no double space remains.
            if (text.contains("  ") && textLength > 0) {
                int spaceIndex = text.indexOf("  ");
                editable.delete(spaceIndex, spaceIndex + 1);
                Constants.myLearnSnackBar(getCurrentFocus(), getResources().getString(R.string.password_space_validation));
            }
        }
    };
    /**
     * Checks fields in a fixed order and stops at the first failure with a snackbar: old password
     * (change flows only), new password empty, new password too short, confirmation empty,
     * mismatch. Only after all pass is a request built and sent.
     */
    View.OnClickListener registerButtonClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //getting input values
            password = passwordEditText.getText().toString();
            String confirmPassword = confirmPasswordEditText.getText().toString();

            // The old-password field is read and required only in the two change flows; in the
            // forgot flow it is hidden and ignored.
            if (ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.CHANGEPASSWORDFLOW.ordinal() ||
                    ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.FIRSTTIMECHANGEPASSWORDFLOW.ordinal()){
                oldPassword = oldPasswordEditText.getText().toString();
                if (oldPassword.isEmpty()) {
                    Constants.myLearnSnackBar(getCurrentFocus(), getResources().getString(R.string.enter_old_password));
                    return;
                }
            }
            //decision making for validation

            if (password.isEmpty() ) {
                Constants.myLearnSnackBar(getCurrentFocus(), getResources().getString(R.string.enter_new_password));
                return;
            }
            else if (password.length() < ProfileConstants.MINIMUM_PASSWORD_LENGTH && password.length() <= ProfileConstants.MAXIMUM_PASSWORD_LENGTH) {
                Constants.myLearnSnackBar(getCurrentFocus(), getResources().getString(R.string.password_length_validation, ProfileConstants.MINIMUM_PASSWORD_LENGTH));
                return;
            } else if (confirmPassword.isEmpty()) {
                Constants.myLearnSnackBar(getCurrentFocus(), getResources().getString(R.string.enter_confirm_password));
                return;
            } else if (!password.equals(confirmPassword)) {
                Constants.myLearnSnackBar(getCurrentFocus(), getResources().getString(R.string.password_match_validation));
                return;
            } else {
                //make the password API call on successfull validation
                if(ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.FORGOTPASSWORDFLOW.ordinal()||
                        ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.CHANGEPASSWORDFLOW.ordinal() ||
                        ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.FIRSTTIMECHANGEPASSWORDFLOW.ordinal()){
                    JSONObject inputData = new JSONObject();
                    try {
                        // The two change flows send oldPassword, newPassword and userName; the
                        // forgot flow sends password and loginName instead. Both also get userID
                        // and appCode below.
                        if (ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.CHANGEPASSWORDFLOW.ordinal() ||
                                ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.FIRSTTIMECHANGEPASSWORDFLOW.ordinal()) {
                            inputData.put("oldPassword", oldPassword);
                            inputData.put("newPassword",password);
                            inputData.put("userName",user.getUserName());
                        }else{
                            inputData.put("password", password);
                            inputData.put("loginName",user.getUserName());
                        }
                        inputData.put("userID", user.getUserId());
                        inputData.put("appCode", ApplicationSettings.getInstance(RegisterActivity.this).applicationDetailsObj.appCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    changePassword(inputData);

                }


            }
        }
    };
    /**
     * Sets the page title and button text for the forgot flow or the change flows; other flows
     * keep the texts set in initViewsAndAnimations.
     */
    private void changeLayoutForRespectiveFlow(){
        TextView appPageName = (TextView)findViewById(R.id.appPageName);
        if (ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.FORGOTPASSWORDFLOW.ordinal()) {
            appPageName.setText(getApplicationContext().getResources().getString(R.string.resetpassword_page_text));
            registerButton.setText(getApplicationContext().getResources().getString(R.string.register_for_forgotpassword_button_text));

        }else if(ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.CHANGEPASSWORDFLOW.ordinal()||
                ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.FIRSTTIMECHANGEPASSWORDFLOW.ordinal()) {
            appPageName.setText(getApplicationContext().getResources().getString(R.string.changepassword_button_text));
            registerButton.setText(getApplicationContext().getResources().getString(R.string.register_for_changepassword_button_text));
        }
    }
    /**
     * Hold-to-reveal: pressing shows the old password as plain text and highlights the icon,
     * releasing or cancelling masks it again. Returning true on ACTION_DOWN consumes the gesture,
     * which is what lets this listener receive the matching UP or CANCEL.
     */
    private View.OnTouchListener oldPasswordPreviewOnTouchListner = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    oldPasswordPreviewIconLayout.setBackgroundColor(Drawables.getThemeColor(getApplicationContext(),R.attr.secondary_selected));
                    oldPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Moves the cursor back to the end after the transformation method is swapped.
                    oldPasswordEditText.setSelection(oldPasswordEditText.getText().length());
                    return true;

                case MotionEvent.ACTION_UP:
                    oldPasswordPreviewIconLayout.setBackgroundColor(Color.parseColor("#22000000"));
                    oldPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    oldPasswordEditText.setSelection(oldPasswordEditText.getText().length());
                    return true;
                // A cancelled gesture, such as the finger sliding away, masks the text again just
                // as a release does, so the password is never left visible.
                case MotionEvent.ACTION_CANCEL:
                    oldPasswordPreviewIconLayout.setBackgroundColor(Color.parseColor("#22000000"));
                    oldPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    oldPasswordEditText.setSelection(oldPasswordEditText.getText().length());
                    return true;
            }
            // Other actions, such as moves, are not consumed.
            return false;
        }
    };
    /**
     * Same hold-to-reveal behaviour as the old-password listener, applied to the new-password
     * field and its icon.
     */
    private View.OnTouchListener passwordPreviewOnTouchListner = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    passwordPreviewIconLayout.setBackgroundColor(Drawables.getThemeColor(getApplicationContext(),R.attr.secondary_selected));
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEditText.setSelection(passwordEditText.getText().length());
                    return true;

                case MotionEvent.ACTION_UP:
                    passwordPreviewIconLayout.setBackgroundColor(Color.parseColor("#22000000"));
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEditText.setSelection(passwordEditText.getText().length());
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    passwordPreviewIconLayout.setBackgroundColor(Color.parseColor("#22000000"));
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEditText.setSelection(passwordEditText.getText().length());
                    return true;
            }
            return false;
        }
    };
    /**
     * Same hold-to-reveal behaviour again, for the confirmation field and its icon.
     */
    private View.OnTouchListener confirmPasswordPreviewOnTouchListner = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    confirmPasswordPreviewIconLayout.setBackgroundColor(Drawables.getThemeColor(getApplicationContext(),R.attr.secondary_selected));
                    confirmPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPasswordEditText.setSelection(confirmPasswordEditText.getText().length());
                    return true;
                case MotionEvent.ACTION_UP:
                    confirmPasswordPreviewIconLayout.setBackgroundColor(Color.parseColor("#22000000"));
                    confirmPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordEditText.setSelection(confirmPasswordEditText.getText().length());
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    confirmPasswordPreviewIconLayout.setBackgroundColor(Color.parseColor("#22000000"));
                    confirmPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordEditText.setSelection(confirmPasswordEditText.getText().length());
                    return true;
            }
            return false;
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with the same fade and slide-down used by the cancel
        // button.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_down_anim);
        // In the login flow the activity is also finished explicitly after the back press.
        if (ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.LOGINFLOW.ordinal()) {
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The language is applied again on every resume, so a language changed on another screen
        // shows here on return.
        Constants.applyLanguage(this);
    }
    /**
     * Shows a progress dialog ("resetting" in the forgot flow, "changing" otherwise) and posts the
     * request to the change or forgot endpoint. The tag given to ProfileDataService is the value
     * onBroadcastReceived later matches against parcelType to choose its handling branch.
     */
    private void changePassword(JSONObject inputObj){
        final String changingPassword = getResources().getString(R.string.changing_password);
        ApplicationDialogManager.show(this, ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.FORGOTPASSWORDFLOW.ordinal() ? getResources().getString(R.string.resetting_password) : changingPassword);
        if (ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.CHANGEPASSWORDFLOW.ordinal() ||
                ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.FIRSTTIMECHANGEPASSWORDFLOW.ordinal()){
            ProfileDataService profileDataService = new ProfileDataService(getApplication(), className, "service_ChangePassword");
            profileDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_CHANGE_PASSWORD, inputObj, null);
        }else {
            ProfileDataService profileDataService = new ProfileDataService(getApplication(), className, "service_ForgotPassword");
            profileDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_FORGOT_PASSWORD, inputObj, null);
        }
    }

    /**
     * Builds the last-login body from the active user's id and the app code; a JSONException is
     * only printed, and the partial object is returned.
     */
    private JSONObject getLastLoginUpdateInput(){
        User user = User.getActiveUser(this);
        JSONObject inputObj = new JSONObject();
        try {
            inputObj.put("userID", user.getUserId());
            inputObj.put("appCode", ApplicationSettings.getInstance(this).applicationDetailsObj.appCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return inputObj;
    }
    /**
     * Sent only after a successful first-time password change. Its response comes back under the
     * service_LastLoginUpdate tag, and that branch shows the final dialog. Any exception while
     * starting the request is only printed, so the screen then stays open with no dialog.
     */
    private void updateLastLogin(){

        try {
            JSONObject lastLoginObj = getLastLoginUpdateInput();
            JSONObject inputObj = new JSONObject();
            try {
                inputObj.put("request", lastLoginObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The data service receives the input wrapped under "request", while volleyFetchData
            // is given a newly built unwrapped body.
            CommonDataService lastLoginDataService = new CommonDataService(getApplicationContext(), className, "service_LastLoginUpdate", inputObj);
            lastLoginDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_LAST_LOGIN_UPDATE, getLastLoginUpdateInput());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Routes each response broadcast by its call type. Service and network errors dismiss the
     * progress dialog and show a message first; then the JSON statusCode decides between the
     * success and error dialogs. Unknown call types are ignored.
     */
    @Override
    public void onBroadcastReceived(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            // The extras name the call in parcelType and store the response text under a key equal
            // to that name. If the extras are missing, the exception is caught by the outer catch.
            String callType = intent.getExtras().getString("parcelType", "");
            String response = "";
            try {
                // If this read fails, the response stays "", which later fails JSON parsing in the
                // branches below.
                response = intent.getExtras().getString(callType, "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // "serviceError" and "networkError" are marker strings sent in place of a response
            // body; both end handling here after dismissing the progress dialog.
            if (response.equals("serviceError")) {
                ApplicationDialogManager.dismiss();
                Constants.myLearnSnackBar(getCurrentFocus(),getResources().getString(R.string.failed_to_fetch_data));
                return;
            }
            else if (response.equals("networkError")) {
                ApplicationDialogManager.dismiss();
                // In the first-time flow the user was marked logged out in onCreate, so the
                // no-network message without the offline option is shown.
                if (!isFirstTimeChangePassword) {
                    Constants.showNoNetworkAvailableMessage(this);
                }else{
                    Constants.showNoNetworkAvailableMessageWithoutOffline(this);
                }
                return;
            }
            JSONObject jsonObject = null;

            switch (callType) {
                // Reached only through updateLastLogin in the first-time flow. Statuses other than
                // S001 show an error dialog, and in both cases OK closes the screen.
                case "service_LastLoginUpdate":
                    jsonObject = new JSONObject(response);
                    ApplicationDialogManager.dismiss();
                    String statusCode = jsonObject.getString("statusCode");
                    if (statusCode.equals("S001")) {
                        /**
                         * Sucessfully updated last login
                         */
                        ProfileConstants.myLearnDialogWithMessage(this, getResources().getString(R.string.changePassword_success),
                                getResources().getString(R.string.changepassword_page_text), getResources().getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        finish();
                                    }
                                }, null, null);
                        // The first-time flow is logged as a "change_password" event, and only
                        // once the last-login update has also succeeded.
                        fireBaseLogEvent("change_password");

                    } else {
                        ProfileConstants.myLearnDialogWithMessage(this, getResources().getString(R.string.changePassword_error),
                                getResources().getString(R.string.changepassword_page_text), getResources().getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        finish();
                                    }
                                }, null, null);

                    }
                    break;
                case "service_ForgotPassword":
                // The forgot and change responses share one handler; the current flow picks the
                // dialog texts and the event name.
                case "service_ChangePassword":
                    // Parsing runs outside the inner try, so an empty or invalid body goes to the
                    // outer catch, which prints the error and dismisses the dialog.
                    jsonObject = new JSONObject(response);
                    ApplicationDialogManager.dismiss();
                    try {

                        if (jsonObject.getString("statusCode").equals("S001")) {
                            /**
                             * sucessfully changed password
                             */
                            user.setPassword(passwordEditText.getText().toString());
                            user.saveUser();
                            /**
                             * updating the last login
                             */
                            if (ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.FIRSTTIMECHANGEPASSWORDFLOW.ordinal()){
                                updateLastLogin();

                            }else {
                                String dialog_message = getResources().getString(R.string.changepassword_page_text);
                                String dialog_button_message = getResources().getString(R.string.changePassword_success);
                                String event_name = "change_password";
                                if (ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.FORGOTPASSWORDFLOW.ordinal()) {
                                    // After a successful reset the stored flow is set back to the
                                    // login flow before the dialog appears.
                                    ProfileConstants.setNavigationFlow(getApplicationContext(), Navigation.LOGINFLOW);
                                    dialog_message = getResources().getString(R.string.resetpassword_page_text);
                                    dialog_button_message = getResources().getString(R.string.passwordReset_success);
                                    event_name = "forgot_password";
                                }
                                ProfileConstants.myLearnDialogWithMessage(this, dialog_button_message,
                                        dialog_message, getResources().getString(R.string.ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                finish();
                                            }
                                        }, null, null);
                                // Logs "forgot_password" or "change_password" depending on the
                                // flow handled above.
                                fireBaseLogEvent(event_name);
                            }



                        } else if(jsonObject.getString("statusCode").equals("E002")) {
                            /**
                             * when old password check is failed
                             */
                            ProfileConstants.myLearnDialogWithMessage(this, getResources().getString(R.string.invalid_old_password),
                                    getResources().getString(R.string.changepassword_page_text), getResources().getString(R.string.ok), null, null, null);

                        } else{
                            // Any other status shows a generic error dialog titled for reset or
                            // change. These dialogs have no OK handler passed in, so the screen
                            // stays open for another try.
                            if (ProfileConstants.getCurrentNavigationFlow(getApplicationContext()) == Navigation.FORGOTPASSWORDFLOW.ordinal()){
                                ProfileConstants.myLearnDialogWithMessage(this, getResources().getString(R.string.changePassword_error),
                                        getResources().getString(R.string.resetpassword_page_text), getResources().getString(R.string.ok), null, null, null);
                            }else {
                                ProfileConstants.myLearnDialogWithMessage(this, getResources().getString(R.string.changePassword_error),
                                        getResources().getString(R.string.changepassword_page_text), getResources().getString(R.string.ok), null, null, null);
                            }

                        }
                    }catch (Exception e){
                        // Errors here come after the progress dialog is already dismissed, so only
                        // a server-error snackbar is shown.
                        Constants.myLearnSnackBar(getCurrentFocus(), getResources().getString(R.string.server_error_header));
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            // The outer catch also dismisses the progress dialog, so a failure such as a null
            // extras bundle or an unparsable body does not leave the spinner showing.
            e.printStackTrace();
            ApplicationDialogManager.dismiss();
        }

    }

    /**
     * Logs the named analytics event with the active user's name and the current date from
     * Constants as parameters.
     */
    private void fireBaseLogEvent(String event_name) {
        User user = User.getActiveUser(this);
        Bundle bundle = new Bundle();
        bundle.putString("user_name", user.getUserName());
        bundle.putString("date", Constants.getDate());
        mFirebaseAnalytics.logEvent(event_name, bundle);
    }

}
