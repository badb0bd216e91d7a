package com.excel.mlearn.features.test_player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.test_player.model.TEST_LAUNCHTYPE;
import com.excel.mlearn.features.test_player.model.TestRequest;
import com.excel.mlearn.features.test_player.view.TestPlayer;
import com.excel.mlearn.test_custom_views.customviews.model.ExcelTestQuestion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import lmsserver.TestCalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Take a test from the Assessments tab: every question type, navigation, hints, timer, media. */
@RunWith(RobolectricTestRunner.class)
public class TakeTestTest {

    @Before
    public void freshLearner() {
        AppDriver.server();
        TestCalls.forgetAll();
    }

    /** The request the Assessments tab builds (AssessmentFragment) for a test. */
    static TestRequest assessment(String testId) {
        Context app = RuntimeEnvironment.getApplication();
        String appCode = ApplicationSettings.getInstance(app).applicationDetailsObj.appCode;
        TestRequest test = new TestRequest();
        test.lmsUserID = User.getActiveUser(app).getLMSUserId(appCode);
        test.assessmentID = testId;
        test.nodeID = "0";
        test.productID = "0";
        test.referenceID = "0";
        test.languageID = "1";
        test.testLaunchType = TEST_LAUNCHTYPE.DIRECT_TEST;
        test.isProgramFeedBack = false;
        test.scheduleDetailId = "0";
        test.appCode = appCode;
        return test;
    }

