/*
 * Runs the second profile-edit screen, covering address, e-mail, mobile number and a country,
 * state and city picker. onCreateView fills the inputs from the active user, registers a broadcast
 * receiver and posts a GetCountries request; onBroadcastReceived parses the reply into a country,
 * state and city tree, resolves the user's stored ids to names and builds the picker popups. The
 * views, lists and user sit in static fields, so the static setters, validators and id getters
 * used by other screens act on the most recently created view. onCreateView must have run before
 * any of those static methods are called.
 */
package com.excel.mlearn.features.profile.view;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.City;
import com.excel.mlearn.features.profile.model.Country;
import com.excel.mlearn.features.profile.model.State;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BroadcastInterface so CommonBroadcastReceiver can hand data-service replies to
 * onBroadcastReceived.
 */
public class ProfileEditFragmentTwo extends Fragment implements BroadcastInterface {

    Context context;
    private int addressCharacterStart, mobileNumberCharacterStart;
    /**
     * Holds the last inflated layout; the static validators anchor their snackbars on it.
     */
    static View parentView;
    private BroadcastReceiver receiver;
    private String className = "";
    /**
     * The full country, state and city tree from the GetCountries reply. It stays empty until that
     * reply is parsed, so name lookups before then find no match.
     */
    private static ArrayList<Country> countryArray = new ArrayList<>();
    /**
     * Holds id and name pairs for the states of the country shown in countryEditText. It is null
     * until initStates finds that country; clearStatesList swaps it for an empty list, which makes
     * the next state tap rebuild it.
     */
    static ArrayList<RegistrationListObject> stateList;
    static ArrayList<RegistrationListObject> cityList;
    /**
     * Set to true by setCountry; nothing in this class reads it.
     */
    public static boolean isLoaded;
    static EditText emailEditText, mobileNumberEditText, cityEditText, stateEditText, countryEditText, countryDialCodeEditText, addressEditText;
    private ConstraintLayout stateMain, cityMain;
    static User user;
    EditProfilePopupList countryPopup, statePopup, cityPopup;
    /**
     * Seeded from the user in initViews; lastSelectedStateId decides which state's cities
     * initCities lists.
     */
    public static String lastSelectedCountryName, lastSelectedStateId, lastSelectedCityId;
    /**
     * Each entry carries the country's dialing code as its id, not the country id.
     */
    ArrayList<RegistrationListObject> countryList;

    /**
     * Reads the active user at construction time, so initViews can use it even before onAttach.
     */
    public ProfileEditFragmentTwo(Context context) {
        this.context = context;
        user = User.getActiveUser(context);
    }

    public ProfileEditFragmentTwo() {
        // The active user is looked up in onAttach, once a context is available.
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
        // Refreshes the shared static user whenever the fragment attaches, replacing any user set
        // by an earlier instance.
        user = User.getActiveUser(context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_profiledit_two, container, false);
        initViews();
        // Drops the receiver from an earlier view of this instance, so a recreated view does not
        // leave two receivers getting the same reply.
        if (receiver != null) context.unregisterReceiver(receiver);
        receiver = new CommonBroadcastReceiver(this);
        // The action name is the simple class name plus the bundle id. The same string goes to
        // CommonDataService, so the reply broadcast matches this filter.
        className = this.getClass().getSimpleName()+ Constants.getBundelId(getContext());
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so the request body is an empty
            // object.
            jsonObject.put("request", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // "GetCountries" is the parcel type that onBroadcastReceived uses to route the reply.
        CommonDataService dataService = new CommonDataService(context, className, "GetCountries", jsonObject);

        dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_GET_COUNTRIES, null);



        return parentView;

    }

