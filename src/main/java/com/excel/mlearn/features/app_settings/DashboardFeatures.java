/*
 * Holds eight dashboard flags, each read with optBoolean from its own key in a JSON object and
 * false when that key is missing.
 */
package com.excel.mlearn.features.app_settings;

import org.json.JSONObject;

public class DashboardFeatures {

    public static String RECENT_ACTIVITY_KEY = "RECENT_ACTIVITY";
    public static String ASSESSMENT_KEY = "ASSESSMENT";
    public static String LEADER_BOARD_KEY = "LEADER_BOARD";
    public static String CATALOG_KEY = "CATALOG";
    public static String KNOWLEDGE_BOOSTER_KEY = "KNOWLEDGE_BOOSTER";
    public static String MY_ACTIVITY_KEY = "MY_ACTIVITY";
    public static String BANNER_KEY = "BANNER";
    public static String CREATE_CONTENT_KEY = "CREATE_CONTENT";

    public boolean isRecentActivityEnabled;
    public boolean isAssessmentEnabled;
    public boolean isLeaderBoardEnabled;
    public boolean isCatalogEnabled;
    public boolean isMyActivityEnabled;
    public boolean isKnowledgeBoosterEnabled;
    public boolean isKnowledgeBoosterCreateContentEnabled;
    public boolean isBannerEnabled;

    /**
     * Used when no dashboard entry is stored; every flag stays false.
     */
    public DashboardFeatures() {

    }

    /**
     * A string value such as "TRUE" also counts as true, while a number such as 1 falls back to
     * false.
     */
    public DashboardFeatures(JSONObject jsonObject) throws ApplicationFeatureParsingException {

        isRecentActivityEnabled = jsonObject.optBoolean(RECENT_ACTIVITY_KEY, false);
        isAssessmentEnabled = jsonObject.optBoolean(ASSESSMENT_KEY, false);
        isLeaderBoardEnabled = jsonObject.optBoolean(LEADER_BOARD_KEY, false);
        isCatalogEnabled = jsonObject.optBoolean(CATALOG_KEY, false);
        isKnowledgeBoosterEnabled = jsonObject.optBoolean(KNOWLEDGE_BOOSTER_KEY, false);
        // The CREATE_CONTENT key sets isKnowledgeBoosterCreateContentEnabled; the key and field
        // names differ here, so a rename has to be made in both places.
        isKnowledgeBoosterCreateContentEnabled = jsonObject.optBoolean(CREATE_CONTENT_KEY, false);
        isMyActivityEnabled = jsonObject.optBoolean(MY_ACTIVITY_KEY, false);
        isBannerEnabled = jsonObject.optBoolean(BANNER_KEY, false);


    }
}
