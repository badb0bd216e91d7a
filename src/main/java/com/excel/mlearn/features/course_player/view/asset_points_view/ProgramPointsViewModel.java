/*
 * Loads the active user's program points from a POST web service and publishes each stage as a
 * ProgramPointsObserver through LiveData. A request is sent through CommonDataService tagged with
 * className, and the reply comes back as a broadcast to the receiver registered for that same
 * action, which calls onBroadcastReceived. That handler parses the ProductDetails array into
 * ProgramPoints and publishes SUCCESS, NO_DATA or FAILURE. Lifecycle owners drive it: ON_CREATE
 * sets up the user, receiver and LiveData, ON_RESUME starts a fetch, and ON_DESTROY tears down the
 * receiver once no owner remains.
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
import com.excel.mlearn.features.course_player.entities.asset_point_details.ProgramPoints;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramPointsViewModel extends AndroidViewModel implements LifecycleObserver, BroadcastInterface {
    private User userInstance;
    private Context context;
    private MutableLiveData<ProgramPointsObserver> programPointsMutableLiveData;
    private String className;
    private CommonBroadcastReceiver receiver;
    /** Lifecycle owners between their ON_CREATE and ON_DESTROY. */
    private int owners;
    /**
     * Parcel type attached to each request and matched against the parcelType extra of each reply
     * broadcast.
     */
    private final String DOWNLOAD_PROGRAM_POINTS = "download_program_points";

    public ProgramPointsViewModel(@NonNull Application application) {
        super(application);
        this.context = application.getBaseContext();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        userInstance = User.getActiveUser(context);
        // The class name plus the bundle id forms the broadcast action the receiver filters on;
        // the same string is passed to CommonDataService with each request.
        className = getClass().getName() + Constants.getBundelId(context);
        // One receiver serves every owner: the first ON_CREATE registers it and the last
        // ON_DESTROY unregisters it.
        if (owners++ == 0) {
            receiver = new CommonBroadcastReceiver(this);
            Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
        }
        ProgramPointsObserver programPointsObserver = new ProgramPointsObserver();
        programPointsObserver.status = Constants.PROCESSING_STATUS.DEFALUT;
        // The LiveData is created only once, so observers from earlier owners keep their
        // subscription, but every ON_CREATE resets its value to DEFALUT.
        if (programPointsMutableLiveData == null)
            programPointsMutableLiveData = new MutableLiveData<>();
        programPointsMutableLiveData.setValue(programPointsObserver);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Each resume of any owner triggers a fresh fetch.
        getProgramPointsData();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (--owners > 0)
            return;
        // Exceptions from unregistering are printed and dropped so teardown continues.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getProgramPointsData() {
        if (Constants.isNetworkAvailable(context)) {
            ProgramPointsObserver programPointsObserver = new ProgramPointsObserver();
            // PROCESSING is published synchronously before the body is built, so observers see it
            // even if building the body fails.
            programPointsObserver.status = Constants.PROCESSING_STATUS.PROCESSING;
            programPointsMutableLiveData.setValue(programPointsObserver);

            String orgStartDate, orgEndDate;
            JSONObject jsonObject = new JSONObject();
            String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
            try {
                jsonObject.put("userId", userInstance.getLMSUserId(appCode));
                jsonObject.put("appCode", appCode);
                // With multi-organization support the organization id is sent as the string 0;
                // otherwise the active user's organization id for this app code is used.
                if (ApplicationSettings.getInstance(context.getApplicationContext()).applicationFeaturesObj.isMultiOrganizationSupportRequired)
                    jsonObject.put("organizationId", "0");
                else
                    jsonObject.put("organizationId", User.getActiveUser(context.getApplicationContext()).getOraganizationId(appCode));
                // Both academic dates take their year part from the current calendar year; the end
                // date's year part also involves numberOfYears from the academic settings.
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                orgStartDate = currentYear + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicStartDate;
                orgEndDate = currentYear + ApplicationSettings.getInstance(context).academicDetailsObj.numberOfYears + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicEndDate;
                jsonObject.put("orgStartdate", orgStartDate);
                jsonObject.put("orgEnddate", orgEndDate);
                jsonObject.put("pageNo", 0);
                jsonObject.put("pageSize", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reply is not returned here; it is handled in onBroadcastReceived under parcel
            // type DOWNLOAD_PROGRAM_POINTS.
            CommonDataService commonDataService = new CommonDataService(context.getApplicationContext(), className, DOWNLOAD_PROGRAM_POINTS, null);
            commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_PROGRAM_POINTS_DETAILS, jsonObject);
        } else {
            // Without a network, no request is made and NO_NETWORK is published at once.
            ProgramPointsObserver programPointsObserver = new ProgramPointsObserver();
            programPointsObserver.status = Constants.PROCESSING_STATUS.NO_NETWORK;
            programPointsMutableLiveData.setValue(programPointsObserver);
        }

    }

    public MutableLiveData<ProgramPointsObserver> getProgramPointsMutableLiveData() {
        return programPointsMutableLiveData;
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        // The parcelType extra names the extra that holds the payload; a missing key reads as an
        // empty string.
        String parcelType = intent.getExtras().getString("parcelType", "");
        String newString = intent.getExtras().getString(parcelType, "");
        if (newString.equals("serviceError")) {
            // FAILURE is written into the current value, which is then published again so that
            // observers stop the loader.
            programPointsMutableLiveData.getValue().status = Constants.PROCESSING_STATUS.FAILURE;
            programPointsMutableLiveData.setValue(programPointsMutableLiveData.getValue());
        } else {
            // Only DOWNLOAD_PROGRAM_POINTS replies are handled; other parcel types are ignored.
            switch (parcelType) {
                case DOWNLOAD_PROGRAM_POINTS:
                    try {
                        String serviceResult = intent.getExtras().getString(parcelType, "");
                        JSONObject jsonResponse = new JSONObject(serviceResult);
                        // Only statusCode S001 leads to parsing; any other code, like a JSON
                        // error, marks the current value FAILURE.
                        if (jsonResponse.getString("statusCode").equals("S001")) {
                            ArrayList<ProgramPoints> programPointsArrayList = parseResponse(jsonResponse.getJSONArray("ProductDetails"));
                            // A non-empty list becomes a fresh SUCCESS value; an empty
                            // ProductDetails array becomes NO_DATA with no list.
                            if (programPointsArrayList.size() != 0) {
                                ProgramPointsObserver programPointsObserver = new ProgramPointsObserver();
                                programPointsObserver.programPoints = programPointsArrayList;
                                programPointsObserver.status = Constants.PROCESSING_STATUS.SUCCESS;
                                programPointsMutableLiveData.setValue(programPointsObserver);
                            } else {
                                ProgramPointsObserver programPointsObserver = new ProgramPointsObserver();
                                programPointsObserver.status = Constants.PROCESSING_STATUS.NO_DATA;
                                programPointsMutableLiveData.setValue(programPointsObserver);
                            }
                        } else {
                            // FAILURE reuses the current value object, so any list it already held
                            // stays attached. This needs a current value, which onCreate always
                            // sets.
                            programPointsMutableLiveData.getValue().status = Constants.PROCESSING_STATUS.FAILURE;
                            programPointsMutableLiveData.setValue(programPointsMutableLiveData.getValue());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        programPointsMutableLiveData.getValue().status = Constants.PROCESSING_STATUS.FAILURE;
                        programPointsMutableLiveData.setValue(programPointsMutableLiveData.getValue());
                    }
                    break;
            }
        }
    }

    /**
     * Builds one ProgramPoints per array element, and optString yields an empty string for a
     * missing key. If an element throws, for example when the third of three is not an object, the
     * exception is printed and the two already parsed are returned.
     */
    public ArrayList<ProgramPoints> parseResponse(JSONArray jsonArray) {
        ArrayList<ProgramPoints> programPointsArrayList = new ArrayList<>();
        try {
            ProgramPoints programPoints;
            for (int i = 0; i < jsonArray.length(); i++) {
                programPoints = new ProgramPoints();
                JSONObject jo = jsonArray.getJSONObject(i);
                programPoints.name = jo.optString("productName");
                programPoints.id = jo.optString("productId");
                programPoints.productUserId = jo.optString("productUserId");
                programPoints.totalPoints = jo.optString("points");
                programPointsArrayList.add(programPoints);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return programPointsArrayList;
    }
}
