/*
 * Carries the user, test IDs, course, product, language, launch type, schedule detail, test names
 * and app code needed for a test report request, and transfers them as a Parcelable. writeToParcel
 * and the protected constructor must handle the nine fields in the same fixed order, or every
 * later field is read from the wrong position.
 */
package com.excel.mlearn.features.test_player.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class TestReportRequest implements Parcelable {
    public String lmsUserID;
    public String testIDs;
    public String courseID;
    public String productID;
    public String languageID;
    public TEST_LAUNCHTYPE testLaunchType;
    public int scheduleDetailId;
    public HashMap<Integer, String> testNames;
    public String appCode;

    public TestReportRequest() {
    }

    protected TestReportRequest(Parcel in) {
        lmsUserID = in.readString();
        testIDs = in.readString();
        courseID = in.readString();
        productID = in.readString();
        languageID = in.readString();
        // An enum goes through writeValue as a Serializable, so this read returns the same
        // constant, or null if testLaunchType was null.
        testLaunchType = (TEST_LAUNCHTYPE) in.readValue(TEST_LAUNCHTYPE.class.getClassLoader());
        // scheduleDetailId is a primitive, so an unset value is sent as 0 and cannot be told apart
        // from a real zero.
        scheduleDetailId = in.readInt();
        // writeValue writes a Map entry by entry and readValue rebuilds it as a HashMap, so this
        // cast holds. The Integer keys and String values come back as written, and a null map
        // reads back as null.
        testNames = (HashMap) in.readValue(HashMap.class.getClassLoader());
        appCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lmsUserID);
        dest.writeString(testIDs);
        dest.writeString(courseID);
        dest.writeString(productID);
        dest.writeString(languageID);
        dest.writeValue(testLaunchType);
        dest.writeInt(scheduleDetailId);
        dest.writeValue(testNames);
        dest.writeString(appCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TestReportRequest> CREATOR = new Parcelable.Creator<TestReportRequest>() {
        @Override
        public TestReportRequest createFromParcel(Parcel in) {
            return new TestReportRequest(in);
        }

        @Override
        public TestReportRequest[] newArray(int size) {
            return new TestReportRequest[size];
        }
    };
}
