/*
 * Turns course usage report JSON into CourseUsageReport trees three levels deep: each top-level
 * array element, its childArray entries, and their childArray entries. parseCourseUsageReport
 * walks that nesting and hands every JSON object to getCourseUsageReportObject, which copies the
 * fixed keys named by the constants into a new report. The child lists are attached to each parent
 * afterwards, bottom-up.
 */
package com.excel.mlearn.features.course_usage_report;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseUsageReportConstants {

    /**
     * Key of the nested array, read at the first and second levels only; a third-level object's
     * childArray is never read.
     */
    public static final String CP_COURSE_USAGE_REPORT_CHILD_ARRAY = "childArray";
    public static final String CP_COURSE_USAGE_REPORT_ID = "id";
    public static final String CP_COURSE_USAGE_REPORT_ASSET_ID = "assetId";
    public static final String CP_COURSE_USAGE_REPORT_PARENT_ID = "parentId";
    public static final String CP_COURSE_USAGE_REPORT_IDENTIFIER = "identifier";
    public static final String CP_COURSE_USAGE_REPORT_TITLE = "title";
    public static final String CP_COURSE_USAGE_REPORT_ISDEFAULT = "isDefault";
    public static final String CP_COURSE_USAGE_REPORT_TYPE = "type";
    public static final String CP_COURSE_USAGE_REPORT_ISCOMPLETED = "isCompleted";
    public static final String CP_COURSE_USAGE_REPORT_TOTAL_TIME = "totalTime";
    public static final String CP_COURSE_USAGE_REPORT_SCORE = "score";
    /**
     * The JSON keys differ from the constant names ("progressPercent", "timeinSeconds"), so the
     * strings must match the incoming keys exactly, spelling and case included.
     */
    public static final String CP_COURSE_USAGE_REPORT_PROGRESS_PERCENTAGE = "progressPercent";
    public static final String CP_COURSE_USAGE_REPORT_TIME_IN_SECONDS = "timeinSeconds";

    /**
     * Returns the parsed top-level reports in array order. Any JSONException, such as a missing
     * key or a childArray that is absent or not an array, stops parsing at that point. The
     * exception is printed, and the list holds only the top-level items finished before it. For
     * example, a failure inside the second of three elements returns a list of one.
     */
    public static List<CourseUsageReport> parseCourseUsageReport(JSONArray jsonArray) {
        List<CourseUsageReport> courseUsageReport = new ArrayList<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                System.out.println("index of -- i" + i);
                JSONObject course_usage_report_object = jsonArray.getJSONObject(i);

                CourseUsageReport courseUsage = getCourseUsageReportObject(course_usage_report_object);

                //get child
                JSONArray child_array = course_usage_report_object.getJSONArray(CP_COURSE_USAGE_REPORT_CHILD_ARRAY);
                // getJSONArray throws rather than returning null when the key is missing, so every
                // first- and second-level object must carry childArray, even if it is empty.
                ArrayList<CourseUsageReport> innerChildList = new ArrayList<>();

                if (child_array != null) {
                    for (int j = 0; j < child_array.length(); j++) {
                        System.out.println("index of -- j" + j);

                        JSONObject course_usage_report_object_child = child_array.getJSONObject(j);

                        CourseUsageReport innerChild = getCourseUsageReportObject(course_usage_report_object_child);

                        //get sub child
                        JSONArray inner_child_array = course_usage_report_object_child.getJSONArray(CP_COURSE_USAGE_REPORT_CHILD_ARRAY);
                        ArrayList<CourseUsageReport> subInnerChildList = new ArrayList<>();
                        if (inner_child_array != null) {
                            for (int k = 0; k < inner_child_array.length(); k++) {
                                System.out.println("index of -- k" + k);

                                JSONObject course_usage_report_object_sub_child = inner_child_array.getJSONObject(k);

                                // Third-level items are leaves here: their own childArray is not
                                // read, and their childList is left as the class initialises it.
                                CourseUsageReport subChild = getCourseUsageReportObject(course_usage_report_object_sub_child);
                                subInnerChildList.add(subChild);
                            }
                        }
                        innerChild.childList = subInnerChildList;
                        innerChildList.add(innerChild);
                    }
                    // A top-level report is added only after all its descendants have parsed, so
                    // the result never holds a partly filled item.
                    courseUsage.childList = innerChildList;
                    courseUsageReport.add(courseUsage);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return courseUsageReport;
    }

    @NonNull
    public static CourseUsageReport getCourseUsageReportObject(JSONObject course_usage_report_object) throws JSONException {
        CourseUsageReport courseUsage = new CourseUsageReport();
        courseUsage.id = course_usage_report_object.getInt(CP_COURSE_USAGE_REPORT_ID);
        courseUsage.assetId = course_usage_report_object.getInt(CP_COURSE_USAGE_REPORT_ASSET_ID);
        courseUsage.parentId = course_usage_report_object.getInt(CP_COURSE_USAGE_REPORT_PARENT_ID);
        courseUsage.identifier = course_usage_report_object.getString(CP_COURSE_USAGE_REPORT_IDENTIFIER);
        courseUsage.title = course_usage_report_object.getString(CP_COURSE_USAGE_REPORT_TITLE);
        courseUsage.isDefault = course_usage_report_object.getBoolean(CP_COURSE_USAGE_REPORT_ISDEFAULT);
        courseUsage.type = course_usage_report_object.getString(CP_COURSE_USAGE_REPORT_TYPE);
        courseUsage.isCompleted = course_usage_report_object.getString(CP_COURSE_USAGE_REPORT_ISCOMPLETED);
        courseUsage.totalTime = course_usage_report_object.getString(CP_COURSE_USAGE_REPORT_TOTAL_TIME);
        courseUsage.score = course_usage_report_object.getString(CP_COURSE_USAGE_REPORT_SCORE);
        courseUsage.progressPercentage = course_usage_report_object.getString(CP_COURSE_USAGE_REPORT_PROGRESS_PERCENTAGE);
        courseUsage.timeInSeconds = course_usage_report_object.getString(CP_COURSE_USAGE_REPORT_TIME_IN_SECONDS);
        return courseUsage;
    }
}
