/*
 * Bookmark node that adds a mark date and a map of parent hierarchy entries, keyed by integer, to
 * the Node fields, and passes all of it through a Parcel. The Node part goes first, then the map
 * as a count followed by key and value pairs, then markDate. Reading must follow the same order.
 */
package com.excel.mlearn.features.course_player.view_model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

public class Bookmarks extends Node implements Parcelable {
    public String markDate;
    /**
     * The parcel constructor fills a LinkedHashMap in written order, so iteration order survives a
     * round trip.
     */
    public Map<Integer, Hierarchy> parentHierarchy;

    public Bookmarks() {
    }

    protected Bookmarks(Parcel in) {
        super(in);

        int size = in.readInt();

        // A null map and an empty map both write a count of 0, and a count of 0 reads back as
        // null, so an empty map comes back as null.
        if (size != 0) {
            this.parentHierarchy = new LinkedHashMap<>();
        }

        for (int i = 0; i < size; i++) {
            int key = in.readInt();
            Hierarchy value = (Hierarchy) in.readValue(Hierarchy.class.getClassLoader());
            this.parentHierarchy.put(key, value);
        }

        this.markDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        if (this.parentHierarchy == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(this.parentHierarchy.size());
            for (Map.Entry<Integer, Hierarchy> entry : this.parentHierarchy.entrySet()) {
                dest.writeInt(entry.getKey());
                dest.writeValue(entry.getValue());
            }
        }

        dest.writeString(this.markDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Bookmarks> CREATOR = new Creator<Bookmarks>() {
        @Override
        public Bookmarks createFromParcel(Parcel source) {
            return new Bookmarks(source);
        }

        @Override
        public Bookmarks[] newArray(int size) {
            return new Bookmarks[size];
        }
    };
}
