/*
 * Holds three course flags parsed from a JSON object by ApplicationSettings, which uses the no-arg
 * constructor when the course entry is absent.
 */
package com.excel.mlearn.features.app_settings;

import org.json.JSONObject;

/**
 * Each flag defaults to false when its key is absent.
 */
public class CourseFeatures {

    public static String STUDY_AFTER_DUE_DATE_KEY = "STUDY_AFTER_DUE_DATE";
    public static String APPROVAL_REQUIRED = "APPROVAL_REQUIRED";
    public static String QUICK_LAUNCH_ENABLED = "QUICK_LAUNCH_ENABLED";
    public boolean isStudiyingAfterDueDateEnabled;
    public boolean isApprovalRequired;
    public boolean isQuickLaunchEnabled;


    /**
     * Leaves all three flags at the Java default of false.
     */
    public CourseFeatures() {


    }

    public CourseFeatures(JSONObject jsonObject) throws ApplicationFeatureParsingException {

        isStudiyingAfterDueDateEnabled = jsonObject.optBoolean(STUDY_AFTER_DUE_DATE_KEY, false);
        isApprovalRequired = jsonObject.optBoolean(APPROVAL_REQUIRED, false);
        isQuickLaunchEnabled = jsonObject.optBoolean(QUICK_LAUNCH_ENABLED, false);

    }
}
