/*
 * Shows the points earned for each criterion of one knowledge test, identified by the id of a
 * KnowledgeTestPoints object passed in the intent. On each resume or swipe refresh, the object's
 * points list is emptied and a POST request goes out through CommonDataService. The reply arrives
 * as a broadcast on an action built from the class name and bundle id. The receiver registered in
 * onCreate hands it to onBroadcastReceived. A success status leads to parsing the rows into the
 * list and rebuilding the RecyclerView adapter. A GIF loader shows while a request is out and is
 * stopped on the reply or on an error.
 */
package com.excel.mlearn.features.course_player.view.asset_points_view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.entities.asset_point_details.KnowledgeTestPoints;
import com.excel.mlearn.features.course_player.entities.asset_point_details.Points;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeTestDetailActivity  extends BaseAppCompactActivity implements BroadcastInterface {
    private Context context;
    private View view;
    private KnowledgeTestDetailsRecyclerViewAdaptor knowledgeTestAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager recyclerLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayoutProg;
    private KnowledgeTestPoints knowledgeTestPointsData;
    private CommonBroadcastReceiver receiver;
    private Toolbar toolbar;
    private TextView noDataTextView;
    private ImageView preLoaderImageView;
    private String className;
    private User userInstance;
    /**
     * Serves as the request tag given to CommonDataService and as the parcelType case in
     * onBroadcastReceived. The two uses must stay equal or replies are ignored.
     */
    private final String DOWNLOAD_KNOWLEDGE_TEST_DETAILS = "knowledge_test_details";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.applyLanguage(this);
        setContentView(R.layout.v2_knowledge_test_activity);
        initUIElements();
        initToolBar();
        // getExtras returns null when the intent carries no extras, and the next line would then
        // throw. onResume also needs knowledgeTestPointsData to be non-null.
        Bundle extras = getIntent().getExtras();
        this.knowledgeTestPointsData = (KnowledgeTestPoints) extras.get("knowledgeTestDetails");
        userInstance = User.getActiveUser(this);
        // The same string is the receiver's IntentFilter action and is handed to each
        // CommonDataService this screen creates.
        className = this.getClass().getName() + Constants.getBundelId(this);
        receiver = new CommonBroadcastReceiver(this);
        // Registered in onCreate and released in onDestroy, so a reply that arrives while the
        // screen is paused still reaches onBroadcastReceived.
        Constants.registerAppReceiver(this, receiver, new IntentFilter(className));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initUIElements() {
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.knowledgeTestPointDetailsRecyclerView);
        noDataTextView = findViewById(R.id.no_data_text_view);
        preLoaderImageView = findViewById(R.id.preLoaderImageView);
        swipeRefreshLayoutProg = findViewById(R.id.swipeRefreshLayoutProg);
        // Hidden at start. Only an empty testSingleDetails array in a successful reply makes it
        // visible.
        noDataTextView.setVisibility(View.GONE);
        swipeRefreshLayoutProg.setOnRefreshListener(swipeButton);
        // The colors come from theme attributes, so the refresh spinner follows the active theme.
        swipeRefreshLayoutProg.setColorSchemeColors(Drawables.getThemeColor(this, R.attr.primary_color), Drawables.getThemeColor(this, R.attr.secondary_color));
        CoursePlayerConstants.startGifImage(preLoaderImageView, this);
        // The loader is shown from creation until the first reply is handled in
        // onBroadcastReceived.
        preLoaderImageView.setVisibility(View.VISIBLE);


    }

    private void initToolBar() {
        CustomToolBar bar = new CustomToolBar(this, toolbar, R.layout.custom_toolbar);
        bar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        bar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        bar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);

        bar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_back);

        bar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_1,R.drawable.ic_info);
        // Only the back icon gets a click listener. It closes this screen.
        bar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, leftSection1_clickListener);
        bar.show(CustomToolBar.ToolBarSections.TITLE);
        bar.setHeaderText(getResources().getString(R.string.knowledge_test_points));
    }

    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Closing the activity leads to onDestroy, which unregisters the receiver.
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        Constants.applyLanguage(this);
        // Fetching here rather than in onCreate reloads the list each time the screen comes back
        // to the front; it is replaced first so the reloaded entries do not add onto the old ones.
        knowledgeTestPointsData.pointsList = new ArrayList<>();
        sendKnowledgeTestDetailsRequest();
    }

    /**
     * Builds the POST body from the active user, the application settings and the test id, shows
     * the loader, and sends the request. The reply comes back later as a broadcast, not as a
     * return value. An exception while filling the body is only printed, so the request still goes
     * out with the fields set before the failure.
     */
    public void sendKnowledgeTestDetailsRequest() {
        JSONObject httpObjectParam = new JSONObject();
        String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
        try {

            httpObjectParam.put("userId", userInstance.getLMSUserId(appCode));
            httpObjectParam.put("appCode", appCode);
            // With multi-organization support enabled, the organization id is sent as "0" instead
            // of the user's organization for this app code.
            if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isMultiOrganizationSupportRequired)
                httpObjectParam.put("organizationId", "0");
            else
                httpObjectParam.put("organizationId", userInstance.getOraganizationId(appCode));
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            // The start date is the current year followed by a slash and the configured academic
            // start date.
            String orgStartDate = (currentYear) + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicStartDate;
            String orgEndDate = currentYear + ApplicationSettings.getInstance(context).academicDetailsObj.numberOfYears + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicEndDate;
            httpObjectParam.put("orgStartdate", orgStartDate);
            httpObjectParam.put("orgEnddate", orgEndDate);
            httpObjectParam.put("assessmentId", knowledgeTestPointsData.id);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The loader is restarted for every request, including a swipe refresh, where the swipe
        // spinner shows as well.
        CoursePlayerConstants.startGifImage(preLoaderImageView, this);
        preLoaderImageView.setVisibility(View.VISIBLE);
        // A new data service is made for each request. The tag lets onBroadcastReceived tell this
        // reply apart by its parcelType.
        CommonDataService dataService = new CommonDataService(this, className, DOWNLOAD_KNOWLEDGE_TEST_DETAILS, null);
        dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_KNOWLEDGE_TEST_DETAILS_SINGLE, httpObjectParam);

    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        // parcelType names the extra key that holds the payload. If it is missing, it becomes ""
        // and matches no case.
        String parcelType = intent.getExtras().getString("parcelType", "");
        String serviceData = intent.getExtras().getString(parcelType, "");
        // The error marker is read from the value stored under the parcelType key. On error the
        // loader and the swipe spinner are stopped before returning.
        if (serviceData.equals("serviceError")) {
            CoursePlayerConstants.stopGifImage(preLoaderImageView);
            preLoaderImageView.setVisibility(View.GONE);
            swipeRefreshLayoutProg.setRefreshing(false);
            return;
        }
        // Only the details reply is handled. Any other parcel type falls to default and leaves the
        // loader running.
        switch (parcelType) {
            case DOWNLOAD_KNOWLEDGE_TEST_DETAILS:
                // Same value as serviceData, read again under the same key.
                String response = intent.getExtras().getString(parcelType, "");
                CoursePlayerConstants.stopGifImage(preLoaderImageView);
                preLoaderImageView.setVisibility(View.GONE);
                try {
                    JSONObject	orgResponse = new JSONObject(response);
                    // Only status "S001" is parsed. Any other status leaves the list as it is and
                    // only hides the loader. A missing statusCode makes getString throw
                    // JSONException, which is caught below.
                    if(orgResponse.getString("statusCode").equals("S001")){
                        parseKnowledgeTestDetails(orgResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Runs on success and on a parse failure alike, so the swipe spinner always
                    // stops once a details reply arrives.
                    swipeRefreshLayoutProg.setRefreshing(false);
                }


            default:
                break;
        }
    }

    /**
     * Entries are appended to pointsList and never cleared here; onResume and the swipe refresh
     * reset the list before they fetch again. A missing "testSingleDetails" key changes nothing on screen.
     */
    private void parseKnowledgeTestDetails(JSONObject response) {

        if (response.has("testSingleDetails")) {
            try {
                JSONArray pointsDetailsArray = response.getJSONArray("testSingleDetails");
                // An empty array skips the loop and the adapter setup and shows the no-data text
                // instead.
                if (pointsDetailsArray.length() > 0) {
                    for (int i = 0; i < pointsDetailsArray.length(); i++) {
                        Points points = new Points();
                        JSONObject object = pointsDetailsArray.getJSONObject(i);
                        // A row without "points" gets "0". A row without "critieriaDetail" gets
                        // the empty string, which is optString's default.
                        points.points = object.optString("points", "0");
                        points.type = object.optString("critieriaDetail");
                        // Guards against a null list. onResume and the swipe refresh normally set
                        // a fresh list before each request.
                        if (knowledgeTestPointsData.pointsList == null) {
                            knowledgeTestPointsData.pointsList = new ArrayList<>();
                        }
                        knowledgeTestPointsData.pointsList.add(points);
                    }
                    // A new adapter and layout manager are set on each successful reply. Both
                    // point at the current pointsList.
                    knowledgeTestAdapter = new KnowledgeTestDetailsRecyclerViewAdaptor(context, knowledgeTestPointsData.pointsList);
                    recyclerLayoutManager = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(recyclerLayoutManager);
                    recyclerView.setAdapter(knowledgeTestAdapter);
                    knowledgeTestAdapter.notifyDataSetChanged();

                } else {
                    noDataTextView.setVisibility(View.VISIBLE);
                }


            } catch (Exception e) {
                e.printStackTrace();
                CoursePlayerConstants.stopGifImage(preLoaderImageView);
                preLoaderImageView.setVisibility(View.GONE);

            }
        }
    }

    private SwipeRefreshLayout.OnRefreshListener swipeButton = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Without a network connection, the spinner is dropped at once and a message is shown.
            // The current list is left untouched and no request is sent.
            if (Constants.isNetworkAvailable(KnowledgeTestDetailActivity.this)) {
                knowledgeTestPointsData.pointsList = new ArrayList<>();
                sendKnowledgeTestDetailsRequest();
            } else {
                swipeRefreshLayoutProg.setRefreshing(false);
                Constants.showNoNetworkAvailableMessage(KnowledgeTestDetailActivity.this);
            }
        }
    };


}
