package com.excel.mlearn.features.offline_manager.download_manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class DownloaderBroadcastReceiver extends BroadcastReceiver {

    private WeakReference<DownloaderBroadcastInterface> broadcastReceiver;

    public DownloaderBroadcastReceiver(DownloaderBroadcastInterface dbi) {
        this.broadcastReceiver = new WeakReference<>(dbi);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloaderBroadcastInterface listener = broadcastReceiver == null ? null : broadcastReceiver.get();
        if (listener != null)
            listener.onDownloaderBroadcastReceived(intent);
    }
}
