/*
 * Opens a course whose SCORM module has recorded progress and checks that the toolbar's report
 * button leads to a usage report listing the course, its resources and the recorded time. The
 * @After resets the module's status and time and clears the recorded server calls, so later tests
 * start with no progress.
 */
package com.excel.mlearn.features.course_usage_report;

import android.content.Intent;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.catalog.CoursePath;
import com.excel.mlearn.features.course_player.view.MyActivityDetailPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lmsserver.CourseCalls;
import lmsserver.TestCalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The usage report from the course tree's toolbar: the course, then its resources' time and progress. */
@RunWith(RobolectricTestRunner.class)
public class UsageReportTest {

    @After
    public void forgetProgress() throws Exception {
        CoursePath.scorm("not attempted", "00:00:00");
        TestCalls.forgetAll();
        CourseCalls.forgetAll();
    }

    @Test
    public void reportShowsTheCoursesResourcesWithTimeSpent() throws Exception {
        // The time recorded here must appear unchanged in the report.
        CoursePath.scorm("incomplete", "00:20:05");
        MyActivityDetailPage page = CoursePath.openCourse();
        page.findViewById(R.id.rightImage1).performClick();
        Intent next = AppDriver.nextStartedActivity();
        assertEquals(CourseUsageReportActivity.class.getName(), next.getComponent().getClassName());
        CourseUsageReportActivity report = AppDriver.open(next);
        // Waiting for the module's name makes sure the resource rows have loaded before the whole
        // text is read.
        AppDriver.waitUntil("the report", () -> AppDriver.describe(report).contains("Safety basics module"));
        String shown = AppDriver.describe(report);
        assertTrue(shown, shown.contains("Safety Basics") && shown.contains("Safety handbook") && shown.contains("00:20:05"));
    }
}
