/*
 * Loads a user's collaboration points from a web service and shows them as a two-column grid under
 * a points total. onCreate registers a broadcast receiver on an action built from the class name
 * and bundle id. Each onResume with network sends a POST with the user, app, organization and
 * academic date range, and pull-to-refresh sends it again. onBroadcastReceived picks up the reply,
 * checks its status code and hands success bodies to parseCollaborationPoints. That method sums
 * the points and fills the adapter, or shows a no-data message when the list is empty.
 */
package com.excel.mlearn.features.course_player.view.asset_points_view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.entities.asset_point_details.KnowledgeResourcePoints;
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

public class CollaborationDetailsFragment extends Fragment implements BroadcastInterface {
    private ConstraintLayout ProgramContainerLayout;
    private String className;
    private Context context;
    private User userInstance;
    private ImageView preLoaderImageView;
    private CommonBroadcastReceiver receiver;
    private KnowledgeRepositoryGridAdapter knowledgeRepositoryAdapter = null;
    private LinearLayoutManager recyclerLayoutManager;
    private RecyclerView recyclerView;
    private final String DOWNLOAD_COLLABORATION_POINTS = "Collaboration_repository_points";
    View view;
    private TextView noDataTextView, totalPointsTextView, pointsTextView ;
    private KnowledgeResourcePoints knowledgeResourcePoints;
    private SwipeRefreshLayout swipeRefreshLayout, swipeRefreshLayoutProg;

