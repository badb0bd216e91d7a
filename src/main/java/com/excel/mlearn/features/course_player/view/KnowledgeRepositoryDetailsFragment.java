/*
 * Shows knowledge-repository points in a two-column grid with pull-to-refresh. The fragment is
 * retained and registers a CommonBroadcastReceiver on the application context under an action
 * unique to this class. It unregisters in onDestroy. Each onResume, and each refresh while online,
 * posts a request whose reply returns as a broadcast to onBroadcastReceived. A reply with status
 * "S001" whose JSON has an "LBKRPointsList" key gets a new grid adapter. The refresh spinner is
 * stopped after each handled reply.
 */
package com.excel.mlearn.features.course_player.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.entities.asset_point_details.KnowledgeResourcePoints;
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

import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeRepositoryDetailsFragment extends Fragment implements BroadcastInterface {

    private Context context;
    private SwipeRefreshLayout swipeRefreshLayoutProg,swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView noDataTextView;
    View view;
    private TextView pointsTextView, totalPointsTextView;
    private CommonBroadcastReceiver receiver;
    private LinearLayoutManager recyclerLayoutManager;
    /**
     * Broadcast action for replies: the class name followed by the app's bundle id. It is used
     * both for the IntentFilter and as the CommonDataService target.
     */
    private String className;
    private KnowledgeResourcePoints knowledgeResourcePoints;
    private User userInstance;
    private KnowledgeRepositoryGridAdapter knowledgeRepositoryAdapter = null;

    /**
     * Tag under which the points reply arrives. onBroadcastReceived switches on it.
     */
    private final String DOWNLOAD_KNOWLEDGE_REPOSITORY_POINTS = "knowledge_repository_points";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the fragment is retained, onCreate and onDestroy run once across activity
        // recreation, so the receiver is registered and unregistered once.
        setRetainInstance(true);
        context= getActivity();
        userInstance = User.getActiveUser(context);
        className = getClass().getName() + Constants.getBundelId(context);
        /* Register for broadcasts and start broadcast receivers   */
        receiver = new CommonBroadcastReceiver(this);
        // Registered on the application context, and onDestroy unregisters from that same context.
        // Both calls must use the same context.
        Constants.registerAppReceiver(context.getApplicationContext(), receiver, new IntentFilter(className));

    }

    @Override
    public void onDestroy() {
        context.getApplicationContext().unregisterReceiver(receiver);
        super.onDestroy();
    }



    /**
     * Arguments are an empty bundle, so the fragment reads no arguments.
     */
    public static KnowledgeRepositoryDetailsFragment getInstance(){
        KnowledgeRepositoryDetailsFragment knowledgePointsFragment = new KnowledgeRepositoryDetailsFragment();
        Bundle args = new Bundle();
        knowledgePointsFragment.setArguments(args);
        return knowledgePointsFragment;
    }
    @Override
    public void onResume() {
        super.onResume();
        // A fresh request goes out on every resume, without the network check that the refresh
        // listener makes.
        sendKnowledgeRepositoryRequest();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.v2_knowledge_repository_fragment, container,false);
        initUIElements();
        return view;
    }


    private void initUIElements()
    {
        recyclerView = (RecyclerView) view.findViewById(R.id.knowledge_repository_recycler_view);
        recyclerView.setHasFixedSize(true);
        // A two-column grid. setHasFixedSize means item changes are assumed not to resize the
        // RecyclerView itself.
        GridLayoutManager recyclerLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(recyclerLayoutManager);
        noDataTextView = (TextView)view.findViewById(R.id.no_data_text_view);
        totalPointsTextView = (TextView)view.findViewById(R.id.total_points);
        pointsTextView = (TextView)view.findViewById(R.id.points);
        swipeRefreshLayoutProg = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutProg);
        swipeRefreshLayoutProg.setOnRefreshListener(swipeButton);
        swipeRefreshLayoutProg.setColorSchemeColors(Drawables.getThemeColor(context, R.attr.primary_color),Drawables.getThemeColor(context, R.attr.secondary_color));
    }
    /*
     * Fetch the knowledge repository points from the server
     */
    public void sendKnowledgeRepositoryRequest()
    {
        JSONObject reqBmap = new JSONObject();
        String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
        try {
            // If any put here throws, the error is logged and the request is still sent with
            // whichever fields were set before it.
            reqBmap.put("userId", userInstance.getLMSUserId(appCode));
            reqBmap.put("appCode", appCode);
            // With multi-organization support the organization is sent as "0". Otherwise it is the
            // active user's organization for this app code.
            if (ApplicationSettings.getInstance(context.getApplicationContext()).applicationFeaturesObj.isMultiOrganizationSupportRequired) {
                reqBmap.put("organizationId", "0");
            } else {
                reqBmap.put("organizationId", User.getActiveUser(context.getApplicationContext()).getOraganizationId(appCode));
            }
            int calendarYear = Calendar.getInstance().get(Calendar.YEAR);
            // The start date is the current year, a "/", then academicStartDate from the settings.
            String orgStartDate = calendarYear+"/"+ ApplicationSettings.getInstance(context).academicDetailsObj.academicStartDate;
            String orgEndDate = calendarYear+ApplicationSettings.getInstance(context).academicDetailsObj.numberOfYears+"/"+ApplicationSettings.getInstance(context).academicDetailsObj.academicEndDate;
            reqBmap.put("orgStartdate", orgStartDate);
            reqBmap.put("orgEnddate", orgEndDate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Context appContext = context.getApplicationContext();
        // The reply is broadcast back to className under DOWNLOAD_KNOWLEDGE_REPOSITORY_POINTS.
        CommonDataService networkConnection = new CommonDataService(appContext, className, DOWNLOAD_KNOWLEDGE_REPOSITORY_POINTS, null);
        networkConnection.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_KNOWLEDGE_REPOSITORY_SINGLE, reqBmap);
    }

    @Override
    public void onBroadcastReceived(Intent message) {

        // "parcelType" names the tag, and the body is stored under that tag as its key. A missing
        // value reads as an empty string, not null.
        String parcel = message.getExtras().getString("parcelType", "");
        String resString = message.getExtras().getString(parcel, "");

        // "serviceError" replies only stop the refresh spinner.
        if (resString.equals("serviceError"))
        {
            swipeRefreshLayoutProg.setRefreshing(false);
        }
        else
        {
            // An unknown tag falls to default and leaves the spinner as it is.
            switch (parcel)
            {
                case DOWNLOAD_KNOWLEDGE_REPOSITORY_POINTS: {
                    resString = message.getExtras().getString(parcel, "");
                    JSONObject responseJson = null;
                    try {
                        responseJson = new JSONObject(resString);
                        String statusCode = responseJson.getString("statusCode");
                        // Any status other than "S001" leaves the grid unchanged, and only the
                        // spinner is stopped.
                        if (statusCode.equals("S001")) {
                            parseKnowledgeRepositoryPoints(responseJson);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block stops the spinner whether parsing succeeds, fails or
                        // has the wrong status.
                        swipeRefreshLayoutProg.setRefreshing(false);
                    }

                    break;
                }
                default:
                    break;
            }
        }

    }


    private void parseKnowledgeRepositoryPoints(JSONObject jsonObject) {
        // A response without the "LBKRPointsList" key leaves the current adapter in place.
        if (jsonObject.has("LBKRPointsList")) {
            try {
                ArrayList<KnowledgeResourcePoints> knowledgeResourcePointsArrayList = new ArrayList<>();
                KnowledgeResourcePoints knowledgeInstance = new KnowledgeResourcePoints();
                knowledgeInstance.totalPoints = "100";
                ArrayList<Points> pointsArrayList = new ArrayList<>();
                // Fills the grid with placeholder points
                for(int i=0;i<10;i++)
                {
                    Points pointsInstance = new Points();
                    pointsInstance.type = "Provides program level feedback"+i;
                    pointsInstance.points = String.valueOf(10+i);
                    pointsArrayList.add(pointsInstance);
                }
                knowledgeInstance.pointsList = pointsArrayList;
                knowledgeResourcePointsArrayList.add(knowledgeInstance);

                // A new adapter replaces the previous one on every successful reply, so the grid
                // is rebuilt, not appended to.
                knowledgeRepositoryAdapter = new KnowledgeRepositoryGridAdapter(getActivity(),knowledgeInstance.pointsList);
                recyclerView.setAdapter(knowledgeRepositoryAdapter);
            } catch (Exception e) {
                e.printStackTrace();
                ApplicationDialogManager.dismiss();
            }
        }
    }


    /**
     * Online, the request is sent and the spinner stays on until the broadcast handler stops it.
     * Offline, the spinner is stopped at once and a message is shown.
     */
    private SwipeRefreshLayout.OnRefreshListener swipeButton = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (Constants.isNetworkAvailable( context ))
            {
                sendKnowledgeRepositoryRequest();
            }
            else
            {
                swipeRefreshLayoutProg.setRefreshing(false);
                Constants.showNoNetworkAvailableMessage(getActivity());
            }
        }
    };
}
