/*
 * Callback that passes downloader broadcast intents on to a listener.
 */
package com.excel.mlearn.features.offline_manager.download_manager;

import android.content.Intent;

public interface DownloaderBroadcastInterface {
    void onDownloaderBroadcastReceived(Intent intent);
}
