/*
 * Reuses all fill-in-the-blanks behaviour and only sets the question type to tap-and-drag after
 * the parent constructor runs.
 */
package com.excel.mlearn.test_custom_views.customviews.model;

import android.content.Context;

import com.excel.mlearn.test_custom_views.customviews.ExcelTPConstant;

public class TapAndDragQuestion extends FillInTheBlanksQuestion {

    public TapAndDragQuestion(Context context) {
        super(context);
        questionType = ExcelTPConstant.QUESTION_TYPE.TAP_AND_DRAG;
    }


}
