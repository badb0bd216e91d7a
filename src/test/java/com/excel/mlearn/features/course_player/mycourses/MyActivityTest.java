/*
 * Walks My Activity end to end against the lmsserver calls. openMyActivity and openProgram go from
 * the tile screen to the Dashboard and on into the course tree of MyActivityDetailPage. Small
 * helpers fetch rows, wait for dialogs or text, and find the view showing a text. Learner progress
 * is posted to the server as the test player or catalog would post it. Some tests instead edit
 * CourseCalls.data() in place and restore it in a finally block. One test writes course trees
 * straight into a CoursePlayerController store and reads one back.
 */
package com.excel.mlearn.features.course_player.mycourses;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.dashboard_tiles.HomeSteps;
import com.excel.mlearn.features.course_player.catalog.CatalogTest;
import com.excel.mlearn.features.course_player.catalog.CoursePath;
import com.excel.mlearn.features.course_player.db_and_data_service.NodeInsertDataObject;
import com.excel.mlearn.features.course_player.view.CoursePlayerController;
import com.excel.mlearn.features.course_player.view.Dashboard;
import com.excel.mlearn.features.course_player.view.MyActivityDetailPage;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.test_player.model.TestRequest;
import com.excel.mlearn.features.test_player.view.TestPlayer;
import com.excel.mlearn.features.test_player.view.TestReportActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import lmsserver.CourseCalls;
import lmsserver.TestCalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My Activity from the dashboard tile into the course tree of an enrolled program, and the rules of that tree. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    /**
     * Every test posts attempts or progress to the server. Both call sets are forgotten after each
     * test, so the next test starts with no attempts or tracking.
     */
    @After
    public void forgetLearnerProgress() {
        TestCalls.forgetAll();
        CourseCalls.forgetAll();
    }

    /** Starts the app, logs the learner in, opens My Activity from its tile and returns the dashboard with its programs. */
    static Dashboard openMyActivity() {
        Activity tiles = CatalogTest.logIn();
        AppDriver.waitUntil("the My Activity tile", () -> tiles.findViewById(R.id.myActivityConstraintLayout) != null);
        tiles.findViewById(R.id.myActivityConstraintLayout).performClick();
        Intent next = AppDriver.nextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        Dashboard dashboard = AppDriver.open(next);
        // list gives an empty RecyclerView until the real list has an adapter. The wait therefore
        // sees zero children instead of failing on null.
        AppDriver.waitUntil("the programs", () -> list(dashboard, R.id.programs_fragment_container).getChildCount() > 0);
        return dashboard;
    }

    /** My Activity's first program opened into its course tree (the storage permissions of offline mode granted). */
    static MyActivityDetailPage openProgram() {
        Dashboard dashboard = openMyActivity();
        list(dashboard, R.id.programs_fragment_container).getChildAt(0).performClick();
        Intent next = AppDriver.nextStartedActivity();
        // The storage permissions are granted after the click but before the page is opened, so
        // the page finds them already granted when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyActivityDetailPage page = AppDriver.open(next);
        waitForTree(page, "Safety Basics");
        return page;
    }

    /**
     * Falls back to a new, empty RecyclerView when the id is absent or no adapter is set yet.
     * Callers can then call getChildCount or getChildAt without null checks; getChildAt just
     * returns null.
     */
    static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        return list == null || list.getAdapter() == null ? new RecyclerView(activity) : list;
    }

    /**
     * Both conditions are needed. The list alone is shown while the tree still lists the previous
     * level, and the text alone could match elsewhere on the page.
     */
    static void waitForTree(MyActivityDetailPage page, String text) {
        AppDriver.waitUntil("the course tree with " + text, () -> page.findViewById(R.id.my_activity_details_recycler_view).isShown()
                && AppDriver.describe(page).contains(text));
    }

    /** Row n of the course tree. */
    static View row(MyActivityDetailPage page, int n) {
        // getChildAt counts only laid out rows, so an n beyond the visible rows gives null.
        return list(page, R.id.my_activity_details_recycler_view).getChildAt(n);
    }

    /** The visible dialog that says text, once there is one. */
    static Dialog dialog(String text) {
        // ShadowDialog only tracks the latest dialog. Waiting until it is showing and says text
        // keeps an earlier or dismissed dialog from passing.
        AppDriver.waitUntil("a dialog saying " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppDriver.describe(ShadowDialog.getLatestDialog()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** The course tree opened again, as when the learner comes back to it. */
    static MyActivityDetailPage reopen(MyActivityDetailPage page, String text) {
        // Starts a new page from the same intent, so the tree is loaded again and shows progress
        // posted since the first load. Callers pass text that only appears after that progress,
        // such as the test report label once a test has an attempt.
        MyActivityDetailPage again = AppDriver.open(page.getIntent());
        waitForTree(again, text);
        return again;
    }

    /** Taps the view under root that shows text. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertTrue("no " + text, view != null);
        view.performClick();
    }

    /**
     * Searches depth first in child order and returns the first TextView whose whole text equals
     * text. A substring does not match, and a null or non-matching view yields null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static TestRequest testStarted() {
        Intent next = AppDriver.nextStartedActivity();
        assertEquals(TestPlayer.class.getName(), next.getComponent().getClassName());
        // The TestRequest travels as a parcelable extra under the "testrequest" key.
        return next.getParcelableExtra("testrequest");
    }

    /** Submits a test of the learner's times times with no answers (each a failed attempt), as the test player would. */
    static void failTest(String testId, int times) throws Exception {
        // The scheduleUserID is fetched once. Every submission then reuses it with status "2" and
        // its own session id: failTest("43", 3) posts sessions s0, s1 and s2.
        JSONObject details = AppDriver.post("TestManagement", "GetTestDetails", new JSONObject().put("assessmentID", testId).put("LMSUserID", "5001"));
        String scheduleUserId = details.getJSONObject("tests").getString("scheduleUserID");
        for (int i = 0; i < times; i++) {
            AppDriver.post("TestManagement", "TestSubmission", new JSONObject().put("scheduleUserID", scheduleUserId).put("testID", testId)
                    .put("status", "2").put("sessionID", "s" + i));
        }
    }

    /** Program 10's course tree as the server gives it to a user (LMS user lmsUserId), for the data service to store: Safety Basics at percent. */
    static NodeInsertDataObject courseTree(String userId, String lmsUserId, int percent) throws Exception {
        // Builds one Course node, id 11, under program 10. The nodes field is the JSON text of a
        // nodes array holding a single node object, with completion set to percent. The test below
        // reads it back by "10_11", user 101 and organization "1.0".
        NodeInsertDataObject tree = new NodeInsertDataObject();
        tree.programParentId = "10";
        tree.nodes = new JSONObject().put("nodes", new JSONArray().put(new JSONObject().put("node", new JSONObject().put("id", "11")
                .put("name", "Safety Basics").put("hasChild", 1).put("sDate", "2026-01-01").put("nodeType", "Course").put("LMSProductID", "10")
                .put("LMSUserID", lmsUserId).put("ApplicationCode", "PRODUCT").put("ReferenceID", "0").put("nodeCompletionPercent", percent)))).toString();
        tree.userId = userId;
        tree.organizationid = "1.0";
        return tree;
    }

    @Test
    public void enrolledProgramOpensIntoItsCoursesAndPreTest() {
        // The learner is enrolled in exactly one program.
        Dashboard dashboard = openMyActivity();
        RecyclerView programs = list(dashboard, R.id.programs_fragment_container);
        assertEquals(1, programs.getAdapter().getItemCount());
        assertTrue(AppDriver.describe(dashboard).contains("Workplace Safety"));
        programs.getChildAt(0).performClick();
        Intent next = AppDriver.nextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyActivityDetailPage page = AppDriver.open(next);
        waitForTree(page, "Safety Basics");
        assertTrue(AppDriver.describe(page), AppDriver.describe(page).contains("Workplace Safety"));
        // The pre-test area of the course row starts the test player for assessment 42 on course
        // node 11 of product 10.
        row(page, 0).findViewById(R.id.layoutPreTest).performClick();
        TestRequest request = testStarted();
        assertEquals("42", request.assessmentID);
        assertEquals("11", request.nodeID);
        assertEquals("10", request.productID);
    }

    @Test
    public void mandatoryPreTestGatesTheCourseUntilTaken() throws Exception {
        MyActivityDetailPage page = openProgram();
        // With no attempt yet, tapping the course asks for the pre-test, and OK starts test 42.
        row(page, 0).performClick();
        Dialog ask = dialog(page.getString(R.string.takePretest));
        tap(ask.getWindow().getDecorView(), page.getString(R.string.ok));
        assertEquals("42", testStarted().assessmentID);

        // One attempt, even a failed one, is enough: after it the course opens into its resources.
        failTest("42", 1);
        page = reopen(page, page.getString(R.string.test_report));
        row(page, 0).performClick();
        waitForTree(page, "Safety handbook");
        assertTrue(AppDriver.describe(page).contains("Safety basics module"));
    }

    @Test
    public void courseOpensOnlyInsideItsDates() throws Exception {
        AppDriver.server();
        // Changes the first course of the server data in place. The finally block puts both dates
        // back for the other tests.
        JSONObject course = CourseCalls.data().getJSONArray("courses").getJSONObject(0);
        long day = DateUtils.DAY_IN_MILLIS;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // A start date two days ahead blocks the course. This check runs before any pre-test
            // attempt, so the date dialog comes ahead of the pre-test prompt.
            course.put("sDate", format.format(new Date(System.currentTimeMillis() + 2 * day)));
            MyActivityDetailPage page = openProgram();
            row(page, 0).performClick();
            dialog(page.getString(R.string.courseStartDateNotReached)).dismiss();

            // With the start back in the past and the end two days gone, the course asks before
            // opening. Continue still opens the tree.
            course.put("sDate", "2026-01-01").put("eDate", format.format(new Date(System.currentTimeMillis() - 2 * day)));
            failTest("42", 1);
            page = reopen(page, page.getString(R.string.test_report));
            row(page, 0).performClick();
            Dialog late = dialog(page.getString(R.string.courseEndDateReachedWithContinue));
            tap(late.getWindow().getDecorView(), page.getString(R.string.tp_report_continue_text));
            waitForTree(page, "Safety handbook");
        } finally {
            course.put("sDate", "2026-01-01").put("eDate", "2030-12-31");
        }
    }

    @Test
    public void postTestWithNoAttemptsLeftShowsItsReport() throws Exception {
        MyActivityDetailPage page = openProgram();
        // The post-test area is hidden at first. After three failed attempts on test 43 it is
        // shown, and it opens TestReportActivity rather than the test player.
        assertFalse(AppDriver.describe(page), row(page, 0).findViewById(R.id.layoutPostTest).isShown());
        failTest("43", 3);
        page = reopen(page, page.getString(R.string.test_report));
        View postTest = row(page, 0).findViewById(R.id.layoutPostTest);
        assertTrue(postTest.isShown());
        postTest.performClick();
        Intent next = AppDriver.nextStartedActivity();
        assertEquals(TestReportActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aVideoResourceReadsWatch() throws Exception {
        // Resource 1 of the first course is the module. Its cType is set to video for this test
        // and back to webcontent afterwards.
        JSONObject module = CourseCalls.data().getJSONArray("courses").getJSONObject(0).getJSONArray("resources").getJSONObject(1);
        module.put("cType", "video");
        try {
            failTest("42", 1);
            MyActivityDetailPage page = openProgram();
            row(page, 0).performClick();
            waitForTree(page, "Safety basics module");
            View video = row(page, 0);
            // Rows are scanned from the top until one shows the module's title, because its
            // position in the tree is not fixed.
            for (int i = 0; find(video, "Safety basics module") == null; i++) video = row(page, i);
            assertEquals(page.getString(R.string.Watch), ((TextView) video.findViewById(R.id.node_indicator_text)).getText().toString());
        } finally {
            module.put("cType", "webcontent");
        }
    }

    @Test
    public void openedDocumentIsTheProgressTheTreeShows() throws Exception {
        failTest("42", 1);
        MyActivityDetailPage page = openProgram();
        // Opening the handbook and coming back through leftImage1 must leave the tree showing 50%
        // for the course.
        ResourcePlayerTest.openHandbook(page);

        page.findViewById(R.id.leftImage1).performClick();
        waitForTree(page, "50%");
        assertTrue(AppDriver.describe(page), AppDriver.describe(page).contains("Safety Basics"));
    }

    @Test
    public void withCategoriesEachTabListsItsEnrolledPrograms() throws Exception {
        // IS_CATEGORY_REQUIRED turns on the category tabs. The finally block removes it and
        // unenrolls Data Privacy, so other tests again see a single program.
        HomeSteps.settings("FEATURES").put("IS_CATEGORY_REQUIRED", true);
        // enrolled in Data Privacy as the catalog's Enroll button does it; in Workplace Safety the handbook read, the module not finished
        AppDriver.post("ProductManagement", "SubscribeCourse", new JSONObject().put("userID", "101").put("nodeId", "80"));
        AppDriver.post("ProductManagement", "InsertCourseInfoForTracking", new JSONObject().put("userID", "5001").put("programID", "10")
                .put("courseID", "11").put("nodeID", "111").put("tokenCode", "categories"));
        // The handbook's tracking is inserted and the module's SCORM status is left incomplete.
        // From that the test expects 50 percent and one course in progress on the Safety tab.
        CoursePath.scorm("incomplete", "0:0:10");
        try {
            Dashboard dashboard = openMyActivity();
            TabLayout tabs = dashboard.findViewById(R.id.tabLayout);
            assertEquals(2, tabs.getTabCount());
            assertEquals("Safety", tabs.getTabAt(0).getText().toString());
            assertEquals("Compliance", tabs.getTabAt(1).getText().toString());
            assertEquals(1, list(dashboard, R.id.programs_fragment_container).getAdapter().getItemCount());
            assertTrue(AppDriver.describe(dashboard), AppDriver.describe(dashboard).contains("Workplace Safety"));
            // The figures arrive after the program list, so they are waited for rather than read
            // at once.
            AppDriver.waitUntil("the Safety figures", () -> "50".contentEquals(((TextView) dashboard.findViewById(R.id.percentage_value_text)).getText()));
            assertEquals("1", ((TextView) dashboard.findViewById(R.id.in_progress_count_text_view)).getText().toString());
            tabs.getTabAt(1).select();
            AppDriver.waitUntil("Data Privacy in My Activity", () -> AppDriver.describe(dashboard).contains("Data Privacy"));
        } finally {
            HomeSteps.settings("FEATURES").remove("IS_CATEGORY_REQUIRED");
            AppDriver.post("ProductManagement", "unEnrollProduct", new JSONObject().put("userId", "101").put("productId", "80"));
        }
    }

    @Test
    public void anotherUsersRefreshOfACourseLeavesTheLearnersCopyOnTheDevice() throws Exception {
        AppDriver.server();
        // Drives the store directly. Learner 101 and trainer 102 store the same course node, and
        // the trainer's copy is then refreshed to 100 percent.
        CoursePlayerController store = new CoursePlayerController(RuntimeEnvironment.getApplication(), "course");
        store.insertProgramDetails(courseTree("101", "5001", 50));
        // the trainer on the same device: the same course stored, then refreshed with their own progress
        store.insertProgramDetails(courseTree("102", "5002", 0));
        store.insertProgramDetails(courseTree("102", "5002", 100));
        CourseElement learners = store.getCourseElementByCurrentId("10_11", "101", "1.0").get(0);
        // The learner's row must keep its own 50 percent. A delta of 0 demands an exact match.
        assertEquals(50, learners.node.nodeCompletionPercentage, 0);
    }

    @Test
    public void courseWithAnEmptyPreferencesTextOpensAsAnyOther() throws Exception {
        AppDriver.server();
        JSONObject course = CourseCalls.data().getJSONArray("courses").getJSONObject(0);
        // The original value is kept so the finally block can put it back. The key is spelled as
        // the server data spells it.
        Object preferences = course.get("preferances");
        try {
            // the server sends a course's preferences as the text of what it keeps: here an empty text
            course.put("preferances", "");
            failTest("42", 1);
            MyActivityDetailPage page = openProgram();
            row(page, 0).performClick();
            // Even with the empty text, the course still expands to its handbook.
            waitForTree(page, "Safety handbook");
        } finally {
            course.put("preferances", preferences);
        }
    }
}
