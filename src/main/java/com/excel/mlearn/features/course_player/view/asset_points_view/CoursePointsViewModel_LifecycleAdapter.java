/*
 * Routes lifecycle events to CoursePointsViewModel: ON_CREATE calls onCreate, ON_RESUME calls
 * onResume, ON_DESTROY calls onDestroy, and all other events are ignored.
 */
package com.excel.mlearn.features.course_player.view.asset_points_view;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class CoursePointsViewModel_LifecycleAdapter implements GeneratedAdapter {
    final CoursePointsViewModel mReceiver;

    CoursePointsViewModel_LifecycleAdapter(CoursePointsViewModel receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // No method listens for every event, so the onAny pass returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // When a logger is given, each method runs only if the logger approves the call, so a
            // method does not run twice for the same event.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                mReceiver.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
