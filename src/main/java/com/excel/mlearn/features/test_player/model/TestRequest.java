/*
 * Carries the user, assessment, node, product, reference, language, launch type, feedback flag,
 * schedule detail and app code for starting a test, and transfers them as a Parcelable.
 * writeToParcel and the protected constructor must handle the fields in the same order. The
 * nullable Boolean is encoded as a single byte so that its unset state survives the transfer.
 */
package com.excel.mlearn.features.test_player.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TestRequest implements Parcelable {
    public String lmsUserID;
    public String assessmentID;
    public String nodeID;
    public String productID;
    public String referenceID;
    public String languageID;
    public TEST_LAUNCHTYPE testLaunchType;
    /**
     * Boxed, so it can be true, false or unset (null), and all three states are kept when the
     * object is parceled.
     */
    public Boolean isProgramFeedBack;
    /**
     * A String here, unlike the int of the same name in TestReportRequest, so it can be null.
     */
    public String scheduleDetailId;
    public String appCode;

    public TestRequest() {
    }

    protected TestRequest(Parcel in) {
        lmsUserID = in.readString();
        assessmentID = in.readString();
        nodeID = in.readString();
        productID = in.readString();
        referenceID = in.readString();
        languageID = in.readString();
        testLaunchType = (TEST_LAUNCHTYPE) in.readValue(TEST_LAUNCHTYPE.class.getClassLoader());
        // Decodes the byte written by writeToParcel: 2 gives null, 0 gives false, and any other
        // value gives true.
        byte isProgramFeedBackVal = in.readByte();
        isProgramFeedBack = isProgramFeedBackVal == 0x02 ? null : isProgramFeedBackVal != 0x00;
        scheduleDetailId = in.readString();
        appCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lmsUserID);
        dest.writeString(assessmentID);
        dest.writeString(nodeID);
        dest.writeString(productID);
        dest.writeString(referenceID);
        dest.writeString(languageID);
        dest.writeValue(testLaunchType);
        // Example: null writes 2, TRUE writes 1 and FALSE writes 0. Null is checked first because
        // unboxing a null Boolean in the ternary would throw.
        if (isProgramFeedBack == null) {
            dest.writeByte((byte) (0x02));
        } else {
            dest.writeByte((byte) (isProgramFeedBack ? 0x01 : 0x00));
        }
        dest.writeString(scheduleDetailId);
        dest.writeString(appCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TestRequest> CREATOR = new Parcelable.Creator<TestRequest>() {
        @Override
        public TestRequest createFromParcel(Parcel in) {
            return new TestRequest(in);
        }

        @Override
        public TestRequest[] newArray(int size) {
            return new TestRequest[size];
        }
    };
}
