/*
 * Runs offline package downloads in a started service that takes three actions, each carrying a
 * parcelled DownloadInput: start a download, stop one, or report the total size being downloaded.
 * Each download is a DownloadZipFile AsyncTask registered in the shared AsyncTaskManager under its
 * taskId, and it reports back by posting DownloadResult messages to this service's handler.
 * Progress is written to the database and broadcast at once. Success and failure are first written
 * to the database, and only the database reply to onDataBaseBroadcastReceived broadcasts the
 * result, removes the task and may stop the service. The registry's task count drives the
 * notification text and when the service stops.
 */
package com.excel.mlearn.features.offline_manager.download_manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.database.entity.DatabaseAssetSummaryEntity;
import com.excel.mlearn.features.database.entity.DatabaseAsyncOperation;
import com.excel.mlearn.features.database.entity.DatabaseBroadcastInterface;
import com.excel.mlearn.features.database.entity.DatabaseBroadcastReceiver;
import com.excel.mlearn.features.database.entity.DatabaseDownloadSummaryEntity;
import com.excel.mlearn.features.database.entity.DatabaseOperationsEntity;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started-only service that runs package downloads as AsyncTasks tracked by AsyncTaskManager,
 * keeps one shared notification (id 101) and writes download state through DatabaseAsyncOperation.
 * Final results reach the UI only after the database write reports back through
 * onDataBaseBroadcastReceived. A start command that fails before its task is registered is
 * answered at once with a failure.
 */
