/*
 * One table row's content for a question or choice, keyed by schedule, user, question and choice
 * IDs, carried through Parcels. The counter is an int while the character limit maxCharInTable is
 * a string.
 */
package com.excel.mlearn.features.test_player.db_operations;

import android.os.Parcel;
import android.os.Parcelable;

public class DbQuestionTableContent implements Parcelable
{
    public int id = 0;
    public String testScheduleID;
    public String scheduleUserID;
    public String questionID;
    public String choiceID;
    /**
     * Held as an int, so it is written and read with writeInt and readInt rather than as a string
     * like most fields.
     */
    public int tableCounter;
    public String trContent;
    public String maxCharInTable;
    public String type;

    public DbQuestionTableContent() {
    }

    /**
     * Reads in writeToParcel's order; the two ints, id and tableCounter, must keep their positions
     * or every later read misaligns. Null strings come back as null through writeString and
     * readString.
     */
    protected DbQuestionTableContent(Parcel in) {
        id = in.readInt();
        testScheduleID = in.readString();
        scheduleUserID = in.readString();
        questionID = in.readString();
        choiceID = in.readString();
        tableCounter = in.readInt();
        trContent = in.readString();
        maxCharInTable = in.readString();
        type = in.readString();
    }

    public static final Creator<DbQuestionTableContent> CREATOR = new Creator<DbQuestionTableContent>() {
        @Override
        public DbQuestionTableContent createFromParcel(Parcel in) {
            return new DbQuestionTableContent(in);
        }

        @Override
        public DbQuestionTableContent[] newArray(int size) {
            return new DbQuestionTableContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(testScheduleID);
        parcel.writeString(scheduleUserID);
        parcel.writeString(questionID);
        parcel.writeString(choiceID);
        parcel.writeInt(tableCounter);
        parcel.writeString(trContent);
        parcel.writeString(maxCharInTable);
        parcel.writeString(type);
    }
}
