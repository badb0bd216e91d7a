/*
 * Downloads each zip listed in a DownloadInput's metadata array on an AsyncTask background thread,
 * writes it under the Downloaded folder and, unless encryption is required, unpacks it into the
 * content folder. All progress and status live in one shared DownloadResult. doInBackground and
 * Extract change it, and publishProgress hands it to onProgressUpdate on the main thread, which
 * posts it to the Handler as message 1; onPostExecute posts it a final time. For each file,
 * getZipFileDownloadURL must run first because it sets the path fields that createFolderStructure
 * and Extract read. Cancellation is checked during the copy and deletes the package's downloaded
 * and extracted files.
 */
package com.excel.mlearn.features.offline_manager.download_manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * The task result and every progress value are the same DownloadResult instance, so receivers see
 * its latest state rather than a snapshot.
 */
public class DownloadZipFile extends AsyncTask<String, DownloadResult, DownloadResult> {

    private Context context;
    private DownloadInput downloadInput;
    /**
     * Assigned only in the constructor; status writes are synchronized on it because the
     * background thread and the main thread both read and set the status.
     */
    private DownloadResult downloadResultData;
    private Handler handler;
    /**
     * Path pieces for one file, overwritten by getZipFileDownloadURL for each metadata entry and
     * read afterwards by createFolderStructure and Extract.
     */
    private String zipFIlePathFromService, packagePath, mobileRootRepository;
    /**
     * Denominator of both progress formulas; because the download byte counter runs across all
     * files, it acts as the expected size of the whole batch. Zero makes the division throw, which
     * ends the task as a failure.
     */
    private int fileSizeInKB;

    public DownloadResult getDownloadResultData() {
        return downloadResultData;
    }

