/*
 * Runs the last page of a multi-page registration pager. It takes a user name and password,
 * re-checks the fields of the three earlier pages through their static members, and then drives a
 * chain of server calls. verifyDetails runs the checks page by page; when all pass, it asks the
 * server whether the user name is free, and each reply comes back as a broadcast that
 * onBroadcastReceived dispatches by its parcelType. A free name leads to an OTP screen, or, when
 * OTP is bypassed, to create-user, a login check, a last-login update and a dashboard. The static
 * page index and error text are shared by the checks and the focus logic, and verificationStarted
 * decides whether an availability reply goes on to registration.
 */
package com.excel.mlearn.features.profile.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CompoundButtonCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationFeatures;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view.Dashboard;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.excel.mlearn.features.jetking.JetkingDashboardActivity;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression permits the constructors that take arguments. A fragment the system
 * re-creates goes through the no-argument constructor, which is why onAttach rebuilds the context,
 * the user and the other-app state.
 */
@SuppressLint("ValidFragment")
public class RegistrationFragmentFour extends Fragment implements BroadcastInterface {
    CheckBox userPhoneNumberCheckBox, userEmailCheckBox;
    ConstraintLayout userNameChooseRelLayout, confirmPasswordLayout;
    /**
     * Start offsets of the latest edit in the user name and password fields, recorded by the
     * matching watcher's onTextChanged.
     */
    private int passwordCharacterStart, userNameCharacterStart;
    Button verifyButton;
    /**
     * These are static so that the static isUserFilledMandatoryFields can read them. They point at
     * the views of whichever instance last ran onCreateView, and requestFocus also reaches them
     * directly.
     */
    static EditText userNameEditText, passwordEditText, confirmPasswordEditText;
    RelativeLayout passwordPreviewIconLayout, confirmPasswordPreviewIconLayout;
    /**
     * Holds the user name text at the moment the server last reported it free.
     */
    private String userNameValidated = "";
    /**
     * The pager page to send the user back to after a failed check: 0 to 2 for the three earlier
     * pages and 3 for this one. requestFocus also uses it to pick which field gets focus.
     */
    private static int presetIndex;
    TextView userNameValidateTextView;
    String userPhoneNumber, userEmailId;
    Context context;
    User user;
    View parentView = null;
    /**
     * Broadcast action for this page's replies. It is built in onCreateView from the class name
     * plus the bundle id, and each CommonDataService gets it so that responses reach the receiver
     * registered under this filter.
     */
    String className = "";
    private BroadcastReceiver receiver;
    /**
     * Set once verifyDetails has passed every check and sent the availability request, so that the
     * reply continues into registration. A check started from the validate link leaves it false,
     * which means only the indicator changes. Every availability reply clears it.
     */
    private boolean verificationStarted = false;
    private boolean isFromOtherApp = false;
    private String otherAppUserName;
    /**
     * Static and written by the isUserFilled checks just before each returns false. verifyDetails
     * then shows it in a snackbar.
     */
    static String validationErrorMessage = "";

    public RegistrationFragmentFour(){
        // The active user is looked up in onAttach, once a context is available.
    }

    /**
     * Loads the active user at once; onAttach loads it again from the activity.
     */
    @SuppressLint("ValidFragment")
    public RegistrationFragmentFour(Context context) {
        this.context = context;
        user = User.getActiveUser(context);
    }


    /**
     * Starts the other-app flow, in which the user name is fixed to the one given and cannot be
     * edited.
     */
    @SuppressLint("ValidFragment")
    public RegistrationFragmentFour(Context context,String userName,String password) {
        this.context = context;
        user = User.getActiveUser(context);
        this.otherAppUserName = userName;
        this.isFromOtherApp =true;
        // Kept in the arguments too, so a fragment the system re-creates stays in the other-app flow.
        Bundle arguments = new Bundle();
        arguments.putString("otherAppUserName", userName);
        setArguments(arguments);
    }

    /**
     * Replaces any context passed to a constructor with the attached activity. Later code casts
     * context to Activity. The other-app user name comes back from the arguments.
     */
    @Override
    public void onAttach(Activity activity) {
        // Runs before onCreateView, so the listeners and broadcast handling built there see the
        // activity as context and a freshly loaded user.
        super.onAttach(activity);
        this.context = activity;
        user = User.getActiveUser(activity);
        // The three-argument constructor is what stores these arguments here, so their presence
        // switches a re-created page back into the other-app flow.
        if (getArguments() != null) {
            otherAppUserName = getArguments().getString("otherAppUserName");
            isFromOtherApp = true;
        }
    }

