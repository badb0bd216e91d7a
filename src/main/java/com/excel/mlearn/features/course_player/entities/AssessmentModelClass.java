/*
 * Carries one assessment's details, result counters and optional gold-coin tiers between Android
 * components as a Parcelable. A Parcel stores no field names, so writeToParcel and the Parcel
 * constructor must handle the same fields in the same order with the same types. A new field has
 * to be added at the matching position in both.
 */
package com.excel.mlearn.features.course_player.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AssessmentModelClass  implements Parcelable {
    public String name, description, id, code, startDate, endDate;
    public int testStatus, numOfSubmission, numOfAttempts, resultStatus, submittedCount;
    public String scheduleUserID, scheduleDetailID, assetID;
    public int totalQuestions, correctAnswers, incorrectAnswers;
    public List<GoldCoinsMetadata> goldCoins;

    /**
     * Used by AssessmentConstants.parseAssessmentList, which fills the public fields after
     * construction.
     */
    public AssessmentModelClass() {
    }

    /**
     * Mirrors writeToParcel field for field: six strings, five ints, three strings, three ints,
     * then the gold-coin list.
     */
    protected AssessmentModelClass(Parcel in) {
        name = in.readString();
        description = in.readString();
        id = in.readString();
        code = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        testStatus = in.readInt();
        numOfSubmission = in.readInt();
        numOfAttempts = in.readInt();
        resultStatus = in.readInt();
        submittedCount = in.readInt();
        scheduleUserID = in.readString();
        scheduleDetailID = in.readString();
        assetID = in.readString();
        totalQuestions = in.readInt();
        correctAnswers = in.readInt();
        incorrectAnswers = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given null, so a null
        // goldCoins comes back as null after the round trip.
        goldCoins = in.createTypedArrayList(GoldCoinsMetadata.CREATOR);
    }

    public static final Creator<AssessmentModelClass> CREATOR = new Creator<AssessmentModelClass>() {
        @Override
        public AssessmentModelClass createFromParcel(Parcel in) {
            return new AssessmentModelClass(in);
        }

        @Override
        public AssessmentModelClass[] newArray(int size) {
            return new AssessmentModelClass[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeInt(testStatus);
        dest.writeInt(numOfSubmission);
        dest.writeInt(numOfAttempts);
        dest.writeInt(resultStatus);
        dest.writeInt(submittedCount);
        dest.writeString(scheduleUserID);
        dest.writeString(scheduleDetailID);
        dest.writeString(assetID);
        dest.writeInt(totalQuestions);
        dest.writeInt(correctAnswers);
        dest.writeInt(incorrectAnswers);
        dest.writeTypedList(goldCoins);
    }
}