public class DownloadSevice extends Service implements DatabaseBroadcastInterface {
    /**
     * Fixed request code for the notification's content PendingIntent, so every rebuilt
     * notification asks for the same pending intent.
     */
    private static final int PENDING_INTENT_RQEUEST_CODE = 9354;
    /**
     * Stays null when the offline feature is disabled, which is why the unregister step checks it
     * first.
     */
    private DatabaseBroadcastReceiver databaseBroadcastReceiver;
    /**
     * Overwritten by every start command and used for the direct replies to that command. Task
     * progress and results go to the filter held in each task's own input.
     */
    private String intentFilterName = "";
    /**
     * Set in onCreate and used both as the action this service listens on and as the reply target
     * handed to every DatabaseAsyncOperation, so the two must be the same string.
     */
    private String className = "";
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }

    public void onCreate() {
        super.onCreate();
        // Adds the bundle id and a "db" suffix to the class name to form the broadcast action for
        // database replies.
        className = getClass().getName()+"-DownloadService"+Constants.getBundelId(DownloadSevice.this)+"db";
        // Registered here, before any start command, so replies to database writes issued by the
        // first command are already caught.
        registerBroadcastReceiverForDownloadDatabase();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent, its action and its "downloadinput" extra are read without null checks, so
        // every caller must supply all three.
        Bundle extras = intent.getExtras();
        final DownloadInput downloadInput = extras.getParcelable("downloadinput");
        String taskId = downloadInput.taskId;
        // Replaces the reply filter of the previous command; later direct replies use this latest
        // value.
        intentFilterName = downloadInput.intentFilterName;
        // An action that matches none of the three branches does nothing, and START_NOT_STICKY is
        // still returned.
        if (intent.getAction().equals("startdownload")) {
            try {
                getcurrentDownloadingPackgesSize();
                OfflineDownloadTask downloadTask = new OfflineDownloadTask();
                // Adds up the KB size of every file in the metadata array as an int; for example,
                // files of 100 KB and 250 KB give 350.
                int totalFileSizeManageDownload = 0;
                for (int i=0; i<downloadInput.downloadFileMetaDataResponseArray.length(); i++) {
                    JSONObject fileMetaDataObject = downloadInput.downloadFileMetaDataResponseArray.getJSONObject(i);
                    totalFileSizeManageDownload += DownloaderConstants.getFileSizeInKB(fileMetaDataObject);
                }
                // Stored on the input so the total travels with it into the task and its results.
                downloadInput.fileSizeInKB = totalFileSizeManageDownload;
                // Passing the service's handler routes each DownloadResult the task posts into
                // handleMessage below.
                DownloadZipFile downloadZipFile = new DownloadZipFile(this, this.handler, downloadInput, totalFileSizeManageDownload);
                downloadTask.downloadZipFile = downloadZipFile;

                AsyncTaskManager asyncTaskManager = AsyncTaskManager.getInstance();
                // The task is registered before it runs, so it is counted by the notification and
                // by the stop check even before any work starts.
                Status asyncStatus = asyncTaskManager.startTask(downloadTask, taskId, true);

                // Called after registration so the count already includes this task, which selects
                // between startForeground and a plain notification update.
                runAsForeground(intent);
                // Only a STARTED status runs the zip task; with any other status the notification
                // and the file size write below still happen.
                if (asyncStatus == Status.STARTED) {
                    // With the parallel flag the task runs on the shared thread pool; otherwise
                    // execute() uses AsyncTask's default executor, which is serial on Honeycomb
                    // and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && downloadInput.parallelExecutionRequired)
                        downloadZipFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        downloadZipFile.execute();
                }
                // The user id comes from downloadMetarequestObj and the request type from
                // callBackObj; if either is missing, the JSONException lands in the catch after
                // the task is already registered.
                updateDownloadFileSize(taskId, downloadInput.downloadMetarequestObj.getString("userId"), totalFileSizeManageDownload, downloadInput.callBackObj.getString("requestType"));
            } catch (Exception e) {
                e.printStackTrace();
                // A failure is broadcast only when the task never reached the registry; a
                // registered task reports its own outcome through the handler.
                if (AsyncTaskManager.getInstance().getTask(taskId) == null) {
                    DownloadResult downloadResult = new DownloadResult();
                    downloadResult.setTaskId(taskId);
                    downloadResult.setDownloadInput(downloadInput);
                    downloadResult.setTaskStatus("failure");
                    downloadResult.setTaskAction("startdownload");
                    Intent broadcastIntent = new Intent(intentFilterName);
                    broadcastIntent.putExtra("downloadoutput", downloadResult);
                    sendBroadcast(broadcastIntent);
                }
                // Stops the service if nothing is registered, otherwise refreshes the notification
                // count.
                stopServiceIfNoTasks();
            }
        } else if (intent.getAction().equals("stopdownload")) {
            try {
                // Stop download that runs in background
                OfflineDownloadTask downloadTask = AsyncTaskManager.getInstance().getTask(taskId);
                Intent broadcastIntent = new Intent(intentFilterName);
                DownloadResult downloadResult = new DownloadResult();
                downloadResult.setTaskId(taskId);
                downloadResult.setDownloadInput(downloadInput);
                downloadResult.setTaskStatus("cancel");
                downloadResult.setTaskAction("stopdownload");
                broadcastIntent.putExtra("downloadoutput", downloadResult);

                // For a live task, the partial file is deleted before the task is cancelled, and
                // then the cancel result is broadcast.
                if (downloadTask != null) {
                    AsyncTask downloadZipFile = downloadTask.downloadZipFile;
                    if (downloadZipFile != null) {
                        ((DownloadZipFile) downloadZipFile).deleteCancelledFile();
                    }
                    AsyncTaskManager.getInstance().cancelTask(taskId);
                    sendBroadcast(broadcastIntent);
                } else {// Delete the downloaded and extracted files of each package
                    for (int i = 0; i < downloadInput.packagePathList.size(); i++) {
                        // Each package's zip path is built from its path entry; for example, entry
                        // "p1" gives DOWNLOADED_FOLDER_PATH/p1.zip, and the extracted folder is
                        // the same name under the content folder.
                        String downloadedFilePath = DownloaderConstants.DOWNLOADED_FOLDER_PATH + File.separator + downloadInput.packagePathList.get(i) + ".zip";
                        String contentFilePath = DownloaderConstants.getContentFolderPath(this) + File.separator + downloadInput.packagePathList.get(i);
                        DownloaderConstants.deleteFiles(downloadedFilePath);
                        DownloaderConstants.deleteFiles(contentFilePath);
                    }
                    sendBroadcast(broadcastIntent);
                }
                // Both branches record NOT_DOWNLOADED; this branch never calls
                // stopServiceIfNoTasks itself, so that step happens in the database reply handler.
                updateDownloadStatusToDatabase(downloadResult, CoursePlayerConstants.CP_DOWNLOAD_STATUS.NOT_DOWNLOADED.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals("gettotalfilesizedownloading")) {
            try {
                long totalFileSizeDownload;
                // Returns -1 when no task is registered, so callers can tell "nothing downloading"
                // apart from a size of 0.
                totalFileSizeDownload = getcurrentDownloadingPackgesSize();
                final DownloadResult downloadResult = new DownloadResult();
                downloadResult.setTaskId(taskId);
                downloadResult.setTaskAction("gettotalfilesizedownloading");
                downloadResult.setTaskStatus("success");
                Intent broadcastIntent = new Intent(intentFilterName);
                broadcastIntent.putExtra("downloadoutput", downloadResult);
                broadcastIntent.putExtra("downloadingFileSize", totalFileSizeDownload);
                // Echoes the caller's own extras back; Bundle.getInt gives 0 when
                // "fileSizetobedownloaded" is absent.
                broadcastIntent.putExtra("fileSizetobedownloaded", extras.getInt("fileSizetobedownloaded"));
                broadcastIntent.putExtra("callbackString", extras.getString("callbackString"));
                sendBroadcast(broadcastIntent);
                // A size query can be what started the service, so it stops again here when no
                // download is running.
                stopServiceIfNoTasks();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Writes one status for a download to its operation row, download summary row and asset
     * summary row, and asks for a reply tagged "update_download_status_summary".
     */
    private void updateDownloadStatusToDatabase(DownloadResult downloadResult, int downloadStatus) {
        try {
            DownloadInput downloadInput = downloadResult.getDownloadInput();
            // Without an input or meta request object nothing is written, so no reply arrives and
            // onDataBaseBroadcastReceived never finishes the task.
            if(downloadInput != null && downloadInput.downloadMetarequestObj != null){
                DatabaseOperationsEntity dbOperationEntity = new DatabaseOperationsEntity();
                dbOperationEntity.lmsUserId = downloadInput.callBackObj.getString("userId");

                String requestType = downloadInput.callBackObj.getString("requestType");
                // Classroom packages are stored under the parent id of the taskId and online
                // packages under the taskId itself; any other request type leaves the hierarchy id
                // unset.
                if (requestType.equals(CoursePlayerConstants.CLASS_ROOM_TRAINING_PACKAGE_DOWNLOAD)) {
                    dbOperationEntity.onlineHiearchyId = CoursePlayerConstants.getParentId(downloadInput.taskId);
                } else if (requestType.equals(CoursePlayerConstants.ONLINE_TRAINING_PACKAGE_DOWNLOAD)) {
                    dbOperationEntity.onlineHiearchyId = downloadInput.taskId;
                }

                dbOperationEntity.downloadStatus = downloadStatus;
                dbOperationEntity.packagePaths = downloadInput.packagePathList;

                List<DatabaseDownloadSummaryEntity> downloadSummaryEntities = new ArrayList<DatabaseDownloadSummaryEntity>();
                DatabaseDownloadSummaryEntity downloadSummaryEntity = new DatabaseDownloadSummaryEntity();
                downloadSummaryEntity.downloadStatus = downloadStatus;
                // The download summary row is keyed by the raw taskId, while the asset row below
                // uses the derived hierarchy id, so for classroom packages the two ids differ.
                downloadSummaryEntity.onlineHiearchyId = downloadResult.getTaskId();
                downloadSummaryEntities.add(downloadSummaryEntity);

                List<DatabaseAssetSummaryEntity> assetSummaryEntities = new ArrayList<DatabaseAssetSummaryEntity>();
                DatabaseAssetSummaryEntity assetSummaryEntity = new DatabaseAssetSummaryEntity();
                assetSummaryEntity.isDownloaded = downloadStatus;
                assetSummaryEntity.onlineHiearchyId = dbOperationEntity.onlineHiearchyId;
                assetSummaryEntities.add(assetSummaryEntity);

                dbOperationEntity.assetSummaryEntity = assetSummaryEntities;
                dbOperationEntity.downloadSummaryEntity = downloadSummaryEntities;

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("downloadInputCallBackObj", downloadInput.callBackObj);
                // The taskid put here is what the reply handler reads back to find the registered
                // task.
                jsonObj.put("taskid", downloadResult.getTaskId());
                // Passing className makes the result come back as a broadcast on the action this
                // service registered.
                new DatabaseAsyncOperation(this, dbOperationEntity, className, "update_download_status_summary", jsonObj.toString()).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration done in onCreate so the destroyed service gets no more database
        // replies.
        unRegisterBroadcastReceiverForDownloadDatabase();
    }

    /**
     * Created during service construction on the main thread, so download results are handled
     * there; only results whose action is "Downloading" or "extracting" are processed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                DownloadResult downloadResult = (DownloadResult) msg.obj;
                String taskId = downloadResult.getTaskId();
                String action = downloadResult.getTaskAction();
                String downloadPackageResult = downloadResult.getTaskStatus();
                if (action.equals("Downloading") || action.equals("extracting")) {
                    OfflineDownloadTask task = AsyncTaskManager.getInstance().getTask(taskId);
                    // Possibly the download task has been removed
                    if (task == null) {
                        return;
                    }
                    DownloadInput downloadinput = downloadResult.getDownloadInput();
                    // Success only writes DOWNLOADED; the UI broadcast waits for the database
                    // reply.
                    if (downloadPackageResult.equals("success")) {
                        updateDownloadStatusToDatabase(downloadResult, CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOADED.getValue());
                    } else if (downloadPackageResult.equals("update")) {
                        String userId = downloadinput.downloadMetarequestObj.getString("userId");
                        updateDownloadProgress(taskId, userId, downloadResult.getTaskProgress());
                        Intent broadcastIntent = new Intent(downloadinput.intentFilterName);
                        broadcastIntent.putExtra("downloadoutput", downloadResult);
                        sendBroadcast(broadcastIntent);
                        // Used here to refresh the notification's package count while tasks
                        // remain.
                        stopServiceIfNoTasks();
                    } else if (downloadPackageResult.equals("failure")) {
                        // After this write, the reply handler sees the "failure" status and
                        // deletes the partial file.
                        updateDownloadStatusToDatabase(downloadResult, CoursePlayerConstants.CP_DOWNLOAD_STATUS.NOT_DOWNLOADED.getValue());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stores only the progress value, under the taskId as given without request-type mapping; its
     * reply operation matches no case in onDataBaseBroadcastReceived and is dropped.
     */
    private void updateDownloadProgress(String onlineHiearchyId, String lmsUserId, int taskProgress) {
        try {
            DatabaseOperationsEntity dbOperationEntity = new DatabaseOperationsEntity();
            dbOperationEntity.lmsUserId = lmsUserId;
            dbOperationEntity.onlineHiearchyId = onlineHiearchyId;

            List<DatabaseDownloadSummaryEntity> downloadSummaryEntities = new ArrayList<DatabaseDownloadSummaryEntity>();
            DatabaseDownloadSummaryEntity downloadSummaryEntity = new DatabaseDownloadSummaryEntity();
            downloadSummaryEntity.progress = taskProgress;
            downloadSummaryEntities.add(downloadSummaryEntity);
            dbOperationEntity.downloadSummaryEntity = downloadSummaryEntities;
            new DatabaseAsyncOperation(this, dbOperationEntity, className, "update_download_progress").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the total size as a string on a summary row keyed by the raw id, while the operation
     * row's id is mapped by request type as in the status write.
     */
    private void updateDownloadFileSize(String onlineHiearchyId, String lmsUserId, int totalFileSize, String requestType) {
        try {
            DatabaseOperationsEntity dbOperationEntity = new DatabaseOperationsEntity();
            dbOperationEntity.lmsUserId = lmsUserId;

            List<DatabaseDownloadSummaryEntity> downloadSummaryEntities = new ArrayList<DatabaseDownloadSummaryEntity>();
            DatabaseDownloadSummaryEntity downloadSummaryEntity = new DatabaseDownloadSummaryEntity();
            downloadSummaryEntity.fileSize = Integer.toString(totalFileSize);
            downloadSummaryEntity.onlineHiearchyId = onlineHiearchyId;
            downloadSummaryEntities.add(downloadSummaryEntity);
            if (requestType.equals(CoursePlayerConstants.CLASS_ROOM_TRAINING_PACKAGE_DOWNLOAD)) {
                dbOperationEntity.onlineHiearchyId = CoursePlayerConstants.getParentId(onlineHiearchyId);
            } else if (requestType.equals(CoursePlayerConstants.ONLINE_TRAINING_PACKAGE_DOWNLOAD)) {
                dbOperationEntity.onlineHiearchyId = onlineHiearchyId;
            }

            dbOperationEntity.downloadSummaryEntity = downloadSummaryEntities;
            new DatabaseAsyncOperation(this, dbOperationEntity, className, "update_download_file_size").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With tasks left, the notification is posted again under the same id so its package count
     * follows the registry.
     */
    private void stopServiceIfNoTasks() {
        if (AsyncTaskManager.getAsyncTaskSize() == 0) {
            stopSelf();
        } else {
            NotificationCompat.Builder builder = getNotficationBuilderObject(null);
            NotificationManager  mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(DownloaderConstants.NOTIFICATION_ID.FOREGROUND_SERVICE, builder.build());
        }
    }

    /**
     * Returns -1 when no task is registered. Otherwise the tasks' KB totals are summed from 0
     * and the sum is scaled to bytes. For example, one task of 150 KB gives 150
     * × 1024 = 153,600.
     */
    private long getcurrentDownloadingPackgesSize() {
        long totalFileSizeDownloading = -1;
        AsyncTaskManager asyncTaskManager = AsyncTaskManager.getInstance();
        if (AsyncTaskManager.getAsyncTaskSize() > 0) {
            totalFileSizeDownloading = 0;
            // Iterates a copy, so tasks added or removed during the loop do not affect this pass.
            List<OfflineDownloadTask> downloadTasks = new ArrayList<>(asyncTaskManager.getAllTasks());
            long totalFileSizeToBeDownload = 0;
            DownloadInput downloadTaskInput;
            for (OfflineDownloadTask downloadTask : downloadTasks) {
                if (downloadTask != null && downloadTask.downloadZipFile != null) {
                    DownloadZipFile downloadZipFile = (DownloadZipFile) downloadTask.downloadZipFile;
                    DownloadResult downloadResult = downloadZipFile.getDownloadResultData();
                    downloadTaskInput = downloadResult.getDownloadInput();
                    // Reset for each task, so each task adds only its own files.
                    totalFileSizeToBeDownload = 0;
                    // If a metadata entry fails to parse, the KB counted so far for that task is
                    // still added.
                    try {
                        for (int i = 0; i < downloadTaskInput.downloadFileMetaDataResponseArray.length(); i++) {
                            JSONObject fileMetaDataObject = downloadTaskInput.downloadFileMetaDataResponseArray.getJSONObject(i);
                            totalFileSizeToBeDownload += DownloaderConstants.getFileSizeInKB(fileMetaDataObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    totalFileSizeDownloading += totalFileSizeToBeDownload;
                }
            }
        }
        // Sizes are summed in KB; convert to bytes
        if(totalFileSizeDownloading > 0)
            totalFileSizeDownloading *= 1024;
        // Registered tasks whose files sum to 0 KB give 0 here, not -1.
        return totalFileSizeDownloading;
    }

    private void runAsForeground(Intent intent) {
        NotificationCompat.Builder builder = getNotficationBuilderObject(intent);
        NotificationManager  mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        AsyncTaskManager.getInstance();
        // The count already includes the new task: with one task the service enters the
        // foreground, and with more it only replaces the shared notification.
        if (AsyncTaskManager.getAsyncTaskSize() > 1) {
            mNotificationManager.notify(DownloaderConstants.NOTIFICATION_ID.FOREGROUND_SERVICE, builder.build());
        } else {
            startForeground(DownloaderConstants.NOTIFICATION_ID.FOREGROUND_SERVICE, builder.build());
        }
    }

    private NotificationCompat.Builder getNotficationBuilderObject(Intent intent) {
        // Tapping the notification opens this app's launch activity in a new task.
        Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), PENDING_INTENT_RQEUEST_CODE, notificationIntent, 0);
        String builderTitleAndText = "";
        // Text follows the registry size; for example, 1 gives "1 Package" and 3 gives "3
        // Packages", and 0 gives "0 Packages".
        if (AsyncTaskManager.getAsyncTaskSize() == 1) {
            builderTitleAndText = "1 Package";
        } else {
            builderTitleAndText = AsyncTaskManager.getAsyncTaskSize() + " Packages";
        }
        String notificationChannelId = "";
        // Channels exist only on Android O and later; on earlier versions the empty channel id is
        // passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannelId = createNotificationChannel();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), notificationChannelId);
        builder.setContentText("Package Download");
        builder.setContentTitle("Package Download");
        // Replaces the "Package Download" text set two lines above, so the package count is what
        // the notification shows.
        builder.setContentText(builderTitleAndText);
        builder.setSmallIcon(R.drawable.ic_stat_icon);
        builder.setOngoing(true);
        builder.setContentIntent(pendingIntent);
        return builder;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(){
        String channelId = "com.excel.mlearn_n_channel";
        String channelName = "My Background Service";
        // Runs on every rebuild; creating a channel with an id that already exists does not add a
        // second channel.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setShowBadge(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
        return channelId;
    }

    private void registerBroadcastReceiverForDownloadDatabase() {
        // When the offline feature is disabled no receiver is registered, so database replies are
        // not received by this service.
        if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isOfflineEnabled) {
            databaseBroadcastReceiver = new DatabaseBroadcastReceiver(this);
            Constants.registerAppReceiver(this, databaseBroadcastReceiver, new IntentFilter(className));
        }
    }

    private void unRegisterBroadcastReceiverForDownloadDatabase() {
        if (databaseBroadcastReceiver != null) {
            try {
                // Unregistering a receiver that is not registered throws, which is caught here.
                unregisterReceiver(databaseBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDataBaseBroadcastReceived(Intent intent) {
        // Serializes database replies so two replies cannot broadcast or remove the same task at
        // once.
        synchronized (DownloadSevice.this) {
            try {
                String operationType = intent.getExtras().getString("operationType");
                switch (operationType) {
                    case "get_offline_package_download_status":
                        break;
                    case "get_offline_package_download_status_for_download_click":
                        break;
                    // Only the status write's reply acts; the other operation types are
                    // acknowledged and ignored.
                    case "update_download_status_summary":
                        try {
                            String callBackJson = intent.getExtras().getString("call_back_obj");
                            JSONObject jsonObj = new JSONObject(callBackJson);
                            String taskId = jsonObj.getString("taskid");

                            OfflineDownloadTask downloadTask = AsyncTaskManager.getInstance().getTask(taskId);
                            // If the task is gone, nothing is broadcast and only the stop check
                            // runs.
                            if (downloadTask != null && downloadTask.downloadZipFile != null) {
                                System.out.println("cance UPDATE_DOWNLOAD_STATUS broadvcast inside task if " + intentFilterName);
                                DownloadZipFile downloadZipFile = (DownloadZipFile) downloadTask.downloadZipFile;
                                // The broadcast carries the task's latest DownloadResult, sent to
                                // the task's own filter rather than the latest command's filter.
                                DownloadResult downloadResult = downloadZipFile.getDownloadResultData();
                                Intent broadcastIntent = new Intent(downloadResult.getDownloadInput().intentFilterName);
                                broadcastIntent.putExtra("downloadoutput", downloadResult);
                                sendBroadcast(broadcastIntent);
                                if (downloadResult.getTaskStatus().equals("failure")) {
                                    downloadZipFile.deleteCancelledFile();
                                }
                                // Removal comes after the broadcast so that stopServiceIfNoTasks
                                // counts the registry without this task.
                                AsyncTaskManager.getInstance().removeTaskByKey(downloadResult.getTaskId());
                            }
                            stopServiceIfNoTasks();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "delete_download_status_summary":
                        break;
                    case "delete_offline_download_details":
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
