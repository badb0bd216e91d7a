/*
 * Drives the ask-an-expert screen under Robolectric for resource keys of course 11 and reads what
 * its two pager tabs show as plain question texts. open waits until the answered tab lists
 * something. filter presses a choice in the toolbar popup and waits until both tabs equal the
 * expected lists. The tests combine these with the DiscussionForumTest helpers to ask a question,
 * re-create the screen by turning it, and pull to refresh. Every check sits behind an
 * AppDriver.waitUntil, so asserts run only after the asynchronous loading has reached the expected
 * state.
 */
package com.excel.mlearn.features.course_player.posts;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.posts.view.AskAnExpertActivity;
import com.excel.mlearn.features.course_player.posts.view.AskQuestions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.excel.mlearn.features.course_player.posts.DiscussionForumTest.answerDialog;
import static com.excel.mlearn.features.course_player.posts.DiscussionForumTest.intentFor;
import static com.excel.mlearn.features.course_player.posts.DiscussionForumTest.openFor;
import static com.excel.mlearn.features.course_player.posts.DiscussionForumTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ask an expert for course 11, its answered / unanswered tabs, the filter and asking a question. */
@RunWith(RobolectricTestRunner.class)
public class AskAnExpertTest {

    /** The rows tab i (0 answered, 1 unanswered) shows, each reduced to its first text (the question). */
    static List<String> questions(AskAnExpertActivity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.askAnExpertViewpager);
        // The page's view is read straight from the fragment the adapter gives for the tab, so
        // this holds only once that fragment has a view; open and the waits call it only after the
        // pager has an adapter and is visible.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        RecyclerView list = page.findViewById(R.id.AaeForumRecyclerView);
        List<String> questions = new ArrayList<>();
        // A hidden list counts as no questions, so a tab that is still loading or empty reads as
        // an empty list rather than as stale rows.
        if (list.getVisibility() != View.VISIBLE) return questions;
        // rows joins each row's visible texts with " | ", so the part before the first separator
        // is the row's first text; for example "Who signs off a hot work permit? | Asked by | ..."
        // gives the question alone. This relies on each row holding at least one non-empty text.
        for (String row : rows(list)) questions.add(row.substring(0, row.indexOf(" | ")));
        return questions;
    }

    /**
     * Returns the controller's activity once the pager has an adapter, is visible and the answered
     * tab lists at least one question. The checks on the unanswered tab and on filters build on
     * that state.
     */
    static AskAnExpertActivity open(ActivityController<AskAnExpertActivity> controller) {
        AskAnExpertActivity screen = controller.get();
        ViewPager pager = screen.findViewById(R.id.askAnExpertViewpager);
        AppDriver.waitUntil("the tabs", () -> pager.getAdapter() != null && pager.getVisibility() == View.VISIBLE
                && !questions(screen, 0).isEmpty());
        return screen;
    }

    /** Chooses a filter of the toolbar's filter menu and waits for both tabs to be reloaded. */
    static void filter(AskAnExpertActivity screen, int choice, List<String> answered, List<String> unanswered) {
        // Clicking the icon opens a popup, and the latest popup window is the one just opened, so
        // choice is looked up in its content view.
        screen.findViewById(R.id.rightImage2).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
        // Both tabs must equal the expected lists exactly and in order, so a tab that still shows
        // unfiltered rows keeps the wait going; the expected lists go into the wait's description
        // for failure messages.
        AppDriver.waitUntil("the filtered tabs " + answered + unanswered, () -> screen.findViewById(R.id.askAnExpertViewpager).getVisibility() == View.VISIBLE
                && questions(screen, 0).equals(answered) && questions(screen, 1).equals(unanswered));
    }

    @Test
    public void answeredAndUnansweredTabsFilterAndAQuestion() {
        // The resource key 0_10_11_111 has course 11 as its third part.
        ActivityController<AskAnExpertActivity> controller = openFor(AskAnExpertActivity.class, DiscussionForumTest.RESOURCE);
        AskAnExpertActivity screen = open(controller);
        assertEquals(Arrays.asList("Who signs off a hot work permit?", "How often must safety harnesses be inspected?"), questions(screen, 0));
        ViewPager pager = screen.findViewById(R.id.askAnExpertViewpager);
        RecyclerView answered = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.AaeForumRecyclerView);
        // The second answered row also carries the answer text, so contains is checked against the
        // whole joined row.
        assertTrue(rows(answered).get(1), rows(answered).get(1).contains("Before each use, and by a competent person every six months."));
        RecyclerView unanswered = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.AaeForumRecyclerView);
        // An unanswered row starts with the question and then the asker. The learner's own
        // question shows "You" in place of a name, and the posting time follows as separate texts.
        assertTrue(rows(unanswered).toString(), rows(unanswered).get(0).startsWith("Is a near miss reported like an accident? | Asked by | You | 23 Feb | 2024 | 05:45 PM"));
        assertTrue(rows(unanswered).toString(), rows(unanswered).get(1).startsWith("Do visitors need a safety induction? | Asked by | Ravi Kumar | "));

        // Filtering to questions asked by the learner leaves exactly one question in each tab.
        filter(screen, R.id.askFilterAskByMe, Arrays.asList("How often must safety harnesses be inspected?"),
                Arrays.asList("Is a near miss reported like an accident?"));

        screen.findViewById(R.id.askQuestionButton).performClick();
        // The ask button starts AskQuestions, and AppDriver.open builds that started activity so
        // the test can drive it directly.
        AskQuestions ask = AppDriver.open(shadowOf(screen).getNextStartedActivity());
        // Pressing ask with an empty question must bring up the please-ask dialog instead of
        // sending anything.
        ask.findViewById(R.id.askExpert).performClick();
        answerDialog(ask.getString(R.string.please_ask_question), ask.getString(R.string.ok));
        // System.nanoTime makes the question unique, so a question left in the server data by an
        // earlier run cannot satisfy the waits below.
        String question = "May I wear my own safety shoes? " + System.nanoTime();
        ((EditText) ask.findViewById(R.id.askQuestion)).setText(question);
        ask.findViewById(R.id.askExpert).performClick();
        answerDialog(ask.getString(R.string.QuestionPostedSuccess), ask.getString(R.string.ok));
        // Closing the success dialog must finish the ask screen.
        assertTrue(ask.isFinishing());

        // The test relies on the resume reloading the tabs, so that the new question can appear in
        // the unanswered tab.
        controller.pause().resume();
        AppDriver.waitUntil("the question listed", () -> pager.getVisibility() == View.VISIBLE && questions(screen, 1).contains(question));
        // The new question must come first in the unanswered tab.
        assertEquals(question, questions(screen, 1).get(0));
    }

    @Test
    public void askingBeforeTheFirstReplyStillShowsTheTabs() {
        ActivityController<AskAnExpertActivity> controller = openFor(AskAnExpertActivity.class, DiscussionForumTest.RESOURCE);
        // The ask button is pressed before open has waited for any data. It must still start
        // AskQuestions, and the tabs must still fill afterwards.
        controller.get().findViewById(R.id.askQuestionButton).performClick();
        assertEquals(AskQuestions.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("Who signs off a hot work permit?", "How often must safety harnesses be inspected?"), questions(open(controller), 0));
    }

    @Test
    public void turningTheDeviceShowsTheTabsAgain() {
        AskAnExpertActivity screen = AppDriver.open(intentFor(AskAnExpertActivity.class, DiscussionForumTest.RESOURCE));
        // AppDriver.describe gives the screen's shown text, so this wait does not depend on which
        // tab holds the question.
        AppDriver.waitUntil("the tabs", () -> AppDriver.describe(screen).contains("Who signs off a hot work permit?"));

        // Turning the device re-creates both tabs, which show their posts again.
        AskAnExpertActivity turned = AppDriver.turn(screen);
        // turned is the re-created activity, and its tabs load again from nothing.
        AppDriver.waitUntil("the tabs after turning", () -> AppDriver.describe(turned).contains("Who signs off a hot work permit?"));
        String shown = AppDriver.describe(turned);
        // The answer text comes from the answered tab and the visitor question from the unanswered
        // tab, so both tabs were re-created with their rows.
        assertTrue(shown, shown.contains("Before each use, and by a competent person every six months."));
        assertTrue(shown, shown.contains("Do visitors need a safety induction?"));
    }

    @Test
    public void refreshingATabKeepsTheCourseAndTheFilter() throws Exception {
        // A resource two modules deep in a course: the course is still the key's third part.
        AskAnExpertActivity screen = open(openFor(AskAnExpertActivity.class, "0_10_11_12_13_113"));
        // Filtering to others' questions on this deeper key shows only course 11's questions,
        // which confirms the course was taken from the key's third part.
        filter(screen, R.id.askFilterAskByOthers, Arrays.asList("Who signs off a hot work permit?"), Arrays.asList("Do visitors need a safety induction?"));

        ViewPager pager = screen.findViewById(R.id.askAnExpertViewpager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        SwipeRefreshLayout refresh = page.findViewById(R.id.swipeRefreshLayoutProg);
        // Pulling the answered tab's SwipeRefreshLayout reloads it, and the wait ends once the
        // spinner stops.
        AppDriver.pullToRefresh(refresh);
        AppDriver.waitUntil("the refreshed tab", () -> !refresh.isRefreshing());
        // After the reload the answered tab still holds only the filtered question, so the refresh
        // kept both the course and the filter.
        assertEquals(Arrays.asList("Who signs off a hot work permit?"), questions(screen, 0));
    }
}
