/*
 * Describes one node record, with its id, parent id, child flag, completion, content, download and
 * bookmark state, and moves it between Android components as a Parcel. writeToParcel and the
 * Parcel constructor must stay in lockstep: each field is written and read at the same position,
 * lists are guarded by a presence byte, and the enums and Preferances go through writeValue and
 * readValue. getNodeCopy builds a new Node that shares its lists and Preferances with the source.
 * equals and hashCode choose their key from rowType, so Reference-Material and
 * Supplementary-Resource rows match by digitalAssetId plus assetLink, and all other rows match by
 * id.
 */
package com.excel.mlearn.features.course_player.view_model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
  This is a Nodes info model class
 */
public class Node implements Parcelable {


    public String id;
    public ENUM_HASCHILD hasChild;
    public String name;
    public String description;
    public String shortDescription;
    public List<String> searchTags;
    /**
     * Starts as an empty list, but a parcel that carried null leaves it null, so readers cannot
     * count on it being non-null.
     */
    public List<Bookmarks> bookmarks=new ArrayList<>();
    public String logoPath;
    public String startDate;
    public String endDate;
    public String parentId;
    public double nodeCompletionPercentage;
    public boolean isComplete;
    public Preferances preferances;
    public ENUM_CONTENT_TYPE contentType;
    public String assetLink;
    public String LMSuserID;
    public String LMSProductID;
    public String nodeType;
    public int isBookMarked;
    public int orderId;
    public String applicationCode;

    public String referenceId;
    public int goldCoins;    // Gold coin value
    public String csAssetId;
    public String courseAssetId;
    public String packagePath;
    public String sessionCourseId;
    public String packageID;
    public int isDownloaded;
 /**
  * Defaults to an empty string and must not be null: equals and hashCode call rowType.equals
  * directly.
  */
 public    String rowType="";
 public    String digitalAssetId="";
 public    boolean isDownloadable;
    public String batchSessionId="";
    public  String productCode;
    public String rawId;

    public String courseUserId;



    public Node() {

    }

    /**
     * Assign the values to the member variables of Model
     * @return a copy of this node
     */
    public Node getNodeCopy(){

        // Shallow copy: searchTags, bookmarks and preferances are the same objects as in this
        // node, so changing a list through the copy also changes it in the original.
        Node node=new Node();
        node.id=id;
        node.hasChild=hasChild;
        node.name=name;
        node.description=description;
        node.shortDescription=shortDescription;
        node.searchTags=searchTags;
        node.bookmarks=bookmarks;
        node.logoPath=logoPath;
        node.startDate=startDate;
        node.endDate=endDate;
        node.parentId=parentId;

        node.nodeCompletionPercentage=nodeCompletionPercentage;
        node.isComplete=isComplete;
        node.preferances=preferances;
        node.contentType=contentType;
        node.assetLink=assetLink;
        node.LMSuserID=LMSuserID;
        node.LMSProductID=LMSProductID;
        node.nodeType=nodeType;
        node.isBookMarked=isBookMarked;
        node.orderId=orderId;
        node.applicationCode=applicationCode;
        node.referenceId=referenceId;
        node.goldCoins=goldCoins;
        node.csAssetId=csAssetId;
        node.courseAssetId=courseAssetId;
        node.packagePath=packagePath;
        node.sessionCourseId=sessionCourseId;
        node.packageID=packageID;
        node.isDownloaded=isDownloaded;
        node.rowType=rowType;
        node.digitalAssetId=digitalAssetId;
        node.batchSessionId=batchSessionId;
        node.productCode=productCode;
        node.rawId=rawId;
        node.courseUserId=courseUserId;
        node.isDownloadable=isDownloadable;
        return node;
    }

    /**
     * Creator required for class implementing the parcelable interface.
     */
    public static final Creator<Node> CREATOR = new Creator<Node>() {
        public Node createFromParcel(Parcel in) {
            return new Node(in);
        }

        public Node[] newArray(int size) {
            return new Node[size];
        }
    };

