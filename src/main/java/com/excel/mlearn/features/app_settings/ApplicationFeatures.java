/*
 * Turns a JSON object of feature switches into public fields that other code reads. Most switches
 * use optBoolean with a false default, so an absent key turns the feature off. OTPTYPE is always
 * required, and ACCOUNTEXPIRYDAYS and TERMSANDCONDITIONSURL become required when their matching
 * switch is true. A failed requirement is logged and thrown as ApplicationFeatureParsingException,
 * which escapes the constructor. A JSONException is caught and printed instead, which leaves the
 * object only partly filled.
 */
package com.excel.mlearn.features.app_settings;

import com.excel.mlearn.core.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines the application features to be included or excluded in the application flow at any certain screen
 */
public class ApplicationFeatures {

    /**
     * Log tag passed to Constants.printLine before each parsing exception is thrown.
     */
    private static String TAG = "ApplicationFeatures";
    /**
     * The exact string values of these constants are the JSON keys that get matched. Changing a
     * spelling changes which key is read.
     */
    public static String REGISTRATION_KEY = "REGISTARTION";
    public static String DASHBOARD_KEY = "DASHBOARD";
    public static String FORGOT_PASSWORD_KEY = "FORGOT_PASSWORD";
    public static String PROFILE_EDIT_KEY = "PROFILE_EDIT";
    public static String PROFILE_PIC_EDIT_KEY = "PROFILE_PIC_EDIT";
    public static String THEMES_KEY = "THEMES";
    public static String CHANGE_PASSWORD_KEY = "CHANGE_PASSWORD";
    public static String SETTINGS_KEY = "SETTINGS";
    public static String OTPTYPE_KEY = "OTPTYPE";
    public static String ACCOUNT_EXPIRY_ENABLED_KEY = "ACCOUNT_EXPIRY_ENABLED";
    public static String ACCOUNTEXPIRYDAYS_KEY = "ACCOUNTEXPIRYDAYS";
    public static String TERMSANDCONDITION_KEY = "TERMSANDCONDITION";
    public static String TERMSANDCONDITIONSURL_KEY = "TERMSANDCONDITIONSURL";
    public static String SHOW_POINTS_MY_ACTIVITIES_KEY = "SHOW_POINTS_MY_ACTIVITIES";
    public static String USAGE_REPORT_KEY = "USAGE_REPORT";
    public static String FEEDBACK_KEY = "FEEDBACK";
    public static String NOTIFICATIONS_KEY = "NOTIFICATIONS";
    public static String PUSH_NOTIFICATIONS_KEY = "PUSH_NOTIFICATIONS";
    public static String BOOKMARK_KEY = "BOOKMARK";
    public static String ASK_AN_EXPERT_KEY = "ASK_AN_EXPERT";
    public static String DISCUSSION_FORUM_KEY = "DISCUSSION_FORUM";
    public static String IS_HELP_REQUIRED = "IS_HELP_REQUIRED";
    public static String HELP_FILE_URL = "HELP_FILE_URL";
    public static String IS_CERTIFICATE_REQUIRED = "IS_CERTIFICATE_REQUIRED";
    public static String IS_USER_LEVEL_CATEGORY_DISPLAY_REQUIRED = "IS_USER_LEVEL_CATEGORY_DISPLAY_REQUIRED";
    public static String IS_CATEGORY_REQUIRED = "IS_CATEGORY_REQUIRED";
    public static String IS_PROGRESS_BAR_REQUIRED = "IS_PROGRESS_BAR_REQUIRED";
    public static String IS_FAQ_REQUIRED = "IS_FAQ_REQUIRED";
    public static String FAQ_FILE_URL = "FAQ_FILE_URL";
    public static String IS_OFFLINE_ENABLED = "IS_OFFLINE_ENABLED";
    public static String IS_ENCRYPTION_REQUIRED = "IS_ENCRYPTION_REQUIRED";
    private static final String IS_DOMAIN_REQUIRED = "IS_DOMAIN_REQUIRED";
    public static String IS_UNENROLL_REQUIRED = "IS_UNENROLL_REQUIRED";
    public static String IS_BIRTHDAY_MESSAGE_REQUIRED = "IS_BIRTHDAY_MESSAGE_REQUIRED";
    public static String IS_COURSE_EXPIRY_REQUIRED = "IS_COURSE_EXPIRY_REQUIRED";
    private static final String IS_REQUEST_ENCRYPTION_REQUIRED = "IS_REQUEST_ENCRYPTION_REQUIRED";
    public static String FIRST_CHANGE_PASSWORD_REQUIRED = "FIRST_CHANGE_PASSWORD_REQUIRED";
    public static String IS_MULTI_ORGANIZATION_SUPPORT_REQUIRED = "IS_MULTI_ORGANIZATION_SUPPORT_REQUIRED";


