/*
 * A section within a user's test schedule, with its order and question count, sent through
 * Parcels.
 */
package com.excel.mlearn.features.test_player.db_operations;

import android.os.Parcel;
import android.os.Parcelable;

public class DbSection implements Parcelable {
    /**
     * The int fields are not initialised, so id, sectionOrder and questionsCount start at 0 on the
     * no-argument constructor.
     */
    public int id;
    public String sectionID;
    public String sectionName;
    public String scheduleUserID;
    public int sectionOrder;
    public int questionsCount;

    /**
     * Reads scheduleUserID before sectionID, unlike the declaration order, because writeToParcel
     * writes them that way; the two sides must be kept matching.
     */
    protected DbSection(Parcel in) {
        id = in.readInt();
        scheduleUserID = in.readString();
        sectionID = in.readString();
        sectionName = in.readString();
        sectionOrder = in.readInt();
        questionsCount = in.readInt();
    }

    public DbSection() {
    }

    public static final Creator<DbSection> CREATOR = new Creator<DbSection>() {
        @Override
        public DbSection createFromParcel(Parcel in) {
            return new DbSection(in);
        }

        @Override
        public DbSection[] newArray(int size) {
            return new DbSection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(scheduleUserID);
        parcel.writeString(sectionID);
        parcel.writeString(sectionName);
        parcel.writeInt(sectionOrder);
        parcel.writeInt(questionsCount);
    }
}
