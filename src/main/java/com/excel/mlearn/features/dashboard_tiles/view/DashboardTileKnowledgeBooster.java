/*
 * Shows a dashboard tile that cycles knowledge-booster items in an auto-scrolling, circular pager,
 * plus an asset-count area that opens the dashboard on its knowledge-booster tab. Every resume
 * posts a search request for page one through CommonDataService, tagged GET_KNOWLEDGE_BOOSTER.
 * Replies arrive as broadcasts on this fragment's className action, and onBroadcastReceived
 * dispatches them by parcel type. The first successful reply creates PagerFragmentAdapter and
 * configures auto-scroll; later replies give the same adapter new items and restart scrolling,
 * which onPause stops. A second reply type, for the asset count, is handled in the same callback
 * and fills the count text.
 */
package com.excel.mlearn.features.dashboard_tiles.view;

import android.app.Fragment;
import android.app.FragmentManager;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.entities.KnowledgeBoosterConstants;
import com.excel.mlearn.features.course_player.view.Dashboard;
import com.excel.mlearn.features.course_player.view_model.KnowledgeBooster;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.view_pager.AutoScrollViewPager;
import com.excel.mlearn.features.utilities.view_pager.BaseCircularViewPagerAdapter;
import com.excel.mlearn.features.utilities.view_pager.CircularViewPagerHandler;
import com.excel.mlearn.features.utilities.view_pager.DepthPageTransformer;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardTileKnowledgeBooster extends Fragment implements BroadcastInterface {
    private static String TAG = "KnowledgeBoosterFragment";
    private View view;
    private AutoScrollViewPager pager;
    private Context context;
    private BroadcastReceiver receiver;
    private String className;
    /**
     * Passed to setInterval as the time between automatic page changes.
     */
    private final long viewPagerAutoScrollInterval = 3000;
    /**
     * Passed to startAutoScroll as the delay before the first automatic page change.
     */
    private final int viewPagerAutoScrollStartInterval = 5000;
    private TextView assetsText;
    private TextView assetsCountTextView;
    private TextView noDataTextView;
    private ProgressBar circularProgressionBar;
    private ConstraintLayout progressView;
    private LinearLayout assetCountLayout;
    /**
     * Parcel type for the search reply; it must match the case label in onBroadcastReceived.
     */
    public static final String GET_KNOWLEDGE_BOOSTER = "getKnowledgeBooster";
    private ConstraintLayout topStripLayout;
    private ConstraintLayout layout6Holder;
    /**
     * Parcel type for the asset-count reply, handled in its own case.
     */
    public static final String GET_KNOWLEDGE_BOOSTER_ASSET_COUNT = "getKnowledgeBoosterAssetsCount";
    private TextView assetsTextView;

    /**
     * pageNumber is only set here, so every request asks for page 1 with itemsPerPage (10) items. The
     * request body is built as {pageNumber: 1, itemsInPage: 10}.
     */
    private int pageNumber = 1;
    private int itemsPerPage = 10;
    /**
     * Stays empty in this class; it is sent both as searchText in the body and as searchKey in the
     * wrapper.
     */
    private String searchKey = "";

    private ConstraintLayout container;

    /**
     * The list the pager adapter was built from or last updated with; it is replaced only when
     * pageNumber is 1.
     */
    private List<KnowledgeBooster> knowledgeBoosterList;
    /**
     * Null until the first successful reply; that null check decides between creating and
     * configuring the pager and only updating its items.
     */
    PagerFragmentAdapter pagerFragmentAdapter;
    Runnable update;

    private int NUM_PAGES;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up right after inflation, so showData, showNoData and the broadcast
        // handler can use them.
        view = inflater.inflate(R.layout.v2_dashboard_tile_knowledgebooster,container,false);
        initUIElements();
        return view;
    }

    public static DashboardTileKnowledgeBooster getNewInstance(){
        DashboardTileKnowledgeBooster knowledgeBooster = new DashboardTileKnowledgeBooster();
        return knowledgeBooster;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        className = getClass().getName() + "-" + Constants.getBundelId(context);
        receiver = new CommonBroadcastReceiver(this);
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
    }

    private void initUIElements() {
        pager = (AutoScrollViewPager) view.findViewById(R.id.dashboard_tile_auto_scroll_pager);

        // The first argument asks for pages to be drawn in reverse order, which the depth
        // transformer relies on for stacking.
        pager.setPageTransformer(true, new DepthPageTransformer());

        noDataTextView = (TextView) view.findViewById(R.id.nodata_text_view);
        progressView = (ConstraintLayout) view.findViewById(R.id.progressLayout);
        circularProgressionBar = (ProgressBar) view.findViewById(R.id.progressBar6_cyclic);
        circularProgressionBar.setVisibility(View.GONE);
        assetsCountTextView = (TextView) view.findViewById(R.id.assestsCountTextView);
        // The count text starts hidden.
        assetsCountTextView.setVisibility(View.GONE);
        assetsText = (TextView) view.findViewById(R.id.assestsTextView);
        noDataTextView = (TextView) view.findViewById(R.id.nodata_text_view);

        topStripLayout = (ConstraintLayout) view.findViewById(R.id.bottom_layout6);

        assetCountLayout = (LinearLayout) view.findViewById(R.id.assests_count_layout);

        // Tapping the count area opens Dashboard with the knowledge-booster tab selected, but only
        // when online; otherwise the no-network message is shown.
        assetCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Constants.isNetworkAvailable(getActivity())){
                    Intent goToDashboardIntent = new Intent(getActivity(), Dashboard.class);
                    goToDashboardIntent.putExtra(Constants.SELECTED_DASHBOARD_TAB, Constants.DASHBOARD_TABS_SELECTION.KNOWLEDGE_BOOSTER);
                    startActivity(goToDashboardIntent);
                } else {
                    Constants.showNoNetworkAvailableMessage(getActivity());
                }
            }
        });
    }

    private void showNoData() {
        pager.setVisibility(View.GONE);
        noDataTextView.setVisibility(View.VISIBLE);
        assetsText.setVisibility(View.GONE);
        assetCountLayout.setVisibility(View.GONE);
    }

    private void showData() {
        pager.setVisibility(View.VISIBLE);
        noDataTextView.setVisibility(View.GONE);
        assetsText.setVisibility(View.VISIBLE);
        assetCountLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Offline, nothing is sent and no message is shown here.
     */
    public void refreshData() {
        if (Constants.isNetworkAvailable(getActivity())) {
            createAndSendKnowledgeBoosterRequest();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers a pause before onCreateView has assigned the pager.
        if(pager!=null)
            pager.stopAutoScroll();
    }

    @Override
    public void onDestroy() {
        try{
            context.unregisterReceiver(receiver);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    public void createAndSendKnowledgeBoosterRequest() {
        // The spinner is hidden again in onBroadcastReceived or in the offline branch below.
        progressView.setVisibility(View.VISIBLE);
        circularProgressionBar.setVisibility(View.VISIBLE);

        String appCode = ApplicationSettings.getInstance(getActivity()).applicationDetailsObj.appCode;
        //appCode, userId, pageNumber, itemsInPage
        JSONObject parameter = getKnowledgeBoosterRequestObject(appCode, User.getActiveUser(context).getLMSUserId(appCode), pageNumber, itemsPerPage, searchKey);

        // The wrapper carries the inner request as a string under jsonRequest plus searchKey, and
        // goes to CommonDataService; the inner object is the POST body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("jsonRequest", parameter.toString());
            jsonObject.put("searchKey", searchKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the create-content tile, going offline here puts the no-network text on the tile
        // instead of a general message.
        if (Constants.isNetworkAvailable(context)) {
            CommonDataService service = new CommonDataService(context, className, GET_KNOWLEDGE_BOOSTER, jsonObject);
            service.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_KNOWLEDGE_BOOSTER_SEARCH_DETAILS, parameter);
        } else {
            progressView.setVisibility(View.GONE);
            circularProgressionBar.setVisibility(View.GONE);
            showNoNetworkMessage();
        }
    }

    /**
     * Asks for the asset count with appCode and userId; its reply comes back with the
     * GET_KNOWLEDGE_BOOSTER_ASSET_COUNT parcel type.
     */
    public void createAndSendKnowledgeBoosterAssetCountRequest(){
        progressView.setVisibility(View.VISIBLE);
        circularProgressionBar.setVisibility(View.VISIBLE);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject();
            String appCode = ApplicationSettings.getInstance(getActivity()).applicationDetailsObj.appCode;
            jsonObject.put("appCode", appCode);
            jsonObject.put("userId", User.getActiveUser(context).getLMSUserId(appCode));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The inner request is wrapped as a string under jsonRequest, the same pattern as the
        // search request.
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("jsonRequest", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If offline, the spinner is undone and the standard no-network message is shown before
        // returning.
        if (!Constants.isNetworkAvailable(getActivity())) {
            progressView.setVisibility(View.GONE);
            circularProgressionBar.setVisibility(View.GONE);
            Constants.showNoNetworkAvailableMessage(getActivity());
            return;
        }

        CommonDataService service = new CommonDataService(getActivity(), className, GET_KNOWLEDGE_BOOSTER_ASSET_COUNT, parameter);
        // The inner object is the POST body; the reply arrives later as a broadcast.
        service.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_KNOWLEDGE_BOOSTER_COUNT, jsonObject);
    }

    /**
     * The body uses the key searchText for the search string and itemsInPage for the page size. A
     * JSONException is only logged, so the object may come back partly filled.
     */
    public JSONObject getKnowledgeBoosterRequestObject(String appCode, String userId, int pageNumber, int itemsInPage, String searchKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appCode", appCode);
            jsonObject.put("userId", userId);
            jsonObject.put("pageNumber", pageNumber);
            jsonObject.put("itemsInPage", itemsInPage);
            jsonObject.put("searchText", searchKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Unlike showNoData, this leaves the assets label and count area as they are and replaces the
     * no-data text with a tap-to-reload message.
     */
    private void showNoNetworkMessage() {
        noDataTextView.setVisibility(View.VISIBLE);
        noDataTextView.setText(context.getString(R.string.no_network_tap_to_reload));
        pager.setVisibility(View.GONE);
    }

    @Override
    public void onBroadcastReceived(Intent intent) {



        // The progress views are cleared before anything else, so a null intent still stops the
        // spinner.
        progressView.setVisibility(View.GONE);
        circularProgressionBar.setVisibility(View.GONE);
        if(intent == null) {
            return;
        }

        try {
            // The payload for a reply is stored under the key named by parcelType.
            String parcelType = intent.getExtras().getString("parcelType", "");

            String errorVal = "";
            try {
                errorVal = intent.getExtras().getString(parcelType, "");
            } catch (Exception ex){
                ex.printStackTrace();
            }
            //आवाहन समस्या किंवा तात्पुरती काळाची अनुपलब्धता आपणास अनुभवत आहेत.
            if(errorVal.equals("serviceError")) {
                showNoData();
                return;
            }
            if(errorVal.equals("networkError")) {
                showNoData();
                return;
            }
            switch (parcelType) {
                case GET_KNOWLEDGE_BOOSTER: try {

                    String jsonData = intent.getExtras().getString(parcelType, "");
                    JSONObject jsonObject = new JSONObject(jsonData);

                    String statusCode = jsonObject.getString("statusCode");

                    // Only S001 is treated as success.
                    if (statusCode.equals("S001")) {
                        // The response is read as a string and parsed again; a JSON null comes
                        // back from getString as the text "null", which is treated as no data.
                        String responseString = jsonObject.getString("response");
                        if (responseString != null && !responseString.equals("null")) {
                            JSONObject responseJsonObject = new JSONObject(responseString);
                            JSONArray jsonArray = responseJsonObject.getJSONArray("KnowledgeBooster");

                            // An empty KnowledgeBooster array shows the empty state instead of an
                            // empty pager.
                            if (jsonArray.length() == 0) {
                                showNoData();
                            } else {
                                showData();
                                if (jsonArray != null) {
                                    List<KnowledgeBooster> knowledgeBoosterList = KnowledgeBoosterConstants.parseKnowledgeBooster(jsonArray);
                                    // Since pageNumber stays 1, every successful reply replaces
                                    // the stored list.
                                    if (pageNumber == 1) {
                                        this.knowledgeBoosterList = knowledgeBoosterList;
                                    }
                                    if (this.knowledgeBoosterList != null) {
                                        // The pager is set up only once: start delay, interval,
                                        // cycling, stop on touch, adapter and the circular page
                                        // handler. This way later replies do not add more
                                        // page-change listeners.
                                        if (pagerFragmentAdapter == null) {
                                            pager.startAutoScroll(viewPagerAutoScrollStartInterval);
                                            pager.setInterval(viewPagerAutoScrollInterval);
                                            pager.setCycle(true);
                                            pager.setStopScrollWhenTouch(true);
                                            pagerFragmentAdapter = new PagerFragmentAdapter(getChildFragmentManager(), this.knowledgeBoosterList);
                                            pager.setAdapter(pagerFragmentAdapter);

                                            CircularViewPagerHandler handler = new CircularViewPagerHandler(pager);
                                            pager.addOnPageChangeListener(handler);
                                        } else {
                                            // Later replies swap in the new items and restart
                                            // auto-scroll, which onPause may have stopped.
                                            pagerFragmentAdapter.setItems(this.knowledgeBoosterList);
                                            pager.startAutoScroll(viewPagerAutoScrollStartInterval);
                                        }
                                    } else {
                                        showNoData();
                                    }
                                } else {
                                    showNoData();
                                }
                            }
                        } else {
                            showNoData();
                        }
                    } else {
                        showNoData();
                    }

                } catch (Exception ex) {
                    showNoData();
                    ex.printStackTrace();
                }
                break;
                // The count is read from the likeCount field of the response object.
                case GET_KNOWLEDGE_BOOSTER_ASSET_COUNT: try {
                    String jsonData = intent.getExtras().getString(parcelType, "");
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String statusCode = jsonObject.getString("statusCode");
                    if (statusCode.equals("S001")) {
                        JSONObject response = jsonObject.getJSONObject("response");
                        if (response != null) {
                            showData();

                            int assetCount = response.getInt("likeCount");
                            // Concatenation turns the int into text, so setText does not treat the
                            // number as a string resource id.
                            assetsCountTextView.setText("" + assetCount);
                        } else {
                            showNoData();
                        }
                    } else {
                        showNoData();
                    }
                } catch (Exception ex) {
                    showNoData();
                    ex.printStackTrace();
                }
                break;
                default:
                    // Unlike the create-content tile, an unknown parcel type is only logged and
                    // the views are left as they are.
                    Constants.printLine(TAG, "no case statement matched");
                    break;
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Supplies the pager with one DashboardTileKnowledgeBoosterFragment per item; the item list
     * itself is handled by BaseCircularViewPagerAdapter.
     */
    private class PagerFragmentAdapter extends BaseCircularViewPagerAdapter<KnowledgeBooster>{

        private List<KnowledgeBooster> list;
        public PagerFragmentAdapter(FragmentManager fm, List<KnowledgeBooster> list) {
            super(fm, list);
            this.list = list;
        }

        @Override
        public void setItems(List<KnowledgeBooster> items) {
            super.setItems(items);
        }

        @Override
        protected Fragment getFragmentForItem(KnowledgeBooster item) {
            return DashboardTileKnowledgeBoosterFragment.getNewInstance(item);
        }

    }
}
