/*
 * Holds a user's profile and account details and flattens them into an Android Parcel so the
 * object can be passed between components. writeToParcel and the Parcel constructor used by
 * CREATOR must handle the fields in exactly the same order and with matching encodings, because
 * the Parcel carries no field names. Adding, removing or reordering a field in one place but not
 * the other shifts every later read.
 */
package com.excel.mlearn.features.profile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.excel.mlearn.core.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to store the user information.
 */
public class UserInfo implements Parcelable {
    /**
     * String fields start as empty strings rather than null, so a new instance can be read without
     * null checks; the Parcel constructor overwrites them with whatever was written, including
     * null.
     */
    String userId = "";
    String firstName = "";
    String lastName = "";
    String userName = "";
    String password = "";
    String domainName = "";
    String gender = "";
    String dob = "";
    String mobileNumber = "";
    String emailId = "";
    String occupationID = "";
    String occupationName = "";
    String otherOccupationName = "";
    String panNumber = "";
    String userType = "";
    String languagePreference = Constants.DEFAULT_LANGUAGE;
    String profilePicPath = "";
    /**
     * Boxed so it can hold null as a third state; it is parcelled as a byte, with 0 for false, 1
     * for true and 2 for null.
     */
    Boolean isLoggedIn = false;
    String LMSUserId = "";
    /**
     * The no-argument constructor leaves this null, but after a Parcel round trip it is never
     * null: a null map is written as size 0 and read back as an empty HashMap.
     */
    Map<String, String> lmsUserIds;
    String organizationId = "";
    String LMSorganizationId = "";
    UserAddress address;

    /**
     * Only the address is created here; lmsUserIds stays null.
     */
    public UserInfo() {
        address = new UserAddress();
    }

    protected UserInfo(Parcel in) {
        userId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        userName = in.readString();
        password = in.readString();
        domainName = in.readString();
        gender = in.readString();
        dob = in.readString();
        mobileNumber = in.readString();
        emailId = in.readString();
        occupationID = in.readString();
        occupationName = in.readString();
        otherOccupationName = in.readString();
        // The address sits between otherOccupationName and panNumber in the stream, matching its
        // place in writeToParcel; readValue is given UserAddress's class loader to rebuild the
        // nested object.
        address = (UserAddress) in.readValue(UserAddress.class.getClassLoader());
        panNumber = in.readString();
        userType = in.readString();
        languagePreference = in.readString();
        profilePicPath = in.readString();
        byte tmpIsLoggedIn = in.readByte();
        isLoggedIn = tmpIsLoggedIn == 2 ? null : tmpIsLoggedIn != 0;
        LMSUserId = in.readString();
        // The map is stored as a count followed by that many key/value string pairs; for example,
        // a size of 2 reads four strings in the order key, value, key, value.
        int size = in.readInt();
        lmsUserIds = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            lmsUserIds.put(key, value);
        }
        organizationId = in.readString();
        LMSorganizationId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeString(domainName);
        dest.writeString(gender);
        dest.writeString(dob);
        dest.writeString(mobileNumber);
        dest.writeString(emailId);
        dest.writeString(occupationID);
        dest.writeString(occupationName);
        dest.writeString(otherOccupationName);
        dest.writeValue(address);
        dest.writeString(panNumber);
        dest.writeString(userType);
        dest.writeString(languagePreference);
        dest.writeString(profilePicPath);
        // Null is encoded as 2 so the reader can restore it instead of collapsing it to false.
        if (isLoggedIn == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (isLoggedIn ? 1 : 0));
        }
        dest.writeString(LMSUserId);
        if (lmsUserIds == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(lmsUserIds.size());
            for (Map.Entry<String, String> entry : lmsUserIds.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        dest.writeString(organizationId);
        dest.writeString(LMSorganizationId);
    }

    /**
     * Returns 0 because no file descriptors are flattened into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public UserAddress getAddress() {
        return address;
    }

    public void setAddress(UserAddress address) {
        this.address = address;
    }

    /**
     * The Parcel framework uses this to rebuild single instances and arrays of UserInfo when
     * unparcelling.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
