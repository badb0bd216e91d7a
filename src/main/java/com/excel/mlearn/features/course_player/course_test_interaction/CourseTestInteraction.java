/*
 * Carries a test launch's data between components as a Parcelable: launch type, course and catalog
 * elements, status, marks, filter, and user, product and reference ids.
 */
package com.excel.mlearn.features.course_player.course_test_interaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.excel.mlearn.features.course_player.view_model.CatalogElement;
import com.excel.mlearn.features.course_player.view_model.CourseElement;

public class CourseTestInteraction implements Parcelable
{
	public String testLaunchType ;
	public CatalogElement catalogElement;
	public CourseElement courseElementIntent;
	public String status;
	public String intentFilter;
	public String marks;
	public String lMSuserId;
	public String LMSProductID;
	public String rferenceId;

	/**
	 * Reads fields in the same order writeToParcel writes them; reordering one side without the
	 * other shifts every later value into the wrong field.
	 */
	protected CourseTestInteraction(Parcel in) {
		testLaunchType = in.readString();
		// readValue rebuilds the elements with the given class loader, so they must be types
		// Parcel.writeValue can write.
		courseElementIntent = (CourseElement) in.readValue(CourseElement.class.getClassLoader());
		catalogElement = (CatalogElement) in.readValue(CatalogElement.class.getClassLoader());
		status = in.readString();
		marks = in.readString();
		intentFilter = in.readString();
		lMSuserId = in.readString();
		LMSProductID = in.readString();
		rferenceId = in.readString();
	}

	/**
	 * Empty instance with all fields null, for callers to fill before sending.
	 */
	public CourseTestInteraction()
	{

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(testLaunchType);
		dest.writeValue(courseElementIntent);
		dest.writeValue(catalogElement);
		dest.writeString(status);
		dest.writeString(marks);
		dest.writeString(intentFilter);
		dest.writeString(lMSuserId);
		dest.writeString(LMSProductID);
		dest.writeString(rferenceId);
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances and arrays from a parcel.
	 */
	public static final Creator<CourseTestInteraction> CREATOR = new Creator<CourseTestInteraction>() {
		@Override
		public CourseTestInteraction createFromParcel(Parcel in) {
			return new CourseTestInteraction(in);
		}

		@Override
		public CourseTestInteraction[] newArray(int size) {
			return new CourseTestInteraction[size];
		}
	};
}
