/*
 * One answer choice of a question, with its scoring, the user's selection or entered text, and
 * optional table and media lists; it can be copied and sent through a Parcel. Flags and numbers
 * such as isAns, isSelected and marks are held as strings, so callers parse them. Each list is
 * written as a presence byte followed by the list, so null and empty lists come back as distinct
 * values.
 */
package com.excel.mlearn.features.test_player.db_operations;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DbOption implements Parcelable
{
	public int id=0;
	public String choiceID;
	public String questionID;
	public String maxChars;
	public String testScheduleUserId;
	public String	questionChoiceText;
	public String	choiceDisplayOrder;
	public String	marks;
	public String	negativeMarks;
	public String isAns;
	public String isSelected;


	public String userEnteredText;
	public String	answerOrder;
	public String	choice;
	public ArrayList<DbQuestionTableContent> optionTableContentList;
	public ArrayList<DbMediaContent> optionMediaList;


	public DbOption()
	{
	}

	/**
	 * Copies each of the sixteen fields into a new DbOption, but the two lists are assigned by
	 * reference, so the copy and the original share the same table and media list objects; adding
	 * to a list or changing an element through one is seen by the other, while the string fields
	 * can be changed independently.
	 */
	public DbOption getDbOptionCopy()
	{
		DbOption dbOption = new DbOption();
		dbOption.id = id;
		dbOption.questionID = questionID;
		dbOption.marks = marks;
		dbOption.negativeMarks = negativeMarks;
		dbOption.maxChars = maxChars;
		dbOption.isAns = isAns;
		dbOption.answerOrder = answerOrder;
		dbOption.isSelected = isSelected;
		dbOption.choiceID = choiceID;
		dbOption.testScheduleUserId = testScheduleUserId;
		dbOption.userEnteredText = userEnteredText;
		dbOption.questionChoiceText = questionChoiceText;
		dbOption.choiceDisplayOrder = choiceDisplayOrder;

		dbOption.optionMediaList = optionMediaList;
		dbOption.optionTableContentList = optionTableContentList;
		dbOption.choice = choice;

		return  dbOption;

	}

	/**
	 * Must read in writeToParcel's order; each list is preceded by a flag byte, where 0x01 means a
	 * list follows and any other value leaves the field null.
	 */
	protected DbOption(Parcel in)
	{
		id = in.readInt();
		choiceID = in.readString();
		questionID = in.readString();
		maxChars = in.readString();
		testScheduleUserId = in.readString();
		questionChoiceText = in.readString();
		choiceDisplayOrder = in.readString();
		marks = in.readString();
		negativeMarks = in.readString();
		isAns = in.readString();
		isSelected = in.readString();
		userEnteredText = in.readString();
		answerOrder = in.readString();
		choice = in.readString();
		if (in.readByte() == 0x01) {
			optionTableContentList = new ArrayList<DbQuestionTableContent>();
			// The class loader lets readList find DbQuestionTableContent's creator for each
			// element that writeList wrote.
			in.readList(optionTableContentList, DbQuestionTableContent.class.getClassLoader());
		} else {
			optionTableContentList = null;
		}
		if (in.readByte() == 0x01) {
			optionMediaList = new ArrayList<DbMediaContent>();
			in.readList(optionMediaList, DbMediaContent.class.getClassLoader());
		} else {
			optionMediaList = null;
		}
	}

	public static final Creator<DbOption> CREATOR = new Creator<DbOption>() {
		@Override
		public DbOption createFromParcel(Parcel in) {
			return new DbOption(in);
		}

		@Override
		public DbOption[] newArray(int size) {
			return new DbOption[size];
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
		dest.writeString(choiceID);
		dest.writeString(questionID);
		dest.writeString(maxChars);
		dest.writeString(testScheduleUserId);
		dest.writeString(questionChoiceText);
		dest.writeString(choiceDisplayOrder);
		dest.writeString(marks);
		dest.writeString(negativeMarks);
		dest.writeString(isAns);
		dest.writeString(isSelected);
		dest.writeString(userEnteredText);
		dest.writeString(answerOrder);
		dest.writeString(choice);
		// A null list writes only the 0x00 flag; an empty list writes 0x01 and an empty list, and
		// is restored as empty rather than null.
		if (optionTableContentList == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(optionTableContentList);
		}
		if (optionMediaList == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(optionMediaList);
		}
	}
}
