/*
 * Carries a download summary row as a Parcelable object and converts lists to and from the Room
 * class DatabaseDownloadSummaryEntity. The Parcel constructor and writeToParcel use the same
 * order: two ints, then three strings. The converters rename the user column, so userid on the row
 * side becomes lmsUserId here and back.
 */
package com.excel.mlearn.features.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DownloadSummaryEntity implements Parcelable {

    public int rowId, downloadStatus;
    public String lmsUserId, appCode, onlineHiearchyId;

    public static final Creator<DownloadSummaryEntity> CREATOR = new Creator<DownloadSummaryEntity>() {
        @Override
        public DownloadSummaryEntity createFromParcel(Parcel in) {
            return new DownloadSummaryEntity(in);
        }

        @Override
        public DownloadSummaryEntity[] newArray(int size) {
            return new DownloadSummaryEntity[size];
        }
    };

    /**
     * Field order must match writeToParcel exactly. Reading a string where an int was written
     * would shift every later field.
     */
    protected DownloadSummaryEntity(Parcel in) {
        rowId = in.readInt();
        downloadStatus = in.readInt();
        lmsUserId = in.readString();
        appCode = in.readString();
        onlineHiearchyId = in.readString();
    }

    public DownloadSummaryEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(rowId);
        parcel.writeInt(downloadStatus);
        parcel.writeString(lmsUserId);
        parcel.writeString(appCode);
        parcel.writeString(onlineHiearchyId);
    }

    /**
     * Creates one new object per row, in list order, and an empty list gives an empty result.
     * progress and fileSize are not copied, so they are lost in this direction.
     */
    public static ArrayList<DownloadSummaryEntity> getDownloadSummaryEntityObjList(List<DatabaseDownloadSummaryEntity> dbobjlist) {
        ArrayList<DownloadSummaryEntity> list = new ArrayList<DownloadSummaryEntity>();
        for (int i = 0; i < dbobjlist.size(); i++) {
            DatabaseDownloadSummaryEntity dobj = dbobjlist.get(i);
            DownloadSummaryEntity obj = new DownloadSummaryEntity();
            obj.rowId = dobj.rowId;
            obj.downloadStatus = dobj.downloadStatus;
            obj.lmsUserId = dobj.userid;
            obj.appCode = dobj.appCode;
            obj.onlineHiearchyId = dobj.onlineHiearchyId;
            list.add(obj);
        }
        return list;
    }

    /**
     * Rows built here keep their rowId and take progress 0 and fileSize "" from the field
     * defaults. With rowId 0, Room assigns a new key on insert.
     */
    public static ArrayList<DatabaseDownloadSummaryEntity> getDatabaseDownloadSummaryEntityObjList(ArrayList<DownloadSummaryEntity> entityList) {
        ArrayList<DatabaseDownloadSummaryEntity> list = new ArrayList<DatabaseDownloadSummaryEntity>();
        for (DownloadSummaryEntity entity : entityList) {
            DatabaseDownloadSummaryEntity dobj = new DatabaseDownloadSummaryEntity();
            dobj.rowId = entity.rowId;
            dobj.downloadStatus = entity.downloadStatus;
            dobj.userid = entity.lmsUserId;
            dobj.appCode = entity.appCode;
            dobj.onlineHiearchyId = entity.onlineHiearchyId;
            list.add(dobj);
        }
        return list;
    }
}
