/*
 * First step of a registration flow: shows first name, last name, gender and date of birth fields
 * filled from the active User, checks names as they are typed, and writes all four fields back to
 * the User when the fragment pauses. The name fields get watchers that delete the first disallowed
 * character or the first of two consecutive spaces. Gender opens a popup list, and date of birth
 * opens a DatePickerDialog limited to 1 Jan 1936 through today. The fields and the user are
 * static, so setGenderText and updateUserDetails work without an instance and act on the views
 * from the latest onCreateView. A broadcast receiver, registered under an action built from the
 * class name, shows service and network errors.
 */
package com.excel.mlearn.features.profile.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class RegistrationFragmentOne extends Fragment implements BroadcastInterface {

    View parentView = null;

    ArrayList<RegistrationListObject> genderList;

    /**
     * Static and assigned only in initViews, so they stay null until the first onCreateView and
     * are replaced by each later view inflation.
     */
    static EditText  firstNameEditText, lastNameEditText, genderEditText, dobEditText;

    private int firstNameCharacterStart, lastNameCharacterStart;

    /**
     * Shared across instances and set by the context constructor and by onAttach. It must be
     * non-null before initViews, which reads it to fill the fields.
     */
    static User user ;

    private BroadcastReceiver receiver;
    /**
     * Action string for the receiver's IntentFilter, built in onCreateView. Broadcasts meant for
     * this fragment must use exactly this action.
     */
    private String className = "";

    RegistrationPopupList genderPopup;

    Context context;

    public RegistrationFragmentOne() {
        // The active user is looked up in onAttach, once a context is available.
    }
    public RegistrationFragmentOne(Context a) {
        this.context = a;
        this.user = User.getActiveUser(context);
    }

    /**
     * Loads the user again on every attach, so initData and initViews see the stored user even
     * when the no-argument constructor was used.
     */
    @Override
    public void onAttach(Activity ctx) {
        super.onAttach(ctx);
        this.context = ctx;
        this.user = User.getActiveUser(ctx);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_registration_one, container, false);
        initViews();

        // A view can be created more than once per fragment, so the previous receiver is
        // unregistered before it is replaced; otherwise two would stay registered.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = new CommonBroadcastReceiver(this);

        className = this.getClass().getName() + Constants.getBundelId(context);
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
        ((Activity)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return parentView;
    }

    private void initViews() {
        // Runs before the fields are found because it builds the gender popup from the user's
        // current gender.
        initData();
        firstNameEditText = (EditText) parentView.findViewById(R.id.firstName);
        lastNameEditText = (EditText) parentView.findViewById(R.id.lastName);
        genderEditText = (EditText) parentView.findViewById(R.id.gender);

        genderEditText.setOnClickListener(genderClickListener);
        // With focus disabled, a tap on the gender field goes to genderClickListener instead of
        // opening the keyboard.
        genderEditText.setFocusable(false);
        genderEditText.setLongClickable(false);

        dobEditText = (EditText) parentView.findViewById(R.id.dob);

        dobEditText.setInputType(Constants.getInputTypeForNoSuggestsInput());

        firstNameEditText.addTextChangedListener(firstNameTextWatcher);
        lastNameEditText.addTextChangedListener(lastNameTextWatcher);

        firstNameEditText.addTextChangedListener(firstNameTextWatcher);
        lastNameEditText.addTextChangedListener(lastNameTextWatcher);

        firstNameEditText.setInputType(Constants.getInputTypeForNoSuggestsInput());
        lastNameEditText.setInputType(Constants.getInputTypeForNoSuggestsInput());

        // Pressing Done on the date field moves the registration pager to index 1.
        dobEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    RegistrationPager.setCurrentIndex(1);
                    return true;
                }
                return false;
            }
        });
        dobEditText.setOnClickListener(dobClickListener);
        dobEditText.setLongClickable(false);

        // setFilters replaces any filters from the layout, so the length limit is the only input
        // filter on each name field.
        InputFilter[] FilterArray1 = new InputFilter[1];
        FilterArray1[0] = new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_FIRSTNAME_LENGTH);
        firstNameEditText.setFilters(FilterArray1);

        InputFilter[] FilterArray2 = new InputFilter[1];
        FilterArray2[0] = new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_LASTNAME_LENGTH);
        lastNameEditText.setFilters(FilterArray2);


        // The watchers are already attached, so these setText calls also run the name checks on
        // the stored values.
        firstNameEditText.setText(user.getFirstName());
        lastNameEditText.setText(user.getLastName());
        genderEditText.setText(user.getGender());
        dobEditText.setText(user.getDob());

    }

    /**
     * Marks the stored gender as selected only if it equals "Male" or "Female" exactly, case
     * included. An empty or other value leaves neither entry selected.
     */
    private void initData(){
        genderList = new ArrayList<>();
        RegistrationListObject male = new RegistrationListObject("0", "Male");
        RegistrationListObject female = new RegistrationListObject("1", "Female");
        if(user.getGender() != null && !user.getGender().isEmpty()){
            if(user.getGender().equals(male.getName())){
                male.setSelected(true);
            } else if(user.getGender().equals(female.getName())){
                female.setSelected(true);
            }
        }
        genderList.add(male);
        genderList.add(female);

        genderPopup = new RegistrationPopupList(context, genderList, Registration_enums.GENDER);
    }

    View.OnClickListener genderClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Skips the call while the popup is already showing, so repeated taps do not stack
            // popups.
            if(genderPopup != null && !genderPopup.isShowing()){
                genderPopup.showListPopup();
            }
        }
    };

    TextWatcher firstNameTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            firstNameCharacterStart = start;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void afterTextChanged(Editable editable) {
            // The pattern needs at least one character, so empty text fails the match; the length
            // check stops a deletion on empty text.
            String newText = editable.toString();
            int length = editable.length();
            if (!Pattern.matches("[0-9a-zA-Z. -]+", newText)) {
                if (length > 0) {
                    int badIndex = ProfileConstants.firstDisallowedIndex(newText, "[0-9a-zA-Z. -]");
                    // Changing the Editable inside afterTextChanged runs the watcher again, so
                    // several bad characters are removed one per pass until the text matches.
                    editable.delete(badIndex, badIndex + 1);
                    Constants.myLearnSnackBar(getView(), "First Name must contain alphanumeric characters only");
                }
            } else if (newText.contains("  ")){
                if (length > 0) {
                    // For "Ann  Lee" the double space starts at index 3, and deleting that one
                    // character leaves "Ann Lee". Longer runs of spaces shrink by one character
                    // per pass.
                    int spaceIndex = newText.indexOf("  ");
                    editable.delete(spaceIndex, spaceIndex + 1);
                    Constants.myLearnSnackBar(getView(), "Consecutive spaces are not allowed");
                }
            }
        }
    };
    TextWatcher lastNameTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            lastNameCharacterStart = start;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void afterTextChanged(Editable editable) {
            // Same rules as the first name watcher, with a message that names the last name.
            String newText = editable.toString();
            int length = editable.length();
            if (!Pattern.matches("[0-9a-zA-Z. -]+", newText)) {
                if (length > 0) {
                    int badIndex = ProfileConstants.firstDisallowedIndex(newText, "[0-9a-zA-Z. -]");
                    editable.delete(badIndex, badIndex + 1);
                    Constants.myLearnSnackBar(getView(), "Last Name must contain alphanumeric characters only");
                }
            } else if(newText.contains("  ")){
                if (length > 0) {
                    int spaceIndex = newText.indexOf("  ");
                    editable.delete(spaceIndex, spaceIndex + 1);
                    Constants.myLearnSnackBar(getView(), "Consecutive spaces are not allowed");
                }
            }
        }
    };

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month,
                              int day) {
            // DatePicker months start at 0, while showDate builds a 1-based day/month/year string,
            // so the month is shifted here.
            showDate(year, month + 1, day);
        }
    };

    View.OnClickListener dobClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            DatePickerDialog datePickerDialog;
            Calendar calendar = Calendar.getInstance();
            String dob = dobEditText.getText().toString();
            int year, monthOfYear, dayOfMonth;
            // An empty date of birth, or one that does not parse as "dd MMM yyyy", opens the
            // picker on today's date.
            if (dob.isEmpty()) {
                year = calendar.get(Calendar.YEAR);
                monthOfYear = calendar.get(Calendar.MONTH);
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

            } else {
                // Uses the default locale, the same one showDate formats with, so a date written
                // by the picker parses back here.
                SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
                Calendar cal = Calendar.getInstance();
                try {
                    cal.setTime(formatter.parse(dob));
                    year = cal.get(Calendar.YEAR);
                    monthOfYear = cal.get(Calendar.MONTH);
                    dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

                } catch (ParseException e) {
                    year = calendar.get(Calendar.YEAR);
                    monthOfYear = calendar.get(Calendar.MONTH);
                    dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                }
            }
            datePickerDialog = new DatePickerDialog(context,
                    myDateListener, year, monthOfYear, dayOfMonth);
            // Allowed range: 01 Jan 1936 up to today
            Calendar c = Calendar.getInstance();
            // Today is the latest date that can be picked.
            datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            Date newDate = null;
            try {
                // Parsed with Locale.ENGLISH so the month name "JAN" is read the same way whatever
                // the device locale is.
                newDate = sdf.parse("01 JAN 1936");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            c.setTime(newDate);
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
            datePickerDialog.show();
        }
    };


    @Override
    public void onDestroy() {
        // Matches the registration in onCreateView.
        context.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Ignores the call when no view has been created yet.
     */
    public static void setGenderText(String gender){
        if(genderEditText != null){
            genderEditText.setText(gender);
        }

    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        System.out.println("Reg Fragment1 Recieved broadcast from dataservice");
        if (intent != null) {
            try {
                String _parcelableName = intent.getExtras()
                        .getString("parcelType", "");
                String result = "";
                try {
                    result = intent.getExtras().getString(_parcelableName, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result.equals("serviceError")) {
                    ApplicationDialogManager.dismiss();
                    // The dialog's button finishes the host activity, ending the registration.
                    ProfileConstants.myLearnDialogWithMessage(context,"Oops... Error while fetching data!\nPlease check your Internet and try to register after some times",
                            "Network Error", "CLOSE REGISTRATION", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Activity activity = (Activity) context;
                                    activity.finish();
                                }
                            }, null, null);
                } else if (result.equals("networkError")) {
                    ApplicationDialogManager.dismiss();
                    Constants.showNoNetworkAvailableMessage(context);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                ApplicationDialogManager.dismiss();
            }
        }
    }

    /**
     * Copies the current text of all four fields into the shared user and saves it. It needs
     * initViews to have run first, since the static fields are read without a null check.
     */
    public static void updateUserDetails(){
        user.setFirstName(firstNameEditText.getText().toString());
        user.setLastName(lastNameEditText.getText().toString());
        user.setGender(genderEditText.getText().toString());
        user.setDob(dobEditText.getText().toString());
        user.saveUser();
    }

    @Override
    public void onPause() {
        // Saves before the fragment leaves the foreground, so edits are kept when the pager moves
        // to another page.
        updateUserDetails();
        super.onPause();
    }

    private void showDate(int year, int month, int day) {
        dobEditText.setText(getDateOfBirthInReqFormat(year, month, day, "dd MMM yyyy"));
    }

    /**
     * Builds "day/month/year", parses it with "dd/MM/yyyy", then formats it with the given
     * pattern. For 1990, 3, 5 it parses "5/3/1990" and returns "05 Mar 1990" in an English locale.
     * If parsing fails, the calendar keeps the current time, so today's date is returned.
     */
    private String getDateOfBirthInReqFormat(int year, int month, int day, String pattern) {
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(formatter.parse(day + "/" + month + "/" + year));
        } catch (ParseException e) {

        }
        DateFormat dateFormatter = new SimpleDateFormat(pattern);
        return dateFormatter.format(calendar.getTime());
    }

}
