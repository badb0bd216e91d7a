/*
 * Fetches a learner's point breakdown for one program and publishes its progress through LiveData.
 * When the observed lifecycle reaches ON_CREATE, onCreate registers a broadcast receiver keyed by
 * className and calls getCoursePointsData, which publishes a PROCESSING state and sends a POST
 * request. The reply comes back as a broadcast to onBroadcastReceived. A success reply is parsed
 * by parseCoursePointsDetails into the ProgramPoints given to the constructor, which is then
 * published with SUCCESS, and every other handled outcome publishes FAILURE. onDestroy removes the
 * receiver when the lifecycle ends.
 */
package com.excel.mlearn.features.course_player.view.asset_points_view;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import com.android.volley.Request;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.entities.asset_point_details.Content;
import com.excel.mlearn.features.course_player.entities.asset_point_details.Points;
import com.excel.mlearn.features.course_player.entities.asset_point_details.ProgramPoints;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoursePointsViewModel extends AndroidViewModel implements LifecycleObserver, BroadcastInterface {
    private CommonBroadcastReceiver receiver;
    /**
     * Each state change publishes a new CoursePointsObserver, except the service-error path, which
     * changes the current one in place.
     */
    private MutableLiveData<CoursePointsObserver> pointsMutableLiveData;
    private Context context;
    private String className;
    private User userInstance;
    /**
     * The switch in onBroadcastReceived handles only replies that carry this type, and replies of
     * any other type are ignored.
     */
    private final String DOWNLOAD_COURSE_POINTS = "download_course_points";
    /**
     * This object is shared with whoever built the factory: parsing fills its lists and totals in
     * place, and the same object is handed out with SUCCESS.
     */
    private ProgramPoints programPoint;

    public CoursePointsViewModel(@NonNull Application application, ProgramPoints programPoints) {
        super(application);
        context = application.getBaseContext();
        this.programPoint = programPoints;
        CoursePointsObserver coursePointsObserver = new CoursePointsObserver();
        // Seeding a DEFALUT observer keeps getValue() non-null, which the serviceError branch of
        // onBroadcastReceived needs before any fetch result exists.
        coursePointsObserver.status = Constants.PROCESSING_STATUS.DEFALUT;
        pointsMutableLiveData = new MutableLiveData<>();
        pointsMutableLiveData.setValue(coursePointsObserver);
    }

    public MutableLiveData<CoursePointsObserver> getCourseMutableLiveData() {
        return pointsMutableLiveData;
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        //registring receiver
        userInstance = User.getActiveUser(context);
        // The action string joins this class name with the bundle id, and only broadcasts carrying
        // exactly this action reach the receiver.
        className = getClass().getName() + Constants.getBundelId(context);
        receiver = new CommonBroadcastReceiver(this);
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
        // The receiver is registered before the request is sent, so a reply that arrives quickly
        // still finds a listener.
        getCoursePointsData();
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // unregisterReceiver throws if the receiver was never registered or was already removed,
        // and the catch logs this so teardown can go on.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void getCoursePointsData() {
        CoursePointsObserver coursePointsObserver = new CoursePointsObserver();
        // PROCESSING is published before the request so observers can show a loading state, and
        // setValue must run on the main thread.
        coursePointsObserver.status = Constants.PROCESSING_STATUS.PROCESSING;
        pointsMutableLiveData.setValue(coursePointsObserver);
        JSONObject jsonObject = new JSONObject();
        String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
        try {
            jsonObject.put("userId", userInstance.getLMSUserId(appCode));
            jsonObject.put("appCode", appCode);
            // With multi-organization support the body sends a fixed "0" as organizationId instead
            // of the active user's own organization.
            if (ApplicationSettings.getInstance(context.getApplicationContext()).applicationFeaturesObj.isMultiOrganizationSupportRequired)
                jsonObject.put("organizationId", "0");
            else
                jsonObject.put("organizationId", User.getActiveUser(context.getApplicationContext()).getOraganizationId(appCode));
            jsonObject.put("productUserId", programPoint.productUserId);
        } catch (Exception e) {
            // A failure while the body is built is only logged, and the request is still sent with
            // the fields added before the failure.
            e.printStackTrace();
        }
        // className routes the reply back to this receiver, and DOWNLOAD_COURSE_POINTS becomes
        // the reply's parcelType.
        CommonDataService courseTypeCommonDataService = new CommonDataService(context.getApplicationContext(), className, DOWNLOAD_COURSE_POINTS, null);
        courseTypeCommonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_COURSE_POINTS_DETAILS, jsonObject);
    }
    
    @Override
    public void onBroadcastReceived(Intent intent) {
        String parcelType;
        String response;
        // The payload is stored under a key equal to the parcel type, and both lookups fall back
        // to empty strings: an empty parcel type matches no case, while an empty payload fails
        // JSON parsing below and leads to FAILURE.
        parcelType = intent.getExtras().getString("parcelType", "");
        response = intent.getExtras().getString(parcelType, "");
        //check for error response
        if (response.equals("serviceError")) {
            // A service error changes the current observer to FAILURE and sets it again so
            // observers are notified, and any programPoint it already held stays attached.
            pointsMutableLiveData.getValue().status = Constants.PROCESSING_STATUS.FAILURE;
            pointsMutableLiveData.setValue(pointsMutableLiveData.getValue());
            return;
        }
        // Only DOWNLOAD_COURSE_POINTS replies are handled, and other parcel types pass through
        // with no state change.
        switch (parcelType) {
            case DOWNLOAD_COURSE_POINTS: {
                try {
                    parcelType = intent.getExtras().getString("parcelType", "");
                    response = intent.getExtras().getString(parcelType, "");
                    JSONObject responseObj = new JSONObject(response);
                    // Only this status code leads to parsing, and any other code publishes FAILURE
                    // without touching programPoint.
                    if (responseObj.getString("statusCode").equals("S001")) {
                        // parseCoursePointsDetails catches its own exceptions, so SUCCESS is
                        // published even when parsing stopped part way through.
                        parseCoursePointsDetails(responseObj);
                        CoursePointsObserver coursePointsObserver = new CoursePointsObserver();
                        coursePointsObserver.status = Constants.PROCESSING_STATUS.SUCCESS;
                        coursePointsObserver.programPoint = programPoint;
                        pointsMutableLiveData.setValue(coursePointsObserver);
                    } else {
                        CoursePointsObserver coursePointsObserver = new CoursePointsObserver();
                        coursePointsObserver.status = Constants.PROCESSING_STATUS.FAILURE;
                        pointsMutableLiveData.setValue(coursePointsObserver);
                    }
                } catch (Exception e) {
                    // This catch is reached when the reply is not valid JSON or has no statusCode,
                    // and both cases publish FAILURE.
                    CoursePointsObserver coursePointsObserver = new CoursePointsObserver();
                    coursePointsObserver.status = Constants.PROCESSING_STATUS.FAILURE;
                    pointsMutableLiveData.setValue(coursePointsObserver);
                    e.printStackTrace();
                }
                break;
            }
        }
    }
    /**
     * Merges the reply into programPoint. Program-level rows are added to pointsList, and their
     * sum goes into totalPoints. Each of the course, assessment, training event and KR arrays
     * becomes one Content with its own rows and sum, and that Content is appended to contentList
     * only when it has rows. A row with no points counts as "0", but a non-numeric value throws
     * and ends parsing.
     */
    private void parseCoursePointsDetails(JSONObject jsonObject) {
        try {
            JSONArray programPointsJsonArray, coursePointsJsonArray, assessmentPointsJsonArray, trainingPointsJsonArray, knowledgeResourcePointsJsonArray;
            if (jsonObject.has("programAssetPoints")) {
                programPointsJsonArray = jsonObject.getJSONArray("programAssetPoints");
                double totalProgramPoints = 0;
                for (int i = 0; i < programPointsJsonArray.length(); i++) {
                    Points points = new Points();
                    JSONObject pointsObj = programPointsJsonArray.getJSONObject(i);
                    points.points = pointsObj.optString("points", "0");
                    // Example: rows "10" and "2.5" sum to 12.5, while rows "4" and "6" sum to
                    // 10.0, which the trim below turns into "10".
                    totalProgramPoints += Double.parseDouble(points.points);
                    points.type = pointsObj.optString("critieriaDetail");
                    points.name = pointsObj.optString("productName", "");
                    // The list is created only when it is missing and is then appended to, so rows
                    // already in the given ProgramPoints are kept.
                    if (programPoint.pointsList == null)
                        programPoint.pointsList = new ArrayList<>();
                    programPoint.pointsList.add(points);
                }
                // totalPoints is set only when programAssetPoints is present, and otherwise it
                // keeps whatever value the caller gave it.
                programPoint.totalPoints = String.valueOf(totalProgramPoints);
                //formating the point string e.g from 0.0 to 0
                programPoint.totalPoints = programPoint.totalPoints.replaceAll("\\.0$", "");
            }
            // contentList exists after parsing gets this far even when no section key is present,
            // so readers get an empty list instead of null.
            if (programPoint.contentList == null)
                programPoint.contentList = new ArrayList<>();
            if (jsonObject.has("courseAssetPoints")) {
                Content content = new Content();
                // Each section has a fixed type label and reads its own name field: courseName,
                // assessmentName, trainingEventName or kRAssetName.
                content.type = "Online Course";
                coursePointsJsonArray = jsonObject.getJSONArray("courseAssetPoints");
                content.pointsList = new ArrayList<>();
                double totalCoursePoints = 0;
                for (int i = 0; i < coursePointsJsonArray.length(); i++) {
                    Points points = new Points();
                    JSONObject pointsObj = coursePointsJsonArray.getJSONObject(i);
                    points.type = pointsObj.optString("critieriaDetail");
                    points.points = pointsObj.optString("points", "0");
                    points.name = pointsObj.optString("courseName", "");
                    totalCoursePoints += Double.parseDouble(points.points);
                    content.pointsList.add(points);
                }
                // Section totals are stored as summed, without the trailing ".0" trimming used for
                // the program total.
                content.totalPoints = totalCoursePoints;
                // An array that is present but empty adds no section.
                if (content.pointsList.size() != 0)
                    programPoint.contentList.add(content);
            }
            if (jsonObject.has("assessmentAssetPoints")) {
                Content content = new Content();
                content.type = "Test";
                content.pointsList = new ArrayList<>();
                assessmentPointsJsonArray = jsonObject.getJSONArray("assessmentAssetPoints");
                double totalAssessmentPoints = 0;
                for (int i = 0; i < assessmentPointsJsonArray.length(); i++) {
                    Points points = new Points();
                    JSONObject pointsObj = assessmentPointsJsonArray.getJSONObject(i);
                    points.type = pointsObj.optString("critieriaDetail");
                    points.points = pointsObj.optString("points", "0");
                    points.name = pointsObj.optString("assessmentName", "");
                    totalAssessmentPoints += Double.parseDouble(points.points);
                    content.pointsList.add(points);
                }
                content.totalPoints = totalAssessmentPoints;
                if (content.pointsList.size() != 0)
                    programPoint.contentList.add(content);
            }
            if (jsonObject.has("trainingEventAssetPoints")) {
                Content content = new Content();
                content.type = "Training Event";
                content.pointsList = new ArrayList<>();
                trainingPointsJsonArray = jsonObject.getJSONArray("trainingEventAssetPoints");
                double totalTrainingPoints = 0;
                for (int i = 0; i < trainingPointsJsonArray.length(); i++) {
                    Points points = new Points();
                    JSONObject pointsObj = trainingPointsJsonArray.getJSONObject(i);
                    points.type = pointsObj.optString("critieriaDetail");
                    points.points = pointsObj.optString("points", "0");
                    points.name = pointsObj.optString("trainingEventName", "");
                    totalTrainingPoints += Double.parseDouble(points.points);
                    content.pointsList.add(points);
                }
                content.totalPoints = totalTrainingPoints;
                if (content.pointsList.size() != 0)
                    programPoint.contentList.add(content);
            }
            if (jsonObject.has("kRAssetPointsResp")) {
                Content content = new Content();
                content.type = "KR";
                content.pointsList = new ArrayList<>();
                knowledgeResourcePointsJsonArray = jsonObject.getJSONArray("kRAssetPointsResp");
                double totalKrPoints = 0;
                
                for (int i = 0; i < knowledgeResourcePointsJsonArray.length(); i++) {
                    Points points = new Points();
                    JSONObject pointsObj = knowledgeResourcePointsJsonArray.getJSONObject(i);
                    points.type = pointsObj.optString("critieriaDetail");
                    points.points = pointsObj.optString("points", "0");
                    points.name = pointsObj.optString("kRAssetName", "");
                    totalKrPoints += Double.parseDouble(points.points);
                    content.pointsList.add(points);
                }
                content.totalPoints = totalKrPoints;
                if (content.pointsList.size()!=0)
                    programPoint.contentList.add(content);
            }
            
            
        } catch (Exception e) {
            // Any exception ends parsing quietly, and the rows and sections added before it stay
            // in programPoint.
            e.printStackTrace();
        }
    }
    
    /**
     * Points are fetched only in onCreate, so resuming does not reload them.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    
    }
}
