/*
 * Holds four catalog flags read with optBoolean from a JSON object; ApplicationSettings builds it
 * from the entry found under its catalog key.
 */
package com.excel.mlearn.features.app_settings;

import org.json.JSONObject;

public class CatalogFeatures {

    public static String ENROLLMENT_KEY = "ENROLLMENT";
    public static String SHOW_COINS_KEY = "SHOW_COINS";
    public static String ENROLLED_COUNT_KEY = "ENROLLED_COUNT";
    public static String COMPLETED_COUNT_KEY = "COMPLETED_COUNT";

    public boolean isEnrollmentEnabled;
    public boolean isShowCoinsEnabled;
    public boolean isShowEnrolledCourseCountEnabled;
    public boolean isShowCourseCompleteCountEnabled;

    public CatalogFeatures() {

        isEnrollmentEnabled = false;
        isShowCoinsEnabled = false;

        isShowEnrolledCourseCountEnabled = false;
        isShowCourseCompleteCountEnabled = false;

    }

    /**
     * optBoolean accepts a boolean or the strings true and false in any case; any other value,
     * such as 1, and any missing key give false, matching the no-arg constructor.
     */
    public CatalogFeatures(JSONObject jsonObject) throws ApplicationFeatureParsingException {

        isEnrollmentEnabled = jsonObject.optBoolean(ENROLLMENT_KEY, false);
        isShowCoinsEnabled = jsonObject.optBoolean(SHOW_COINS_KEY, false);

        isShowEnrolledCourseCountEnabled = jsonObject.optBoolean(ENROLLED_COUNT_KEY, false);
        isShowCourseCompleteCountEnabled = jsonObject.optBoolean(COMPLETED_COUNT_KEY, false);

    }
}
