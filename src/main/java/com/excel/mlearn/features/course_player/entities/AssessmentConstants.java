/*
 * Turns a JSON array of assessment objects into AssessmentModelClass instances and holds the JSON
 * key names used to read them, plus public status and request-source codes. parseAssessmentList
 * walks the array in order and copies the flat fields with opt getters. It then reads the nested
 * question report and the gold-coins array when they are present, and returns a new list.
 */
package com.excel.mlearn.features.course_player.entities;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssessmentConstants {

    /**
     * Private JSON key names, read only by parseAssessmentList; each must match the payload key
     * exactly, including its mixed capitalisation.
     */
    private static String ASSESSMENT_NAME = "assessmentName";
    private static String ASSESSMENT_DESCRIPTION = "assessmentDescription";
    private static String ASSESSMENT_ID = "assessmentId";
    private static String ASSESSMENT_CODE = "assessmentCode";
    private static String ASSESSMENT_SCHEDULED_START_DATE = "ScheduledStartDate";
    private static String ASSESSMENT_SCHEDULED_END_DATE = "ScheduledEndDate";
    private static String ASSESSMENT_TEST_STATUS = "TestStatus";
    private static String ASSESSMENT_SCHEDULED_USER_ID = "ScheduleUserID";
    private static String ASSESSMENT_SCHEDULED_DETAIL_ID = "ScheduleDetailID";
    private static String ASSESSMENT_ASSET_ID = "AssessmentAssetID";
    private static String ASSESSMENT_NO_OF_SUBMISSION = "numOfSubmission";
    private static String ASSESSMENT_NO_OF_ATTEMPTS = "numOfAttempts";
    private static String ASSESSMENT_RESOULT_STATUS = "resultStatus";
    private static String ASSESSMENT_SUBMITTED_COUNT = "submittedCount";
    private static String ASSESSMENT_QUESTION_REPORT = "assessmentQuestionReport";
    private static String ASSESSMENT_TOTAL_QUESTIONS = "totalQuestions";
    private static String ASSESSMENT_CORRECT_ANSWERS = "correctAnswers";
    private static String ASSESSMENT_INCORRECT_ANSWERS = "incorrectAnswers";

    /**
     * Test status codes; a missing or non-numeric TestStatus is read by optInt as 0, which equals
     * ASSESSMENT_TEST_STATUS_YETTOSTART.
     */
    public static int ASSESSMENT_TEST_STATUS_YETTOSTART =0;
    public static int ASSESSMENT_TEST_STATUS_INPROGRESS =1;
    public static int ASSESSMENT_TEST_STATUS_COMPLETED =2;
    /**
     * Request-source codes kept as strings rather than ints; the parser here does not read them.
     */
    public static String MY_ASSESSMENT_REQUEST_FROM_ASESSMENT_LIST ="0";
    public static String My_ASSESSMENT_REQUEST_FROM_DASHBOARD ="1";

    public static String SCHEDULED_COUNT ="Scheduled";
    public static String OVERALL_SUBMITTED_COUNT ="OverallSubmitted";
    public static String SUBMITTED_COUNT ="Submitted";

    /**
     * Keys of the entries inside the goldCoins array.
     */
    private static String ASSESSMENT_GOLD_COINS = "goldCoins";
    private static String ASSESSMENT_START_RANGE = "startRange";
    private static String ASSESSMENT_END_RANGE = "endRange";
    private static String ASSESSMENT_COINS = "coins";
    private static String ASSESSMENT_IS_DEFAULT = "isDefault";

    /**
     * Builds one AssessmentModelClass per array element, keeping the array order; the context
     * argument is not read. Flat fields use opt getters, so a missing or mistyped key gives "" for
     * strings and 0 for ints instead of throwing.
     */
    public static List<AssessmentModelClass> parseAssessmentList(JSONArray jsonArray, Context context){
        List<AssessmentModelClass> assessmentModelClassList = new ArrayList<AssessmentModelClass>();

        // A null array gives an empty list, never null.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {

                AssessmentModelClass assessmentModelClass = new AssessmentModelClass();
                // Precondition: every element is a JSON object, because optJSONObject returns null
                // for anything else and the reads below need a non-null object.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                assessmentModelClass.name = jsonObject.optString(ASSESSMENT_NAME);
                assessmentModelClass.description = jsonObject.optString(ASSESSMENT_DESCRIPTION);
                assessmentModelClass.id = jsonObject.optString(ASSESSMENT_ID);
                assessmentModelClass.code = jsonObject.optString(ASSESSMENT_CODE);
                assessmentModelClass.startDate = jsonObject.optString(ASSESSMENT_SCHEDULED_START_DATE);
                assessmentModelClass.endDate = jsonObject.optString(ASSESSMENT_SCHEDULED_END_DATE);
                assessmentModelClass.testStatus = jsonObject.optInt(ASSESSMENT_TEST_STATUS);
                assessmentModelClass.scheduleUserID = jsonObject.optString(ASSESSMENT_SCHEDULED_USER_ID);
                assessmentModelClass.scheduleDetailID = jsonObject.optString(ASSESSMENT_SCHEDULED_DETAIL_ID);
                assessmentModelClass.assetID = jsonObject.optString(ASSESSMENT_ASSET_ID);
                assessmentModelClass.numOfSubmission = jsonObject.optInt(ASSESSMENT_NO_OF_SUBMISSION);
                assessmentModelClass.numOfAttempts = jsonObject.optInt(ASSESSMENT_NO_OF_ATTEMPTS);
                assessmentModelClass.resultStatus = jsonObject.optInt(ASSESSMENT_RESOULT_STATUS);
                assessmentModelClass.submittedCount = jsonObject.optInt(ASSESSMENT_SUBMITTED_COUNT);
                JSONObject assessmentQuestionReport = jsonObject.optJSONObject(ASSESSMENT_QUESTION_REPORT);

                // The report is optional; without it the three question counts keep their default
                // of 0.
                if (assessmentQuestionReport != null){
                    assessmentModelClass.totalQuestions = assessmentQuestionReport.optInt(ASSESSMENT_TOTAL_QUESTIONS);
                    assessmentModelClass.correctAnswers = assessmentQuestionReport.optInt(ASSESSMENT_CORRECT_ANSWERS);
                    assessmentModelClass.incorrectAnswers = assessmentQuestionReport.optInt(ASSESSMENT_INCORRECT_ANSWERS);
                }

                JSONArray goldCoinsArray = jsonObject.optJSONArray(ASSESSMENT_GOLD_COINS);
                // goldCoins stays null, not empty, when the key is missing or is not an array, so
                // readers must null-check it; an empty JSON array gives an empty list.
                if(goldCoinsArray != null){
                    List<GoldCoinsMetadata> listGoldObjects = new ArrayList<GoldCoinsMetadata>();
                    for (int index =0; index < goldCoinsArray.length(); index++){
                        GoldCoinsMetadata goldCoinsObject = new GoldCoinsMetadata();
                        JSONObject goldJsonObject = goldCoinsArray.optJSONObject(index);
                        // Example: {"startRange":0,"endRange":50,"coins":5} gives startRange 0,
                        // endRange 50 and coins 5, and isDefault false because a missing boolean
                        // key reads as false.
                        goldCoinsObject.startRange = goldJsonObject.optInt(ASSESSMENT_START_RANGE);
                        goldCoinsObject.endRange = goldJsonObject.optInt(ASSESSMENT_END_RANGE);
                        goldCoinsObject.coins = goldJsonObject.optInt(ASSESSMENT_COINS);
                        goldCoinsObject.isDefault = goldJsonObject.optBoolean(ASSESSMENT_IS_DEFAULT);
                        listGoldObjects.add(goldCoinsObject);
                    }
                    assessmentModelClass.goldCoins = listGoldObjects;
                }

                assessmentModelClassList.add(assessmentModelClass);
            }
        }
        return assessmentModelClassList;
    }
}
