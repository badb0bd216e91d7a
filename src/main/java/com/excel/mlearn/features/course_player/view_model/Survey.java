/*
 * Plain holder for the details of one survey schedule, with every field defaulting to zero or an
 * empty string rather than null; it has no parceling or behaviour.
 */
package com.excel.mlearn.features.course_player.view_model;

/**
 * model class represents the survey details
 */
public class Survey {

    public int surveyID=0;
    public int surveyScheduleUserID=0;
    public String surveyName="";
    public String description="";
    public int organizationId=0;
    public int  surveyScheduleID=0;
    public String surveyScheduleName="";
    public int surveyScheduleDetailID=0;
    public String scheduleStartDateTime="";
    public String scheduleEndDateTime="";
    public String templateName="";

    public Survey(){

    }
}
