/*
 * Parcelable holder for one piece of uploadable SCO data, with its track id and an integer upload
 * status, so it can travel between Android components. Objects are built only from a Parcel
 * through CREATOR, because the one constructor is protected.
 */
package com.excel.mlearn.features.database.sco_player.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class ScoUploadableDataEntity implements Parcelable{
    public String data;
    public String trackID;
    public int uploadStatus;

    /**
     * The fields are read in the same order writeToParcel writes them (string, string, int).
     * Reordering either side shifts every value and breaks restoring the object.
     */
    protected ScoUploadableDataEntity(Parcel in) {
        data = in.readString();
        trackID = in.readString();
        uploadStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
        dest.writeString(trackID);
        dest.writeInt(uploadStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScoUploadableDataEntity> CREATOR = new Creator<ScoUploadableDataEntity>() {
        @Override
        public ScoUploadableDataEntity createFromParcel(Parcel in) {
            return new ScoUploadableDataEntity(in);
        }

        @Override
        public ScoUploadableDataEntity[] newArray(int size) {
            return new ScoUploadableDataEntity[size];
        }
    };
}
