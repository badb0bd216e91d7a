package com.excel.mlearn.features.course_player.view_model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model representing a hierarchy entry.
 */
public class Hierarchy implements Parcelable {

    public String id;
    public int order;
    public String name;
    public String LMSUserId;


    public Hierarchy() {

    }

    /**
     * Creator required for class implementing the parcelable interface.
     */
    public static final Parcelable.Creator<Hierarchy> CREATOR = new Parcelable.Creator<Hierarchy>() {
        public Hierarchy createFromParcel(Parcel in) {
            return new Hierarchy(in);
        }

        public Hierarchy[] newArray(int size) {
            return new Hierarchy[size];
        }
    };

    /**
     * Using a parcel to read the data.
     */
    protected Hierarchy(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them: id, order, name,
        // LMSUserId. Changing one side without the other shifts every later field.
        id = in.readString();
        order = in.readInt();
        name = in.readString();
        LMSUserId = in.readString();
    }

    /**
     * Interface for classes whose instances represent a marshalled view of the object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor.
        dest.writeString(id);
        dest.writeInt(order);
        dest.writeString(name);
        dest.writeString(LMSUserId);
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's marshaled representation
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
