/*
 * Holds one gold-coin rule (a start and end range, a coin count and a default flag) and carries it
 * across Android Parcel boundaries through writeToParcel and the matching CREATOR.
 */
package com.excel.mlearn.features.course_player.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GoldCoinsMetadata object holds the gold coins details.
 */

public class GoldCoinsMetadata implements Parcelable {
    public int startRange;
    public int endRange;
    public int coins;
    public boolean isDefault;

    public GoldCoinsMetadata() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one side
     * without the other corrupts every field after the change.
     */
    protected GoldCoinsMetadata(Parcel in) {
        startRange = in.readInt();
        endRange = in.readInt();
        coins = in.readInt();
        isDefault = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(startRange);
        dest.writeInt(endRange);
        dest.writeInt(coins);
        // The Parcel stores the boolean as one byte: 1 for true and 0 for false.
        dest.writeByte((byte) (isDefault ? 1 : 0));
    }

    public static final Creator<GoldCoinsMetadata> CREATOR = new Creator<GoldCoinsMetadata>() {
        @Override
        public GoldCoinsMetadata createFromParcel(Parcel in) {
            return new GoldCoinsMetadata(in);
        }

        @Override
        public GoldCoinsMetadata[] newArray(int size) {
            return new GoldCoinsMetadata[size];
        }
    };

}
