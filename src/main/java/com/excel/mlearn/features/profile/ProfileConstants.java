/*
 * Collects the profile feature's constants (service URLs, JSON keys, field length limits) and
 * static helpers around the signed-in user. The current Navigation flow is stored by ordinal in
 * the "profileSp" shared preferences, and callers read it back as a raw int. Request building and
 * saveUserDetails move data between server JSON and the active User. parerContys turns a nested
 * country/state/city response into model lists. The validators check email, PAN, phone and address
 * input. The two constructors differ in one way: the one taking a string fills responseJSON from
 * the bundled appSetting.json asset, which readData then turns into AppSetting entries.
 */
package com.excel.mlearn.features.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.profile.model.City;
import com.excel.mlearn.features.profile.model.Country;
import com.excel.mlearn.features.profile.model.State;
import com.excel.mlearn.features.profile.model.User;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileConstants
{

    // Navigation Flow Update
    public static final String NAVIGATION_FLOW = "navigation";

    /**
     * Saves the flow as its enum ordinal under "navigation", so getCurrentNavigationFlow must be
     * compared against Navigation.X.ordinal() values.
     */
    public static void setNavigationFlow(Context context, Navigation navFlag)
    {
        SharedPreferences navigationS = context.getSharedPreferences(PROFILE_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = navigationS.edit();
        editor.putInt(NAVIGATION_FLOW, navFlag.ordinal());
        // commit writes to disk before returning and blocks the calling thread; its boolean result
        // is ignored here.
        editor.commit();

    }

    /**
     * Returns the stored ordinal, or SIGNUPFLOW's ordinal (2) when no flow has ever been saved.
     */
    public static int getCurrentNavigationFlow(Context context)
    {
        SharedPreferences navigationS = context.getSharedPreferences(PROFILE_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        return navigationS.getInt(NAVIGATION_FLOW, Navigation.SIGNUPFLOW.ordinal());
    }

    private Context context;
    String responseJSON;

    /**
     * responseJSON is filled by readJSON from the appSetting.json asset, so it is null when the
     * context is null or the asset can't be read; the string argument does not reach the field.
     */
    public ProfileConstants(Context context, String responseJSON)
    {
        this.context = context;
        this.responseJSON = readJSON(this.context);
    }

    /**
     * Leaves responseJSON null; readData can still be called with JSON from elsewhere.
     */
    public ProfileConstants(Context context)
    {
        this.context = context;
    }

    //List of constants for Storing Data
    public static final String REQUEST_KEY_VALUE = "request_key_value";

    //Common Constants
    public static final String JSON_STATUS_MESSAGE = "statusMessage";
    /**
     * parerContys tests the same "S001" value as a literal when checking statusCode.
     */
    public static final String JSON_SUCCESS_CODE = "S001";

    //Mobile application version
    public static int MOB_VERSION_CODE = 1;
    /**
     * Public mutable statics, starting at version code 1 and an empty name until assigned.
     */
    public static String MOB_VERSION_NAME = "";

    // Web service URLs
    private static final String URL_VD = "/iSarasMobile/iSarasMobile.svc/";
    public static final String SERVICE_GET_APPSETTINGS = Constants.BASE_ADDRESS + URL_VD + "GetAppSettings";
    public static final String SERVICE_GET_OCCUPATIONS = Constants.BASE_ADDRESS + URL_VD + "GetOccupation";
    public static final String SERVICE_GENERATE_PINCODE = Constants.BASE_ADDRESS + URL_VD + "GeneratePincode";
    public static final String SERVICE_VALIDATE_OTP = Constants.BASE_ADDRESS + URL_VD + "ValidatePinCode";
    public static final String SERVICE_GET_COUNTRIES = Constants.BASE_ADDRESS + URL_VD + "GetCountries";
    public static final String SERVICE_CREATE_USER = Constants.BASE_ADDRESS + URL_VD + "CreateUser";
    public static final String SERVICE_GET_USERDETAILS = Constants.BASE_ADDRESS + URL_VD + "GetUserDetails";
    public static final String SERVICE_CHECK_AVAILABILITY = Constants.BASE_ADDRESS + URL_VD + "CheckAvailability";
    public static final String SERVICE_CHECK_USER = Constants.BASE_ADDRESS + URL_VD + "CheckUser";
    public static final String SERVICE_CHECK_UPDATE_USER = Constants.BASE_ADDRESS + URL_VD + "UpdateUser";
    public static final String SERVICE_FILE_UPLOAD = Constants.BASE_ADDRESS + URL_VD + "FileUpload";
    public static final String SERVICE_GET_USER_DETAILS = Constants.BASE_ADDRESS + URL_VD + "GetUserDetails";
    public static final String SERVICE_CHANGE_PASSWORD = Constants.BASE_ADDRESS + URL_VD + "ChangePassword";
    public static final String SERVICE_FORGOT_PASSWORD = Constants.BASE_ADDRESS + URL_VD + "ForgotPassword";
    public static final String SERVICE_LAST_LOGIN_UPDATE = Constants.BASE_ADDRESS + URL_VD + "UpdateLastLoginByUserID";
    public static final String CREATE_OTP = Constants.BASE_ADDRESS + URL_VD + "CreateOTP";
    public static final String SERVICE_GET_LMS_USER_ID_FOR_TOKENID = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc" + "/GetLMSUserId";
    public static final String SERVICE_GET_LOGGED_IN_STATUS = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc" + "/CheckLoginStatus";
    public static final String SERVICE_UPDATE_LOGGED_IN_STATUS = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc" + "/UpdateUserLogin";
    public static final String SERVICE_INSERT_USER_ACTIVITY = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc" + "/InsertUserActivity";
    public static final String SERVICE_VALIDATE_USER_ACTIVITY = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc" + "/ValidateUserSession";
    public static final String KEY_APP_SETTING = "key_app_setting";
    public static final String PROFILE_SHARED_PREFERENCE = "profileSp";
    /**
     * Stays null until some caller assigns the settings array.
     */
    public static JSONArray AppSettings = null;
    private static final String APP_SETTING_KEY = "AppSettingCode";
    private static final String APP_SETTING_VALUE = "AppSettingValue";
    /**
     * Written in the DATE_OF_BIRTH_DATE_FORMAT pattern "dd MMM yyyy", so the two must stay in
     * step.
     */
    public static final String MINIMUM_DATE_OF_BIRTH_SELECTION = "01 JAN 1936";
    public static final String DATE_OF_BIRTH_DATE_FORMAT = "dd MMM yyyy";
    /**
     * LinkedHashMap keeps settings in insertion order when iterated.
     */
    public static LinkedHashMap<String, String> appSettingsKeyValue = new LinkedHashMap<>();

    // Field length limits
    public static final int MAXIMUM_FIRSTNAME_LENGTH = 30;
    public static final int MAXIMUM_LASTNAME_LENGTH = 30;
    public static final int MAXIMUM_EMAIL_LENGTH = 100;
    /**
     * The minimum and maximum are both 10, but validatePhoneNumber checks only the minimum.
     */
    public static final int MINIMUM_PHONENUM_LENGTH = 10;
    public static final int MAXIMUM_PHONENUM_LENGTH = 10;
    public static final int MINIMUM_PASSWORD_LENGTH = 8;
    public static final int MAXIMUM_PASSWORD_LENGTH = 20;
    public static final int MAXIMUM_OTHEROCCUPATION_LENGTH = 30;
    public static final int MAXIMUM_USERNAME_LENGTH = 50;
    public static final int MINIMUM_PANNUMBER_LENGTH = 10;
    public static final int MAXIMUM_PANNUMBER_LENGTH = 10;
    public static final int MAXIMUM_ADDRESS_LENGTH = 150;
    public static final int MINIMUM_ADDRESS_LENGTH = 6;
    public static final int MAXIMUM_VERIFICATION_CODE_LENGTH = 8;
    public final static String COUNTRY_CODE_INDIA = "91";

    public static final String FCM_SHARED_PREFERENCE = "FCMSp";


    // General Json keys
    public static final String JSON_STATUS = "status";
    public static final String JSON_MESSAGE = "message";
    public static final String JSON_PIN_CODE = "pinCode";
    public static final String JSON_PIN = "pin";
    public static final String JSON_STATUS_CODE = "statusCode";
    public static final String JSON_ORG_ID = "orgID";
    public static final String JSON_COUNTRY = "country";
    public static final String JSON_COUNTRY_ID = "countryId";
    public static final String JSON_COUNTRY_DIAL_CODE = "countryCode";
    public static final String JSON_STATE_ID = "stateId";
    public static final String JSON_CITY_ID = "cityId";
    public static final String JSON_SECTOR_ID = "sectorID";
    public static final String JSON_USER_ID = "userID";
    public static final String JSON_FIRSTNAME = "firstname";
    public static final String JSON_PASSWORD = "password";
    public static final String JSON_LASTNAME = "lastName";
    public static final String JSON_USER_NAME = "userName";
    public static final String JSON_CITY = "city";
    public static final String JSON_DOMAINNAME = "domainName";
    public static final String JSON_NAME = "Name";
    public static final String JSON_GENDER = "gender";
    public static final String JSON_OCCUPATION = "occupation";
    public static final String JSON_OCCUPATION_ID = "occupationId";
    public static final String JSON_EMAIL_ID = "emailID";
    public static final String JSON_DOB = "dob";
    public static final String JSON_PAN_NUMBER = "panNumber";
    public static final String JSON_PROFILE_PIC_PATH = "profilePicPath";
    public static final String JSON_USER_ROLE_ID = "userRoleId";
    public static final String JSON_USER_ROLE = "userRole";
    public static final String JSON_MOBILE_NUMBER = "mobileNumber";
    public static final String JSON_UNIQUE_ID = "uniqueId";
    public static final String JSON_USER_Details = "UserDetails";
    public static final String JSON_EMPLOYEE = "EMPLOYEE";
    public static final String JSON_USER_RoleList = "userRoles";
    public static final String JSON_OTP_COMMUNICATIONTYPE = "CommunicationTypeCode";
    public static final String JSON_OTP_CODE = "code";
    public static final String JSON_OTP_MOBILENUMBER = "mobileNumber";
    public static final String JSON_LAST_LOGIN_DATE = "lastLoginDate";
    public static final String JSON_LOGIN_NAME = "loginName";
    public static final String JSON_OLD_PASSWORD = "oldPassword";
    public static final String JSON_NEW_PASSWORD = "newPassword";
    public static final String JSON_USER_TYPE_CODE = "UserTypeCode";
    public static final String JSON_USER_TYPE = "userType";

    // user Roles
    public static final String LEARNER_USER_ROLE = "LEARNER";
    public static final String STUDENT_USER_TYPE = "STUDENT";

    // User Types
    public static final String EMPLOYEE_USER_TYPE = "EMPLOYEE";
    public static final String RETAIL_USER_TYPE = "RETAIL";
    public static final String FRANCHISE_USER_TYPE = "FRANCHISE";

    /**
     * Looks only at the first role object. Its userRole must equal LEARNER, STUDENT or EMPLOYEE
     * and its userType must equal EMPLOYEE, RETAIL or FRANCHISE, both ignoring case. For example
     * {userRole:"learner", userType:"Retail"} gives true. Missing keys become "" and give false,
     * an empty array gives false, and a null array throws, is caught, and gives false.
     */
    public static boolean  checkbasedOnRoles(JSONArray roleArry)
    {
        boolean recordedFlag = false;
        try
        {
            if (roleArry.length() > 0) {
                JSONObject tenantObj = roleArry.getJSONObject(0);
                String userRole = tenantObj.optString(JSON_USER_ROLE, "");
                String userType = tenantObj.optString(JSON_USER_TYPE, "");
                // The two user-type constants are compared here against userRole, not userType.
                if (LEARNER_USER_ROLE.equalsIgnoreCase(userRole) || STUDENT_USER_TYPE.equalsIgnoreCase(userRole) ||
                        EMPLOYEE_USER_TYPE.equalsIgnoreCase(userRole))
                {
                    if (EMPLOYEE_USER_TYPE.equalsIgnoreCase(userType) || RETAIL_USER_TYPE.equalsIgnoreCase(userType) || FRANCHISE_USER_TYPE.equalsIgnoreCase(userType))
                    {
                        recordedFlag = true;

                    }
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return recordedFlag;
    }

    /**
     * Builds the CreateUser request from the active User's getters. If a JSONException occurs, the
     * object is returned holding only the keys put before the failure. A null gender would throw
     * NullPointerException from equals, which this catch does not handle.
     */
    public static JSONObject getCreateUserRequestObj(Context context)
    {
        JSONObject request = new JSONObject();
        User activeUser = User.getActiveUser(context);

        try
        {
            request.put("appCode", ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
            request.put("userName", activeUser.getUserName());
            request.put("password", activeUser.getPassword());
            request.put("emailID", activeUser.getEmailId());
            request.put("mobileNumber", activeUser.getMobileNumber());
            request.put("countryDialCode", activeUser.getCountryDialCode());
            request.put("firstName", activeUser.getFirstName());
            request.put("lastName", activeUser.getLastName());
            // "Male" is sent as "1" and every other value as "0"; saveUserDetails reads this back
            // as "0" meaning Female and anything else meaning Male.
            request.put("gender", activeUser.getGender().equals("Male") ? "1" : "0");
            request.put("occupationID", activeUser.getOccupationID());
            request.put("occupationName", activeUser.getoccupationName());
            request.put("panNumber", activeUser.getPanNumber());
            request.put("countryID", activeUser.getCountryId());
            request.put("stateID", activeUser.getstateID());
            request.put("cityID", activeUser.getCityID());
            request.put("address", activeUser.getAddressFull());
            request.put("dob", activeUser.getDob());

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return request;
    }




    /**
     * Reads the whole appSetting.json asset into one buffer sized by available() and decodes it as
     * UTF-8. Returns null when context is null or any IOException occurs.
     */
    public static String readJSON(Context context)
    {
        //To Read JSON File
        String json = null;
        if (context != null)
        {
            try {
                InputStream is = context.getAssets().open("appSetting.json");

                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                json = new String(buffer, "UTF-8");


            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return json;
    }

    /**
     * Expects a JSON array of objects, taking the AppSettingCode and AppSettingValue keys from
     * each (a missing key gives ""). Any failure stops the loop and returns the entries built so
     * far. For example, null or malformed text gives an empty list, and a non-object at index 2
     * throws ClassCastException, which is caught, leaving the first two entries.
     */
    public List<AppSetting> readData(String json) {
        //To read AppSetting Json File
        List<AppSetting> appSettingValues = new ArrayList<AppSetting>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject settingObject = (JSONObject) jsonArray.get(i);
                AppSetting sbObject = new AppSetting();
                sbObject.appSettingkey = settingObject.optString(APP_SETTING_KEY);
                sbObject.appSettingValue = settingObject.optString(APP_SETTING_VALUE);
                appSettingValues.add(sbObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appSettingValues;
    }

    /**
     * Returns a fixed three-entry array built in code, not fetched from a service. Each entry
     * holds countryId, countryName, countryDialCodeId and countryDialCode as strings.
     */
    public static JSONArray getCountryDetails()
    {
        JSONArray jsonArray = new JSONArray();
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("countryId", "01");
            jsonObject.put("countryName", "India");
            jsonObject.put("countryDialCodeId", "011");
            jsonObject.put("countryDialCode","91");

            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("countryId", "02");
            jsonObject2.put("countryName", "USA");
            jsonObject2.put("countryDialCodeId", "012");
            jsonObject2.put("countryDialCode","92");

            JSONObject jsonObject3 = new JSONObject();
            jsonObject3.put("countryId", "03");
            jsonObject3.put("countryName", "USA - 1");
            jsonObject3.put("countryDialCodeId", "013");
            jsonObject3.put("countryDialCode","93");

            jsonArray.put(jsonObject);
            jsonArray.put(jsonObject2);
            jsonArray.put(jsonObject3);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsonArray;
    }

    /**
     * Passes every argument straight to Constants.myLearnDialogWithMessage.
     */
    public static void myLearnDialogWithMessage(Context context, String message, String title, String positiveBtnTxt, View.OnClickListener positiveClickListener, String negativeBtnTxt, View.OnClickListener negativeClickListener)
    {
        Constants.myLearnDialogWithMessage(context, message, title, positiveBtnTxt, positiveClickListener, negativeBtnTxt, negativeClickListener);
    }

    public static void errorDialogWithMessage(Context context, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton("Close", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public static boolean isValidEmailAddress(String email)
    {
        Pattern emailPattern = Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$");

        Matcher emailMatcher = emailPattern.matcher(email);
        return emailMatcher.matches();
    }

    /**
     * Validation for Phone Number
     */
    public static boolean validatePhoneNumber(String phonenumber)
    {
        // trim removes only leading and trailing spaces, so "98765 43210" counts 11 characters and
        // passes; inputs longer than 10 characters pass too.
        if (phonenumber.trim().length() >= MINIMUM_PHONENUM_LENGTH)
        {
            return true;
        }
        return false;
    }


    /**
     * Regular Expression for Pan Number - ABCDE9999K
     */
    public static boolean isValidPanNumber(String panNum)
    {
        // matches() needs the whole string to fit, so it accepts exactly five uppercase letters,
        // four digits and one uppercase letter; "abcde1234f" fails because the letters are
        // lowercase.
        Pattern pan_pattern = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]{1}");
        Matcher pan_matcher = pan_pattern.matcher(panNum);
        return pan_matcher.matches();
    }


    /**
     * Validation for minimum address length
     */
    public static boolean isValidAddress(String address)
    {
        // The length is not trimmed, so six spaces pass while "Pune" (4) fails.
        if (address.length() >= MINIMUM_ADDRESS_LENGTH)
            return true;

        return false;
    }

    /**
     * Index of the first character of text that does not match allowedCharacter, a pattern for one
     * character such as "[0-9]". A text watcher deletes it when the text no longer matches its
     * rule, so a paste keeps its valid characters. 0 when every character matches.
     */
    public static int firstDisallowedIndex(String text, String allowedCharacter)
    {
        for (int i = 0; i < text.length(); i++) {
            // Compiles allowedCharacter afresh for each character. With "[0-9]", "12a4" returns 2,
            // while "a12" returns 0, the same result an all-digit text gives.
            if (!Pattern.matches(allowedCharacter, String.valueOf(text.charAt(i))))
                return i;
        }
        return 0;
    }

    //parse the countys

    public static ArrayList<Country> parerContys(String contysjsonstring)
    {
        ArrayList<Country> countys = new ArrayList<Country>();
        try
        {
            JSONObject jsonObject = new JSONObject(contysjsonstring);
            String status = jsonObject.getString("statusCode");
            if (status.equals("S001"))
            {
                // getString coerces the value to text, so "Country" parses whether the server
                // sends a JSON array or a string holding array text; "states" and "CityList" below
                // work the same way.
                JSONArray jsonArray = new JSONArray(jsonObject.getString("Country"));
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    try {
                        Country country = new Country();
                        JSONObject countryobj = jsonArray.getJSONObject(i);
                        country.countryID = countryobj.getString("CountryID");
                        country.countryName = countryobj.getString("CountryName");
                        country.dialingCode = countryobj.optString("DialingCode", "");
                        JSONArray stateArray = new JSONArray(countryobj.getString("states"));
                        country.states = new ArrayList<State>();
                        for (int j = 0; j < stateArray.length(); j++) {
                            JSONObject stateObject = stateArray.getJSONObject(j);
                            State state = new State();
                            state.stateID = stateObject.getString("stateID");
                            state.stateName = stateObject.getString("StateName");
                            JSONArray cityArray = new JSONArray(stateObject.getString("CityList"));
                            state.citys = new ArrayList<City>();
                            for (int k = 0; k < cityArray.length(); k++) {
                                JSONObject ctiyobj = cityArray.getJSONObject(k);
                                City city = new City();
                                city.cityID = ctiyobj.getString("cityID");
                                city.CityName = ctiyobj.getString("CityName");
                                state.citys.add(city);
                            }
                            country.states.add(state);
                        }
                        // A country is added only after all its states and cities parse, so a failure
                        // partway through drops that whole country but keeps the others.
                        countys.add(country);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countys;
    }

    /**
     * Copies the server's user details onto the active User and saves it. Any missing key makes
     * getString throw JSONException to the caller before saveUser is reached. The gender code "0"
     * becomes "Female" and any other code becomes "Male".
     */
    public static void saveUserDetails(JSONObject userDetailsJSON,Context context) throws JSONException {
        User activeUser = User.getActiveUser(context);
        activeUser.setUserId(userDetailsJSON.getString("userID"));
        activeUser.setFirstName(userDetailsJSON.getString("firstName"));
        activeUser.setLastName(userDetailsJSON.getString("lastName"));
        activeUser.setEmailId(userDetailsJSON.getString("emailID"));
        activeUser.setMobileNumber(userDetailsJSON.getString("mobileNumber"));
        activeUser.setGender(userDetailsJSON.getString("gender").equals("0") ? "Female" : "Male");
        activeUser.setDob(userDetailsJSON.getString("dob"));
        activeUser.setOccupationID(userDetailsJSON.getString("occupationID"));
        activeUser.setoccupationName(userDetailsJSON.getString("occupationName"));
        activeUser.setOtherOccupationName(userDetailsJSON.getString("useroccupationName"));
        activeUser.setPanNumber(userDetailsJSON.getString("panNumber"));
        activeUser.setCityID(userDetailsJSON.getString("cityID"));
        activeUser.setstateID(userDetailsJSON.getString("stateID"));
        activeUser.setAddressFull(userDetailsJSON.getString("address"));
        // The country id is always set to "1", whatever the JSON holds.
        activeUser.setCountryId("" + 1);
        activeUser.setProfilePicPath(userDetailsJSON.getString("profilePicPath"));
        // An empty userRoles array makes get(0) throw JSONException here, so the user is not
        // saved.
        JSONArray userRoles = userDetailsJSON.getJSONArray("userRoles");
        JSONObject tenantObj = (JSONObject) userRoles.get(0);
        activeUser.setUserType(ProfileConstants.getUserType(userRoles));
        activeUser.setLMSUserInfo(userDetailsJSON.getString("lmsUserInfo"),context);
        activeUser.saveUser();
    }

    /**
     * Scans the tenants in array order and returns the first userType that is exactly "EMPLOYEE"
     * or "FRANCHISE" (case-sensitive, unlike checkbasedOnRoles). Otherwise it returns the first
     * tenant's userType. For example [RETAIL, FRANCHISE] gives "FRANCHISE" and [RETAIL, STUDENT]
     * gives "RETAIL". Any exception, such as a later entry missing userType or being a non-object
     * (optJSONObject gives null), returns the first tenant's value, or "" if even that failed.
     */
    private static String getUserType(JSONArray tenantsArray) {
        String userType = "";
        try {
            JSONObject tenantObj = (JSONObject) tenantsArray.get(0);
            userType = tenantObj.getString("userType");
            for (int j = 0; j < tenantsArray.length(); j++) {
                JSONObject tenantOb = tenantsArray.optJSONObject(j);
                if (tenantOb.getString("userType").equals("EMPLOYEE"))
                    return "EMPLOYEE";
                if (tenantOb.getString("userType").equals("FRANCHISE"))
                    return "FRANCHISE";
            }
            return userType;
        } catch (Exception e) {
            return userType;
        }
    }

}
