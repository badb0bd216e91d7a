/*
 * Wraps one DbTest so it can be passed between Android components as a Parcelable.
 */
package com.excel.mlearn.features.test_player.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.excel.mlearn.features.test_player.db_operations.DbTest;

public class TestObject  implements Parcelable {
    public DbTest test;


    public TestObject() {
    }

    protected TestObject(Parcel in) {
        // readValue uses the type tag that writeValue stored to rebuild the object, and returns
        // null if test was null when written.
        test = (DbTest) in.readValue(DbTest.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue handles only types Parcel supports, such as Parcelable or Serializable, so
        // DbTest must be one of these or this call throws at write time.
        dest.writeValue(test);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TestObject> CREATOR = new Creator<TestObject>() {
        @Override
        public TestObject createFromParcel(Parcel in) {
            return new TestObject(in);
        }

        @Override
        public TestObject[] newArray(int size) {
            return new TestObject[size];
        }
    };
}