    static TestPlayer open(TestRequest request) {
        return AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), TestPlayer.class).putExtra("testrequest", request));
    }

    /** Logs in, opens a test from the Assessments tab and confirms its start dialog. */
    static TestPlayer startAssessment(String testId) {
        AppDriver.logIn();
        return start(assessment(testId));
    }

    /** Opens a test and confirms its start dialog. */
    static TestPlayer start(TestRequest request) {
        TestPlayer player = open(request);
        assertTrue(AppDriver.describe(dialog()).contains(player.getString(R.string.tp_num_of_submission_left_message)));
        dialog().findViewById(R.id.okButton).performClick();
        return player;
    }

    /** The latest of the app's message dialogs (with an OK button), once shown. */
    static Dialog dialog() {
        AppDriver.waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.okButton) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the button of a dialog that reads text; false if it has none. */
    static boolean press(Dialog dialog, String text) {
        for (TextView button : all(dialog.getWindow().getDecorView(), TextView.class)) {
            if (button.getText().toString().equals(text)) return button.performClick();
        }
        return false;
    }

    /** Waits for a dialog with a button that reads text and taps it. */
    static void press(String text) {
        AppDriver.waitUntil("a dialog with " + text, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && press(ShadowDialog.getLatestDialog(), text));
    }

    static View find(Activity activity, Object tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** The page (question view) of the pager that a view is on. */
    static View pageOf(View view) {
        while (!(view.getParent() instanceof ViewPager)) view = (View) view.getParent();
        return view;
    }

    static ExcelTestQuestion question(TestPlayer player, String questionId) {
        for (ExcelTestQuestion q : player.qList) if (q.questionID.equals(questionId)) return q;
        throw new AssertionError(questionId);
    }

    static int shownPage(TestPlayer player) {
        return ((ViewPager) player.findViewById(R.id.viewpager)).getCurrentItem();
    }

    /** Taps a question's number in the strip above the pager. */
    static void goTo(TestPlayer player, String questionId) {
        player.findViewById(R.id.toolbarLayout).findViewWithTag(questionId).performClick();
        AppDriver.waitUntil("question " + questionId, () -> shownPage(player) == player.qList.indexOf(question(player, questionId)));
        settle(player);
    }

    /** Lets the pager's page change play out (the player takes no other page change meanwhile). */
    static void settle(TestPlayer player) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        player.findViewById(R.id.viewpager).computeScroll(); // as the next frames drawn would
        player.findViewById(R.id.viewpager).computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tile of a word of a scrambled-words question (its tag is its place, "_0" first). */
    static View word(TestPlayer player, String text) {
        for (TextView view : all(player.getWindow().getDecorView(), TextView.class)) {
            if (view.getText().toString().equals(text) && view.isShown()) return (View) view.getParent();
        }
        throw new AssertionError(text);
    }

    /** Drags a word's tile onto the place of another's, as a finger would, once the tiles have slid into place. */
    static void drag(TestPlayer player, String text, String onto) {
        View tile = word(player, text), target = word(player, onto);
        Object place = target.getTag();
        AppDriver.waitUntil("the tile to take its place", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            RelativeLayout.LayoutParams from = (RelativeLayout.LayoutParams) tile.getLayoutParams();
            RelativeLayout.LayoutParams to = (RelativeLayout.LayoutParams) target.getLayoutParams();
            float x = to.leftMargin - from.leftMargin, y = to.topMargin - from.topMargin;
            tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
            tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            return place.equals(tile.getTag());
        });
    }

    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The address the page's (first) image is loaded from. */
    static String imageUrl(View page) {
        try {
            java.lang.reflect.Field url = NetworkImageView.class.getDeclaredField("mUrl");
            url.setAccessible(true);
            return (String) url.get(all(page, NetworkImageView.class).get(0));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void assessmentShowsEveryQuestionTypeWithMediaHintsAndTimer() {
        TestPlayer player = startAssessment("44");
        assertEquals(9, player.qList.size());
        assertEquals(9, ((ViewGroup) player.findViewById(R.id.toolbarLayout)).getChildCount());
        String screen = AppDriver.describe(player);
        assertTrue(screen, screen.contains("Fire Safety Assessment") && screen.contains("Carbon dioxide"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertTrue(AppDriver.describe(player), AppDriver.describe(player).contains("09:5"));

        // The question's image and an option's image come from the server's files.
        View mcPage = pageOf(find(player, "2_2~btn"));
        assertEquals("http://127.0.0.1:8723/test-media/extinguisher.png", imageUrl(mcPage));
        View mrPage = pageOf(find(player, "4_1~btn"));
        assertEquals("http://127.0.0.1:8723/test-media/helmet.png", imageUrl(mrPage));
        assertNotNull(pageOf(find(player, "7_1~btn")).findViewById(R.id.playMediaText));

        find(player, "2_2~btn").performClick();
        assertTrue(question(player, "4401").attempted);
        // hints are off in this app: the hints button does nothing
        assertFalse(mcPage.findViewById(R.id.hintsImage).performClick());

        player.findViewById(R.id.goto_next).performClick();
        AppDriver.waitUntil("the next question", () -> shownPage(player) == 1);
        settle(player);
        for (String id : new String[]{"4404", "4405", "4406", "4407", "4408", "4409"}) {
            goTo(player, id);
        }
        assertTrue(AppDriver.describe(player).contains(player.getString(R.string.tp_unsupported_question)));
        player.findViewById(R.id.goto_previous).performClick();
        AppDriver.waitUntil("the previous question", () -> shownPage(player) == 7);

        // Filters: the bookmarked questions, then the answered ones.
        goTo(player, "4402");
        pageOf(find(player, "4_1~btn")).findViewById(R.id.bookmarkImage).performClick();
        assertEquals(1, filtered(player, R.id.bookmarkedTypeFilter));
        assertEquals(9, filtered(player, R.id.bookmarkedTypeFilter));
        assertEquals(1, filtered(player, R.id.unansweredTypeContainer));
    }

    /** Ticks or unticks one filter in the drawer; returns how many questions the pager then holds. */
    static int filtered(TestPlayer player, int filter) {
        DrawerLayout drawer = player.findViewById(R.id.drawer);
        player.findViewById(R.id.toolbarFilterButton).performClick();
        drawer.openDrawer(Gravity.START, false);
        player.findViewById(filter).performClick();
        drawer.closeDrawer(Gravity.START, false);
        AppDriver.waitUntil("the filter", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        settle(player);
        return ((ViewPager) player.findViewById(R.id.viewpager)).getAdapter().getCount();
    }
}