    /**
     * Binds the views and fills them from the user. Country, state and city are tap-to-pick
     * fields, and long-press is turned off on them.
     */
    private void initViews() {
        ApplicationSettings appSettings=ApplicationSettings.getInstance(getContext());
        stateMain = parentView.findViewById(R.id.stateMain);
        cityMain = parentView.findViewById(R.id.cityMain);
        addressEditText =  parentView.findViewById(R.id.address);
        countryEditText =  parentView.findViewById(R.id.country);
        countryEditText.setOnClickListener(countryClickListener);
        countryEditText.setLongClickable(false);
        stateEditText =  parentView.findViewById(R.id.state);
        stateEditText.setOnClickListener(stateClickListener);
        stateEditText.setLongClickable(false);
        cityEditText =  parentView.findViewById(R.id.city);
        cityEditText.setOnClickListener(cityClickListener);
        cityEditText.setLongClickable(false);
        emailEditText =  parentView.findViewById(R.id.emailId);
        mobileNumberEditText =  parentView.findViewById(R.id.Phno);
        countryDialCodeEditText =  parentView.findViewById(R.id.countryDialCode);
        countryDialCodeEditText.setLongClickable(false);
        // setFilters replaces any filters from the layout, leaving only the length cap.
        mobileNumberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_PHONENUM_LENGTH)});
        // The watcher is added before the stored number is set, so a stored number with non-digits
        // is stripped on load, one character per pass.
        mobileNumberEditText.addTextChangedListener(mobileNumberTextwatcher);
        emailEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_EMAIL_LENGTH)});
        addressEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_ADDRESS_LENGTH)});
        addressEditText.setText(user.getAddressFull());
        emailEditText.setText(user.getEmailId());
        mobileNumberEditText.setText(user.getMobileNumber().trim());
        lastSelectedCountryName = user.getCountry();
        lastSelectedStateId = user.getstateID();
        lastSelectedCityId = user.getCityID();
        // The address watcher is added after setText, so the stored address is shown unfiltered.
        addressEditText.addTextChangedListener(addressTextwatcher);
        // Runs after the text is filled, so a locked profile still shows its values.
        initViewsAppSettings();
        if (!appSettings.registrationFeaturesObj.isStateEnabled)
            stateMain.setVisibility(View.GONE);
        if (! appSettings.registrationFeaturesObj.isCityEnabled)
            cityMain.setVisibility(View.GONE);

    }

    /**
     * When profile editing is off, all seven inputs are disabled, including the dial code.
     */
    private void initViewsAppSettings() {
        ApplicationSettings appSettings = ApplicationSettings.getInstance(context);
        boolean isEditAllowed=appSettings.applicationFeaturesObj.isProfileEditEnabled;
        if (!isEditAllowed){
            addressEditText.setEnabled(false);
            countryEditText.setEnabled(false);
            stateEditText.setEnabled(false);
            cityEditText.setEnabled(false);
            emailEditText.setEnabled(false);
            mobileNumberEditText.setEnabled(false);
            countryDialCodeEditText.setEnabled(false);
        }
    }

    /**
     * Finds the country by the exact name shown in countryEditText, not by id, and stops at the
     * first match. The user's saved state is then marked as selected by comparing ids.
     */
    private void initStates() {
        for (Country country : countryArray) {
            if (countryEditText.getText().toString().equals(country.countryName)) {
                ArrayList<State> states = (ArrayList<State>) country.states;
                stateList = new ArrayList<>();
                for (State state : states) {
                    RegistrationListObject registrationListObject = new RegistrationListObject(state.stateID, state.stateName);
                    stateList.add(registrationListObject);
                }
                break;
            }
        }
        if (user.getstateID() != null && !user.getstateID().isEmpty()) {
            for (RegistrationListObject registrationListObject : stateList) {
                if (user.getstateID().equals(registrationListObject.getId()))
                    registrationListObject.setSelected(true);
            }
        }
        // The popup is built only when states exist. Otherwise statePopup is cleared and a tap
        // shows nothing.
        statePopup = (stateList != null && !stateList.isEmpty()) ? new EditProfilePopupList(context, stateList, Registration_enums.STATE) : null;
    }

    /**
     * Lists the cities of the state whose id is lastSelectedStateId inside the displayed country.
     * The labeled break leaves both loops at the first matching state, and if nothing matches,
     * cityList keeps its previous value.
     */
    private void initCities() {
        outerloop:
        for (Country country : countryArray) {
            if (countryEditText.getText().toString().equals(country.countryName)) {
                ArrayList<State> states = (ArrayList<State>) country.states;
                for (State state : states) {
                    if (lastSelectedStateId != null && lastSelectedStateId.equals(state.stateID)) {
                        ArrayList<City> citys = (ArrayList<City>) state.citys;
                        cityList = new ArrayList<>();
                        for (City city : citys) {
                            RegistrationListObject registrationListObject = new RegistrationListObject(city.cityID, city.CityName);
                            cityList.add(registrationListObject);
                        }
                        break outerloop;
                    }
                }
            }
        }
        if (cityList != null && lastSelectedCityId != null && !lastSelectedCityId.isEmpty()) {
            for (RegistrationListObject cityRegObj : cityList) {
                if (lastSelectedCityId.equals(cityRegObj.getId()))
                    cityRegObj.setSelected(true);
            }
        }
        // The popup is built only for a non-empty city list. Otherwise cityPopup is cleared and a
        // tap shows nothing.
        cityPopup = (cityList != null && !cityList.isEmpty()) ? new EditProfilePopupList(context, cityList, Registration_enums.CITY) : null;
    }

    /**
     * Empties a built list rather than nulling it, so the state click listener rebuilds it on the
     * next tap. It resets the text to blank with the hint "State".
     */
    public static void clearStatesList() {
        if (stateList != null) stateList = new ArrayList<>();
        if (stateEditText != null) {
            stateEditText.setText("");
            stateEditText.setHint("State");
        }
    }

    /**
     * Same reset as clearStatesList, applied to the city list and field with the hint "City".
     */
    public static void clearCitiesList() {
        if (cityList != null) cityList = new ArrayList<>();
        if (cityEditText != null) {
            cityEditText.setText("");
            cityEditText.setHint("City");
        }
    }

    /**
     * This sets isLoaded. The dial code and country id come from the entry of the country passed in.
     */
    public static void setCountry(String country) {
        if (countryEditText != null) countryEditText.setText(country);
        isLoaded = true;
        for (Country country1 : countryArray) {
            if (country.equals(country1.countryName)) {
                user.setCountryId(country1.countryID);
                countryDialCodeEditText.setText(country1.dialingCode);
                break;
            }
        }
    }

    /**
     * Sets only the visible text; getStateId later maps this text back to an id through stateList.
     */
    public static void setState(String state) {
        if (stateEditText != null) stateEditText.setText(state);
    }

    public static void setCity(String city) {
        if (cityEditText != null) cityEditText.setText(city);
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        System.out.println("Reg Fragment 2 Recieved broadcast from dataservice");
        if (intent == null) return;
        try {
            Bundle extras = intent.getExtras();
            String parcelType = extras.getString("parcelType", "");
            String status = "";
            if (!parcelType.equals("GetCountries")) {
                try {
                    Bundle bundle = intent.getExtras();
                    status = bundle.getString(parcelType, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (status.equals("serviceError")) {
                    ProfileConstants.myLearnDialogWithMessage(context,
                            "Oops... Error while fetching data!\nPlease check your Internet and try to register after some times",
                            "Network Error", "CLOSE",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((Activity) context).finish();
                                }
                            }, null, null);
                    return;
                } else if (status.equals("networkError")) {
                    Constants.showNoNetworkAvailableMessage(context);
                    return;
                }
            }
            int commandType = -1;
            // Maps the parcel type to a command number. Only GetCountries gives 0; any other type
            // stays at -1 and does nothing below.
            switch (parcelType) {
                case "GetCountries":
                    commandType = 0;
                    break;
            }

            switch (commandType) {
                case 0:
                    // Replaces the shared static tree, so the static lookups from then on use the
                    // new data.
                    countryArray = ProfileConstants.parerContys(intent.getExtras().getString(parcelType, ""));
                    countryList = new ArrayList<>();
                    for (Country country : countryArray) {
                        RegistrationListObject registrationListObject = new RegistrationListObject(country.dialingCode, country.countryName);
                        countryList.add(registrationListObject);
                        // Rewrites the user's country name from the matching country id, so the
                        // name shown follows the server's data.
                        if (user.getCountryId().equals(country.countryID)){
                            user.setCountry(country.countryName);
                        }
                    }
                    // extractNames walks this tree, so it is skipped when the reply held no
                    // countries.
                    if (!countryArray.isEmpty()) extractNames();
                    if (user.getCountry() != null && !user.getCountry().isEmpty()) {
                        for (RegistrationListObject registrationListObject : countryList) {
                            if (user.getCountry().equals(registrationListObject.getName()))
                                registrationListObject.setSelected(true);
                        }
                    }
                    // The country popup exists only from this point. Before it, a country tap
                    // shows the network-error dialog instead.
                    countryPopup = new EditProfilePopupList(context, countryList, Registration_enums.COUNTRY);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the user's state and city ids to names inside the user's country and fills the dial
     * code. For example, with stateID "3" and cityID "7", the state whose id is "3" sets the state
     * name, then city "7" sets the city name and ends the search. The three fields are filled
     * afterwards, then the state and city lists are built.
     */
    private void extractNames() {
        outerloop:
        for (Country country : countryArray) {
            if (user.getCountry().equals(country.countryName)) {
                countryDialCodeEditText.setText(country.dialingCode);
                for (State state : country.states) {
                    if (user.getstateID() != null && user.getstateID().equals(state.stateID)) {
                        user.setState(state.stateName);
                        for (City city : state.citys) {
                            if (user.getCityID().equals(city.cityID)) {
                                user.setCity(city.CityName);
                                break outerloop;
                            }
                        }
                    }
                }
            }
        }
        countryEditText.setText(user.getCountry());
        stateEditText.setText(user.getState());
        cityEditText.setText(user.getCity());
        initStates();
        initCities();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView.
        context.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Edits reach the user only through a successful UpdateUser, so "Discard" discards them.
        super.onPause();
    }

    /**
     * Copies only address, e-mail and mobile from the fields into the user, then saves it.
     * Country, state and city are not written here.
     */
    public static void updateUserDetails() {
        user.setAddressFull(addressEditText.getText().toString());
        user.setEmailId(emailEditText.getText().toString());
        user.setMobileNumber(mobileNumberEditText.getText().toString());
        user.saveUser();
    }

    /**
     * Checks for emptiness first, then format. It stops at the first failure with its own snackbar
     * and returns false.
     */
    public static boolean validateEmailIdAddress() {
        String emailId = emailEditText.getText().toString();
        if (emailId.isEmpty()) {
            Constants.myLearnSnackBar(parentView, "Enter E-mail");
            return false;
        }
        if (!ProfileConstants.isValidEmailAddress(emailEditText.getText().toString())){
            Constants.myLearnSnackBar(parentView, "Enter a valid E-mail");
            return false;
        }
        return true;
    }

    /**
     * Same two-step check as the e-mail validator, using the mobile number and
     * ProfileConstants.validatePhoneNumber.
     */
    public static boolean validatePhoneNumber() {
        String mobileNumber = mobileNumberEditText.getText().toString();
        if (mobileNumber.isEmpty()) {
            Constants.myLearnSnackBar(parentView, "Enter Mobile Number");
            return false;
        }
        if (!ProfileConstants.validatePhoneNumber(mobileNumberEditText.getText().toString())){
            Constants.myLearnSnackBar(parentView, "Enter a valid Mobile Number");
            return false;
        }
        return true;
    }

    /**
     * A null popup means no GetCountries reply has been parsed, so the same error dialog as a
     * service error is shown.
     */
    View.OnClickListener countryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (countryPopup==null){
                ProfileConstants.myLearnDialogWithMessage(context,
                        "Oops... Error while fetching data!\nPlease check your Internet and try to register after some times",
                        "Network Error", "CLOSE",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((Activity) context).finish();
                            }
                        }, null, null);
            }else countryPopup.showListPopup();
        }
    };

    /**
     * A country must be chosen first. An absent or emptied list, for example after
     * clearStatesList, is rebuilt before showing; if no states exist, nothing opens.
     */
    View.OnClickListener stateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (countryEditText.getText().toString().isEmpty()) {
                Constants.myLearnSnackBar(parentView, "Please select Country");
                return;
            }
            if (stateList == null || stateList.isEmpty()) {
                initStates();
            }

            if (statePopup != null) {
                statePopup.showListPopup();
            }
        }
    };

    /**
     * Requires both a country and a state. The city list is rebuilt from lastSelectedStateId when
     * it is absent or empty.
     */
    View.OnClickListener cityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (countryEditText.getText().toString().isEmpty()) {
                Constants.myLearnSnackBar(parentView, "Please select Country");
                return;
            }
            if (stateEditText.getText().toString().isEmpty()) {
                Constants.myLearnSnackBar(parentView, "Please select State");
                return;
            }

            if (cityList == null || cityList.isEmpty()) {
                initCities();
            }

            if (cityPopup != null) {
                cityPopup.showListPopup();
            }
        }
    };

    TextWatcher mobileNumberTextwatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            mobileNumberCharacterStart = start;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String inputText = editable.toString();
            int inputLength = inputText.length();
            // The pattern requires one or more digits over the whole text. Empty text fails the
            // pattern but is skipped by the length check. Each delete fires this watcher again, so
            // "98a7b" becomes "987b" and then "987", with a snackbar per removal.
            if (!Pattern.matches("[0-9]+", inputText)) {
                if (inputLength > 0) {
                    int badIndex = ProfileConstants.firstDisallowedIndex(inputText, "[0-9]");
                    editable.delete(badIndex, badIndex + 1);
                    Constants.myLearnSnackBar(getView(), "Enter a valid Mobile Number");
                }
            }
        }
    };

    TextWatcher addressTextwatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            addressCharacterStart = start;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String inputText = editable.toString();
            int inputLength = inputText.length();
            // Allowed characters are letters, digits, space and the symbols . @ # , / -. Anything
            // else triggers removal of the first character outside that set; the delete runs this
            // watcher again until the address matches.
            if (!Pattern.matches("[0-9a-zA-Z .@#,/-]+", inputText)) {
                if (inputLength > 0) {
                    int badIndex = ProfileConstants.firstDisallowedIndex(inputText, "[0-9a-zA-Z .@#,/-]");
                    editable.delete(badIndex, badIndex + 1);
                    // The snackbar uses getView(), so it shows once per removed character.
                    Constants.myLearnSnackBar(getView(), "Entered text contains invalid characters");
                }
            }

        }
    };

    /**
     * Maps the displayed country name to its id. It returns "" when no country matches or before
     * the countries are loaded.
     */
    public static String getCoutryId() {
        String countryId = "";
        for (Country country : countryArray) {
            if (countryEditText.getText().toString().equals(country.countryName)) {
                countryId = country.countryID;
                break;
            }
        }
        return countryId;
    }

    /**
     * Looks up the state field's text in stateList and returns the id of the first matching name,
     * or "" if none matches.
     */
    public static String getStateId() {
        String stateId = "";
        for (RegistrationListObject registrationListObject : stateList) {
            if (stateEditText.getText().toString().equals(registrationListObject.getName())) {
                stateId = registrationListObject.getId();
                break;
            }
        }
        return stateId;
    }

    /**
     * Looks up the city field's text in cityList the same way, returning "" when no name matches.
     */
    public static String getCityId() {
        String cityId = "";
        for (RegistrationListObject registrationListObject : cityList) {
            if (cityEditText.getText().toString().equals(registrationListObject.getName())) {
                cityId = registrationListObject.getId();
                break;
            }
        }
        return cityId;
    }
}
