/*
 * Receives intents forwarded by CommonBroadcastReceiver; CALL_BACK_DATA matches the extra
 * CommonDataService writes.
 */
package com.excel.mlearn.web_service;

import android.content.Intent;

public interface BroadcastInterface {
     String REQUEST_KEY = "request";
     String CALL_BACK_DATA = "callBackData";

    void onBroadcastReceived(Intent intent);
}
