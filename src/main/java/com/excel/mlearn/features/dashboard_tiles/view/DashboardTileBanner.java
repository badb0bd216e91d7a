/*
 * Shows server-supplied banners in an auto-scrolling, circular pager on the dashboard. onCreate
 * registers a receiver under a per-app action string. onResume and refreshData send a POST for
 * banner details through CommonDataService and show a progress layout. onBroadcastReceived hides
 * that layout, parses the banners and installs a fresh pager adapter with a circular page handler.
 * onPause stops auto-scrolling, and onDestroy unregisters the receiver.
 */
package com.excel.mlearn.features.dashboard_tiles.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.dashboard_tiles.entities.Banner;
import com.excel.mlearn.features.dashboard_tiles.entities.BannerConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.ZoomOutPageTransformer;
import com.excel.mlearn.features.utilities.view_pager.AutoScrollViewPager;
import com.excel.mlearn.features.utilities.view_pager.BaseCircularViewPagerAdapter;
import com.excel.mlearn.features.utilities.view_pager.CircularViewPagerHandler;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardTileBanner extends Fragment implements BroadcastInterface {

    /**
     * Milliseconds between automatic page turns, passed to setInterval and used by the update
     * runnable.
     */
    private final long viewPagerAutoScrollInterval=3000;
    /**
     * Delay in milliseconds before the first automatic turn after each successful response.
     */
    private final int viewPagerAutoScrollStartInterval=5000;

    private User userInstance;

    private AutoScrollViewPager pager;
    private PagerFragmentAdapter pagerFragmentAdapter;
    private CircularViewPagerHandler circularViewPagerHandler;
    private List<Banner> bannerlist;
    public static final String GET_BANNER_DETAILS = "GetBannerDetails";
    private ConstraintLayout progressLayout;
    private BroadcastReceiver testReceiver;

    private Context context;
    private String className;
    private BroadcastReceiver receiver;
    private View view;
    public static final String CATEGORY_ID_KEY_PARAM = "categoryId";
    public static final String UNIQUE_KEY_PARAM = "uniqueId";

    int NUM_PAGES;
    int currentPage;
    Handler handler;
    Runnable update;

    public static DashboardTileBanner getNewInstance() {
        return new DashboardTileBanner();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment, its receiver and its adapter across
        // configuration changes, so onCreate and the registration run once per instance rather
        // than once per activity.
        setRetainInstance(true);
        // The application context outlives the activity; the receiver is registered on it and
        // unregistered from it.
        context = getActivity().getApplicationContext();
        userInstance = User.getActiveUser(context);
        // The action string joins the class name and the bundle id. The same string is passed to
        // CommonDataService, and the receiver matches only intents with this action.
        className = getClass().getName() + "-" + Constants.getBundelId(context) + "-";
        //registering broadcast receiver
        receiver = new CommonBroadcastReceiver(this);
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.v2_dashboard_tile_banner, container, false);
        pager = (AutoScrollViewPager) view.findViewById(R.id.dashboard_tile_pager);
        progressLayout = (ConstraintLayout) view.findViewById(R.id.progressLayout);
        progressLayout.setVisibility(View.GONE);

        ArrayList<String> IMAGES= new ArrayList<String>();
        IMAGES.add("A");
        IMAGES.add("B");
        IMAGES.add("C");
        IMAGES.add("D");
        IMAGES.add("E");
        IMAGES.add("F");
        // NUM_PAGES comes from this six-entry list, so it is 6 regardless of how many banners
        // arrive.
        NUM_PAGES=IMAGES.size();

        final Handler handler = new Handler();
        // When run, this advances the pager one page and wraps from the last index to 0; with
        // NUM_PAGES at 6, page 5 goes to 0. It then posts itself again on the local handler after
        // the scroll interval.
        update = new Runnable() {
            @Override
            public void run() {
                int currPosition = pager.getCurrentItem();
                if (currPosition == NUM_PAGES - 1) {
                    currPosition = 0;
                } else {
                    currPosition += 1;
                }
                pager.setCurrentItem(currPosition, true);
                handler.postDelayed(update, viewPagerAutoScrollInterval);
            }
        };

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A request is sent on every resume while the network is up, so returning to the screen
        // reloads the banners.
        if (Constants.isNetworkAvailable(getActivity())){
            createAndSendDashboardBannerRequest();
        }
    }

    /**
     * Sends the same request as onResume, but checks the network with the stored application
     * context instead of getActivity().
     */
    public void refreshData(){
        if (Constants.isNetworkAvailable(context)) {
            createAndSendDashboardBannerRequest();
        }
    }

    /**
     * Builds the banner request and sends it when the network is available.
     */

    private void createAndSendDashboardBannerRequest() {
        String serviceUrl;
        final JSONObject jsonRequest = new JSONObject();
        String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
        String userId = User.getActiveUser(context).getUserId();
        String userType = CoursePlayerConstants.getUserTypeCode(context);

        try {
            jsonRequest.put("appCode", appCode);
            jsonRequest.put("userId",userId );
            jsonRequest.put("userType", userType);
            // With multi-organization support the request sends organizationId "0"; otherwise it
            // sends the active user's organization for this app code.
            if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isMultiOrganizationSupportRequired) {
                jsonRequest.put("organizationId", "0");
            } else {
                jsonRequest.put("organizationId", User.getActiveUser(context).getOraganizationId(appCode));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (Constants.isNetworkAvailable(context)) {
            // Stays visible until onBroadcastReceived hides it.
            progressLayout.setVisibility(View.VISIBLE);
            CommonDataService commonDataService = new CommonDataService(context, className, GET_BANNER_DETAILS, null);
            serviceUrl = CoursePlayerConstants.SERVICE_BANNER_DETAILS;
            commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, serviceUrl, jsonRequest);
        } else {
            Constants.showNoNetworkAvailableMessage(getActivity());
        }
    }


    @Override
    public void onBroadcastReceived(Intent intent) {
        // The "parcelType" extra names the request, and the payload is stored under that same
        // name. For example, "GetBannerDetails" means the body is read from the extra
        // "GetBannerDetails".
        String requestType = intent.getExtras().getString("parcelType", "");
        String response = "";
        try {
            response = intent.getExtras().getString(requestType, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Error responses end handling here, after the progress layout is hidden.
        progressLayout.setVisibility(View.GONE);
        // "serviceError" and "networkError" are marker payloads rather than JSON; returning here
        // keeps them away from the parser.
        if (response.equals("serviceError")) {
            return;
        } else if (response.equals("networkError")) {
            return;
        }
        switch (requestType) {
            case GET_BANNER_DETAILS:
                progressLayout.setVisibility(View.GONE);
                String responseData = "";
                try {
                    responseData = intent.getExtras().getString(requestType, "");
                    JSONObject responseObject = new JSONObject(responseData);
                    String statusCode = responseObject.getString("statusCode");

                    // Only status "S001" updates the banners. Any other status leaves the current
                    // adapter and pager unchanged.
                    if (statusCode.equals("S001")) {
                        JSONArray bannerArray = responseObject.getJSONArray("bannerArray");
                        bannerlist = new ArrayList<>();
                        bannerlist = BannerConstants.parseBannerData(bannerArray);

                        // The first successful response configures auto-scroll and sets up the
                        // adapter, circular handler and zoom-out transformer; later responses take
                        // the else branch.
                        if (pagerFragmentAdapter == null) {
                            pager.startAutoScroll(viewPagerAutoScrollStartInterval);

                            pager.setInterval(viewPagerAutoScrollInterval);
                            pager.setCycle(true);
                            pager.setStopScrollWhenTouch(true);
                            pagerFragmentAdapter = new PagerFragmentAdapter(getChildFragmentManager(),bannerlist);
                            pager.setAdapter(pagerFragmentAdapter);

                            circularViewPagerHandler = new CircularViewPagerHandler(pager);
                            pager.addOnPageChangeListener(circularViewPagerHandler);
                            pager.setPageTransformer(true, new ZoomOutPageTransformer());
                        } else {
                            // Each later response builds a new adapter from the fresh list and
                            // restarts auto-scroll, which onPause stops.
                            pager.startAutoScroll(viewPagerAutoScrollStartInterval);
                            pager.setInterval(viewPagerAutoScrollInterval);
                            pager.setCycle(true);
                            pager.setStopScrollWhenTouch(true);
                            pagerFragmentAdapter = new PagerFragmentAdapter(getChildFragmentManager(), bannerlist);
                            pager.setAdapter(pagerFragmentAdapter);
                            pagerFragmentAdapter.notifyDataSetChanged();

                            // The old circular handler is removed before a new one is added, so
                            // only one handler reacts to page changes.
                            if (circularViewPagerHandler != null) {
                                pager.removeOnPageChangeListener(circularViewPagerHandler);
                            }
                            circularViewPagerHandler = new CircularViewPagerHandler(pager);
                            pager.addOnPageChangeListener(circularViewPagerHandler);
                            pager.setPageTransformer(true, new ZoomOutPageTransformer());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pager != null) {
            pager.stopAutoScroll();
        }
    }

    @Override
    public void onDestroy() {
        //unregistering broadcast receiver
        try {
            // unregisterReceiver throws if the receiver is not registered on this context.
            // Catching the exception lets super.onDestroy still run.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }



    /**
     * Feeds banners to the circular pager base class, which turns each banner into a page through
     * getFragmentForItem.
     */
    private class PagerFragmentAdapter  extends BaseCircularViewPagerAdapter<Banner> {
        private List<Banner> list;

        public PagerFragmentAdapter(FragmentManager fm, List<Banner> list) {
            super(fm, list);
            this.list = list;
        }

        @Override
        public void setItems(List<Banner> items) {
            super.setItems(items);
        }

        @Override
        protected Fragment getFragmentForItem(Banner item) {
            // Each page is a new DashboardTileBannerDetailsFragment built from its banner.
            return DashboardTileBannerDetailsFragment.getNewInstance(item);
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager that every existing page is gone, so
            // notifyDataSetChanged rebuilds all pages from the current list.
            return PagerAdapter.POSITION_NONE;
        }
    }

    int prevSelFrag=0, currentSelFrag=0;

}
