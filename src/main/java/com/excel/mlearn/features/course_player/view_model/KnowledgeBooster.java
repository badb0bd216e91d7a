/*
 * Holds one knowledge-booster item and carries it between Android components as a Parcel.
 * writeToParcel writes the nine fields, and the Parcel constructor, reached through CREATOR, reads
 * them back in the same sequence.
 */
package com.excel.mlearn.features.course_player.view_model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * model represents the KnowledgeBooster
 */
public class KnowledgeBooster implements Parcelable {
    public String Summary;

    public int id;
    public String name;

    public String cType;
    public String link;
    public int goldCoinsCount;
    public String time;
    public int isLiked;
    public int likeCount;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id first, then name, then
     * Summary, which is not the declaration order. Adding or moving a field here without the same
     * change in writeToParcel misaligns every later read.
     */
    public KnowledgeBooster(Parcel in) {
        id = in.readInt();
        name = in.readString();
        Summary = in.readString();
        cType = in.readString();
        link = in.readString();
        goldCoinsCount = in.readInt();
        time = in.readString();
        isLiked = in.readInt();
        likeCount = in.readInt();
    }

    public KnowledgeBooster() {

    }

    public static final Creator<KnowledgeBooster> CREATOR = new Creator<KnowledgeBooster>() {
        @Override
        public KnowledgeBooster createFromParcel(Parcel in) {
            return new KnowledgeBooster(in);
        }

        @Override
        public KnowledgeBooster[] newArray(int size) {
            return new KnowledgeBooster[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(Summary);
        dest.writeString(cType);
        dest.writeString(link);
        dest.writeInt(goldCoinsCount);
        dest.writeString(time);
        dest.writeInt(isLiked);
        dest.writeInt(likeCount);
    }
}
