/*
 * Room table with one SCO tracking row per insert, combining the learner and course context ids
 * with one String column for each cmi element. The cmi_ column names equal the values
 * getScoColumnNameByElementName returns, so code that has only a dotted element name can find the
 * column for it. Room builds rows through the public no-arg constructor, while the userID
 * constructor is for code that creates a new blank row itself.
 */
package com.excel.mlearn.features.database.sco_player.tables;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.excel.mlearn.features.database.sco_player.entities.ScoConstants;

@Entity(tableName = ScoConstants.SCO_USER_TRACK_TABLE)
public class ScoUserTrackDataTable {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    @NonNull
    public int id;

    @ColumnInfo(name = "userID")
    public String userID;

    @ColumnInfo(name = "productID")
    public String productID;

    @ColumnInfo(name = "courseID")
    public String courseID;

    @ColumnInfo(name = "courseAssetID")
    public String courseAssetID;

    @ColumnInfo(name = "CSAssetID")
    public String CSAssetID;

    @ColumnInfo(name = "batchID")
    public String batchID;

    @ColumnInfo(name = "packageID")
    public String packageID;

    @ColumnInfo(name = "sessionCourseID")
    public String sessionCourseID;

    /**
     * From here to cmi_comments, each column name is one of the strings that
     * ScoConstants.getScoColumnNameByElementName returns; renaming one here without changing that
     * switch breaks the lookup.
     */
    @ColumnInfo(name = "cmi_id")
    public String cmi_id;

    @ColumnInfo(name = "cmi_name")
    public String cmi_name;

    @ColumnInfo(name = "cmi_lesson_status")
    public String cmi_lesson_status;

    @ColumnInfo(name = "cmi_session_time")
    public String cmi_session_time;

    @ColumnInfo(name = "cmi_total_time")
    public String cmi_total_time;

    @ColumnInfo(name = "cmi_lesson_location")
    public String cmi_lesson_location;

    @ColumnInfo(name = "cmi_score_min")
    public String cmi_score_min;

    @ColumnInfo(name = "cmi_score_max")
    public String cmi_score_max;

    @ColumnInfo(name = "cmi_score_raw")
    public String cmi_score_raw;

    @ColumnInfo(name = "cmi_entry")
    public String cmi_entry;

    @ColumnInfo(name = "cmi_exit")
    public String cmi_exit;

    @ColumnInfo(name = "cmi_credit")
    public String cmi_credit;

    @ColumnInfo(name = "cmi_launch_data")
    public String cmi_launch_data;

    @ColumnInfo(name = "cmi_lesson_mode")
    public String cmi_lesson_mode;

    @ColumnInfo(name = "cmi_suspend_data")
    public String cmi_suspend_data;

    @ColumnInfo(name = "cmi_comments")
    public String cmi_comments;

    /**
     * Stored as free-form text; the code puts no format on it.
     */
    @ColumnInfo(name = "createdDate")
    public String createdDate;

    @ColumnInfo(name = "appCode")
    public String appCode;

    /**
     * Room uses this constructor, so every field starts null and the column values are then filled
     * from the cursor.
     */
    public ScoUserTrackDataTable() { }

    @Ignore
    public ScoUserTrackDataTable(String userID) {
        this.userID = userID;
        this.cmi_id = "";
        this.cmi_name = "";
        this.cmi_lesson_status = "";
        this.cmi_session_time = "";
        this.cmi_total_time = "";
        this.cmi_lesson_location = "";
        this.cmi_score_min = "";
        this.cmi_score_max = "";
        this.cmi_score_raw = "";
        this.cmi_entry = "";
        this.cmi_exit = "";
        this.cmi_credit = "";
        this.cmi_launch_data = "";
        this.cmi_lesson_mode = "";
        this.cmi_suspend_data = "";
        this.cmi_comments = "";
    }
}
