/*
 * Shows a swipeable usage report for the course hierarchy passed in the launching Intent. onCreate
 * builds the screen and registers a receiver whose action filter is a per-instance className. When
 * the device is online, it posts a program-details request through CommonDataService, which is
 * given that same className. onBroadcastReceived parses the returned nodes into CourseElements and
 * keeps those that have a node. It then shows one CourseUsageReportFragment per element in a
 * ViewPager, opening at the page that matches the hierarchy. The arrows, title and header follow
 * the pager through the shared list, viewPager and headerLayout fields; errors and empty results
 * show a message and enable pull-to-refresh to retry.
 */
package com.excel.mlearn.features.course_usage_report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.response_processing.ProgramEntityParsing;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.course_player.view_model.NodeIntenObject;
import com.excel.mlearn.features.course_player.view_model.ParseIngResponseObject;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.features.utilities.ZoomOutPageTransformer;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseUsageReportActivity extends BaseAppCompactActivity implements BroadcastInterface {

    private Context context;
    private BroadcastReceiver receiver;
    /**
     * Set in onCreate from the class name and the bundle id. The receiver filter and the service
     * request both use it, so the two must match for replies to be handled.
     */
    private String className = "";
    private Toolbar toolbar;
    private TextView noDataTextView;
    private ImageView preLoaderImageView;
    /**
     * Comes from the Intent and must be non-empty. Its first entry builds the request and its last
     * entry drives parsing. When it holds more than two entries, the second entry picks the
     * opening page.
     */
    private ArrayList<NodeIntenObject> heirarchyList;
    private User userInstance;
    private ViewPager viewPager;
    /**
     * Raw parser output. It may contain elements whose node is null.
     */
    private List<CourseElement> elementList;
    /**
     * The service download constants for this Activity
     */
    private final String DOWNLOAD_GET_PROGRAM_DETAILS = "GetProgramDetails";
    /**
     * Holds only elements that have a node. The pager adapter, the arrows and the title text all
     * index it. It starts empty and is replaced on each parsed response.
     */
    private ArrayList<CourseElement> list = new ArrayList<>();
    private ImageView next_image, previous_image;
    private TextView resourceNameTextview;
    private ImageView nextImage, previousImage;
    private TextView title;
    private ConstraintLayout headerLayout;
    private SwipeRefreshLayout swipeRefreshLayout;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Theme and language are applied before super.onCreate and setContentView, so they are in
        // place when the layout is inflated.
        Constants.setAppTheme(this);
        Constants.applyLanguage(this);
        super.onCreate(savedInstanceState);
        Constants.initCrashlytics(this);
        setContentView(R.layout.v2_course_usage_report_activity);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Must be set before initUIElements, which passes context to
        // ApplicationSettings.getInstance.
        context = this;
        initUIElements();
        className = getClass().getName() + "-" + Constants.getBundelId(context);
        userInstance = User.getActiveUser(getApplicationContext());
        // getExtras() must be non-null and carry the "nodeIntenObject" list. Otherwise onCreate
        // throws here.
        heirarchyList= getIntent().getExtras().getParcelableArrayList("nodeIntenObject");

        // The receiver is registered before any request is sent, so a reply cannot arrive while
        // nobody is listening for it.
        receiver = new CommonBroadcastReceiver(this);
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));

        // When offline, no request is sent. The no-network message enables pull-to-refresh, and
        // refreshing retries the request.
        if (Constants.isNetworkAvailable(this)) {

            // The preloader animation keeps running until showData or showNoData stops it.
            CoursePlayerConstants.startGifImage(preLoaderImageView, context);
            preLoaderImageView.setVisibility(View.VISIBLE);
            noDataTextView.setVisibility(View.GONE);
            //Creating and sending course program details request
            createAndSendProgramRequest();

            //log firebase event
            fireBaseLogEvent();
        } else {
            showNoNetworkMessage();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is printed and ignored, so onDestroy still
            // completes.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUIElements() {
        title = findViewById(R.id.resourceNameTextview);
        // One specific app code gives the title a secondary-colour selector. Every other app code
        // uses the primary colour for both selector states.
        if (ApplicationSettings.getInstance(context).applicationDetailsObj.appCode.equalsIgnoreCase("CORPORATE-IPRU")){
            title.setBackground(Drawables.getThemeSelector(this, R.attr.secondary_color, R.attr.secondary_selected));
        }else {
            title.setBackground(Drawables.getThemeSelector(this, R.attr.primary_color, R.attr.primary_color));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        preLoaderImageView = findViewById(R.id.preLoaderImageView);

        swipeRefreshLayout = findViewById(R.id.usage_report_swipeRefreshLayout);
        // Pull-to-refresh stays disabled until showNoData or showNoNetworkMessage enables it for a
        // retry.
        swipeRefreshLayout.setOnRefreshListener(null);
        swipeRefreshLayout.setEnabled(false);
        viewPager = findViewById(R.id.viewPager);
        noDataTextView = findViewById(R.id.nodata_text_view);

        next_image = findViewById(R.id.next_image);
        // Refers to the same view as title, because both look up R.id.resourceNameTextview.
        resourceNameTextview = findViewById(R.id.resourceNameTextview);
        next_image.setOnClickListener(nextClickListener);

        previous_image = findViewById(R.id.previous_image);
        previous_image.setOnClickListener(previousClickListener);

        // SRC_IN paints white only over the icon's own pixels, so the arrow keeps its shape.
        previous_image.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        next_image.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        headerLayout = findViewById(R.id.header_layout);
        // The header follows the same app-code rule as the title, but takes a plain colour instead
        // of a selector.
        if (ApplicationSettings.getInstance(context).applicationDetailsObj.appCode.equalsIgnoreCase("CORPORATE-IPRU")){
            headerLayout.setBackgroundColor(Drawables.getThemeColor(this, R.attr.secondary_color));
        }else {
            headerLayout.setBackgroundColor(Drawables.getThemeColor(this, R.attr.primary_color));
        }
        // The toolbar is made the action bar before CustomToolBar fills its sections.
        setSupportActionBar(toolbar);
        initToolBar();

    }

    private void initToolBar() {
        CustomToolBar customToolBar = new CustomToolBar(this, toolbar, R.layout.custom_toolbar);
        customToolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);
        customToolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_back);
        customToolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, leftSection1_clickListener);
        customToolBar.show(CustomToolBar.ToolBarSections.TITLE);
        customToolBar.setHeaderText(getResources().getString(R.string.usage_report_text));
    }

    View.OnClickListener previousClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Moves back one page only when the pager is past index 0. onPageSelected then
            // refreshes the arrows and the title.
            int previous = viewPager.getCurrentItem();

            if (previous > 0) {
                previous--;
                viewPager.setCurrentItem(previous);
            }
        }
    };

    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int next = viewPager.getCurrentItem();
            // Stops at the last index. With 3 pages, a click on index 2 does nothing, and a click
            // on index 1 moves to 2.
            if (next < list.size() - 1) {
                next++;
                viewPager.setCurrentItem(next);
            }
        }
    };

    /**
     * One page hides both arrows, the first page shows only next, and the last page shows only
     * previous. Any middle page shows both, so with 4 pages, position 1 shows both arrows.
     */
    private void showNavigations(int position) {
        if (list.size() == 1) {
            previous_image.setVisibility(View.INVISIBLE);
            next_image.setVisibility(View.INVISIBLE);
        } else if (position == 0) {
            previous_image.setVisibility(View.INVISIBLE);
            next_image.setVisibility(View.VISIBLE);
        } else if (position == list.size() - 1) {
            previous_image.setVisibility(View.VISIBLE);
            next_image.setVisibility(View.INVISIBLE);
        } else if (position < list.size() - 1) {
            previous_image.setVisibility(View.VISIBLE);
            next_image.setVisibility(View.VISIBLE);
        }
    }

    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            CourseUsageReportActivity.this.finish();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The language is reapplied on every resume, not only in onCreate.
        Constants.applyLanguage(this);
    }

    /**
     * Hides the preloader and enables pull-to-refresh. Swiping then runs refreshListener, which
     * retries the request.
     */
    public void showNoNetworkMessage() {
        noDataTextView.setVisibility(View.VISIBLE);
        noDataTextView.setText(context.getString(R.string.no_network_tap_to_reload));
        preLoaderImageView.setVisibility(View.GONE);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        swipeRefreshLayout.setEnabled(true);
    }

    /**
     * Used for service errors, network errors, non-success statuses, empty or unparseable results
     * and parsing exceptions. It ends any refresh spinner and leaves pull-to-refresh on for a
     * retry.
     */
    public void showNoData() {
        noDataTextView.setVisibility(View.VISIBLE);
        noDataTextView.setText(context.getResources().getString(R.string.no_reports_available_text));
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        swipeRefreshLayout.setEnabled(true);
        CoursePlayerConstants.stopGifImage(preLoaderImageView);
    }

    /**
     * Turns pull-to-refresh off again once pages are shown, so a loaded report cannot be
     * re-requested by swiping.
     */
    public void showData() {
        noDataTextView.setVisibility(View.GONE);
        noDataTextView.setText(context.getResources().getString(R.string.no_reports_available_text));
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(null);
        swipeRefreshLayout.setEnabled(false);
        CoursePlayerConstants.stopGifImage(preLoaderImageView);
    }

    /**
     * When online, the spinner keeps running until the reply's showData or showNoData clears it.
     * When offline, the spinner is cleared at once.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (Constants.isNetworkAvailable(CourseUsageReportActivity.this)) {
                createAndSendProgramRequest();

            } else {
                swipeRefreshLayout.setRefreshing(false);
                Constants.showNoNetworkAvailableMessage(CourseUsageReportActivity.this);
            }
        }
    };

    /**
     * Builds the request from the first hierarchy entry. nodeId is that entry's LMSProductID for
     * the activities request type, and otherwise the id that getCurrentNodeId derives from its
     * nodeId. A JSONException is only printed, so no request goes out and the loading state stays.
     */
    public void createAndSendProgramRequest() {
        int size = heirarchyList.size();
        NodeIntenObject nodeInstance = heirarchyList.get(0);
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("appCode", ApplicationSettings.getInstance(this).applicationDetailsObj.appCode);
            requestJson.put("userID", userInstance.getUserId());
            if (nodeInstance.reqType.equalsIgnoreCase(CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES)) {
                requestJson.put("nodeId", nodeInstance.LMSProductID);
            } else {
                requestJson.put("nodeId", CoursePlayerConstants.getCurrentNodeId(nodeInstance.nodeId));
            }

            requestJson.put("userType", userInstance.getUserType());
            requestJson.put("LMSuserID", User.getActiveUser(context).getLMSUserId(nodeInstance.appCode));
            requestJson.put("ReqType", nodeInstance.reqType);
            requestJson.put("ProductID", nodeInstance.LMSProductID);
            requestJson.put("ReferenceID", nodeInstance.rferenceId);

            CommonDataService commonDataService = new CommonDataService(getApplicationContext(), className, DOWNLOAD_GET_PROGRAM_DETAILS, null);
            // Sends a POST that expects a JSON object reply. The service is built with className
            // and DOWNLOAD_GET_PROGRAM_DETAILS, the values onBroadcastReceived matches against.
            commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_PROGRAM_DETAILS_LMS, requestJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        try {
            // The "parcelType" extra names the key that holds the payload. The value under that
            // key is either an error marker or the response JSON text.
            String bundleKey = intent.getExtras().getString("parcelType", "");
            final String responseStatus = intent.getExtras().getString(bundleKey, "");
            if (responseStatus.equals("serviceError")) {
                showNoData();
            } else if (responseStatus.equals("networkError")) {
                showNoData();
            } else {
                int result = -1;
                // result becomes 0 only when the key's hash matches the case and the key equals
                // DOWNLOAD_GET_PROGRAM_DETAILS. Any other key leaves -1, and the broadcast is
                // ignored.
                switch (bundleKey.hashCode()) {
                    case 274455540:
                        if (bundleKey.equals(DOWNLOAD_GET_PROGRAM_DETAILS))
                            result = 0;
                        break;
                }
                switch (result) {
                    case 0:
                        try {
                            String response = intent.getExtras().getString(bundleKey, "");
                            JSONObject dataResponse = new JSONObject(response);
                            String statusCode = dataResponse.getString("statusCode");
                            // Only status "S001" is parsed. Parsing uses the last hierarchy
                            // entry, not the first entry used for the request.
                            if (statusCode.equals("S001")) {
                                // getJSONArray throws when "nodes" is missing. The inner catch
                                // then shows the no-data message.
                                final JSONArray dataNodesArray = dataResponse.getJSONArray("nodes");
                                ParseIngResponseObject parseECMJsonResponse = new ParseIngResponseObject();
                                int size = heirarchyList.size();
                                NodeIntenObject nodeInstance = heirarchyList.get(size - 1);
                                if (dataNodesArray.length() > 0) {
                                    ParseIngResponseObject parseRequestObject = new ParseIngResponseObject();
                                    parseRequestObject.dataNodesArray = dataNodesArray;
                                    // The parent id and the LMS fields for parsing come from the
                                    // last hierarchy entry, and the LMS user id is looked up for
                                    // that entry's app code.
                                    String parentId = CoursePlayerConstants.getParentId(nodeInstance.nodeId);
                                    parseRequestObject.parentId = parentId;
                                    parseRequestObject.LMSuserID = User.getActiveUser(context).getLMSUserId(nodeInstance.appCode);
                                    parseRequestObject.LMSProductID = nodeInstance.LMSProductID;
                                    parseRequestObject.appCode = nodeInstance.appCode;
                                    parseRequestObject.referenceId = nodeInstance.rferenceId;
                                    parseRequestObject.dataNodesArray = dataNodesArray;
                                    elementList = new ArrayList<>();
                                    ProgramEntityParsing programEntityParsing;
                                    programEntityParsing = new ProgramEntityParsing(context);

                                    elementList = programEntityParsing.parseProgramResponse(parseRequestObject);
                                    if (elementList != null) {
                                        // Only elements with a node are kept, because the pager
                                        // adapter, the title text and the id matching all
                                        // dereference node.
                                        list = new ArrayList<>();
                                        for (int i = 0; i < elementList.size(); i++) {
                                            if (elementList.get(i).node != null) {
                                                list.add(elementList.get(i));
                                            }
                                        }
                                        System.out.println("list.size()" + list.size());
                                        if (list.size() > 0) {
                                            showData();
                                            String nodeId = null;
                                            // `size` is the local value from the parsing block. A
                                            // hierarchy of 3 entries looks for entry 1. A
                                            // hierarchy of 2 also uses entry 1, since size-1 is 1.
                                            // A hierarchy of 1 uses entry 0.
                                            if (heirarchyList.size() > 2){
                                                NodeIntenObject nodeObject = heirarchyList.get(1);
                                                 nodeId = CoursePlayerConstants.getCurrentNodeId(nodeObject.nodeId);
                                            }else {
                                                NodeIntenObject nodeObject = heirarchyList.get(size-1);
                                                 nodeId = CoursePlayerConstants.getCurrentNodeId(nodeObject.nodeId);
                                            }
                                            int index = 0;
                                            /*-------------viewpager position of node--------------*/

                                            for (int i = 0; i < list.size(); i++) {
                                                String rawNodeId = CoursePlayerConstants.getCurrentNodeId(list.get(i).node.rawId);
                                                if (rawNodeId.equals(nodeId)) {
                                                    index = i;
                                                }
                                            }
                                            // A new adapter and listener are attached on each
                                            // successful parse, using the freshly filtered list.
                                            viewPager.setAdapter(new PagerFragmentAdapter(getSupportFragmentManager(), list, removeHeaderInterface));
                                            viewPager.setOnPageChangeListener(viewPagerOnScroll);
                                            viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                                            // The title and arrows are first set for page 0. When
                                            // index is not 0, setCurrentItem fires onPageSelected,
                                            // which replaces them with that page's values.
                                            resourceNameTextview.setText(list.get(0).node.name);
                                            showNavigations(0);
                                            viewPager.setCurrentItem(index);
                                        } else {
                                            showNoData();

                                        }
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
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ViewPager.OnPageChangeListener viewPagerOnScroll = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Keeps the arrows and the title in step with both swipes and arrow clicks.
            showNavigations(position);

            resourceNameTextview.setText(list.get(position).node.name);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffSetPx) {

        }
    };

    /**
     * FragmentPagerAdapter keeps fragments it has created in the FragmentManager. getItem
     * therefore runs only for positions that do not already have a fragment.
     */
    private class PagerFragmentAdapter extends FragmentPagerAdapter {

        private ArrayList<CourseElement> list;
        CourseUsageReportFragment.RemoveHeaderInterface hideHeaderInterface;

        public PagerFragmentAdapter(FragmentManager fragmentManager, ArrayList<CourseElement> list, CourseUsageReportFragment.RemoveHeaderInterface hideHeaderInterface) {

            super(fragmentManager);
            this.list = list;
            this.hideHeaderInterface = hideHeaderInterface;
        }

        @Override
        public Fragment getItem(int position) {
            CourseElement element = list.get(position);
            // Each page's fragment gets the node's referenceId, a true flag and the header
            // callback. It also gets the node's app code and the LMS user id for that code.
            return CourseUsageReportFragment.newInstance(element.node.referenceId, true, hideHeaderInterface, element.node.applicationCode,User.getActiveUser(context).getLMSUserId(element.node.applicationCode));
        }

        @Override
        public int getCount() {

            return list.size();
        }
    }

    private CourseUsageReportFragment.RemoveHeaderInterface removeHeaderInterface = new CourseUsageReportFragment.RemoveHeaderInterface() {
        @Override
        public void removeHeader(boolean isHeaderRequired) {
            // The header is hidden only when the fragment does not require it and the list is
            // empty. When it is required, it is always shown.
            if (!isHeaderRequired) {
                // The header is hidden only when the fragment reports it is not needed and no
                // pages are held. With pages present, the header keeps its current visibility.
                if (list.size() > 0) {
                } else {
                    headerLayout.setVisibility(View.GONE);
                }
            } else {
                headerLayout.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * Logs a "usage_report" event with the user name and the current date. onCreate calls it only
     * on the online path, and it is not called again on refresh.
     */
    private void fireBaseLogEvent(){

        User activeUser = User.getActiveUser(context);
        Bundle bundle = new Bundle();
        bundle.putString("user_name", activeUser.getUserName());
        bundle.putString("date", Constants.getDate());
        mFirebaseAnalytics.logEvent("usage_report",bundle);
    }
}
