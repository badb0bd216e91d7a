/*
 * Prepares one content item for playback on a background thread and reports back through a
 * Handler. doInBackground copies the request fields into an ExtractContentFolderOutput, skips
 * extraction for items not marked downloaded or already extracted, checks free space, and then
 * unzips with the zip4j extraction when the app requires encryption or with the streaming
 * extraction otherwise. onPostExecute, on the main thread, posts the result to the handler.
 */
package com.excel.mlearn.features.offline_manager.content_security;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.offline_manager.download_manager.DownloaderConstants;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

import java.io.File;

/**
 * Extract files from zip folder
 */
public class ExtractContentFolder extends AsyncTask<Void, Void, ExtractContentFolderOutput> {

    private ExtractContentFolderInput input;
    private Context context;
    private String sourceFile;
    private String destinationPath;
    private String assetPath;
    /**
     * Built fresh in each doInBackground run and handed to onPostExecute as the task result.
     */
    private ExtractContentFolderOutput output;
    private Handler unzipHandler;

    public ExtractContentFolder(Context context, ExtractContentFolderInput input, Handler unzipHandler) {
        this.context = context;
        this.input = input;
        this.unzipHandler = unzipHandler;

        this.sourceFile = input.sourceFile;
        // Fixed at construction; the same folder root serves the existence check and the clean-up
        // before encrypted extraction.
        this.destinationPath = DownloaderConstants.getContentFolderPath(context);
        this.assetPath = input.assetPath;
    }

    @Override
    protected void onPostExecute(ExtractContentFolderOutput extractContentFolderOutput) {
        // The message carries what value 1 and the output as its obj, so the handler must test for
        // 1 and cast obj back.
        Message m = Message.obtain(unzipHandler, 1, extractContentFolderOutput);
        m.sendToTarget();
    }

    //Calculate memory avaliable in the required memory
    private Boolean isMemoryAvailabile(String zipPath, Constants.AVAILABLE_SPACE_CHECK_SELECTION avaliableSpaceSelection) {
        File file = new File(zipPath);
        //To provide a margin double the zip file size and 100 MB will be added
        long requiredSpace = (file.length() * 2) + 100000000L;
        long availableSpace = Constants.getAvailableSpace(avaliableSpaceSelection);
        // Strictly greater, so free space exactly equal to the requirement counts as too little.
        return availableSpace > requiredSpace;
    }

    @Override
    protected ExtractContentFolderOutput doInBackground(Void... params) {
        //Unzip the content
        output = new ExtractContentFolderOutput();
        output.selectedIndex = input.selectedIndex;
        output.isDownloaded = input.isDownloaded;
        output.assetPath = input.assetPath;
        output.isForContentSiblings = input.isForContentSiblings;

        // Any status other than DOWNLOADED is treated as not local: success is reported and
        // assetPath becomes the raw sourceFile.
        if (output.isDownloaded != CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOADED.getValue()) {
            //It is not downloaded
            output.isExtractionSuccess = true;
            output.assetPath = sourceFile;
            return output;
        }
        // For downloaded items assetPath points into the content folder, even on the low-memory
        // and failure returns below.
        output.assetPath = (DownloaderConstants.getContentFolderPath(context) + "/" + sourceFile);

        boolean success;
        File contentFile = new File(destinationPath + "/" + sourceFile);

        // The check uses sourceFile while the zip and target use assetPath, so the skip only takes
        // effect when both name the same folder.
        if (contentFile.exists()) {
            // already extracted
            output.isExtractionSuccess = true;
            return output;
        }

        String zipFilePath = DownloaderConstants.DOWNLOADED_FOLDER_PATH + "/" + assetPath + ".zip";
        String extractLocationPath = DownloaderConstants.getContentFolderPath(context) + "/" + assetPath;

        if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isEncryptionRequired) {
            //Delete any other folder in the private memory
            DownloaderConstants.deleteFiles(destinationPath);
            if (!isMemoryAvailabile(zipFilePath, Constants.AVAILABLE_SPACE_CHECK_SELECTION.PRIVATE_MEMEORY)) {
                output.isExtractionSuccess = false;
                output.isLowMemory = true;
                return output;
            }
            success = ContentSecurityConstants.extractToPrivateMemory(zipFilePath, extractLocationPath);
            output.isExtractionSuccess = success;
            return output;
        }

        // Without encryption, space is measured on external storage and existing folders are kept.
        if (!isMemoryAvailabile(zipFilePath, Constants.AVAILABLE_SPACE_CHECK_SELECTION.EXTERNAL_STORAGE)) {
            //Dont go for unzipping
            output.isExtractionSuccess = false;
            output.isLowMemory = true;
            return output;
        }
        success = ContentSecurityConstants.extractToInternalMemory(zipFilePath, extractLocationPath);
        output.isExtractionSuccess = success;
        return output;
    }
}
