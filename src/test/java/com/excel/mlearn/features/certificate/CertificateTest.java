/*
 * Marks both resources of a course as done, one through the SCORM state and one through a tracking
 * call to the server. It then opens the course tree and checks that the toolbar's certificate
 * button starts CertificateActivity, whose WebView loads HTML naming the learner and the course.
 * The @After method resets the SCORM state and forgets the recorded test and course calls, so
 * later tests see an untouched course.
 */
package com.excel.mlearn.features.certificate;

import android.content.Intent;
import android.webkit.WebView;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.catalog.CoursePath;
import com.excel.mlearn.features.course_player.view.MyActivityDetailPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lmsserver.CourseCalls;
import lmsserver.TestCalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The certificate of a completed course, from the course tree's toolbar. */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {

    @After
    public void forgetProgress() throws Exception {
        CoursePath.scorm("not attempted", "00:00:00");
        TestCalls.forgetAll();
        CourseCalls.forgetAll();
    }

    @Test
    public void completedCourseShowsItsCertificate() throws Exception {
        // both resources done, as the players report them
        CoursePath.scorm("completed", "00:10:00");
        // Reports node 111 of course 11 in program 10 as tracked for user 5001, the learner's id
        // used throughout these tests.
        AppDriver.post("ProductManagement", "InsertCourseInfoForTracking", new JSONObject().put("userID", "5001")
                .put("programID", "10").put("courseID", "11").put("nodeID", "111").put("tokenCode", "certificate"));
        MyActivityDetailPage page = CoursePath.openCourse();
        // The button is polled until shown, not clicked at once, because it is only checked for
        // after the course tree has opened.
        AppDriver.waitUntil("the certificate button", () -> page.findViewById(R.id.rightImage0).isShown());
        page.findViewById(R.id.rightImage0).performClick();
        Intent next = AppDriver.nextStartedActivity();
        assertEquals(CertificateActivity.class.getName(), next.getComponent().getClassName());
        CertificateActivity certificate = AppDriver.open(next);
        WebView web = certificate.findViewById(R.id.webView);
        // The shadow records content passed to loadData; null means nothing has loaded yet.
        AppDriver.waitUntil("the certificate", () -> shadowOf(web).getLastLoadData() != null);
        String html = shadowOf(web).getLastLoadData().data;
        assertTrue(html, html.contains("Asha Rao") && html.contains("Safety Basics"));
    }
}
