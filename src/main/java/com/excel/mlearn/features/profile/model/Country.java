/*
 * Holds one country's id, name, dialing code and its list of State entries, and lets Android pass
 * it between components as a Parcelable. writeToParcel and the Parcel constructor must stay in
 * step: three strings, then a flag byte, then the list only when the flag says one exists.
 */
package com.excel.mlearn.features.profile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Country implements Parcelable {
    public String countryID;
    public String countryName;
    public String dialingCode;
    public List<State> states;

    public Country() {
    }

    protected Country(Parcel in) {
        countryID = in.readString();
        countryName = in.readString();
        dialingCode = in.readString();
        // The flag byte keeps a null states list apart from an empty one: 0x01 means a list
        // follows, and anything else leaves states null.
        if (in.readByte() == 0x01) {
            states = new ArrayList<State>();
            in.readList(states, State.class.getClassLoader());
        } else {
            states = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryID);
        dest.writeString(countryName);
        dest.writeString(dialingCode);
        if (states == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(states);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
