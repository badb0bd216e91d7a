/*
 * Adds the multiple-choice type on top of ChoiceQuestion and builds two JSON views of the answer
 * from optionsCopy: a submission record carrying the selected option's display order and the time
 * spent, and a feedback record carrying the selected option's choice ID with its last underscore
 * part dropped by getProperChoiceID. Each record reports at most one selection, the first option
 * found with isSelected set.
 */
package com.excel.mlearn.test_custom_views.customviews.model;

import android.content.Context;

import com.excel.mlearn.test_custom_views.customviews.ExcelTPConstant;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The MultipleChoiceQuestion class is responsible for multiple-choice type questions.
 * It is a subclass of [ChoiceQuestion] class.
 */

public class MultipleChoiceQuestion extends ChoiceQuestion {

    /**
     * The parent constructor runs first, so the type set here replaces any it assigns.
     */
    public MultipleChoiceQuestion(Context context) {
        super(context);

        this.questionType = ExcelTPConstant.QUESTION_TYPE.MULTIPLE_CHOICE;

    }


    /**
     * Return Submittable object.
     *
     * @return submittableQuestionObject.
     */
    @Override
    public JSONObject getSubmittableObject(long testMaxDurationInSeconds) {

        // Returns null when timeSpent would be zero; otherwise, for example, a 600-second test
        // with 450 remaining reports 150.
        if (this.remainingQuestionTimerInSeconds == testMaxDurationInSeconds) {
            return null;
        }
        JSONObject submittableQuestionObject = new JSONObject();

        try {
            submittableQuestionObject.put("questionGUID", this.questionGUID);
            submittableQuestionObject.put("SectionCode", this.sectionID);
            submittableQuestionObject.put("attempted", this.attempted ? "1" : "0");
            submittableQuestionObject.put("validated", this.validated);
            submittableQuestionObject.put("bookmarked", this.bookmarked ? "1" : "0");
            submittableQuestionObject.put("timeSpent", (testMaxDurationInSeconds -
                    this.remainingQuestionTimerInSeconds));
            submittableQuestionObject.put("questionType", this.questionType.getDBVal());

            JSONArray jsonArray = new JSONArray();

            // When attempted, one entry keyed by questionGUID is sent, and if no option is
            // selected it carries no value.
            if (this.attempted) {

                JSONObject innerObject = new JSONObject();
                innerObject.put("key", this.questionGUID);

                for (ExcelOption option : this.optionsCopy) {

                    // The loop stops at the first selected option, so only its display order is
                    // sent.
                    if (option.isSelected) {
                        innerObject.put("value", option.choiceDisplayOrder);
                        break;
                    }


                }
                jsonArray.put(innerObject);

            }
            submittableQuestionObject.put("userResponse", jsonArray);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return submittableQuestionObject;
    }

    /**
     * Return Submittable object.
     *
     * @return submittableQuestionObject.
     */
    @Override
    public JSONObject getSubmittableFeedbackObject() {
        // Unlike the submission record this has no timer check or timeSpent, and sectionName is
        // sent under the key sectionID.
        JSONObject submittableQuestionObject = new JSONObject();

        try {
            submittableQuestionObject.put("questionGUID", this.questionGUID);
            submittableQuestionObject.put("sectionID", this.sectionName);
            submittableQuestionObject.put("questionType", this.questionType.getDBVal());

            JSONArray jsonArray = new JSONArray();

            if (this.attempted) {

                JSONObject innerObject = new JSONObject();
                innerObject.put("key", this.questionGUID);

                for (ExcelOption option : this.optionsCopy) {

                    if (option.isSelected) {
                        innerObject.put("value", this.getProperChoiceID(
                                option.choiceID));
                        // The text field is always sent empty alongside the chosen value.
                        innerObject.put("text", "");
                        break;
                    }

                }
                jsonArray.put(innerObject);

            }
            submittableQuestionObject.put("userResponse", jsonArray);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return submittableQuestionObject;

    }

    /**
     * Drops the last underscore part: "12_3" gives "12" and "a_b_c" gives "a_b". An id with no
     * underscore gives "".
     */
    private String getProperChoiceID(String choiceID) {

        // choiceID must be non-null. split drops trailing empty pieces, so "12_" gives one piece
        // and an empty result.
        String[] splitOptionID = choiceID.split("_");

        if (splitOptionID.length == 2) {

            return splitOptionID[0];
        } else {
            String optionValue = "";

            // Joins every piece but the last, putting an underscore before all but the first.
            for (int i = 0; i < splitOptionID.length - 1; i++) {
                optionValue += (i == 0 ? "" : "_") + splitOptionID[i];
            }
            return optionValue;
        }

    }


}
