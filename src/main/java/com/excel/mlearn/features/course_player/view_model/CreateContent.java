/*
 * Record for uploaded content with an id, name, provider, node type, upload date, link and type
 * string, passed through a Parcel. The parcel constructor is public and reads the fields in the
 * order writeToParcel writes them: the id as an int, then the six strings.
 */
package com.excel.mlearn.features.course_player.view_model;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateContent implements Parcelable {

    public int id;
    public String name;
    public String provider;
    public String nodeType;
    public String uploadDate;
    public String link;
    public String ctype;

    public CreateContent(){}

    /**
     * Any of the strings may be null, since writeString and readString carry null.
     */
    public CreateContent(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.provider = in.readString();
        this.nodeType = in.readString();
        this.uploadDate = in.readString();
        this.link = in.readString();
        this.ctype = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.provider);
        dest.writeString(this.nodeType);
        dest.writeString(this.uploadDate);
        dest.writeString(this.link);
        dest.writeString(this.ctype);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CreateContent> CREATOR = new Creator<CreateContent>() {
        @Override
        public CreateContent createFromParcel(Parcel source) {
            return new CreateContent(source);
        }

        @Override
        public CreateContent[] newArray(int size) {
            return new CreateContent[size];
        }
    };

}
