/*
 * Models a multiple-response choice question, where several options can be checked at once. The
 * constructor sets checkbox drawables and clears isRadioBtn. updateUserSelection toggles options
 * in optionsCopy and recomputes attempted before asking for a refresh button. getSubmittableObject
 * turns that state into a JSON answer record.
 */
package com.excel.mlearn.test_custom_views.customviews.model;

import android.content.Context;

import com.excel.mlearn.R;
import com.excel.mlearn.test_custom_views.customviews.ExcelTPConstant;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultipleResponseQuestion extends ChoiceQuestion {

    public MultipleResponseQuestion(Context context) {
        super(context);
        questionType = ExcelTPConstant.QUESTION_TYPE.MULTIPLE_RESPONSE;
        selectedChoiceNumber = R.drawable.option_check_checked;
        defaultChoiceNumber = R.drawable.option_check_unchecked;
        isRadioBtn=false;
    }
    @Override
    public void updateUserSelection(List<ExcelOption> selectedOptions) {

    // Each passed option flips its matching entry instead of setting it. Passing the same option
    // twice therefore leaves it as it was, and entries are matched with ExcelOption.equals.
    for (ExcelOption excelOption:selectedOptions){
        for (int loop = 0; loop < optionsCopy.size(); loop++) {
            boolean isChecked = optionsCopy.get(loop).isSelected;
            if(optionsCopy.get(loop).equals(excelOption)) {
                optionsCopy.get(loop).isSelected = !isChecked;
            }
        }
    }
        // attempted is rebuilt from scratch, so unchecking the last checked option returns it to
        // false.
        attempted = false;
        for (ExcelOption opUpdate : optionsCopy) {
            if (opUpdate.isSelected) {
                attempted = true;
            }
        }
        renderRefreshButton();
}

    @Override
    public JSONObject getSubmittableObject(long testMaxDurationInSeconds) {
        // No record is produced while the remaining time still equals the maximum, meaning no time
        // has been spent on the question.
        if(remainingQuestionTimerInSeconds == testMaxDurationInSeconds)
            return null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("questionGUID", questionGUID);
            jsonObject.put("SectionCode", sectionID);
            jsonObject.put("attempted", attempted ? "1" : "0");
            jsonObject.put("validated", validated);
            jsonObject.put("bookmarked", bookmarked ? "1" : "0");
            // For example, a maximum duration of 130 and a field value of 100 give 30.
            jsonObject.put("timeSpent", testMaxDurationInSeconds - remainingQuestionTimerInSeconds);
            jsonObject.put("questionType", questionType.getDBVal());
            JSONArray jsonArray = new JSONArray();
            // Each checked option becomes its own entry keyed by the question GUID, with its
            // display order as the value. For example, checking the options with display orders 1
            // and 3 gives two entries. An unattempted question sends an empty array.
            if(attempted) {
                for (ExcelOption excelOption : optionsCopy) {
                    if (excelOption.isSelected) {
                        JSONObject jsonValue = new JSONObject();
                        jsonValue.put("key", this.questionGUID);
                        jsonValue.put("value", excelOption.choiceDisplayOrder);
                        jsonArray.put(jsonValue);
                    }
                }
            }
            jsonObject.put("userResponse", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }



}
