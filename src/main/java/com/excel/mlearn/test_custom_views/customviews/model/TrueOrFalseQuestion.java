/*
 * Models a true-or-false choice question that keeps the inherited choice handling and overrides
 * only submission. It builds the same JSON answer record as the other choice types but reports the
 * chosen option's choice text. It sends at most one response entry.
 */
package com.excel.mlearn.test_custom_views.customviews.model;

import android.content.Context;

import com.excel.mlearn.test_custom_views.customviews.ExcelTPConstant;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrueOrFalseQuestion extends ChoiceQuestion {

    public TrueOrFalseQuestion(Context context) {
        super(context);
        questionType = ExcelTPConstant.QUESTION_TYPE.TRUE_FALSE;
    }

    @Override
    public JSONObject getSubmittableObject(long testMaxDurationInSeconds) {
        // Returns null while no time has been spent, that is, while the remaining time equals the
        // test maximum.
        if(remainingQuestionTimerInSeconds == testMaxDurationInSeconds)
            return null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("questionGUID", questionGUID);
            jsonObject.put("SectionCode", sectionID);
            jsonObject.put("attempted", attempted ? "1" : "0");
            jsonObject.put("validated", validated);
            jsonObject.put("bookmarked", bookmarked ? "1" : "0");
            jsonObject.put("timeSpent", testMaxDurationInSeconds - remainingQuestionTimerInSeconds);
            jsonObject.put("questionType", questionType.getDBVal());
            JSONArray jsonArray = new JSONArray();
            // A null or empty optionsCopy yields an empty userResponse array even when attempted
            // is set.
            if(attempted && optionsCopy!=null && optionsCopy.size()>0) {
                JSONObject jsonValue = new JSONObject();
                jsonValue.put("key",this.questionGUID);
                // Only the first checked option is reported. If none is checked, the entry still
                // goes out with its key but without a value.
                for(ExcelOption excelOption : optionsCopy)
                {
                    if(excelOption.isSelected){
                        jsonValue.put("value",excelOption.choice);
                        break;
                    }
                }
                jsonArray.put(jsonValue);
            }
            jsonObject.put("userResponse", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
