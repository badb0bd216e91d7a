/*
 * Passes received broadcasts to a listener held by a weak reference, so the receiver does not keep
 * it alive.
 */
package com.excel.mlearn.features.offline_manager.download_manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class DownloaderBroadcastReceiver extends BroadcastReceiver {

    private WeakReference<DownloaderBroadcastInterface> listenerRef;

    public DownloaderBroadcastReceiver(DownloaderBroadcastInterface dbi) {
        this.listenerRef = new WeakReference<>(dbi);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Once the listener has been collected, broadcasts are dropped without error.
        DownloaderBroadcastInterface listener = listenerRef == null ? null : listenerRef.get();
        if (listener != null)
            listener.onDownloaderBroadcastReceived(intent);
    }
}
