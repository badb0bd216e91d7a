/*
 * Parcelable bookmark record for passing between Android components. Unlike DbBookmarks it keeps
 * ids and node type as ints and the content type as a String. writeToParcel and the Parcel
 * constructor share one fixed field order, which is not the declaration order.
 */
package com.excel.mlearn.features.course_player.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class BookmarksGetSet  implements Parcelable {

    public int id ;
    public String name;
    public String contentLink;
    public String shortDescription;
    public String parentHiearchy;
    public String contentType;
    public int nodeType;
    public String markedDate;

    public int userId, nodeId,organizationId,programId;

    public BookmarksGetSet() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: id, nodeId and programId first, then the display strings and nodeType, with
        // userId and organizationId last. The Parcel constructor must keep this exact order and
        // these types.
        dest.writeInt(this.id);
        dest.writeInt(this.nodeId);
        dest.writeInt(this.programId);
        dest.writeString(this.name);
        dest.writeString(this.parentHiearchy);
        dest.writeString(this.shortDescription);
        dest.writeInt(this.nodeType);
        dest.writeString(this.markedDate);
        dest.writeString(this.contentType);
        dest.writeString(this.contentLink);
        dest.writeInt(this.userId);
        dest.writeInt(this.organizationId);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. Swapping two reads of the same type
     * would quietly put values in the wrong fields; swapping reads of different types would
     * misalign every read after them.
     */
    protected BookmarksGetSet(Parcel in) {
        this.id = in.readInt();
        this.nodeId = in.readInt();
        this.programId = in.readInt();
        this.name = in.readString();
        this.parentHiearchy = in.readString();
        this.shortDescription = in.readString();
        this.nodeType = in.readInt();
        this.markedDate = in.readString();
        this.contentType = in.readString();
        this.contentLink = in.readString();
        this.userId = in.readInt();
        this.organizationId = in.readInt();
    }

    public static final Creator<BookmarksGetSet> CREATOR = new Creator<BookmarksGetSet>() {
        @Override
        public BookmarksGetSet createFromParcel(Parcel source) {
            return new BookmarksGetSet(source);
        }

        @Override
        public BookmarksGetSet[] newArray(int size) {
            return new BookmarksGetSet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
