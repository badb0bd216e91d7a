/*
 * Holds one offline learning resource as a flat set of public fields and moves it between three
 * shapes: rows from a joined offline-resource query, DatabaseOfflineResourceEntity rows, and an
 * Android Parcel used to pass it between components. The static converters copy fields one by one.
 * Whenever they build this class, they also pick a random background drawable and colour for
 * display, so the same stored row can look different after each conversion. The Parcel constructor
 * and writeToParcel must keep the same field order and types, because a Parcel carries no field
 * names.
 */
package com.excel.mlearn.features.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.excel.mlearn.R;
import com.excel.mlearn.features.database.data_access_objects.OfflineResourceAssetSummaryJoinDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Fields are public and set directly by the converters. An instance from the no-argument
 * constructor has null strings, zero ints and isComplete false until something fills them.
 */
public class OfflineResourceEntity implements Parcelable {
    /**
     * Copied unchanged through every converter and through the Parcel, so it stays the link back
     * to the stored row.
     */
    public int rowid;
    public String id;
    public String parentId;
    public String hiearchyId;
    public int level;
    public String assetName;
    public String assetPath;
    public String enrollmentId;
    public String lmsUserId;
    public String downloadedDate;
    public String version;
    public String startDate;
    public String endDate;
    public boolean isComplete;
    public String appCode;
    public String rowType;
    public String onlineHiearchyId;
    public String secondLevelName;
    /**
     * isDownloaded and isBookmarked are ints rather than booleans and travel through the Parcel
     * with writeInt. isComplete, by contrast, travels as a single byte.
     */
    public int isDownloaded;
    public int isBookmarked;
    /**
     * Holds a drawable resource id chosen by getImage. backgroundColor holds a hex colour string
     * such as "#FF8A80" chosen by getColorCode. Neither value is passed on by
     * getDatabaseOfflineResourceEntitiObj.
     */
    public int backgroundImage;
    public String backgroundColor;
    /**
     * These eight strings share one declaration. downloadMappingId is filled from, and written
     * back to, a field spelled downloadedMappingId on both the join row and the database entity.
     */
    public String CSAssetId,courseAssetId,packageId,batchId,downloadMappingId,packagePath,sessionCourseId, courseUserId;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reading one out of place shifts
     * every later value; for example, swapping the CSAssetId and courseAssetId reads would put
     * each id into the other field. A new field must be added at the same position in both
     * methods.
     */
    protected OfflineResourceEntity(Parcel in) {
        rowid = in.readInt();
        id = in.readString();
        parentId = in.readString();
        hiearchyId = in.readString();
        level = in.readInt();
        assetName = in.readString();
        assetPath = in.readString();
        enrollmentId = in.readString();
        lmsUserId = in.readString();
        downloadedDate = in.readString();
        version = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        // isComplete was written as 1 or 0, so any nonzero byte reads back as true.
        isComplete = in.readByte() != 0;
        appCode = in.readString();
        rowType = in.readString();
        onlineHiearchyId = in.readString();
        isDownloaded = in.readInt();
        CSAssetId = in.readString();
        courseAssetId = in.readString();
        packageId = in.readString();
        batchId = in.readString();
        sessionCourseId = in.readString();
        secondLevelName = in.readString();
        backgroundImage = in.readInt();
        backgroundColor = in.readString();
        downloadMappingId = in.readString();
        packagePath = in.readString();
        courseUserId = in.readString();
        isBookmarked = in.readInt();
    }

