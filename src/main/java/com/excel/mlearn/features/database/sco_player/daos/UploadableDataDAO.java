/*
 * Declares the Room queries over the scoUploadableData table. Its rows are keyed by taskID and
 * hold a data string and an integer uploadStatus. The methods move a row's status among 0, 1 and
 * 5, delete a row, or read rows back, and selectAllUploadableRecordsWith returns only rows at
 * status 0.
 */
package com.excel.mlearn.features.database.sco_player.daos;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.excel.mlearn.features.database.sco_player.tables.ScoUploadableDataTable;

import java.util.List;

@Dao
public interface UploadableDataDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUploadableData(ScoUploadableDataTable uploadableDataTable);

    @Query("DELETE FROM scoUploadableData WHERE taskID=:taskID")
    void deleteRecordWith(String taskID);

    @Query("UPDATE scoUploadableData SET uploadStatus = 1 WHERE taskID=:taskID")
    void updateUploadingStatusForRecordWith(String taskID);

    @Query("UPDATE scoUploadableData SET uploadStatus = 0 WHERE taskID=:taskID")
    void resetUploadingStatusForRecordWith(String taskID);

    @Query("UPDATE scoUploadableData SET uploadStatus = 5 WHERE taskID=:taskID")
    void setFailedStatusForRecordWith(String taskID);

    @Query("UPDATE scoUploadableData SET uploadStatus = 0")
    void resetUploadingStatusForAllRecord();

    /**
     * Only rows at 5 go back to 0 and rows at 1 keep their status, unlike
     * resetUploadingStatusForAllRecord, which sets every row to 0.
     */
    @Query("UPDATE scoUploadableData SET uploadStatus = 0 WHERE uploadStatus = 5")
    void resetUploadingStatusForFailedRecord();

    @Query("SELECT * FROM scoUploadableData WHERE taskID=:taskID LIMIT 1")
    ScoUploadableDataTable selectRecordWith(String taskID);

    @Query("SELECT * FROM scoUploadableData WHERE  uploadStatus = 0")
    List<ScoUploadableDataTable> selectAllUploadableRecordsWith();
}
