/*
 * Holds the JSON key names used by the notification feature, turns server or push JSON into
 * notification categories, types and notifications, and then acts on a notification the user
 * picks. parseNotificationCategories reads each category and passes its "types" array to
 * parseNotificationTypes. parseNotification maps each item's launch type string through
 * getNotificationLaunchType before calling setNotificationLaunchParameters, which branches on that
 * type. notificationAction later reads those launch parameters to open a course detail page, a
 * test player or the survey screen. All members are static and no state is kept between calls; the
 * parse methods catch every exception and return whatever list was built up to that point.
 */
package com.excel.mlearn.features.notifications.entities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.excel.mlearn.R;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.entities.AssessmentModelClass;
import com.excel.mlearn.features.course_player.view.MyActivityDetailPage;
import com.excel.mlearn.features.course_player.view.SurveyActivity;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.course_player.view_model.Node;
import com.excel.mlearn.features.course_player.view_model.NodeIntenObject;
import com.excel.mlearn.features.notifications.view_models.Notification;
import com.excel.mlearn.features.notifications.view_models.NotificationCategories;
import com.excel.mlearn.features.notifications.view_models.NotificationLaunchType;
import com.excel.mlearn.features.notifications.view_models.NotificationTypes;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.test_player.model.TEST_LAUNCHTYPE;
import com.excel.mlearn.features.test_player.model.TestRequest;
import com.excel.mlearn.features.test_player.view.TestPlayer;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationConstants {

    //NOTIFICATION CATEGORY PARAMETERS
    public static final String GET_ALL_NOTIFICATION_CATEGORIES_AND_TYPES =
            "getNotificationCategories";

    /**
     * Keys read from each category object by parseNotificationCategories; "types" holds the nested
     * array handed to parseNotificationTypes.
     */
    public static final String CATEGORY_ID = "categoryId";
    public static final String CATEGORY_NAME = "categoryName";
    public static final String CATEGORY_COUNT = "count";
    public static final String TYPES = "types";

    //NOTIFICATION TYPE PARAMETERS
    public static final String TYPE_ID = "typeId";
    /**
     * Keys read from each entry of a category's "types" array.
     */
    public static final String TYPE_NAME = "typeName";
    public static final String TYPE_COUNT = "typeCount";

    //GET NOTIFICATION DETAILS
    public static final String GET_SINGLE_NOTIFICATION_DETAILS = "getSingleNotificationDetails";
    //NOTIFICATION PARAMETERS
    public static final String NOTIFICATION = "Notification";

    /**
     * Keys read from each notification object by parseNotification; missing keys come back from
     * optString as an empty string.
     */
    public static final String NOTIFICATION_ID = "id";
    public static final String NOTIFICATION_NAME = "name";
    public static final String NOTIFICATION_DESCRIPTION = "description";
    public static final String NOTIFICATION_START_DATE = "startDate";
    public static final String NOTIFICATION_END_DATE = "endDate";
    public static final String NOTIFICATION_IS_ACTION_ENABLED = "isActionEnabled";
    public static final String NOTIFICATION_PRODUCT_ID = "productId";
    public static final String NOTIFICATION_PRODUCT_NAME = "productName";
    public static final String NOTIFICATION_COURSE_ID = "courseId";
    public static final String NOTIFICATION_TEST_ID = "testId";
    public static final String NOTIFICATION_SCHEDULE_USER_ID = "scheduleUserId";
    public static final String NOTIFICATION_REFERENCE_ID = "referenceId";
    public static final String NOTIFICATION_LAUNCH_TYPE = "launchType";
    public static final String NOTIFICATION_CATEGORY = "notificationCategory";
    public static final String NOTIFICATION_CATEGORIES_lIST = "notificationCategoriesList";
    public static final String NOTIFICATION_ASK_AN_EXPERT_QUESTION ="question";
    public static final String NOTIFICATION_ASK_AN_EXPERT_ANSWER ="answer";
    public static final String NOTIFICATION_ASK_AN_EXPERT_ID ="askAnExpertId";

    //LAUNCH PARAMETERS
    public static final String NOTIFICATION_LUNCH_PARAMETERS = "launchParameters";
    /**
     * Server-side keys looked up inside the "launchParameters" object;
     * setNotificationLaunchParameters tries these before the short push keys below.
     */
    public static final String NOTIFICATION_ASSESSMENT_ID = "assessmentId";

    public static final String NOTIFICATION_SCHEDULE_DETAIL_ID = "scheduleDetailId";


    public static final int INITIAL_PAGE_NUMBER = 1;
    public static final int NOTIFICATION_ITEM_LENGTH = 10;
    /**
     * Short keys used as the fallback when the matching full key (productId, assessmentId,
     * scheduleUserId, scheduleDetailId) is absent from the launch parameters.
     */
    public static final String PUSH_NOTIFICATION_PRODUCT_ID = "pid";
    public static final String PUSH_NOTIFICATION_ASSESSMENT_ID = "asstId";
    public static final String PUSH_NOTIFICATION_SCHEDULE_USER_ID = "scUId";
    public static final String PUSH_NOTIFICATION_SCHEDULE_DETAIL_ID = "scDId";

    public static final String RESPONSE = "response";
    public static final String POSITION = "position";

    /*
    *Separate the notification categories from response JSON
    *param jsonArray JSON Array containing Notification Categories
    */

    public static ArrayList<NotificationCategories> parseNotificationCategories(JSONArray jsonArray){
        // The list is created inside the try before the loop, so a null jsonArray throws on
        // length(), is caught, and an empty list is returned rather than null.
        ArrayList<NotificationCategories> notificationCategoriesArrayList = null;
        try {

            notificationCategoriesArrayList = new ArrayList<>();
            for (int i = 0;i < jsonArray.length();i++) {

                //parse the JSON Object to get Notification Categories Details
                JSONObject notificationCategoriesJsonObject = jsonArray.optJSONObject(i);

                NotificationCategories notificationCategories = new NotificationCategories();
                // If the element at i is not a JSON object, optJSONObject gives null and this line
                // throws; the catch then ends the loop, so categories already added are returned
                // and later ones are lost.
                notificationCategories.notificationCategoryId = notificationCategoriesJsonObject.optString(CATEGORY_ID);
                notificationCategories.notificationCategoryName = notificationCategoriesJsonObject.optString(CATEGORY_NAME);

                // optInt yields 0 when the count is missing or not numeric.
                notificationCategories.notificationCount = notificationCategoriesJsonObject.optInt(CATEGORY_COUNT);
                JSONArray typesJsonArray = notificationCategoriesJsonObject.optJSONArray(TYPES);
                // A category without a "types" array gets an empty list, since
                // parseNotificationTypes returns an empty list for null input.
                notificationCategories.notificationCategoryTypesList = parseNotificationTypes(typesJsonArray);
                /*
                * Add the object of Notification Category to the List if it has a name
                */
                if (notificationCategories.notificationCategoryName != null &&
                        !notificationCategories.notificationCategoryName.equalsIgnoreCase("null") &&
                        !notificationCategories.notificationCategoryName.isEmpty()) {
                    // On Android, optString turns a JSON null into the text "null", so the check
                    // drops a category whose name is missing, empty or null; e.g. {"categoryName":
                    // null} is skipped while its types were still parsed.
                    notificationCategoriesArrayList.add(notificationCategories);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return notificationCategoriesArrayList;
    }

    /*
     *Separate the notification types from response JSON
     *param jsonArray JSON Array containing Notification Types
     */
    public static ArrayList<NotificationTypes> parseNotificationTypes(JSONArray jsonArray){
        ArrayList<NotificationTypes> notificationTypesArrayList = null;
        try{
            // Created before the null check, so a null or missing array yields an empty list, not
            // null.
            notificationTypesArrayList = new ArrayList<>();
            if (jsonArray!=null){
                for(int j=0;j<jsonArray.length();j++) {
                        //parse the JSON Object to get Notification Type Details
                        JSONObject jsonObject =  jsonArray.optJSONObject(j);
                        NotificationTypes  notificationTypes = new NotificationTypes();
                        // A non-object element makes jsonObject null and throws here; the catch
                        // stops the loop and the types parsed so far are returned.
                        notificationTypes.notificationTypeId = jsonObject.optString(TYPE_ID);
                        notificationTypes.notificationTypeName = jsonObject.optString(TYPE_NAME);
                        notificationTypes.notificationTypeCount = jsonObject.optInt(TYPE_COUNT);
                    /*
                     * Add the object of Notification Type to the List
                     */
                        notificationTypesArrayList.add(notificationTypes);
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
       return notificationTypesArrayList ;
    }

    /*
     *Separate the notifications from response JSON
     *param jsonArray JSON Array containing Notifications
     */
    public static ArrayList<Notification> parseNotification (JSONArray jsonArray){
        ArrayList<Notification> notificationArrayList = null;
        try{
            // Created before the null check, so null input gives an empty list; a failure partway
            // through returns the notifications added before it.
            notificationArrayList = new ArrayList<>();
            if (jsonArray!=null){
                for(int j=0;j<jsonArray.length();j++) {
                    //parse the JSON Object to get Notification  Details
                    JSONObject jsonObject =  jsonArray.optJSONObject(j);
                    Notification notification =  new Notification();
                    notification.notificationId = jsonObject.optString(NOTIFICATION_ID);
                    notification.notificationName = jsonObject.optString(NOTIFICATION_NAME);
                    notification.notificationDescription = jsonObject.optString(NOTIFICATION_DESCRIPTION);
                    notification.notificationStartDate = jsonObject.optString(NOTIFICATION_START_DATE);
                    notification.notificationEndDate = jsonObject.optString(NOTIFICATION_END_DATE);
                    notification.notificationIsActionEnabled = jsonObject.optBoolean(NOTIFICATION_IS_ACTION_ENABLED);
                    notification.notificationProductId = jsonObject.optString(NOTIFICATION_PRODUCT_ID);
                    notification.notificationCourseId = jsonObject.optString(NOTIFICATION_COURSE_ID);
                    notification.notificationTestId = jsonObject.optString(NOTIFICATION_TEST_ID);
                    notification.notificationScheduleUserId = jsonObject.optString(NOTIFICATION_SCHEDULE_USER_ID);
                    notification.notificationReferenceId = jsonObject.optString(NOTIFICATION_REFERENCE_ID);

                    // An unknown or missing launch type becomes null, which leaves all launch
                    // parameters unset and makes notificationAction return false for this
                    // notification.
                    notification.notificationLaunchType = getNotificationLaunchType(jsonObject
                            .optString(NOTIFICATION_LAUNCH_TYPE));
                    notification.notificationQuestion = jsonObject.optString(NOTIFICATION_ASK_AN_EXPERT_QUESTION);
                    notification.notificationAnswer = jsonObject.optString(NOTIFICATION_ASK_AN_EXPERT_ANSWER);

                    // Only assessment notifications have their start and end times converted to
                    // the current time zone; notificationAction later compares exactly these two
                    // values when deciding whether the test can open.
                    if(NotificationLaunchType.ASSESSMENT.equals(notification.notificationLaunchType)){
                        notification.notificationStartDate = CoursePlayerConstants
                                .convertToCurrentTimeZone(notification.notificationStartDate);

                        notification.notificationEndDate = CoursePlayerConstants
                                .convertToCurrentTimeZone(notification.notificationEndDate);
                    }

                    notification.notificationProductName = jsonObject.optString(NOTIFICATION_PRODUCT_NAME);
                    JSONObject launch_params = jsonObject.optJSONObject(NOTIFICATION_LUNCH_PARAMETERS);
                    // Must run after the launch type is set, because
                    // setNotificationLaunchParameters chooses what to fill from that type; it
                    // returns the same notification object.
                    notification = setNotificationLaunchParameters(launch_params,notification);
                    notificationArrayList.add(notification);
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return notificationArrayList ;
    }

    /*
    * Set the Notification Launch Parameters
    * */
    public static Notification setNotificationLaunchParameters(JSONObject params,
                                                                Notification notification) {

        // With no params, no notification or no launch type nothing is filled, and the input
        // notification is returned unchanged, possibly null.
        if(params!=null && notification!=null
                && notification.notificationLaunchType!=null){

            // Course launches keep only the product ID, stored on a new Node inside a
            // CourseElement; notificationAction reads it back as node.LMSProductID.
            if(notification.notificationLaunchType.equals(NotificationLaunchType.COURSE)){
                CourseElement courseElement = new CourseElement();
                courseElement.node = new Node();

                // Prefers the server key "productId" and falls back to the push key "pid"; if
                // neither is present, optString leaves an empty string.
                if(params.has(NOTIFICATION_PRODUCT_ID)){
                    courseElement.node.LMSProductID = params.optString(NOTIFICATION_PRODUCT_ID);
                }
                else{
                    courseElement.node.LMSProductID = params.optString(PUSH_NOTIFICATION_PRODUCT_ID);
                }

                notification.notificationCourseLaunchParameters = courseElement;
            }
            else if(notification.notificationLaunchType.equals(NotificationLaunchType.KNOWLEDGE_TEST)){
                // The product ID is stored on a TestRequest; notificationAction has no
                // knowledge-test case, so such notifications still return false there.
                TestRequest testRequest = new TestRequest();
                if(params.has(NOTIFICATION_PRODUCT_ID)){
                    testRequest.productID = params.optString(NOTIFICATION_PRODUCT_ID);
                }
                else{
                    testRequest.productID = params.optString(PUSH_NOTIFICATION_PRODUCT_ID);
                }
                notification.notificationTestLaunchParameters = testRequest;
            }
            else if(notification.notificationLaunchType.equals(NotificationLaunchType.FEEDBACK)){
                // feedback notifications carry no launch parameters
            }
            else if(notification.notificationLaunchType.equals(NotificationLaunchType.ASSESSMENT)){
                // Each of the three IDs prefers its full key and falls back to its short push key;
                // notificationAction reads assetID and scheduleDetailID from this object.
                AssessmentModelClass assessmentLaunchParameters = new AssessmentModelClass();
                if(params.has(NOTIFICATION_ASSESSMENT_ID)){
                    assessmentLaunchParameters.assetID = params.optString(NOTIFICATION_ASSESSMENT_ID);
                }
                else{
                    assessmentLaunchParameters.assetID = params.optString(PUSH_NOTIFICATION_ASSESSMENT_ID);
                }

                if(params.has(NOTIFICATION_SCHEDULE_USER_ID)){
                    assessmentLaunchParameters.scheduleUserID = params.optString(NOTIFICATION_SCHEDULE_USER_ID);
                }
                else{
                    assessmentLaunchParameters.scheduleUserID = params
                            .optString(PUSH_NOTIFICATION_SCHEDULE_USER_ID);
                }
                if(params.has(NOTIFICATION_SCHEDULE_DETAIL_ID)){
                    assessmentLaunchParameters.scheduleDetailID = params.optString(NOTIFICATION_SCHEDULE_DETAIL_ID);
                }
                else {
                    assessmentLaunchParameters.scheduleDetailID = params.optString(PUSH_NOTIFICATION_SCHEDULE_DETAIL_ID);
                }
            notification.notificationAssessmentLaunchParameters = assessmentLaunchParameters ;
            }
        }
        return notification;
    }

    /*
    * Map the launch type string to the Notification launch type enum
    * */
    public static NotificationLaunchType getNotificationLaunchType(String launchType){
        // Guarded because a switch on a null String throws NullPointerException.
        if(launchType!=null){
            // Matching is exact and case-sensitive: "test" gives ASSESSMENT and "createdDate"
            // gives CREATED_COURSE, while "Test" or "" fall to the default.
            switch(launchType){
                case "course":
                    return NotificationLaunchType.COURSE;

                case "knowledgeTest":
                    return NotificationLaunchType.KNOWLEDGE_TEST;

                case "feedback":
                    return NotificationLaunchType.FEEDBACK;

                case "test":
                    return NotificationLaunchType.ASSESSMENT;

                case "createdDate":
                    return NotificationLaunchType.CREATED_COURSE;

                case "ask":
                    return NotificationLaunchType.ASK_AN_EXPERT;
                case "survey":
                    return NotificationLaunchType.SURVEY;
                default:
                    // Unrecognised strings map to null, the same as a null input.
                    return null;
            }
        }
        return null;
    }

    /*
    * Performs the action for the given notification;
    * returns false when its launch type has no action
    * */
    public static boolean notificationAction(Notification notification, Context context, int requestCode){
        // Returns true for COURSE, FEEDBACK, ASSESSMENT and SURVEY even when only a dialog is
        // shown; a null type and every other type return false without doing anything.
        if(notification.notificationLaunchType!=null) {

            // The app code is looked up once and reused for the user ID and for the request
            // objects built below.
            String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
            switch (notification.notificationLaunchType) {

                case COURSE:
                    CourseElement launch_parameters = notification.notificationCourseLaunchParameters;
                    // Missing course parameters only show an error dialog; no screen is opened.
                    if(launch_parameters==null) {
                        String message = context.getResources()
                                .getString(R.string.error_message);
                        String title = context.getResources()
                                .getString(R.string.error_label);
                        String positiveButtonTitle = context
                                .getResources().getString(R.string.ok);

                        ProfileConstants.myLearnDialogWithMessage(context,
                                message,
                                title,
                                positiveButtonTitle,
                                null,
                                null, null);
                    } else{
                        NodeIntenObject NodeObj = new NodeIntenObject();
                        NodeObj.appCode =appCode ;
                        // The node ID is "0_" followed by the product ID, so product "42" becomes
                        // "0_42".
                        NodeObj.nodeId = "0_"+launch_parameters.node.LMSProductID;
                        NodeObj.userType = User.getActiveUser(context).getUserType();
                        NodeObj.lMSuserId = User.getActiveUser(context)
                                .getLMSUserId(appCode);
                        NodeObj.LMSProductID =launch_parameters.node.LMSProductID ;
                        NodeObj.reqType = CoursePlayerConstants
                                .REQUEST_TYPE_FOR_ACTIVITIES;
                        NodeObj.rferenceId = "0";
                        NodeObj.nodeName = "";
                        NodeObj.nodeDesc = "";
                        // The detail page receives the request as a one-item list under the extra
                        // "NodeObjects"; context must be an Activity, since it is cast to one to
                        // start the page for a result with the caller's requestCode.
                        Intent nodeDetailPage = new Intent(context, MyActivityDetailPage.class);
                        ArrayList<NodeIntenObject> nodeIntenArrayList = new ArrayList<>();
                        nodeIntenArrayList.add(NodeObj);
                        nodeDetailPage.putExtra("NodeObjects",
                                nodeIntenArrayList);
                        ((Activity) context).startActivityForResult(nodeDetailPage,requestCode);

                        System.out.println("NotificationRecyclerAdapter.COURSE name = "+notification.notificationName);
                    }
                    break;

                // Feedback notifications only log their name and still count as handled.
                case FEEDBACK:
                    System.out.println("NotificationRecyclerAdapter.FEEDBACK name = "+notification.notificationName);

                    break;

                case ASSESSMENT:
                    AssessmentModelClass assessmentLaunchParameters = notification
                            .notificationAssessmentLaunchParameters ;
                    // Missing assessment parameters only show an error dialog.
                    if(assessmentLaunchParameters==null) {
                        String message = context.getResources()
                                .getString(R.string.error_message);
                        String title = context.getResources()
                                .getString(R.string.error_label);
                        String positiveButtonTitle = context
                                .getResources().getString(R.string.ok);

                        ProfileConstants.myLearnDialogWithMessage(context,
                                message,
                                title,
                                positiveButtonTitle,
                                null,
                                null, null);
                    } else{
                        // A result of -1 is treated as not yet started and 1 as ended, each
                        // showing an information dialog; any other value opens the test.
                        int result = CoursePlayerConstants.compareDateTime(notification.notificationStartDate
                                        ,notification.notificationEndDate
                                ,appCode);
                        if (result == -1) {
                            // not yet started
                            ProfileConstants.myLearnDialogWithMessage(context,
                                    "Test start time is not yet reached.",
                                    "Information", "OK", null, null, null);

                        } else if (result == 1) {
                            //Test is over
                            ProfileConstants.myLearnDialogWithMessage(context,
                                    "Test end time is over.",
                                    "Information", "OK", null, null, null);

                        }else{
                            // Builds a direct-launch TestRequest from the assessment's asset ID
                            // and schedule detail ID; the node, product and reference IDs are
                            // fixed to "0" and the language ID to "1", and context must again be
                            // an Activity for startActivityForResult.
                            TestRequest obj = new TestRequest();
                            obj.lmsUserID= User.getActiveUser(context).getLMSUserId(appCode);
                            obj.assessmentID = assessmentLaunchParameters.assetID;
                            obj.nodeID = "0";
                            obj.productID = "0";
                            obj.referenceID = "0";
                            obj.languageID="1";
                            obj.testLaunchType = TEST_LAUNCHTYPE.DIRECT_TEST;
                            obj.isProgramFeedBack = false;
                            obj.scheduleDetailId = assessmentLaunchParameters.scheduleDetailID;
                            obj.appCode = appCode;
                            Intent assetIntent = new Intent(context, TestPlayer.class);
                            assetIntent.putExtra("testrequest", obj);
                            ((Activity) context).startActivityForResult(assetIntent,requestCode);

                        }

                    }

                    break;

                case SURVEY:

                    // Opened with startActivity and no request code, so no result is sent back to
                    // the caller and the survey screen gets no extras.
                    context.startActivity(new Intent(context, SurveyActivity.class));
                    break;

                default:
                    System.out.println("default");
                    // Reached for launch types without an action here, such as KNOWLEDGE_TEST,
                    // CREATED_COURSE and ASK_AN_EXPERT.
                    return false;
            }
        }
        else{
            return false;
        }
        return true;
    }
}
