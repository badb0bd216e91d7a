/*
 * Holds six integer limits and two flags for knowledge booster content, read from a JSON object
 * with a fallback for each missing or unreadable value.
 */
package com.excel.mlearn.features.app_settings;

import org.json.JSONObject;

public class KnowledgeBoosterFeatures {

    public static String MAX_FILE_SIZE_VIDEO = "maxFileSize_video";
    public static String MAX_FILE_SIZE_OTHERS = "maxFileSize_others";
    public static String RESOURCE_NAME_CHARECTER_LIMIT = "resourceNameCharecterLimit";
    public static String RESOURCE_SUMMARY_CHARECTER_LIMIT = "resourceSummaryCharecterLimit";
    public static String MAX_VIDEO_RECORDING_LIMIT = "maxVideoRecordingTimeLimit";
    public static String MAX_AUDIO_RECORDING_LIMIT = "maxAudioRecordingTimeLimit";
    public static String IS_VIEWS_TRACK_REQUIRED = "is_views_track_required";
    public static String IS_KNOWLEDGEBOOSTER_LIKE_REQUIRED = "is_knowledgebooster_like_required";

    public int maxFileSize_video;
    public int maxFileSize_others;
    public int resourceNameCharecterLimit;
    public int resourceSummaryCharecterLimit;
    public int maxVideoRecordingTimeLimit;
    public int maxAudioRecordingTimeLimit;
    public boolean isViewsTrackRequired;
    public boolean isKnowledgeBoosterLikeRequired;

    /**
     * Used when no entry is stored: the ints stay 0 and the flags false, not the fallbacks used by
     * the JSON constructor.
     */
    public KnowledgeBoosterFeatures() {

    }

    public KnowledgeBoosterFeatures(JSONObject jsonObject) throws ApplicationFeatureParsingException {

        // Fallbacks when a key is absent or not numeric are 30, 5, 100, 1000, 60 and 60, in this
        // order. optInt also reads a numeric string, so "45" gives 45, and it truncates 45.9 to
        // 45.
        maxFileSize_video = jsonObject.optInt(MAX_FILE_SIZE_VIDEO, 30);
        maxFileSize_others = jsonObject.optInt(MAX_FILE_SIZE_OTHERS, 5);
        resourceNameCharecterLimit = jsonObject.optInt(RESOURCE_NAME_CHARECTER_LIMIT, 100);
        resourceSummaryCharecterLimit = jsonObject.optInt(RESOURCE_SUMMARY_CHARECTER_LIMIT, 1000);
        maxVideoRecordingTimeLimit = jsonObject.optInt(MAX_VIDEO_RECORDING_LIMIT, 60);
        maxAudioRecordingTimeLimit = jsonObject.optInt(MAX_AUDIO_RECORDING_LIMIT, 60);
        isViewsTrackRequired = jsonObject.optBoolean(IS_VIEWS_TRACK_REQUIRED, false);
        isKnowledgeBoosterLikeRequired = jsonObject.optBoolean(IS_KNOWLEDGEBOOSTER_LIKE_REQUIRED, false);

    }
}