    /**
     * Android rebuilds instances through this static CREATOR. createFromParcel defers to the
     * Parcel constructor, and newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<OfflineResourceEntity> CREATOR = new Creator<OfflineResourceEntity>() {
        @Override
        public OfflineResourceEntity createFromParcel(Parcel in) {
            return new OfflineResourceEntity(in);
        }

        @Override
        public OfflineResourceEntity[] newArray(int size) {
            return new OfflineResourceEntity[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(rowid);
        parcel.writeString(id);
        parcel.writeString(parentId);
        parcel.writeString(hiearchyId);
        parcel.writeInt(level);
        parcel.writeString(assetName);
        parcel.writeString(assetPath);
        parcel.writeString(enrollmentId);
        parcel.writeString(lmsUserId);
        parcel.writeString(downloadedDate);
        parcel.writeString(version);
        parcel.writeString(startDate);
        parcel.writeString(endDate);
        // Written as byte 1 for true and 0 for false, matching the readByte check in the Parcel
        // constructor.
        parcel.writeByte((byte)(isComplete ? 1: 0));
        parcel.writeString(appCode);
        parcel.writeString(rowType);
        parcel.writeString(onlineHiearchyId);
        parcel.writeInt(isDownloaded);
        parcel.writeString(CSAssetId);
        parcel.writeString(courseAssetId);
        parcel.writeString(packageId);
        parcel.writeString(batchId);
        parcel.writeString(sessionCourseId);
        parcel.writeString(secondLevelName);
        parcel.writeInt(backgroundImage);
        parcel.writeString(backgroundColor);
        parcel.writeString(downloadMappingId);
        parcel.writeString(packagePath);
        parcel.writeString(courseUserId);
        parcel.writeInt(isBookmarked);
    }

    /**
     * Used by the converters, which fill the fields after construction.
     */
    public OfflineResourceEntity() {
    }

    /**
     * Builds one entity per join row, in list order; an empty list gives an empty result.
     * isBookmarked is not copied, so it stays 0 in every result. backgroundImage and
     * backgroundColor are drawn fresh for each row, so two entries from identical rows can still
     * differ in how they look.
     */
    public static ArrayList<OfflineResourceEntity> getOfflineResourceEntityObj(List<OfflineResourceAssetSummaryJoinDAO.offlineResourcesJoin> offlineResources) {
        ArrayList<OfflineResourceEntity> offlineResourceEntities = new ArrayList<>();
        for (int i = 0; i < offlineResources.size(); i++) {

            OfflineResourceAssetSummaryJoinDAO.offlineResourcesJoin joinOfflineResource = offlineResources.get(i);
            OfflineResourceEntity offlineResourceEntity = new OfflineResourceEntity();
            offlineResourceEntity.rowid = joinOfflineResource.rowid;
            offlineResourceEntity.id = joinOfflineResource.id;
            offlineResourceEntity.parentId = joinOfflineResource.parentId;
            offlineResourceEntity.hiearchyId = joinOfflineResource.hiearchyId;
            offlineResourceEntity.level = joinOfflineResource.level;
            offlineResourceEntity.assetName = joinOfflineResource.assetName;
            offlineResourceEntity.assetPath = joinOfflineResource.assetPath;
            offlineResourceEntity.enrollmentId = joinOfflineResource.enrollmentId;
            offlineResourceEntity.lmsUserId = joinOfflineResource.lmsUserId;
            offlineResourceEntity.downloadedDate = joinOfflineResource.downloadedDate;
            offlineResourceEntity.version = joinOfflineResource.version;
            offlineResourceEntity.startDate = joinOfflineResource.startDate;
            offlineResourceEntity.endDate = joinOfflineResource.endDate;
            offlineResourceEntity.isComplete = joinOfflineResource.isComplete;
            offlineResourceEntity.appCode = joinOfflineResource.appCode;
            offlineResourceEntity.rowType = joinOfflineResource.rowType;
            offlineResourceEntity.onlineHiearchyId = joinOfflineResource.onlineHiearchyId;
            offlineResourceEntity.isDownloaded = joinOfflineResource.isDownloaded;
            offlineResourceEntity.CSAssetId = joinOfflineResource.CSAssetId;
            offlineResourceEntity.courseAssetId = joinOfflineResource.courseAssetId;
            offlineResourceEntity.packageId = joinOfflineResource.packageId;
            offlineResourceEntity.batchId = joinOfflineResource.batchId;
            offlineResourceEntity.secondLevelName = joinOfflineResource.secondLevelName;
            // Each call makes its own random pick, independent of the row's data and of the other
            // rows in the list.
            offlineResourceEntity.backgroundImage= getImage();
            offlineResourceEntity.backgroundColor= getColorCode();
            // The join row spells this field downloadedMappingId, while the entity uses
            // downloadMappingId.
            offlineResourceEntity.downloadMappingId= joinOfflineResource.downloadedMappingId;
            offlineResourceEntity.packagePath= joinOfflineResource.packagePath;
            offlineResourceEntity.sessionCourseId= joinOfflineResource.sessionCourseId;
            offlineResourceEntity.courseUserId = joinOfflineResource.courseUserId;
            offlineResourceEntities.add(offlineResourceEntity);
        }

        return offlineResourceEntities;
    }

