/*
 * Shows the user's knowledge test points in a list, fetched by a POST that carries the user, the
 * organization and an academic-year date range. The request goes out through CommonDataService,
 * and the reply comes back as a broadcast whose action is className. The receiver registered in
 * onCreate passes that broadcast to onBroadcastReceived. There, a serviceError or any status other
 * than S001 shows the no-data message, while S001 hands the JSON to the parser, which builds the
 * adapter. A request is sent on each resume and on each pull-to-refresh while the network is up;
 * when offline, the no-network message replaces the list.
 */
package com.excel.mlearn.features.course_player.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.adaptors.KnowledgeTestPointsRecyclerViewAdaptor;
import com.excel.mlearn.features.course_player.entities.asset_point_details.KnowledgeTestPoints;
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

public class KnowledgeTestPointsFragment extends Fragment implements BroadcastInterface {


    Context context;
    private TextView noDataTextView;
    private SwipeRefreshLayout swipeRefreshLayoutProg;
    private View view;
    private User userInstance;
    private String className;
    private CommonBroadcastReceiver receiver;
    private KnowledgeTestPoints knowledgeTestPoints = new KnowledgeTestPoints();
    /**
     * Tag that onBroadcastReceived reads back from parcelType to recognise this reply; the reply
     * body is stored under the same key.
     */
    private final String DOWNLOAD_KNOWLEDGE_TEST_POINTS = "knowledge_test_points";
    private RecyclerView recyclerView;
    private KnowledgeTestPointsRecyclerViewAdaptor knowledgeTestAdapter;
    private LinearLayoutManager recyclerLayoutManager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes means onCreate, and so the receiver
        // registration, runs once per instance, matching the single unregister in onDestroy.
        setRetainInstance(true);
        context = getActivity();
        userInstance = User.getActiveUser(context);
        // The class name plus the bundle id forms the broadcast action the receiver listens for,
        // so only broadcasts sent under this action reach this fragment.
        className = getClass().getName() + Constants.getBundelId(context);
        receiver = new CommonBroadcastReceiver(this);
        // Registered on the application context, which is the same context onDestroy unregisters
        // from.
        Constants.registerAppReceiver(context.getApplicationContext(), receiver, new IntentFilter(className));

    }

    public static KnowledgeTestPointsFragment getInstance(){

        // The arguments bundle stays empty; everything the request needs comes from User and
        // ApplicationSettings.
        KnowledgeTestPointsFragment newFragment = new KnowledgeTestPointsFragment();
        Bundle args = new Bundle();
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching in onResume reloads the points each time the fragment comes back to the
        // foreground, not only the first time it is shown.
        if (Constants.isNetworkAvailable(getActivity())) {
            sendKnowledgeTestRequest();
        } else {
            showNoNetworkMessage();
        }
    }


    @Override
    public void onDestroy() {
        context.getApplicationContext().unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void showNoData() {

        noDataTextView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // The refresh layout stays visible so the user can still pull down to retry from the empty
        // state.
        swipeRefreshLayoutProg.setVisibility(View.VISIBLE);
        noDataTextView.setText(getResources().getString(R.string.no_data_text));
    }

    private void showNoNetworkMessage() {

        noDataTextView.setVisibility(View.VISIBLE);
        swipeRefreshLayoutProg.setVisibility(View.VISIBLE);
        noDataTextView.setText(context.getString(R.string.no_network_tap_to_reload));
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * When online, it resends the request, and onBroadcastReceived stops the spinner once the
     * reply arrives. When offline, it stops the spinner at once because no reply will come to stop
     * it.
     */
    private SwipeRefreshLayout.OnRefreshListener swipeButton = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (Constants.isNetworkAvailable(context)) {
                sendKnowledgeTestRequest();
            } else {
                swipeRefreshLayoutProg.setRefreshing(false);
                Constants.showNoNetworkAvailableMessage(getActivity());
            }
        }


    };

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        context = getActivity();
        view = inflater.inflate(R.layout.v2_knowlewdgetestpointsdetails_fragment, container, false);
        recyclerView = view.findViewById(R.id.myPoints_knowledge_test);
        noDataTextView = view.findViewById(R.id.no_data_text_view);
        swipeRefreshLayoutProg = view.findViewById(R.id.swipeRefreshLayoutProg);
        // Stays hidden until a fetch result or the network check decides which message to show.
        noDataTextView.setVisibility(View.GONE);
        swipeRefreshLayoutProg.setOnRefreshListener(swipeButton);
        swipeRefreshLayoutProg.setColorSchemeColors(Drawables.getThemeColor(context, R.attr.primary_color), Drawables.getThemeColor(context, R.attr.secondary_color));
        // This only sets the message. onResume runs after this, checks the network again and sends
        // the request if connected.
        if (!Constants.isNetworkAvailable(context)) {
            showNoNetworkMessage();
        }
        return view;
    }


    public void sendKnowledgeTestRequest() {

        JSONObject knowledgeTestJsonParam;
        knowledgeTestJsonParam = new JSONObject();
        String APPCODE = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
        try {

            knowledgeTestJsonParam.put("userId", userInstance.getLMSUserId(APPCODE));
            knowledgeTestJsonParam.put("appCode", APPCODE);
            // When multi-organization support is on, the server receives organization id "0"
            // instead of the user's own organization.
            if (ApplicationSettings.getInstance(context.getApplicationContext()).applicationFeaturesObj.isMultiOrganizationSupportRequired)
                knowledgeTestJsonParam.put("organizationId", "0");
            else
                knowledgeTestJsonParam.put("organizationId", User.getActiveUser(context.getApplicationContext()).getOraganizationId(APPCODE));

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);

            // The date range joins the current calendar year with the configured academic start
            // and end dates, and the end date also includes numberOfYears.
            String startDate = year + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicStartDate;
            String endDate = year + ApplicationSettings.getInstance(context).academicDetailsObj.numberOfYears + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicEndDate;

            knowledgeTestJsonParam.put("orgStartdate", startDate);
            knowledgeTestJsonParam.put("orgEnddate", endDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The className and tag passed here are what the reply is matched on: the receiver's
        // filter uses className, and onBroadcastReceived switches on the tag.
        new CommonDataService(context.getApplicationContext(), className, DOWNLOAD_KNOWLEDGE_TEST_POINTS, null).volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_KNOWLEDGE_TEST_DETAILS, knowledgeTestJsonParam);
    }

    @Override
    public void onBroadcastReceived(Intent intent) {

        // parcelType names the extra that holds the payload. If it is missing, the result is the
        // empty string, which matches no case.
        String datatag = intent.getExtras().getString("parcelType", "");

        // serviceError is checked before the switch, so an error for any tag stops the spinner and
        // shows the no-data view.
        if (intent.getExtras().getString(datatag, "").equals("serviceError")) {
            swipeRefreshLayoutProg.setRefreshing(false);
            showNoData();
        } else {
            switch (datatag) {

                case DOWNLOAD_KNOWLEDGE_TEST_POINTS:
                    String response = intent.getExtras().getString(datatag, "");
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        String status = jsonResponse.getString("statusCode");
                        // Only status S001 is parsed. Any other status, or a body that is not
                        // valid JSON, ends in the no-data view, and the finally block stops the
                        // spinner on every path.
                        if (status.equals("S001")) {
                            parseKnowledgeTestPointsDetails(jsonResponse);
                        } else {
                            showNoData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showNoData();
                    } finally {
                        swipeRefreshLayoutProg.setRefreshing(false);
                    }
                    break;
            }
        }

    }



    private void parseKnowledgeTestPointsDetails(JSONObject response) {
        // Without this key the response changes nothing on screen.
        if (response.has("leaderBoardKnowledgeTest")) {

            try {

                ArrayList<KnowledgeTestPoints> knowledgeTestRepository = new ArrayList<>();
                JSONArray knowledgeTestPointJsonArray = response.getJSONArray("leaderBoardKnowledgeTest");


                // For an empty array, only the no-data text is made visible; the list keeps
                // whatever visibility it had.
                if (knowledgeTestPointJsonArray.length() > 0) {

                    for (int i = 0; i < knowledgeTestPointJsonArray.length(); i++) {

                        KnowledgeTestPoints knowledgeTestRepositoryPointsObject = new KnowledgeTestPoints();
                        JSONObject knowledgeTestRepositoryPoints = knowledgeTestPointJsonArray.getJSONObject(i);
                        // Missing points or id fall back to 0 and a missing name falls back to an
                        // empty string, so a partial row still displays.
                        knowledgeTestRepositoryPointsObject.totalPoints = knowledgeTestRepositoryPoints.optInt("points");
                        knowledgeTestRepositoryPointsObject.name = knowledgeTestRepositoryPoints.optString("assessmentName");
                        knowledgeTestRepositoryPointsObject.id = knowledgeTestRepositoryPoints.optInt("assessmentId");

                        knowledgeTestRepository.add(knowledgeTestRepositoryPointsObject);
                        // The adapter, layout manager and visibility are set inside the loop using
                        // the list built so far. After the last pass the adapter holds every row;
                        // for example, three entries leave an adapter with three rows.
                        knowledgeTestAdapter = new KnowledgeTestPointsRecyclerViewAdaptor(context, knowledgeTestRepository);
                        recyclerLayoutManager = new LinearLayoutManager(context);
                        recyclerView.setLayoutManager(recyclerLayoutManager);
                        recyclerView.setAdapter(knowledgeTestAdapter);
                        knowledgeTestAdapter.notifyDataSetChanged();

                        noDataTextView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    noDataTextView.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }


}
