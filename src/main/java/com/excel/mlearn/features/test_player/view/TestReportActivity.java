/*
 * Fetches score summaries for one or more finished tests from a web service and shows each test as
 * a page in a ViewPager. onCreate reads the TestReportRequest from the intent and registers a
 * receiver whose filter action is className, the same string handed to the data service. onStart
 * shows a loading dialog and posts the request. onBroadcastReceived parses the JSON array into
 * TestSubmissionReport objects, rebuilds the pager and wires the next and previous arrows to page
 * through it. Status 3 and any parse failure both show a dialog whose button finishes with
 * RESULT_CANCELED.
 */
package com.excel.mlearn.features.test_player.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.profile.view.ProfileEditCustomPageTransformer;
import com.excel.mlearn.features.test_player.TestPlayerConstants;
import com.excel.mlearn.features.test_player.TestPlayerDataService;
import com.excel.mlearn.features.test_player.model.TestReportRequest;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for showing Test Report (Marks Obtain) when the User finished the Test
 */

public class TestReportActivity extends BaseAppCompactActivity implements View.OnClickListener, BroadcastInterface {

    private TextView toolBarHeaderText;
    private Toolbar toolbar;
    User userInstance;
    private ViewPager pager;
    private TextView testHeading;
    /**
     * Empty until onCreate. After that it is the class name plus the bundle id, used both as the
     * receiver's filter action and as the target passed to every data-service request.
     */
    String className = "";
    private BroadcastReceiver receiver;
    /**
     * Null until the first response is parsed, then replaced by a new list on each response. The
     * pager adapter, onClick and the page listener all read it.
     */
    ArrayList<TestSubmissionReport> reports;
    /**
     * Raised once per rebuilt adapter so getItemId returns ids the pager has not seen before.
     * FragmentPagerAdapter reuses fragments found under an id-based tag, so without this a second
     * response would reattach fragments still holding the old reports.
     */
    private int reportGeneration;

    ImageView nextImage;
    ImageView previousImage;

    private RelativeLayout reportPagerTab;

    /**
     * Read from the "testreportrequest" extra. It supplies the request body fields and the
     * testNames used to title each page.
     */
    private TestReportRequest testReportRequest;

    /**
     * Closes the report from the toolbar close icon without setting a result.
     */
    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme helper runs before super.onCreate and the layout is set before initUIElements,
        // because the view lookups there need the inflated layout.
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Constants.applyLanguage(this);
        setContentView(R.layout.test_report_activity);
        testReportRequest = getIntent().getParcelableExtra("testreportrequest");
        userInstance = User.getActiveUser(this);
        initUIElements();
        className = this.getClass().getSimpleName() + Constants.getBundelId(this);

