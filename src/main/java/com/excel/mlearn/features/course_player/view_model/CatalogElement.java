/*
 * Catalog entry that pairs a CatalogNode with optional pre and post conditions and can be passed
 * through a Parcel. Each field goes through writeValue and readValue, which also carry null.
 */
package com.excel.mlearn.features.course_player.view_model;

import android.os.Parcel;
import android.os.Parcelable;

public class CatalogElement implements Parcelable {

    public Condition preCondition;
    public CatalogNode node;
    public Condition postCondition;

    public CatalogElement() {
    }

    protected CatalogElement(Parcel in) {
        // Fields are read in the order pre, post, node, which matches writeToParcel rather than
        // the declaration order; changing only one side would swap fields.
        this.preCondition = (Condition) in.readValue(Condition.class.getClassLoader());
        this.postCondition = (Condition) in.readValue(Condition.class.getClassLoader());
        this.node = (CatalogNode) in.readValue(CatalogNode.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(preCondition);
        dest.writeValue(postCondition);
        dest.writeValue(node);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CatalogElement> CREATOR = new Creator<CatalogElement>() {
        @Override
        public CatalogElement createFromParcel(Parcel source) {
            return new CatalogElement(source);
        }

        @Override
        public CatalogElement[] newArray(int size) {
            return new CatalogElement[size];
        }
    };
}
