/*
 * Parcelable copy of one SCO user progress record, holding the user, product, course, batch and
 * package ids, a single element name/value pair, an inserted date and an app code. The two static
 * converters move the twelve fields between this entity and the Room row class
 * ScoUserProgressDataTable in both directions, so entities read from the database can be passed
 * between Android components and then written back. Adding a field means updating the constructor
 * from Parcel, writeToParcel and both converters together.
 */
package com.excel.mlearn.features.database.sco_player.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.excel.mlearn.features.database.sco_player.tables.ScoUserProgressDataTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance holds one element name with its value, so a user's progress in a course is spread
 * over many instances that share the same ids.
 */
public class ScoUserProgressDataEntity implements Parcelable {
    public String userID;
    public String productID;
    public String courseID;
    public String courseAssetID;
    public String CSAssetID;
    public String batchID;
    public String packageID;
    public String sessionCourseID;
    public String elementName;
    public String elementValue;
    public String insertedDate;
    public String appCode;

    /**
     * Needed by the converters below, which fill the public fields one by one after construction.
     */
    public ScoUserProgressDataEntity() {}

    /**
     * The twelve strings are read in exactly the order writeToParcel writes them. Any change of
     * order or count on one side must be copied to the other, or values land in the wrong fields.
     */
    protected ScoUserProgressDataEntity(Parcel in) {
        userID = in.readString();
        productID = in.readString();
        courseID = in.readString();
        courseAssetID = in.readString();
        CSAssetID = in.readString();
        batchID = in.readString();
        packageID = in.readString();
        sessionCourseID = in.readString();
        elementName = in.readString();
        elementValue = in.readString();
        insertedDate = in.readString();
        appCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userID);
        dest.writeString(productID);
        dest.writeString(courseID);
        dest.writeString(courseAssetID);
        dest.writeString(CSAssetID);
        dest.writeString(batchID);
        dest.writeString(packageID);
        dest.writeString(sessionCourseID);
        dest.writeString(elementName);
        dest.writeString(elementValue);
        dest.writeString(insertedDate);
        dest.writeString(appCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScoUserProgressDataEntity> CREATOR = new Creator<ScoUserProgressDataEntity>() {
        @Override
        public ScoUserProgressDataEntity createFromParcel(Parcel in) {
            return new ScoUserProgressDataEntity(in);
        }

        @Override
        public ScoUserProgressDataEntity[] newArray(int size) {
            return new ScoUserProgressDataEntity[size];
        }
    };

    /**
     * Builds a new list of entities, one per row and in the same order, by copying each of the
     * twelve fields. An empty input gives an empty list, and a null list throws
     * NullPointerException at size().
     */
    public static ArrayList<ScoUserProgressDataEntity> getUserProgressDataObjList(List<ScoUserProgressDataTable> dbObjList){
        ArrayList<ScoUserProgressDataEntity> entities = new ArrayList<>();

        // Indexed access through get(i); for a linked list each get is a walk, but the result is
        // the same.
        for (int i = 0; i < dbObjList.size(); i++) {
            final ScoUserProgressDataTable progressDataTable = dbObjList.get(i);
            // A fresh entity per row, so changing an entity later does not touch the row object;
            // the strings themselves are shared but immutable.
            ScoUserProgressDataEntity entity = new ScoUserProgressDataEntity();
            entity.userID = progressDataTable.userID;
            entity.productID = progressDataTable.productID;
            entity.courseID = progressDataTable.courseID;
            entity.courseAssetID = progressDataTable.courseAssetID;
            entity.CSAssetID = progressDataTable.CSAssetID;
            entity.batchID = progressDataTable.batchID;
            entity.packageID = progressDataTable.packageID;
            entity.sessionCourseID = progressDataTable.sessionCourseID;
            entity.elementName = progressDataTable.elementName;
            entity.elementValue = progressDataTable.elementValue;
            entity.insertedDate = progressDataTable.insertedDate;
            entity.appCode = progressDataTable.appCode;
            entities.add(entity);
        }
        return entities;
    }

    /**
     * The reverse of getUserProgressDataObjList: each entity becomes a new
     * ScoUserProgressDataTable with the same twelve fields, ready to be handed to Room. Output
     * order follows input order, and a null list throws NullPointerException when the loop starts.
     */
    public static ArrayList<ScoUserProgressDataTable> getDbOfflineUserProgressDataObjList (ArrayList<ScoUserProgressDataEntity> offlineUserProgressDataList) {
        ArrayList<ScoUserProgressDataTable> dbList = new ArrayList<>();

        for (ScoUserProgressDataEntity userProgress : offlineUserProgressDataList) {
            ScoUserProgressDataTable obj = new ScoUserProgressDataTable();
            obj.userID = userProgress.userID;
            obj.productID = userProgress.productID;
            obj.courseID = userProgress.courseID;
            obj.courseAssetID = userProgress.courseAssetID;
            obj.CSAssetID = userProgress.CSAssetID;
            obj.batchID = userProgress.batchID;
            obj.packageID = userProgress.packageID;
            obj.sessionCourseID = userProgress.sessionCourseID;
            obj.elementName = userProgress.elementName;
            obj.elementValue = userProgress.elementValue;
            obj.insertedDate = userProgress.insertedDate;
            obj.appCode = userProgress.appCode;

            dbList.add(obj);
        }
        return dbList;
    }
}
