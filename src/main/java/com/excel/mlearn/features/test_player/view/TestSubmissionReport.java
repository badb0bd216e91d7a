/*
 * Carries the result of a submitted test between components as a Parcelable: question counts,
 * score, status strings and three flags, as read from the "report" intent extra. writeToParcel and
 * the Parcel constructor must keep the same field order, since values are read back by position
 * only.
 */
package com.excel.mlearn.features.test_player.view;

import android.os.Parcel;
import android.os.Parcelable;

public class TestSubmissionReport implements Parcelable {

    public int    totalQuestions;
    public int    attemptedQuestions;
    public int    correctAttempts;
    public int    wrongAttempts;
    public int    score;
    public String percentage;
    public String status;
    public String maxScore;
    public String testName;
    public boolean shouldAllowRepeatTest;
    public  boolean isComplete;
    public  boolean isSubmissionsOver;

    public static final Creator<TestSubmissionReport> CREATOR = new Creator<TestSubmissionReport>() {
        @Override
        public TestSubmissionReport createFromParcel(Parcel in) {
            return new TestSubmissionReport(in);
        }

        @Override
        public TestSubmissionReport[] newArray(int size) {
            return new TestSubmissionReport[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Each boolean comes back
     * from a single byte, and any nonzero byte counts as true.
     */
    protected TestSubmissionReport(Parcel in) {
        totalQuestions = in.readInt();
        attemptedQuestions = in.readInt();
        correctAttempts = in.readInt();
        wrongAttempts = in.readInt();
        score = in.readInt();
        percentage = in.readString();
        status = in.readString();
        maxScore = in.readString();
        testName = in.readString();
        shouldAllowRepeatTest =in.readByte() != 0;
        isComplete =in.readByte() != 0;
        isSubmissionsOver =in.readByte() != 0;
    }

    public TestSubmissionReport(){}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalQuestions);
        dest.writeInt(attemptedQuestions);
        dest.writeInt(correctAttempts);
        dest.writeInt(wrongAttempts);
        dest.writeInt(score);
        dest.writeString(percentage);
        dest.writeString(status);
        dest.writeString(maxScore);
        dest.writeString(testName);
        dest.writeByte((byte) (shouldAllowRepeatTest ? 1 : 0));
        dest.writeByte((byte) (isComplete ? 1 : 0));
        dest.writeByte((byte) (isSubmissionsOver ? 1 : 0));
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
