/*
 * One leaderboard row (name, points as text, numeric rank position, user id and image URL) that
 * can be passed between Android components as a Parcelable and sorted by rank with the shared
 * comparator.
 */
package com.excel.mlearn.features.course_player.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class LeaderboardModelClass implements Parcelable {
    public String name;

    public String points;

    public int position;

    public String userID;

    public String imageURL;


    public LeaderboardModelClass() {

    }

    /**
     * Reads in the same order writeToParcel writes (name, points, position, userID, imageURL), so
     * both sides must change together.
     */
    protected LeaderboardModelClass(Parcel in) {
        name = in.readString();
        points = in.readString();
        position = in.readInt();
        userID = in.readString();
        imageURL = in.readString();
    }

    public static final Creator<LeaderboardModelClass> CREATOR = new Creator<LeaderboardModelClass>() {
        @Override
        public LeaderboardModelClass createFromParcel(Parcel in) {
            return new LeaderboardModelClass(in);
        }

        @Override
        public LeaderboardModelClass[] newArray(int size) {
            return new LeaderboardModelClass[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(points);
        dest.writeInt(position);
        dest.writeString(userID);
        dest.writeString(imageURL);
    }

    /**
     * Sorts by ascending position: comparing ranks 2 and 5 gives 2 - 5 = -3, so rank 2 comes
     * first.
     */
    public static Comparator<LeaderboardModelClass> LeaderboardModelomparator = new Comparator<LeaderboardModelClass>() {
        @Override
        public int compare(LeaderboardModelClass u1, LeaderboardModelClass u2) {
            return u1.position - u2.position;
        }
    };
}
