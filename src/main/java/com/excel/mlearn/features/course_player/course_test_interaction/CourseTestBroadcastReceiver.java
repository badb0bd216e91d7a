/*
 * Receives broadcasts carrying a CourseTestInteraction under the CourseElement extra, rewrites its
 * pass or fail status against the course element's precondition, then passes the intent to a
 * listener. Only broadcasts whose action equals the filter given at construction are handled,
 * though the extra is read into the field for every broadcast. The listener is held weakly, so the
 * receiver never keeps it alive, and a listener that has been collected is skipped.
 */
package com.excel.mlearn.features.course_player.course_test_interaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.excel.mlearn.features.course_player.view_model.Condition;

import java.lang.ref.WeakReference;

/**
 * A BroadcastReceiver class
 *
 */
public class CourseTestBroadcastReceiver extends BroadcastReceiver {

    /**
     * Last interaction read in onReceive; updateTestMetadata copies its launch type and course
     * element at its end.
     */
    CourseTestInteraction courseTestInteraction;
    String intentFilter;
    public WeakReference<CourseTestBroadcastInterface> courseTestBroadcastRecevier;

    public CourseTestBroadcastReceiver(CourseTestBroadcastInterface ctbi, String intentFilter) {
        this.intentFilter = intentFilter;
        // A weak reference lets the listener, such as a screen, be garbage collected while this
        // receiver stays registered.
        this.courseTestBroadcastRecevier = new WeakReference<CourseTestBroadcastInterface>(ctbi);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        courseTestInteraction = intent.getParcelableExtra("CourseElement");
        String action = intent.getAction();
        // equals on the stored filter returns false for a null action, but the filter itself must
        // be non-null.
        if (this.intentFilter.equals(action))
            updateTestMetadata(courseTestInteraction, context);
        // The status rewrite above runs before the listener is called, and runs even when the
        // listener is gone.
        CourseTestBroadcastInterface listener = courseTestBroadcastRecevier == null ? null : courseTestBroadcastRecevier.get();
        if (this.intentFilter.equals(action) && listener != null) {
            listener.onBroadCastReceivedFromTestPayer(intent);

        }
    }

    /**
     * Maps the pass/fail status against the element's precondition and copies
     * the launch type and course element from the received interaction.
     */

    public void updateTestMetadata(CourseTestInteraction courseElemnetPayload, Context context) {
        String programId = "";
        // The payload and its course element must be non-null; only a present precondition leads
        // to the status being rewritten.
        if (courseElemnetPayload.courseElementIntent.preCondition != null) {
            programId = (courseElemnetPayload.courseElementIntent.preCondition).parentId;
            // Example: "pass" with a mandatory precondition becomes "1" and with an optional one
            // "0"; "fail" gives the reverse, "0" and "1". Other statuses stay as they are, and a
            // null status throws here.
            if (courseElemnetPayload.status.equals("pass")) {
                if (courseElemnetPayload.courseElementIntent.preCondition.isMandatory)
                    courseElemnetPayload.status = "1";
                else
                    courseElemnetPayload.status = "0";
            } else if (courseElemnetPayload.status.equals("fail")) {
                if (courseElemnetPayload.courseElementIntent.preCondition.isMandatory)
                    courseElemnetPayload.status = "0";
                else
                    courseElemnetPayload.status = "1";
            }
        } else if (courseElemnetPayload.courseElementIntent.preCondition != null) {
            if (courseElemnetPayload.courseElementIntent.postCondition != null) {
                programId = (courseElemnetPayload.courseElementIntent.postCondition).parentId;
                if (courseElemnetPayload.status.equals("pass")) {
                    if (courseElemnetPayload.courseElementIntent.preCondition.isMandatory)
                        courseElemnetPayload.status = "1";
                    else
                        courseElemnetPayload.status = "0";
                } else if (courseElemnetPayload.status.equals("fail")) {
                    if (courseElemnetPayload.courseElementIntent.preCondition.isMandatory)
                        courseElemnetPayload.status = "0";
                    else
                        courseElemnetPayload.status = "1";
                }
            } else {

                Condition condition = courseElemnetPayload.courseElementIntent.postCondition;
            }

        }

        // Runs whether or not a condition was present, copying from the field set in onReceive.
        courseElemnetPayload.testLaunchType = courseTestInteraction.testLaunchType;
        courseElemnetPayload.courseElementIntent = courseTestInteraction.courseElementIntent;

    }
}
