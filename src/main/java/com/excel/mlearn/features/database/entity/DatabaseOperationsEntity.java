/*
 * Bundles the inputs and results of one database operation so they can travel through a Parcel
 * between Android components. These include lists of offline resources, asset summaries, joined
 * rows, download summaries and package paths, along with user, app and hierarchy keys.
 * writeToParcel and the Parcel constructor walk the fields in the same order. Each list is flagged
 * and written with writeList, the player input is written as a generic value, and the scalar
 * fields follow. Callers set only the fields an operation needs and leave the rest null or zero.
 */
package com.excel.mlearn.features.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.excel.mlearn.features.database.data_access_objects.OfflineResourceAssetSummaryJoinDAO;
import com.excel.mlearn.features.scorm_player.view.ScoPlayerInput;

import java.util.ArrayList;
import java.util.List;

public class DatabaseOperationsEntity implements Parcelable {

    public List<DatabaseOfflineResourceEntity> offlineResourceEntity;
    public ScoPlayerInput scoPlayerInput;
    public List<DatabaseAssetSummaryEntity> assetSummaryEntity;
    public List<OfflineResourceAssetSummaryJoinDAO.offlineResourcesJoin> offlineResourcesAssestSumaryList;
    public List<DatabaseDownloadSummaryEntity> downloadSummaryEntity;
    public List<String> packagePaths;
    public String lmsUserId, appCode;
    public boolean status;
    public String onlineHiearchyId;
    public int position;
    public int downloadStatus;

    public static final Creator<DatabaseOperationsEntity> CREATOR = new Creator<DatabaseOperationsEntity>() {
        @Override
        public DatabaseOperationsEntity createFromParcel(Parcel in) {
            return new DatabaseOperationsEntity(in);
        }

        @Override
        public DatabaseOperationsEntity[] newArray(int size) {
            return new DatabaseOperationsEntity[size];
        }
    };

    /**
     * Empty constructor for callers that fill the public fields directly before parceling.
     */
    public DatabaseOperationsEntity() {

    }

    // Each list is preceded by a byte telling whether it is present (1) or null (0)
    protected DatabaseOperationsEntity(Parcel in) {
        if (in.readByte() == 0x01) {
            // readList appends into the list it is given, so a fresh ArrayList is created just
            // before each read.
            offlineResourceEntity = new ArrayList<DatabaseOfflineResourceEntity>();
            in.readList(offlineResourceEntity, OfflineResourceEntity.class.getClassLoader());
        } else {
            offlineResourceEntity = null;
        }
        // readValue and writeValue store a type marker with the value, so a null scoPlayerInput
        // round-trips as null without its own flag byte.
        scoPlayerInput = (ScoPlayerInput) in.readValue(ScoPlayerInput.class.getClassLoader());
        if (in.readByte() == 0x01) {
            assetSummaryEntity = new ArrayList<DatabaseAssetSummaryEntity>();
            in.readList(assetSummaryEntity, DatabaseAssetSummaryEntity.class.getClassLoader());
        } else {
            assetSummaryEntity = null;
        }
        if (in.readByte() == 0x01) {
            offlineResourcesAssestSumaryList = new ArrayList<OfflineResourceAssetSummaryJoinDAO.offlineResourcesJoin>();
            in.readList(offlineResourcesAssestSumaryList, OfflineResourceAssetSummaryJoinDAO.offlineResourcesJoin.class.getClassLoader());
        } else {
            offlineResourcesAssestSumaryList = null;
        }
        if (in.readByte() == 0x01) {
            downloadSummaryEntity = new ArrayList<DatabaseDownloadSummaryEntity>();
            in.readList(downloadSummaryEntity, DatabaseDownloadSummaryEntity.class.getClassLoader());
        } else {
            downloadSummaryEntity = null;
        }
        if (in.readByte() == 0x01) {
            packagePaths = new ArrayList<String>();
            in.readList(packagePaths, String.class.getClassLoader());
        } else {
            packagePaths = null;
        }
        lmsUserId = in.readString();
        appCode = in.readString();
        // The boolean travels as one byte, and any value other than 0 reads back as true.
        status = in.readByte() != 0x00;
        onlineHiearchyId = in.readString();
        position = in.readInt();
        downloadStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (offlineResourceEntity == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(offlineResourceEntity);
        }
        dest.writeValue(scoPlayerInput);
        if (assetSummaryEntity == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(assetSummaryEntity);
        }
        if (offlineResourcesAssestSumaryList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(offlineResourcesAssestSumaryList);
        }
        if (downloadSummaryEntity == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(downloadSummaryEntity);
        }
        if (packagePaths == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(packagePaths);
        }
        dest.writeString(lmsUserId);
        dest.writeString(appCode);
        dest.writeByte((byte) (status ? 0x01 : 0x00));
        dest.writeString(onlineHiearchyId);
        dest.writeInt(position);
        dest.writeInt(downloadStatus);
    }
}