    /**
     * Builds the page: it finds the views, wires listeners and filters, registers the broadcast
     * receiver and fills the fields from the stored user. In the other-app flow it locks the user
     * name choice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_registration_four, container, false);
        userNameEditText = (EditText)parentView.findViewById(R.id.userNameEditText);
        // Suggestions are turned off for the user name field, whose text the watcher limits to
        // letters, digits, dot and at sign.
        userNameEditText.setInputType(Constants.getInputTypeForNoSuggestsInput());
        passwordEditText = parentView.findViewById(R.id.passwordEditText);
        confirmPasswordEditText =parentView.findViewById(R.id.confirmPasswordEditText);
        userNameValidateTextView = (TextView)parentView.findViewById(R.id.userNameValidateTextView);
        verifyButton = parentView.findViewById(R.id.verifyButton);
        ImageView linkToSuccess = (ImageView)parentView.findViewById(R.id.userNameValidateSuccess);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_tick_green);
        // The success tick is tinted with the theme's primary color before it is ever shown.
        linkToSuccess.setImageDrawable(Drawables.getPrimaryTintAppliedDrawable(context,drawable));

        userPhoneNumberCheckBox = (CheckBox)parentView.findViewById(R.id.checkbox_phoneNo);
        userPhoneNumberCheckBox.setOnClickListener(onCheckboxClickListener);
        userEmailCheckBox = (CheckBox)parentView.findViewById(R.id.checkbox_email);
        // Both checkboxes get the same tint list, built from white and the theme's secondary
        // color.
        CompoundButtonCompat.setButtonTintList(userPhoneNumberCheckBox, Drawables.getCheckBoxColorStateList(getActivity(),R.color.whiteColor,R.attr.secondary_color));
        CompoundButtonCompat.setButtonTintList(userEmailCheckBox, Drawables.getCheckBoxColorStateList(getActivity(),R.color.whiteColor,R.attr.secondary_color));
        userEmailCheckBox.setOnClickListener(onCheckboxClickListener);
        confirmPasswordLayout = parentView.findViewById(R.id.confirmPass);
        // Length caps are applied here; the minimum password length is checked later in
        // verifyDetails. Because setFilters replaces the filter array, any filter the layout
        // declared on these fields is dropped.
        userNameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_USERNAME_LENGTH)});
        passwordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_PASSWORD_LENGTH)});
        confirmPasswordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_PASSWORD_LENGTH)});
        // This watcher is attached before the user name is filled in below, so that fill also runs
        // the watcher: the indicator resets and any disallowed character is removed.
        userNameEditText.addTextChangedListener(userNameTextWatcher);
        userNameValidateTextView.setOnClickListener(userNameValidateTextViewClickListener);
        // The verify button gets a selector built from the theme's secondary and
        // secondary-selected attributes.
        verifyButton.setBackground(Drawables.getThemeSelector(getActivity(),R.attr.secondary_color,R.attr.secondary_selected));
        passwordPreviewIconLayout = (RelativeLayout)parentView.findViewById(R.id.passwordPreviewIconLayout);
        passwordPreviewIconLayout.setOnTouchListener(passwordPreviewOnTouchListner);
        confirmPasswordPreviewIconLayout = (RelativeLayout)parentView.findViewById(R.id.confirmPasswordPreviewIconLayout);
        confirmPasswordPreviewIconLayout.setOnTouchListener(confirmPasswordPreviewOnTouchListner);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyDetails();
            }
        });
        userNameChooseRelLayout =(ConstraintLayout) parentView.findViewById(R.id.userNameChooseRelLayout);
        // In the other-app flow, the section for choosing email or phone as the user name is
        // hidden.
        if(isFromOtherApp){
            userNameChooseRelLayout.setVisibility(View.GONE);
        }else {
            userNameChooseRelLayout.setVisibility(View.VISIBLE);
        }


        // When the app setting bypasses OTP, a successful check leads straight to create-user
        // instead of the OTP screen, so the button reads Register.
        if(ApplicationSettings.getInstance(context).applicationFeaturesObj.otpBypassType.equals(ApplicationFeatures.BYPASS_TYPE.BYPASS_OTP.toString())){
            verifyButton.setText("Register");
        }

        className = getClass().getName()+ Constants.getBundelId(context);
        // If this instance already has a receiver from an earlier view creation, it is
        // unregistered before the new one is made, so a reply is not handled twice.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = new CommonBroadcastReceiver(this);
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
        userNameEditText.setText(user.getUserName());
        // The password watchers are added after the saved password is filled in, so the restored
        // text is not checked for double spaces.
        passwordEditText.setText(user.getPassword());
        passwordEditText.addTextChangedListener(passwordTextWatcher);
        confirmPasswordEditText.addTextChangedListener(passwordTextWatcher);

        // The user name from the other app overrides the stored one, and the name field and both
        // checkboxes are disabled so that it stays fixed.
        if(isFromOtherApp){
            userNameEditText.setText(otherAppUserName);
            userNameEditText.setEnabled(false);
            userPhoneNumberCheckBox.setEnabled(false);
            userEmailCheckBox.setEnabled(false);
        }
        return parentView;
    }

    /**
     * Runs every registration check in a fixed order and stops at the first failure with a
     * snackbar or dialog. When all pass, it saves the credentials and starts the server
     * availability check with verificationStarted set.
     */
    private void verifyDetails() {
        // These static calls copy each earlier page's fields into the active user, so the checks
        // below read current values.
        RegistrationFragmentOne.updateUserDetails();
        RegistrationFragmentTwo.updateUserDetails();
        RegistrationFragmentThree.updateUserDetails();
        boolean validationFailed = false;
        // The index of the page that failed, stored in presetIndex: 0 to 2 for the earlier pages
        // and 3 for this page's own fields.
        int index = -1;
        // The pages are checked in order and the first failure decides the page. For example, a
        // blank first name together with a missing email gives index 0 and the message "Enter
        // First Name".
        if(isUserFilledFirstFragmentDetails()){
            if(isUserFilledSecondFragmentDetails()){
                if(isUserFilledThirdFragmentDetails()){
                    if(isUserFilledMandatoryFields()){

                    }else {
                        validationFailed = true;
                        index = 3;
                    }
                }else{
                    validationFailed = true;
                    index = 2;
                }
            }else {
                validationFailed = true;
                index = 1;
            }
        }else{
            validationFailed = true;
            index = 0;
        }
        // The snackbar shows the message the failing check just wrote. navigateAndFocusToEditText
        // then moves the pager to that page and focuses the empty field.
        if(validationFailed){
            presetIndex=index;
            Constants.myLearnSnackBar(getView(), validationErrorMessage);
            navigateAndFocusToEditText();
            return;
        }

        // Format checks for values that are filled in; an empty value skips its check. Each
        // failure sets presetIndex and opens a dialog whose OK runs changeIndex, which moves the
        // pager back to the field's page.
        if(!user.getMobileNumber().isEmpty() && !ProfileConstants.validatePhoneNumber(user.getMobileNumber())){
            presetIndex=2;
            ProfileConstants.myLearnDialogWithMessage(context,"Enter Ten characters for Mobile Number","Invalid Mobile Number","OK", changeIndex,null,null);
            return;
        }

        // The address format is checked here, although the required-field checks test the address
        // only for being empty.
        if(!user.getAddressFull().isEmpty() && !ProfileConstants.isValidAddress(user.getAddressFull())){
            presetIndex=1;
            ProfileConstants.myLearnDialogWithMessage(context,"Enter minimum six characters for Address","Invalid Address","OK", changeIndex,null,null);
            return;
        }

        if(!user.getPanNumber().isEmpty() && !ProfileConstants.isValidPanNumber(user.getPanNumber())){
            presetIndex=2;
            ProfileConstants.myLearnDialogWithMessage(context,"Enter a valid Pan Card Number","Invalid Pan Card Number","OK", changeIndex,null,null);
            return;
        }

        if(!user.getEmailId().isEmpty() && !ProfileConstants.isValidEmailAddress(user.getEmailId())){
            presetIndex=2;
            ProfileConstants.myLearnDialogWithMessage(context,"Enter a valid E-mail","Invalid E-mail","OK", changeIndex,null,null);
            return;
        }

        if(!user.getMobileNumber().isEmpty() && !ProfileConstants.validatePhoneNumber(user.getMobileNumber())){
            presetIndex=2;
            ProfileConstants.myLearnDialogWithMessage(context,"Enter Ten characters for Mobile Number","Invalid Mobile Number","OK", changeIndex,null,null);
            return;
        }

        // A short password is reported here without changing pages; the fragment is already on
        // this page.
        if(passwordEditText.getText().toString().length()<ProfileConstants.MINIMUM_PASSWORD_LENGTH){
            Constants.myLearnSnackBar(getView(),"Enter minimum 8 characters for Password");
            passwordEditText.requestFocus();
            return;
        }

        // Password and confirmation must match exactly, so "Abc12345" and "abc12345" count as a
        // mismatch.
        if(!passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())){
            ProfileConstants.myLearnDialogWithMessage(context,"'Password' and 'Confirm Password' should be same.","Password Mismatch","OK", null,null,null);
            confirmPasswordEditText.requestFocus();
            return;
        }

