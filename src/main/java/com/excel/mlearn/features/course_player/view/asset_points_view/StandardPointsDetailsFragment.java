/*
 * Shows the active user's standard points in an expandable list. Each time the fragment resumes it
 * posts a JSON request built from the user, app code, organization and academic period. The reply
 * comes back through a broadcast receiver that onCreate registers under an action made of the
 * class name and bundle id. onBroadcastReceived passes on only replies tagged with this fragment's
 * parcel type and status code S001. parseStandardPointsDetails then groups the entries by asset
 * type name and gives the map to a new list adapter. The receiver is registered in onCreate and
 * unregistered in onDestroy, so those two calls must stay paired.
 */
package com.excel.mlearn.features.course_player.view.asset_points_view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.entities.asset_point_details.Points;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandardPointsDetailsFragment extends Fragment implements BroadcastInterface {

    /**
     * Parcel type tag sent to the data service with each request; onBroadcastReceived matches it
     * to pick out this fragment's reply.
     */
    private final String DOWNLOAD_STANDARD_POINTS = "standard_points";
    private View view;

    private ExpandableListView expandableListView;
    private StandardPointsDetailsExpandableListAdapter standardPointsExpandableListAdapter;
    private CommonBroadcastReceiver receiver;
    private String className;
    private User userInstance;
    private TextView noDataTextView;

    /**
     * Set from getActivity in onCreate and used by every later method, including the unregister
     * call in onDestroy.
     */
    Context context;

    public StandardPointsDetailsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        userInstance = User.getActiveUser(context);

        // This string is both the action registered below and the name given to CommonDataService
        // in sendStandardPointRequest, so the two uses must stay equal.
        className = this.getClass().getName() + Constants.getBundelId(context);
        receiver = new CommonBroadcastReceiver(this);

        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
    }

    /**
     * The arguments bundle is empty, so every instance is the same; what it shows comes from the
     * active user, not from arguments.
     */
    public static StandardPointsDetailsFragment getInstance() {
        StandardPointsDetailsFragment standardPointsFragment = new StandardPointsDetailsFragment();
        Bundle bundle = new Bundle();
        standardPointsFragment.setArguments(bundle);

        return standardPointsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.v2_standard_points_details_fragment, container, false);

        noDataTextView = (TextView) view.findViewById(R.id.no_data_text_view);
        // Stays hidden until a reply arrives with an empty standardPoints array.
        noDataTextView.setVisibility(View.GONE);

        initUIElements();
        return view;
    }

    private void initUIElements() {
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandable_list_view);
        // Group and child indicators are removed, and a transparent drawable with zero height
        // leaves no visible gap between rows.
        expandableListView.setGroupIndicator(null);
        expandableListView.setChildIndicator(null);

        expandableListView.setChildDivider(getResources().getDrawable(R.color.transparent));
        expandableListView.setDivider(getResources().getDrawable(R.color.transparent));
        expandableListView.setDividerHeight(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the points whenever the fragment returns
        // to the foreground; each resume sends a new request.
        sendStandardPointRequest();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration from onCreate so the receiver does not stay registered after the
        // fragment is destroyed.
        context.unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void sendStandardPointRequest() {
        JSONObject jsonObject = new JSONObject();
        String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;

        try {
            jsonObject.put("userId", userInstance.getLMSUserId(appCode));
            jsonObject.put("appCode", appCode);

            // With multi-organization support the organization id is sent as the string "0";
            // otherwise the active user's organization for this app code is sent.
            if (ApplicationSettings.getInstance(context.getApplicationContext()).applicationFeaturesObj.isMultiOrganizationSupportRequired) {
                jsonObject.put("organizationId", "0");
            } else {
                jsonObject.put("organizationId", User.getActiveUser(context.getApplicationContext()).getOraganizationId(appCode));
            }

            // The start is the current calendar year, a slash, then academicStartDate; the end is
            // the current year combined with numberOfYears, then a slash and academicEndDate.
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            String orgStartdate = currentYear + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicStartDate;
            String orgEnddate = currentYear + ApplicationSettings.getInstance(context).academicDetailsObj.numberOfYears + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicEndDate;

            jsonObject.put("orgStartdate", orgStartdate);
            jsonObject.put("orgEnddate", orgEnddate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The name className and the tag DOWNLOAD_STANDARD_POINTS are the values that
        // onBroadcastReceived and the filter from onCreate match against.
        CommonDataService downloadService = new CommonDataService(context.getApplicationContext(), className, DOWNLOAD_STANDARD_POINTS, null);
        downloadService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_STANDARD_POINTS, jsonObject);
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        String parcelType = intent.getExtras().getString("parcelType", "");
        // If the extra stored under the parcel-type key equals serviceError, the reply is dropped
        // and the list keeps its current state.
        if (intent.getExtras().getString(parcelType, "").equals("serviceError")) {
            return;
        }

        JSONObject responseJsonObject = null;
        switch (parcelType) {
            case DOWNLOAD_STANDARD_POINTS:
                String responseString = intent.getExtras().getString(parcelType, "");
                try {
                    responseJsonObject = new JSONObject(responseString);
                    String statusCode = responseJsonObject.getString("statusCode");
                    // Only status code S001 is parsed; any other code, or a body that is not JSON
                    // or has no statusCode, leaves the view unchanged.
                    if (statusCode.equals("S001")) {
                        parseStandardPointsDetails(responseJsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a map from asset type name to its point entries, keeping response order within each
     * group. Example: entries (Quiz, 10), (Video, 5), (Quiz, 20) give Quiz → [10, 20] and Video →
     * [5]. A missing points value becomes "0". Groups come out in HashMap order, not response
     * order. An empty array shows the no-data text, and a response without standardPoints changes
     * nothing.
     */
    private void parseStandardPointsDetails(JSONObject jsonObject) {

        if (jsonObject.has("standardPoints")) {
            try {
                HashMap<String, ArrayList<Points>> standardPointsMap = new HashMap<>();

                JSONArray standardPointsArray = jsonObject.getJSONArray("standardPoints");
                if (standardPointsArray.length() > 0) {

                    for (int standardPointsIndex = 0; standardPointsIndex < standardPointsArray.length(); standardPointsIndex++) {
                        JSONObject standardPointsJsonObject = standardPointsArray.getJSONObject(standardPointsIndex);
                        String assetTypeName = standardPointsJsonObject.optString("assetTypeName");

                        Points points = new Points();
                        points.points = standardPointsJsonObject.optString("points", "0");
                        points.type = standardPointsJsonObject.optString("critieriaDetail");

                        if (standardPointsMap.keySet().contains(assetTypeName)) {
                            standardPointsMap.get(assetTypeName).add(points);
                        } else {
                            ArrayList<Points> standardPointsList = new ArrayList<>();
                            standardPointsList.add(points);
                            standardPointsMap.put(assetTypeName, standardPointsList);
                        }
                    }
                    // Each successful reply replaces the previous adapter, so a repeated resume
                    // rebuilds the list instead of adding to it.
                    standardPointsExpandableListAdapter = new StandardPointsDetailsExpandableListAdapter(getActivity(), standardPointsMap);
                    expandableListView.setAdapter(standardPointsExpandableListAdapter);

                    noDataTextView.setVisibility(View.GONE);
                } else {
                    noDataTextView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
