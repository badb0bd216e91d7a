/*
 * Shows one course's usage report: overall progress, score, time spent, and an expandable list of
 * its parts. onCreate reads the ids from the arguments, builds a per-instance action string in
 * className and registers a CommonBroadcastReceiver for it. onViewCreated then posts a request
 * with those ids, or shows a no-network message. The reply comes back through onBroadcastReceived,
 * which parses the JSON and either fills the header and list from the first parsed report or falls
 * back to the no-data state. Swipe-to-refresh repeats the request with isRefreshing set; showData
 * and showNoData end the refresh and tell the optional RemoveHeaderInterface whether a header is
 * wanted.
 */
package com.excel.mlearn.features.course_usage_report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.custom_layouts.CustomProgressBar;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseUsageReportFragment extends Fragment implements BroadcastInterface {
    private Context context;
    /**
     * className stays "" until onCreate builds it. It is used both as the receiver's intent filter
     * action and as the tag handed to CommonDataService.
     */
    private String className = "", courseUserId, appCode, lmsUserId;
    private BroadcastReceiver receiver;
    /**
     * One value serves two roles: the request type given to CommonDataService, and the case
     * onBroadcastReceived matches against the "parcelType" extra. Changing it in one place changes
     * both.
     */
    private final String DOWNLOAD_COURSE_USAGE_REPORT = "GetCourseUsageReport";
    private TextView overallProgressionTextView, scoreTextView, scoreCountTextView,timeSpentTextView,timeSpentValueTextView;
    private TextView overallProgressionPercentageText;
    private ProgressBar progressBar;
    private ImageView preLoaderImageView;
    private ExpandableListView expandableListView;
    private CourseUsageReportExpandableListAdapter expandableListAdapter;
    private User userInstance;
    private TextView noDataTextView;
    private CourseUsageRecyclerViewAdaptor courseUsageRecyclerViewAdaptor;
    /**
     * Starts empty and is replaced by the parsed list only when a successful reply has at least
     * one course.
     */
    List<CourseUsageReport> courseReportList = new ArrayList<>();
    private boolean showCourseName;
    private RelativeLayout headerLayout;
    private CustomProgressBar customProgressBar;
    View view;
    /**
     * True only while a swipe-triggered request is pending. It keeps createUsageReportRequest from
     * showing the preloader GIF over the refresh spinner, and it goes back to false on a
     * successful reply and in showNoData.
     */
    private boolean isRefreshing = false;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * courseUserId, showCourseName, appCode and lmsUserId travel in the argument bundle.
     * removeHeaderInterface is set directly on the field, so it may be null, as it is from
     * CourseUsageReportTabAdapter.
     */
    public static CourseUsageReportFragment newInstance(String courseUserId, boolean showCourseName, RemoveHeaderInterface removeHeaderInterface, String appCode, String lmsUserId) {
        CourseUsageReportFragment fragment = new CourseUsageReportFragment();
        Bundle args = new Bundle();
        args.putString("CourseUserId", courseUserId);
        args.putBoolean("showCourseName", showCourseName);
        args.putString("appCode", appCode);
        args.putString("lmsUserId", lmsUserId);
        fragment.removeHeaderInterface = removeHeaderInterface;
        fragment.setArguments(args);
        return fragment;
    }

    RemoveHeaderInterface removeHeaderInterface;

    public CourseUsageReportFragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            courseUserId = getArguments().getString("CourseUserId");
            showCourseName = getArguments().getBoolean("showCourseName");
            appCode = getArguments().getString("appCode");
            lmsUserId = getArguments().getString("lmsUserId");
        }
        context = getActivity();
        // The course-user id is appended so that instances for different courses register
        // different actions. For example, pages in the tab pager for courses "12" and "34" end in
        // "-12" and "-34" and each receives only its own replies.
        className = this.getClass().getName() + "-" + Constants.getBundelId(context) + "-" + courseUserId;
        receiver = new CommonBroadcastReceiver(this);
        // Registered here before any request can be sent; onDestroy unregisters the same receiver.
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
        userInstance = User.getActiveUser(getActivity().getApplicationContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.v2_course_usage_report_tab_fragment, container, false);
        initUIElements(view);
        return view;
    }

    private void initUIElements(View view) {
        overallProgressionTextView = view.findViewById(R.id.overAllProgressionTextView);
        progressBar = view.findViewById(R.id.usage_report_header_progressbar);
        overallProgressionPercentageText = view.findViewById(R.id.header_progress_value_text);
        timeSpentTextView = view.findViewById(R.id.timeSpentTextView);
        timeSpentValueTextView = view.findViewById(R.id.timeSpentValue);
        scoreTextView = view.findViewById(R.id.scoreTextView);
        scoreCountTextView = view.findViewById(R.id.scoreTextValue);
        expandableListView = view.findViewById(R.id.expandable_list_view);
        preLoaderImageView = view.findViewById(R.id.preLoaderImageView);
        noDataTextView = view.findViewById(R.id.no_data_text_view);
        headerLayout = view.findViewById(R.id.courseDetails);

        // The header uses the theme's secondary colour for the "CORPORATE-IPRU" app code (compared
        // ignoring case) and the primary colour for any other code.
        if(ApplicationSettings.getInstance(context).applicationDetailsObj.appCode.equalsIgnoreCase("CORPORATE-IPRU"))
        {
            headerLayout.setBackgroundColor(Drawables.getThemeColor(getActivity(), R.attr.secondary_color));
        }
        else
        {
            headerLayout.setBackgroundColor(Drawables.getThemeColor(getActivity(), R.attr.primary_color));
        }
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // A pull gesture goes to refreshListener, which re-sends the request only when the network
        // is available.
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request is sent here rather than in onCreate because the callbacks touch views that
        // initUIElements binds during onCreateView.
        if (Constants.isNetworkAvailable(getActivity())) {
            createUsageReportRequest();
        } else {
            showNoNetworkMessage();
        }
    }

    private void createUsageReportRequest() {
        try {
            // On a swipe refresh the SwipeRefreshLayout spinner already shows progress, so the GIF
            // preloader is started only for the first load.
            if (!isRefreshing) {
                CoursePlayerConstants.startGifImage(preLoaderImageView, context);
                preLoaderImageView.setVisibility(View.VISIBLE);
            }

            JSONObject parameter = new JSONObject();
            parameter.put("appCode", appCode);
            parameter.put("userId", lmsUserId);
            parameter.put("courseUserId", courseUserId);
            // The reply is matched back to this fragment by className and
            // DOWNLOAD_COURSE_USAGE_REPORT, the same strings the receiver and the switch in
            // onBroadcastReceived use.
            CommonDataService commonDataService = new CommonDataService(getActivity().getApplicationContext(), className, DOWNLOAD_COURSE_USAGE_REPORT, null);
            commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Method.POST, CoursePlayerConstants.SERVICE_GET_COURSE_USAGE_REPORT_LMS, parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike showNoData, this passes true to removeHeader and shows the tap-to-reload text. It is
     * reached only from onViewCreated; a refresh without network shows a message instead.
     */
    private void showNoNetworkMessage() {
        noDataTextView.setVisibility(View.VISIBLE);
        noDataTextView.setText(context.getString(R.string.no_network_tap_to_reload));
        expandableListView.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        CoursePlayerConstants.stopGifImage(preLoaderImageView);
        preLoaderImageView.setVisibility(View.GONE);
        if (removeHeaderInterface != null) {
            removeHeaderInterface.removeHeader(true);
        }
    }

    /**
     * Shared fallback for service errors, network errors, non-success status codes, empty results
     * and parse exceptions. It hides the header and list, stops both loading indicators and tells
     * the host that no header is required.
     */
    private void showNoData() {
        noDataTextView.setVisibility(View.VISIBLE);
        expandableListView.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);
        preLoaderImageView.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        isRefreshing = false;
        noDataTextView.setText(getResources().getString(R.string.no_reports_available_text));
        CoursePlayerConstants.stopGifImage(preLoaderImageView);
        if (removeHeaderInterface != null) {
            removeHeaderInterface.removeHeader(false);
        }
    }

    private void moveViews(View fromView, ViewGroup toView) {
        ViewGroup parent = (ViewGroup) fromView.getParent();
        parent.removeView(fromView);
        toView.addView(fromView);
    }

    /**
     * Shows the header and list and hides the message and preloader. The list adapter and header
     * values are filled afterwards by the caller.
     */
    private void showData() {
        noDataTextView.setVisibility(View.GONE);
        expandableListView.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.VISIBLE);
        preLoaderImageView.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        CoursePlayerConstants.stopGifImage(preLoaderImageView);
        if (removeHeaderInterface != null) {
            removeHeaderInterface.removeHeader(true);
        }
    }

    /**
     * The progress text may be fractional or empty. "67.5" rounds to 68, so the bar and label show
     * 68 and "68%", and "" is treated as 0. A non-numeric value throws NumberFormatException,
     * which the caller's catch turns into showNoData.
     */
    private void initializeCourseData(CourseUsageReport courseReport) {
        int progressPercentage = Math.round(Float.parseFloat(courseReport.progressPercentage.isEmpty() ? "0" : courseReport.progressPercentage));
        progressBar.setProgress(progressPercentage);
        overallProgressionPercentageText.setText(progressPercentage + "%");
        // An empty score hides both the label and its value rather than showing a blank.
        if (courseReport.score.isEmpty()) {
            scoreCountTextView.setVisibility(View.GONE);
            scoreTextView.setVisibility(View.GONE);
        } else {
            scoreCountTextView.setVisibility(View.VISIBLE);
            scoreTextView.setVisibility(View.VISIBLE);
            scoreCountTextView.setText(courseReport.score);
        }

        // An empty total time is shown as "00:00:00" instead of a blank field.
        if(courseReport.totalTime.isEmpty())
        {
            timeSpentValueTextView.setText("00:00:00");
        }
        else
       {
           timeSpentValueTextView.setText(courseReport.totalTime);
       }
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        try {
            // The "parcelType" extra names the key under which the response string is stored. For
            // example, a type of "GetCourseUsageReport" means the JSON text is read from the extra
            // of that same name.
            String type = intent.getExtras().getString("parcelType", "");
            String response = intent.getExtras().getString(type, "");
            // "serviceError" and "networkError" are sentinel response strings, and both end in the
            // no-data state.
            if (response.equals("serviceError")) {
                showNoData();
                return;
            } else if (response.equals("networkError")) {
                showNoData();
                return;
            }

            switch (type) {
                case DOWNLOAD_COURSE_USAGE_REPORT:
                    try {
                        response = intent.getExtras().getString(type, "");
                        JSONObject object = new JSONObject(response);
                        // Only status code "S001" counts as success; any other code shows no data.
                        if (object.getString("statusCode").equals("S001")) {
                            JSONArray jsonArray = object.getJSONArray("courseUsage");
                            if (jsonArray.length() > 0) {
                                courseReportList = CourseUsageReportConstants.parseCourseUsageReport(jsonArray);
                                if (courseReportList != null && courseReportList.size() > 0) {
                                    // showData must run before the adapter is set, because it
                                    // makes the header and list visible and clears the refresh
                                    // state.
                                    showData(); //call showData() to display all the course data in UI
                                    // isRefreshing goes back to false here and in showNoData.
                                    isRefreshing = false;
                                    // hasMultipleChildren is true when the first child of the
                                    // first report has more than one child of its own. An empty
                                    // child list at either level throws here and is caught below,
                                    // so no data is shown.
                                    boolean hasMultipleChildren=courseReportList.get(0).childList.get(0).childList.size()>1;
                                    expandableListAdapter = new CourseUsageReportExpandableListAdapter(getActivity(), courseReportList.get(0),hasMultipleChildren);
                                    expandableListView.setAdapter(expandableListAdapter);
                                    // Every group is expanded, so all parts of the course are
                                    // visible without tapping.
                                    for(int i = 0; i < expandableListAdapter.getGroupCount(); i++)
                                        expandableListView.expandGroup(i);
                                    expandableListView.setVisibility(View.VISIBLE);
                                    // Only the first report in the list is displayed, both in the
                                    // adapter above and in the header here.
                                    initializeCourseData(courseReportList.get(0));
                                } else {
                                    showNoData();
                                }
                            } else {
                                showNoData();
                            }
                        } else {
                            showNoData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showNoData();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showNoData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped so that a failure to unregister does not propagate out of onDestroy.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without network, the refresh spinner is stopped at once and a message is shown. isRefreshing
     * stays false, and the current content is left as it was.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (Constants.isNetworkAvailable(getActivity())) {
                isRefreshing = true;
                createUsageReportRequest();
            } else {
                swipeRefreshLayout.setRefreshing(false);
                Constants.showNoNetworkAvailableMessage(getContext());
            }
        }
    };

    /**
     * Receives true from showData and showNoNetworkMessage, and false from showNoData.
     */
    public interface RemoveHeaderInterface {
        void removeHeader(boolean isHeaderRequired);
    }


}