        // Both email and mobile number must be present to go on, even when their feature flags are
        // off. For example, an app with mobile disabled and no number entered reaches the
        // "Registration Failed" dialog here.
        if(user.getEmailId().isEmpty() || user.getMobileNumber().isEmpty()){
            ProfileConstants.myLearnDialogWithMessage(context,"Failed to Register. Please try again later","Registration Failed","OK", null,null,null);
            return;
        }

        // The name and password are written to the active user and saved before the availability
        // request, so the later create-user and login steps can read them from the user.
        user.setUserName(userNameEditText.getText().toString());
        user.setPassword(passwordEditText.getText().toString());
        user.saveUser();
        validateUserNameInServer();
        verificationStarted=true;
    }

    /**
     * OK handler for the format-error dialogs in verifyDetails. It goes back to the page stored in
     * presetIndex.
     */
    View.OnClickListener changeIndex = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            navigateAndFocusToEditText();
        }
    };

    /**
     * Focus is requested on the target field first, and then the pager is moved to presetIndex.
     */
    private void navigateAndFocusToEditText(){
        requestFocus();
        RegistrationPager.setCurrentIndex(presetIndex);
    }

    /**
     * Focuses the first problem field on the page given by presetIndex, testing the same feature
     * flags as the isUserFilled checks. For page 1 it always picks the address field. On page 2,
     * the PAN, email and mobile fields are also tested for format, so this also serves the
     * format-error dialogs.
     */
    private void requestFocus(){
        switch (presetIndex){
            case 0:
                if(ApplicationSettings.getInstance(context).registrationFeaturesObj.isFirstNameEnabled){
                    // Names are trimmed here, as in the matching check, so a name of only spaces
                    // gets focus. Date of birth is compared untrimmed.
                    if("".equals(user.getFirstName().trim())){
                        RegistrationFragmentOne.firstNameEditText.requestFocus();
                        return;
                    }
                }
                if(ApplicationSettings.getInstance(context).registrationFeaturesObj.isLastNameEnabled){
                    if("".equals(user.getLastName().trim())){
                        RegistrationFragmentOne.lastNameEditText.requestFocus();
                        return;
                    }
                }

                if(ApplicationSettings.getInstance(context).registrationFeaturesObj.isDobEnabled){
                    if("".equals(user.getDob())){
                        RegistrationFragmentOne.dobEditText.requestFocus();
                        return;
                    }
                }
                break;
            case 1:
                        RegistrationFragmentTwo.addressEditText.requestFocus();
                break;
            case 2:
                if(ApplicationSettings.getInstance(context).registrationFeaturesObj.isOccupationEnabled){
                    // An occupation of "other", in any case, with an empty free-text field sends
                    // focus to that field.
                    if("other".equalsIgnoreCase(RegistrationFragmentThree.occupationEditText.getText().toString()) && "".equals(RegistrationFragmentThree.otherOccupationEditText.getText().toString().trim())){
                        RegistrationFragmentThree.otherOccupationEditText.requestFocus();
                        return;
                    }
                }
                if(ApplicationSettings.getInstance(context).registrationFeaturesObj.isPanNumberEnabled){
                    if("".equals(user.getPanNumber()) || !ProfileConstants.isValidPanNumber(user.getPanNumber())){
                        RegistrationFragmentThree.panEditText.requestFocus();
                        return;
                    }
                }

                if(ApplicationSettings.getInstance(context).registrationFeaturesObj.isEmailEnabled){
                    if("".equals(user.getEmailId()) || !ProfileConstants.isValidEmailAddress(user.getEmailId())){
                        RegistrationFragmentThree.emailEditText.requestFocus();
                        return;
                    }
                }

                if(ApplicationSettings.getInstance(context).registrationFeaturesObj.isMobileNumberEnabled){
                    if("".equals(user.getMobileNumber()) || !ProfileConstants.validatePhoneNumber(user.getMobileNumber())){
                        RegistrationFragmentThree.mobileNumberEditText.requestFocus();
                        return;
                    }
                }
                break;
            case 3:
                // Mirrors isUserFilledMandatoryFields: the user name first, then the password,
                // then the confirmation.
                if(userNameEditText!=null && !"".equals(userNameEditText.getText().toString())){
                    if(passwordEditText!=null && !"".equals(passwordEditText.getText().toString())){
                        if(confirmPasswordEditText!=null && !"".equals(confirmPasswordEditText.getText().toString())){

                        }else {
                            confirmPasswordEditText.requestFocus();
                            return;
                        }
                    }else {
                        passwordEditText.requestFocus();
                        return;
                    }
                }else{
                    userNameEditText.requestFocus();
                    return;
                }
                break;
        }
    }

    /**
     * Checks the first page's enabled fields in order: first name, last name, gender, then date of
     * birth. It records the message for the first missing one. First and last names are trimmed,
     * so "  " counts as missing; gender and date of birth must equal the empty string exactly.
     */
    private boolean isUserFilledFirstFragmentDetails() {
        if(ApplicationSettings.getInstance(context).registrationFeaturesObj.isFirstNameEnabled){
            if("".equals(user.getFirstName().trim())){
                validationErrorMessage = "Enter First Name";
                return false;
            }
        }
        if(ApplicationSettings.getInstance(context).registrationFeaturesObj.isLastNameEnabled){
            if("".equals(user.getLastName().trim())){
                validationErrorMessage = "Enter Last Name";
                return false;
            }
        }
        if(ApplicationSettings.getInstance(context).registrationFeaturesObj.isGenderEnabled){
            if("".equals(user.getGender())){
                validationErrorMessage = "Select Gender";
                return false;
            }
        }
        if(ApplicationSettings.getInstance(context).registrationFeaturesObj.isDobEnabled){
            if("".equals(user.getDob())){
                validationErrorMessage = "Select Date of Birth";
                return false;
            }
        }
        return true;
    }// Method ends

    /**
     * Checks the second page's enabled fields in order: country, state (by its ID), city and
     * address. It records the message for the first empty one.
     */
    private boolean isUserFilledSecondFragmentDetails() {
        if(ApplicationSettings.getInstance(context).registrationFeaturesObj.isCountryEnabled){
            if("".equals(user.getCountry())){
                validationErrorMessage = "Select Country";
                return false;
            }
        }
        if(ApplicationSettings.getInstance(context).registrationFeaturesObj.isStateEnabled){
            if("".equals(user.getstateID())){
                validationErrorMessage = "Select State";
                return false;
            }
        }
        if(ApplicationSettings.getInstance(context).registrationFeaturesObj.isCityEnabled){
            if("".equals(user.getCity())){
                validationErrorMessage = "Select City";
                return false;
            }
        }
        if(ApplicationSettings.getInstance(context).registrationFeaturesObj.isAddressEnabled){
            if("".equals(user.getAddressFull())){
                validationErrorMessage = "Enter Address";
                return false;
            }
        }
        return true;
    }// Method ends

    /**
     * Checks the third page. Occupation is read from that page's text fields instead of the user.
     * The "other" rule runs even when the occupation feature is off. Email and mobile number must
     * be present and also pass their format checks when enabled.
     */
    private boolean isUserFilledThirdFragmentDetails() {
        if(ApplicationSettings.getInstance(context).registrationFeaturesObj.isOccupationEnabled){
            if("".equals(RegistrationFragmentThree.occupationEditText.getText().toString())){
                validationErrorMessage = "Select Occupation";
                return false;
            }
        }
        // For example, an occupation of "Other" with a free-text field of "   " fails here with
        // "Enter occupation", because the free text is trimmed.
        if("other".equalsIgnoreCase(RegistrationFragmentThree.occupationEditText.getText().toString()) && "".equals(RegistrationFragmentThree.otherOccupationEditText.getText().toString().trim())){
            validationErrorMessage = "Enter occupation";
            return false;
        }
        if(ApplicationSettings.getInstance(context).registrationFeaturesObj.isPanNumberEnabled){
            if("".equals(user.getPanNumber())){
                validationErrorMessage = "Enter Pan Card Number";
                return false;
            }
        }
        if(ApplicationSettings.getInstance(context).registrationFeaturesObj.isEmailEnabled){
            if("".equals(user.getEmailId())){
                validationErrorMessage = "Enter E-mail";
                return false;
            }
            if(!ProfileConstants.isValidEmailAddress(user.getEmailId())){
                validationErrorMessage = "Enter valid E-mail";
                return false;
            }
        }
        if(ApplicationSettings.getInstance(context).registrationFeaturesObj.isMobileNumberEnabled){
            if("".equals(user.getMobileNumber())){
                validationErrorMessage = "Enter Mobile Number";
                return false;
            }
            if(!ProfileConstants.validatePhoneNumber(user.getMobileNumber())){
                validationErrorMessage = "Enter valid Mobile Number";
                return false;
            }
        }
        return true;
    }// Method ends

    /**
     * Returns true only when the named app setting equals "TRUE" exactly, so "true" or "True"
     * count as false.
     */
    private boolean isRequiredField(String appSettingsKey) {
        if(Constants.getAppSettingValue(context,appSettingsKey).equals("TRUE")){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * One listener serves both checkboxes; onCheckboxClicked tells them apart by view ID.
     */
    View.OnClickListener onCheckboxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onCheckboxClicked(view);
        }
    };


    /**
     * Lets the user take the email or the mobile number from page three as the user name. Checking
     * one box unchecks the other, and unchecking clears the name.
     */
    public void onCheckboxClicked(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        switch (view.getId()) {
            case R.id.checkbox_email:
                if (checked) {
                    // If the email is not valid, the box is unchecked and the pager goes to page
                    // three. After 600 ms the email field plays its grow-shrink animation,
                    // following the page switch.
                    if(!RegistrationFragmentThree.validateEmailIdAddress()){
                        userEmailCheckBox.setChecked(false);
                        RegistrationPager.setCurrentIndex(2);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RegistrationFragmentThree.applyGrowShrinkAnimationToEmail();
                            }
                        },600);
                        return;
                    }

                    RegistrationFragmentThree.updateUserDetails();
                    userPhoneNumberCheckBox.setChecked(false);
                    userNameEditText.setText(user.getEmailId());
                } else {
                    // Unchecking clears the name and enables the field again for typing.
                    userNameEditText.setText("");
                    userNameEditText.setEnabled(true);
                }
                break;
            case R.id.checkbox_phoneNo:
                if (checked) {
                    // The same path as for email: an invalid number unchecks the box, goes to page
                    // three and animates the mobile field after 600 ms.
                    if(!RegistrationFragmentThree.validatePhoneNumber()){
                        userPhoneNumberCheckBox.setChecked(false);
                        RegistrationPager.setCurrentIndex(2);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RegistrationFragmentThree.applyGrowShrinkAnimationToMobile();
                            }
                        },600);
                        return;
                    }
                    // The refreshed mobile number becomes the user name, and the email box is
                    // unchecked so that only one source is active.
                    RegistrationFragmentThree.updateUserDetails();
                    userEmailCheckBox.setChecked(false);
                    userNameEditText.setText(user.getMobileNumber());
                } else {
                    userNameEditText.setText("");
                    userNameEditText.setEnabled(true);
                }
                break;
        }
    }

    /**
     * Keeps the user name to letters, digits, dot and at sign, and resets the availability
     * indicator on every change.
     */
    TextWatcher userNameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
            userNameCharacterStart = start;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any edit brings back the validate link, so a success tick from an earlier name does
            // not stay on a changed one.
            manageValidateUserNameLayout("UserNameCheck");
            String s = editable.toString();
            int inputLength = s.length();
            if (!Pattern.matches("[0-9a-zA-Z.@]+", s) && inputLength>0 ) {
                    // Removes the first character that breaks the pattern. For example, typing
                    // "#" after "ab" deletes index 2, leaving "ab". The delete fires this watcher
                    // again, and it repeats until the text matches, so it does not loop forever.
                    // The length guard stops an empty field, which the "+" pattern rejects, from
                    // deleting anything.
                    int index = ProfileConstants.firstDisallowedIndex(s, "[0-9a-zA-Z.@]");
                    editable.delete(index, index + 1);
                    Constants.myLearnSnackBar(getView(),"Only alphanumeric and special characters"+"(@.)"+"allowed.");
            }
        }
    };

    /**
     * Removes a space that would make two spaces in a row in either password field.
     */
    TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
            passwordCharacterStart = start;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String s = editable.toString();
            int inputLength = s.length();
            if (s.contains("  ") && inputLength>0 ) {
                // Same one-character rollback as the user name: adding a space to "ab " at index 3
                // gives "ab  ", and deleting one space of the first pair leaves "ab ". Both
                // password fields share this watcher.
                int index = s.indexOf("  ");
                editable.delete(index, index + 1);
                Constants.myLearnSnackBar(getView(),"Consecutive spaces are not allowed");
            }
        }
    };

    /**
     * The validate link rejects an empty name locally. Otherwise it runs the server check without
     * verificationStarted, so the reply only updates the indicator.
     */
    View.OnClickListener userNameValidateTextViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(userNameEditText.getText().toString().isEmpty()){
                Constants.myLearnSnackBar(getView(),"Enter User Name");
                return;
            }
            validateUserNameInServer();
        }
    };

    /**
     * Sets which user name indicator is visible: the validate link, the success tick or the
     * failure mark. "HideAll" hides all three, and an unknown state acts like "UserNameCheck".
     */
    private void manageValidateUserNameLayout(String state) {
        switch (state){
            case "UserNameCheck":
                ((ImageView)parentView.findViewById(R.id.userNameValidateSuccess)).setVisibility(View.GONE);
                ((ImageView)parentView.findViewById(R.id.userNameValidateFailure)).setVisibility(View.GONE);
                ((TextView)parentView.findViewById(R.id.userNameValidateTextView)).setVisibility(View.VISIBLE);
                break;
            case "UserNameSuccess":
                ((ImageView)parentView.findViewById(R.id.userNameValidateSuccess)).setVisibility(View.VISIBLE);
                ((ImageView)parentView.findViewById(R.id.userNameValidateFailure)).setVisibility(View.GONE);
                ((TextView)parentView.findViewById(R.id.userNameValidateTextView)).setVisibility(View.GONE);
                break;
            case "UserNameFailure":
                ((ImageView)parentView.findViewById(R.id.userNameValidateSuccess)).setVisibility(View.GONE);
                ((ImageView)parentView.findViewById(R.id.userNameValidateFailure)).setVisibility(View.VISIBLE);
                ((TextView)parentView.findViewById(R.id.userNameValidateTextView)).setVisibility(View.GONE);
                break;
            case "HideAll":
                ((ImageView)parentView.findViewById(R.id.userNameValidateSuccess)).setVisibility(View.GONE);
                ((ImageView)parentView.findViewById(R.id.userNameValidateFailure)).setVisibility(View.GONE);
                ((TextView)parentView.findViewById(R.id.userNameValidateTextView)).setVisibility(View.GONE);
                break;
            default:
                ((ImageView)parentView.findViewById(R.id.userNameValidateSuccess)).setVisibility(View.GONE);
                ((ImageView)parentView.findViewById(R.id.userNameValidateFailure)).setVisibility(View.GONE);
                ((TextView)parentView.findViewById(R.id.userNameValidateTextView)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the progress dialog and posts the availability request. The name is set on the user
     * but not saved here. The request tagged "service_checkAvailability" is handled in the
     * matching case of onBroadcastReceived, which dismisses the dialog.
     */
    private void validateUserNameInServer() {
        ApplicationDialogManager.show(context, "Verifying..");
        ApplicationDialogManager.updateMessage("Verifying..");
        user.setUserName(userNameEditText.getText().toString());
        JSONObject serviceInputParams = getCheckAvailabilityRequestObj();
        // The service object gets the parameters wrapped under "request", while the POST body
        // below is a freshly built object with the same unwrapped fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request",serviceInputParams);
        }catch (JSONException e){
            e.printStackTrace();
        }
        CommonDataService ds = new CommonDataService(context, className, "service_checkAvailability",jsonObject);
        ds.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_CHECK_AVAILABILITY,getCheckAvailabilityRequestObj());
    }

    /**
     * Builds the availability request. Only the user name carries a value; email and mobile number
     * go as empty strings, along with the app code from the settings.
     */
    private JSONObject getCheckAvailabilityRequestObj() {
        JSONObject object = new JSONObject();
        try {
            object.put("userName", userNameEditText.getText().toString());
            object.put("emailID", "");
            object.put("mobileNumber", "");
            object.put("appCode",ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return object;
    }

    /**
     * Press-and-hold reveal for the password. Down shows plain text on the highlighted icon; up or
     * cancel masks it again and restores the idle background. The cursor is moved to the end after
     * each switch.
     */
    private View.OnTouchListener passwordPreviewOnTouchListner = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                    passwordPreviewIconLayout.setBackgroundColor(Drawables.getThemeColor(context,R.attr.secondary_selected));
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEditText.setSelection(passwordEditText.getText().length());
                    // Returning true for the down event keeps the following up or cancel events
                    // coming to this listener.
                    return true;
                case MotionEvent.ACTION_UP:
                    passwordPreviewIconLayout.setBackgroundColor(Color.parseColor("#11000000"));
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEditText.setSelection(passwordEditText.getText().length());
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    passwordPreviewIconLayout.setBackgroundColor(Color.parseColor("#11000000"));
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEditText.setSelection(passwordEditText.getText().length());
                    return true;
                default:
                    return false;
            }
        }
    };

    /**
     * The same press-and-hold reveal, for the confirmation field and its icon.
     */
    private View.OnTouchListener confirmPasswordPreviewOnTouchListner = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                    confirmPasswordPreviewIconLayout.setBackgroundColor(Drawables.getThemeColor(context,R.attr.secondary_selected));
                    confirmPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPasswordEditText.setSelection(confirmPasswordEditText.getText().length());
                    return true;
                case MotionEvent.ACTION_UP:
                    confirmPasswordPreviewIconLayout.setBackgroundColor(Color.parseColor("#11000000"));
                    confirmPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordEditText.setSelection(confirmPasswordEditText.getText().length());
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    confirmPasswordPreviewIconLayout.setBackgroundColor(Color.parseColor("#11000000"));
                    confirmPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordEditText.setSelection(confirmPasswordEditText.getText().length());
                    return true;
                default:
                    return false;
            }
        }
    };

    /**
     * Checks this page in order: user name, password, then confirmation. A view that is null
     * counts as empty. It writes the matching message to the shared static error text.
     */
    public static boolean isUserFilledMandatoryFields() {
        if(userNameEditText!=null && !"".equals(userNameEditText.getText().toString())){
            if(passwordEditText!=null && !"".equals(passwordEditText.getText().toString())){
                if(confirmPasswordEditText!=null && !"".equals(confirmPasswordEditText.getText().toString())){

                }else {
                    validationErrorMessage = "Enter Confirm Password";
                    return false;
                }
            }else {
                validationErrorMessage = "Enter Password";
                return false;
            }
        }else{
            validationErrorMessage = "Enter User Name";
            return false;
        }
        return true;
    }// Method ends

    /**
     * Handles every reply sent to this page's action. It reads the parcelType extra, stops on
     * service or network errors, and then moves through the chain of availability, create-user,
     * login check and last-login update. Any exception not caught in a case, such as a JSON parse
     * error, lands in the outer catch, which dismisses the progress dialog without a message.
     */
    @Override
    public void onBroadcastReceived(Intent intent) {

        System.out.println("Reg Fragment 3 Recieved broadcast from dataservice");
        if (intent == null)
            return;

        String parcelType="";
        try {
            // parcelType names both the request and the extra that holds its response text.
            parcelType = intent.getExtras().getString("parcelType", "");
            String fetchedResponse = "";
            // Replies tagged "GetCountries" skip the error screen and keep an empty response. The
            // switch below has no case for them, so nothing further happens.
            if(!parcelType.equals("GetCountries")){
                try {
                    fetchedResponse = intent.getExtras().getString(parcelType, "");
                } catch (Exception rb) {
                    rb.printStackTrace();
                }

                if (fetchedResponse.equals("serviceError")) {
                    ApplicationDialogManager.dismiss();
                    // The cast to Activity depends on onAttach having replaced the context with
                    // the host activity.
                    Constants.myLearnSnackBar(((Activity) context).getCurrentFocus(),"Failed to fetch Data!");
                    return;
                }else if(fetchedResponse.equals("networkError")){
                    ApplicationDialogManager.dismiss();
                    Constants.showNoNetworkAvailableMessage(context);
                    return;
                }
            }

            switch (parcelType){
                case "service_checkAvailability":
                    // The availability progress dialog is dismissed before the reply is read.
                    ApplicationDialogManager.dismiss();

                    JSONObject responseObj = new JSONObject(fetchedResponse);
                    if(responseObj.getString("StatusCode").equals("S001")){
                        // A "userName" value of "0" means the name is free; any other value leads
                        // to the name-taken dialog and the validate link again.
                        if(responseObj.get("userName").equals("0")) {
                            userNameValidated = userNameEditText.getText().toString();
                            manageValidateUserNameLayout("UserNameSuccess");
                            passwordEditText.requestFocus();
                            // Only a check started by verifyDetails goes on to registration; a
                            // check from the validate link stops at the success tick.
                            if(verificationStarted){
                               if(ApplicationSettings.getInstance(context).applicationFeaturesObj.otpBypassType.equals(ApplicationFeatures.BYPASS_TYPE.BYPASS_OTP.toString())){
                                   ApplicationDialogManager.show(context, "Registering...");
                                   ApplicationDialogManager.updateMessage("Registering...");
                                   JSONObject serviceInputParams = ProfileConstants.getCreateUserRequestObj(context);
                                   JSONObject jsonObject = new JSONObject();
                                   try{
                                       jsonObject.put("request",serviceInputParams);
                                   }catch (JSONException e){
                                       e.printStackTrace();
                                   }
                                   CommonDataService commonDataService = new CommonDataService(context, className, "service_createUser",jsonObject);
                                   // The create-user reply arrives as "service_createUser" and is
                                   // handled in that case below, with the progress dialog still
                                   // showing.
                                   commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST,ProfileConstants.SERVICE_CREATE_USER, serviceInputParams);
                               }
                               else {
                                   // Without the OTP bypass, registration continues in
                                   // OtpActivity, which is started from this context.
                                   startActivity(new Intent(context,OtpActivity.class));
                               }
                            }
                        } else{
                            ProfileConstants.myLearnDialogWithMessage(context,"User Name already exists,\nPlease try with different User Name","User Name Exist","OK",null,null,null);
                            manageValidateUserNameLayout("UserNameCheck");
                        }
                    }else{
                        ProfileConstants.myLearnDialogWithMessage(context,"Failed to check User Name. Server Error","Server Error","OK",null,null,null);
                    }
                    // Cleared after every availability reply, successful or not, so a later check
                    // from the link does not register again.
                    verificationStarted=false;
                    break;
                case "service_createUser":
                    // A non-success status ends the chain with a failure dialog. On success, the
                    // returned numeric user ID is stored as a string and saved, and a login check
                    // is sent with the saved name and password.
                    JSONObject userResponse = new JSONObject(fetchedResponse);
                    if(!userResponse.getString("statusCode").equals("S001")){
                        ApplicationDialogManager.dismiss();
                        ProfileConstants.myLearnDialogWithMessage(context,"Failed to Register. Please try again later","Registration Failed","OK", null,null,null);
                        return;
                    }
                    // A response without an integer "userID" throws here and falls to the outer
                    // catch.
                    user.setUserId(String.valueOf(userResponse.getInt("userID")));
                    user.saveUser();
                    //Api for login
                    JSONObject checkUserObj = new JSONObject();
                    checkUserObj.put("userName", user.getUserName());
                    checkUserObj.put("password", user.getPassword());
                    checkUserObj.put("appCode", ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("request",checkUserObj);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    CommonDataService ds = new CommonDataService(context, className,"service_checkUser",jsonObject);
                    ds.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_CHECK_USER, checkUserObj);

                    break;
                // The login check has its own catch, so any failure here ends on the dialog that
                // leads to the login screen instead of the outer silent catch.
                case "service_checkUser":
                    try {
                        String userDetailsResponse = intent.getExtras().getString(parcelType, "");
                        JSONObject loginResponse = new JSONObject(userDetailsResponse);
                        if(loginResponse.getString("statusCode").equals("S001")){
                            // A fresh copy of the active user is loaded from storage, shadowing
                            // the field, and the user type and logged-in flag are set on it.
                            User user = User.getActiveUser(context);
                            try {
                                user.setUserType(loginResponse.getString("userType"));
                                user.setLoggedInStatus(true);
                            }catch (Exception e){
                                // If the user type is missing, a dialog opens whose OK starts
                                // LoginActivity with the task cleared and finishes the host
                                // activity.
                                ProfileConstants.myLearnDialogWithMessage(context,"Error while fetching your profile details\nPlease login","Server Error","OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent=new Intent(context, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        ((Activity)context).finish();
                                    }
                                },null,null);
                                return;
                            }
                            user.saveUser();
                            // After the user is saved, the last-login update follows, with the
                            // progress dialog still open.
                            updateLastLogin();
                        }else {
                            ApplicationDialogManager.dismiss();
                            ProfileConstants.myLearnDialogWithMessage(context,"Error while fetching your profile details\nPlease login","Server Error","OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(context, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    ((Activity)context).finish();
                                }
                            },null,null);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        ApplicationDialogManager.dismiss();
                        ProfileConstants.myLearnDialogWithMessage(context,"Error while fetching your profile details\nPlease login","Server Error","OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(context, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                ((Activity)context).finish();
                            }
                        },null,null);
                    }
                    break;

                case "service_LastLoginUpdate":
                    String lastLoginResponse = fetchedResponse;
                    // Reads the last-login update reply; a non-success status ends the chain here.
                    JSONObject responseObject = new JSONObject(lastLoginResponse);
                    // On failure the progress dialog is dismissed and a dialog is shown. On success
                    // the dashboard opens after the delay.
                    if(!responseObject.getString("statusCode").equals("S001")) {
                        ApplicationDialogManager.dismiss();
                        ProfileConstants.myLearnDialogWithMessage(context, "Failed", "Server Error", "OK", null, null, null);
                        return;
                    }
                    // The timer fires on a background thread after 8000 ms, so the UI work is
                    // posted with runOnUiThread. A null activity means the fragment is no longer
                    // attached, and then nothing is done.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ApplicationDialogManager.dismiss();
                                    navigateToDashboard();
                                }
                            });
                        }
                    },8000);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApplicationDialogManager.dismiss();
            return;
        }
    }

    /**
     * Sends the last-login update for the saved user ID. Its reply arrives tagged
     * "service_LastLoginUpdate". Any exception while building or sending is printed and dropped.
     */
    private void updateLastLogin(){
        try{
            JSONObject serviceInputParams = getLastLoginUpdateInput();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("request",serviceInputParams);
            }catch (JSONException e){
                e.printStackTrace();
            }
            CommonDataService commonDataService = new CommonDataService(context, className, "service_LastLoginUpdate",jsonObject);
            commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST,ProfileConstants.SERVICE_LAST_LOGIN_UPDATE, getLastLoginUpdateInput());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the active user from storage, so it uses the ID saved in the create-user step.
     */
    private JSONObject getLastLoginUpdateInput (){
        User user = User.getActiveUser(context);
        JSONObject object = new JSONObject();
        try {
            object.put("userID", user.getUserId());
            object.put("appCode",ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return object;
    }


    /**
     * Opens the dashboard after registration. When the dashboard feature is on, it picks one
     * activity for one specific app code and DashboardTiles for all others, both with
     * "updateLogin" set. Otherwise it opens Dashboard on the activity tab. Each intent carries the
     * new-task flag.
     */
    private void navigateToDashboard() {

        if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isDashboardEnabled) {
            if(ApplicationSettings.getInstance(context).applicationDetailsObj.appCode.equals("VOCATIONAL-JETKING")){
                Intent i = new Intent(context, JetkingDashboardActivity.class);
                i.putExtra("updateLogin",true);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }else {
                Intent i = new Intent(context, DashboardTiles.class);
                i.putExtra("updateLogin",true);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        } else {
            Intent i = new Intent(context, Dashboard.class);
            i.putExtra(Constants.SELECTED_DASHBOARD_TAB, Constants.DASHBOARD_TABS_SELECTION.MY_ACTVITY);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        ((Activity) context).finish();
    }

    /**
     * Unregisters the receiver from onCreateView before the fragment is destroyed, so no reply
     * reaches this fragment after that.
     */
    @Override
    public void onDestroy() {
        context.unregisterReceiver(receiver);
        super.onDestroy();
    }
}
