/*
 * Parcelable record for one category: its name, id, parent id, logo and progress figures. The
 * figures are kept as Strings, just as CategoryConstants.parseCategories reads them with
 * optString, so callers must parse them before doing arithmetic.
 */
package com.excel.mlearn.features.course_player.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class Categories implements Parcelable {
    public String name;
    public int id;
    public int parent;
    public String logo;
    public String inProgress;
    public String notStarted;
    public String completed;
    public String overallProgression;
    public String enrolledUserCnt;
    public String CompletedCourses;


    public Categories() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the same order and types that writeToParcel writes: name, id, parent, then seven
     * strings. Both methods must change together.
     */
    public Categories(Parcel in) {
        this.name = in.readString();
        this.id = in.readInt();
        this.parent = in.readInt();
        this.logo = in.readString();
        this.inProgress = in.readString();
        this.notStarted = in.readString();
        this.completed = in.readString();
        this.overallProgression = in.readString();
        this.enrolledUserCnt = in.readString();
        this.CompletedCourses = in.readString();
    }

    /**
     * Lets Android rebuild Categories from a Parcel and create typed arrays of them.
     */
    public static final Creator<Categories> CREATOR
            = new Creator<Categories>() {
        public Categories createFromParcel(Parcel in) {
            return new Categories(in);
        }

        public Categories[] newArray(int size) {
            return new Categories[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeInt(id);
        parcel.writeInt(parent);
        parcel.writeString(logo);
        parcel.writeString(inProgress);
        parcel.writeString(notStarted);
        parcel.writeString(completed);
        parcel.writeString(overallProgression);
        parcel.writeString(enrolledUserCnt);
        parcel.writeString(CompletedCourses);
    }
}
