/*
 * Gives the pager one CourseUsageReportFragment per course element, passing the node's referenceId
 * as the course-user id, plus its applicationCode and LMSuserID. showCourseName is false and there
 * is no header callback. The page count equals the list size, so positions map one-to-one onto
 * list indices.
 */
package com.excel.mlearn.features.course_usage_report;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.excel.mlearn.features.course_player.view_model.CourseElement;

import java.util.List;

public class CourseUsageReportTabAdapter extends FragmentStatePagerAdapter {
    private List<CourseElement> courseElementList;

    public CourseUsageReportTabAdapter(FragmentManager fm, List<CourseElement> courseElementList) {
        super(fm);
        this.courseElementList = courseElementList;
    }

    @Override
    public Fragment getItem(int position) {
        return CourseUsageReportFragment.newInstance(courseElementList.get(position).node.referenceId, false, null,courseElementList.get(position).node.applicationCode,courseElementList.get(position).node.LMSuserID);
    }

    @Override
    public int getCount() {
        return courseElementList.size();
    }
}
