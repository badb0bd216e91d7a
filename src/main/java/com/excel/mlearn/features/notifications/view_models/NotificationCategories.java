/*
 * Holds one notification category (name, id, count and a list of NotificationTypes) and lets
 * Android pass it between components as a Parcelable. writeToParcel and the Parcel constructor
 * must keep the same field order: two strings, an int, then a presence byte followed by the list
 * only when that byte is 0x01. CREATOR is the entry point the framework uses to rebuild instances
 * from that layout.
 */
package com.excel.mlearn.features.notifications.view_models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * This class collects the category wise notifications types that have to be shown
 */
public class NotificationCategories implements Parcelable {

    /**
     * Notifications categories and its types
     */
    public String notificationCategoryName;
    public String notificationCategoryId;
    public int notificationCount;

    /**
     * May be null; the parcel round trip keeps null distinct from an empty list through the
     * leading flag byte.
     */
    public ArrayList<NotificationTypes> notificationCategoryTypesList;

    public NotificationCategories() {
    }

    protected NotificationCategories(Parcel in) {
        notificationCategoryName = in.readString();
        notificationCategoryId = in.readString();
        notificationCount = in.readInt();
        // Reads the flag written by writeToParcel; any value other than 0x01 leaves the list null.
        // Elements are rebuilt with the NotificationTypes class loader, so each element goes
        // through NotificationTypes' own Parcelable code.
        if (in.readByte() == 0x01) {
            notificationCategoryTypesList = new ArrayList<NotificationTypes>();
            in.readList(notificationCategoryTypesList, NotificationTypes.class.getClassLoader());
        } else {
            notificationCategoryTypesList = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(notificationCategoryName);
        dest.writeString(notificationCategoryId);
        dest.writeInt(notificationCount);
        // A null list is written as a single 0x00 byte with nothing after it, so the reader must
        // not try to read a list in that case.
        if (notificationCategoryTypesList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(notificationCategoryTypesList);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<NotificationCategories> CREATOR = new Parcelable.Creator<NotificationCategories>() {
        @Override
        public NotificationCategories createFromParcel(Parcel in) {
            return new NotificationCategories(in);
        }

        @Override
        public NotificationCategories[] newArray(int size) {
            return new NotificationCategories[size];
        }
    };
}
