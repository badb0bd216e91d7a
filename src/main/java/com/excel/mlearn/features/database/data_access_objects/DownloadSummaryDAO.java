/*
 * Declares the Room queries over the downloadSummary table, where rows are found by an
 * onlineHiearchyId and userid pair. Room generates the implementation. Progress, status and file
 * size are each changed by their own UPDATE, so callers can change one column without rewriting
 * the row.
 */
package com.excel.mlearn.features.database.data_access_objects;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.excel.mlearn.features.database.entity.DatabaseDownloadSummaryEntity;

import java.util.List;

@Dao
public interface DownloadSummaryDAO {

    /**
     * REPLACE overwrites any row whose key clashes with the new entity.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDownloadSummary(DatabaseDownloadSummaryEntity entity);

    /**
     * Returns an empty list when nothing has been recorded for this id and user.
     */
    @Query(value = "SELECT * from downloadSummary where onlineHiearchyId=:id and userid=:userId")
    List<DatabaseDownloadSummaryEntity> getOfflineStatusForId(String id, String userId);

    @Query(value = "DELETE from downloadSummary where onlineHiearchyId=:id and userid=:userId")
    void deleteDownloadSummaryEntity(String id, String userId);

    /**
     * Parameter order here is progress, id, userid, which differs from the status and size updates
     * only in the type of the first value.
     */
    @Query(value = "UPDATE downloadSummary set progress=:progress WHERE onlineHiearchyId=:id and userid=:userid")
    void updateDownloadProgress(int progress,String id,String userid);

    /**
     * downloadStatus is stored as text in this table.
     */
    @Query(value = "UPDATE downloadSummary set downloadStatus=:downloadStatus WHERE onlineHiearchyId=:id and userid=:userid")
    void updateDownloadStatus(String downloadStatus, String id, String userid);

    /**
     * fileSize is passed and stored as a String, so any number must be formatted by the caller.
     */
    @Query(value = "UPDATE downloadSummary set fileSize=:fileSize WHERE onlineHiearchyId=:id and userid=:userid")
    void updateFileSize(String fileSize, String id, String userid);
}
