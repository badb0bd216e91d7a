/*
 * Builds the category request body from app settings and the active user, sends it through
 * CommonDataService, and turns a JSON array into Categories objects. getCatagoryRequestData
 * collects app code, user id, type, user type, organisation id, an academic date range and an
 * expiry flag, and getCatagoriesData wraps and posts that body. parseCategories also refills the
 * static listCategoryNames that getTabNames returns, so the tab names reflect only the most recent
 * parse.
 */
package com.excel.mlearn.features.course_player.entities;

import android.content.Context;

import com.android.volley.Request;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryConstants {

    /**
     * Shared static state: replaced with a new list on every parseCategories call, and null before
     * the first call.
     */
    public static ArrayList<String> listCategoryNames;

    /**
     * Reassigned from User.getActiveUser on each getCatagoryRequestData call, so it holds the last
     * user fetched.
     */
    private static User userInstance;

    /**
     * Public JSON key names; CATEGORY_RESPONSE and CATEGORY are not read in this class.
     */
    public static String CATEGORY_RESPONSE = "response";
    public static String CATEGORY = "Catagoties";
    public static String CATEGORY_NAME = "name";
    public static String CATEGORY_ID = "id";
    public static String CATEGORY_PARENT = "parent";
    public static String CATEGORY_LOGO = "logo";
    public static String CATEGORY_INPROGRESS_COUNT = "inProgress";
    public static String CATEGORY_NOTSTARTED_COUNT = "notStarted";
    public static String CATEGORY_COMPLETED_COUNT = "completed";
    public static String CATEGORY_OVERALLPROGRESSION_COUNT = "overallProgression";
    public static String CATEGORY_ENROLLEDUSER_COUNT = "enrolledUserCnt";
    public static String CATEGORY_COMPLETEDCOURSES_COUNT = "CompletedCourses";

    /**
     * Values for the type argument of getCatagoriesData and getCatagoryRequestData.
     */
    public static String GET_CATEGORY_FOR_PROGRAM = "myActivity";
    public static String GET_CATEGORY_FOR_CATALOG = "Catalog";


    /**
     * Nothing is returned here; the call is tagged with SERVICE_GET_CATEGORY_DATA. The
     * categoryType argument is sent as the request's type.
     */
    public static void getCatagoriesData(Context context,
                                        String categoryType,
                                        String intentFilterName, String parcelName) {

        JSONObject requestBodyObj = getCatagoryRequestData(context,categoryType);
        // The body is nested under "request" for the CommonDataService constructor, while
        // volleyFetchData below receives the unwrapped body. A JSONException is only printed and
        // leaves postParams without the key.
        JSONObject postParams = new JSONObject();
        try {
            postParams.put("request", requestBodyObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonDataService commonDataService = new CommonDataService(context, intentFilterName,
                parcelName, postParams);
        commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST,
                CoursePlayerConstants.SERVICE_GET_CATEGORY_DATA, requestBodyObj);
    }

    public static JSONObject getCatagoryRequestData(Context context,
                                                    String type) {
        // Precondition: an active user exists, since getUserId is called on the result without a
        // null check.
        userInstance = User.getActiveUser(context);
        JSONObject request = new JSONObject();
        try {
            request.put("appCode", ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
            request.put("userID", userInstance.getUserId());
            request.put("type", type);
            //Type = myActivity / Catalog
            request.put("userType", CoursePlayerConstants.getUserTypeCode(context));
            // With multi-organisation support the organisation id is sent as the string "0";
            // otherwise it is the user's organisation id for the current app code.
            if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isMultiOrganizationSupportRequired)
                request.put("organizationId", "0");
            else
                request.put("organizationId", userInstance.getOraganizationId(ApplicationSettings.getInstance(context).applicationDetailsObj.appCode));

            // The start string is the current year, "/" and then academicStartDate. For the end
            // string the expression runs left to right: the year plus numberOfYears is added as a
            // number if numberOfYears is numeric, but appended as text if it is a String.
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            String startDate = String.valueOf(year+"/"+ApplicationSettings.getInstance(context).academicDetailsObj.academicStartDate);
            String endDate = String.valueOf(year+ApplicationSettings.getInstance(context).academicDetailsObj.numberOfYears+"/"+ApplicationSettings.getInstance(context).academicDetailsObj.academicEndDate);

            request.put("startDate",startDate);
            request.put("endDate",endDate);

            boolean showCourseExpiryRequired = AppPreferences.getInstance().getBooleanSharedPreferenceValue(context, "showCourseExpiryRequired");
            // The preference goes out as the string "1" when true and "0" when false.
            request.put("isExpired",(showCourseExpiryRequired==true)?String.valueOf(1):String.valueOf(0));

        } catch (JSONException exception) {
            // On failure the request is still returned, holding only the keys put before the
            // exception.
            exception.printStackTrace();
        }
        return request;
    }


    /**
     * Returns one Categories per array element, in order, and rebuilds listCategoryNames alongside
     * it; jsonArray must not be null. If an element is not a JSON object, getJSONObject throws and
     * the loop stops, so both lists keep only the earlier entries.
     */
    public static List<Categories> parseCategories(JSONArray jsonArray){

        List<Categories> listCategories = new ArrayList<Categories>();
        listCategoryNames = new ArrayList<String>();
        try {

            for (int index=0; index<jsonArray.length(); index++){
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                Categories categoriesClass = new Categories();

                // A missing id or parent reads as 0 and a missing string as "". The counts stay as
                // the raw strings received and are not parsed into numbers.
                categoriesClass.id = jsonObject.optInt(CATEGORY_ID);
                categoriesClass.name = jsonObject.optString(CATEGORY_NAME).toString();
                listCategoryNames.add(jsonObject.optString(CATEGORY_NAME).toString());
                categoriesClass.parent = jsonObject.optInt(CATEGORY_PARENT);
                categoriesClass.logo = jsonObject.optString(CATEGORY_LOGO).toString();
                categoriesClass.inProgress = jsonObject.optString(CATEGORY_INPROGRESS_COUNT).toString();
                categoriesClass.notStarted = jsonObject.optString(CATEGORY_NOTSTARTED_COUNT).toString();
                categoriesClass.completed = jsonObject.optString(CATEGORY_COMPLETED_COUNT).toString();
                categoriesClass.overallProgression = jsonObject.optString(CATEGORY_OVERALLPROGRESSION_COUNT).toString();
                categoriesClass.enrolledUserCnt = jsonObject.optString(CATEGORY_ENROLLEDUSER_COUNT).toString();
                categoriesClass.CompletedCourses = jsonObject.optString(CATEGORY_COMPLETEDCOURSES_COUNT).toString();
                listCategories.add(categoriesClass);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listCategories;
    }

    /**
     * Returns the static list from the last parse itself, not a copy; it is null if
     * parseCategories has never run.
     */
    public static ArrayList<String> getTabNames() {
           return listCategoryNames;
    }
}
