/*
 * Holds a subset of offlineResources columns, matched to query results by their @ColumnInfo names.
 * It has no table of its own because it lacks @Entity.
 */
package com.excel.mlearn.features.database.entity;

import android.arch.persistence.room.ColumnInfo;

public class NodeElementIDEntity {
    @ColumnInfo(name = "CSAssetId")
    public String CSAssetId;

    @ColumnInfo(name = "sessionCourseId")
    public String sessionCourseId;

    @ColumnInfo(name = "courseUserId")
    public String courseUserId;

    @ColumnInfo(name = "packageId")
    public String packageId;

    @ColumnInfo(name = "packagePath")
    public String packagePath;

    @ColumnInfo(name = "isDownloaded")
    public int isDownloaded = 1;
}
