package com.excel.mlearn.features.course_player.view_model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  * model represents the Marks related to the course or node
 */
public class Marks implements Parcelable {

    /**
     * Both default to zero until set.
     */
    public double obtainedMarks=0.00;
    public double maxMarks=0.00;

    public Marks(){

    }

    /**
     * Both fields are primitives, so the copy is fully independent of this instance.
     */
    public Marks getMarksCopy(){
        Marks marks= new Marks();

        marks.obtainedMarks=this.obtainedMarks;
        marks.maxMarks=this.maxMarks;
        return marks;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's marshaled representation
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator required for class implementing the parcelable interface.
     */
    public static final Parcelable.Creator<Marks> CREATOR = new Parcelable.Creator<Marks>() {
        public Marks createFromParcel(Parcel in) {
            return new Marks(in);
        }

        public Marks[] newArray(int size) {
            return new Marks[size];
        }
    };

    /**
     * Using a parcel to read the data.
     */
    protected Marks(Parcel in) {

        // The read order matches writeToParcel: obtainedMarks, then maxMarks. Swapping either side
        // silently exchanges the values.
        obtainedMarks=in.readDouble();
        maxMarks=in.readDouble();

    }


    /**
     * Interface for classes whose instances represent a marshalled view of the object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeDouble(obtainedMarks);
        dest.writeDouble(maxMarks);

    }


}