    public CollaborationDetailsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this object, and its receiver registration, across
        // configuration changes, so onCreate and onDestroy run once per real lifetime rather than
        // on every rotation.
        setRetainInstance(true);
        this.context = getActivity();
        this.userInstance = User.getActiveUser(context);
        // This string is both the IntentFilter action and the name passed to CommonDataService, so
        // only replies addressed to this fragment class in this app reach the receiver.
        this.className = this.getClass().getName() + Constants.getBundelId(context);
        receiver = new CommonBroadcastReceiver(this);
        // Registration uses the application context, and onDestroy must unregister with the same
        // context or the call fails.
        Constants.registerAppReceiver(context.getApplicationContext(), receiver, new IntentFilter(className));
    }

    @Override
    public void onDestroy() {
        context.getApplicationContext().unregisterReceiver(receiver);
        super.onDestroy();
    }

    public static CollaborationDetailsFragment getInstance() {
        CollaborationDetailsFragment fragment = new CollaborationDetailsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume with network sends a fresh request and makes the result views visible
        // before the reply arrives. Without network it shows only the message, and the preloader
        // started in initUIElements keeps running until a broadcast arrives.
        if (Constants.isNetworkAvailable(context)) {
            showData();
            sendCollaborationRequest();
        } else {
            showNoNetworkMessage();
        }
    }

    private void showNoNetworkMessage() {
        noDataTextView.setVisibility(View.VISIBLE);
        noDataTextView.setText(context.getString(R.string.no_network_tap_to_reload));
        recyclerView.setVisibility(View.GONE);
        totalPointsTextView.setVisibility(View.GONE);
        pointsTextView.setVisibility(View.GONE);
    }

    private void showData() {
        noDataTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        totalPointsTextView.setVisibility(View.VISIBLE);
        pointsTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Used only when the server returns an empty collaborations array, which is different from the
     * offline message above.
     */
    private void showNoData() {
        noDataTextView.setVisibility(View.VISIBLE);
        noDataTextView.setText(context.getString(R.string.noCollaborationPoints));
        recyclerView.setVisibility(View.GONE);
        totalPointsTextView.setVisibility(View.GONE);
        pointsTextView.setVisibility(View.GONE);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The knowledge-repository layout is reused, so the view ids below must exist in it.
        this.view = inflater.inflate(R.layout.v2_knowledge_repository_fragment, container, false);
        initUIElements();
        return view;
    }

    private void initUIElements() {
        recyclerView = (RecyclerView) this.view.findViewById(R.id.knowledge_repository_recycler_view);
        recyclerView.setHasFixedSize(true);
        // Two columns, so items fill left to right in rows of two.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        noDataTextView = view.findViewById(R.id.no_data_text_view);
        totalPointsTextView = view.findViewById(R.id.total_points);
        pointsTextView = view.findViewById(R.id.points);
        swipeRefreshLayoutProg = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutProg);
        swipeRefreshLayoutProg.setOnRefreshListener(swipeButton);
        swipeRefreshLayoutProg.setColorSchemeColors(Drawables.getThemeColor(context, R.attr.primary_color), Drawables.getThemeColor(context, R.attr.secondary_color));
        this.ProgramContainerLayout = (ConstraintLayout) view.findViewById(R.id.Program_ContainerLayout);
        this.preLoaderImageView = (ImageView) view.findViewById(R.id.preLoaderImageView);
        // The preloader starts as soon as the view is built, and only onBroadcastReceived stops
        // and hides it.
        CoursePlayerConstants.startGifImage(preLoaderImageView, context);
        preLoaderImageView.setVisibility(View.VISIBLE);

    }

    /**
     * Assigned during construction, so it already exists when initUIElements attaches it. Offline,
     * no reply will come to clear the spinner, so it is stopped here.
     */
    private SwipeRefreshLayout.OnRefreshListener swipeButton = new SwipeRefreshLayout.OnRefreshListener(){
        @Override
        public void onRefresh() {
            if(Constants.isNetworkAvailable(context)){
                sendCollaborationRequest();
            } else {
                swipeRefreshLayoutProg.setRefreshing(false);
                Constants.showNoNetworkAvailableMessage(getActivity());
            }
        }
    };


    /**
     * Builds the request body and sends it. The reply comes back as a broadcast on className
     * tagged DOWNLOAD_COLLABORATION_POINTS.
     */
    public void sendCollaborationRequest() {
        JSONObject data = new JSONObject();
        // appCode picks the user's LMS id and organization id for this application, so it must be
        // read before those lookups.
        String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
        try {
            data.put("userId", userInstance.getLMSUserId(appCode));
            data.put("appCode", appCode);
            // When multi-organization support is on, "0" is sent in place of the user's own
            // organization id.
            if (ApplicationSettings.getInstance(context.getApplicationContext()).applicationFeaturesObj.isMultiOrganizationSupportRequired) {
                data.put("organizationId", "0");
            } else
                data.put("organizationId", User.getActiveUser(context.getApplicationContext()).getOraganizationId(appCode));
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            // Dates are sent as the current year, a slash, then the configured start or end date.
            // The end year is built from the current year and numberOfYears.
            String startDate = currentYear + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicStartDate;
            String endDate = currentYear + ApplicationSettings.getInstance(context).academicDetailsObj.numberOfYears + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicEndDate;
            data.put("startDate", startDate);
            data.put("endDate", endDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonDataService service = new CommonDataService(context.getApplicationContext(), className, DOWNLOAD_COLLABORATION_POINTS, null);
        service.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_LEADER_BOARD_COLLABORATION, data);
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        // The loader is hidden on every reply, including error replies and reply types this
        // fragment does not handle.
        CoursePlayerConstants.stopGifImage(preLoaderImageView);
        preLoaderImageView.setVisibility(View.GONE);
        // parcelType names the extra that holds the payload, so the same key is used to read the
        // response.
        final String parcelType = intent.getExtras().getString("parcelType", "");
        final String response = intent.getExtras().getString(parcelType, "");
        // On a service error the refresh spinner stops and the views keep their current contents.
        if (response.equals("serviceError")) {
            swipeRefreshLayoutProg.setRefreshing(false);
            return;
        }
        switch (parcelType) {
            case DOWNLOAD_COLLABORATION_POINTS:
                String serviceResponse = intent.getExtras().getString(parcelType, "");
                try {
                    JSONObject jsonObject = new JSONObject(serviceResponse);
                    String statusCode = jsonObject.getString("statusCode");
                    // Only status "S001" is parsed. Any other status leaves the views unchanged,
                    // and the finally block still stops the spinner.
                    if (statusCode.equals("S001")) {
                        parseCollaborationPoints(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    swipeRefreshLayoutProg.setRefreshing(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * If the "collaborations" key is absent, nothing is changed on screen.
     */
    private void parseCollaborationPoints(JSONObject jsonObject) {
        if (jsonObject.has("collaborations")) {
            ArrayList<KnowledgeResourcePoints> collaborationPointsList = new ArrayList<>();
            try {
                final JSONArray pointsArray = jsonObject.getJSONArray("collaborations");
                double totalPoints = 0.0d;
                if (pointsArray.length() > 0) {
                    for (int i = 0; i < pointsArray.length(); i++) {
                        KnowledgeResourcePoints knowledgePointsObj = new KnowledgeResourcePoints();
                        final JSONObject obj = pointsArray.getJSONObject(i);
                        knowledgePointsObj.totalPoints = obj.optString("points");
                        // Each "points" string is parsed and added to the total. A missing value
                        // makes optString return an empty string, and that, like any non-numeric
                        // value, throws inside the catch below, so no list or total is shown for
                        // the whole reply.
                        totalPoints = Double.parseDouble(knowledgePointsObj.totalPoints) + totalPoints;
                        // The key is spelled "critieriaDetail" as it appears in the reply.
                        knowledgePointsObj.name = obj.optString("critieriaDetail");
                        collaborationPointsList.add(knowledgePointsObj);
                    }
                    showData();
                    // Whole totals drop the fraction: 12.0 shows as "12", while 12.5 stays "12.5".
                    pointsTextView.setText(totalPoints % 1 == 0 ? String.valueOf((long) totalPoints) : String.valueOf(totalPoints));
                    // A new adapter replaces the previous one on each successful reply, so
                    // refreshed data never merges with old items.
                    knowledgeRepositoryAdapter = new KnowledgeRepositoryGridAdapter(getActivity(), collaborationPointsList);
                    recyclerView.setAdapter(knowledgeRepositoryAdapter);
                } else
                    showNoData();
            } catch (Exception e) {
                e.printStackTrace();
                ApplicationDialogManager.dismiss();
            }
        }
    }
}
