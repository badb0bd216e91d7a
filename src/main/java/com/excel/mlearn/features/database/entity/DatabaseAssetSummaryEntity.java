package com.excel.mlearn.features.database.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "assetSummary")
public class DatabaseAssetSummaryEntity {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "rowId")
    @NonNull
    public int rowId;

    @ColumnInfo(name = "firstLevelId")
    public String firstLevelId;

    @ColumnInfo(name = "firstLevelName")
    public String firstLevelName;

    @ColumnInfo(name = "secondLevelId")
    public String secondLevelId;

    @ColumnInfo(name = "secondLevelName")
    public String secondLevelName;

    @ColumnInfo(name = "lmsUserId")
    public String lmsUserId;

    @ColumnInfo(name = "appCode")
    public String appCode;

    @ColumnInfo(name = "onlineHiearchyId")
    public String onlineHiearchyId;

    @ColumnInfo(name = "resourceCount")
    public int resourceCount;

    /**
     * Starts at 1 for every new row. AssetSummaryEntity does not copy this column, so rows rebuilt
     * from it keep 1.
     */
    @ColumnInfo(name = "isDownloaded")
    public int isDownloaded = 1;

    /**
     * Repeats the table name from the annotation for use in query strings, so the two must stay
     * equal.
     */
    public static final String tableName = "assetSummary";

}
