/*
 * Holds an asset summary row as a plain Parcelable object that can move between Android
 * components, and converts lists to and from the Room row class DatabaseAssetSummaryEntity. The
 * Parcel constructor and writeToParcel share one fixed field order. The two static helpers copy
 * fields one to one, with id mapped to rowId. The isDownloaded column has no counterpart here, so
 * it is dropped when reading rows in and comes back as its default of 1 when rows are built.
 */
package com.excel.mlearn.features.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AssetSummaryEntity implements Parcelable {

    public int id;
    public String firstLevelId, firstLevelName, secondLevelId, secondLevelName, lmsUserId, appCode, onlineHiearchyId;
    public int resourceCount;

    public static final Creator<AssetSummaryEntity> CREATOR = new Creator<AssetSummaryEntity>() {
        @Override
        public AssetSummaryEntity createFromParcel(Parcel in) {
            return new AssetSummaryEntity(in);
        }

        @Override
        public AssetSummaryEntity[] newArray(int size) {
            return new AssetSummaryEntity[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them: one int, seven strings, then
     * one int. A new field must be added at the same position in both methods, or every later
     * value shifts.
     */
    protected AssetSummaryEntity(Parcel in) {
        id = in.readInt();
        firstLevelId = in.readString();
        firstLevelName = in.readString();
        secondLevelId = in.readString();
        secondLevelName = in.readString();
        lmsUserId = in.readString();
        appCode = in.readString();
        onlineHiearchyId = in.readString();
        resourceCount = in.readInt();
    }

    public AssetSummaryEntity() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(firstLevelId);
        parcel.writeString(firstLevelName);
        parcel.writeString(secondLevelId);
        parcel.writeString(secondLevelName);
        parcel.writeString(lmsUserId);
        parcel.writeString(appCode);
        parcel.writeString(onlineHiearchyId);
        parcel.writeInt(resourceCount);
    }

    /**
     * Builds one new object per row, in list order. An empty list gives an empty result, and a
     * null list throws NullPointerException at size().
     */
    public static ArrayList<AssetSummaryEntity> getAssetSummaryEntityObjList(List<DatabaseAssetSummaryEntity> dbobjlist) {
        ArrayList<AssetSummaryEntity> list = new ArrayList<AssetSummaryEntity>();
        for (int i = 0; i < dbobjlist.size(); i++) {
            DatabaseAssetSummaryEntity dobj = dbobjlist.get(i);
            AssetSummaryEntity obj = new AssetSummaryEntity();
            obj.id = dobj.rowId;
            obj.firstLevelId = dobj.firstLevelId;
            obj.firstLevelName = dobj.firstLevelName;
            obj.secondLevelId = dobj.secondLevelId;
            obj.secondLevelName = dobj.secondLevelName;
            obj.lmsUserId = dobj.lmsUserId;
            obj.appCode = dobj.appCode;
            obj.onlineHiearchyId = dobj.onlineHiearchyId;
            obj.resourceCount = dobj.resourceCount;
            list.add(obj);
        }
        return list;
    }

    public static ArrayList<DatabaseAssetSummaryEntity> getDatabaseAssetSummaryEntityObjList(ArrayList<AssetSummaryEntity> entityList) {
        ArrayList<DatabaseAssetSummaryEntity> list = new ArrayList<DatabaseAssetSummaryEntity>();
        for (AssetSummaryEntity asobject : entityList) {
            DatabaseAssetSummaryEntity dobj = new DatabaseAssetSummaryEntity();
            dobj.rowId = asobject.id;
            dobj.firstLevelId = asobject.firstLevelId;
            dobj.firstLevelName = asobject.firstLevelName;
            dobj.secondLevelId = asobject.secondLevelId;
            dobj.secondLevelName = asobject.secondLevelName;
            dobj.lmsUserId = asobject.lmsUserId;
            dobj.appCode = asobject.appCode;
            dobj.onlineHiearchyId = asobject.onlineHiearchyId;
            dobj.resourceCount = asobject.resourceCount;
            list.add(dobj);
        }
        return list;
    }
}
