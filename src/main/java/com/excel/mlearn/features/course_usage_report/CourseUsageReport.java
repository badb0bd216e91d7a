/*
 * Holds one node of a course usage report, plus an optional list of child nodes. Apart from the
 * ids and level, its values are kept as strings. The class is Parcelable, so it can be passed
 * through Intents and Bundles. The Parcel constructor reads the fields in exactly the order that
 * writeToParcel writes them, so changing either side alone misaligns every later field. A marker
 * byte before the children tells a null childList apart from a present one.
 */
package com.excel.mlearn.features.course_usage_report;

import android.os.Parcel;
import android.os.Parcelable;

import com.excel.mlearn.features.course_player.posts.UserPost;

import java.util.ArrayList;

public class CourseUsageReport implements Parcelable {

    int id;
    int parentId;
    String identifier;
    String title;
    boolean isDefault;
    String type;
    String isCompleted;
    String totalTime;
    String score;
    String progressPercentage;
    String timeInSeconds;
    int nodeLevel;
    /**
     * May be null. The adapter uses this list as its rows.
     */
    ArrayList<CourseUsageReport> childList;
    int assetId;

    public CourseUsageReport() {
    }

    public CourseUsageReport(Parcel in) {
        id = in.readInt();
        assetId = in.readInt();
        parentId = in.readInt();
        identifier = in.readString();
        title = in.readString();
        // The boolean travels as a single byte: 1 for true and 0 for false.
        isDefault = in.readByte() != 0;
        type = in.readString();
        isCompleted = in.readString();
        totalTime = in.readString();
        score = in.readString();
        progressPercentage = in.readString();
        timeInSeconds = in.readString();
        nodeLevel = in.readInt();
        // The marker byte 1 means a list follows. Any other value leaves childList null, which
        // mirrors the 0x00 written for a null list.
        if (in.readByte() == 1) {
            childList = new ArrayList<CourseUsageReport>();
            in.readList(childList, UserPost.class.getClassLoader());
        } else {
            childList = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(assetId);
        dest.writeInt(parentId);
        dest.writeString(identifier);
        dest.writeString(title);
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeString(type);
        dest.writeString(isCompleted);
        dest.writeString(totalTime);
        dest.writeString(score);
        dest.writeString(progressPercentage);
        dest.writeString(timeInSeconds);
        dest.writeInt(nodeLevel);
        if (childList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(childList);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances through this public static field, which must be named CREATOR.
     * newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<CourseUsageReport> CREATOR = new Parcelable.Creator<CourseUsageReport>() {

        @Override
        public CourseUsageReport createFromParcel(Parcel in) {
            return new CourseUsageReport(in);
        }

        @Override
        public CourseUsageReport[] newArray(int size) {
            return new CourseUsageReport[size];
        }
    };
}
