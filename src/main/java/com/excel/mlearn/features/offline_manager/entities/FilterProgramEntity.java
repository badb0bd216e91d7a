/*
 * A Parcelable value object for one program and its nested course entries, so a whole program with
 * its courses can pass through a Parcel in one piece. The Parcel constructor must read in exactly
 * the order writeToParcel writes: the four strings, then a flag byte, then the course list only
 * when the flag is 0x01.
 */
package com.excel.mlearn.features.offline_manager.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FilterProgramEntity implements Parcelable {
    public String programId;
    public String programName;
    public ArrayList<FilterCourseEntity> courseList;
    public String LMSuserID;
    public String onlineHiearchyId;


    protected FilterProgramEntity(Parcel in) {
        programId = in.readString();
        programName = in.readString();
        LMSuserID = in.readString();
        onlineHiearchyId = in.readString();
        // Any flag other than 0x01 restores null, so a null list and an empty list stay distinct
        // after a round trip.
        if (in.readByte() == 0x01) {
            courseList = new ArrayList<FilterCourseEntity>();
            // The FilterCourseEntity class loader lets readList rebuild each element through that
            // class's CREATOR.
            in.readList(courseList, FilterCourseEntity.class.getClassLoader());
        } else {
            courseList = null;
        }
    }

    public static final Creator<FilterProgramEntity> CREATOR = new Creator<FilterProgramEntity>() {
        @Override
        public FilterProgramEntity createFromParcel(Parcel in) {
            return new FilterProgramEntity(in);
        }

        @Override
        public FilterProgramEntity[] newArray(int size) {
            return new FilterProgramEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(programId);
        dest.writeString(programName);
        dest.writeString(LMSuserID);
        dest.writeString(onlineHiearchyId);
        if (courseList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // writeList writes each FilterCourseEntity as a Parcelable together with its class
            // name, and readList in the constructor reads it back.
            dest.writeList(courseList);
        }
    }

    public FilterProgramEntity() {
    }
}
