/*
 * Holds a question ID and a list position for both a current slot and a previous slot, and lets
 * that pair cross Android component boundaries as a Parcelable.
 */
package com.excel.mlearn.features.test_player.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionIndexMetaData implements Parcelable {

    public String currectPositionQuestionID;

    public String previousPositionQuestionID;

    public int questionCurrectPosition;

    public int previousCurrectPosition;


    public QuestionIndexMetaData() {


    }


    /**
     * Reads two strings and then two ints, in exactly the order writeToParcel writes them.
     * Changing the order on either side swaps or corrupts the values read back.
     */
    private QuestionIndexMetaData(Parcel in) {
        currectPositionQuestionID = in.readString();
        previousPositionQuestionID = in.readString();
        questionCurrectPosition = in.readInt();
        previousCurrectPosition = in.readInt();

    }

    public static final Creator<QuestionIndexMetaData> CREATOR = new Creator<QuestionIndexMetaData>() {
        @Override
        public QuestionIndexMetaData createFromParcel(Parcel in) {
            return new QuestionIndexMetaData(in);
        }

        @Override
        public QuestionIndexMetaData[] newArray(int size) {
            return new QuestionIndexMetaData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.currectPositionQuestionID);
        dest.writeString(this.previousPositionQuestionID);
        dest.writeInt(this.questionCurrectPosition);
        dest.writeInt(this.previousCurrectPosition);
    }
}
