/*
 * Holds one AsyncTask reference field and has no methods acting on it.
 */
package com.excel.mlearn.features.offline_manager.download_manager;

import android.os.AsyncTask;

public class OfflineDownloadTask {
    AsyncTask<?, ?, ?> downloadZipFile;

}
