/*
 * Holds the assessment SHOW_COINS flag, read from a JSON object; it is false when the key is
 * absent or no object is given.
 */
package com.excel.mlearn.features.app_settings;

import org.json.JSONObject;

public class AssessmentFeatures {

    public static String SHOW_COINS_KEY = "SHOW_COINS";

    public boolean isShowCoinsEnabled;

    public AssessmentFeatures() {

    }

    public AssessmentFeatures(JSONObject jsonObject) throws ApplicationFeatureParsingException {

        isShowCoinsEnabled = jsonObject.optBoolean(SHOW_COINS_KEY, false);

    }
}
