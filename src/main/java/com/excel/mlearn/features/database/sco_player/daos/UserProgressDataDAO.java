/*
 * Declares the Room queries over scoUserProgressData. Each row holds an elementName and
 * elementValue for one combination of user, product, course, course asset, app code, CS asset and
 * SCO session. The reads and the bulk delete return or remove at most 25 rows.
 * updateScoPlayerElementValue rewrites elementValue in place on every row that matches all eight
 * keys.
 */
package com.excel.mlearn.features.database.sco_player.daos;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.excel.mlearn.features.database.sco_player.tables.ScoUserProgressDataTable;

import java.util.List;

@Dao
public interface UserProgressDataDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertUserProgressData(ScoUserProgressDataTable userProgressDataTable);

    /**
     * With no ORDER BY, which row comes back is left to SQLite, and an empty table yields null.
     */
    @Query("SELECT * FROM scoUserProgressData LIMIT 1")
    ScoUserProgressDataTable selectTopRecord();

    /**
     * The subquery picks at most 25 ids that match the five keys, so one call deletes no more than
     * 25 rows and clearing more takes repeated calls. Session, CS asset and element name are not
     * filtered on here.
     */
    @Query("delete FROM scoUserProgressData WHERE id IN( SELECT id FROM " +
            "scoUserProgressData  WHERE userID=:userID and productID=:productID and \n" +
            "courseID=:courseID and courseAssetID=:courseAssetID and appCode=:appCode LIMIT 25)")
    void deleteRecordsWith(String userID, String productID, String courseID, String courseAssetID, String appCode);

    /**
     * Parameters bind by name, so their order in the signature (scoSessionID before CSAssetID)
     * need not match the query. A null argument matches no row, since a comparison with NULL is
     * never true.
     */
    @Query("SELECT * FROM scoUserProgressData WHERE userID=:userID and productID=:productID and \n" +
            "courseID=:courseID and courseAssetID=:courseAssetID and appCode=:appCode and CSAssetID=:CSAssetID and scoSessionID=:scoSessionID and elementName=:elementName LIMIT 25")
    List<ScoUserProgressDataTable> selectRecordsForSessionId(String userID, String productID, String courseID,
                                                             String courseAssetID, String appCode, String scoSessionID, String CSAssetID, String elementName);

    @Query("SELECT * FROM scoUserProgressData WHERE userID=:userID and productID=:productID and \n" +
            "courseID=:courseID and courseAssetID=:courseAssetID and appCode=:appCode and scoSessionID=:scoSessionID LIMIT 25")
    List<ScoUserProgressDataTable> selectRecordsWith(String userID, String productID, String courseID, String courseAssetID, String appCode, String scoSessionID);

    /**
     * There is no LIMIT here, so every row matching all eight keys gets the new value; if no row
     * matches, nothing is changed and no row is inserted.
     */
    @Query("UPDATE scoUserProgressData set elementValue=:elementValue where userID=:userID and " +
            "productID=:productID and courseID=:courseID and courseAssetID=:courseAssetID and appCode=:appCode and " +
            "CSAssetID=:CSAssetID and elementName =:elementName  and scoSessionID=:scoSessionID ")
    public void updateScoPlayerElementValue(String elementName, String elementValue, String userID, String productID, String courseID,
                                            String courseAssetID, String appCode, String scoSessionID, String CSAssetID);
}
