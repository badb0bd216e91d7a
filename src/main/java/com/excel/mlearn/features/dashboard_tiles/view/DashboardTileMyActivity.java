/*
 * Shows a dashboard tile with the user's enrolled and in-progress course counts and an overall
 * performance percentage drawn in a circle graph. Each resume posts a summary request through
 * CommonDataService, tagged with className and the GET_MYACTIVITY_SUMMARY parcel type, and a
 * CommonBroadcastReceiver filtered on className hands replies to onBroadcastReceived. That method
 * stores the three values in fields and binds them to the views, so a view created again later
 * redraws the last reply. The isLoading flag stops a second request while one is pending, and
 * tapping the tile opens Dashboard on the My Activity tab.
 */
package com.excel.mlearn.features.dashboard_tiles.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view.Dashboard;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardTileMyActivity extends Fragment implements BroadcastInterface {
    private static String TAG = "DashboardTileMyActivityFragment";
    /**
     * Parcel type sent with the request; onBroadcastReceived reads it from the "parcelType" extra,
     * uses it as the extras key that holds the reply body, and matches it in its switch.
     */
    public static final String GET_MYACTIVITY_SUMMARY = "getMyActvitySummary";
    private Activity activity;
    private ConstraintLayout headerLayout;
    String className;
    Context context;
    private ConstraintLayout progressView;
    private BroadcastReceiver receiver;
    private ConstraintLayout layout1Holder;
    /**
     * Last reply values; they stay 0.0 and null until a successful reply arrives, and they outlive
     * a recreated view on the same instance.
     */
    private double overAllPerformance;
    private String inProgress;
    private String enrolled;
TextView enrolledCountTextView,inProgressCountTextView;
    private CirclePercentView circlePercentView;
    TextView circularGraphCenterText, myActivityTextView;
    /**
     * True from sending a request until any broadcast arrives; refreshData sends nothing while it
     * is set.
     */
    private boolean isLoading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.v2_dashboard_tile_myactivity, container, false);
        return view;
    }

    public static DashboardTileMyActivity getNewInstance() {
        DashboardTileMyActivity fragment = new DashboardTileMyActivity();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context parameter is not used; the hosting activity is stored instead.
        this.context = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // Action name made from this class and the bundle id; the receiver filters on it and the
        // same string goes to CommonDataService with each request.
        className = getClass().getName() + "-" + Constants.getBundelId(context);
        // The null check keeps a repeated onActivityCreated on this instance from registering a
        // second receiver.
        if (receiver == null) {
            receiver = new CommonBroadcastReceiver(this);
            Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
        }
    }

    @Override
    public void onDestroy() {
        // Any failure while unregistering is only printed, so super.onDestroy still runs.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressView = (ConstraintLayout) view.findViewById(R.id.progressLayout);
        layout1Holder = (ConstraintLayout) view.findViewById(R.id.layout1_holder);
        circlePercentView = (CirclePercentView) getView().findViewById(R.id.dashboard_circle_graph);
        ConstraintLayout myActivityLayout = (ConstraintLayout) view.findViewById(R.id.myActivityConstraintLayout);
        TextView overallPerformanceTextView = (TextView) view.findViewById(R.id.overall_performance_text);

        // The match ignores case: an app code of VOCATIONAL-JETKING gets the program-performance
        // title, every other code the generic one.
        if (ApplicationSettings.getInstance(context).applicationDetailsObj.appCode.equalsIgnoreCase("VOCATIONAL-JETKING")) {
            overallPerformanceTextView.setText(getResources().getString(R.string.overall_program_performance_text));
        } else {
            overallPerformanceTextView.setText(getResources().getString(R.string.overall_performance_text));
        }
        if (ApplicationSettings.getInstance(context).applicationDetailsObj.appCode.equalsIgnoreCase("VOCATIONAL-JETKING")) {
            overallPerformanceTextView.setText(getResources().getString(R.string.overall_program_performance_text));
        } else {
            overallPerformanceTextView.setText(getResources().getString(R.string.overall_performance_text));
        }

        circularGraphCenterText = (TextView) view.findViewById(R.id.dashboard_circle_graph_center_text);
        enrolledCountTextView = (TextView) getView().findViewById(R.id.enrolledCountTextView);
        inProgressCountTextView = (TextView) getView().findViewById(R.id.inProgressCountTextView);
        myActivityTextView = (TextView) getView().findViewById(R.id.my_activity_text_view);
        // Unlike the check above, this match is case-sensitive; only CORPORATE-IIFL gets its own
        // tile heading.
        if (ApplicationSettings.getInstance(getActivity()).applicationDetailsObj.appCode.equals("CORPORATE-IIFL")) {
            myActivityTextView.setText(getActivity().getText(R.string.iifl_my_activity_dashboard_tile_text));

        } else {
            myActivityTextView.setText(getActivity().getText(R.string.my_activity_text));
        }

        headerLayout = (ConstraintLayout) getView().findViewById(R.id.bottom_layout1);
        // Binds whatever the fields hold: on a fresh instance the counts are null and the graph
        // shows 0%, while a recreated view shows the last reply.
        bindDataToUI(enrolled, inProgress, overAllPerformance);

        navigationClick();
    }

    private void navigationClick() {
        ConstraintLayout myActivityLayout = (ConstraintLayout) getView().findViewById(R.id.myActivityConstraintLayout);
        myActivityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The network is checked on each tap; offline the tile only shows the no-network
                // message.
                if (Constants.isNetworkAvailable(getActivity())) {
                    Intent dashboard = new Intent(getActivity(), Dashboard.class);
                    dashboard.putExtra(Constants.SELECTED_DASHBOARD_TAB, Constants.DASHBOARD_TABS_SELECTION.MY_ACTVITY);
                    startActivity(dashboard);
                } else {
                    Constants.showNoNetworkAvailableMessage(getActivity());
                }

            }
        });
    }

    public void createAndSendMyActivitiesSummaryRequest() {
        // Hidden again at the start of onBroadcastReceived, whatever the reply holds.
        progressView.setVisibility(View.VISIBLE);
        JSONObject requestJson = new JSONObject();
        try {
            String appCode = ApplicationSettings.getInstance(getActivity()).applicationDetailsObj.appCode;
            requestJson.put("appCode", appCode);
            requestJson.put("userID", User.getActiveUser(context.getApplicationContext()).getUserId());
            requestJson.put("userType", User.getActiveUser(context.getApplicationContext()).getUserType());
            // Multi-organization apps send "0" as organizationId; others send the active user's
            // organization id for this app code.
            if (ApplicationSettings.getInstance(context.getApplicationContext()).applicationFeaturesObj.isMultiOrganizationSupportRequired) {
                requestJson.put("organizationId", "0");
            }
            else {
                requestJson.put("organizationId", User.getActiveUser(context.getApplicationContext()).getOraganizationId(appCode));
            }

            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            // The start date is the current calendar year, a slash, then the configured academic
            // start date.
            String startDate = currentYear+"/"+ApplicationSettings.getInstance(context).academicDetailsObj.academicStartDate;
            String endDate =  currentYear + ApplicationSettings.getInstance(context).academicDetailsObj.numberOfYears+"/"+ApplicationSettings.getInstance(context).academicDetailsObj.academicEndDate;
            requestJson.put("startDate", startDate);
            requestJson.put("endDate", endDate);
            // Sent as the string "1" when the showCourseExpiryRequired preference is true,
            // otherwise "0".
            requestJson.put("isExpired", String.valueOf(AppPreferences.getInstance().getBooleanSharedPreferenceValue(context, "showCourseExpiryRequired")?1:0));
        } catch (
                JSONException e)

        {
            // A failed put is only printed; the request goes out with the fields filled so far.
            e.printStackTrace();
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("jsonRequest", requestJson.toString());
        } catch (
                Exception e)

        {
            e.printStackTrace();
        }
        if (Constants.isNetworkAvailable(getActivity()))

        {
            // Both the wrapper holding the request string under jsonRequest and the raw
            // requestJson go to the service, along with className and the parcel type that route
            // the reply back here.
            new CommonDataService(context, className, GET_MYACTIVITY_SUMMARY, obj).volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_MYACTIVITY_SUMMARY, requestJson);

        } else

        {
            Constants.showNoNetworkAvailableMessage(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the tile becomes visible the summary is requested again, unless a request is
        // still pending.
        refreshData();

    }

    public void refreshData() {
        if (!isLoading) {
            if (Constants.isNetworkAvailable(getActivity()))

            {
                // Set before sending so a resume during the request does not start another one.
                isLoading = true;
                createAndSendMyActivitiesSummaryRequest();
            }

        }
    }

    private void bindDataToUI(String enrolled, String inProgress, Double overAllPerformance) {
        enrolledCountTextView.setText(enrolled);
        inProgressCountTextView.setText(inProgress);
        circlePercentView.setColor(Drawables.getThemeColor(getActivity(), R.attr.primary_color), getResources().getColor(R.color.lightBlueLayoutBackgroundColor), false);
        circlePercentView.setPercent(overAllPerformance);
        // intValue truncates, but the value is already rounded in onBroadcastReceived, e.g. 72.6
        // becomes 73.0 and shows "73%".
        circularGraphCenterText.setText(overAllPerformance.intValue() + "%");
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        // Spinner and loading flag are reset before the null check, so even an empty broadcast
        // lets the next refresh send again.
        progressView.setVisibility(View.GONE);
        isLoading = false;
        String parcelType, responseStr;
        if (intent == null) {
            return;
        }
        try {
            // If the intent has no extras this throws, and the outer catch prints it and dismisses
            // the application dialog.
            parcelType = intent.getExtras().getString("parcelType", "");
            try {
                responseStr = intent.getExtras().getString(parcelType, "");
            } catch (Exception e) {
                responseStr = "";
                e.printStackTrace();
            }
            // Service and network errors arrive as these fixed strings; the tile keeps showing the
            // previous values.
            if (responseStr.equals("serviceError")) {

                return;
            } else if (responseStr.equals("networkError")) {

                return;
            }
            switch (parcelType) {
                case GET_MYACTIVITY_SUMMARY:
                    try {
                        responseStr = intent.getExtras().getString(parcelType, "");
                        JSONObject responseJsonObject = new JSONObject(responseStr);
                        // The data holder becomes visible once the reply parses as JSON, even if
                        // the status code then signals failure.
                        layout1Holder.setVisibility(View.VISIBLE);
                        // S001 marks success; any other code is only logged and the fields keep
                        // their old values.
                        if (responseJsonObject.getString("statusCode").equals("S001")) {
                            JSONObject responseObject = responseJsonObject.getJSONObject("response");
                            enrolled = responseObject.getString("Enrolled");
                            overAllPerformance = responseObject.getDouble("OverAllPerformance");
                            // Rounds to a whole number, e.g. 72.6 to 73.0, before storing and
                            // binding.
                            overAllPerformance=Math.round(overAllPerformance);
                            inProgress = responseObject.getString("InProgress");
                            bindDataToUI(enrolled, inProgress, overAllPerformance);
                        } else {
                            Constants.printLine(TAG, "WebService Error");
                        }
                    } catch (Exception e) {
                        // A missing key or non-numeric OverAllPerformance lands here; fields
                        // assigned before the failing read keep their new values while the views
                        // are not rebound.
                        Constants.printLine(TAG, "WebService Exception");
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Closes any dialog left open through ApplicationDialogManager when the reply cannot
            // be read at all.
            ApplicationDialogManager.dismiss();
        }
    }
}
