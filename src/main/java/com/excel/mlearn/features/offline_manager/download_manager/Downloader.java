/*
 * Starts DownloadSevice with the DownloadInput as an intent extra and its action string as the
 * intent action; the service does all the download work.
 */
package com.excel.mlearn.features.offline_manager.download_manager;

import android.content.Context;
import android.content.Intent;

public class Downloader {
    public static void fetchData(Context mContext, DownloadInput downloadInput){
        Intent startIntent = new Intent(mContext, DownloadSevice.class);
        startIntent.putExtra(DownloaderConstants.DOWNLOADED_INPUT, downloadInput);
        startIntent.setAction(downloadInput.action);// A string containing the action name
        mContext.startService(startIntent);
    }
}
