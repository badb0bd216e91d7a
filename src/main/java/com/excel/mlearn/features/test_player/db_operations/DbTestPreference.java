/*
 * A named preference value with its own ID, belonging to a test schedule user, held in DbTest's
 * preference list and passed through Parcels.
 */
package com.excel.mlearn.features.test_player.db_operations;

import android.os.Parcel;
import android.os.Parcelable;

public class DbTestPreference implements Parcelable {
   public int id = 0;
   public String pId;
   public String pName;
   public String pValue;

   public String testScheduleUserID;

   public DbTestPreference() {
   }

   /**
    * Reads id, testScheduleUserID, pName, pValue, then pId, which is not the declaration order; it
    * matches writeToParcel, and both must change together.
    */
   protected DbTestPreference(Parcel in) {
      id = in.readInt();
      testScheduleUserID = in.readString();
      pName = in.readString();
      pValue = in.readString();
      pId = in.readString();
   }

   public static final Creator<DbTestPreference> CREATOR = new Creator<DbTestPreference>() {
      @Override
      public DbTestPreference createFromParcel(Parcel in) {
         return new DbTestPreference(in);
      }

      @Override
      public DbTestPreference[] newArray(int size) {
         return new DbTestPreference[size];
      }
   };

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int i) {
      parcel.writeInt(id);
      parcel.writeString(testScheduleUserID);
      parcel.writeString(pName);
      parcel.writeString(pValue);
      parcel.writeString(pId);
   }
}
