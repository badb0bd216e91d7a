/*
 * Forwards each received broadcast to a BroadcastInterface that it holds only weakly, so
 * registering this receiver does not keep the listener alive. Once the listener has been
 * collected, broadcasts are silently dropped.
 */
package com.excel.mlearn.web_service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class CommonBroadcastReceiver extends BroadcastReceiver {

    private WeakReference<BroadcastInterface> brodcastReceiver;

    public CommonBroadcastReceiver(BroadcastInterface brodcastReceiver) {

        this.brodcastReceiver = new WeakReference<>(brodcastReceiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BroadcastInterface listener = brodcastReceiver == null ? null : brodcastReceiver.get();
        if(listener!=null)
            listener.onBroadcastReceived(intent);
    }
}
