/*
 * Reports whether external storage is mounted for reading and writing; a read-only mount gives
 * false.
 */
package com.excel.mlearn.core.crash_report;

import android.os.Environment;

/**
 * State of the external storage.
 */
public class StorageHelper {

    public boolean isExternalStorageAvailableAndWriteable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
