/*
 * Reports the state of one download task, namely its id, status, action, progress, path and the
 * DownloadInput that started it, as a Parcelable. The constructor reads fields in the same order
 * writeToParcel writes them. The nested DownloadInput goes through writeValue/readValue, which
 * record its type so it can be rebuilt through its own CREATOR.
 */
package com.excel.mlearn.features.offline_manager.download_manager;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadResult implements Parcelable {
    private String taskId;
    private String taskStatus;
    private int taskProgress;
    private String taskAction;
    private String downloadPath;
    private DownloadInput downloadInput;

    /**
     * Field order must stay identical to writeToParcel, or values land in the wrong fields.
     */
    protected DownloadResult(Parcel in) {
        taskId = in.readString();
        taskStatus = in.readString();
        taskProgress = in.readInt();
        taskAction = in.readString();
        downloadPath = in.readString();
        // The class loader is passed so readValue can resolve DownloadInput's CREATOR.
        downloadInput = (DownloadInput) in.readValue(DownloadInput.class.getClassLoader());
    }

    /**
     * Leaves every field null or zero, so callers fill it through the setters.
     */
    protected DownloadResult() {

    }

    public static final Creator<DownloadResult> CREATOR = new Creator<DownloadResult>() {
        @Override
        public DownloadResult createFromParcel(Parcel in) {
            return new DownloadResult(in);
        }

        @Override
        public DownloadResult[] newArray(int size) {
            return new DownloadResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeString(taskStatus);
        dest.writeInt(taskProgress);
        dest.writeString(taskAction);
        dest.writeString(downloadPath);
        dest.writeValue(downloadInput);
    }

    //Getters and Setters
    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getTaskProgress() {
        return taskProgress;
    }

    /**
     * taskAction must be set first, otherwise equals is called on null. Under "Downloading" the
     * value is stored as given. Under any other action it is offset by
     * TASK_PROGRESS_FOR_DOWNLOADING, so with that constant C, passing 20 stores C + 20.
     */
    public void setTaskProgress(int taskProgress) {
        if (taskAction.equals("Downloading")) {
            this.taskProgress = taskProgress;
        } else {
            this.taskProgress = DownloaderConstants.TASK.TASK_PROGRESS_FOR_DOWNLOADING + taskProgress;
        }


    }

    public String getTaskAction() {
        return taskAction;
    }

    public void setTaskAction(String taskAction) {
        this.taskAction = taskAction;
    }

    public DownloadInput getDownloadInput() {
        return downloadInput;
    }

    public void setDownloadInput(DownloadInput downloadInput) {
        this.downloadInput = downloadInput;
    }
}
