/*
 * Catalog node that adds listing data to Node: provider, rating, price, enrollment and
 * subscription state, and coin counts. It passes them through a Parcel. writeToParcel and the
 * parcel constructor first hand off to Node, then handle the fields in one fixed sequence that
 * both sides must share.
 */
package com.excel.mlearn.features.course_player.view_model;

import android.os.Parcel;
import android.os.Parcelable;

public class CatalogNode extends Node implements Parcelable {
    public String provider;
    public int enrolledUserCount;
    public double rating;
    public boolean isPurchasable;
    public double price;
    public String currency;

    public boolean isDemoAvailable;
    public int subscribeStatus;
    /**
     * isEnrolled and subscribeStatus are plain ints written with writeInt, unlike the boolean
     * flags.
     */
    public int isEnrolled;
    public boolean enableUnenrollment;
    public int goldCoins;

    public int userCompletedCount;

    public CatalogNode() {
    }

    protected CatalogNode(Parcel in) {
        super(in);
        this.provider = in.readString();
        this.enrolledUserCount = in.readInt();
        this.rating = in.readDouble();
        // A boolean is written as one byte, 1 for true and 0 for false; on reading, any non-zero
        // byte counts as true.
        this.isPurchasable = in.readByte() != 0;
        this.price = in.readDouble();
        this.currency = in.readString();

        this.isDemoAvailable = in.readByte() != 0;
        this.subscribeStatus = in.readInt();
        this.isEnrolled = in.readInt();

        this.enableUnenrollment = in.readByte() != 0;
        this.goldCoins = in.readInt();

        this.userCompletedCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must go in at the same position here and in the parcel constructor, after
        // the Node part.
        super.writeToParcel(dest, flags);
        dest.writeString(this.provider);
        dest.writeInt(this.enrolledUserCount);
        dest.writeDouble(this.rating);
        dest.writeByte(this.isPurchasable ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.price);
        dest.writeString(this.currency);

        dest.writeByte(this.isDemoAvailable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.subscribeStatus);
        dest.writeInt(this.isEnrolled);
        dest.writeByte(this.enableUnenrollment ? (byte) 1 : (byte) 0);
        dest.writeInt(this.goldCoins);
        dest.writeInt(this.userCompletedCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CatalogNode> CREATOR = new Parcelable.Creator<CatalogNode>() {
        @Override
        public CatalogNode createFromParcel(Parcel source) {
            return new CatalogNode(source);
        }

        @Override
        public CatalogNode[] newArray(int size) {
            return new CatalogNode[size];
        }
    };
}
