/*
 * One question of a user's test schedule, with its text, marks, state such as attempted,
 * bookmarked and time spent, and nested options, table rows and media, made Parcelable so it can
 * be passed whole. Writing a question also writes each DbOption in optionList, and each option
 * writes its own lists, so the tree is flattened into one Parcel and rebuilt in the same shape.
 * Scalar fields are strings; numbers and flags need parsing by callers.
 */
package com.excel.mlearn.features.test_player.db_operations;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DbQuestion implements Parcelable
{
	/**
	 * Starts at 0 for instances made with the no-argument constructor.
	 */
	public int id=0;

	public String questionID;

	public String questionGUID;
	public String testScheduleUserId;
	public String questionType;

	public String displayOrder;
	public String questionText;
	public String marks;
	public String hints;
	public String attempted;

	public String bookmarked;


	public String validated;
	public	String	descriptiveSolution;
	public String sectionID;
	public String	sectionName;
	public String timeSpent;
	public String maxUserInputAllowed;

	public ArrayList<DbOption> optionList;
	public ArrayList<DbQuestionTableContent> questionTableContentList;
	public ArrayList<DbMediaContent> questionMediaList;
	public DbQuestion()
	{
	}


	/**
	 * Reads id, sixteen strings, then three flagged lists in writeToParcel's order: options, table
	 * content, media; a field reordered on one side only shifts every later value.
	 */
	protected DbQuestion(Parcel in)
	{
		id = in.readInt();
		questionID = in.readString();
		questionGUID = in.readString();
		testScheduleUserId = in.readString();
		questionType = in.readString();
		displayOrder = in.readString();
		questionText = in.readString();
		marks = in.readString();
		hints = in.readString();
		attempted = in.readString();
		bookmarked = in.readString();
		validated = in.readString();
		descriptiveSolution = in.readString();
		sectionID = in.readString();
		sectionName = in.readString();
		timeSpent = in.readString();
		maxUserInputAllowed = in.readString();
		if (in.readByte() == 0x01) {
			optionList = new ArrayList<DbOption>();
			// DbOption's class loader lets each nested option be rebuilt through DbOption.CREATOR,
			// which in turn reads that option's own flagged lists.
			in.readList(optionList, DbOption.class.getClassLoader());
		} else {
			optionList = null;
		}
		if (in.readByte() == 0x01) {
			questionTableContentList = new ArrayList<DbQuestionTableContent>();
			in.readList(questionTableContentList, DbQuestionTableContent.class.getClassLoader());
		} else {
			questionTableContentList = null;
		}
		if (in.readByte() == 0x01) {
			questionMediaList = new ArrayList<DbMediaContent>();
			in.readList(questionMediaList, DbMediaContent.class.getClassLoader());
		} else {
			questionMediaList = null;
		}
	}

	public static final Creator<DbQuestion> CREATOR = new Creator<DbQuestion>() {
		@Override
		public DbQuestion createFromParcel(Parcel in) {
			return new DbQuestion(in);
		}

		@Override
		public DbQuestion[] newArray(int size) {
			return new DbQuestion[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(id);
		dest.writeString(questionID);
		dest.writeString(questionGUID);
		dest.writeString(testScheduleUserId);
		dest.writeString(questionType);
		dest.writeString(displayOrder);
		dest.writeString(questionText);
		dest.writeString(marks);
		dest.writeString(hints);
		dest.writeString(attempted);
		dest.writeString(bookmarked);
		dest.writeString(validated);
		dest.writeString(descriptiveSolution);
		dest.writeString(sectionID);
		dest.writeString(sectionName);
		dest.writeString(timeSpent);
		dest.writeString(maxUserInputAllowed);
		// Flag byte 0x00 alone marks a null list; 0x01 is followed by the list itself, so an empty
		// list is restored as empty, not null.
		if (optionList == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(optionList);
		}
		if (questionTableContentList == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(questionTableContentList);
		}
		if (questionMediaList == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(questionMediaList);
		}
	}
}
