/*
 * Shows a dashboard tile with submitted and scheduled assessment counts and a bar whose filled
 * width is the overall submitted percentage. The broadcast receiver is registered once in onCreate
 * under an action equal to className, and every resume with a network connection posts a summary
 * request through CommonDataService carrying that className and the GET_MYASSESSMENT_SUMMARY
 * parcel type. The reply arrives in onBroadcastReceived, which writes the counts straight to the
 * views and resizes the bar after the next layout pass; nothing is kept in fields. Tapping the
 * tile opens Dashboard on the My Assessment tab.
 */
package com.excel.mlearn.features.dashboard_tiles.view;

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
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.entities.AssessmentConstants;
import com.excel.mlearn.features.course_player.view.Dashboard;
import com.excel.mlearn.features.custom_layouts.CustomProgressBar;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardTileMyAssessment extends Fragment implements BroadcastInterface {
    private static String TAG = "DashboardTileMyAssessmentFragment";
    /**
     * Parcel type sent with the request; it is also the extras key that holds the reply body and
     * the case matched in onBroadcastReceived.
     */
    public static final String GET_MYASSESSMENT_SUMMARY = "GetMyAssessmentSummaryData";
    String className;
    Context context;
    private BroadcastReceiver receiver;
    private ConstraintLayout progressView, layout3Holder;
    TextView submittedCountTextView, schedluedCountTextView;
    CustomProgressBar customProgressBar;
    private ConstraintLayout headerLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.v2_dashboard_tile_myassements, container, false);
        return view;
    }

    public static DashboardTileMyAssessment getNewInstance() {
        DashboardTileMyAssessment fragment = new DashboardTileMyAssessment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Action made from this class and the bundle id, shared by the receiver filter and each
        // outgoing request.
        className = getClass().getName() + "-" + Constants.getBundelId(context);
        // Registered in onCreate, which runs once per instance, and unregistered in onDestroy.
        receiver = new CommonBroadcastReceiver(this);
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
    }

    @Override
    public void onDestroy() {
        try {
            // Any failure while unregistering is printed and ignored so super.onDestroy still
            // runs.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    public void refreshData() {
        // There is no pending-request guard here: each resume with a connection sends a new
        // request, and each reply is applied as it arrives.
        if (Constants.isNetworkAvailable(context)) {
            createAndSendMyAssessmentSummaryRequest();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressView = (ConstraintLayout) view.findViewById(R.id.progressLayout);
        layout3Holder = (ConstraintLayout) view.findViewById(R.id.layout2_holder);
        // The spinner starts hidden and is shown only when a request is sent.
        progressView.setVisibility(View.GONE);
        submittedCountTextView = (TextView) getView().findViewById(R.id.submitted_count_text);
        schedluedCountTextView = (TextView) getView().findViewById(R.id.scheduled_count_text);
        headerLayout = (ConstraintLayout) getView().findViewById(R.id.bottom_layout3);
        customProgressBar = (CustomProgressBar) view.findViewById(R.id.progressBar);
        // Measured width is zero before layout, so the empty bar is drawn from a one-shot global
        // layout listener that removes itself after its first call.
        customProgressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int barWidth = customProgressBar.getMeasuredWidth();
                // Integer arithmetic: any bar width times 0 over 100 is 0, so the bar starts empty
                // with the label "0".
                double width = (barWidth * 0) / 100;
                customProgressBar.setProgressWidth(width, barWidth, "" + 0);
                customProgressBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Placeholders until a reply arrives.
        submittedCountTextView.setText("00");
        schedluedCountTextView.setText("00");

        ConstraintLayout myAssessmentLayout = (ConstraintLayout) view.findViewById(R.id.myAssessmentConstraintLayout);
        myAssessmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The network is checked on each tap; offline the tile only shows the no-network
                // message.
                if (Constants.isNetworkAvailable(context)) {
                    Intent dashboard = new Intent(context, Dashboard.class);
                    dashboard.putExtra(Constants.SELECTED_DASHBOARD_TAB, Constants.DASHBOARD_TABS_SELECTION.MY_ASSESSMENT);
                    startActivity(dashboard);
                } else {
                    Constants.showNoNetworkAvailableMessage(context);
                }

            }
        });
    }

    public void createAndSendMyAssessmentSummaryRequest() {
        // The spinner is hidden on a service or network error reply, or after a reply parses as JSON.
        progressView.setVisibility(View.VISIBLE);
        JSONObject requestJson = new JSONObject();
        try {
            String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
            requestJson.put("appCode", appCode);
            // Sent under "userId", holding the user's LMS id for this app code.
            requestJson.put("userId", User.getActiveUser(context.getApplicationContext()).getLMSUserId(appCode));
            requestJson.put("userType", User.getActiveUser(context.getApplicationContext()).getUserType());
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            // The start date is the current calendar year, a slash, then the configured academic
            // start date.
            String startDate = currentYear + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicStartDate;
            String endDate = currentYear + ApplicationSettings.getInstance(context).academicDetailsObj.numberOfYears + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicEndDate;
            requestJson.put("startDate", startDate);
            requestJson.put("endDate", endDate);
        } catch (
                JSONException e)

        {
            // A failed put is only printed; the request still goes out with the fields set so far.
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
        // The network is checked again just before sending; offline the method returns without a
        // message.
        if (Constants.isNetworkAvailable(context))

        {
            // Both the wrapper holding the request string under jsonRequest and the raw
            // requestJson go to the service, along with className and the parcel type that route
            // the reply back here.
            new CommonDataService(context, className, GET_MYASSESSMENT_SUMMARY, obj).volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_MYASSESSMENT_SUMMARY, requestJson);

        }

    }

    /**
     * The counts are shown exactly as the server's strings; only the percentage drives the bar.
     */
    private void bindDataToUI(final double overallSubmitted, String submittedCount, String scheduledCount) {
        submittedCountTextView.setText(submittedCount);
        schedluedCountTextView.setText(scheduledCount);
        // A new one-shot listener is added per reply, so the fill is computed from the bar's
        // measured width on the next layout pass and the listener is then removed.
        customProgressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int barWidth = customProgressBar.getMeasuredWidth();

                // For example, a 400 px bar at 37 percent gives 148.0 px filled and the label
                // "37".
                double width = (barWidth * overallSubmitted) / 100;
                customProgressBar.setProgressWidth(width, barWidth, "" + (int) overallSubmitted);
                customProgressBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onBroadcastReceived(Intent intent) {

        String parcelType, responseStr;
        // A null intent returns before the spinner is touched.
        if (intent == null) {
            return;
        }
        try {
            // Missing extras throw here and the outer catch only prints the exception.
            parcelType = intent.getExtras().getString("parcelType", "");
            try {
                responseStr = intent.getExtras().getString(parcelType, "");
            } catch (Exception e) {
                responseStr = "";
                e.printStackTrace();
            }
            // Service and network errors come as these fixed strings; the spinner is hidden and
            // the shown counts stay as they were.
            if (responseStr.equals("serviceError")) {
                progressView.setVisibility(View.GONE);
                return;
            } else if (responseStr.equals("networkError")) {
                progressView.setVisibility(View.GONE);
                return;
            }
            switch (parcelType) {
                case GET_MYASSESSMENT_SUMMARY:
                    try {
                        responseStr = intent.getExtras().getString(parcelType, "");
                        JSONObject responseJsonObject = new JSONObject(responseStr);
                        progressView.setVisibility(View.GONE);
                        // S001 marks success; any other code is only logged.
                        if (responseJsonObject.getString("statusCode").equals("S001")) {
                            JSONObject responseObject = responseJsonObject.getJSONObject("response");
                            // Math.round yields a whole number, e.g. 36.6 becomes 37, before it
                            // reaches bindDataToUI as a double.
                            bindDataToUI(Math.round(responseObject.getDouble(AssessmentConstants.OVERALL_SUBMITTED_COUNT)), responseObject.getString(AssessmentConstants.SUBMITTED_COUNT), responseObject.getString(AssessmentConstants.SCHEDULED_COUNT));
                        } else {
                            Constants.printLine(TAG, "WebService Error");
                        }
                    } catch (Exception e) {
                        // A missing key or unparsable body lands here; the views keep their
                        // earlier values.
                        Constants.printLine(TAG, "WebService Exception");
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
