/*
 * Holds whether session management is required and the background session expiry, converted from
 * the minutes stored in a JSON object to milliseconds.
 */
package com.excel.mlearn.features.app_settings;

import org.json.JSONObject;

public class SessionManagementFeatures {

    public static String IS_REQUIRED = "IS_REQUIRED";
    public static String BACKGROUND_SESSION_EXPIRY_IN_MIN = "BACKGROUND_SESSION_EXPIRY_IN_MIN";

    public boolean isSessionManagementRequired;
    public int backgroundSessionExpiryInMillis;

    /**
     * Gives the same result as a JSON object with neither key: not required, with a zero expiry.
     */
    public SessionManagementFeatures() {
        isSessionManagementRequired = false;
        backgroundSessionExpiryInMillis = 0;
    }

    public SessionManagementFeatures(JSONObject jsonObject) throws ApplicationFeatureParsingException {

        // Server value is in minutes; stored in milliseconds
        isSessionManagementRequired = jsonObject.optBoolean(IS_REQUIRED, false);
        // Example: 15 gives 15 * 60 * 1000 = 900000; values above 35791 minutes exceed the int
        // range in the multiplication and wrap around.
        backgroundSessionExpiryInMillis = jsonObject.optInt(BACKGROUND_SESSION_EXPIRY_IN_MIN, 0) * 60 * 1000;

    }
}