    /**
     * Single-row form of getOfflineResourceEntityObj with the same copy rules: isBookmarked stays
     * 0, and the image and colour are picked at random.
     */
    public static OfflineResourceEntity getOfflineFilteredResourceEntityObj(OfflineResourceAssetSummaryJoinDAO.offlineResourcesJoin joinOfflineResource) {
        OfflineResourceEntity offlineResourceEntity = new OfflineResourceEntity();
        offlineResourceEntity.rowid = joinOfflineResource.rowid;
        offlineResourceEntity.id = joinOfflineResource.id;
        offlineResourceEntity.parentId = joinOfflineResource.parentId;
        offlineResourceEntity.hiearchyId = joinOfflineResource.hiearchyId;
        offlineResourceEntity.level = joinOfflineResource.level;
        offlineResourceEntity.assetName = joinOfflineResource.assetName;
        offlineResourceEntity.assetPath = joinOfflineResource.assetPath;
        offlineResourceEntity.enrollmentId = joinOfflineResource.enrollmentId;
        offlineResourceEntity.lmsUserId = joinOfflineResource.lmsUserId;
        offlineResourceEntity.downloadedDate = joinOfflineResource.downloadedDate;
        offlineResourceEntity.version = joinOfflineResource.version;
        offlineResourceEntity.startDate = joinOfflineResource.startDate;
        offlineResourceEntity.endDate = joinOfflineResource.endDate;
        offlineResourceEntity.isComplete = joinOfflineResource.isComplete;
        offlineResourceEntity.appCode = joinOfflineResource.appCode;
        offlineResourceEntity.rowType = joinOfflineResource.rowType;
        offlineResourceEntity.onlineHiearchyId = joinOfflineResource.onlineHiearchyId;
        offlineResourceEntity.isDownloaded = joinOfflineResource.isDownloaded;
        offlineResourceEntity.CSAssetId = joinOfflineResource.CSAssetId;
        offlineResourceEntity.courseAssetId = joinOfflineResource.courseAssetId;
        offlineResourceEntity.packageId = joinOfflineResource.packageId;
        offlineResourceEntity.batchId = joinOfflineResource.batchId;
        offlineResourceEntity.secondLevelName = joinOfflineResource.secondLevelName;
        offlineResourceEntity.backgroundImage= getImage();
        offlineResourceEntity.backgroundColor= getColorCode();
        offlineResourceEntity.downloadMappingId= joinOfflineResource.downloadedMappingId;
        offlineResourceEntity.packagePath= joinOfflineResource.packagePath;
        offlineResourceEntity.sessionCourseId= joinOfflineResource.sessionCourseId;
        offlineResourceEntity.courseUserId = joinOfflineResource.courseUserId;

        return offlineResourceEntity;
    }

