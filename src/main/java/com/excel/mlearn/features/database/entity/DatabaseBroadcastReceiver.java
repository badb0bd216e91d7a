/*
 * Forwards each received broadcast Intent to a listener that is held only through a WeakReference,
 * so registering the receiver does not keep the listener alive.
 */
package com.excel.mlearn.features.database.entity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class DatabaseBroadcastReceiver extends BroadcastReceiver {

    private WeakReference<DatabaseBroadcastInterface> listenerRef;

    public DatabaseBroadcastReceiver(DatabaseBroadcastInterface listener) {
        this.listenerRef = new WeakReference<DatabaseBroadcastInterface>(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Once the listener has been garbage-collected, get() returns null and the intent is
        // dropped silently.
        DatabaseBroadcastInterface listener = listenerRef == null ? null : listenerRef.get();
        if (listener == null)
            return;

        listener.onDataBaseBroadcastReceived(intent);
    }
}