        // Registered here and unregistered in onDestroy, so responses are received for the whole
        // life of the activity, including while it is stopped.
        receiver = new CommonBroadcastReceiver(this);
        Constants.registerAppReceiver(this, receiver, new IntentFilter(className));
    }

    @Override
    protected void onStart() {
        // Runs on every start, not only the first, so returning to the activity downloads the
        // reports again and rebuilds the pager.
        super.onStart();
        downloadTestReports();
    }

    /**
     * The loading dialog shown here is dismissed at the top of onBroadcastReceived. Exceptions
     * thrown while posting are only printed, and the dialog is not dismissed on that path.
     */
    private void downloadTestReports() {
        try {
            ApplicationDialogManager.show(this, getResources().getString(R.string.loading_test_report_text));
            TestPlayerDataService dataService = new TestPlayerDataService(getApplication(), className, "GetTestReport");
            dataService.volleyFetchData(RESPONSE_TYPE.JSON_ARRAY, Request.Method.POST, TestPlayerConstants.SERVICE_GET_TEST_REPORT, getReportDownloadInput());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the POST body from the request and the app code. If a put throws JSONException, the
     * remaining keys are skipped and the partly filled object is still returned.
     */
    private JSONObject getReportDownloadInput() {
        JSONObject object  = new JSONObject();
        try {
            object.put("LMSUserID", testReportRequest.lmsUserID);
            object.put("courseID", testReportRequest.courseID);
            object.put("productID", testReportRequest.productID);
            object.put("appCode", ApplicationSettings.getInstance(this).applicationDetailsObj.appCode);
            object.put("languageID", testReportRequest.languageID);
            object.put("testIDs", testReportRequest.testIDs);
            object.put("scheduleDetailID", testReportRequest.scheduleDetailId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private void initUIElements() {
        testHeading = (TextView) findViewById(R.id.testNameText);
        reportPagerTab = (RelativeLayout) findViewById(R.id.reportPagerTab);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initToolBar();
    }

    /**
     * Moves one page at a time, with bounds taken from reports. For example, with 3 reports on
     * page 2, next gives 3, which is not below 3, so the page stays. On page 0, previous gives -1,
     * which is below 0, so the page also stays.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_button: {
                int value = getItem();
                Log.e("vLUE", "" + value);
                value++;
                if (value < reports.size()) {
                    pager.setCurrentItem(value);
                }
            }
            break;

            case R.id.previous_button: {
                int value = getItem();
                Log.e("vLUE", "" + value);
                value--;
                if (value >= 0) {
                    pager.setCurrentItem(value);
                }
            }
            break;
        }
    }

    /**
     * Keeps only the close icon in the first left slot and the title. The other three optional
     * sections are removed.
     */
    private void initToolBar() {
        CustomToolBar toolBar = new CustomToolBar(this, toolbar, R.layout.custom_toolbar);
        toolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);

        toolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_tp_close);
        toolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, leftSection1_clickListener);
        toolBar.show(CustomToolBar.ToolBarSections.TITLE);
        toolBar.setHeaderText(getResources().getString(R.string.tp_report_title));
    }

    @SuppressLint("InflateParams")
    private void initToolBar1() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LayoutInflater inflater = LayoutInflater.from(TestReportActivity.this);
        View customNav = inflater.inflate(R.layout.toolbar_testplayer, null);

        toolBarHeaderText = (TextView) customNav.findViewById(R.id.headerText);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolBarHeaderText.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        toolBarHeaderText.setLayoutParams(params);

        View partitionLine = customNav.findViewById(R.id.separatorID);
        partitionLine.setVisibility(View.INVISIBLE);

        ImageButton closeButton = (ImageButton) customNav.findViewById(R.id.toolbarCloseButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageButton filterButton = (ImageButton) customNav.findViewById(R.id.toolbarFilterButton);
        filterButton.setVisibility(View.INVISIBLE);

        final TextView timer = (TextView) customNav.findViewById(R.id.timerText);
        timer.setVisibility(View.INVISIBLE);

        Toolbar.LayoutParams layout = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getSupportActionBar().setCustomView(customNav, layout);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
    }

    /**
     * Creates one TestReportFragment per entry in reports, in list order.
     */
    public class TestReportPager extends FragmentPagerAdapter {

        public TestReportPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return new TestReportFragment(reports.get(i));
        }

        @Override
        public int getCount() {
            return reports.size();
        }

        @Override
        public long getItemId(int position) {
            // Packs the generation into the high 32 bits and the position into the low bits. For
            // example, generation 2 and position 1 give (2 << 32) | 1 = 8589934593, which is
            // different from generation 1 and position 1 (4294967297).
            return ((long) reportGeneration << 32) | position;
        }
    }

    /**
     * Reads the pager's current page. The pager is null until the first response is parsed, and
     * the arrows get their listeners in that same step.
     */
    private int getItem() {
        return pager.getCurrentItem();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constants.applyLanguage(this);
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        try {
            // The dialog is dismissed first so that it closes on every outcome, including a null
            // intent.
            ApplicationDialogManager.dismiss();

            if (intent == null) {
                return;
            }
            int status = intent.getExtras().getInt("DataStatus", 0);
            String error = intent.getExtras().getString("Error", "");
            // A network error is checked before the status, so it takes priority over status 3.
            if (error.equals("networkError")) {
                Constants.showNoNetworkAvailableMessage(this);
            } else {

                // parcelType names the extra that holds the JSON text of the response.
                String parcelType = intent.getExtras().getString("parcelType", "");
                if (status == 3) {
                    ProfileConstants.myLearnDialogWithMessage(this, "Test report is not available. Please try after some time.", "Error", "OK", finishReportListener, null, null);
                } else {
                    // The list is replaced before parsing begins. A failure partway through leaves
                    // a partial list, and the outer catch shows the not-available dialog.
                    reports = new ArrayList<>();
                    String stringObject = "";

                    try {
                        // The payload sits under the key named by parcelType. If it is absent,
                        // stringObject stays empty, the JSONArray constructor throws, and the
                        // outer catch shows that the report is not available.
                        stringObject = intent.getExtras().getString(parcelType, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An empty or malformed string makes this constructor throw JSONException,
                    // which ends in the same not-available dialog.
                    JSONArray array = new JSONArray(stringObject);
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject reportObject = array.getJSONObject(index);
                        // Each entry must have a summary object, and every getInt or getString
                        // below throws if its key is missing. That aborts the whole parse, not
                        // just the one entry.
                        JSONObject summary = reportObject.getJSONObject("summary");

                        TestSubmissionReport testSubmissionReport = new TestSubmissionReport();
                        testSubmissionReport.attemptedQuestions = summary.getInt("attemptedQuestions");
                        testSubmissionReport.correctAttempts = summary.getInt("correctAttempts");
                        testSubmissionReport.totalQuestions = summary.getInt("totalQuestions");
                        testSubmissionReport.wrongAttempts = summary.getInt("wrongAttempts");
                        testSubmissionReport.score = summary.getInt("obtainedScore");
                        testSubmissionReport.maxScore = String.valueOf(summary.getInt("maxScore"));
                        testSubmissionReport.status = summary.getString("status");
                        testSubmissionReport.percentage = summary.getString("percentage");
                        testSubmissionReport.testName = reportObject.getString("testType");
                        // The page title is looked up in the request's testNames using the entry's
                        // testID.
                        testSubmissionReport.testName = testReportRequest.testNames.get(reportObject.getInt("testID"));
                        reports.add(testSubmissionReport);

                    }


                    //Buttons
                    nextImage = (ImageView) findViewById(R.id.next_button);
                    // The previous arrow starts hidden because a new adapter opens on page 0.
                    previousImage = (ImageView) findViewById(R.id.previous_button);
                    nextImage.setOnClickListener(this);
                    previousImage.setVisibility(View.INVISIBLE);

                    // A single report hides both arrows. An empty array reaches reports.get(0)
                    // below, which throws and shows the not-available dialog.
                    if (reports.size() == 1) {
                        nextImage.setVisibility(View.GONE);
                        previousImage.setVisibility(View.GONE);
                    } else {
                        nextImage.setVisibility(View.VISIBLE);
                    }

                    previousImage.setOnClickListener(this);
                    pager = (ViewPager) findViewById(R.id.viewpager);
                    // Must be raised before the adapter is set so that its item ids differ from
                    // those of the last build.
                    reportGeneration++;
                    pager.setAdapter(new TestReportPager(getSupportFragmentManager()));
                    testHeading.setText(reports.get(0).testName);
                    pager.setPageTransformer(false, new ProfileEditCustomPageTransformer());
                    // Clearing first keeps repeated responses from stacking several listeners on
                    // the same pager.
                    pager.clearOnPageChangeListeners();
                    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {

                            testHeading.setText(reports.get(position).testName);
                            if (position > 0) {
                                previousImage.setVisibility(View.VISIBLE);
                            } else {
                                previousImage.setVisibility(View.INVISIBLE);
                            }

                            if (position + 1 >= reports.size()) {
                                nextImage.setVisibility(View.INVISIBLE);
                            } else {
                                nextImage.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ProfileConstants.myLearnDialogWithMessage(this, "Test report is not available. Please try after some time.", "Error", "OK", finishReportListener, null, null);
        }

    }

    /**
     * Used by both not-available dialogs. It reports RESULT_CANCELED with an empty intent, then
     * closes.
     */
    View.OnClickListener finishReportListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_CANCELED, intent);
            finish();

        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. The receiver is always set there, so the null
        // check only matters if onCreate did not finish.
        if(receiver != null){
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }


}
