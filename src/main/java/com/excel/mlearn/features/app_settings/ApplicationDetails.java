/*
 * Reads application build information from JSON: a required build number, an optional app code and
 * a mandatory-update flag that defaults to false.
 */
package com.excel.mlearn.features.app_settings;

import com.excel.mlearn.core.Constants;

import org.json.JSONObject;

public class ApplicationDetails {
    public static String TAG = "ApplicationDetails";
    public static String APP_BUILD_NUMBER_KEY = "BUILD_NUM";
    public static String APP_CODE_KEY = "APP_CODE";
    public static String APP_BUILD_MANDATORY_UPDATE = "APP_BUILD_MANDATORY_UPDATE";
    public String appCode;
    public int buildNumber;
    public boolean isMandatoryUpdate;
    /**
     * Only the presence of BUILD_NUM is checked, and its absence is logged and thrown. A present
     * but non-numeric value passes the check and becomes 0 through optInt, and a missing APP_CODE
     * leaves appCode null.
     */
    public ApplicationDetails(JSONObject jsonObject) throws ApplicationFeatureParsingException {
        if (!jsonObject.has(APP_BUILD_NUMBER_KEY)) {
            String exceptionMessage = "No value for " + APP_BUILD_NUMBER_KEY;
            Constants.printLine(TAG, exceptionMessage);
            throw new ApplicationFeatureParsingException(exceptionMessage);
        }
        buildNumber = jsonObject.optInt(APP_BUILD_NUMBER_KEY);
        appCode = jsonObject.optString(APP_CODE_KEY, null);
        isMandatoryUpdate = jsonObject.optBoolean(APP_BUILD_MANDATORY_UPDATE, false);
    }

    /**
     * Leaves buildNumber 0, isMandatoryUpdate false and appCode null.
     */
    public ApplicationDetails() {
    }
}
