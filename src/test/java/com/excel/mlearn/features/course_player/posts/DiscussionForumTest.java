/*
 * Opens the discussion forum the way a learner would from a course resource. It checks the topic
 * list, the reply page of a topic, posting topics and replies, re-creation on turning, and a tap
 * while offline. intentFor builds the CourseElement intent that both this class and
 * AskAnExpertTest use. rows, row, answerDialog and clickText read and press views by their shown
 * text rather than by ids. Posted texts carry System.nanoTime so they stay unique across runs
 * against the same server data.
 */
package com.excel.mlearn.features.course_player.posts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.posts.view.DiscussionForumActivity;
import com.excel.mlearn.features.course_player.posts.view.DiscussionForumAddForum;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.course_player.view_model.Node;
import com.excel.mlearn.features.profile.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forum of course 11 (program 10), opened from a resource of the course. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionForumTest {
    /** The safety handbook (resource 111) of course 11: its key is root_program_course_resource. */
    static final String RESOURCE = "0_10_11_111";

    /** Starts the app, logs the learner in and gives the intent that opens a posts screen for a resource as ResourcePlayerActivity does. */
    static Intent intentFor(Class<? extends Activity> screen, String resourceKey) {
        // Logging in first gives an active user, whose LMS user id the node needs below.
        AppDriver.logIn();
        CourseElement element = new CourseElement();
        element.node = new Node();
        element.node.id = resourceKey;
        // The parent id is the key without its last part, so 0_10_11_111 gives 0_10_11; the key
        // must contain an underscore for this substring to work.
        element.node.parentId = resourceKey.substring(0, resourceKey.lastIndexOf('_'));
        element.node.LMSuserID = User.getActiveUser(RuntimeEnvironment.getApplication()).getLMSUserId("CORPORATE-PRODUCT");
        element.node.applicationCode = "CORPORATE-PRODUCT";
        element.node.referenceId = "0";
        // The element is passed as the extra named CourseElement.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("CourseElement", element);
    }

    /** Starts the app, logs the learner in and opens a posts screen for a resource as ResourcePlayerActivity does. */
    static <T extends Activity> ActivityController<T> openFor(Class<T> screen, String resourceKey) {
        // Robolectric's setup runs create, start, postCreate, resume and visible, so the returned
        // activity is already shown and callers only wait for its asynchronous data.
        return Robolectric.buildActivity(screen, intentFor(screen, resourceKey)).setup();
    }

    /** The texts of each row a list shows. */
    static List<String> rows(RecyclerView list) {
        // A RecyclerView creates children only for rows that fit its laid-out size, so it is
        // measured and laid out at exactly 1080 by 8000 pixels first; rows beyond that height
        // would not be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<String> rows = new ArrayList<>();
        // Each child becomes the joined texts of its visible views, in child order.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i), new StringBuilder()).toString());
        return rows;
    }

    /**
     * Appends each non-empty text of view and of its visible descendants depth-first, each
     * followed by " | ". A hidden group is skipped together with all its children, so a row
     * holding a question and a name gives "question | name | ".
     */
    static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(((TextView) view).getText()).append(" | ");
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /** The row that contains text, or null. */
    static View row(RecyclerView list, String text) {
        List<String> rows = rows(list);
        // rows reads the children in getChildAt order, so index i of the texts is child i; the
        // first row that contains text is returned.
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return list.getChildAt(i);
        return null;
    }

    /** Waits for the app's message dialog saying message, and presses its button. */
    static void answerDialog(String message, String button) {
        // Both conditions are checked on the latest dialog, so a dialog that is still referenced
        // but closed, or that says something else, does not end the wait.
        AppDriver.waitUntil("a dialog: " + message, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppDriver.describe(ShadowDialog.getLatestDialog()).contains(message));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button is found by its exact text anywhere under the dialog's decor view.
        clickText(dialog.getWindow().getDecorView(), button);
    }

    /**
     * Searches depth-first for the first TextView whose text equals text exactly and returns the
     * result of performClick. A true result stops the search, so only one view is clicked; a false
     * result lets siblings further up be tried.
     */
    static boolean clickText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view.performClick();
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** The replies list of the topic opened, once it is filled. */
    static RecyclerView replies(Activity forum) {
        // The reply list may not exist yet after the tap, so both its presence and its adapter are
        // waited on.
        AppDriver.waitUntil("the replies", () -> forum.findViewById(R.id.replyForumRecyclerView) != null
                && ((RecyclerView) forum.findViewById(R.id.replyForumRecyclerView)).getAdapter() != null);
        return forum.findViewById(R.id.replyForumRecyclerView);
    }

    @Test
    public void courseTopicsAndANewTopic() {
        DiscussionForumActivity forum = openFor(DiscussionForumActivity.class, RESOURCE).get();
        RecyclerView topics = forum.findViewById(R.id.forumRecyclerView);
        // The list having an adapter marks the fetched topics as bound.
        AppDriver.waitUntil("the topics", () -> topics.getAdapter() != null);
        assertTrue(rows(topics).toString(), rows(topics).get(0).contains("Where is the assembly point for building B?"));
        assertTrue(rows(topics).toString(), rows(topics).get(1).contains("Which fire extinguisher"));

        forum.findViewById(R.id.askbutton).performClick();
        // The ask button starts the add screen for a result, and its intent is kept so the result
        // can be handed back below.
        Intent addIntent = shadowOf(forum).getNextStartedActivityForResult().intent;
        DiscussionForumAddForum add = AppDriver.open(addIntent);
        // The dialog that is latest before create is pressed must still be latest afterwards,
        // which shows the empty topic was refused on the screen without any dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.createButton).performClick();
        AppDriver.waitUntil("the refusal", () -> AppDriver.describe(add).contains("Enter a question"));
        assertSame("nothing sent", before, ShadowDialog.getLatestDialog());

        String topic = "Are hard hats needed in the yard? " + System.nanoTime();
        ((EditText) add.findViewById(R.id.discussionForumEditText)).setText(topic);
        add.findViewById(R.id.createButton).performClick();
        // With a non-empty topic, the success dialog's close button must finish the add screen.
        answerDialog(add.getString(R.string.topic_created_successfully), add.getString(R.string.close));
        assertTrue(add.isFinishing());
        ShadowActivity result = shadowOf(add);
        // Robolectric does not hand results back on its own, so the add screen's result code and
        // intent are passed to the forum, which must then list the topic.
        shadowOf(forum).receiveResult(addIntent, result.getResultCode(), result.getResultIntent());
        AppDriver.waitUntil("the new topic listed", () -> row(topics, topic) != null);

        // The server kept it: a new visit lists it, newest first.
        DiscussionForumActivity again = Robolectric.buildActivity(DiscussionForumActivity.class, forum.getIntent()).setup().get();
        // The second activity, built from the forum's own intent, fetches the topics again, and
        // the new topic must be first.
        RecyclerView fetched = again.findViewById(R.id.forumRecyclerView);
        AppDriver.waitUntil("the topics", () -> fetched.getAdapter() != null);
        assertTrue(rows(fetched).toString(), rows(fetched).get(0).contains(topic));
    }

    @Test
    public void repliesOfATopicAndANewReply() {
        DiscussionForumActivity forum = openFor(DiscussionForumActivity.class, RESOURCE).get();
        RecyclerView topics = forum.findViewById(R.id.forumRecyclerView);
        AppDriver.waitUntil("the topics", () -> row(topics, "Which fire extinguisher") != null);
        // Tapping the topic's row opens its replies inside the same activity.
        row(topics, "Which fire extinguisher").performClick();
        RecyclerView replies = replies(forum);
        TextView question = forum.findViewById(R.id.discusionForumReplyQuestionTextView);
        assertTrue(question.getText().toString().contains("Which fire extinguisher"));
        // A reply row joins the reply text, author and time with " | ", and the pattern allows
        // anything between those parts.
        assertTrue(rows(replies).toString(), rows(replies).get(0).matches("A CO2 extinguisher; never water\\. .*Asha Rao .*01/03/2024 11:40:00 AM .*"));

        String reply = "Check the label for class C. " + System.nanoTime();
        ((EditText) forum.findViewById(R.id.replyEditText)).setText(reply);
        // The wait ends when the new reply is listed, and the input must then be empty.
        forum.findViewById(R.id.replyPostRelLay).performClick();
        AppDriver.waitUntil("the reply listed", () -> row(replies, reply) != null);
        assertEquals("", ((EditText) forum.findViewById(R.id.replyEditText)).getText().toString());

        // Back from the reply page must return to the topics in the same activity; tapping the
        // topic again fetches its replies afresh.
        forum.onBackPressed();
        AppDriver.waitUntil("the topics again", () -> topics.isShown());
        row(topics, "Which fire extinguisher").performClick();
        RecyclerView fetched = replies(forum);
        assertTrue(rows(fetched).toString(), row(fetched, reply) != null);
        // The reply just posted must come first in the fetched replies.
        assertTrue(rows(fetched).toString(), rows(fetched).get(0).contains(reply));
    }

    @Test
    public void turningTheDeviceKeepsTheRepliesOfATopic() {
        DiscussionForumActivity forum = AppDriver.open(intentFor(DiscussionForumActivity.class, RESOURCE));
        RecyclerView topics = forum.findViewById(R.id.forumRecyclerView);
        AppDriver.waitUntil("the topics", () -> row(topics, "Which fire extinguisher") != null);
        row(topics, "Which fire extinguisher").performClick();
        // The wait inside replies makes sure the reply page is showing before the device is
        // turned.
        replies(forum);

        // Turning the device re-creates the reply page, which shows the topic and its replies again.
        DiscussionForumActivity turned = AppDriver.turn(forum);
        // The turned activity must show the reply page again, with the question visible, rather
        // than the topics list.
        RecyclerView replies = replies(turned);
        TextView question = turned.findViewById(R.id.discusionForumReplyQuestionTextView);
        assertTrue(question.isShown() && question.getText().toString().contains("Which fire extinguisher"));
        assertTrue(rows(replies).toString(), row(replies, "A CO2 extinguisher; never water.") != null);
    }

    @Test
    public void offlineTopicTapLeavesBackToTheCaller() {
        DiscussionForumActivity forum = openFor(DiscussionForumActivity.class, RESOURCE).get();
        RecyclerView topics = forum.findViewById(R.id.forumRecyclerView);
        AppDriver.waitUntil("the topics", () -> row(topics, "Which fire extinguisher") != null);
        // Clearing the active network info makes the device look offline just before the tap.
        shadowOf((ConnectivityManager) forum.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(topics, "Which fire extinguisher").performClick();
        AppDriver.waitUntil("the no-network message", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        forum.onBackPressed();
        // After the offline message is dismissed, back must finish the forum rather than return to
        // a list.
        assertTrue(forum.isFinishing());
    }
}
