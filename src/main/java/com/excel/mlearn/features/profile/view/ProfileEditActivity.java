/*
 * Edits the signed-in user's profile across two pager pages, checks the input, posts it as JSON
 * and, when the reply succeeds, writes the sent values into the stored user. onCreate wires the
 * toolbar, the bottom save button and the pager, then builds the two fragments. The activity holds
 * no form fields of its own; it reads them through static EditText fields of
 * ProfileEditFragmentOne and ProfileEditFragmentTwo. A save runs network, change, mandatory-field
 * and format checks in that order. A failing check records a page in the static presetIndex, and
 * navigateAndFocusToEditText later moves the pager there and focuses a field, while the service
 * reply comes back as a broadcast handled by onBroadcastReceived.
 */
package com.excel.mlearn.features.profile.view;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.network_manager.NetworkChangeInterface;
import com.excel.mlearn.features.network_manager.NetworkChangeReceiver;
import com.excel.mlearn.features.offline_manager.OfflineManagerConstant;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

import static com.excel.mlearn.core.CustomToolBar.ToolBarSections.LEFT_SECTION_1;
import static com.excel.mlearn.core.CustomToolBar.ToolBarSections.LEFT_SECTION_2;
import static com.excel.mlearn.core.CustomToolBar.ToolBarSections.RIGHT_SECTION_1;
import static com.excel.mlearn.core.CustomToolBar.ToolBarSections.RIGHT_SECTION_2;
import static com.excel.mlearn.core.CustomToolBar.ToolBarSections.TITLE;

/**
 * Acts as the broadcast target for profile-update replies and, when the offline feature is on, as
 * the listener for connectivity changes.
 */
public class ProfileEditActivity extends AppCompatActivity implements BroadcastInterface, NetworkChangeInterface {

