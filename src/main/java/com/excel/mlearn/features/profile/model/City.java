/*
 * Parcelable city with an id and a name.
 */
package com.excel.mlearn.features.profile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable city of a State's city list. The parcel layout is id, then name.
 */
public class City implements Parcelable {

    public String cityID;
    public String CityName;

    public City() {
    }

    /**
     * Reads in the order writeToParcel writes, id then name; the two must change together or the
     * fields swap.
     */
    protected City(Parcel in) {
        cityID = in.readString();
        CityName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityID);
        dest.writeString(CityName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