    /**
     * Using a parcel to read the data.
     */
    protected Node(Parcel in) {
        id = in.readString();
        // readValue returns the enum stored by writeValue, or null if null was written; the cast
        // must match the type written at the same slot.
        hasChild = (ENUM_HASCHILD) in.readValue(ENUM_HASCHILD.class.getClassLoader());
        name = in.readString();
        description = in.readString();
        shortDescription = in.readString();
        // Presence byte: 0x01 means a list follows, and anything else restores null. Example: a
        // node with two tags writes 0x01 and then the list, while one with null tags writes only
        // 0x00.
        if (in.readByte() == 0x01) {
            searchTags = new ArrayList();
            in.readList(searchTags, String.class.getClassLoader());
        } else {
            searchTags = null;
        }
        if (in.readByte() == 0x01) {
            bookmarks = new ArrayList();
            in.readList(bookmarks, Bookmarks.class.getClassLoader());
        } else {
            bookmarks = null;
        }
        logoPath = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        parentId = in.readString();
        nodeCompletionPercentage = in.readDouble();
        // Booleans travel as a single byte, and any non-zero byte reads back as true.
        isComplete = in.readByte() != 0x00;
        // Preferances goes through readValue, so it is rebuilt through its own Parcelable CREATOR,
        // found with the Preferances class loader.
        preferances = (Preferances) in.readValue(Preferances.class.getClassLoader());
        contentType = (ENUM_CONTENT_TYPE) in.readValue(ENUM_CONTENT_TYPE.class.getClassLoader());
        assetLink = in.readString();
        LMSuserID=in.readString();
        LMSProductID=in.readString();
        nodeType=in.readString();
        isBookMarked=in.readInt();
        orderId = in.readInt();
        applicationCode = in.readString();
        referenceId = in.readString();
        goldCoins = in.readInt();
        csAssetId = in.readString();
        courseAssetId = in.readString();
        packagePath = in.readString();
        sessionCourseId = in.readString();
        packageID = in.readString();
        isDownloaded = in.readInt();
        rowType=in.readString();
        digitalAssetId=in.readString();
        batchSessionId=in.readString();
        productCode=in.readString();
        rawId=in.readString();
        courseUserId=in.readString();
        // Last field read; it must stay last to mirror writeToParcel.
        isDownloadable = in.readByte() != 0x00;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's marshaled representation
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Interface for classes whose instances represent a marshalled view of the object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeValue(hasChild);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(shortDescription);
        // Writing the presence byte first lets the constructor tell null from empty: an empty list
        // writes 0x01 followed by an empty list, and reads back as empty rather than null.
        if (searchTags == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(searchTags);
        }
        if (bookmarks == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(bookmarks);
        }
        dest.writeString(logoPath);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(parentId);

        dest.writeDouble(nodeCompletionPercentage);
        dest.writeByte((byte) (isComplete ? 0x01 : 0x00));
        dest.writeValue(preferances);
        dest.writeValue(contentType);
        dest.writeString(assetLink);
        dest.writeString(LMSuserID);
        dest.writeString(LMSProductID);
        dest.writeString(nodeType);
        dest.writeInt(isBookMarked);
        dest.writeInt(orderId);
        dest.writeString(applicationCode);
        dest.writeString(referenceId);
        dest.writeInt(goldCoins);
        dest.writeString(csAssetId);
        dest.writeString(courseAssetId);
        dest.writeString(packagePath);
        dest.writeString(sessionCourseId);
        dest.writeString(packageID);
        dest.writeInt(isDownloaded);
        dest.writeString(rowType);
        dest.writeString(digitalAssetId);
        dest.writeString(batchSessionId);
        dest.writeString(productCode);
        dest.writeString(rawId);
        dest.writeString(courseUserId);
        // Written last to match the constructor; a field added here must be read at the same point
        // there.
        dest.writeByte((byte) (isDownloadable ? 0x01 : 0x00));


    }

    /**
     * Reference material and supplementary resources are compared by asset id and link,
     * all other nodes by id.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Node)) {
            return false;
        }
        Node obj2 = (Node) obj;
        boolean isEqual=false;
        // Example: two Reference-Material rows with the same digitalAssetId and assetLink are
        // equal even when their ids differ.
        if(rowType.equals("Reference-Material") || rowType.equals("Supplementary-Resource")){
             isEqual=same(digitalAssetId, obj2.digitalAssetId) && same(assetLink, obj2.assetLink);
        }else {
              isEqual= same(obj2.id, id);
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Uses the same key choice as equals: 31 times the hash of digitalAssetId plus the hash of
        // assetLink, with null counting as 0. Otherwise it uses the hash of id alone.
        if(rowType.equals("Reference-Material") || rowType.equals("Supplementary-Resource")){
            return 31 * (digitalAssetId == null ? 0 : digitalAssetId.hashCode())
                    + (assetLink == null ? 0 : assetLink.hashCode());
        }
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Null-tolerant string comparison: two nulls are equal, while null and a value are not.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
