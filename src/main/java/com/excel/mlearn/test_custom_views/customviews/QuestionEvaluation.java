/*
 * Pairs an answer status with a total mark as public fields.
 */
package com.excel.mlearn.test_custom_views.customviews;

public class QuestionEvaluation{
    public ExcelTPConstant.ANSWER_STATUS answerStatus;
    public float totalMarks;
}
