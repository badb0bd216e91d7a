/*
 * Carries one program's points between screens as a Parcelable. writeToParcel writes id, name,
 * productUserId, totalPoints and then the two lists, and the Parcel constructor reads them back in
 * the same order; adding a field means changing both in step.
 */
package com.excel.mlearn.features.course_player.entities.asset_point_details;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Points of one program: its own entries plus one Content section per asset kind. Sent as the
 * "pointsDetails" extra to CoursePointsDetailsActivity and bound to v2_program_points_details_item
 * as "programObj".
 */
public class ProgramPoints implements Parcelable {
    public String id;
    public String name;
    public String productUserId;
    public String totalPoints;
    public List<Points> pointsList;
    public List<Content> contentList;

    public ProgramPoints() {
    }

    @SuppressWarnings("unchecked")
    protected ProgramPoints(Parcel in) {
        id = in.readString();
        name = in.readString();
        productUserId = in.readString();
        totalPoints = in.readString();
        // Each list element goes through the generic Parcel value path, and as Points and Content
        // are Serializable they are written by Java serialization; a null list comes back as null.
        pointsList = in.readArrayList(Points.class.getClassLoader());
        contentList = in.readArrayList(Content.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(productUserId);
        dest.writeString(totalPoints);
        dest.writeList(pointsList);
        dest.writeList(contentList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProgramPoints> CREATOR = new Creator<ProgramPoints>() {
        @Override
        public ProgramPoints createFromParcel(Parcel in) {
            return new ProgramPoints(in);
        }

        @Override
        public ProgramPoints[] newArray(int size) {
            return new ProgramPoints[size];
        }
    };
}
