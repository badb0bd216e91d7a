/*
 * Dispatches lifecycle events to ProgramPointsViewModel: ON_CREATE, ON_RESUME and ON_DESTROY call
 * its onCreate, onResume and onDestroy, and every other event does nothing. Calls flagged onAny
 * return at once, since the view model has no any-event handler. When a MethodCallsLogger is
 * supplied, each method runs only if the logger approves that method name for call type 1; without
 * a logger it always runs.
 */
package com.excel.mlearn.features.course_player.view.asset_points_view;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class ProgramPointsViewModel_LifecycleAdapter implements GeneratedAdapter {

    final ProgramPointsViewModel mReceiver;

    ProgramPointsViewModel_LifecycleAdapter(ProgramPointsViewModel receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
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
