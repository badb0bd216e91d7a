/*
 * Mutable record for one condition tied to a node. It holds ids, start and end dates as strings,
 * completion, mandatory and submissions-over flags, an order index, the condition and test types,
 * an errorInData flag, and maximum and obtained marks as doubles.
 */
package com.excel.mlearn.features.course_player.db_and_data_service.model;

import com.excel.mlearn.features.course_player.view_model.ENUM_CONDITION_TYPE;
import com.excel.mlearn.features.course_player.view_model.ENUM_TEST_TYPE;

public class DbCondition {
    public String id;
    public String uniqueId;
    public String programId;
    public String name;
    public String description;
    public String eDate;
    public String sDate;
    public boolean isComplete;
    public String scheduleUserId;
    public int duration;
    public boolean isMandatory;
    public boolean IsSubmitionsOver;
    public String parentId;
    public int orderId;
    public ENUM_CONDITION_TYPE conditionType;
    public boolean errorInData;
    public ENUM_TEST_TYPE testType;

    public double maxMarks;
    public double obtainedMarks;

}
