/*
 * Holds an academic period (start date, end date and number of years), either left blank or read
 * from a JSON object.
 */
package com.excel.mlearn.features.app_settings;

import org.json.JSONObject;

public class AcademicDetails {
    public static String START_DATE_KEY = "START_DATE";
    public static String END_DATE_KEY = "END_DATE";
    public static String NUMBER_OF_YEARS = "NUMBER_OF_YEARS";

    public String academicStartDate;
    public String academicEndDate;
    public int numberOfYears;

    public AcademicDetails() {
        academicStartDate = "";
        academicEndDate = "";
    }

    /**
     * When a key is missing, the dates become null and numberOfYears becomes 1. The no-argument
     * constructor gives empty strings and 0 instead.
     */
    public AcademicDetails(JSONObject jsonObject) throws ApplicationFeatureParsingException {
        academicStartDate = jsonObject.optString(START_DATE_KEY, null);
        academicEndDate = jsonObject.optString(END_DATE_KEY, null);
        numberOfYears = jsonObject.optInt(NUMBER_OF_YEARS, 1);
    }
}