    private ViewPager viewPagerProfile;
    private NetworkChangeReceiver networkChangeReceiver;
    private BroadcastReceiver receiver;
    private Resources mResources;
    /**
     * Container for the dots, one image per pager page, created in initPagerIndicators.
     */
    private LinearLayout indicatorsLayout;
    private ConstraintLayout bottomLayout;
    private Button buttonEditProfileSave;
    private Toolbar toolbar;
    /**
     * Used both as the request tag given to CommonDataService and as the parcelType value matched
     * in onBroadcastReceived, so both places depend on this one string.
     */
    private static final String UPDATE_PROFILE_DATA = "updateProfile";
    /**
     * Set from the adapter count in initPagerIndicators; setPageIndicatorsPosition loops up to it,
     * so it must match the length of imageViewOfDots.
     */
    int viewPagerdotsCount = 0;
    ImageView[] imageViewOfDots;
    TextView headerTitleTextView;
    TextView updateTextView;
    ImageView closeButton;
    User user;
    /**
     * Written by the two mandatory-field checks as a side effect and shown in a snackbar by
     * updateUserChanges when a check fails.
     */
    String validationErrorMessage = "";
    /**
     * Insertion order gives the page indexes: fragment one is page 0 and fragment two is page 1,
     * which is what presetIndex refers to.
     */
    ArrayList<Fragment> arrayOfFragment = new ArrayList<Fragment>();
    /**
     * Built in onCreate and used both as the receiver's filter action and as the name handed to
     * CommonDataService.
     */
    private String className = "";
    /**
     * Kept after a request is sent so that a successful reply can copy the sent values into the
     * stored user; null until the first send.
     */
    JSONObject userDetailsJsonObject = null;
    /**
     * Static, so the value is shared by every instance of this activity and keeps its value
     * between saves; 0 means the first page and 1 the second.
     */
    private static int presetIndex;
    /**
     * Used by the toolbar back icon; it goes through the discard check rather than finishing
     * directly.
     */
    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            closeButtonClick();
        }
    };
    /**
     * Shared by the bottom button and, when profile editing is enabled, by the toolbar save icon.
     */
    private View.OnClickListener saveButtonOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            updateUserChanges();
        }
    };
    /**
     * Given as the OK handler of the format-error dialogs, so that dismissing one jumps to the
     * page stored in presetIndex and focuses a field there.
     */
    View.OnClickListener changeIndex = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            navigateAndFocusToEditText();
        }
    };

    /**
     * Only page selection is handled; it keeps the dots in step with the visible page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setPageIndicatorsPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated layout picks
        // it up.
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Constants.initCrashlytics(this);
        Constants.applyLanguage(this);
        setContentView(R.layout.activity_profile_edit);
        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.profileEditLayout);
        constraintLayout.setBackground(Drawables.getProfileScreenBackgroundDrawable(this));

        //check the feature OFFLINE and initiate the offline network receiver
        if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isOfflineEnabled) {
            networkChangeReceiver = new NetworkChangeReceiver(this);
            // Listens both for the app-specific action prefixed with the bundle id and for the
            // plain platform connectivity action.
            IntentFilter intentFilterNetworkChange = new IntentFilter(Constants.getBundelId(this) + ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilterNetworkChange.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            Constants.registerAppReceiver(this, networkChangeReceiver, intentFilterNetworkChange);
        }

        //class name to be used as event which is registered for broadcast receiver.
        receiver = new CommonBroadcastReceiver(this);
        // Appending the bundle id makes the action specific to this app; the same string is later
        // given to CommonDataService, linking the update request to this filter.
        className = getClass().getName() + Constants.getBundelId(this);
        Constants.registerAppReceiver(this, receiver, new IntentFilter(className));
        mResources = getResources();

        viewPagerProfile = (ViewPager) findViewById(R.id.viewPagerProfile);
        // The listener is set before the adapter exists; its onPageSelected needs the dots, which
        // initFragments creates at the end of this method.
        viewPagerProfile.setOnPageChangeListener(pageChangeListener);
        // Must run after viewPagerProfile is found, since it does nothing when the pager is null.
        applyPagerSettings();
        indicatorsLayout = (LinearLayout) findViewById(R.id.indicatorLayout);

        bottomLayout = (ConstraintLayout) findViewById(R.id.bottomLayout);

        buttonEditProfileSave = (Button) findViewById(R.id.buttonEditProfileSave);
        buttonEditProfileSave.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));
        buttonEditProfileSave.setText(getResources().getString(R.string.profile_save_text));
        buttonEditProfileSave.setOnClickListener(saveButtonOnClick);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initToolBar();

        // Loaded for the activity field; the checks and the change comparison load the active user
        // again instead of using this copy.
        user = User.getActiveUser(this);
        // Runs last because it needs viewPagerProfile and indicatorsLayout to be found already.
        initFragments();
    }


    private void initToolBar() {
        /**
         * Custom tool bar used for all activities with same customised tool bar
         */
        //LEFT_SECTION_1 = Back , LEFT_SECTION_2 = No button, RIGHT_SECTION_1 = No button and RIGHT_SECTION_2 = Save
        CustomToolBar customToolBar = new CustomToolBar(this, toolbar, R.layout.custom_toolbar);
        // After these calls only the back icon, the title and, depending on a feature flag, the
        // save icon remain.
        customToolBar.remove(LEFT_SECTION_2);
        customToolBar.remove(RIGHT_SECTION_1);
        customToolBar.setImage(LEFT_SECTION_1, R.drawable.ic_back);
        customToolBar.setClickListeners(LEFT_SECTION_1, closeListener);
        customToolBar.show(TITLE);
        customToolBar.setHeaderText(getResources().getString(R.string.edit_profile_editprofiledetails_page_toolbar_header_text));

        //remove the save button while feature is not ENABLED
        if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isProfileEditEnabled) {
            customToolBar.setImage(RIGHT_SECTION_2, R.drawable.ic_useredit_white);
            customToolBar.setClickListeners(RIGHT_SECTION_2, saveButtonOnClick);
        } else {
            customToolBar.remove(RIGHT_SECTION_2);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The language is reapplied on each resume, not only in onCreate.
        Constants.applyLanguage(this);
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through the same discard prompt as the toolbar back icon.
        closeButtonClick();
    }

    /**
     * Ends up in closeButtonClick through onBackPressed, so the discard prompt applies here too.
     */
    View.OnClickListener rightSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            onBackPressed();

        }
    };

    /**
     * Finishes at once when nothing differs from the stored user; otherwise it asks first, and
     * only the discard button finishes, while the cancel button has no listener and just closes
     * the dialog.
     */
    private void closeButtonClick() {
        if (isUpdateProfileRequired()) {
            ProfileConstants.myLearnDialogWithMessage(ProfileEditActivity.this, getResources().getString(R.string.Do_you_want_to_discard),
                    getResources().getString(R.string.Confirm), getResources().getString(R.string.discard_cap), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, getResources().getString(R.string.offlineModeCancel), null);
        } else {
            finish();
        }
    }

    //to save the user details updation while save button pressed
    private void updateUserChanges() {
        // The checks run in a fixed order, and each failure returns or shows a dialog before any
        // request is built: network, then whether anything changed, then mandatory fields per
        // page, then formats, and only then the POST. Any exception, including a JSONException
        // from put, is caught at the bottom and only printed.
        try {
            //to chk network is available or not.
            if (!Constants.isNetworkAvailable(ProfileEditActivity.this)) {
                //if network not avilable, just show a alert message box with network off.
                Constants.showNoNetworkAvailableMessage(ProfileEditActivity.this);
                return;
            }
            // Stops with an information dialog when every compared field still equals the stored
            // user.
            if (!isUpdateProfileRequired()) {
                ProfileConstants.myLearnDialogWithMessage(ProfileEditActivity.this, getResources().getString(R.string.nothing_has_been_changed),
                        getResources().getString(R.string.no_changes_found), getResources().getString(R.string.ok), null, null, null);
                return;
            }
            // Page one is checked before page two, so presetIndex points at the first page with a
            // missing field; for example an empty first name together with an empty email gives
            // presetIndex 0 and the first-name message.
            boolean shouldAbort = false;
            //check all the mandartory fields are entered or not.
            if (!isUserFilledFirstFragmentDetails()) {
                shouldAbort = true;
                presetIndex = 0;
            } else if (!isUserFilledSecondFragmentDetails()) {
                shouldAbort = true;
                presetIndex = 1;
            }

            //alert user to enter the mandatory fields left to complete
            if (shouldAbort) {
                Constants.myLearnSnackBar(getCurrentFocus(), validationErrorMessage);
                // Moves the pager and focuses straight away, since the snackbar has no button to
                // wait for.
                navigateAndFocusToEditText();

            } else {

                //need to validate the pan card number and the address, email and mobilenumber
                if (!ProfileEditFragmentOne.panEditText.getText().toString().isEmpty() && !ProfileConstants.isValidPanNumber(ProfileEditFragmentOne.panEditText.getText().toString())) {

                    // Format checks only run on non-empty text, so an empty optional field passes
                    // here; empty required fields were already caught by the mandatory checks.
                    presetIndex = 0;

                    ProfileConstants.myLearnDialogWithMessage(ProfileEditActivity.this,
                            getResources().getString(R.string.enter_a_valid_pan_card_number),
                            getResources().getString(R.string.invalid_pan_card_number), getResources().getString(R.string.ok),
                            changeIndex, null, null);

                } else if (!ProfileEditFragmentTwo.addressEditText.getText().toString().isEmpty() &&
                        !ProfileConstants.isValidAddress(ProfileEditFragmentTwo.addressEditText.getText().toString())) {

                    // Address, email and mobile sit on the second page, hence index 1 for each of
                    // them.
                    presetIndex = 1;

                    ProfileConstants.myLearnDialogWithMessage(ProfileEditActivity.this,
                            getResources().getString(R.string.enter_minimum_six_characters_for_address),
                            getResources().getString(R.string.invalid_address), getResources().getString(R.string.ok),
                            changeIndex, null, null);

                } else if (!ProfileEditFragmentTwo.emailEditText.getText().toString().isEmpty() &&
                        !ProfileConstants.isValidEmailAddress(ProfileEditFragmentTwo.emailEditText.getText().toString())) {

                    presetIndex = 1;

                    ProfileConstants.myLearnDialogWithMessage(ProfileEditActivity.this,
                            getResources().getString(R.string.enter_a_valid_email),
                            getResources().getString(R.string.invalid_email), getResources().getString(R.string.ok),
                            changeIndex, null, null);

                } else if (!ProfileEditFragmentTwo.mobileNumberEditText.getText().toString().isEmpty() &&
                        !ProfileConstants.validatePhoneNumber(ProfileEditFragmentTwo.mobileNumberEditText.getText().toString())) {

                    presetIndex = 1;
                    ProfileConstants.myLearnDialogWithMessage(ProfileEditActivity.this,
                            getResources().getString(R.string.enter_ten_characters_for_mobile_number),
                            getResources().getString(R.string.invalid_mobile_number), getResources().getString(R.string.ok),
                            changeIndex, null, null);
                } else {

                    // The progress dialog stays up until onBroadcastReceived dismisses it.
                    ApplicationDialogManager.show(ProfileEditActivity.this, getResources().getString(R.string.updating_profile_details));


                    // User id, user name and password come from the stored user; every other value
                    // comes from the form.
                    User activeUser = User.getActiveUser(this);
                    //Preparing the json object request with all user input details as key,value form.
                    userDetailsJsonObject = new JSONObject();
                    userDetailsJsonObject.put("appCode", ApplicationSettings.getInstance(ProfileEditActivity.this).applicationDetailsObj.appCode);
                    userDetailsJsonObject.put("userID", activeUser.getUserId());
                    userDetailsJsonObject.put("userName", activeUser.getUserName());
                    userDetailsJsonObject.put("firstName", ProfileEditFragmentOne.firstNameEditText.getText().toString());
                    userDetailsJsonObject.put("lastName", ProfileEditFragmentOne.lastNameEditText.getText().toString());
                    // Any gender text other than the exact string "Male" is sent as "0"; for
                    // example "Female" and "male" both give "0".
                    userDetailsJsonObject.put("gender", (ProfileEditFragmentOne.genderEditText.getText().toString().equals("Male")) ? "1" : "0");
                    userDetailsJsonObject.put("password",activeUser.getPassword());
                    userDetailsJsonObject.put("dob", ProfileEditFragmentOne.dobEditText.getText().toString());
                    userDetailsJsonObject.put("mobileNumber", ProfileEditFragmentTwo.mobileNumberEditText.getText().toString());
                    userDetailsJsonObject.put("emailID", ProfileEditFragmentTwo.emailEditText.getText().toString());
                    // Occupation id and name come from helper methods on the fragment, not from
                    // the text of occupationEditText.
                    userDetailsJsonObject.put("occupationID", ProfileEditFragmentOne.getOccupationId());
                    userDetailsJsonObject.put("occupationName", ProfileEditFragmentOne.getOccupationName());
                    userDetailsJsonObject.put("panNumber", ProfileEditFragmentOne.panEditText.getText().toString());
                    // City, state and country are sent as ids from the second fragment; their
                    // display names are read from the edit texts only after a successful reply.
                    userDetailsJsonObject.put("cityID", ProfileEditFragmentTwo.getCityId());
                    userDetailsJsonObject.put("stateID", ProfileEditFragmentTwo.getStateId());
                    userDetailsJsonObject.put("countryID", ProfileEditFragmentTwo.getCoutryId());
                    userDetailsJsonObject.put("address", ProfileEditFragmentTwo.addressEditText.getText().toString());
                    // The class name and the UPDATE_PROFILE_DATA tag passed here are the values
                    // that onBroadcastReceived relies on.
                    CommonDataService commonDataService = new

                            CommonDataService(ProfileEditActivity.this, className, UPDATE_PROFILE_DATA, null);
                    //Calling  service for updating user details
                    commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_CHECK_UPDATE_USER, userDetailsJsonObject);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    //Need to check weather all the edited details has been changed or not
    private boolean isUpdateProfileRequired() {
        // Compares each form field with the stored user in a fixed order and returns at the first
        // difference, so once one field differs the later fields are not examined.
        User activeUser = User.getActiveUser(this);

        if (!activeUser.getFirstName().equals(ProfileEditFragmentOne.firstNameEditText.getText().toString())) {
            return true;
        } else if (!activeUser.getLastName().equals(ProfileEditFragmentOne.lastNameEditText.getText().toString())) {
            return true;
        } else if (!activeUser.getGender().equals(ProfileEditFragmentOne.genderEditText.getText().toString())) {
            return true;
        } else if (!activeUser.getDob().equals(ProfileEditFragmentOne.dobEditText.getText().toString())) {
            return true;
        } else if (!activeUser.getoccupationName().equals(ProfileEditFragmentOne.occupationEditText.getText().toString())) {
            return true;
        } else if (!activeUser.getOtherOccupationName().equals(ProfileEditFragmentOne.otherOccupationEditText.getText().toString())) {
            return true;
        } else if (!activeUser.getPanNumber().equals(ProfileEditFragmentOne.panEditText.getText().toString())) {
            return true;
        } else if (!activeUser.getCountry().equals(ProfileEditFragmentTwo.countryEditText.getText().toString())) {
            // A country mismatch returns here whatever the later fields hold: true only when the
            // second fragment reports it is loaded, otherwise false. For example, a different
            // country with isLoaded false gives false even if the email was also changed.
            if (ProfileEditFragmentTwo.isLoaded) {
                return true;
            }
            return false;
        } else if (!activeUser.getState().equals(ProfileEditFragmentTwo.stateEditText.getText().toString())) {
            return true;
        } else if (!activeUser.getCity().equals(ProfileEditFragmentTwo.cityEditText.getText().toString())) {
            return true;
        } else if (!activeUser.getAddressFull().equals(ProfileEditFragmentTwo.addressEditText.getText().toString())) {
            return true;
        } else if (!activeUser.getEmailId().equals(ProfileEditFragmentTwo.emailEditText.getText().toString())) {
            return true;
        } else if (!activeUser.getMobileNumber().trim().equals(ProfileEditFragmentTwo.mobileNumberEditText.getText().toString())) {
            return true;
        } else {
            return false;
        }
    }

    //Need to check weather all the mandatory fields are entered or not
    private Boolean isUserFilledFirstFragmentDetails() {
        // Checks page-one fields in order, each only when its registration feature flag is on, and
        // stops at the first empty one, leaving its message in validationErrorMessage; returns
        // true when none is empty.
        ApplicationSettings appSettingsInstance = ApplicationSettings.getInstance(this);
        // Names are trimmed, so a name made only of spaces counts as empty; the other fields are
        // compared untrimmed.
        if (appSettingsInstance.registrationFeaturesObj.isFirstNameEnabled && "".equals(ProfileEditFragmentOne.firstNameEditText.getText().toString().trim())) {
            validationErrorMessage = this.getResources().getString(R.string.enter_first_name);
            return false;
        } else if (appSettingsInstance.registrationFeaturesObj.isLastNameEnabled && "".equals(ProfileEditFragmentOne.lastNameEditText.getText().toString().trim())) {
            validationErrorMessage = this.getResources().getString(R.string.enter_last_name);
            return false;
        } else if (appSettingsInstance.registrationFeaturesObj.isGenderEnabled && "".equals(ProfileEditFragmentOne.genderEditText.getText().toString())) {
            validationErrorMessage = this.getResources().getString(R.string.select_gender);
            return false;
        } else if (appSettingsInstance.registrationFeaturesObj.isDobEnabled && "".equals(ProfileEditFragmentOne.dobEditText.getText().toString())) {
            validationErrorMessage = this.getResources().getString(R.string.select_date_of_birth);
            return false;
        } else if (appSettingsInstance.registrationFeaturesObj.isOccupationEnabled && "".equals(ProfileEditFragmentOne.occupationEditText.getText().toString())) {
            validationErrorMessage = this.getResources().getString(R.string.select_occupation);
            return false;
        } else if ("other".equalsIgnoreCase(ProfileEditFragmentOne.occupationEditText.getText().toString()) && "".equals(ProfileEditFragmentOne.otherOccupationEditText.getText().toString().trim())) {
            // The other-occupation check ignores isOccupationEnabled. It applies whenever the
            // occupation text equals "other" in any letter case and the extra name is blank after
            // trimming.
            validationErrorMessage = this.getResources().getString(R.string.enter_occupation);
            return false;
        } else if (appSettingsInstance.registrationFeaturesObj.isPanNumberEnabled && "".equals(ProfileEditFragmentOne.panEditText.getText().toString())) {
            validationErrorMessage = this.getResources().getString(R.string.enter_pan_card_number);
            return false;

        } else {

            return true;
        }

    }

    private Boolean isUserFilledSecondFragmentDetails() {
        // Follows the same pattern for page two: country, state, city, address, email and mobile,
        // each gated by its flag and compared untrimmed.
        ApplicationSettings appSettingsInstance = ApplicationSettings.getInstance(this);
        if (appSettingsInstance.registrationFeaturesObj.isCountryEnabled && "".equals(ProfileEditFragmentTwo.countryEditText.getText().toString())) {
            validationErrorMessage = this.getResources().getString(R.string.select_country);
            return false;
        } else
        if (appSettingsInstance.registrationFeaturesObj.isStateEnabled && "".equals(ProfileEditFragmentTwo.stateEditText.getText().toString())) {
            validationErrorMessage = this.getResources().getString(R.string.select_state);
            return false;
        } else if (appSettingsInstance.registrationFeaturesObj.isCityEnabled && "".equals(ProfileEditFragmentTwo.cityEditText.getText().toString())) {
            validationErrorMessage = this.getResources().getString(R.string.select_city);
            return false;
        } else if (appSettingsInstance.registrationFeaturesObj.isAddressEnabled && "".equals(ProfileEditFragmentTwo.addressEditText.getText().toString())) {
            validationErrorMessage = this.getResources().getString(R.string.enter_address_s);
            return false;
        } else if (appSettingsInstance.registrationFeaturesObj.isEmailEnabled && "".equals(ProfileEditFragmentTwo.emailEditText.getText().toString())) {
            validationErrorMessage = this.getResources().getString(R.string.enter_email);
            return false;
        } else if (appSettingsInstance.registrationFeaturesObj.isMobileNumberEnabled && "".equals(ProfileEditFragmentTwo.mobileNumberEditText.getText().toString())) {
            validationErrorMessage = this.getResources().getString(R.string.enter_mobile_number);
            return false;

        } else {

            return true;
        }
    }


    //to assign the focus to the entry pointed based upon user input, value has been preseted when user clicks the save button
    private void navigateAndFocusToEditText() {
        // Focus is requested before the page switch; both steps read presetIndex, so the save
        // checks must have set it first.
        requestFocus();
        // The bounds test accepts presetIndex only from 0 to count minus 1; with two pages, 0 and
        // 1 move the pager and any other value is ignored.
        if (viewPagerProfile != null && (presetIndex < viewPagerProfile.getAdapter().getCount()) && presetIndex >= 0) {
            viewPagerProfile.setCurrentItem(presetIndex);
        }

    }

    /**
     * View pager current page can be set using this index.
     */
    public void setCurrentIndex(int indexToMove) {
        // Does nothing when the pager is already on that page or the index is out of range; for
        // example index 2 with two pages is ignored.
        if (viewPagerProfile != null && (indexToMove < viewPagerProfile.getAdapter().getCount()) && indexToMove >= 0 && viewPagerProfile.getCurrentItem() != indexToMove) {
            viewPagerProfile.setCurrentItem(indexToMove);
        }
    }

    //Need to set the focus to the entry view of its index and priority wise based on the feature configuration details.

    private void requestFocus() {
        // Repeats the save checks in the same order to choose which field gets focus on the page
        // given by presetIndex; nothing happens for any index other than 0 or 1.
        ApplicationSettings appSettingsInstance = ApplicationSettings.getInstance(this);
        switch (presetIndex) {
            case 0:
                if (appSettingsInstance.registrationFeaturesObj.isFirstNameEnabled && "".equals(ProfileEditFragmentOne.firstNameEditText.getText().toString().trim())) {
                    ProfileEditFragmentOne.firstNameEditText.requestFocus();

                } else if (appSettingsInstance.registrationFeaturesObj.isLastNameEnabled && "".equals(ProfileEditFragmentOne.lastNameEditText.getText().toString().trim())) {
                    ProfileEditFragmentOne.lastNameEditText.requestFocus();

                } else if (appSettingsInstance.registrationFeaturesObj.isGenderEnabled && "".equals(ProfileEditFragmentOne.genderEditText.getText().toString())) {
                    ProfileEditFragmentOne.genderEditText.requestFocus();

                } else if (appSettingsInstance.registrationFeaturesObj.isDobEnabled && "".equals(ProfileEditFragmentOne.dobEditText.getText().toString())) {
                    ProfileEditFragmentOne.dobEditText.requestFocus();

                } else if (appSettingsInstance.registrationFeaturesObj.isOccupationEnabled && "".equals(ProfileEditFragmentOne.occupationEditText.getText().toString())) {
                    ProfileEditFragmentOne.occupationEditText.requestFocus();

                } else if (appSettingsInstance.registrationFeaturesObj.isOccupationEnabled && "other".equalsIgnoreCase(ProfileEditFragmentOne.occupationEditText.getText().toString()) && "".equals(ProfileEditFragmentOne.otherOccupationEditText.getText().toString().trim())) {
                    ProfileEditFragmentOne.otherOccupationEditText.requestFocus();


                } else if ((appSettingsInstance.registrationFeaturesObj.isPanNumberEnabled && "".equals(ProfileEditFragmentOne.panEditText.getText().toString())) || !ProfileConstants.isValidPanNumber(ProfileEditFragmentOne.panEditText.getText().toString())) {
                    // The PAN branch also fires whenever the text fails isValidPanNumber, whatever
                    // the enabled flag says, so a badly formatted PAN gets focus once the earlier
                    // fields pass.
                    ProfileEditFragmentOne.panEditText.requestFocus();

                }
                break;
            case 1:

                // On page two only address, email and mobile are considered, each also when its
                // format check fails; country, state and city are never focused here.
                if ((appSettingsInstance.registrationFeaturesObj.isAddressEnabled && "".equals(ProfileEditFragmentTwo.addressEditText.getText().toString())) || !ProfileConstants.isValidAddress(ProfileEditFragmentTwo.addressEditText.getText().toString())) {
                    ProfileEditFragmentTwo.addressEditText.requestFocus();

                } else if ((appSettingsInstance.registrationFeaturesObj.isEmailEnabled && "".equals(ProfileEditFragmentTwo.emailEditText.getText().toString())) || !ProfileConstants.isValidEmailAddress(ProfileEditFragmentTwo.emailEditText.getText().toString())) {
                    ProfileEditFragmentTwo.emailEditText.requestFocus();

                } else if ((appSettingsInstance.registrationFeaturesObj.isMobileNumberEnabled && "".equals(ProfileEditFragmentTwo.mobileNumberEditText.getText().toString())) || !ProfileConstants.validatePhoneNumber(ProfileEditFragmentTwo.mobileNumberEditText.getText().toString())) {
                    ProfileEditFragmentTwo.mobileNumberEditText.requestFocus();

                }
                break;
            default:
                break;
        }
    }


    //initiating the indicator which shows the no of fragment count with current selection
    private void initPagerIndicators(ProfileEditFragmentAdapter profilePageAdapter) {

        // Creates one dot per adapter page; with the two fragments this builds two dots and marks
        // the first one selected.
        viewPagerdotsCount = profilePageAdapter.getCount();
        imageViewOfDots = new ImageView[viewPagerdotsCount];

        for (int i = 0; i < viewPagerdotsCount; i++) {

            imageViewOfDots[i] = new ImageView(ProfileEditActivity.this);
            imageViewOfDots[i].setImageDrawable(getResources().getDrawable(R.drawable.profile_strip_unselected_page_indicator));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 2 on the left and right, 4 on the top and bottom.
            params.setMargins(2, 4, 2, 4);

            indicatorsLayout.addView(imageViewOfDots[i], params);
        }

        // Page 0 is the pager's starting page, so the dots start in step with it.
        setPageIndicatorsPosition(0);
    }


    /**
     * Marks only the dot at position as selected and every other dot as unselected; for example
     * position 1 of 2 leaves dot 0 unselected and dot 1 selected. Relies on initPagerIndicators
     * having filled imageViewOfDots.
     */
    private void setPageIndicatorsPosition(int position) {
        for (int i = 0; i < viewPagerdotsCount; i++) {
            if (i != position)
                imageViewOfDots[i].setImageDrawable(getResources().getDrawable(R.drawable.profile_strip_unselected_page_indicator));
            else
                imageViewOfDots[i].setImageDrawable(getResources().getDrawable(R.drawable.profile_strip_selected_page_indicator));
        }
    }


    private void initFragments() {

        arrayOfFragment.add(new ProfileEditFragmentOne(this));
        arrayOfFragment.add(new ProfileEditFragmentTwo(this));

        ProfileEditFragmentAdapter profilePageAdapter = new

                ProfileEditFragmentAdapter(getSupportFragmentManager(),
                arrayOfFragment, this);
        // Once the adapter is set, navigateAndFocusToEditText and setCurrentIndex can read the
        // page count through getAdapter().
        viewPagerProfile.setAdapter(profilePageAdapter);
        initPagerIndicators(profilePageAdapter);

    }

    //Handles the service response of the profile update request.
    @Override
    public void onBroadcastReceived(final Intent intent) {
        if (intent == null) {
            return;
        }
        // parcelType names the extra that holds the payload; for example parcelType
        // "updateProfile" means the JSON text is read from the extra keyed "updateProfile". If the
        // extras bundle is missing, the call throws and the outer catch dismisses the progress
        // dialog.
        try {
            String parcelValue = "";
            String parcelType = "";
            parcelType = intent.getExtras().getString("parcelType", "");
            parcelValue = intent.getExtras().getString(parcelType, "");
            // A "serviceError" payload ends handling here with a generic snackbar, whatever the
            // parcel type.
            if (parcelValue.equals("serviceError")) {
                Constants.myLearnSnackBar(getCurrentFocus(), getResources().getString(R.string.error_user_details));
                ApplicationDialogManager.dismiss();
                return;
            }

            // Maps the parcel type to a case number; any type other than UPDATE_PROFILE_DATA stays
            // at -1, matches no case and is ignored.
            int broadcastType = -1;
            switch (parcelType) {
                case UPDATE_PROFILE_DATA:
                    broadcastType = 0;
                    break;

            }
            switch (broadcastType) {

                case 0: {

                    try {
                        ApplicationDialogManager.dismiss();
                        JSONObject userObject;
                        userObject = new JSONObject(parcelValue);
                        // getString throws when StatusCode is absent, which lands in the inner
                        // catch and shows the failure dialog.
                        String statusCode = userObject.getString("StatusCode");
                        // Only "S001", in any letter case, counts as success.
                        if (!statusCode.equalsIgnoreCase("S001")) {
                            ApplicationDialogManager.dismiss();
                            ProfileConstants.myLearnDialogWithMessage(ProfileEditActivity.this, getResources().getString(R.string.unable_to_update_your_profile_details),
                                    getResources().getString(R.string.update_failed), getResources().getString(R.string.ok), null, null, null);
                        } else {
                            // The stored user is reloaded and updated from the values that were
                            // sent, not from the reply body.
                            user = User.getActiveUser(this);
                            if (userDetailsJsonObject != null) {

                                user.setFirstName(userDetailsJsonObject.getString("firstName"));
                                user.setLastName(userDetailsJsonObject.getString("lastName"));
                                user.setEmailId(userDetailsJsonObject.getString("emailID"));
                                user.setMobileNumber(userDetailsJsonObject.getString("mobileNumber"));
                                // Reverses the mapping used when sending: "1" becomes "Male" and
                                // anything else becomes "Female".
                                user.setGender(userDetailsJsonObject.getString("gender").equals("1") ? "Male" : "Female");
                                user.setDob(userDetailsJsonObject.getString("dob"));
                                user.setOccupationID(userDetailsJsonObject.getString("occupationID"));
                                // Occupation, city, state and country names come from the edit
                                // texts as they are now, while their ids come from the sent JSON.
                                user.setoccupationName(ProfileEditFragmentOne.occupationEditText.getText().toString());
                                // The other-occupation name is only overwritten when the
                                // occupation reads "other"; otherwise the stored value is kept.
                                if ("other".equalsIgnoreCase(ProfileEditFragmentOne.occupationEditText.getText().toString())) {
                                    user.setOtherOccupationName(userDetailsJsonObject.getString("occupationName"));
                                }

                                user.setPanNumber(userDetailsJsonObject.getString("panNumber"));
                                user.setCityID(userDetailsJsonObject.getString("cityID"));
                                user.setCity(ProfileEditFragmentTwo.cityEditText.getText().toString());
                                user.setstateID(userDetailsJsonObject.getString("stateID"));
                                user.setState(ProfileEditFragmentTwo.stateEditText.getText().toString());
                                user.setAddressFull(userDetailsJsonObject.getString("address"));
                                user.setCountryId(userDetailsJsonObject.getString("countryID"));
                                user.setCountry(ProfileEditFragmentTwo.countryEditText.getText().toString());

                                // The user is saved only when userDetailsJsonObject exists; the
                                // success dialog below is shown either way.
                                user.saveUser();

                            }


                            ProfileConstants.myLearnDialogWithMessage(ProfileEditActivity.this, getResources().getString(R.string.your_profile_updated_successfully),
                                    getResources().getString(R.string.profile_update), getResources().getString(R.string.ok), null, null, null);

                        }
                    } catch (Exception e) {
                        ProfileConstants.myLearnDialogWithMessage(ProfileEditActivity.this, getResources().getString(R.string.unable_to_update_your_profile_details),
                                getResources().getString(R.string.update_failed), getResources().getString(R.string.ok), null, null, null);
                        e.printStackTrace();
                    }


                    break;
                }



            }

        } catch (Exception e) {
            e.printStackTrace();

            // Dismissing here keeps the progress dialog from staying up when reading the broadcast
            // throws.
            ApplicationDialogManager.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The network receiver exists only when the offline feature was on in onCreate, hence the
        // null check.
        unregisterReceiver(receiver);
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
        super.onDestroy();
    }


    /**
     * Sets the offscreen page limit, the page transformer and the scroll speed of the view pager
     */
    private void applyPagerSettings() {
        if (viewPagerProfile != null) {
            // With two pages, a limit of 2 keeps both pages instantiated whichever one is shown.
            viewPagerProfile.setOffscreenPageLimit(2);
            viewPagerProfile.setPageTransformer(false, new ProfileEditCustomPageTransformer());


            try {
                // Replaces ViewPager's private mScroller field by reflection with a CustomScroller
                // built from a DecelerateInterpolator and 200. If the field is missing or cannot
                // be set, the exception is printed and the pager keeps its own scroller.
                Field scroller = ViewPager.class.getDeclaredField("mScroller");
                scroller.setAccessible(true);
                scroller.set(viewPagerProfile, new CustomScroller(this, new DecelerateInterpolator(), 200));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onNetworkChanged(boolean isNetworkAvilable, int networkType) {
        // Hands the connectivity state, the content view and the network type to
        // OfflineManagerConstant, passing NETWORK_MODE.ONLINE.
        OfflineManagerConstant.navigateBetweenOfflineOnline(isNetworkAvilable, ProfileEditActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), networkType, OfflineManagerConstant.NETWORK_MODE.ONLINE);

    }

}
