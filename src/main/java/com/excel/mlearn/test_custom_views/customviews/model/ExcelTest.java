/*
 * Carries one test's schedule, limits, attempts, progress and status, mostly as strings, together
 * with its questions and its preferences.
 */
package com.excel.mlearn.test_custom_views.customviews.model;

public class ExcelTest {

    public String testID;
    public String testName;
    public String description;
    public String typeId;
    public String totalQuestion;
    public String totalMarks;
    public String startDate;
    public String endDate;
    public String numOfAttemptsAllowed;
    public String numOfSubmitsAllowed;
    public String maxDuration;
    public String remainingDuration;
    public String testScheduleID;
    public String scheduleUserID;
    public String testStatus;
    public String attempts;
    public String submits;
    public String testAttemptedDuration;
    /**
     * Each element may be any ExcelTestQuestion subclass, such as the fill-in-the-blanks or
     * multiple-choice types.
     */
    public ExcelTestQuestion[] question;
    public ExcelTestPreferences preferences;
    public String courseMeta;


}
