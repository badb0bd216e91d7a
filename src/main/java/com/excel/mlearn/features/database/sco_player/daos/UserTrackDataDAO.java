/*
 * Declares the queries on the scoUserTrackData table, which Room implements. Insert replaces any
 * conflicting row, and both read and delete match on the same five keys.
 */
package com.excel.mlearn.features.database.sco_player.daos;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.excel.mlearn.features.database.sco_player.tables.ScoUserTrackDataTable;

import java.util.List;

@Dao
public interface UserTrackDataDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUserTrackData(ScoUserTrackDataTable scoUserTableData);

    @Query("SELECT * FROM scoUserTrackData where userID=:userID and productID=:productID and courseID=:courseID and " +
            "courseAssetID=:courseAssetID and CSAssetID=:CSAssetID")
    List<ScoUserTrackDataTable> getRecordsFor(String userID, String productID, String courseID,
                                             String courseAssetID, String CSAssetID);

    /**
     * Removes every matching row at once with no batch limit, and a null key matches nothing.
     */
    @Query("DELETE from scoUserTrackData where userID=:userID and productID=:productID and courseID=:courseID and courseAssetID=:courseAssetID and CSAssetID=:CSAssetID")
    void deleteTrackedData(String userID, String productID, String courseID, String courseAssetID, String CSAssetID );
}
