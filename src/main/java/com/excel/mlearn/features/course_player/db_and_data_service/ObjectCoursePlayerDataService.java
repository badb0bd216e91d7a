package com.excel.mlearn.features.course_player.db_and_data_service;

import android.content.Context;

import com.excel.mlearn.features.course_player.view_model.CourseElement;

import java.util.ArrayList;

/**
 * All the arguments of a CoursePlayerDataService in one object: className is the broadcast action
 * and parcelName the operation.
 */
public class ObjectCoursePlayerDataService {
    public Context context;
    public String className;
    public String parcelName;
    public String userId;
    public String organizationid;
    public ArrayList<CourseElement> callBackObj;
    public String actionString;
    public String applicationCode;
    public String referenceId;
}
