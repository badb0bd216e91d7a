/*
 * Room table of uploadable SCO data rows, each with a text payload, a taskID string and an integer
 * upload status.
 */
package com.excel.mlearn.features.database.sco_player.tables;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.excel.mlearn.features.database.sco_player.entities.ScoConstants;

@Entity(tableName = ScoConstants.SCO_UPLOADABLE_DATA_TABLE)
public class ScoUploadableDataTable {

    /**
     * With autoGenerate, an int id left at 0 is treated as unset on insert, so SQLite assigns the
     * next rowid.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    @NonNull
    public int id;

    @ColumnInfo(name = "data")
    public String data;

    @ColumnInfo(name = "taskID")
    public String taskID;

    /**
     * New rows start with status 0 unless the caller sets another value before inserting.
     */
    @ColumnInfo(name = "uploadStatus")
    public int uploadStatus = 0;
}
