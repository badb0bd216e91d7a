/*
 * Callback contract through which DatabaseBroadcastReceiver passes on each broadcast Intent it
 * receives.
 */
package com.excel.mlearn.features.database.entity;

import android.content.Intent;

public interface DatabaseBroadcastInterface {

    void onDataBaseBroadcastReceived(Intent broadcastIntent);

}