    /**
     * Rebuilds the 26-entry list on every call and returns one entry chosen by a new Random.
     * nextInt(26) yields 0 to 25, so index 0 gives "#FF8A80" and index 25 gives "#FFCDD2".
     */
    private static String getColorCode() {
        List<String> colorList = new ArrayList<>();
        colorList.add("#FF8A80");
        colorList.add("#FF80AB");
        colorList.add("#BA68C8");
        colorList.add("#B39DDB");
        colorList.add("#9FA8DA");
        colorList.add("#90CAF9");
        colorList.add("#82B1FF");
        colorList.add("#81D4FA");
        colorList.add("#B2EBF2");
        colorList.add("#B2DFDB");
        colorList.add("#A7FFEB");
        colorList.add("#A5D6A7");
        colorList.add("#DCEDC8");
        colorList.add("#F0F4C3");
        colorList.add("#DCE775");
        colorList.add("#FFF176");
        colorList.add("#FFE082");
        colorList.add("#FFB74D");
        colorList.add("#FFCC80");
        colorList.add("#D7CCC8");
        colorList.add("#B0BEC5");

        colorList.add("#64B5F6");
        colorList.add("#7986CB");
        colorList.add("#BA68C8");
        colorList.add("#F06292");
        colorList.add("#FFCDD2");
        // nextInt(size) never returns size itself, so the index always stays within the list.
        return colorList.get(new Random().nextInt(colorList.size()));
    }

    /**
     * Picks one of three drawable resource ids. nextInt(3) returns 0, 1 or 2, which matches the
     * list's indices.
     */
    private static int getImage() {
        List<Integer> imageList = new ArrayList<>();
        imageList.add(R.drawable.offline_resource);
        imageList.add(R.drawable.offline_resource1);
        imageList.add(R.drawable.offline_resource2);
        return imageList.get(new Random().nextInt(imageList.size()));
    }

    /**
     * Maps display entities to database entities, in the same order, for storage. secondLevelName,
     * backgroundImage and backgroundColor are not set on the result, so they are dropped, while
     * isBookmarked is carried over. An empty input gives an empty list.
     */
    public static ArrayList<DatabaseOfflineResourceEntity> getDatabaseOfflineResourceEntitiObj(ArrayList<OfflineResourceEntity> offlineResourceEntities){
        ArrayList<DatabaseOfflineResourceEntity> mOfflineResources = new ArrayList<>();
        for (OfflineResourceEntity offlineResourceEntity : offlineResourceEntities){
            DatabaseOfflineResourceEntity mOfflinResource = new DatabaseOfflineResourceEntity();
            mOfflinResource.rowid = offlineResourceEntity.rowid;
            mOfflinResource.id = offlineResourceEntity.id;
            mOfflinResource.parentId = offlineResourceEntity.parentId;
            mOfflinResource.hiearchyId = offlineResourceEntity.hiearchyId;
            mOfflinResource.level = offlineResourceEntity.level;
            mOfflinResource.assetName = offlineResourceEntity.assetName;
            mOfflinResource.assetPath = offlineResourceEntity.assetPath;
            mOfflinResource.enrollmentId = offlineResourceEntity.enrollmentId;
            mOfflinResource.lmsUserId = offlineResourceEntity.lmsUserId;
            mOfflinResource.downloadedDate = offlineResourceEntity.downloadedDate;
            mOfflinResource.version = offlineResourceEntity.version;
            mOfflinResource.startDate = offlineResourceEntity.startDate;
            mOfflinResource.endDate = offlineResourceEntity.endDate;
            mOfflinResource.isComplete = offlineResourceEntity.isComplete;
            mOfflinResource.appCode = offlineResourceEntity.appCode;
            mOfflinResource.rowType = offlineResourceEntity.rowType;
            mOfflinResource.onlineHiearchyId = offlineResourceEntity.onlineHiearchyId;
            mOfflinResource.isDownloaded = offlineResourceEntity.isDownloaded;
            mOfflinResource.CSAssetId = offlineResourceEntity.CSAssetId;
            mOfflinResource.courseAssetId = offlineResourceEntity.courseAssetId;
            mOfflinResource.packageId = offlineResourceEntity.packageId;
            mOfflinResource.batchId = offlineResourceEntity.batchId;
            mOfflinResource.sessionCourseId = offlineResourceEntity.sessionCourseId;
            // Writes back into the database entity's downloadedMappingId.
            mOfflinResource.downloadedMappingId = offlineResourceEntity.downloadMappingId;
            mOfflinResource.packagePath = offlineResourceEntity.packagePath;
            mOfflinResource.courseUserId = offlineResourceEntity.courseUserId;
            mOfflinResource.isBookmarked = offlineResourceEntity.isBookmarked;

            mOfflineResources.add(mOfflinResource);
        }

        return mOfflineResources;
    }

