/*
 * Reads and writes rows of the offlineResources table, each belonging to one user (lmsUserId) and
 * one onlineHiearchyId. Rows are also found by id, by parentId, by rowType, by a
 * downloadedMappingId or by a combined onlineHiearchyId and hiearchyId key. Download state is
 * written per package path or per mapping id, and completion and bookmark flags are written per
 * asset or per row. Every query filters on the user.
 */
package com.excel.mlearn.features.database.data_access_objects;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.excel.mlearn.features.database.entity.DatabaseOfflineResourceEntity;
import com.excel.mlearn.features.database.entity.NodeElementIDEntity;

import java.util.List;

@Dao
public interface OfflineResourceDAO {

    /**
     * A row that clashes on a unique key is replaced as a whole rather than merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOfflineResource(DatabaseOfflineResourceEntity offlineResourceEntity);

    @Query ( "SELECT * FROM offlineResources WHERE onlineHiearchyId=:onlineHiearchyId and lmsUserId=:lmsUserId" )
    List<DatabaseOfflineResourceEntity> getAllResourceForCourse(String onlineHiearchyId, String lmsUserId);

    @Query ( "SELECT * FROM offlineResources where lmsUserId=:userId and onlineHiearchyId=:onlineHiearchyId and rowType =:rowType" )
    List<DatabaseOfflineResourceEntity> getOfflineResourcesUsingRowType(String onlineHiearchyId, String userId, String rowType);

    @Query ( "SELECT * FROM offlineResources where lmsUserId=:userId and onlineHiearchyId=:onlineHiearchyId" )
    List<DatabaseOfflineResourceEntity> getOfflineResourcesMetadataCount(String onlineHiearchyId, String userId);

    /**
     * The LIKE with packagePath followed by '%' picks rows whose assetPath starts with
     * packagePath. For example, packagePath "/c/pkg" matches assetPath "/c/pkg/index.html", and
     * all such rows get the same status, path and mapping id.
     */
    @Query ( "UPDATE offlineResources set isDownloaded =:downloadedStatus,packagePath =:packagePath,downloadedMappingId =:mappingId " +
            "where lmsUserId=:userId and onlineHiearchyId=:onlineHiearchyId and assetPath like:packagePath || '%'" )
    void updateOfflineResourceDownloadedStatus(String userId, String onlineHiearchyId, int downloadedStatus, String packagePath, String mappingId);

    /**
     * Returns the rows themselves, so the count is the size of the list; rows with an empty
     * assetPath are not counted.
     */
    @Query ( "SELECT * FROM offlineResources WHERE onlineHiearchyId=:onlineHiearchyId and lmsUserId=:lmsUserId and assetPath !=  \"\" and isDownloaded=:downloadStatus" )
    List<DatabaseOfflineResourceEntity> getResourcesCount(String onlineHiearchyId, String lmsUserId, int downloadStatus);

    @Query ( "UPDATE offlineResources set isComplete = 1 where lmsUserId=:userId and CSAssetId=:CSAssetId and courseAssetId=:courseAssetId" )
    void updateCompletionStatus(String userId, String CSAssetId, String courseAssetId);

    /**
     * Clears bookmarks for the whole course, while updateOfflineResourceBookmarkStatus sets one
     * row by id.
     */
    @Query ( "UPDATE offlineResources set isBookmarked = 0 where lmsUserId=:userId and onlineHiearchyId=:onlineHiearchyId" )
    void resetAllOfflineResourceBookmarkStatus(String userId, String onlineHiearchyId);

    @Query ( "SELECT * FROM offlineResources WHERE onlineHiearchyId=:onlineHiearchyId and lmsUserId=:lmsUserId " +
            "and parentId=:parentId and isDownloaded =:downloadStatus" )
    List<DatabaseOfflineResourceEntity> getSiblingResource(String onlineHiearchyId, String lmsUserId, String parentId, int downloadStatus);

    @Query ( "SELECT * FROM offlineResources WHERE onlineHiearchyId=:onlineHiearchyId and lmsUserId=:lmsUserId " +
            "and parentId=:parentId" )
    List<DatabaseOfflineResourceEntity> getRecentActivitySiblingResource(String onlineHiearchyId, String lmsUserId, String parentId);

    /**
     * Returns null when no row matches, and only one parentId if several rows match.
     */
    @Query ( "SELECT parentId FROM offlineResources WHERE onlineHiearchyId=:onlineHiearchyId and lmsUserId=:lmsUserId and id=:id" )
    String getRecentActivityParentId(String onlineHiearchyId, String lmsUserId, String id);

    /**
     * LIMIT 1 returns the first matching row or null.
     */
    @Query ( "SELECT * FROM offlineResources WHERE id=:id and lmsUserId =:lmsUserId  LIMIT 1" )
    NodeElementIDEntity getOfflineResourceById(String lmsUserId, String id);

    /**
     * Uses the same onlineHiearchyId, '_', hiearchyId key as checkIfResourceExists in the join
     * DAO, and reads only the six listed columns.
     */
    @Query ( "SELECT CSAssetId, packagePath, sessionCourseId, packageId, isDownloaded,courseUserId  FROM offlineResources WHERE onlineHiearchyId || '_' || hiearchyId like :id and lmsUserId =:lmsUserId  LIMIT 1" )
    NodeElementIDEntity getCsAssetId(String lmsUserId, String id);

    @Query ( "SELECT * FROM offlineResources WHERE id=:id and parentId=:parentId and onlineHiearchyId=:onlineHiearchyId and lmsUserId=:lmsUserId" )
    List<DatabaseOfflineResourceEntity> getResource(String id, String parentId, String onlineHiearchyId, String lmsUserId);

    /**
     * Acts on every row of the user that shares a mappingId, such as the mappingId written by
     * updateOfflineResourceDownloadedStatus.
     */
    @Query ( "UPDATE offlineResources set isDownloaded =:downloadedStatus where lmsUserId=:userId and downloadedMappingId=:mappingId" )
    void updateDownloadedStatusUsingMappingId(String userId, int downloadedStatus, String mappingId);

    @Query ( "UPDATE offlineResources set isBookmarked =:bookmarkStatus where lmsUserId=:userId and id=:id" )
    void updateOfflineResourceBookmarkStatus(String userId, String id, int bookmarkStatus);
}
