/*
 * Declares the Room queries over the assetSummary table, whose rows are keyed for lookup by an
 * lmsUserId and an onlineHiearchyId pair. Room generates the SQL binding for each method.
 */
package com.excel.mlearn.features.database.data_access_objects;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.excel.mlearn.features.database.entity.DatabaseAssetSummaryEntity;

import java.util.List;

@Dao
public interface AssetSummaryDAO {
    /**
     * With REPLACE, an insert whose key clashes with an existing row deletes that row first, so
     * inserting again overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAssetSummary(DatabaseAssetSummaryEntity databaseAssetSummaryEntity);

    @Query(value = "DELETE from assetSummary where onlineHiearchyId=:onlineHiearchyId and lmsUserId=:lmsUserId")
    void deleteAssetSummary(String onlineHiearchyId, String lmsUserId);

    /**
     * Updates every row that matches the user and hierarchy pair, and does nothing when no row
     * matches.
     */
    @Query(value = "UPDATE assetSummary set resourceCount=:resourcesCount where onlineHiearchyId=:onlineHiearchyId and lmsUserId=:lmsUserId")
    void updateResourcesCount(String onlineHiearchyId, String lmsUserId, int resourcesCount);

    @Query(value = "UPDATE assetSummary set isDownloaded =:downloadStatus where lmsUserId=:userId and onlineHiearchyId=:onlineHiearchyId")
    void updateDownloadedStatus(String userId, String onlineHiearchyId, int downloadStatus);

    /**
     * downloadStatus is compared as an integer, so callers must pass the same int code that was
     * stored in isDownloaded.
     */
    @Query(value = "SELECT * FROM assetSummary WHERE lmsUserId=:lmsUserId and isDownloaded =:downloadStatus")
    List<DatabaseAssetSummaryEntity> getAllSummaryDetails(String lmsUserId, int downloadStatus);

    /**
     * Returns a list because nothing in this query limits the match to one row; an empty list
     * means no summary exists for the pair.
     */
    @Query(value = "SELECT * FROM assetSummary WHERE lmsUserId=:lmsUserId and onlineHiearchyId=:onlineHiearchyId")
    List<DatabaseAssetSummaryEntity> getAssetSummaryById(String lmsUserId, String onlineHiearchyId);

}
