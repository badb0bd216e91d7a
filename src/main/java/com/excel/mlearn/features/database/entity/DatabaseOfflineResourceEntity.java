package com.excel.mlearn.features.database.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "offlineResources")
public class DatabaseOfflineResourceEntity {

    /**
     * Room fills this on insert when it is 0. The resource's own identifier is kept in the id
     * column instead.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "rowid")
    @NonNull
    public int rowid;

    @ColumnInfo(name = "id")
    public String id;

    @ColumnInfo(name = "assetPath")
    public String assetPath;

    @ColumnInfo(name = "assetName")
    public String assetName;

    @ColumnInfo(name = "parentId")
    public String parentId;

    @ColumnInfo(name = "level")
    public int level;

    @ColumnInfo(name = "version")
    public String version;

    @ColumnInfo(name = "batchId")
    public String batchId;

    @ColumnInfo(name = "lmsUserId")
    public String lmsUserId;

    @ColumnInfo(name = "appCode")
    public String appCode;

    @ColumnInfo(name = "onlineHiearchyId")
    public String onlineHiearchyId;

    @ColumnInfo(name = "enrollmentId")
    public String enrollmentId;

    @ColumnInfo(name = "packagePath")
    public String packagePath;

    @ColumnInfo(name = "downloadedDate")
    public String downloadedDate;

    @ColumnInfo(name = "downloadedMappingId")
    public String downloadedMappingId;

    @ColumnInfo(name = "startDate")
    public String startDate;

    @ColumnInfo(name = "endDate")
    public String endDate;

    @ColumnInfo(name = "rowType")
    public String rowType;

    @ColumnInfo(name = "hiearchyId")
    public String hiearchyId;

    @ColumnInfo(name = "packageId")
    public String packageId;

    /**
     * New rows start unbookmarked (0) and downloaded (1). Both flags are stored as ints, while
     * isComplete is a boolean column.
     */
    @ColumnInfo(name = "isBookmarked")
    public int isBookmarked = 0;

    @ColumnInfo(name = "isComplete")
    public boolean isComplete;

    @ColumnInfo(name = "isDownloaded")
    public int isDownloaded = 1;

    @ColumnInfo(name = "courseAssetId")
    public String courseAssetId;

    /**
     * NodeElementIDEntity reads this column and the next two, plus packageId, packagePath and
     * isDownloaded, by these exact names, so renaming any of them here breaks that projection.
     */
    @ColumnInfo(name = "CSAssetId")
    public String CSAssetId;

    @ColumnInfo(name = "sessionCourseId")
    public String sessionCourseId;

    @ColumnInfo(name = "courseUserId")
    public String courseUserId;

    /**
     * Must equal the annotation's tableName so that queries built from this constant hit the right
     * table.
     */
    public static final String tableName = "offlineResources";
}