    /**
     * Fills in the input and task id and marks the result as an ongoing download before execution,
     * so getDownloadResultData returns a usable object even before doInBackground starts.
     */
    public DownloadZipFile(Context mContext, Handler mHandler, DownloadInput downloadInput, int fileSizeInKB) {
        this.downloadInput = downloadInput;
        this.context = mContext;
        this.downloadResultData = new DownloadResult();
        this.downloadResultData.setDownloadInput(this.downloadInput);
        this.downloadResultData.setTaskId(this.downloadInput.taskId);
        this.downloadResultData.setTaskAction(DownloaderConstants.TASK.TASK_FILE_DOWNLOADING);
        this.downloadResultData.setTaskStatus(DownloaderConstants.TASK.TASK_STATUS_ONGOING);
        this.fileSizeInKB = fileSizeInKB;
        this.handler = mHandler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(DownloadResult... values) {
        super.onProgressUpdate(values);

        // Reads only the shared result, not the passed values. A cancel status triggers file
        // cleanup and a message; ongoing is rewritten to update before sending; success and
        // failure are not forwarded from here.
        synchronized (downloadResultData) {
        if(downloadResultData.getTaskStatus().equals(DownloaderConstants.TASK.TASK_STATUS_CANCEL)) {
            deleteCancelledFile();
            Message msg = Message.obtain(handler, 1, downloadResultData);
            msg.sendToTarget();
        } else if(downloadResultData.getTaskStatus().equals(DownloaderConstants.TASK.TASK_STATUS_ONGOING) || downloadResultData.getTaskStatus().equals(DownloaderConstants.TASK.TASK_STATUS_UPDATE)){
            downloadResultData.setTaskStatus(DownloaderConstants.TASK.TASK_STATUS_UPDATE);
            Message msg = Message.obtain(handler, 1, downloadResultData);
            msg.sendToTarget();
        }
        }
    }

    /**
     * Builds the URL from the offline repository base and three metadata fields, with backslashes
     * turned into forward slashes and missing fields read as empty. For example, repositoryfolder
     * "pkg", mobilePackageRepositoryfolder "mob" and ZipFilePath "/a.zip" give base +
     * "/pkg/mob/a.zip". A CORPORATE app code repeats the package folder, giving base +
     * "/pkg/mob/pkg/a.zip".
     */
    private String getZipFileDownloadURL(JSONObject jobj) {
        String zipFileDownloadURL = Constants.OFFLINE_REPOSITORY_PATH;

        zipFIlePathFromService = handleSlash(jobj.optString("ZipFilePath", ""));
        packagePath = handleSlash("/" + jobj.optString("repositoryfolder", ""));
        mobileRootRepository = "/" + handleSlash(jobj.optString("mobilePackageRepositoryfolder", ""));

        if(ApplicationSettings.getInstance(context).applicationDetailsObj.appCode.contains("CORPORATE"))
            zipFileDownloadURL += packagePath + mobileRootRepository + packagePath + zipFIlePathFromService;
        else
            zipFileDownloadURL += packagePath + mobileRootRepository + zipFIlePathFromService;

        return zipFileDownloadURL;
    }

    /**
     * Creates folderPath if needed, resolves zipFIlePathFromService beneath it and creates that
     * file's parent folders, then returns the file's absolute path; the file itself is not
     * created.
     */
    private String createFolderStructure(String folderPath) {
        File dirFile = new File(folderPath);

        if (!dirFile.exists()) //if it does not exist, a directory is created.
            dirFile.mkdirs();

        File zipFile = new File(dirFile.getAbsolutePath(), zipFIlePathFromService);
        File fileParent = new File(zipFile.getParent());

        if (!fileParent.exists()) //if it does not exist, a directory is created.
            fileParent.mkdirs();

        return zipFile.getAbsolutePath();
    }

    @Override
    protected DownloadResult doInBackground(String... strings) {
        downloadResultData.setTaskStatus(DownloaderConstants.TASK.TASK_STATUS_ONGOING);
        downloadResultData.setTaskProgress(0);
        long total = 0;
        long prevPersent = 0;
        for (int i = 0; i < downloadInput.downloadFileMetaDataResponseArray.length(); i++) {
            try {

                downloadResultData.setTaskAction(DownloaderConstants.TASK.TASK_FILE_DOWNLOADING);
                JSONObject jobj = downloadInput.downloadFileMetaDataResponseArray.getJSONObject(i);
                String zipFileDownloadURL = getZipFileDownloadURL(jobj);
                System.out.println("File download meta start URL-- " + zipFileDownloadURL);

                String folderPath = File.separator + DownloaderConstants.DOWNLOADED_FOLDER_PATH + packagePath;
                File outputZipFile = new File(createFolderStructure(folderPath));

                boolean isFileAvailable = false;
                if (!isFileAvailable) {
                    // Spaces are the only characters percent-encoded before the URL is built.
                    String validFile = zipFileDownloadURL.replace(" ", "%20");

                    URL url = new URL(validFile);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    BufferedInputStream in = null;
                    FileOutputStream fileOutputStream = null;
                    try {

                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoOutput(true);

                    // connect
                    urlConnection.connect();

                    in = new BufferedInputStream(url.openStream());
                    byte[] buffer = new byte[1024];

                    fileOutputStream = new FileOutputStream(outputZipFile);

                    int count = 0;
                    long persent = 0;

                    while ((count = in.read(buffer)) > 0) {
                        total = total + count;
                        fileOutputStream.write(buffer, 0, count);
                        // The download fills 0 to 80 percent. For example, 512,000 bytes read
                        // against fileSizeInKB 1024 gives (512 * 80) / 1024 = 40; under 1000 bytes
                        // shows no progress because of integer division.
                        persent = ((((total / 1000) * DownloaderConstants.TASK.TASK_PROGRESS_FOR_DOWNLOADING) / fileSizeInKB));
                        if (persent > DownloaderConstants.TASK.TASK_PROGRESS_FOR_DOWNLOADING)
                            persent = DownloaderConstants.TASK.TASK_PROGRESS_FOR_DOWNLOADING;
                        downloadResultData.setTaskProgress((int) persent);
                        // Publishes only after progress rises more than 5 points since the last
                        // publish; with prevPersent 10, 15 is held back and 16 is sent.
                        if (persent > 0 && (persent - prevPersent) > DownloaderConstants.TASK.TASK_PROGRESS_SEND_INTERVAL) {
                            publishProgress(downloadResultData);
                            prevPersent = persent;
                        }
                        // Cancellation is checked once per chunk; breaking out lets the finally
                        // block close the streams before the cancel branch below removes files.
                        if (this.isCancelled()) {
                            break;
                        }
                    }
                    fileOutputStream.close();
                    } finally {
                        // closeQuietly accepts the null streams left when connect or openStream
                        // throws, and a second close of the already closed output.
                        closeQuietly(fileOutputStream);
                        closeQuietly(in);
                        urlConnection.disconnect();
                    }
                    if (!this.isCancelled()) {
                        // Sends the final download progress even if it did not clear the interval.
                        publishProgress(downloadResultData);
                        System.out.println("File download meta complete-- ");
                        // When encryption is required, extraction is skipped and the zip stays in
                        // the downloaded folder; otherwise a failed extract stops the whole batch
                        // with a failure status.
                        if (!ApplicationSettings.getInstance(this.context).applicationFeaturesObj.isEncryptionRequired) {
                            downloadResultData.setTaskAction(DownloaderConstants.TASK.TASK_FILE_EXTRACTING);
                            if (!Extract(outputZipFile)) {
                                synchronized (downloadResultData) {
                                    downloadResultData.setTaskStatus(DownloaderConstants.TASK.TASK_STATUS_FAILURE);
                                }
                                return downloadResultData;
                            }
                        }

                        // Success is set only after the last entry; earlier entries leave the
                        // status ongoing or update.
                        if (i == downloadInput.downloadFileMetaDataResponseArray.length() - 1) {
                            downloadResultData.setTaskProgress(20);
                            synchronized (downloadResultData) {
                                downloadResultData.setTaskStatus(DownloaderConstants.TASK.TASK_STATUS_SUCCESS);
                            }
                        }
                        if (isCancelled()) {
                            deleteCancelledFile();
                        }
                    } else {
                        // The cancel branch removes the zip and extracted folder for every package
                        // in packagePathList before returning the cancel status.
                        deleteCancelledFile();
                        synchronized (downloadResultData) {
                            downloadResultData.setTaskStatus(DownloaderConstants.TASK.TASK_STATUS_CANCEL);
                        }
                        return downloadResultData;
                    }
                } else {
                    downloadResultData.setTaskStatus(DownloaderConstants.TASK.TASK_STATUS_DOWNLOADED_ALREADY);
                    return downloadResultData;
                }
            } catch (Exception e) {
                // Any error, whether in JSON, network, file access or the progress division, marks
                // the task failed and returns without trying later entries.
                Log.e("DownloaderPlugin", "InterruptedIOException Error here :::::: " + e);
                e.printStackTrace();
                synchronized (downloadResultData) {
                    downloadResultData.setTaskStatus(DownloaderConstants.TASK.TASK_STATUS_FAILURE);
                }
                return downloadResultData;
            }
        }
        return downloadResultData;
    }

    @Override
    protected void onPostExecute(DownloadResult downloadResultDetails) {
        // Runs on the main thread with the shared result. A cancel status or a cancelled task gets
        // one more cleanup and is reported as cancel; anything else is sent as it stands.
        super.onPostExecute(downloadResultDetails);
        try {
            if (downloadResultData.getTaskStatus().equals(DownloaderConstants.TASK.TASK_STATUS_CANCEL) || this.isCancelled()) {
                deleteCancelledFile();
                downloadResultData.setTaskStatus(DownloaderConstants.TASK.TASK_STATUS_CANCEL);
                Message msg = Message.obtain(handler, 1, downloadResultData);
                msg.sendToTarget();
            } else {
                Message msg = Message.obtain(handler, 1, downloadResultData);
                msg.sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unpacks the zip into a folder named after it without .zip, under the content folder plus
     * packagePath; ZipFilePath "/a/b.zip" and packagePath "/pkg" extract to <content>/pkg/a/b. On
     * success it records that folder as the download path and returns true. Any exception returns
     * false and leaves the entries already written.
     */
    public boolean Extract(File zipFIleObj) {
        String backupDestinationFolderPath = DownloaderConstants.getContentFolderPath(this.context) + packagePath;
        File zipInputFile = new File(createFolderStructure(backupDestinationFolderPath));
        String zipInputFileName = zipInputFile.getName();
        String zipOutputFilePath = zipInputFile.getParent() + File.separator + zipInputFileName.replace(".zip", "");
        ZipInputStream mDownloadedZipInputStream = null;
        BufferedOutputStream mBufferedOutputStream = null;
        try {
            int read = 0;
            long total = 0;
            long prevPersent = 0;
            mDownloadedZipInputStream = new ZipInputStream(new FileInputStream(zipFIleObj.getAbsolutePath()));
            ZipEntry entry = mDownloadedZipInputStream.getNextEntry();
            while (null != entry) {
                // Entry names are converted to forward slashes before being joined to the output
                // folder.
                String zipOutputEntryFilePath = zipOutputFilePath + "/" + entry.getName().replace("\\", "/").replace("\\\\", "\\");
                final File zipOutputFileEntryObj = new File(zipOutputEntryFilePath);
                // An entry whose canonical path falls outside the output folder, such as one using
                // .. segments, throws, so Extract returns false.
                if (!isInsideFolder(new File(zipOutputFilePath), zipOutputFileEntryObj)) {
                    throw new IOException("Zip entry is outside the target folder: " + entry.getName());
                }
                // An existing file at the entry path is deleted before writing; a non-empty folder
                // is not removed by this call.
                if (zipOutputFileEntryObj.exists()) {
                    zipOutputFileEntryObj.delete();
                }
                if (!entry.isDirectory()) {
                    new File(zipOutputEntryFilePath).getParentFile().mkdirs();
                    mBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(zipOutputEntryFilePath), 2048);
                    byte data[] = new byte[2048];
                    while ((read = mDownloadedZipInputStream.read(data, 0, 2048)) != -1) {
                        total = total + read;
                        // Extraction fills 0 to 20 percent, counting uncompressed bytes across all
                        // entries; with fileSizeInKB 1024, 512,000 bytes gives (512 * 20) / 1024 =
                        // 10. Unlike the download loop, every rise of one point or more is
                        // published.
                        long persent = ((((total / 1000) * DownloaderConstants.TASK.TASK_PROGRESS_FOR_EXTRACTION) / this.fileSizeInKB));
                        if (persent > DownloaderConstants.TASK.TASK_PROGRESS_FOR_EXTRACTION)
                            persent = DownloaderConstants.TASK.TASK_PROGRESS_FOR_EXTRACTION;
                        downloadResultData.setTaskProgress((int) persent);
                        if (persent > 0 && (persent - prevPersent) > 0) {
                            publishProgress(downloadResultData);
                            prevPersent = persent;
                        }
                        mBufferedOutputStream.write(data, 0, read);
                    }
                    mBufferedOutputStream.flush();
                    mBufferedOutputStream.close();
                } else {
                    new File(zipOutputEntryFilePath).mkdirs();
                }
                mDownloadedZipInputStream.closeEntry();
                entry = mDownloadedZipInputStream.getNextEntry();
            }
            mDownloadedZipInputStream.close();
            downloadResultData.setDownloadPath(zipOutputFilePath);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(mBufferedOutputStream);
            closeQuietly(mDownloadedZipInputStream);
        }
    }

    /**
     * For each name in packagePathList, deletes <name>.zip in the downloaded folder and the <name>
     * folder in the content folder; deleteFiles skips missing paths. Called from both the
     * background and the main thread.
     */
    public void deleteCancelledFile() {

        for (int i = 0; i < downloadInput.packagePathList.size(); i++) {
            String downloadedZipPath = DownloaderConstants.DOWNLOADED_FOLDER_PATH + File.separator + downloadInput.packagePathList.get(i) + ".zip";
            String extractedFolderPath = DownloaderConstants.getContentFolderPath(context) + File.separator + downloadInput.packagePathList.get(i);

            DownloaderConstants.deleteFiles(downloadedZipPath);
            DownloaderConstants.deleteFiles(extractedFolderPath);

        }
    }

    /**
     * True when target is the base folder itself or lies beneath it. Canonical paths resolve ..
     * and symbolic links, and the appended separator keeps a sibling like base2 from matching
     * base.
     */
    private static boolean isInsideFolder(File baseFolder, File target) throws IOException {
        String basePath = baseFolder.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Closes a resource that may be null and discards IOException, so cleanup in finally blocks
     * cannot replace an earlier exception or return value.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The pair of backslashes is replaced first, so a run of two backslashes becomes one slash
     * rather than two.
     */
    private String handleSlash(String value) {
        String newValue = value.replace("\\\\", "/");
        newValue = newValue.replace("\\", "/");
        return newValue;
    }
}
