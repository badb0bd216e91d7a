/*
 * A Parcelable form of a post that carries its child posts in the nested posts list, so a whole
 * thread can pass between Android components in one parcel. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them: id, parentId, hierarchyId, postId,
 * postedUserId, postedText, postCreatedBy, postCreatedDate, postType, postLevel, then a presence
 * byte and the child list. Any new field must be added at the same position in both methods.
 */
package com.excel.mlearn.features.course_player.posts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UserPost implements Parcelable {


    public String parentId;
    public String hierarchyId;
    public String postedText;
    public String postCreatedDate;
    public String postCreatedBy;
    public String postedUserId;
    public String id;
    public String postId;
    public String postType;
    public int postLevel;
    /**
     * Children of this post; null and an empty list stay distinct across a parcel because of the
     * presence byte.
     */
    public List<UserPost> posts;

    public static final Creator<UserPost> CREATOR = new Creator<UserPost>() {
        @Override
        public UserPost createFromParcel(Parcel in) {
            return new UserPost(in);
        }

        @Override
        public UserPost[] newArray(int size) {
            return new UserPost[size];
        }
    };

    public UserPost() {
    }

    protected UserPost(Parcel in) {
        id = in.readString();

        parentId = in.readString();
        hierarchyId = in.readString();
        postId = in.readString();
        postedUserId = in.readString();
        postedText = in.readString();
        postCreatedBy = in.readString();
        postCreatedDate = in.readString();
        postType = in.readString();
        postLevel = in.readInt();
        // A 0x01 byte means a list follows; 0x00 restores null rather than an empty list, which
        // mirrors writeToParcel.
        if (in.readByte() == 0x01) {
            posts = new ArrayList<UserPost>();
            // Passing UserPost's class loader lets nested entries be rebuilt through CREATOR, at
            // any depth.
            in.readList(posts, UserPost.class.getClassLoader());
        } else {
            posts = null;
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);

        dest.writeString(parentId);
        dest.writeString(hierarchyId);
        dest.writeString(postId);
        dest.writeString(postedUserId);
        dest.writeString(postedText);
        dest.writeString(postCreatedBy);
        dest.writeString(postCreatedDate);
        dest.writeString(postType);
        dest.writeInt(postLevel);
        if (posts == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(posts);
        }
    }

    @Override
    public String toString() {
        // Meant for logging; it shows only the fields that decide ordering and position, not the
        // text.
        return "hierarchyId == " + hierarchyId + " parentId == " + parentId + "postedDate == " + postCreatedDate + "postLevel == " + postLevel;
    }
}
