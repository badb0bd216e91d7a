/*
 * A Parcelable bundle of string identifiers and paths, flags, a selected index, an optional list
 * of CourseElement and an asset type, so it can be passed between Android components.
 * writeToParcel and the protected constructor must handle the fields in exactly the same order and
 * with the same encodings, because a Parcel is read back positionally.
 */
package com.excel.mlearn.features.scorm_player.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.excel.mlearn.features.course_player.view_model.CourseElement;

import java.util.ArrayList;

public class ScoPlayerInput implements Parcelable {
    public String userId="";
    public String courseId="";
    public String courseAssetId="";
    public String assetPath="";
    public String packagePath="";
    public String packageId="";
    public String sessionCourseId="";

    public String appCode="";
    public String productID="";
    public String CSAssetID="";
    public String batchID="";
    /**
     * Boxed so it can also hold null, which the parcel code keeps as a third state instead of
     * turning it into false.
     */
    public Boolean isFromOfflineList=true;
    public String onlineHiearchyId="";
    public int isDownloaded;

    public int selectedIndex=0;
    /**
     * Stays null unless set; a marker byte in the parcel tells the reader whether to rebuild a
     * list or leave it null.
     */
    public ArrayList<CourseElement> courseElementList;


    public String downloadMappingId="";
    /**
     * Written with writeValue, so a null asset type also survives the round trip.
     */
    public ASSET_TYPE assetType = ASSET_TYPE.WEB_CONTENT;
    public String courseUserId = "";

    public enum ASSET_TYPE {
        WEB_CONTENT,
        FILE
    }

    public static final Creator<ScoPlayerInput> CREATOR = new Creator<ScoPlayerInput>() {
        @Override
        public ScoPlayerInput createFromParcel(Parcel in) {
            return new ScoPlayerInput(in);
        }

        @Override
        public ScoPlayerInput[] newArray(int size) {
            return new ScoPlayerInput[size];
        }
    };

    public ScoPlayerInput() {
    }

    /**
     * Field initializers run before this body, but every read overwrites them, so a field written
     * as null comes back null rather than "". Moving any one read shifts every value after it.
     */
    protected ScoPlayerInput(Parcel in) {
        userId = in.readString();
        courseId = in.readString();
        courseAssetId = in.readString();
        assetPath = in.readString();
        packagePath = in.readString();
        packageId = in.readString();
        sessionCourseId = in.readString();
        appCode = in.readString();
        productID = in.readString();
        CSAssetID = in.readString();
        batchID = in.readString();
        byte tmpIsFromOfflineList = in.readByte();
        // Decodes the tri-state byte from writeToParcel: 2 restores null, 0 restores false, and
        // any other value restores true.
        isFromOfflineList = tmpIsFromOfflineList == 2 ? null : tmpIsFromOfflineList != 0;
        isDownloaded = in.readInt();
        onlineHiearchyId = in.readString();
        selectedIndex = in.readInt();
        if (in.readByte() == 0x01) {
            courseElementList = new ArrayList<CourseElement>();
            in.readList(courseElementList, CourseElement.class.getClassLoader());
        } else {
            courseElementList = null;
        }
        downloadMappingId = in.readString();
        // readValue returns Object, so the result is cast back to the enum.
        assetType = (ASSET_TYPE) in.readValue(ASSET_TYPE.class.getClassLoader());
        courseUserId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(courseId);
        dest.writeString(courseAssetId);
        dest.writeString(assetPath);
        dest.writeString(packagePath);
        dest.writeString(packageId);
        dest.writeString(sessionCourseId);
        dest.writeString(appCode);
        dest.writeString(productID);
        dest.writeString(CSAssetID);
        dest.writeString(batchID);
        // Byte 2 marks null, and 1 or 0 mark true or false, matching the decode in the
        // constructor.
        if (isFromOfflineList == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (isFromOfflineList ? 1 : 0));
        }
        dest.writeInt(isDownloaded);
        dest.writeString(onlineHiearchyId);
        dest.writeInt(selectedIndex);
        // The 0x00 or 0x01 prefix lets the reader tell a null list from a written one.
        if (courseElementList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(courseElementList);
        }
        dest.writeString(downloadMappingId);
        dest.writeValue(assetType);
        dest.writeString(courseUserId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
