/*
 * Shows the active user's knowledge test points as a list, fetched from the server each time the
 * fragment resumes or the user pulls to refresh. A request goes out through CommonDataService,
 * tagged with this fragment's broadcast action and a download tag. The reply comes back as a
 * broadcast that onBroadcastReceived routes by parcel type into parseKnowledgeTestPointsDetails,
 * which builds the list adapter. The receiver is registered in onCreate and removed in onDestroy,
 * both on the application context. The views bound in onCreateView are used by every later display
 * and request step, so requests only work once the view exists.
 */
package com.excel.mlearn.features.course_player.view.asset_points_view;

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
import android.widget.ImageView;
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
    /**
     * Activity captured in onCreate and used for settings, resources, theme colours and the
     * service calls.
     */
    Context context;
    private View view;
    private RecyclerView recyclerView;
    private TextView noDataTextView;
    private KnowledgeTestPoints knowledgeTestPoints = new KnowledgeTestPoints();
    private KnowledgeTestPointsRecyclerViewAdaptor knowledgeTestAdapter;
    private LinearLayoutManager recyclerLayoutManager;
    /**
     * Tag for the points download, and the extra key under which the reply payload arrives.
     * Because it is final with a literal value, it is a compile-time constant, which is what lets
     * onBroadcastReceived use it as a switch case label.
     */
    private final String DOWNLOAD_KNOWLEDGE_TEST_POINTS = "knowledge_test_points";
    private User userInstance;
    private CommonBroadcastReceiver receiver;
    /**
     * Broadcast action unique to this class and the app's bundle ID. The receiver filters on it,
     * and it is handed to CommonDataService together with the download tag.
     */
    private String className;
    private SwipeRefreshLayout swipeRefreshLayoutProg;
    private ImageView preLoaderImageView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so onCreate and its receiver registration run
        // once per fragment instance rather than on every activity rebuild.
        setRetainInstance(true);
        context = getActivity();
        userInstance = User.getActiveUser(context);
        className = getClass().getName() + Constants.getBundelId(context);
        receiver = new CommonBroadcastReceiver(this);
        // Registered on the application context, so onDestroy must unregister on that same context
        // or the call fails.
        Constants.registerAppReceiver(context.getApplicationContext(), receiver, new IntentFilter(className));
    }

    @Override
    public void onDestroy() {
        context.getApplicationContext().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Factory with an empty argument bundle; all request data comes from the active user and the
     * application settings instead.
     */
    public static KnowledgeTestPointsFragment getInstance() {
        KnowledgeTestPointsFragment knowledgeTestPointsFragment = new KnowledgeTestPointsFragment();
        Bundle bundle = new Bundle();
        knowledgeTestPointsFragment.setArguments(bundle);
        return knowledgeTestPointsFragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Based on the network state perform the respected process
        if (Constants.isNetworkAvailable(context)) {
            // Reveals the list before requesting, so earlier results stay visible while the
            // preloader shows the pending fetch.
            showData();
            sendKnowledgeTestRequest();
        } else {
            // Offline, the list is hidden and no request is queued, so data appears only on a
            // later resume or pull-to-refresh.
            showNoNetworkMessage();
        }

    }

    /**
     * Used when the server returns an empty leaderboard array.
     */
    private void showNoData() {
        noDataTextView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        noDataTextView.setText(getResources().getString(R.string.noKRPoints));
    }

    // Handles the no net work message
    private void showNoNetworkMessage() {
        noDataTextView.setVisibility(View.VISIBLE);
        noDataTextView.setText(context.getString(R.string.no_network_tap_to_reload));
        recyclerView.setVisibility(View.GONE);
    }

    // Handles the data view
    private void showData() {
        noDataTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.v2_knowlewdgetestpointsdetails_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.myPoints_knowledge_test);
        noDataTextView = (TextView) view.findViewById(R.id.no_data_text_view);
        swipeRefreshLayoutProg = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutProg);
        preLoaderImageView = (ImageView) view.findViewById(R.id.preLoaderImageView);
        // Hidden until the network state or a request result decides which view to show.
        noDataTextView.setVisibility(View.GONE);
        // swipeButton is a field initializer, so it is already set by the time the view is
        // created.
        swipeRefreshLayoutProg.setOnRefreshListener(swipeButton);
        swipeRefreshLayoutProg.setColorSchemeColors(Drawables.getThemeColor(context, R.attr.primary_color),
                Drawables.getThemeColor(context, R.attr.secondary_color));
        return view;
    }

    private SwipeRefreshLayout.OnRefreshListener swipeButton = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Based on the network state perform the respected process
            if (Constants.isNetworkAvailable(context)) {
                sendKnowledgeTestRequest();
            } else {
                // Offline, the spinner must be stopped here because no broadcast will arrive to
                // stop it. Online, onBroadcastReceived stops it when the reply or error arrives.
                swipeRefreshLayoutProg.setRefreshing(false);
                Constants.showNoNetworkAvailableMessage(getActivity());
            }
        }
    };

    // Method will send request to download Knowledge test points details
    public void sendKnowledgeTestRequest() {
        JSONObject param = new JSONObject();
        String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
        try {
            param.put("userId", userInstance.getLMSUserId(appCode));
            param.put("appCode", appCode);
            // Multi-organization apps send organization "0" instead of the user's own organization
            // ID.
            if (ApplicationSettings.getInstance(context.getApplicationContext()).applicationFeaturesObj.isMultiOrganizationSupportRequired) {
                param.put("organizationId", "0");
            } else {
                param.put("organizationId", User.getActiveUser(context.getApplicationContext()).getOraganizationId(appCode)); // get user organization ID
            }
            // The academic window is based on the current calendar year. The start is
            // year/academicStartDate, and the end puts year and numberOfYears before "/" and
            // academicEndDate.
            int year = Calendar.getInstance().get(Calendar.YEAR);
            String date = year + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicStartDate;
            String date1 = year + ApplicationSettings.getInstance(context).academicDetailsObj.numberOfYears + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicEndDate;
            param.put("orgStartdate", date);
            param.put("orgEnddate", date1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The preloader stays visible until onBroadcastReceived handles the reply or an error.
        CoursePlayerConstants.startGifImage(preLoaderImageView, context);
        preLoaderImageView.setVisibility(View.VISIBLE);
        // The className and download tag given here are what onBroadcastReceived matches the reply
        // against.
        CommonDataService getKnowledgeTestService = new CommonDataService(context.getApplicationContext(), className, DOWNLOAD_KNOWLEDGE_TEST_POINTS, null);
        getKnowledgeTestService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST,
                CoursePlayerConstants.SERVICE_GET_KNOWLEDGE_TEST_DETAILS, param);//Service for knowledge test points
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        // Received broadcast message defined using receiver parcelType
        String parcelType = intent.getExtras().getString("parcelType",
                "");

        // The payload sits under the extra named by parcelType. A value of "serviceError" means
        // the call failed, so the loaders are cleared and nothing is parsed, which leaves the list
        // as it was.
        if (intent.getExtras().getString(parcelType, "").equals("serviceError")) {
            CoursePlayerConstants.stopGifImage(preLoaderImageView);
            preLoaderImageView.setVisibility(View.GONE);
            swipeRefreshLayoutProg.setRefreshing(false);
            return;
        }

        // Only the points download is handled; any other parcel type has no effect.
        switch (parcelType) {
            case DOWNLOAD_KNOWLEDGE_TEST_POINTS:
            { // Parse the download Knowledge test points response and insert received details to corresponding list
                String jsonResponse = intent.getExtras().getString(parcelType, "");
                CoursePlayerConstants.stopGifImage(preLoaderImageView);
                preLoaderImageView.setVisibility(View.GONE);
                try {
                    JSONObject responseObject = new JSONObject(jsonResponse);
                    String statusCode = responseObject.getString("statusCode");
                    // Only status S001 is parsed. Any other status stops the loaders but leaves
                    // the list and the no-data text unchanged.
                    if (statusCode.equals("S001")) {
                        parseKnowledgeTestPointsDetails(responseObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    swipeRefreshLayoutProg.setRefreshing(false);
                }


            }
        }

    }

    //Method will Parse the KT points details from the response and insert received details to corresponding list
    private void parseKnowledgeTestPointsDetails(JSONObject jsonObPrimary) {
        ArrayList<KnowledgeTestPoints> kTestPList;
        JSONObject jsonObj;
        // A response without the leaderBoardKnowledgeTest key changes nothing on screen.
        if (jsonObPrimary.has("leaderBoardKnowledgeTest")) {
            try {
                kTestPList = new ArrayList<>();
                JSONArray arrayjsonObj = jsonObPrimary.getJSONArray("leaderBoardKnowledgeTest");
                if (arrayjsonObj.length() > 0) {
                    for (int count1 = 0; count1 < arrayjsonObj.length(); count1++) {
                        KnowledgeTestPoints knowledgeObj = new KnowledgeTestPoints();
                        jsonObj = arrayjsonObj.getJSONObject(count1);

                        // optInt and optString fall back to 0 and an empty string when a field is
                        // missing, so a partial entry still appears as a row.
                        knowledgeObj.totalPoints = jsonObj.optInt("points");
                        knowledgeObj.name = jsonObj.optString("assessmentName");
                        knowledgeObj.id = jsonObj.optInt("assessmentId");

                        kTestPList.add(knowledgeObj);
                        showData();
                        // The adapter is rebuilt on each pass over the growing list. After the
                        // last entry it holds every parsed item; for example, three entries end
                        // with a three-row adapter.
                        knowledgeTestAdapter = new KnowledgeTestPointsRecyclerViewAdaptor(context, kTestPList);
                        recyclerLayoutManager = new LinearLayoutManager(context);
                        recyclerView.setLayoutManager(recyclerLayoutManager);
                        recyclerView.setAdapter(knowledgeTestAdapter);
                        knowledgeTestAdapter.notifyDataSetChanged();
                        noDataTextView.setVisibility(View.GONE);
                    }
                } else {
                    // An empty array switches to the no-data message instead of the list.
                    showNoData();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CoursePlayerConstants.stopGifImage(preLoaderImageView);
                preLoaderImageView.setVisibility(View.GONE);
            }
        }
    }
}
