/*
 * Shows and edits a user's personal details (first and last name, gender, birth date, occupation,
 * PAN number) as one page of the profile editor. onAttach loads the active user, and onCreateView
 * fills the fields from that user. It also registers a broadcast receiver and posts a
 * GetOccupation request, whose reply onBroadcastReceived turns into the occupation pick list. The
 * user, the edit fields and the occupation list are static, so the static helpers read and write
 * whatever the most recently created view holds. Text watchers delete disallowed characters and
 * double spaces as they are typed, and a date picker fills the birth date.
 */
package com.excel.mlearn.features.profile.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditFragmentOne extends Fragment implements BroadcastInterface {

    /**
     * Root of the inflated layout; initViews finds every field inside it, so it must be assigned
     * before initViews runs.
     */
    View parentView = null;

    private BroadcastReceiver receiver;
    public static boolean isLoaded = false;

    /**
     * Broadcast action for this fragment: the receiver is registered under it and the data service
     * is given it. The occupation reply therefore comes back to onBroadcastReceived.
     */
    private String className = "";

    private ConstraintLayout panNumberMain, occupationMain, dobMain;
    /**
     * Shared with the static helpers; it is replaced by each constructor call that takes a context
     * and by each onAttach.
     */
    static User user;

    /**
     * Hold the views of the latest onCreateView and stay null until then. setGenderText and
     * setOccupationText check for null, but updateUserDetails, getOccupationId and
     * getOccupationName do not.
     */
    static EditText firstNameEditText, lastNameEditText, genderEditText, dobEditText, panEditText, occupationEditText, otherOccupationEditText;

    /**
     * Built only when the GetOccupation reply is parsed. getOccupationId loops over it, so that
     * helper needs the reply to have arrived first.
     */
    static ArrayList<RegistrationListObject> occupationList;

    ArrayList<RegistrationListObject> genderList;

    EditProfilePopupList genderPopup, occupationPopup;

    public ProfileEditFragmentOne() {
        // The active user is looked up in onAttach, once a context is available.
    }

    Context context;

    /**
     * Loads the user right away; onAttach sets both the context and the user again from the
     * activity.
     */
    public ProfileEditFragmentOne(Context context) {
        this.context = context;
        user = User.getActiveUser(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Later code casts context to Activity to finish it or reach its window, so it is set to
        // the activity here.
        this.context = activity;
        user = User.getActiveUser(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_profiledit_one, container, false);

        // Must follow the inflate, because it reads parentView, and onAttach, because it reads
        // user and context.
        initViews();
        // A receiver left over from an earlier onCreateView is unregistered first, so repeated
        // view creation does not leave two receivers registered.
        if (receiver != null) context.unregisterReceiver(receiver);
        receiver = new CommonBroadcastReceiver(this);
        className = this.getClass().getName() + Constants.getBundelId(getContext());
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));

        /**
         * Webservice call
         */
        ApplicationDialogManager.show(context, context.getResources().getString(R.string.loading));
        // The request body only sets "request" to null; JSONObject.put with a null value removes
        // the key, so an empty object is sent.
        JSONObject req = new JSONObject();

        try {
            req.put("request", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Service Call for Occupation
        CommonDataService service = new CommonDataService(this.context, className, "GetOccupation", req);
        // The service gets className and the parcel type "GetOccupation", which is the case
        // onBroadcastReceived switches on. The loading dialog shown above is dismissed there,
        // whether the reply succeeds or fails.
        service.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_GET_OCCUPATIONS, null);

        ((Activity) context).getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return parentView;

    }

    private void initViews() {

        ApplicationSettings appSettings = ApplicationSettings.getInstance(getContext());
        // Runs first because the gender popup it builds reads the user's stored gender.
        initData();
        panNumberMain = parentView.findViewById(R.id.panNumberMain);
        occupationMain = parentView.findViewById(R.id.occupationMain);
        dobMain = parentView.findViewById(R.id.dobMain);

        firstNameEditText = parentView.findViewById(R.id.firstName);
        lastNameEditText = parentView.findViewById(R.id.lastName);
        genderEditText = parentView.findViewById(R.id.gender);
        genderEditText.setOnClickListener(genderClickListener);
        // Not focusable, so a tap opens the gender popup instead of the keyboard; gender text
        // changes only through the popup or setGenderText.
        genderEditText.setFocusable(false);
        genderEditText.setLongClickable(false);

        dobEditText = parentView.findViewById(R.id.dob);
        dobEditText.setInputType(Constants.getInputTypeForNoSuggestsInput());
        firstNameEditText.setInputType(Constants.getInputTypeForNoSuggestsInput());
        lastNameEditText.setInputType(Constants.getInputTypeForNoSuggestsInput());
        dobEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action on the birth date asks the host ProfileEditActivity
                // to switch to index 1. The cast throws if the fragment sits in any other
                // activity.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((ProfileEditActivity) getActivity()).setCurrentIndex(1);
                    return true;
                }

                return false;
            }
        });
        dobEditText.setOnClickListener(dobClickListener);
        dobEditText.setLongClickable(false);
        firstNameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_FIRSTNAME_LENGTH)});
        lastNameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_LASTNAME_LENGTH)});

        occupationEditText = parentView.findViewById(R.id.occupation);
        occupationEditText.setOnClickListener(occupationClickListener);
        occupationEditText.setLongClickable(false);
        otherOccupationEditText = parentView.findViewById(R.id.otherOccupation);
        panEditText = parentView.findViewById(R.id.panNumber);
        panEditText.setInputType(Constants.getInputTypeForNoSuggestsInput());
        otherOccupationEditText.setInputType(Constants.getInputTypeForNoSuggestsInput());

        otherOccupationEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_OTHEROCCUPATION_LENGTH)});
        // Besides the length limit, AllCaps turns typed PAN letters into capitals as they are
        // entered.
        panEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_PANNUMBER_LENGTH), new InputFilter.AllCaps()});

        firstNameEditText.setText(user.getFirstName());
        lastNameEditText.setText(user.getLastName());
        // The watchers are attached after setText, so the stored names are not passed through the
        // character filtering.
        firstNameEditText.addTextChangedListener(firstNameTextWatcher);
        lastNameEditText.addTextChangedListener(lastNameTextWatcher);
        genderEditText.setText(user.getGender());
        dobEditText.setText(user.getDob());
        occupationEditText.setText(user.getoccupationName());
        // The "other occupation" row is shown only when the user already has such a name stored.
        // getOtherOccupationName must not return null here, or isEmpty throws.
        if (!user.getOtherOccupationName().isEmpty()) {
            ((View) otherOccupationEditText.getParent()).setVisibility(View.VISIBLE);
            otherOccupationEditText.setText(user.getOtherOccupationName());
        }
        otherOccupationEditText.addTextChangedListener(otherOccupationTextWatcher);
        panEditText.setText(user.getPanNumber());

        // Feature flags hide whole rows, but the fields still exist, and updateUserDetails still
        // reads and saves them.
        if (!appSettings.registrationFeaturesObj.isPanNumberEnabled) panNumberMain.setVisibility(View.GONE);
        if (!appSettings.registrationFeaturesObj.isOccupationEnabled) occupationMain.setVisibility(View.GONE);
        if (!appSettings.registrationFeaturesObj.isDobEnabled) dobMain.setVisibility(View.GONE);
        initViewsAppSettings();
    }

    private void initViewsAppSettings() {
        // With profile editing switched off, every field is disabled, so the page becomes
        // read-only.
        if (!ApplicationSettings.getInstance(context).applicationFeaturesObj.isProfileEditEnabled) {
            firstNameEditText.setEnabled(false);
            lastNameEditText.setEnabled(false);
            genderEditText.setEnabled(false);
            dobEditText.setEnabled(false);
            occupationEditText.setEnabled(false);
            otherOccupationEditText.setEnabled(false);
            panEditText.setEnabled(false);
        }
    }

    /**
     * Parses the occupation reply, marks the user's current occupation and builds the occupation
     * popup. isParseError stays true when responseObj is null or any step throws, and then the
     * error dialog is shown. For example,
     * {"Occupations":[{"occupationID":3,"OccupationName":"Teacher"}]} yields one entry with id "3"
     * and name "Teacher".
     */
    private void initOccupations(JSONObject responseObj) {
        boolean isParseError = true;
        if (responseObj != null) {
            try {
                // The list is replaced before parsing, so a failure partway leaves it partly
                // filled, while occupationPopup keeps its previous value.
                occupationList = new ArrayList<>();
                JSONArray occupationJSONArray = responseObj.getJSONArray("Occupations");

                for (int i = 0; i < occupationJSONArray.length(); i++) {
                    JSONObject occupationJSONObject = occupationJSONArray.getJSONObject(i);
                    RegistrationListObject occupation = new RegistrationListObject(String.valueOf(occupationJSONObject.getInt("occupationID")), occupationJSONObject.getString("OccupationName"));
                    occupationList.add(occupation);
                }

                /**
                 * This is to select the user selected occupation
                 */
                String occupationSelectedTemp = user.getoccupationName();
                if (occupationSelectedTemp != null && !occupationSelectedTemp.isEmpty()) {
                    // The match is exact and case-sensitive, and there is no break, so every entry
                    // with the same name is marked selected.
                    for (RegistrationListObject temp : occupationList) {
                        if (temp.getName().equals(occupationSelectedTemp)) {
                            temp.setSelected(true);
                        }
                    }
                }

                // The popup exists only from here on, so taps on the occupation field do nothing
                // until the reply has been parsed.
                occupationPopup = new EditProfilePopupList(context, occupationList, Registration_enums.OCCUPATION);

                isParseError = false;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isParseError) {
            ProfileConstants.myLearnDialogWithMessage(context, "Error while parsing server data - Occupations ", "Occupations details download", "OK", null, null, null);
        }
    }

    /**
     * Builds the two fixed gender entries, with ids "0" for Male and "1" for Female. The stored
     * gender marks one as selected only when it exactly equals "Male" or "Female"; any other value
     * leaves both unselected.
     */
    private void initData() {
        genderList = new ArrayList<>();
        RegistrationListObject male = new RegistrationListObject("0", "Male");
        RegistrationListObject female = new RegistrationListObject("1", "Female");

        /**
         * This is to select the user selected gender
         */
        String genderSelectedTemp = user.getGender();
        if (genderSelectedTemp != null && !genderSelectedTemp.isEmpty()) {
            if (user.getGender().equals(male.getName())) {
                male.setSelected(true);
            } else if (user.getGender().equals(female.getName())) {
                female.setSelected(true);
            }
        }
        genderList.add(male);
        genderList.add(female);

        genderPopup = new EditProfilePopupList(context, genderList, Registration_enums.GENDER);
    }

    View.OnClickListener occupationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Null until the occupation reply has been parsed.
            if (occupationPopup != null) {
                occupationPopup.showListPopup();
            }
        }
    };

    View.OnClickListener genderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (genderPopup != null) genderPopup.showListPopup();
        }
    };

    @Override
    public void onDestroy() {
        // Releases the receiver registered in onCreateView.
        context.unregisterReceiver(receiver);
        super.onDestroy();
    }

    public static void setGenderText(String text) {
        // Null-checked because this can be called before any view has been created.
        if (genderEditText != null) genderEditText.setText(text);
    }

    public static void setOccupationText(String text) {
        if (occupationEditText != null) occupationEditText.setText(text);
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        System.out.println("Reg Fragment1 Recieved broadcast from dataservice");
        if (intent == null) {
            return;
        }
        String parcelType = "";
        String parcelable = "";
        try {

            // parcelType names the extra that holds the payload, and the payload is read under
            // that key. A missing extras bundle throws, and the outer catch dismisses the loading
            // dialog.
            parcelType = intent.getExtras().getString("parcelType", "");
            try {

                parcelable = intent.getExtras().getString(parcelType, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Failures arrive as the payload strings "serviceError" or "networkError". Both
            // dismiss the loading dialog and show a dialog whose button finishes the activity.
            if (parcelable.equals("serviceError")) {
                ApplicationDialogManager.dismiss();

                ProfileConstants.myLearnDialogWithMessage(context, "Oops... Error while fetching data!\nPlease check your Internet and try to register after some times",
                        "Network Error", "CLOSE REGISTRATION", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((Activity) context).finish();
                            }
                        }, null, null);
                return;
            } else if (parcelable.equals("networkError")) {
                ApplicationDialogManager.dismiss();

                ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.no_network),
                        context.getString(R.string.network_error), context.getString(R.string.closeRegistration), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((Activity) context).finish();
                            }
                        }, null, null);
                return;
            }

            // Only GetOccupation is handled; for any other parcel type the loading dialog stays on
            // screen.
            switch (parcelType) {

                case "GetOccupation":
                    ApplicationDialogManager.dismiss();
                    // A payload that is not JSON makes the constructor throw; the dialog has
                    // already been dismissed, and the outer catch logs the error.
                    initOccupations(new JSONObject(parcelable));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApplicationDialogManager.dismiss();
        }
    }

    /*
     * On Pause update user details
     * */
    public static void updateUserDetails() {
        // Copies the field texts into the static user and saves it, so onCreateView must have run
        // first. When the occupation text is "other" in any case, the free text is stored as the
        // occupation name instead. For example, "Other" plus "Pilot" saves "Pilot".
        user.setFirstName(firstNameEditText.getText().toString());
        user.setLastName(lastNameEditText.getText().toString());
        user.setGender(genderEditText.getText().toString());
        user.setDob(dobEditText.getText().toString());
        if (occupationEditText.getText().toString().equalsIgnoreCase("other")) {
            user.setoccupationName(otherOccupationEditText.getText().toString());
        } else {
            user.setoccupationName(occupationEditText.getText().toString());
        }
        user.setPanNumber(panEditText.getText().toString());
        user.saveUser();
    }

    public void onPause() {
        // Edits reach the user only through a successful UpdateUser, so "Discard" discards them.
        super.onPause();
    }

    public static String getOccupationId() {
        // "0" is returned when no list entry's name equals the field text, as with free text typed
        // under "other". For example, "Teacher" with an entry id of "3" returns "3".
        String occupationTemp = "0";
        for (RegistrationListObject occupation : occupationList) {
            if (occupationEditText.getText().toString().equals(occupation.getName())) {
                occupationTemp = occupation.getId();
                break;
            }
        }
        return occupationTemp;
    }

    public static String getOccupationName() {
        // Mirrors updateUserDetails: "other" in any case returns the free-text field, and any
        // other text is returned as is.
        if ("other".equalsIgnoreCase(occupationEditText.getText().toString())) {
            return otherOccupationEditText.getText().toString();
        } else {
            return occupationEditText.getText().toString();
        }
    }

    /**
     * This will check for invalid characters in other occupation name.
     * Allows letters, digits, dots, spaces and hyphens only
     */
    private int otherOccupationCharacterStart;
    /**
     * Keeps the other-occupation text to letters, digits, dots, spaces and hyphens. Each pass
     * deletes one offending character, and because the deletion edits s, the watcher runs again
     * until the text is valid. For example, "ab#c" loses index 2 and becomes "abc".
     */
    TextWatcher otherOccupationTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            otherOccupationCharacterStart = start;
        }

        @Override
        public void afterTextChanged(Editable s) {
            String etString = s.toString();
            int stringLength = etString.length();
            // The pattern needs at least one character, so an empty field fails it; the length
            // check in the else branch leaves empty text alone.
            if (Pattern.matches("[0-9a-zA-Z. -]+", etString)) {
                if (etString.contains("  ")) {
                    if (stringLength > 0) {
                        // Deleting edits s and runs the watcher again, which removes one space of
                        // each double space in turn until none is left.
                        int spaceIndex = etString.indexOf("  ");
                        s.delete(spaceIndex, spaceIndex + 1);
                        Constants.myLearnSnackBar(getView(), "Consecutive spaces are not allowed");
                    }
                }

            } else {
                if (stringLength > 0) {
                    // Finds the first character outside the allowed set and deletes just that one
                    // character.
                    int badIndex = ProfileConstants.firstDisallowedIndex(etString, "[0-9a-zA-Z. -]");
                    s.delete(badIndex, badIndex + 1);
                    Constants.myLearnSnackBar(getView(), "Entered text contains invalid characters");
                }
            }
        }
    };

    private int firstNameCharacterStart;
    TextWatcher firstNameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            firstNameCharacterStart = start;
        }

        @Override
        public void afterTextChanged(Editable s) {
            String etString = s.toString();
            int stringLength = etString.length();
            // Same filtering as the other-occupation watcher, but the messages come from string
            // resources. The double-space case reuses the password space message.
            if (Pattern.matches("[0-9a-zA-Z. -]+", etString)) {
                if (etString.contains("  ")) {
                    if (stringLength > 0) {
                        int spaceIndex = etString.indexOf("  ");
                        s.delete(spaceIndex, spaceIndex + 1);
                        Constants.myLearnSnackBar(getView(), getString(R.string.password_space_validation));
                    }
                }

            } else {
                if (stringLength > 0) {
                    int badIndex = ProfileConstants.firstDisallowedIndex(etString, "[0-9a-zA-Z. -]");
                    s.delete(badIndex, badIndex + 1);
                    Constants.myLearnSnackBar(getView(), getString(R.string.alphaNumericFirstNameMsg));
                }
            }
        }
    };

    private int lastNameCharacterStart;
    TextWatcher lastNameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            lastNameCharacterStart = start;
        }

        @Override
        public void afterTextChanged(Editable s) {
            String etString = s.toString();
            int stringLength = etString.length();
            // Same filtering as the first name, with the last-name message for invalid characters.
            if (Pattern.matches("[0-9a-zA-Z. -]+", etString)) {
                if (etString.contains("  ")) {
                    if (stringLength > 0) {
                        int spaceIndex = etString.indexOf("  ");
                        s.delete(spaceIndex, spaceIndex + 1);
                        Constants.myLearnSnackBar(getView(), getString(R.string.password_space_validation));
                    }
                }

            } else {
                if (stringLength > 0) {
                    int badIndex = ProfileConstants.firstDisallowedIndex(etString, "[0-9a-zA-Z. -]");
                    s.delete(badIndex, badIndex + 1);
                    Constants.myLearnSnackBar(getView(), getString(R.string.alphaNumericLastNameMsg));
                }
            }
        }
    };

    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int month,
                                      int day) {
                    // DatePicker months count from 0, so 1 is added; picking 5 March 1990 arrives
                    // as month 2 and is passed on as 3.
                    showDate(year, month + 1, day);
                }
            };
    View.OnClickListener dobClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int year, month, day;
            String tempDOB = dobEditText.getText().toString();
            // The picker opens on today when the field is empty or cannot be parsed, and otherwise
            // on the stored date.
            if (tempDOB.isEmpty()) {
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            } else {
                DateFormat formatter;
                // This parse uses the device's default locale, so the month abbreviation in the
                // field must match that locale.
                formatter = new SimpleDateFormat("dd MMM yyyy");
                Calendar cal = Calendar.getInstance();

                try {
                    cal.setTime(formatter.parse(tempDOB));
                    year = cal.get(Calendar.YEAR);
                    month = cal.get(Calendar.MONTH);
                    day = cal.get(Calendar.DAY_OF_MONTH);
                } catch (ParseException e) {
                    Calendar calendar = Calendar.getInstance();
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                }
            }

            DatePickerDialog dateDialog = new DatePickerDialog(context, myDateListener, year, month, day);
            Calendar cal = Calendar.getInstance();
            // The upper limit is now, so no future birth date can be picked.
            dateDialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
            DateFormat formatter;
            formatter = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            // The lower limit is 1 January 1936, parsed with an English locale so the month name
            // is read the same on every device.
            String strDate = "01 JAN 1936";
            Date date = null;
            try {
                date = formatter.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cal.setTime(date);

            dateDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
            dateDialog.show();
        }
    };

    private void showDate(int year, int month, int day) {
        // The birth date is always written as "dd MMM yyyy", the same pattern the click listener
        // parses.
        dobEditText.setText(getDateOfBirthInReqFormat(year, month, day, "dd MMM yyyy"));
    }

    /**
     * Joins the numbers into "d/M/yyyy" text, parses it, then formats the result with the
     * requested pattern. For example, (1990, 3, 5) becomes "5/3/1990" and then "05 Mar 1990", with
     * the month name in the default locale.
     */
    private String getDateOfBirthInReqFormat(int year, int month, int day, String dateFormat) {
        DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar1 = Calendar.getInstance();
        try {
            // If parsing fails, the calendar keeps the current moment, so today's date is
            // returned.
            calendar1.setTime(format.parse(day + "/" + month + "/" + year));
        } catch (ParseException e) {
        }

        format = new SimpleDateFormat(dateFormat);
        return format.format(calendar1.getTime());
    }
}
