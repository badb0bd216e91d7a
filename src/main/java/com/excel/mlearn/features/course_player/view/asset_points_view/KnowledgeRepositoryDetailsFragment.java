/*
 * Shows the learner's knowledge resource points as a two-column grid, with their summed total
 * shown in a label. The broadcast receiver is set up in onCreate and removed in onDestroy. When
 * the network is available, each onResume and each swipe-to-refresh sends a POST request, and the
 * reply comes back through onBroadcastReceived. A success reply goes to
 * parseKnowledgeRepositoryPoints, which sums the points, shows the total and installs a new grid
 * adapter. The show helpers switch between the grid with its totals and a message for no network
 * or no data.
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

public class KnowledgeRepositoryDetailsFragment extends Fragment implements BroadcastInterface {
    
    private RecyclerView recyclerView;
    private LinearLayoutManager recyclerLayoutManager;
    /**
     * A new adapter replaces this one after each reply that has rows, instead of the old adapter
     * being updated.
     */
    private KnowledgeRepositoryGridAdapter knowledgeRepositoryAdapter = null;
    private Context context;
    private KnowledgeResourcePoints knowledgeResourcePoints;
    private ConstraintLayout ProgramContainerLayout;
    View view;
    private SwipeRefreshLayout swipeRefreshLayoutProg,swipeRefreshLayout;
    private User userInstance;
    private ImageView preLoaderImageView;
    private TextView noDataTextView, totalPointsTextView, pointsTextView;
    private CommonBroadcastReceiver receiver;
    private String className;
    /**
     * The parcel type of the points request, and the only reply type onBroadcastReceived handles.
     */
    private final String DOWNLOAD_KNOWLEDGE_REPOSITORY_POINTS = "knowledge_repository_points";

    /**
     * Starts with an empty argument bundle, because the fragment takes no input and reads the
     * active user itself.
     */
    public static KnowledgeRepositoryDetailsFragment getInstance() {
        KnowledgeRepositoryDetailsFragment fragment = new KnowledgeRepositoryDetailsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance survives configuration changes, so onCreate and onDestroy, and
        // with them the receiver registration, run once per fragment instead of once per
        // recreation.
        setRetainInstance(true);
        context = getActivity();
        userInstance = User.getActiveUser(context);
        className = getClass().getName() + Constants.getBundelId(context);
        receiver = new CommonBroadcastReceiver(this);
        // The receiver is registered on the application context, and onDestroy must unregister
        // from that same context. The context field itself holds the activity.
        Constants.registerAppReceiver(context.getApplicationContext(), receiver, new IntentFilter(className));
    }

    @Override
    public void onDestroy() {
        context.getApplicationContext().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume fetches again, so returning to the screen reloads the points, and showData
        // makes the grid and labels visible while the reply is pending.
        if (Constants.isNetworkAvailable(context)) {
            showData();
            sendKnowledgeRepositoryRequest();
        } else {
            showNoNetworkMessage();
        }
    }

    /**
     * Hides the grid and both points labels and shows the reload prompt in their place.
     */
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
     * Used when the reply has an empty points list. When the list key is missing, the views are
     * left unchanged.
     */
    private void showNoData() {
        noDataTextView.setVisibility(View.VISIBLE);
        noDataTextView.setText(context.getString(R.string.noKRPoints));
        recyclerView.setVisibility(View.GONE);
        totalPointsTextView.setVisibility(View.GONE);
        pointsTextView.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.v2_knowledge_repository_fragment, container, false);
        // Each view is looked up in the inflated view, so this must run after inflation and before
        // onResume uses the fields.
        initUIElements();
        return view;
    }

    private void initUIElements() {
        //registering the recycler
        recyclerView = view.findViewById(R.id.knowledge_repository_recycler_view);
        recyclerView.setHasFixedSize(true);//to keep recycler view size constant
        // Two items per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        //registering textview for no data
        noDataTextView = (TextView) view.findViewById(R.id.no_data_text_view);
        totalPointsTextView = view.findViewById(R.id.total_points);
        pointsTextView = view.findViewById(R.id.points);
        swipeRefreshLayoutProg = view.findViewById(R.id.swipeRefreshLayoutProg);
        swipeRefreshLayoutProg.setOnRefreshListener(swipeButton);
        swipeRefreshLayoutProg.setColorSchemeColors(Drawables.getThemeColor(context, R.attr.primary_color), Drawables.getThemeColor(context, R.attr.secondary_color));
        ProgramContainerLayout = view.findViewById(R.id.Program_ContainerLayout);
        preLoaderImageView = view.findViewById(R.id.preLoaderImageView);
        // The loader gif starts here and stops at the first broadcast received, whether the reply
        // succeeded or not.
        CoursePlayerConstants.startGifImage(preLoaderImageView, context);//starting the gif loader
        preLoaderImageView.setVisibility(View.VISIBLE);
    }
    private SwipeRefreshLayout.OnRefreshListener swipeButton = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Without network the spinner is turned off at once and a message is shown. Otherwise
            // the spinner stays on until onBroadcastReceived finishes.
            if (Constants.isNetworkAvailable(context)) {
                sendKnowledgeRepositoryRequest();
            } else {
                swipeRefreshLayoutProg.setRefreshing(false);
                Constants.showNoNetworkAvailableMessage(getActivity());
            }
        }
    };

    public void sendKnowledgeRepositoryRequest() {
        JSONObject jsonObject = new JSONObject();
        String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
        try {
            jsonObject.put("userId", userInstance.getLMSUserId(appCode));
            jsonObject.put("appCode", appCode);
            if (ApplicationSettings.getInstance(context.getApplicationContext()).applicationFeaturesObj.isMultiOrganizationSupportRequired)
                jsonObject.put("organizationId", "0");
            else
                jsonObject.put("organizationId", User.getActiveUser(context.getApplicationContext()).getOraganizationId(appCode));
            //getting current year from calendar and setting to the json object
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // The request window starts in the current calendar year on the academic start date.
            // The end date joins that year combined with numberOfYears to the academic end date.
            String orgStartDate = year + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicStartDate;
            String orgEndDate = (year + ApplicationSettings.getInstance(context).academicDetailsObj.numberOfYears) + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicEndDate;
            jsonObject.put("orgStartdate", orgStartDate);
            jsonObject.put("orgEnddate", orgEndDate);
        } catch (Exception e) {
            // A failure here is only logged, and the request is still sent with the fields added
            // so far.
            e.printStackTrace();
        }
        CommonDataService courseTypeCommonDataService = new CommonDataService(context.getApplicationContext(), className, DOWNLOAD_KNOWLEDGE_REPOSITORY_POINTS, null);
        courseTypeCommonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_KNOWLEDGE_REPOSITORY_SINGLE, jsonObject);
    }
    
    @Override
    public void onBroadcastReceived(Intent intent) {
        // The loader is stopped for every broadcast this receiver gets, before the reply is
        // checked.
        CoursePlayerConstants.stopGifImage(preLoaderImageView);//stopping the loading gif
        preLoaderImageView.setVisibility(View.GONE);
        String parcelType;
        String response;
        parcelType = intent.getExtras().getString("parcelType", "");
        response = intent.getExtras().getString(parcelType, "");
        //check for error response
        if (response.equals("serviceError")) {
            // A service error stops the refresh spinner and leaves the current grid and labels as
            // they were.
            swipeRefreshLayoutProg.setRefreshing(false);
            return;
        }
        switch (parcelType) {
            case DOWNLOAD_KNOWLEDGE_REPOSITORY_POINTS: {
                String responseString = intent.getExtras().getString(parcelType, "");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseString);
                    // Any other status code changes nothing except the spinner, which is stopped
                    // in finally.
                    if (jsonObject.getString("statusCode").equals("S001")) {
                        parseKnowledgeRepositoryPoints(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The spinner stops whether parsing succeeded, threw or was skipped.
                    swipeRefreshLayoutProg.setRefreshing(false);
                }
                break;
            }
        }
    }
    
    private void parseKnowledgeRepositoryPoints(JSONObject jsonObject) {
        ArrayList<KnowledgeResourcePoints> objList = new ArrayList();
        JSONArray jsonArray;
        double totalPoints = 0;
        // Without the LBKRPointsList key, nothing is shown or changed.
        if (!jsonObject.has("LBKRPointsList"))
            return;
        try {
            jsonArray = jsonObject.getJSONArray("LBKRPointsList");
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    KnowledgeResourcePoints obj = new KnowledgeResourcePoints();
                    JSONObject dataObject = jsonArray.getJSONObject(i);
                    // optString with no default returns an empty string when points is missing,
                    // parseDouble rejects that, and the catch below then leaves the grid
                    // unchanged.
                    obj.totalPoints = dataObject.optString("points");
                    totalPoints = totalPoints + Double.parseDouble(obj.totalPoints);
                    obj.name = dataObject.optString("assetName");
                    objList.add(obj);
                }
                showData();
                // Whole totals are shown without decimals: 12.0 appears as "12", while 7.5 stays
                // "7.5".
                pointsTextView.setText(totalPoints % 1 == 0 ? String.valueOf((long) totalPoints) : String.valueOf(totalPoints));
                knowledgeRepositoryAdapter = new KnowledgeRepositoryGridAdapter(getActivity(), objList);
                // The new adapter replaces the old one, so the grid shows only the rows from the
                // latest reply.
                recyclerView.setAdapter(knowledgeRepositoryAdapter);
            } else {
                showNoData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApplicationDialogManager.dismiss();
        }
    }
}
