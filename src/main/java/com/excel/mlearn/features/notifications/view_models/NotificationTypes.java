/*
 * Describes one selectable notification type with a name, id, count and selection flag, flattened
 * to and from a Parcel by writeToParcel and the Parcel constructor in the same field order.
 * NotificationCategories carries lists of these.
 */
package com.excel.mlearn.features.notifications.view_models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class contains a single notification category's data structure
 */
public class NotificationTypes implements Parcelable {

    public String notificationTypeName;
    public String notificationTypeId;
    public int notificationTypeCount;
    public boolean isSelectedNotificationType;

    public NotificationTypes() {
    }

    protected NotificationTypes(Parcel in) {
        notificationTypeName = in.readString();
        notificationTypeId = in.readString();
        notificationTypeCount = in.readInt();
        // The boolean travels as one byte; any nonzero byte reads back as true, while
        // writeToParcel only ever writes 0x01 or 0x00.
        isSelectedNotificationType = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly, or every later field reads
        // back shifted.
        dest.writeString(notificationTypeName);
        dest.writeString(notificationTypeId);
        dest.writeInt(notificationTypeCount);
        dest.writeByte((byte) (isSelectedNotificationType ? 0x01 : 0x00));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<NotificationTypes> CREATOR = new Parcelable.Creator<NotificationTypes>() {
        @Override
        public NotificationTypes createFromParcel(Parcel in) {
            return new NotificationTypes(in);
        }

        @Override
        public NotificationTypes[] newArray(int size) {
            return new NotificationTypes[size];
        }
    };
}