    /**
     * Each constant overrides toString to give a form without underscores, such as "OTPINSMS".
     * Comparing against a raw OTPTYPE string therefore has to use toString, not name().
     */
    public static enum BYPASS_TYPE {
        OTP_IN_RESPONSE {
            public String toString() {
                return "OTPINRESPONSE";
            }
        },
        OTP_IN_SMS {
            public String toString() {
                return "OTPINSMS";
            }
        },
        BYPASS_OTP {
            public String toString() {
                return "BYPASSOTP";
            }
        }
    }

    public boolean isRegistrationEnabled;
    public boolean isDashboardEnabled;
    public boolean isForgotPasswordEnabled;
    public boolean isProfileEditEnabled;
    public boolean isProfilePicEditEnabled;
    public boolean isThemesEnabled;
    public boolean isChangePassworedEnabled;
    public boolean isSettingsEnabled;
    /**
     * Holds the raw OTPTYPE string, which is not checked against BYPASS_TYPE here.
     */
    public String otpBypassType;
    public boolean isAccountExpirationEnabled;
    /**
     * Set from ACCOUNTEXPIRYDAYS only when account expiry is enabled; otherwise 0.
     */
    public int accountExpirationDuration;
    public boolean isTermsAndConditionEnabled;
    /**
     * Empty when terms and conditions are off. It stays null if a JSONException ends parsing
     * before it is assigned.
     */
    public String termsAndCondtionURL;
    public boolean isNotificationEnabled;
    public boolean isPushNotificationEnabled;
    public boolean isBookmarksEnabled;
    public boolean isAskAnExpertEnabled;
    public boolean isDiscussionForumEnabled;
    public boolean isCourseFeedbackEnabled;
    public boolean isUsageReportEnabled;
    public boolean isShowPointsMyActiviriesEnabled;
    public boolean isHelpRequired;
    public String helpFileUrl;
    public boolean isCertificateRequired;
    public boolean isUserLevelCategoryRequired;
    public boolean isCategoryRequired;
    public boolean isProgressBarRequired;
    public boolean isFaqRequired;
    public String faqFileUrl;
    public boolean isOfflineEnabled;
    public boolean isEncryptionRequired;
    public boolean isUnEnrollEnabled;
    public boolean isBirthdayMessageRequired;
    /**
     * The constructor sets this to false whatever the JSON says.
     */
    public boolean isRequestEncryptionRequired;
    public boolean isFirstTimeChangePasswordRequired;
    public boolean isMultiOrganizationSupportRequired;
    public boolean isDomainRequired;
    public boolean isCourseExpiryRequired;

    /**
     * All booleans stay false, the int stays 0 and every string stays null, whereas the JSON
     * constructor sets the URL fields to empty strings.
     */
    public ApplicationFeatures() {
    }

