/*
 * Reads the downloaded resources for a user by joining offlineResources with assetSummary on
 * onlineHiearchyId. Both join queries keep a row only when both tables have the same user and the
 * same isDownloaded value and the resource's assetPath is not the empty string. The only column
 * taken from assetSummary is secondLevelName. Room maps each result column onto the
 * offlineResourcesJoin field with the same name, so every alias must match a field.
 * checkIfResourceExists reads offlineResources alone, matching on a combined key.
 */
package com.excel.mlearn.features.database.data_access_objects;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface OfflineResourceAssetSummaryJoinDAO {

    /**
     * The one lmsUserId argument is bound to both tables' user columns. If assetSummary holds
     * several rows for one onlineHiearchyId and user, the inner join returns each matching
     * resource once per such row.
     */
    @Query ( "SELECT offlineResources.rowid as rowid," +
            "offlineResources.parentId as parentId," +
            "offlineResources.hiearchyId as hiearchyId," +
            "offlineResources.level as level," +
            "offlineResources.assetName as assetName," +
            "offlineResources.assetPath  as assetPath ," +
            "offlineResources.enrollmentId  as enrollmentId ," +
            "offlineResources.lmsUserId as lmsUserId," +
            "offlineResources.downloadedDate as downloadedDate," +
            "offlineResources.version as version," +
            "offlineResources.startDate as startDate," +
            "offlineResources.endDate as endDate," +
            "offlineResources.isComplete as isComplete," +
            "offlineResources.appCode as appCode," +
            "offlineResources.rowType as rowType," +
            "offlineResources.onlineHiearchyId as onlineHiearchyId," +
            "offlineResources.isDownloaded as isDownloaded," +
            "offlineResources.CSAssetId  as CSAssetId," +
            "offlineResources.courseAssetId  as courseAssetId ," +
            "offlineResources.packageId as packageId ," +
            "offlineResources.batchId  as batchId ," +
            "offlineResources.sessionCourseId as sessionCourseId," +
            "assetSummary.secondLevelName as secondLevelName ," +
            "offlineResources.downloadedMappingId as downloadedMappingId ," +
            "offlineResources.packagePath as packagePath," +
            "offlineResources.courseUserId as courseUserId " +

            "FROM offlineResources INNER JOIN assetSummary ON offlineResources.onlineHiearchyId = assetSummary.onlineHiearchyId" +
            " WHERE assetSummary.lmsuserId=:lmsUserId and offlineResources.lmsUserId=:lmsUserId " +
            "and offlineResources.assetPath !=  \"\" " +
            "and offlineResources.isDownloaded =:downloadStatus and " +
            "assetSummary.isDownloaded =:downloadStatus " )
    List<offlineResourcesJoin> getAllResources(String lmsUserId, int downloadStatus);

    /**
     * Same projection and filters as getAllResources, further narrowed to one onlineHiearchyId, so
     * the result is a subset of getAllResources for the same user and status.
     */
    @Query ( "SELECT offlineResources.rowid as rowid, " +
            "offlineResources.parentId as parentId," +
            "offlineResources.hiearchyId as hiearchyId," +
            "offlineResources.level as level," +
            "offlineResources.assetName as assetName," +
            "offlineResources.assetPath  as assetPath ," +
            "offlineResources.enrollmentId  as enrollmentId ," +
            "offlineResources.lmsUserId as lmsUserId," +
            "offlineResources.downloadedDate as downloadedDate," +
            "offlineResources.version as version," +
            "offlineResources.startDate as startDate," +
            "offlineResources.endDate as endDate," +
            "offlineResources.isComplete as isComplete," +
            "offlineResources.appCode as appCode," +
            "offlineResources.rowType as rowType," +
            "offlineResources.onlineHiearchyId as onlineHiearchyId," +
            "offlineResources.isDownloaded as isDownloaded," +
            "offlineResources.CSAssetId  as CSAssetId," +
            "offlineResources.courseAssetId  as courseAssetId ," +
            "offlineResources.packageId as packageId ," +
            "offlineResources.batchId  as batchId ," +
            "offlineResources.sessionCourseId as sessionCourseId," +
            "assetSummary.secondLevelName as secondLevelName ," +
            "offlineResources.downloadedMappingId as downloadedMappingId ," +
            "offlineResources.packagePath as packagePath," +
            "offlineResources.courseUserId as courseUserId " +
            "FROM offlineResources INNER JOIN assetSummary ON offlineResources.onlineHiearchyId = assetSummary.onlineHiearchyId " +
            "WHERE assetSummary.lmsuserId=:lmsUserId and offlineResources.lmsUserId=:lmsUserId and offlineResources.onlineHiearchyId=:onlineHiearchyId " +
            "and offlineResources.assetPath !=  \"\" " +
            "and offlineResources.isDownloaded =:downloadStatus and " +
            "assetSummary.isDownloaded =:downloadStatus " )
    List<offlineResourcesJoin> getFilterResources(String onlineHiearchyId, String lmsUserId, int downloadStatus);

    /**
     * The key is built as onlineHiearchyId, then '_', then hiearchyId, and compared with LIKE. For
     * example, hierarchy ids "12" and "3" give "12_3". An empty list means no such row with a
     * non-empty assetPath exists for the user.
     */
    @Query ( "SELECT * FROM offlineResources WHERE onlineHiearchyId || '_' || hiearchyId like :id and lmsUserId =:lmsUserId  and assetPath !=  \"\"" )
    List<offlineResourcesJoin> checkIfResourceExists(String lmsUserId, String id);

    /**
     * Result row for the queries above; a field gets a value only when a result column has the
     * same name, and fields with no matching column keep their Java defaults.
     */
    class offlineResourcesJoin {
        public int rowid;

        public String parentId;

        public String hiearchyId;

        public int level;

        public String assetName;

        public String assetPath;

        public String enrollmentId;

        public String lmsUserId;

        public String downloadedDate;

        public String version;

        public String startDate;

        public String endDate;

        /**
         * Filled from an integer column, where the 1 written by
         * OfflineResourceDAO.updateCompletionStatus reads as true.
         */
        public boolean isComplete;

        public String appCode;

        public String rowType;

        public String onlineHiearchyId;

        /**
         * The join queries give no column this name, so it stays null there, and only
         * checkIfResourceExists can fill it from offlineResources.
         */
        public String id;

        /**
         * Kept as an int because the join queries compare it to the downloadStatus argument.
         */
        public int isDownloaded;

        public String CSAssetId;

        public String courseAssetId;

        public String packageId;

        public String batchId;

        public String sessionCourseId;

        public String secondLevelName;

        public String downloadedMappingId;

        public String packagePath;

        public String courseUserId;

    }
}
