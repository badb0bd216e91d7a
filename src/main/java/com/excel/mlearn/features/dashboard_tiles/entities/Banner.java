/*
 * Holds one dashboard banner's fields and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the thirteen fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in exactly that order.
 */
package com.excel.mlearn.features.dashboard_tiles.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class Banner implements Parcelable {
    public int id;
    public String lmsProductId;
    public String name;
    public String description;
    public String imageUrl;
    public int enrolledCount;
    public int completedCount;
    public int goldCoins;
    public String appCode;
    public String requestType;
    public String isPurchased;

    public String LMSUserId;
    public String productCode;

    public Banner(){

    }

    /**
     * Reads must follow writeToParcel field for field. Adding a field to only one side shifts
     * every later read onto the wrong value.
     */
    protected Banner(Parcel in) {
        id = in.readInt();
        lmsProductId = in.readString();
        name = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        enrolledCount = in.readInt();
        completedCount = in.readInt();
        goldCoins = in.readInt();
        appCode = in.readString();
        requestType = in.readString();
        isPurchased = in.readString();
        LMSUserId = in.readString();
        productCode = in.readString();
    }

    /**
     * Parcel uses this static CREATOR to rebuild Banner objects, and newArray to build arrays of
     * them.
     */
    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(lmsProductId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeInt(enrolledCount);
        dest.writeInt(completedCount);
        dest.writeInt(goldCoins);
        dest.writeString(appCode);
        dest.writeString(requestType);
        dest.writeString(isPurchased);
        dest.writeString(LMSUserId);
        dest.writeString(productCode);
    }                               }
