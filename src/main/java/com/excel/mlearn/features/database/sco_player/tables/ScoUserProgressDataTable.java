/*
 * A Room entity for SCORM progress: each row stores one element name and value together with the
 * user, product, course, asset, batch, package and session ids it belongs to, plus an app code and
 * an insert date. All columns but the generated id are nullable strings, and the table name comes
 * from ScoConstants.
 */
package com.excel.mlearn.features.database.sco_player.tables;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.excel.mlearn.features.database.sco_player.entities.ScoConstants;

/**
 * One row per SCORM data model element (elementName, elementValue) written during a player session.
 */
@Entity(tableName = ScoConstants.SCO_USER_PROGRESS_TABLE)
public class ScoUserProgressDataTable {
    /**
     * An id of 0 is treated as unset, so Room assigns the next id on insert.
     */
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

    @ColumnInfo(name = "elementName")
    public String elementName;

    @ColumnInfo(name = "elementValue")
    public String elementValue;

    @ColumnInfo(name = "insertedDate")
    public String insertedDate;

    @ColumnInfo(name = "appCode")
    public String appCode;

    @ColumnInfo(name = "courseUserId")
    public String courseUserId;

    @ColumnInfo(name = "scoSessionID")
    public String scoSessionID;

    /**
     * Room builds rows through this empty constructor and fills the public fields by column name.
     */
    public ScoUserProgressDataTable() { }

    /**
     * A copy of every column but id, so the copy is inserted as a new row.
     */
    public ScoUserProgressDataTable getCopy() {
        ScoUserProgressDataTable copy = new ScoUserProgressDataTable();
        copy.userID = userID;
        copy.productID = productID;
        copy.courseID = courseID;
        copy.courseAssetID = courseAssetID;
        copy.CSAssetID = CSAssetID;
        copy.batchID = batchID;
        copy.packageID = packageID;
        copy.sessionCourseID = sessionCourseID;
        copy.elementName = elementName;
        copy.elementValue = elementValue;
        // The copy keeps the source's insertedDate and session ids; a caller that wants a new
        // timestamp or session must set them after copying.
        copy.insertedDate = insertedDate;
        copy.appCode = appCode;
        copy.courseUserId = courseUserId;
        copy.scoSessionID = scoSessionID;
        return copy;
    }
}
