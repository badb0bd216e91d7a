/*
 * One scheduled test for a user: identity, schedule window, attempt and submit limits and counts,
 * durations, status and totals, plus its preferences, questions and sections. Writing a DbTest
 * into a Parcel writes each nested question, and through them each option, table row and media
 * item, so the whole test tree moves as one value and the Parcel constructor rebuilds it in the
 * same order. Counts, dates and durations are strings, so any arithmetic on them needs parsing
 * first.
 */
package com.excel.mlearn.features.test_player.db_operations;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DbTest implements Parcelable
{
    public int id=0;
	public String	testID;
    public String testScheduleID;
	public String	testName;
	public String	description;
    public String scheduleUserID;
	public String remainingDuration;
	public String numOfAttemptsAllowed;
	public String attempts;
	public String	typeId;
	public String	numOfSubmitsAllowed;
	public String	startDate;
	public String endDate;
	public String submits;
	public String userID;
	public String testStatus;
	public String	totalMarks;
	public String	totalQuestion;
	public String	testAttemptedDuration;
	public String	maxDuration;
	/**
	 * Declared as a List, but the Parcel constructor always fills it with an ArrayList; writeList
	 * accepts any List.
	 */
	public List<DbTestPreference> testPreference;
	public ArrayList<DbQuestion>	questionsList;
	public ArrayList<DbSection>	sectionsList;

	public DbTest()
	{
	}

    /**
     * Reads id, nineteen strings, then three flagged lists in order: preferences, questions,
     * sections; this must match writeToParcel field for field.
     */
    protected DbTest(Parcel in) {
        id = in.readInt();
        testID = in.readString();
        testScheduleID = in.readString();
        testName = in.readString();
        description = in.readString();
        scheduleUserID = in.readString();
        remainingDuration = in.readString();
        numOfAttemptsAllowed = in.readString();
        attempts = in.readString();
        typeId = in.readString();
        numOfSubmitsAllowed = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        submits = in.readString();
        userID = in.readString();
        testStatus = in.readString();
        totalMarks = in.readString();
        totalQuestion = in.readString();
        testAttemptedDuration = in.readString();
        maxDuration = in.readString();
        if (in.readByte() == 0x01) {
            testPreference = new ArrayList<DbTestPreference>();
            in.readList(testPreference, DbTestPreference.class.getClassLoader());
        } else {
            testPreference = null;
        }
        if (in.readByte() == 0x01) {
            questionsList = new ArrayList<DbQuestion>();
            // Each question read here also rebuilds its options and their table and media lists
            // through the nested creators.
            in.readList(questionsList, DbQuestion.class.getClassLoader());
        } else {
            questionsList = null;
        }
        if (in.readByte() == 0x01) {
            sectionsList = new ArrayList<DbSection>();
            in.readList(sectionsList, DbSection.class.getClassLoader());
        } else {
            sectionsList = null;
        }
    }

    public static final Creator<DbTest> CREATOR = new Creator<DbTest>() {
        @Override
        public DbTest createFromParcel(Parcel in) {
            return new DbTest(in);
        }

        @Override
        public DbTest[] newArray(int size) {
            return new DbTest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(testID);
        parcel.writeString(testScheduleID);
        parcel.writeString(testName);
        parcel.writeString(description);
        parcel.writeString(scheduleUserID);
        parcel.writeString(remainingDuration);
        parcel.writeString(numOfAttemptsAllowed);
        parcel.writeString(attempts);
        parcel.writeString(typeId);
        parcel.writeString(numOfSubmitsAllowed);
        parcel.writeString(startDate);
        parcel.writeString(endDate);
        parcel.writeString(submits);
        parcel.writeString(userID);
        parcel.writeString(testStatus);
        parcel.writeString(totalMarks);
        parcel.writeString(totalQuestion);
        parcel.writeString(testAttemptedDuration);
        parcel.writeString(maxDuration);
        // Same flag scheme as the reader: 0x00 alone for null, 0x01 followed by the list; the
        // three blocks must stay in this order.
        if (testPreference == null) {
            parcel.writeByte((byte) (0x00));
        } else {
            parcel.writeByte((byte) (0x01));
            parcel.writeList(testPreference);
        }
        if (questionsList == null) {
            parcel.writeByte((byte) (0x00));
        } else {
            parcel.writeByte((byte) (0x01));
            // The whole question tree is written inline, so the Parcel grows with the number of
            // questions, options, table rows and media items.
            parcel.writeList(questionsList);
        }
        if (sectionsList == null) {
            parcel.writeByte((byte) (0x00));
        } else {
            parcel.writeByte((byte) (0x01));
            parcel.writeList(sectionsList);
        }
    }

}
