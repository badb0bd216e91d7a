package com.excel.mlearn.features.course_player.view_model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * this class holds node information
 * Using parcelable to store the information
 */
public class NodeIntenObject implements Parcelable {

    /**
     * Every field starts non-null. After unparceling, a field is null only if null was assigned
     * before writing.
     */
    public String appCode="";
    public String nodeId="";
    public String userType="";
    public String lMSuserId="";
    public String LMSProductID="";
    public String reqType="";
      public String rferenceId="";
    public String nodeName="";
      public String nodeDesc="";

    public NodeIntenObject(){

    }

    protected NodeIntenObject(Parcel in) {
        // Reads mirror writeToParcel in order: appCode, nodeId, userType, lMSuserId, LMSProductID,
        // reqType, rferenceId, nodeName, nodeDesc. All are strings, so a mismatched order does not
        // fail; values silently land in the wrong fields.
        appCode = in.readString();
        nodeId = in.readString();
        userType = in.readString();
        lMSuserId = in.readString();
        LMSProductID = in.readString();
        reqType = in.readString();
        rferenceId = in.readString();
        nodeName = in.readString();
        nodeDesc = in.readString();

    }

    /**
     * Interface for classes whose instances represent a marshalled view of the object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appCode);
        dest.writeString(nodeId);
        dest.writeString(userType);
        dest.writeString(lMSuserId);
        dest.writeString(LMSProductID);
        dest.writeString(reqType);
        dest.writeString(rferenceId);
        dest.writeString(nodeName);
        dest.writeString(nodeDesc);

    }

    /**
     * Creator required for class implementing the parcelable interface.
     */
    public static final Creator<NodeIntenObject> CREATOR = new Creator<NodeIntenObject>() {
        @Override
        public NodeIntenObject createFromParcel(Parcel in) {
            return new NodeIntenObject(in);
        }

        @Override
        public NodeIntenObject[] newArray(int size) {
            return new NodeIntenObject[size];
        }
    };

    /**
     * Describe the kinds of special objects contained in this Parcelable's marshaled representation
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
