/*
 * A Parcelable value object for one course in a filter list. It carries the user id, program id,
 * resource count and a nullable checked flag. writeToParcel and the Parcel constructor must write
 * and read the fields in exactly the same order: the three strings, the user id, the flag byte,
 * onlineHiearchyId, then resourceCount last. Adding a field means inserting it at the same place
 * in both methods.
 */
package com.excel.mlearn.features.offline_manager.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterCourseEntity implements Parcelable {
    public String courseId;
    public String courseName;
    public String programId;
    public int resourceCount;
    public String LMSuserID;
    public Boolean isChecked;
    public String onlineHiearchyId;


    protected FilterCourseEntity(Parcel in) {
        courseId = in.readString();
        courseName = in.readString();
        programId = in.readString();
        LMSuserID = in.readString();
        byte tmpIsChecked = in.readByte();
        // Byte 2 stands for a null isChecked, 1 for true and 0 for false, matching writeToParcel.
        // Any other non-zero byte would read as true.
        isChecked = tmpIsChecked == 2 ? null : tmpIsChecked != 0;
        onlineHiearchyId = in.readString();
        resourceCount = in.readInt();
    }

    public static final Creator<FilterCourseEntity> CREATOR = new Creator<FilterCourseEntity>() {
        @Override
        public FilterCourseEntity createFromParcel(Parcel in) {
            return new FilterCourseEntity(in);
        }

        @Override
        public FilterCourseEntity[] newArray(int size) {
            return new FilterCourseEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(courseId);
        dest.writeString(courseName);
        dest.writeString(programId);
        dest.writeString(LMSuserID);
        if (isChecked == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (isChecked ? 1 : 0));
        }
        dest.writeString(onlineHiearchyId);
        dest.writeInt(resourceCount);
    }

    /**
     * Leaves every field null or 0, including isChecked, which stays null rather than false.
     */
    public FilterCourseEntity() {
    }
}
