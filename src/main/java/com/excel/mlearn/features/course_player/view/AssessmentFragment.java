/*
 * Loads the signed-in user's assessments from a web service and shows them in a pull-to-refresh
 * list. Tapping a row shows its gold-coin details, opens the report of a finished test, or starts
 * the test player after date, submission and attempt checks. onCreateView registers a broadcast
 * receiver whose action is className, and createAndSendAssessmentRequest passes that same
 * className to CommonDataService, so the reply comes back through onBroadcastReceived, which
 * parses it and binds the list. isPullToRefreshRequest is shared state: a swipe sets it and
 * onResume clears it, and it decides whether a failed load also shows an error dialog.
 */
package com.excel.mlearn.features.course_player.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.adaptors.GoldCoinRecyclerViewAdapter;
import com.excel.mlearn.features.course_player.adaptors.MyAssessmentRecyclerAdapter;
import com.excel.mlearn.features.course_player.entities.AssessmentConstants;
import com.excel.mlearn.features.course_player.entities.AssessmentModelClass;
import com.excel.mlearn.features.course_player.entities.GoldCoinsMetadata;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.test_player.model.TEST_LAUNCHTYPE;
import com.excel.mlearn.features.test_player.model.TestReportRequest;
import com.excel.mlearn.features.test_player.model.TestRequest;
import com.excel.mlearn.features.test_player.view.TestPlayer;
import com.excel.mlearn.features.test_player.view.TestReportActivity;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentFragment extends Fragment implements BroadcastInterface {
    private Context context;

    /**
     * Parcel type tag given to CommonDataService with each request; onBroadcastReceived switches
     * on the same value to recognise the list response, so the two uses must stay equal.
     */
    private final String GET_ASSESSMENT_LIST = "getAssessmentData";


    private RecyclerView recyclerView;
    MyAssessmentRecyclerAdapter  myAssessmentRecyclerAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView noDataText;
    private ArrayList<String> list;
    private String className;
    /**
     * Replaced as a whole on each successful response; the click listener indexes it by adapter
     * position, so it must match what the adapter shows.
     */
    private List<AssessmentModelClass> assessmentList;
    private ImageView preLoaderImageView;
    /**
     * True only while the current load was started by a swipe. Error responses show a dialog only
     * then, so loads started from onResume fail quietly to the no-data text.
     */
    private boolean isPullToRefreshRequest = false;

    private SwipeRefreshLayout.OnRefreshListener swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Without a network no request is sent and no broadcast will arrive to stop the
            // spinner, so it is stopped here.
            if (Constants.isNetworkAvailable(context)) {
                isPullToRefreshRequest = true;
                refreshData();
            } else {
                swipeRefreshLayout.setRefreshing(false);
                Constants.showNoNetworkAvailableMessage(context);
            }
        }
    };

    public static AssessmentFragment newInstance() {
        AssessmentFragment fragment = new AssessmentFragment();
        return fragment;
    }
    /**
     * Every click first needs a network. For click type 0 a null row is ignored rather than
     * showing an empty popup.
     */
    private MyAssessmentRecyclerAdapter.ClickListener assessmentListItemClick = new MyAssessmentRecyclerAdapter.ClickListener() {
        @Override
        public void onItemClick(final int position, View v, int clickType) {
            if (!Constants.isNetworkAvailable(context)) {
                Constants.showNoNetworkAvailableMessage(context);
                return;
            }
            // click type 0 shows the gold coin details, any other opens the test or its report
            if(clickType == 0){
                if(assessmentList.get(position) != null){
                    List<GoldCoinsMetadata> goldCoins = assessmentList.get(position).goldCoins;
                    showInfomationAler(goldCoins);
                }
            }else {
                // A test with completed status and resultStatus 1 opens its report; any other test
                // goes through the date window and limit checks before it is launched.
                AssessmentModelClass amc = assessmentList.get(position);
                String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
                if(amc.testStatus == AssessmentConstants.ASSESSMENT_TEST_STATUS_COMPLETED &&
                        amc.resultStatus == 1){

                    // testIDs is the string form of a one-element list, so an id of 42 gives
                    // "[42]"; testNames maps that id to the assessment name.
                    TestReportRequest testReportRequest = new TestReportRequest();
                    testReportRequest.lmsUserID = User.getActiveUser(context).getLMSUserId(appCode);
                    ArrayList test = new ArrayList();
                    HashMap<Integer, String> hashMap = new HashMap<>();
                    test.add(amc.id);
                    hashMap.put(Integer.valueOf(amc.id), amc.name);
                    testReportRequest.testIDs = test.toString();
                    testReportRequest.courseID = "0";
                    testReportRequest.productID = "";
                    testReportRequest.languageID = "1";
                    testReportRequest.testLaunchType = TEST_LAUNCHTYPE.DIRECT_TEST;
                    testReportRequest.scheduleDetailId = Integer.valueOf(amc.scheduleDetailID);
                    testReportRequest.testNames = hashMap;
                    testReportRequest.appCode = appCode;
                    Intent reportIntent = new Intent(context, TestReportActivity.class);
                    reportIntent.putExtra("testreportrequest", testReportRequest);
                    startActivity(reportIntent);
                } else {
                    // A status of -1 shows the not-started dialog and 1 shows the ended dialog.
                    // Any other value falls through to the submission and attempt checks.
                    int status = CoursePlayerConstants.compareDateTime(amc.startDate, amc.endDate, appCode);
                    if (status == -1) {
                        ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.testStartNotReached),
                                getResources().getString(R.string.info), getResources().getString(R.string.ok),
                                null, null, null);
                        return;
                    } else if (status == 1) {
                        ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.testEndReached),
                                getResources().getString(R.string.info), getResources().getString(R.string.ok),
                                null, null, null);
                    } else {
                        // Submissions left are the allowed count minus those already made. For
                        // example, 3 allowed and 3 submitted leaves 0, which shows the
                        // submission-over dialog.
                        int remainingTestSubmission = amc.numOfSubmission - amc.submittedCount;

                        if (remainingTestSubmission == 0) {
                            ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.testSubmissionOver),
                                    getResources().getString(R.string.info), getResources().getString(R.string.ok),
                                    null, null, null);
                            return;
                        }
                        if (amc.numOfAttempts == 0) {
                            ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.tp_attempts_or_submission_over_message),
                                    getResources().getString(R.string.info), getResources().getString(R.string.ok),
                                    null, null, null);
                            return;
                        }

                        // The test is launched as DIRECT_TEST, with node, product and reference
                        // IDs fixed at "0", language "1" and the row's schedule detail id.
                        TestRequest test = new TestRequest();
                        test.lmsUserID = User.getActiveUser(context).getLMSUserId(appCode);
                        test.assessmentID = assessmentList.get(position).id;
                        test.nodeID = "0";
                        test.productID = "0";
                        test.referenceID = "0";
                        test.languageID = "1";
                        test.testLaunchType = TEST_LAUNCHTYPE.DIRECT_TEST;
                        test.isProgramFeedBack = false;
                        test.scheduleDetailId = amc.scheduleDetailID;
                        test.appCode = appCode;
                        Intent assessmentTestIntent = new Intent(context, TestPlayer.class);
                        assessmentTestIntent.putExtra("testrequest", test);
                        startActivity(assessmentTestIntent);
                    }
                }
            }
        }
    };
    /**
     * Given to the error dialog in showErrorMessage as its button listener; its body is empty, so
     * the button does nothing extra.
     */
    View.OnClickListener actvityCloseClickListner = new View.OnClickListener(){

        @Override
        public void onClick(View view) {

        }
    };

    private BroadcastReceiver receiver;
    View view;


    public AssessmentFragment() {
        // Required empty public constructor
    }

    /**
     * The receiver is registered here and unregistered in onDestroyView.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in the view field because initUIElements looks up the recycler
        // view through it.
        view = inflater.inflate(R.layout.v2_fragment_my_assessment, container, false);
        this.context = getActivity();
        // The action name combines the class name with the bundle id. CommonDataService is given
        // this same string, so only this receiver gets the reply.
        className = this.getClass().getName()+"-"+Constants.getBundelId(context);
        receiver = new CommonBroadcastReceiver(this);
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs view and context, which onCreateView set. When offline it also needs the widgets
        // found here, because the no-network state replaces the preloader with a message.
        initUIElements();
        if(!Constants.isNetworkAvailable(context)){
            showNoNetworkMessageAndText();
        }
    }

    private void showNoNetworkMessageAndText(){
        swipeRefreshLayout.setRefreshing(false);
        noDataText.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        noDataText.setText(context.getString(R.string.no_network));
        preLoaderImageView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag keeps resume-time loads silent on errors. The list is fetched again on
        // every resume, so returning from the test player or the report screen shows fresh
        // statuses.
        isPullToRefreshRequest = false;
        if(Constants.isNetworkAvailable(context)) {
           refreshData();
        }
    }
    private void initUIElements() {
        recyclerView = (RecyclerView) view.findViewById(R.id.my_assessment_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager((context)));
        myAssessmentRecyclerAdapter = new MyAssessmentRecyclerAdapter(context);
        recyclerView.setAdapter(myAssessmentRecyclerAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListner);

        noDataText = (TextView) getView().findViewById(R.id.nodata_text_view);

        preLoaderImageView = (ImageView) getView().findViewById(R.id.preLoaderImageView);
        // The animated preloader stays visible until a response is bound or a failure hides it.
        CoursePlayerConstants.startGifImage(preLoaderImageView,context);
        preLoaderImageView.setVisibility(View.VISIBLE);
    }

    private void refreshData() {
        createAndSendAssessmentRequest();
    }
    private void createAndSendAssessmentRequest(){
        // Request body holding the app code, user id and type, an academic date range and paging
        // and status fields. If a JSONException occurs, the partly filled object is still sent.
        JSONObject myObj= new JSONObject();
        try {
            String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;

            myObj.put("appCode", appCode);
            myObj.put("userId", User.getActiveUser(context.getApplicationContext()).getLMSUserId(appCode));
            myObj.put("userType",User.getActiveUser(context.getApplicationContext()).getUserType());
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            // The start is the current year joined to academicStartDate with "/". The end joins
            // the value of currentYear plus numberOfYears to academicEndDate the same way.
            String startDate = currentYear+"/"+ApplicationSettings.getInstance(context).academicDetailsObj.academicStartDate;
            String enddate = (currentYear+ApplicationSettings.getInstance(context).academicDetailsObj.numberOfYears)
                    +"/"+ApplicationSettings.getInstance(context).academicDetailsObj.academicEndDate;
            myObj.put("startDate", startDate);
            myObj.put("endDate", enddate);
            myObj.put("pageSize", "0");
            myObj.put("pageNumber", "0");
            myObj.put("testStatus", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // myObj is also sent as a string under the key jsonRequest; CommonDataService gets this
        // envelope, and volleyFetchData gets myObj itself.
        JSONObject requeObj = new JSONObject();
        try {
            requeObj.put("jsonRequest", myObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Constants.isNetworkAvailable(context)) {
            new CommonDataService(context,className, GET_ASSESSMENT_LIST, requeObj).volleyFetchData(
                    RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST,
                    CoursePlayerConstants.SERVICE_MYASSESSMENT_LIST, myObj);
        }
        else {
            // Offline, only the preloader is hidden here; the list and the no-data text keep their
            // current state.
            preLoaderImageView.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty list goes to the adapter, and the click listener is attached again each time. A
     * null or empty list shows the no-data text instead.
     */
    private void bindAssementListToUI() {
        if (assessmentList != null && assessmentList.size() > 0) {
            myAssessmentRecyclerAdapter.setList(assessmentList);
            myAssessmentRecyclerAdapter.setOnItemClickListener(assessmentListItemClick);
            myAssessmentRecyclerAdapter.notifyDataSetChanged();
            noDataText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            preLoaderImageView.setVisibility(View.GONE);
        }else {
            noDataText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            preLoaderImageView.setVisibility(View.GONE);
        }


    }
    /**
     * Builds a dialog from the coins popup layout and fills its ListView with the given gold coins
     * through GoldCoinRecyclerViewAdapter. The close image cancels the dialog.
     */
    public void showInfomationAler(List<GoldCoinsMetadata> goldCoins){
        LayoutInflater inflater = LayoutInflater.from(context);
        View informationLayout = inflater.inflate(R.layout.layout_popup_assessment_coins_details, null);
        ListView coins_recycler_view = (ListView) informationLayout.findViewById(R.id.coins_recycler_view);
        TextView information_title = (TextView)informationLayout.findViewById(R.id.information_title);
        ImageView img_btn_close_popup = (ImageView)informationLayout.findViewById(R.id.img_btn_close_popup);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(informationLayout);
        final AlertDialog alert = builder.create();
        img_btn_close_popup = (ImageView)informationLayout.findViewById(R.id.img_btn_close_popup);
        img_btn_close_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();
            }
        });
        GoldCoinRecyclerViewAdapter goldCoinRecyclerViewAdapter = new GoldCoinRecyclerViewAdapter(context,goldCoins);
        coins_recycler_view.setAdapter(goldCoinRecyclerViewAdapter);
        alert.show();


    }
    @Override
    public void onBroadcastReceived(Intent broadcastIntent) {
        // The parcelType extra names the extra that holds the response text. If the response is
        // missing it stays "" and matches neither error marker.
        if (broadcastIntent == null) {
            return;
        }
        try {
            final String parcelType = broadcastIntent.getExtras().getString("parcelType", "");
            String serviceResponse = "";
            try {
                serviceResponse = broadcastIntent.getExtras().getString(parcelType, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The spinner is stopped before any branch, so an error path that returns early cannot
            // leave it running.
            swipeRefreshLayout.setRefreshing(false);
            // The markers "serviceError" and "networkError" lead to the same no-data state; a
            // dialog is added only for a swipe-started load.
            if (serviceResponse.equals("serviceError")) {
                if (isPullToRefreshRequest)
                    showErrorMessage();
                noDataText.setVisibility(View.VISIBLE);
                preLoaderImageView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                return;
            }
            if (serviceResponse.equals("networkError")) {
                if (isPullToRefreshRequest)
                    showErrorMessage();
                noDataText.setVisibility(View.VISIBLE);
                preLoaderImageView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                return;
            }

            switch (parcelType) {
                case GET_ASSESSMENT_LIST:
                    try{
                        final String myAssessMentList = broadcastIntent.getExtras().getString(parcelType, "");
                        JSONObject jsonObject = new JSONObject(myAssessMentList);
                        // When statusCode is "S001", the response array is parsed into
                        // assessmentList and bound. Any other code shows the no-data state.
                        if(jsonObject.getString("statusCode").equals("S001")){
                            JSONArray response = jsonObject.getJSONArray("response");
                            assessmentList = AssessmentConstants.parseAssessmentList(response, context);
                            bindAssementListToUI();
                        }else {
                            noDataText.setVisibility(View.VISIBLE);
                            preLoaderImageView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            if(isPullToRefreshRequest){
                                showErrorMessage();
                            }
                        }
                    }catch (Exception e){
                        noDataText.setVisibility(View.VISIBLE);
                        preLoaderImageView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        if(isPullToRefreshRequest){
                            showErrorMessage();
                        }
                    }

                    break;
                default:
                    noDataText.setVisibility(View.VISIBLE);
                    preLoaderImageView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
            }
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            if(isPullToRefreshRequest){
                showErrorMessage();
            }
            noDataText.setVisibility(View.VISIBLE);
            preLoaderImageView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }
    private void showErrorMessage(){
        // Error dialog shared by the failure paths of a swipe-started load.
        ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.noData),
                getResources().getString(R.string.server_error_header), getResources().getString(R.string.ok),
                actvityCloseClickListner, null, null);
    }
    @Override
    public void onDestroyView() {
        // Unregistering throws if the receiver is not registered; the exception is caught so the
        // view can still be destroyed.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }
}
