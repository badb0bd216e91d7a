/*
 * Reacts to connectivity broadcasts by checking Wi-Fi first and then mobile data. When either is
 * connected, it triggers a progress upload through ScoDataSyncManager; otherwise it resets the
 * upload status. In each case it then forwards the result to a listener that it holds only weakly.
 * The listener must be set, by the constructor or by setWeekReference, before any broadcast
 * arrives, because onReceive dereferences it.
 */
package com.excel.mlearn.features.network_manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.excel.mlearn.features.scorm_player.networkoperation.ScoDataSyncManager;

import java.lang.ref.WeakReference;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Held weakly so the receiver alone does not keep the listener reachable.
     */
    private WeakReference<NetworkChangeInterface> _weakReference;

    public NetworkChangeReceiver() {
        super();
    }

    public void setWeekReference(NetworkChangeInterface NetworkChangeInterface) {
        this._weakReference = new WeakReference<NetworkChangeInterface>(NetworkChangeInterface);
    }

    public NetworkChangeReceiver(NetworkChangeInterface NetworkChangeInterface) {
        super();
        this.setWeekReference(NetworkChangeInterface);
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        System.out.println("Network broadcast revieved....... ");

        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Wi-Fi is tested first, so when both networks are connected the listener receives
        // TYPE_WIFI.
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            ScoDataSyncManager.getInstance(context.getApplicationContext()).uploadProgressData();
            this._weakReference.get().onNetworkChanged(true, ConnectivityManager.TYPE_WIFI);
        } else if (mobileNetwork != null && mobileNetwork.isConnected()) {
            ScoDataSyncManager.getInstance(context.getApplicationContext()).uploadProgressData();
            this._weakReference.get().onNetworkChanged(true, ConnectivityManager.TYPE_MOBILE);
        } else {
            ScoDataSyncManager.getInstance(context.getApplicationContext()).resetUploadstatus();
            // -1 stands for no connection type.
            this._weakReference.get().onNetworkChanged(false, -1);
        }
    }
}
