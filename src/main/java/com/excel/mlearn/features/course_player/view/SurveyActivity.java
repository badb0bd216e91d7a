/*
 * Shows the active user's surveys in a scrollable list. On every return to the foreground and on
 * each pull-to-refresh, it posts the app code and user id to the survey-list service through
 * CommonDataService. The reply comes back as a broadcast on an action built from the class name
 * and bundle id. CommonBroadcastReceiver is built around this activity and delivers that broadcast
 * to onBroadcastReceived. A reply with status code S001 is parsed into Survey objects and shown
 * through a new SurveyAdapter. An empty result shows the no-data text instead.
 */
package com.excel.mlearn.features.course_player.view;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view_model.Survey;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SurveyActivity extends AppCompatActivity implements BroadcastInterface {
    /**
     * Holds the most recently parsed surveys. Each handled reply replaces the whole list; entries
     * are never appended to an earlier list.
     */
    ArrayList<Survey> surveyList = new ArrayList<>();
    RecyclerView surveyRecyclerView;
    SwipeRefreshLayout surveySwipeRefresh;
    TextView noDataText;
    private Toolbar toolbar;
    public CustomToolBar customToolBar;
    /**
     * Broadcast action for this screen's replies: the class name with the bundle id appended. It
     * is set in onCreate, before the receiver is registered and before any request goes out.
     */
    private String className = "";
    private BroadcastReceiver receiver;
    /**
     * Request tag given to CommonDataService and compared with parcelType in onBroadcastReceived,
     * so both places must use this same string.
     */
    private final String SURVEY_LIST = "GetSurveyList";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        // The receiver listens for an action equal to className, which is the same string handed
        // to CommonDataService in getSurveyData. Both must be ready before onResume sends the
        // first request.
        className = getClass().getName()+ Constants.getBundelId(SurveyActivity.this);
        receiver = new CommonBroadcastReceiver(this);
        Constants.registerAppReceiver(this, receiver, new IntentFilter(className));
        initUIElements();

        surveySwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared at once, without waiting for the reply. While the
                // request runs, the loading dialog opened in getSurveyData shows progress instead.
                getSurveyData();
                if (surveySwipeRefresh != null)
                    surveySwipeRefresh.setRefreshing(false);
            }
        });
    }

    private void initUIElements() {
        surveyRecyclerView = findViewById(R.id.surveyRecyclerView);
        noDataText = findViewById(R.id.no_data_text);
        surveySwipeRefresh = findViewById(R.id.surveySwipeRefresh);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A RecyclerView shows nothing without a layout manager, so it is set here, before any
        // reply attaches an adapter.
        surveyRecyclerView.setLayoutManager(new LinearLayoutManager(SurveyActivity.this));
        initToolBar();
    }

    private void initToolBar() {
        customToolBar = new CustomToolBar(SurveyActivity.this, toolbar, R.layout.custom_toolbar);
        // The calls below leave only the back arrow in LEFT_SECTION_1 and the "SURVEY" title on
        // the toolbar.
        customToolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);
        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        customToolBar.show(CustomToolBar.ToolBarSections.TITLE);

        customToolBar.setHeaderText("SURVEY");
        customToolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_back);
        customToolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, leftSection1_clickListener);
    }

    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list on every resume. This covers the first start and also returning from a
        // TestPlayer screen opened from a survey row.
        getSurveyData();
    }

    private void getSurveyData() {
        try {
            // When offline, no dialog is opened and no request is sent; only the no-network
            // message appears.
            if (Constants.isNetworkAvailable(SurveyActivity.this)) {
                ApplicationDialogManager.show(SurveyActivity.this, "Loading...");
                JSONObject json = new JSONObject();
                json.put("appCode", ApplicationSettings.getInstance(SurveyActivity.this).applicationDetailsObj.appCode);
                json.put("UserID", User.getActiveUser(SurveyActivity.this).getUserId());


                // Posts the JSON body with appCode and UserID. The reply is tagged SURVEY_LIST and
                // addressed to className.
                final CommonDataService dataService = new CommonDataService(SurveyActivity.this, className, SURVEY_LIST, null);
                dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST,
                        CoursePlayerConstants.SERVICE_GET_SURVEYLIST, json);
            } else {
                Constants.showNoNetworkAvailableMessage(SurveyActivity.this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        // parcelType names the request tag. Both status and data are read from the extra stored
        // under that tag, so the same string is either an error marker or the JSON body.
        String pType = intent.getExtras().getString("parcelType", "");
        String status = intent.getExtras().getString(pType, "");
        String data = intent.getExtras().getString(pType, "");

        // The swipe spinner is cleared for every reply, including error replies.
        if (surveySwipeRefresh != null)
            surveySwipeRefresh.setRefreshing(false);

        // The two error markers are checked before any JSON parsing, since they are plain strings.
        // Each branch dismisses the dialog and returns early.
        if (status.equals("serviceError")) {
            Constants.myLearnSnackBar(getCurrentFocus(), getString(R.string.error_user_details));
            ApplicationDialogManager.dismiss();
            return;
        } else if (status.equals("networkError")) {
            ApplicationDialogManager.dismiss();
            Constants.showNoNetworkAvailableMessage(SurveyActivity.this);
            return;
        }

        try {
            JSONObject response = new JSONObject(data);
            String statusCode = response.getString("statusCode");

            // Only a statusCode of S001 carrying the SURVEY_LIST tag changes the views. Any other
            // code leaves the list as it was.
            if (statusCode.equals("S001")) {
                switch (pType) {
                    case SURVEY_LIST:
                        ApplicationDialogManager.dismiss();
                        surveyList = new ArrayList<>();
                        surveyList = parseSurveyList(data);
                        // A non-empty result gets a new adapter built on this list. Zero surveys
                        // hides the RecyclerView and shows noDataText.
                        if (surveyList.size() > 0) {
                            noDataText.setVisibility(View.GONE);
                            surveyRecyclerView.setVisibility(View.VISIBLE);
                            SurveyAdapter surveyAdapter = new SurveyAdapter(SurveyActivity.this, surveyList);
                            surveyRecyclerView.setAdapter(surveyAdapter);

                        } else {
                            noDataText.setVisibility(View.VISIBLE);
                            surveyRecyclerView.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            // Reached when data is not valid JSON or has no statusCode; the loading dialog is
            // still dismissed.
            ex.printStackTrace();
            ApplicationDialogManager.dismiss();
        }
    }

    /**
     * Reads the "surveyList" array from the reply. Each object becomes one Survey, with missing
     * numbers defaulting to 0 and missing strings to "". The method also reassigns the surveyList
     * field. If the array is absent, an empty list is returned. If an entry fails partway through,
     * the catch returns the surveys read before it.
     */
    private ArrayList<Survey> parseSurveyList(String jsonData) {
        surveyList = new ArrayList<>();
        Survey survey;

        try {
            JSONObject data = new JSONObject(jsonData);
            JSONArray surveyListArr = data.getJSONArray("surveyList");

            for (int i = 0; i < surveyListArr.length(); i++) {
                JSONObject objSurvey = surveyListArr.optJSONObject(i);
                survey = new Survey();
                survey.surveyID = objSurvey.optInt("SurveyID", 0);
                survey.surveyScheduleUserID = objSurvey.optInt("SurveyScheduleUserID", 0);
                survey.surveyName = objSurvey.optString("SurveyName", "");
                survey.description = objSurvey.optString("Description", "");
                survey.description = objSurvey.optString("Description", "");
                survey.organizationId = objSurvey.optInt("OrganizationId", 0);
                survey.surveyScheduleID = objSurvey.optInt("SurveyScheduleID", 0);
                survey.surveyScheduleName = objSurvey.optString("SurveyScheduleName", "");
                survey.surveyScheduleDetailID = objSurvey.optInt("SurveyScheduleDetailID", 0);
                survey.scheduleStartDateTime = objSurvey.optString("ScheduleStartDateTime", "");
                survey.scheduleEndDateTime = objSurvey.optString("ScheduleEndDateTime", "");
                survey.templateName = objSurvey.optString("TemplateName", "");
                surveyList.add(survey);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return surveyList;
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver registered in onCreate, before the activity is torn down.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
