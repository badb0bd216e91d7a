/*
 * Keeps one shared registry of OfflineDownloadTask objects keyed by task id, held in a static
 * sorted map that is created on the first getInstance call. startTask stores a task under its id,
 * or under a generated negative id, unless that id is already taken. cancelTask, getTask and the
 * remove methods then find entries either by id or by matching the task or its downloadZipFile.
 * getInstance must run before any other call, including the static getAsyncTaskSize, because the
 * map does not exist until then.
 */
package com.excel.mlearn.features.offline_manager.download_manager;

import android.os.AsyncTask;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class AsyncTaskManager {

    private static AsyncTaskManager instance;
    /**
     * Static and shared by every caller. As a TreeMap it iterates keys in string order and rejects
     * null keys.
     */
    private static Map<String, OfflineDownloadTask> asynMap;

    private AsyncTaskManager() {
    }

    public static AsyncTaskManager getInstance() {
        if (instance == null) {
            instance = new AsyncTaskManager();
            asynMap = new TreeMap<>();
        }
        return instance;
    }


    /**
     * Only records the task and never executes it. Returns STARTED when the task is stored and
     * ALREADY_RUNNING when the id is present, in which case the existing entry is kept.
     */
    public Status startTask(OfflineDownloadTask OfflineDownloadTask, String taskId, boolean parallelExecutionRequired) {
        Status requestStatus;
        int i = -1001;

        // A null id gets a generated key of -1001 minus the current size, stepping further down
        // while that key is taken. An empty map yields "-1001" and a map with two entries
        // yields "-1003" unless that key is already present.
        if (taskId == null) {
            int n = asynMap.size();
            while (asynMap.containsKey(taskId = String.valueOf(i - n))) n++;
        }
        if (!asynMap.containsKey(taskId)) {
            addTask(taskId, OfflineDownloadTask);
            requestStatus = Status.STARTED;
        } else {
            requestStatus = Status.ALREADY_RUNNING;
        }
        return requestStatus;
    }

    public void addTask(String taskId, OfflineDownloadTask asyncTask) {
        asynMap.put(taskId, asyncTask);
    }

    /**
     * Returns CANCELLED only when the registered task's downloadZipFile is RUNNING and reports
     * cancelled after cancel(true). Returns ALREADY_CANCELLED for an unknown id and null
     * otherwise. The entry stays in the map either way.
     */
    public Status cancelTask(String taskId) {
        Status processStatus = null;
        if (asynMap.containsKey(taskId)) {
            OfflineDownloadTask offlineDownloadTask = asynMap.get(taskId);
            if (offlineDownloadTask.downloadZipFile != null) {
                if (offlineDownloadTask.downloadZipFile.getStatus() == AsyncTask.Status.RUNNING) {
                    offlineDownloadTask.downloadZipFile.cancel(true);
                    if (offlineDownloadTask.downloadZipFile.isCancelled()) {
                        processStatus = Status.CANCELLED;
                    }
                }
            }
        } else {
            processStatus = Status.ALREADY_CANCELLED;
        }
        return processStatus;
    }

    public void removeTaskByKey(String taskId) {
        if (asynMap.containsKey(taskId)) {
            asynMap.remove(taskId);
        }
    }

    /**
     * Matches the given task against the stored OfflineDownloadTask values with equals. If several
     * entries match, the last one in key order is the one removed.
     */
    public void removeTaskByAsyncTask(AsyncTask<?, ?, ?> asyncTask) {
        String taskIdToRemove = null;
        if (asynMap.containsValue(asyncTask)) {
            for (Map.Entry<String, OfflineDownloadTask> entry1 : asynMap.entrySet()) {
                if (asyncTask.equals(entry1.getValue())) {
                    taskIdToRemove = entry1.getKey();
                }
            }
            asynMap.remove(taskIdToRemove);
        }
    }

    /**
     * Unlike removeTaskByAsyncTask, compares against each entry's downloadZipFile. When more than
     * one entry matches, only the last in key order is removed.
     */
    public void removeTask(AsyncTask<?, ?, ?> asyncTask) {

        String taskIdToRemove = null;

        for (Map.Entry<String, OfflineDownloadTask> entry1 : asynMap.entrySet()) {
            OfflineDownloadTask offlineDownloadTask = entry1.getValue();
            if (asyncTask.equals(offlineDownloadTask.downloadZipFile)) {
                taskIdToRemove = entry1.getKey();

            }
        }
        // TreeMap rejects null keys, so only remove when a match was found
        if (taskIdToRemove != null) {
            asynMap.remove(taskIdToRemove);
        }
    }


    /**
     * Returns the registered task whatever the state of its downloadZipFile, or null when the id
     * is unknown.
     */
    public OfflineDownloadTask getTask(String taskId) {
        OfflineDownloadTask offlineDownloadTask;
        if (asynMap.containsKey(taskId)) {
            if ((offlineDownloadTask = asynMap.get(taskId)).downloadZipFile != null) {
                if (offlineDownloadTask.downloadZipFile.getStatus() == AsyncTask.Status.RUNNING) {
                    return offlineDownloadTask;
                }
            }
            return offlineDownloadTask;

        }
        return null;
    }

    static public int getAsyncTaskSize() {
        return asynMap.size();
    }


    public Collection<OfflineDownloadTask> getAllTasks() {

        // The collection is the map's live view, so later adds and removes show through it.
        return asynMap.values();
    }
}
