/*
 * Carries download request parameters between Android components as a Parcelable. JSON fields
 * travel as their string form and are parsed again on read. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them. An empty string stands for a null
 * callBackObj, and a leading byte flag tells whether packagePathList follows.
 */
package com.excel.mlearn.features.offline_manager.download_manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadInput implements Parcelable {
    public String taskId = "";
    public boolean parallelExecutionRequired = true;
    public String intentFilterName = "";
    public String action = "";
    public long fileSizeInKB = 0;
    public JSONObject downloadMetarequestObj = new JSONObject();
    public JSONObject downloadMetaResponseObj = new JSONObject();
    public JSONArray downloadFileMetaDataResponseArray = new JSONArray();
    public JSONObject callBackObj = new JSONObject();
    public ArrayList<String> packagePathList = new ArrayList<>();

    public DownloadInput() {
    }

    /**
     * Any exception while reading, such as unparsable JSON, is printed and swallowed. Fields read
     * before the failure keep their parsed values, and later ones keep their initializers.
     */
    protected DownloadInput(Parcel in) {
        try {

            taskId = in.readString();
            // Any nonzero byte reads as true, matching the 1/0 written for this flag.
            parallelExecutionRequired = in.readByte() != 0;
            intentFilterName = in.readString();
            action = in.readString();
            fileSizeInKB = in.readLong();
            downloadMetarequestObj = new JSONObject(in.readString());
            downloadMetaResponseObj=new JSONObject(in.readString());
            downloadFileMetaDataResponseArray = new JSONArray(in.readString());
            // an empty string is written when callBackObj is null
            String callBack = in.readString();
            callBackObj = (callBack == null || callBack.isEmpty()) ? null : new JSONObject(callBack);
            // A flag of 0x01 means a list was written. Any other value yields a null list,
            // mirroring the 0x00 written for null.
            if (in.readByte() == 0x01) {
                packagePathList = new ArrayList<>();
                in.readList(packagePathList, String.class.getClassLoader());
            } else {
                packagePathList = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeByte((byte) (parallelExecutionRequired ? 1 : 0));
        dest.writeString(intentFilterName);
        dest.writeString(action);
        dest.writeLong(fileSizeInKB);
        // These three JSON fields must be non-null here, since toString is called on them
        // directly.
        dest.writeString(downloadMetarequestObj.toString());
        dest.writeString(downloadMetaResponseObj.toString());
        dest.writeString(downloadFileMetaDataResponseArray.toString());
        if (callBackObj==null){
            dest.writeString("");
        }
        else {
            dest.writeString(callBackObj.toString());
        }
        if (packagePathList == null) {
            dest.writeByte((byte) (0x00));
        } else {

            dest.writeByte((byte) (0x01));
            dest.writeList(packagePathList);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<DownloadInput> CREATOR = new Creator<DownloadInput>() {
        @Override
        public DownloadInput createFromParcel(Parcel in) {
            return new DownloadInput(in);
        }

        @Override
        public DownloadInput[] newArray(int size) {
            return new DownloadInput[size];
        }
    };
}
