/*
 * Holds one media item tied to a question or choice within a user's scheduled test, and carries it
 * across Android Parcel boundaries. Fields are public and set directly; the Parcel constructor
 * reads them back in exactly the order writeToParcel writes them, with no flag bytes because the
 * class holds no lists.
 */
package com.excel.mlearn.features.test_player.db_operations;

import android.os.Parcel;
import android.os.Parcelable;

public class DbMediaContent implements Parcelable
{

    /**
     * Defaults to 0 for instances built with the no-argument constructor.
     */
    public int id = 0;
    public String testScheduleID;
    public String scheduleUserID;
    public String questionID;
    public String choiceID;
    public String mediaBasedUniqueId;
    public int mediaCounter;
    public String mediaSrc;
    public String mediaName;
    public String imageWidth;
    public String imageHeight;
    public String mediaType;
    public String mediaTypeName;
    public String type;


    public DbMediaContent() {
    }

    /**
     * Reads fields in the same order as writeToParcel; adding, removing or reordering a field on
     * only one side shifts every later value into the wrong field.
     */
    protected DbMediaContent(Parcel in) {
        id = in.readInt();
        testScheduleID = in.readString();
        scheduleUserID = in.readString();
        questionID = in.readString();
        choiceID = in.readString();
        mediaBasedUniqueId = in.readString();
        mediaCounter = in.readInt();
        mediaSrc = in.readString();
        mediaName = in.readString();
        imageWidth = in.readString();
        imageHeight = in.readString();
        mediaType = in.readString();
        mediaTypeName = in.readString();
        type = in.readString();
    }

    /**
     * Parcel.readList uses this creator to rebuild each element, which is how DbOption and
     * DbQuestion restore their media lists.
     */
    public static final Creator<DbMediaContent> CREATOR = new Creator<DbMediaContent>() {
        @Override
        public DbMediaContent createFromParcel(Parcel in) {
            return new DbMediaContent(in);
        }

        @Override
        public DbMediaContent[] newArray(int size) {
            return new DbMediaContent[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(testScheduleID);
        parcel.writeString(scheduleUserID);
        parcel.writeString(questionID);
        parcel.writeString(choiceID);
        parcel.writeString(mediaBasedUniqueId);
        parcel.writeInt(mediaCounter);
        parcel.writeString(mediaSrc);
        parcel.writeString(mediaName);
        parcel.writeString(imageWidth);
        parcel.writeString(imageHeight);
        parcel.writeString(mediaType);
        parcel.writeString(mediaTypeName);
        parcel.writeString(type);
    }
}
