/*
 * Runs the third registration step, which collects occupation, PAN, e-mail and mobile number for
 * the active user. onCreateView registers a broadcast receiver, fills the fields from the stored
 * user and requests the occupation list. The reply comes back through onBroadcastReceived, which
 * builds the occupation popup and opens it if the user tapped the field. Text watchers remove
 * disallowed characters as they are typed. The views and user are static, so the static
 * validators, animations and updateUserDetails act on the most recently inflated layout and need
 * onCreateView to have run first.
 */
package com.excel.mlearn.features.profile.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationFragmentThree extends Fragment implements BroadcastInterface {
    private BroadcastReceiver receiver;
    /**
     * Serves both as the receiver's IntentFilter action and as the tag given to CommonDataService,
     * so service replies for this screen reach this receiver. It is set once, in onCreateView,
     * before the first request.
     */
    private String className = "";
    Context context;

    /**
     * Static, so every onCreateView overwrites these and the static helpers below work on the
     * latest inflated layout. They are null before the first inflation; only setOccupationText
     * checks for that.
     */
    static View parentView;
    static EditText occupationEditText, otherOccupationEditText, panEditText, emailEditText, mobileNumberEditText, countryDialCodeEditText;
    private int mobileNumberCharacterStart;
    private int otherOccupationCharacterStart;

    /**
     * Loaded by the context constructor or by onAttach. initViews reads it, so it must be set
     * before onCreateView.
     */
    static User user;
    /**
     * Stays null until a reply parses without error. A later failed parse leaves the previous
     * popup in place.
     */
    RegistrationPopupList occupationPopup;
    ArrayList<RegistrationListObject> occupationList;

    private boolean downloadingOccupations = false;                                       // Set when the occupation list was requested by tapping the occupation field

    /**
     * Looks the user up at once; onAttach repeats the lookup when the fragment is attached.
     */
    public RegistrationFragmentThree(Context context) {
        this.context = context;
        user = User.getActiveUser(context);
    }

    public RegistrationFragmentThree() {
        // The active user is looked up in onAttach, once a context is available.
    }

    /**
     * Runs before onCreateView in the fragment lifecycle, so context and user are ready when
     * initViews reads them.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
        user = User.getActiveUser(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        parentView = inflater.inflate(R.layout.fragment_registration_three, container, false);
        initViews();
        // The null check stops a second registration when the view is recreated but the fragment
        // instance is kept.
        if (receiver == null) {
            receiver = new CommonBroadcastReceiver(this);
            className = this.getClass().getName() + Constants.getBundelId(getContext());
            // Registered once here and unregistered in onDestroy. Both must stay paired or the receiver
            // leaks.
            Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
        }
        // Only a reply that arrives while this flag is true opens the popup, so the initial load
        // just builds the list.
        downloadingOccupations = false;                                                             // Initial load does not open the popup once finished
        downloadOccupations();
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return parentView;
    }

    /**
     * Shows a loading dialog and posts the request. The reply is expected in onBroadcastReceived
     * under the "GetOccupation" key, where the dialog is dismissed.
     */
    private void downloadOccupations() {
        ApplicationDialogManager.show(context, getResources().getString(R.string.loading));
        JSONObject data = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so the posted body is an empty
            // object.
            data.put("request", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonDataService commonDataService = new CommonDataService(context, className,
                "GetOccupation", data);
        commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST,
                ProfileConstants.SERVICE_GET_OCCUPATIONS, null);
    }

    /**
     * Binds the views, then attaches listeners and filters, and fills the fields last. Because the
     * mobile watcher is added before setText, a stored mobile number also passes through that
     * watcher.
     */
    private void initViews() {
        emailEditText = parentView.findViewById(R.id.emailId);
        mobileNumberEditText = parentView.findViewById(R.id.Phno);
        countryDialCodeEditText = parentView.findViewById(R.id.countryDialCode);
        countryDialCodeEditText.setLongClickable(false);
        occupationEditText = parentView.findViewById(R.id.occupation);
        occupationEditText.setOnClickListener(occupationClickListener);
        occupationEditText.setLongClickable(false);
        otherOccupationEditText = parentView.findViewById(R.id.otherOccupation);
        panEditText = parentView.findViewById(R.id.panNumber);
        panEditText.setInputType(Constants.getInputTypeForNoSuggestsInput());
        otherOccupationEditText.addTextChangedListener(otherOccupationTextWatcher);
        otherOccupationEditText.setInputType(Constants.getInputTypeForNoSuggestsInput());
        otherOccupationEditText.addTextChangedListener(otherOccupationTextWatcher);

        mobileNumberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the mobile field passes index 3 to RegistrationPager. Returning true
                // consumes the action, and other actions return false so the default handling
                // runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    RegistrationPager.setCurrentIndex(3);
                    return true;
                }
                return false;
            }
        });
        otherOccupationEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_OTHEROCCUPATION_LENGTH)});
        // AllCaps uppercases letters as they are entered, and the length filter caps the PAN
        // length.
        panEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_PANNUMBER_LENGTH), new InputFilter.AllCaps()});
        mobileNumberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_PHONENUM_LENGTH)});
        mobileNumberEditText.addTextChangedListener(mobileBumberTextwatcher);
        emailEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_EMAIL_LENGTH)});
        occupationEditText.setText(user.getoccupationName());
        panEditText.setText(user.getPanNumber());
        emailEditText.setText(user.getEmailId());
        mobileNumberEditText.setText(user.getMobileNumber());
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView.
        context.unregisterReceiver(this.receiver);
        super.onDestroy();
    }

    View.OnClickListener occupationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new request is made when no popup exists yet or the popup is already showing. The
            // flag makes the reply open the popup. Otherwise the existing popup is shown without a
            // network call.
            if (occupationPopup == null || occupationPopup.isShowing()) {
                downloadingOccupations = true;
                downloadOccupations();
            } else {
                occupationPopup.showListPopup();
            }
        }
    };

    // This is a textWatcher for Identifying mobile numbers
    TextWatcher mobileBumberTextwatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mobileNumberCharacterStart = start;                                        // Getting the last entered character
        }

        @Override
        public void afterTextChanged(Editable s) {
            String string = s.toString();
            int charsNumber = string.length();

            // An empty field is accepted so it can be cleared. Otherwise the first character that
            // is not a digit is removed, e.g. typing 'a' into "98" gives "98a", and delete(2, 3)
            // leaves "98". The delete triggers this watcher again.
            if (!Pattern.matches("[0-9]+", string) && (charsNumber > 0)) {
                int badIndex = ProfileConstants.firstDisallowedIndex(string, "[0-9]");
                s.delete(badIndex, badIndex + 1);
                Constants.myLearnSnackBar(getView(), "Enter a valid Mobile Number");
            }
        }
    };

    // This is a textWatcher for Identifying other occupation
    TextWatcher otherOccupationTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            otherOccupationCharacterStart = start;                                                                  // Getting the last entered character
        }

        @Override
        public void afterTextChanged(Editable s) {
            String string = s.toString();
            int charsNumber = string.length();

            // An empty string fails the pattern but is left alone by the length check, so the
            // field can be cleared. A disallowed character is removed at the index returned by
            // ProfileConstants.firstDisallowedIndex. Each delete runs this watcher again, so
            // further bad characters are removed one per pass.
            if (!Pattern.matches("[0-9a-zA-Z. -]+", string)) {
                if (charsNumber > 0) {
                    int badIndex = ProfileConstants.firstDisallowedIndex(string, "[0-9a-zA-Z. -]");
                    s.delete(badIndex, badIndex + 1);
                    Constants.myLearnSnackBar(getView(), "Entered text contains invalid characters");
                }
            } else if (string.contains("  ")) {
                if (charsNumber > 0) {
                    int spaceIndex = string.indexOf("  ");
                    s.delete(spaceIndex, spaceIndex + 1);
                    Constants.myLearnSnackBar(getView(), "Consecutive spaces are not allowed");
                }
            }
        }
    };

    // This sets the occupation on Selecting one of the occupation in OccupationPopup View
    public static void setOccupationText(String occupation) {
        // The null check covers a call before any view has been inflated.
        if (occupationEditText != null) {
            occupationEditText.setText(occupation);
        }
    }

    /**
     * This method receives the Occupations from the JSON Response and builds the
     * occupation popup list
     *
     * @param jsonResponse JSONResponse from the Server
     */
    private void initOccupations(JSONObject jsonResponse) {
        // Stays true unless the whole parse succeeds. A null response, a missing "Occupations"
        // array, or an entry without an int "occupationID" or a string "OccupationName" all end in
        // the error dialog.
        boolean loadFailed = true;
        if (jsonResponse != null) {
            try {
                // The list is replaced before parsing. If parsing fails, occupationList may hold a
                // partial list while occupationPopup still refers to the old one.
                occupationList = new ArrayList<>();
                JSONArray occupationJSONArray = jsonResponse.getJSONArray("Occupations");
                for (int i = 0; i < occupationJSONArray.length(); i++) {                                        // Looping occupation array and parsing the values
                    JSONObject singleOccupation = occupationJSONArray.getJSONObject(i);
                    RegistrationListObject currentOccupation = new RegistrationListObject(String.valueOf(singleOccupation
                            .getInt("occupationID")), singleOccupation.getString("OccupationName"));
                    occupationList.add(currentOccupation);
                }

                // Matching is exact and case-sensitive, and every entry whose name equals the
                // stored occupation is flagged.
                String currentOccupation = user.getoccupationName();
                if (currentOccupation != null && !currentOccupation.isEmpty()) {
                    for (RegistrationListObject occupation : occupationList) {
                        if (occupation.getName().equals(currentOccupation)) {
                            occupation.setSelected(true);
                        }
                    }
                }

                // Assigned only after every entry has parsed, so the popup is never built from a
                // partial list.
                occupationPopup = new RegistrationPopupList(context, occupationList, Registration_enums.OCCUPATION);
                loadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (loadFailed) {
            ProfileConstants.myLearnDialogWithMessage(context,
                    "Error while parsing server data - Occupations ", "Occupations details download",
                    "OK", null, null, null);
        }
    }

    @Override
    public void onBroadcastReceived(Intent broadcastIntent) {
        // The service reply carries its key in "parcelType" and the result text under that key.
        if (broadcastIntent == null) {
            return;
        }
        try {
            // If the intent has no extras, this throws, and the outer catch only dismisses the
            // loading dialog.
            String typeOfService = broadcastIntent.getExtras().getString("parcelType", "");
            String resultString = "";
            try {
                // On failure resultString stays "". In the GetOccupation case, new JSONObject("")
                // then throws, and the outer catch handles it.
                resultString = broadcastIntent.getExtras().getString(typeOfService, "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both error strings are checked before the switch, so they apply to any service tag.
            // The dialog's button closes the whole registration activity.
            if (resultString.equals("serviceError")) {
                ApplicationDialogManager.dismiss();
                ProfileConstants.myLearnDialogWithMessage(context, "Oops... Error while fetching data!\n" +
                                "Please check your Internet and try to register after some times", "Network Error",
                        "CLOSE REGISTRATION", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                (((Activity) context)).finish();
                            }
                        }, null, null);
                return;
            } else if (resultString.equals("networkError")) {
                ApplicationDialogManager.dismiss();
                Constants.showNoNetworkAvailableMessage(context);
                return;
            }

            // Only "GetOccupation" is handled; any other tag falls through with no action.
            switch (typeOfService) {

                case "GetOccupation":
                    ApplicationDialogManager.dismiss();
                    // initOccupations shows its own parse-error dialog. The check below adds a
                    // second dialog only when the user was waiting on a tap.
                    initOccupations(new JSONObject(resultString));
                    if (downloadingOccupations) {                                           // Occupations were requested by tapping the occupation field
                        downloadingOccupations = false;                                     // Setting this flag back to false
                        if (occupationPopup == null || occupationPopup.isShowing()) {       // The occupation popup could not be built
                            ProfileConstants.myLearnDialogWithMessage(context, "Oops... Error while fetching data!\n" +
                                            "Please check your Internet and try to register after some times", "Server Error",
                                    "CLOSE REGISTRATION", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            (((Activity) context)).finish();
                                        }
                                    }, null, null);
                        } else {
                            occupationPopup.showListPopup();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApplicationDialogManager.dismiss();
        }
    }

    @Override
    public void onPause() {
        // Saves before the superclass call, while the views still hold the entered text.
        updateUserDetails();
        super.onPause();
    }

    // This copies the entered details into the active user and saves it
    public static void updateUserDetails() {
        // Matching "other" ignores case. In that case the free-text field, not the word "other",
        // is stored as the occupation name.
        if (occupationEditText.getText().toString().equalsIgnoreCase("other")) {
            user.setoccupationName(otherOccupationEditText.getText().toString());
        } else {
            user.setoccupationName(occupationEditText.getText().toString());
        }
        // These getters read the static views, so calling this before any onCreateView throws a
        // NullPointerException.
        user.setPanNumber(panEditText.getText().toString());
        user.setEmailId(emailEditText.getText().toString());
        user.setMobileNumber(mobileNumberEditText.getText().toString());
        // Persists the user after all four fields have been copied.
        user.saveUser();
    }

    /**
     * Moves focus to the e-mail field, then scales its card from 90% to 110% around its centre
     * over 100 ms at a constant rate. Requires parentView to be inflated.
     */
    public static void applyGrowShrinkAnimationToEmail() {
        ConstraintLayout mainCardEmailLayout = (ConstraintLayout) parentView.findViewById(R.id.emailMain);
        emailEditText.requestFocus();

        ScaleAnimation growShrink = new ScaleAnimation((float) 0.9, (float) 1.1,
                (float) 0.9, (float) 1.1, Animation.RELATIVE_TO_SELF, (float) 0.5,
                Animation.RELATIVE_TO_SELF,
                (float) 0.5);
        growShrink.setDuration(100);
        growShrink.setInterpolator(new LinearInterpolator());
        mainCardEmailLayout.startAnimation(growShrink);
    }

    /**
     * Same grow-shrink effect as the e-mail version, applied to the mobile card after focusing the
     * mobile field.
     */
    public static void applyGrowShrinkAnimationToMobile() {
        ConstraintLayout mainCardMobileLayout = (ConstraintLayout) parentView.findViewById(R.id.phMain);
        mobileNumberEditText.requestFocus();

        ScaleAnimation growShrink = new ScaleAnimation((float) 0.9, (float) 1.1,
                (float) 0.9, (float) 1.1, Animation.RELATIVE_TO_SELF, (float) 0.5,
                Animation.RELATIVE_TO_SELF,
                (float) 0.5);
        growShrink.setDuration(100);
        growShrink.setInterpolator(new LinearInterpolator());
        mainCardMobileLayout.startAnimation(growShrink);
    }

    /**
     * Returns false with a snackbar for an empty field or for text
     * ProfileConstants.isValidEmailAddress rejects, and true otherwise. The snackbar uses
     * parentView because a static method cannot call getView.
     */
    public static boolean validateEmailIdAddress() {
        if (emailEditText.getText().toString().isEmpty()) {
            Constants.myLearnSnackBar(parentView, "Enter E-mail");
            return false;
        } else if (!ProfileConstants.isValidEmailAddress(emailEditText.getText().toString())) {
            Constants.myLearnSnackBar(parentView, "Enter a valid E-mail");
            return false;
        }
        return true;
    }

    /**
     * Same pattern as the e-mail check, using ProfileConstants.validatePhoneNumber. The watcher
     * has already removed non-digits, so this mainly checks length or format.
     */
    public static boolean validatePhoneNumber() {
        if (mobileNumberEditText.getText().toString().isEmpty()) {
            Constants.myLearnSnackBar(parentView, "Enter Mobile Number");
            return false;
        } else if (!ProfileConstants.validatePhoneNumber(mobileNumberEditText.getText().toString())) {
            Constants.myLearnSnackBar(parentView, "Enter a valid Mobile Number");
            return false;
        }
        return true;
    }
}
