/*
 * Holds one answer choice's data and the user's state for it, with identity given by choiceID
 * alone, compared without case. The copy constructor produces the separate entries kept in
 * optionsCopy. The probe objects in ChoiceQuestion rely on equals to find the matching option, and
 * getJSON writes a few fields out as JSON.
 */
package com.excel.mlearn.test_custom_views.customviews.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExcelOption {

    /**
     * Must be non-null on the object that equals or hashCode is called on, since both read it.
     */
    public String choiceID;
    public String questionChoiceText;
    public boolean isAns;
    public boolean isSelected;
    public boolean isMovable;
    public int choiceDisplayOrder = -100;
    public String marks;
    public String maxChars;
    public String negativeMarks;
    public String questionID;
    public String optionTestScheduleID;
    public String optionType;
    public String testScheduleUserId;
    public String answerOrder;
    public String userEnteredText;
    public List<String> correctOptionTextList;
    public List<ExcelQuestionMedia> optionMediaList;
    public List<ExcelQuestionTableContent> optionTableList;
    public List<String> negativeMarksList;
    public List<String> positiveMarksList;
    public String optionMarksPreference;
    public String choice;

    public ExcelOption() {

    }

    /**
     * A shallow copy: strings and flags are copied, but the list fields point at the same lists as
     * opt.
     */
    public ExcelOption(ExcelOption opt) {
        this.choiceID = opt.choiceID;
        this.questionChoiceText = opt.questionChoiceText;
        this.isAns = opt.isAns;
        this.isSelected = opt.isSelected;
        this.isMovable = opt.isMovable;
        this.choiceDisplayOrder = opt.choiceDisplayOrder;
        this.marks = opt.marks;
        this.maxChars = opt.maxChars;
        this.negativeMarks = opt.negativeMarks;
        this.questionID = opt.questionID;
        this.optionTestScheduleID = opt.optionTestScheduleID;
        this.optionType = opt.optionType;
        this.testScheduleUserId = opt.testScheduleUserId;
        this.answerOrder = opt.answerOrder;
        this.userEnteredText = opt.userEnteredText;
        this.correctOptionTextList = opt.correctOptionTextList;
        this.optionMediaList = opt.optionMediaList;
        this.optionTableList = opt.optionTableList;
        this.negativeMarksList = opt.negativeMarksList;
        this.positiveMarksList = opt.positiveMarksList;
        this.choice = opt.choice;
    }

    /**
     * Two options are equal when their choiceIDs match ignoring case, so a new object holding only
     * choiceID matches the full option. o must be an ExcelOption, since it is cast without a
     * check.
     */
    @Override
    public boolean equals(Object o) {

        if (o == null)
            return false;

        if (o == this)
            return true;

        final ExcelOption other = (ExcelOption) o;

        if (this.choiceID.equalsIgnoreCase(other.choiceID)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Folds each character to one case, matching the case-insensitive test in equals, so equal
     * options hash alike. Example: "Ab" and "aB" both give 97 * 31 + 98 = 3105.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;

        for (int c = 0; c < choiceID.length(); c++) {
            result = result * prime + Character.toLowerCase(Character.toUpperCase(choiceID.charAt(c)));
        }
        return result;
    }

    /**
     * Writes five fields under different key names. org.json removes a key whose value is null, so
     * unset fields are absent rather than null. A JSONException is printed and the object built so
     * far is returned.
     */
    public JSONObject getJSON() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("optionID", choiceID);
            jsonObject.put("optionText", questionChoiceText);
            jsonObject.put("displayOrder", choiceDisplayOrder);
            jsonObject.put("userEnteredText", userEnteredText);
            jsonObject.put("answerOrder", answerOrder);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

}
