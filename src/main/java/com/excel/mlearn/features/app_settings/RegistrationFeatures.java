/*
 * Holds twelve registration field flags parsed from the entry that ApplicationSettings looks up
 * under its REGMANDATORYFIELDS key.
 */
package com.excel.mlearn.features.app_settings;

import org.json.JSONObject;

public class RegistrationFeatures {

    public static String STATE_KEY = "STATE";
    public static String PAN_NUMBER_KEY = "PAN_NUMBER";
    public static String OCCUPATION_KEY = "OCCUPATION";
    public static String MOBILE_NUMBER_KEY = "MOBILE_NUMBER";
    public static String LAST_NAME_KEY = "LAST_NAME";
    public static String GENDER_KEY = "GENDER";
    public static String FIRST_NAME_KEY = "FIRST_NAME";
    public static String EMAIL_KEY = "EMAIL";
    public static String DOB_KEY = "DOB";
    public static String COUNTRY_KEY = "COUNTRY";
    public static String ADDRESS_KEY = "ADDRESS";
    public static String CITY_KEY = "CITY";

    public boolean isStateEnabled;
    public boolean isPanNumberEnabled;
    public boolean isOccupationEnabled;
    public boolean isMobileNumberEnabled;
    public boolean isLastNameEnabled;
    public boolean isGenderEnabled;
    public boolean isFirstNameEnabled;
    public boolean isEmailEnabled;
    public boolean isDobEnabled;
    public boolean isCountryEnabled;
    public boolean isAddressEnabled;
    public boolean isCityEnabled;

    /**
     * Used when that entry is absent; all twelve flags stay false.
     */
    public RegistrationFeatures() {

    }

    /**
     * Each flag is true only when its key holds boolean true or the string true in any case;
     * missing keys, null and other values such as 1 give false. Adding a field needs a key
     * constant, a field and a line here.
     */
    public RegistrationFeatures(JSONObject jsonObject) throws ApplicationFeatureParsingException {

        isStateEnabled = jsonObject.optBoolean(STATE_KEY, false);
        isPanNumberEnabled = jsonObject.optBoolean(PAN_NUMBER_KEY, false);
        isOccupationEnabled = jsonObject.optBoolean(OCCUPATION_KEY, false);
        isMobileNumberEnabled = jsonObject.optBoolean(MOBILE_NUMBER_KEY, false);
        isLastNameEnabled = jsonObject.optBoolean(LAST_NAME_KEY, false);
        isGenderEnabled = jsonObject.optBoolean(GENDER_KEY, false);
        isFirstNameEnabled = jsonObject.optBoolean(FIRST_NAME_KEY, false);
        isEmailEnabled = jsonObject.optBoolean(EMAIL_KEY, false);
        isDobEnabled = jsonObject.optBoolean(DOB_KEY, false);
        isCountryEnabled = jsonObject.optBoolean(COUNTRY_KEY, false);
        isAddressEnabled = jsonObject.optBoolean(ADDRESS_KEY, false);
        isCityEnabled = jsonObject.optBoolean(CITY_KEY, false);

    }
}
