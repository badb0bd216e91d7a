/*
 * Test condition placed before or after a course element. It holds identity, schedule, type,
 * timing, completion state and obtained marks. getConditionCopy copies it field by field, it
 * passes through a Parcel in one fixed field order, and equals compares it by id alone.
 */
package com.excel.mlearn.features.course_player.view_model;

import android.os.Parcel;
import android.os.Parcelable;

public class Condition implements Parcelable {
    public String id;
    public String scheduleUserId;
    public String parentId;
    public String name;
    public ENUM_TEST_TYPE type;
    public String description;
    public String shortDescription;
    public String startDate;
    public String endDate;
    public int duration;
    public boolean isMandatory;
    public boolean isCompleted;
    /**
     * getConditionCopy takes this value from getMarksCopy instead of sharing this reference.
     */
    public Marks obtainedMarks;
    public boolean IsSubmitionsOver;
    public int orderId;
    public String onTheFlyScheduledTest;

    public Condition() {

    }

    /**
     * Returns a new Condition whose fields are assigned from this one, so reassigning a field on
     * the copy leaves the original unchanged.
     */
    public Condition getConditionCopy() {
        Condition condition = new Condition();
        condition.id = this.id;
        condition.scheduleUserId = this.scheduleUserId;
        condition.parentId = this.parentId;
        condition.name = this.name;
        condition.type = this.type;
        condition.description = this.description;
        condition.shortDescription = this.shortDescription;
        condition.startDate = this.startDate;
        condition.startDate = this.startDate;
        condition.endDate = this.endDate;
        condition.duration = this.duration;
        condition.isMandatory = this.isMandatory;
        condition.isCompleted = this.isCompleted;
        // obtainedMarks may be null when the test has no marks yet.
        condition.obtainedMarks = this.obtainedMarks == null ? null : this.obtainedMarks.getMarksCopy();
        condition.IsSubmitionsOver = this.IsSubmitionsOver;
        condition.orderId = this.orderId;
        condition.onTheFlyScheduledTest = this.onTheFlyScheduledTest;

        return condition;
    }

    protected Condition(Parcel in) {
        this.id = in.readString();
        this.scheduleUserId = in.readString();
        this.parentId = in.readString();
        this.name = in.readString();
        // type and obtainedMarks go through readValue and writeValue, which also carry null; the
        // other fields use typed reads in writeToParcel's order.
        this.type = (ENUM_TEST_TYPE) in.readValue(ENUM_TEST_TYPE.class.getClassLoader());
        this.description = in.readString();
        this.shortDescription = in.readString();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.duration = in.readInt();
        // Each flag is one byte, and a non-zero byte means true.
        this.isMandatory = in.readByte() != 0;
        this.isCompleted = in.readByte() != 0;
        this.obtainedMarks = (Marks) in.readValue(Marks.class.getClassLoader());
        this.IsSubmitionsOver = in.readByte() != 0;
        this.orderId = in.readInt();
        this.onTheFlyScheduledTest = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.scheduleUserId);
        dest.writeString(this.parentId);
        dest.writeString(this.name);
        dest.writeValue(this.type);
        dest.writeString(this.description);
        dest.writeString(this.shortDescription);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeInt(this.duration);
        dest.writeByte(this.isMandatory ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCompleted ? (byte) 1 : (byte) 0);
        dest.writeValue(this.obtainedMarks);
        dest.writeByte(this.IsSubmitionsOver ? (byte) 1 : (byte) 0);
        dest.writeInt(this.orderId);
        dest.writeString(this.onTheFlyScheduledTest);
    }

    /**
     * Two conditions are equal when their ids are equal, whatever their other fields.
     * CourseElement.equals relies on this when an element has no node.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof Condition)) {
            return false;
        }

        Condition condition = (Condition) obj;
        return condition.id.equals(this.id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Condition> CREATOR = new Creator<Condition>() {
        @Override
        public Condition createFromParcel(Parcel source) {
            return new Condition(source);
        }

        @Override
        public Condition[] newArray(int size) {
            return new Condition[size];
        }
    };
}