    public ApplicationFeatures(JSONObject jsonObject) throws ApplicationFeatureParsingException {
        try {
            isRegistrationEnabled = jsonObject.optBoolean(REGISTRATION_KEY, false);
            isDashboardEnabled = jsonObject.optBoolean(DASHBOARD_KEY, false);
            isForgotPasswordEnabled = jsonObject.optBoolean(FORGOT_PASSWORD_KEY, false);
            isProfileEditEnabled = jsonObject.optBoolean(PROFILE_EDIT_KEY, false);
            isProfilePicEditEnabled = jsonObject.optBoolean(PROFILE_PIC_EDIT_KEY, false);
            isThemesEnabled = jsonObject.optBoolean(THEMES_KEY, false);
            isChangePassworedEnabled = jsonObject.optBoolean(CHANGE_PASSWORD_KEY, false);
            isFirstTimeChangePasswordRequired = jsonObject.optBoolean(FIRST_CHANGE_PASSWORD_REQUIRED, false);
            isSettingsEnabled = jsonObject.optBoolean(SETTINGS_KEY, false);
            // Checking with has first makes a missing OTPTYPE raise the parsing exception. A
            // JSONException from getString would be swallowed by the catch below.
            if (!jsonObject.has(OTPTYPE_KEY)) {
                String exceptionMessage = "No value for " + OTPTYPE_KEY;
                Constants.printLine(TAG, exceptionMessage);
                throw new ApplicationFeatureParsingException(exceptionMessage);
            }
            otpBypassType = jsonObject.getString(OTPTYPE_KEY);
            isAccountExpirationEnabled = jsonObject.optBoolean(ACCOUNT_EXPIRY_ENABLED_KEY, false);
            // For example, {"ACCOUNT_EXPIRY_ENABLED":true,"ACCOUNTEXPIRYDAYS":30} gives 30, while
            // true without the days key throws. When expiry is false the result is 0 even if the
            // days key is present.
            if (isAccountExpirationEnabled) {
                if (!jsonObject.has(ACCOUNTEXPIRYDAYS_KEY)) {
                    String exceptionMessage = "No value for " + ACCOUNTEXPIRYDAYS_KEY + " but Account expiry feature is enabled";
                    Constants.printLine(TAG, exceptionMessage);
                    throw new ApplicationFeatureParsingException(exceptionMessage);
                }
                // A value that cannot be read as an int throws JSONException. The catch then ends
                // parsing, so every field from terms and conditions onward keeps its Java default.
                accountExpirationDuration = jsonObject.getInt(ACCOUNTEXPIRYDAYS_KEY);
            } else
                accountExpirationDuration = 0;

            // The one-argument optBoolean also defaults to false. If this is true, the URL key
            // becomes mandatory in the same way as the expiry days.
            isTermsAndConditionEnabled = jsonObject.optBoolean(TERMSANDCONDITION_KEY);
            if (isTermsAndConditionEnabled) {
                if (!jsonObject.has(TERMSANDCONDITIONSURL_KEY)) {
                    String exceptionMessage = "No value for " + TERMSANDCONDITIONSURL_KEY + " but terms and condition is enabled";
                    Constants.printLine(TAG, exceptionMessage);
                    throw new ApplicationFeatureParsingException(exceptionMessage);
                }
                termsAndCondtionURL = jsonObject.getString(TERMSANDCONDITIONSURL_KEY);
            } else
                termsAndCondtionURL = "";
            isNotificationEnabled = jsonObject.optBoolean(NOTIFICATIONS_KEY, false);
            isPushNotificationEnabled = jsonObject.optBoolean(PUSH_NOTIFICATIONS_KEY, false);
            isBookmarksEnabled = jsonObject.optBoolean(BOOKMARK_KEY, false);
            isAskAnExpertEnabled = jsonObject.optBoolean(ASK_AN_EXPERT_KEY, false);
            isDiscussionForumEnabled = jsonObject.optBoolean(DISCUSSION_FORUM_KEY, false);
            isCourseFeedbackEnabled = jsonObject.optBoolean(FEEDBACK_KEY, false);
            isUsageReportEnabled = jsonObject.optBoolean(USAGE_REPORT_KEY, false);
            isShowPointsMyActiviriesEnabled = jsonObject.optBoolean(SHOW_POINTS_MY_ACTIVITIES_KEY, false);
            isHelpRequired = jsonObject.optBoolean(IS_HELP_REQUIRED, false);
            // The help and FAQ URLs are read whether or not their switches are on, and become
            // empty strings when absent.
            helpFileUrl = jsonObject.optString(HELP_FILE_URL, "");
            isCertificateRequired = jsonObject.optBoolean(IS_CERTIFICATE_REQUIRED, false);
            isUserLevelCategoryRequired = jsonObject.optBoolean(IS_USER_LEVEL_CATEGORY_DISPLAY_REQUIRED, false);
            isCategoryRequired = jsonObject.optBoolean(IS_CATEGORY_REQUIRED, false);
            isProgressBarRequired = jsonObject.optBoolean(IS_PROGRESS_BAR_REQUIRED, false);
            isFaqRequired = jsonObject.optBoolean(IS_FAQ_REQUIRED, false);
            faqFileUrl = jsonObject.optString(FAQ_FILE_URL, "");
            isOfflineEnabled = jsonObject.optBoolean(IS_OFFLINE_ENABLED, false);
            isEncryptionRequired = jsonObject.optBoolean(IS_ENCRYPTION_REQUIRED, false);
            isUnEnrollEnabled = jsonObject.optBoolean(IS_UNENROLL_REQUIRED, false);
            isBirthdayMessageRequired = jsonObject.optBoolean(IS_BIRTHDAY_MESSAGE_REQUIRED, false);
            // No key is consulted here; request encryption is forced off.
            isRequestEncryptionRequired = false;
            isDomainRequired = jsonObject.optBoolean(IS_DOMAIN_REQUIRED, false);
            isMultiOrganizationSupportRequired = jsonObject.optBoolean(IS_MULTI_ORGANIZATION_SUPPORT_REQUIRED, false);
            isCourseExpiryRequired = jsonObject.optBoolean(IS_COURSE_EXPIRY_REQUIRED, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
