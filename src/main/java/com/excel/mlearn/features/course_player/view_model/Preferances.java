package com.excel.mlearn.features.course_player.view_model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *   * this class is to create a model for Preferances for node modelClass
 */
public class Preferances implements Parcelable {
    /**
     * All flags default to false, so a new instance enables none of them.
     */
    public boolean isbookmarkNeeded;
    public boolean isCourseFeedbackNeeded;
    public boolean isDiscussionForumNeeded;
    public boolean isAskAnExpertNeeded;
    public boolean isCertificatedEnabled;

    public Preferances(){

    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's marshaled representation
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator required for class implementing the parcelable interface.
     */
    public static final Creator<Preferances> CREATOR = new Creator<Preferances>() {
        @Override
        public Preferances createFromParcel(Parcel in) {
            return new Preferances(in);
        }

        @Override
        public Preferances[] newArray(int size) {
            return new Preferances[size];
        }
    };

    /**
     * Using a parcel to read the data.
     */
    protected Preferances(Parcel in) {
        // One byte per flag, in declaration order. The order must match writeToParcel exactly, or
        // flags swap silently.
        isbookmarkNeeded = in.readByte() != 0;
        isCourseFeedbackNeeded = in.readByte() != 0;
        isDiscussionForumNeeded = in.readByte() != 0;
        isAskAnExpertNeeded = in.readByte() != 0;
        isCertificatedEnabled = in.readByte() != 0;
    }

    /**
     * Interface for classes whose instances represent a marshalled view of the object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as byte 1 or 0. The reader treats any non-zero byte as true.
        dest.writeByte((byte) (isbookmarkNeeded ? 1 : 0));
        dest.writeByte((byte) (isCourseFeedbackNeeded ? 1 : 0));
        dest.writeByte((byte) (isDiscussionForumNeeded ? 1 : 0));
        dest.writeByte((byte) (isAskAnExpertNeeded ? 1 : 0));
        dest.writeByte((byte) (isCertificatedEnabled ? 1 : 0));
    }

}