    /**
     * Reverses getDatabaseOfflineResourceEntitiObj. It copies the stored fields back, including
     * isBookmarked, but leaves secondLevelName null because no value for it is read here. Image
     * and colour are drawn again, so reloading the same rows can change how they look.
     */
    public static ArrayList<OfflineResourceEntity> getOfflineResourceObj(List<DatabaseOfflineResourceEntity> dbOfflineResources) {
        ArrayList<OfflineResourceEntity> offlineResourceEntities = new ArrayList<>();
        for (int i = 0; i < dbOfflineResources.size(); i++) {

            DatabaseOfflineResourceEntity dbOfflineResource = dbOfflineResources.get(i);
            OfflineResourceEntity offlineResourceEntity = new OfflineResourceEntity();
            offlineResourceEntity.rowid = dbOfflineResource.rowid;
            offlineResourceEntity.id = dbOfflineResource.id;
            offlineResourceEntity.parentId = dbOfflineResource.parentId;
            offlineResourceEntity.hiearchyId = dbOfflineResource.hiearchyId;
            offlineResourceEntity.level = dbOfflineResource.level;
            offlineResourceEntity.assetName = dbOfflineResource.assetName;
            offlineResourceEntity.assetPath = dbOfflineResource.assetPath;
            offlineResourceEntity.enrollmentId = dbOfflineResource.enrollmentId;
            offlineResourceEntity.lmsUserId = dbOfflineResource.lmsUserId;
            offlineResourceEntity.downloadedDate = dbOfflineResource.downloadedDate;
            offlineResourceEntity.version = dbOfflineResource.version;
            offlineResourceEntity.startDate = dbOfflineResource.startDate;
            offlineResourceEntity.endDate = dbOfflineResource.endDate;
            offlineResourceEntity.isComplete = dbOfflineResource.isComplete;
            offlineResourceEntity.appCode = dbOfflineResource.appCode;
            offlineResourceEntity.rowType = dbOfflineResource.rowType;
            offlineResourceEntity.onlineHiearchyId = dbOfflineResource.onlineHiearchyId;
            offlineResourceEntity.isDownloaded = dbOfflineResource.isDownloaded;
            offlineResourceEntity.CSAssetId = dbOfflineResource.CSAssetId;
            offlineResourceEntity.courseAssetId = dbOfflineResource.courseAssetId;
            offlineResourceEntity.packageId = dbOfflineResource.packageId;
            offlineResourceEntity.batchId = dbOfflineResource.batchId;
            // A new random pick on every reload, unrelated to any earlier one.
            offlineResourceEntity.backgroundImage= getImage();
            offlineResourceEntity.backgroundColor= getColorCode();
            offlineResourceEntity.downloadMappingId= dbOfflineResource.downloadedMappingId;
            offlineResourceEntity.packagePath= dbOfflineResource.packagePath;
            offlineResourceEntity.sessionCourseId= dbOfflineResource.sessionCourseId;
            offlineResourceEntity.courseUserId = dbOfflineResource.courseUserId;
            offlineResourceEntity.isBookmarked = dbOfflineResource.isBookmarked;
            offlineResourceEntities.add(offlineResourceEntity);
        }

        return offlineResourceEntities;
    }
}
