/*
 * Shared intent keys, task status strings, progress weights and storage paths for the download
 * feature, plus helpers that pick the content folder, parse a metadata file size and delete files
 * or folders.
 */
package com.excel.mlearn.features.offline_manager.download_manager;

import android.content.Context;
import android.os.Environment;

import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.offline_manager.content_security.ContentSecurityConstants;

import java.io.File;

import org.json.JSONObject;

public class DownloaderConstants {

    /**
     * Intent extra keys; DOWNLOADED_INPUT carries the DownloadInput into the service.
     */
    public static final String
            DOWNLOADED_INPUT = "downloadinput",
            DOWNLOADED_OUTPUT = "downloadoutput",
            DOWNLOADING_FILE_SIZE = "downloadingFileSize",
            DOWNLOADED_CANCEL_STATUS = "downloadCancelStatus";

    /**
     * Both paths sit under a hidden .mLearnOffline folder on external storage and are computed
     * once when the class loads.
     */
    public static final String
            EXTRACTED_FOLDER_PATH = Environment.getExternalStorageDirectory() + File.separator + ".mLearnOffline" + File.separator + "Extracted",
            DOWNLOADED_FOLDER_PATH = Environment.getExternalStorageDirectory() + File.separator + ".mLearnOffline" + File.separator + "Downloaded";

    /**
     * Action values; Downloader copies the input's action into the service intent.
     */
    public interface ACTION {
        public static final String START_DOWNLOAD = "startdownload", STOP_DOWNLOAD = "stopdownload", GET_TOTAL_FILE_SIZE_DOWNLOADING = "gettotalfilesizedownloading";
    }

    public interface TASK {
        public static final String TASK_ID = "taskid";

        public static final String TASK_DOWNLOAD_FILE_DETAIL = "downloadfiledetails", TASK_DOWNLOAD_FILE_SIZE = "downloadfilesize", TASK_DOWNLOAD_FILE_SIZE_UPDATE = "downloadfilesizeupdate", TASK_DOWNLOAD_METADATA = "downloadmetadata";

        public static final String TASK_FILE_DOWNLOADING = "Downloading";

        public static final String TASK_FILE_EXTRACTING = "extracting";

        public static final String TASK_STATUS = "status";
        public static final String TASK_PROGRESS = "progress";
        /**
         * Status values compared with equals in DownloadZipFile, where update replaces ongoing
         * once progress has been sent.
         */
        public static final String TASK_STATUS_ONGOING = "ongoing";
        public static final String TASK_STATUS_SUCCESS = "success";
        public static final String TASK_STATUS_FAILURE = "failure";
        public static final String TASK_STATUS_CANCEL = "cancel";
        public static final String TASK_STATUS_UPDATE = "update";
        public static final String TASK_STATUS_DOWNLOADED_ALREADY = "downloadedalready";

        /**
         * Downloading fills 0 to 80 and extraction 0 to 20, computed separately into the same
         * progress field; SEND_INTERVAL is how many points download progress must exceed before
         * another publish.
         */
        public static final int TASK_PROGRESS_FOR_EXTRACTION = 20;
        public static final int TASK_PROGRESS_FOR_DOWNLOADING = 80;
        public static final int TASK_PROGRESS_SEND_INTERVAL = 5;

    }

    /**
     * Encrypted content goes to the private folder from ContentSecurityConstants, otherwise to the
     * external Extracted folder; DownloadZipFile uses this both to extract and to delete cancelled
     * packages.
     */
    public static String getContentFolderPath(Context context) {
        return (ApplicationSettings.getInstance(context).applicationFeaturesObj.isEncryptionRequired) ? ContentSecurityConstants.getPrivateDirectory(context) : DownloaderConstants.EXTRACTED_FOLDER_PATH;
    }

    /**
     * Reads fileSize as a string and parses it, so a missing field gives 0 and a non-numeric one
     * throws NumberFormatException.
     */
    public static int getFileSizeInKB(JSONObject metaDataJObj) {
        return Integer.parseInt(metaDataJObj.optString("fileSize", "0"));
    }

    public static interface NOTIFICATION_ID {
        public static int FOREGROUND_SERVICE = 101;
    }

    /**
     * Returns true when nothing exists at the path or when it is a folder, whatever the recursive
     * delete achieves; false only when deleting a plain file fails.
     */
    public static Boolean deleteFiles(String filePath) {
        File deleteFile = new File(filePath);
        if (!deleteFile.exists()) {
            return true;
        } else if (deleteFile.isDirectory()) {
            deleteRecursive(deleteFile);
            return true;
        } else if (deleteFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each child is deleted, with a child folder first emptied by the recursive call that then
     * removes it; the given path itself is deleted last.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles()) {
                child.delete();
                deleteRecursive(child);
            }

        fileOrDirectory.delete();
    }


}
