package com.excel.mlearn.features.database.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "downloadSummary")
public class DatabaseDownloadSummaryEntity {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "rowId")
    public int rowId;

    @ColumnInfo(name = "downloadStatus")
    public int downloadStatus;

    @ColumnInfo(name = "userid")
    public String userid;

    @ColumnInfo(name = "appCode")
    public String appCode;

    @ColumnInfo(name = "onlineHiearchyId")
    public String onlineHiearchyId;

    /**
     * progress and fileSize start at 0 and the empty string. DownloadSummaryEntity does not carry
     * them, so rows rebuilt from it get these defaults.
     */
    @ColumnInfo(name = "progress")
    public int progress = 0;

    @ColumnInfo(name = "fileSize")
    public String fileSize = "";
}
