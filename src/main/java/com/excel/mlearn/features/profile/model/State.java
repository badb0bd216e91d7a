/*
 * Holds one state's id and name plus its list of City entries, and travels through Android
 * Parcels, including inside Country's states list.
 */
package com.excel.mlearn.features.profile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class State implements Parcelable {

    public String stateID;
    public String stateName;
    public List<City> citys;

    public State() {
    }

    protected State(Parcel in) {
        stateID = in.readString();
        stateName = in.readString();
        // Reading mirrors writeToParcel exactly: two strings, then a presence byte where 0x01
        // means a citys list follows; otherwise citys stays null rather than empty.
        if (in.readByte() == 0x01) {
            citys = new ArrayList<City>();
            in.readList(citys, City.class.getClassLoader());
        } else {
            citys = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stateID);
        dest.writeString(stateName);
        if (citys == null) {
            dest.writeByte((byte) (0x00));
        } else {
            // The list is written only after the 0x01 flag, so any field added here must also be
            // read in the same place in the Parcel constructor.
            dest.writeByte((byte) (0x01));
            dest.writeList(citys);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<State> CREATOR = new Parcelable.Creator<State>() {
        @Override
        public State createFromParcel(Parcel in) {
            return new State(in);
        }

        @Override
        public State[] newArray(int size) {
            return new State[size];
        }
    };
}
