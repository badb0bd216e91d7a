/*
 * Shows a paged list of catalog elements under the parent id and category id taken from the
 * fragment arguments. onCreate registers a CommonBroadcastReceiver on an action built from the
 * class name, bundle id and category id. createAndSendCatalogRequest sends the request through
 * CommonDataService under that same name. The response returns through onBroadcastReceived, which
 * appends the parsed elements to elementList and passes that list to both the adapter and
 * CustomLayoutManager. onResume and swipe-to-refresh restart from the first page, while
 * sendLeaderBoardRequest fetches the next page. isRequestInProgress keeps refresh and next-page
 * requests from overlapping a pending request.
 */
package com.excel.mlearn.features.course_player.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.adaptors.CatalogRecyclerAdapter;
import com.excel.mlearn.features.course_player.entities.LeaderBoardConstants;
import com.excel.mlearn.features.course_player.response_processing.CatalogEntityParsing;
import com.excel.mlearn.features.course_player.view_model.CatalogElement;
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

/**
 * Shows the list of Catalog Elements inflated based on JSON parsed.
 */

public class CatalogFragment extends Fragment implements BroadcastInterface, LeaderBoardListener {

    private View view;
    private Context context;
    private AppPreferences preferences;
    private RecyclerView recyclerView;
    private FloatingActionButton searchButton;
    private FloatingActionButton searchFloatingActionButton;

    /**
     * Instance variable to parse All Catalog details.
     */
    private List<CatalogElement> elementList;
    private CatalogRecyclerAdapter catalogRecyclerAdapter;
    /**
     * Serves both as the action of the IntentFilter registered in onCreate and as the name given
     * to CommonDataService. Because categoryId is part of it, fragments for different categories
     * register different filters.
     */
    private String className;
    private User userInstance;

    /**
     * It specifies the unique id of catalog element
     */
    private String uniqueId;
    private BroadcastReceiver testReceiver;
    private static String TAG = "CatalogFragment";

    public static final String UNIQUE_KEY_PARAM = "uniqueId";
    public static final String CATEGORY_ID_KEY_PARAM = "categoryId";
    public static final String GET_CATALOG_ELEMENT_BY_PARENT_ID = "getCatalogElementByParentId";
    private ConstraintLayout noDataView;
    private TextView textViewNoData;
    private String categoryId;
    private ImageView preLoaderImageView;

    /**
     * Starts at the initial page constant, goes back to it on resume or refresh, and rises by one
     * for each further page that sendLeaderBoardRequest asks for.
     */
    private int pageNumber;
    private int pageSize;
    private BroadcastReceiver receiver;
    /**
     * Holds the size of the last parsed page. sendLeaderBoardRequest asks for another page only
     * when this equals the page size. An empty page after the first one sets it to 0, which ends
     * paging.
     */
    private int listCount;
    /**
     * While true, each response is appended to elementList. The false branch in
     * onBroadcastReceived instead replaces the list with the parsed response.
     */
    private boolean isPaginationEnabled = true;
    private boolean isRequestInProgress;
    private String intentFilter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (Constants.isNetworkAvailable(getActivity())) {
                // A refresh restarts from the first page with an empty list. The adapter keeps
                // showing the old list until the response sets the new one.
                // A refresh waits for a pending request to finish, so its response is not mixed
                // into the new list.
                if (isRequestInProgress) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (isPaginationEnabled) {
                    pageNumber = LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_NUMBER;
                    pageSize = LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_SIZE;
                }
                elementList = new ArrayList<>();
                createAndSendCatalogRequest();
            } else {
                swipeRefreshLayout.setRefreshing(false);
                Constants.showNoNetworkAvailableMessage(getContext());
            }
        }
    };

    /**
     * Skeleton implementation for Single Item Click for Catalog List
     */
    private CatalogRecyclerAdapter.ClickListener catalogListItemClick =
            new CatalogRecyclerAdapter.ClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    Log.e("pager", "" + position);
                    // The position indexes elementList. After a refresh, elementList may be
                    // shorter than the rows shown until the response sets the new list.
                    if (position >= elementList.size()) {
                        return;
                    }
                    CatalogElement selectedCatalogElement = elementList.get(position);
                    if(Constants.isNetworkAvailable(context)) {
                        Intent intent = new Intent(getContext(), CatalogDetailActivity.class);
                        intent.putExtra("CourseElement", selectedCatalogElement);
                        startActivity(intent);
                    } else {
                        Constants.showNoNetworkAvailableMessage(getActivity());
                    }
                }
            };

    /**
     * Static method to return a new Instance of Catalog Fragment.
     */
    public static CatalogFragment newInstance(String unique_id, String categoryId) {
        CatalogFragment fragment = new CatalogFragment();
        Bundle args = new Bundle();
        args.putString(UNIQUE_KEY_PARAM, unique_id);
        args.putString(CATEGORY_ID_KEY_PARAM, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment keeps its fields across a configuration change and does not run
        // onCreate again. The receiver is therefore registered only once for the fragment's life.
        setRetainInstance(true);
        context = getContext();
        userInstance = User.getActiveUser(context);
        pageNumber = LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_NUMBER;
        pageSize = LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_SIZE;
        if (getArguments() != null) {
            uniqueId = getArguments().getString(UNIQUE_KEY_PARAM);
            categoryId = getArguments().getString(CATEGORY_ID_KEY_PARAM);
        }
        className = getClass().getName() + "-" + Constants.getBundelId(context) + "-" + categoryId;
        receiver = new CommonBroadcastReceiver(CatalogFragment.this);
        // Registered on the application context, so it stays active across the activity's
        // lifecycle until onDestroy unregisters it from that same context.
        Constants.registerAppReceiver(context.getApplicationContext(), receiver, new IntentFilter(className));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        view = inflater.inflate(R.layout.v2_catalog_fragment, container, false);
        initUIElements();
        CoursePlayerConstants.startGifImage(preLoaderImageView, context);
        preLoaderImageView.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With a network the first load is left to onResume, which follows this callback. Without
        // one, the tap-to-reload message replaces the list and the loader.
        if (Constants.isNetworkAvailable(getActivity())) {
            return;
        } else {
            noDataView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            textViewNoData.setText(context.getString(R.string.no_network_tap_to_reload));
            recyclerView.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            CoursePlayerConstants.stopGifImage(preLoaderImageView);
            preLoaderImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume with a network discards the current list and reloads from the first page.
        // Without a network, whatever view was showing stays as it was.
        if (Constants.isNetworkAvailable(getActivity())) {
            CoursePlayerConstants.startGifImage(preLoaderImageView, context);
            swipeRefreshLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            preLoaderImageView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            if (isPaginationEnabled) {
                pageNumber = LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_NUMBER;
                pageSize = LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_SIZE;
            }
            elementList = new ArrayList<>();
            createAndSendCatalogRequest();
        }
    }

    private void initUIElements() {
        searchButton = (FloatingActionButton) view.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(searchClickListener);
        searchButton.setBackgroundTintList(ColorStateList.valueOf(Drawables.getThemeColor(getActivity(), R.attr.secondary_color)));
        recyclerView = (RecyclerView) view.findViewById(R.id.catalog_recycler_view);
        recyclerView.setHasFixedSize(true);
        // This fragment is passed to CustomLayoutManager as its LeaderBoardListener.
        // sendLeaderBoardRequest is that listener's method.
        customLayoutManager = new CustomLayoutManager(context, this);
        recyclerView.setLayoutManager(customLayoutManager);
        catalogRecyclerAdapter = new CatalogRecyclerAdapter(getActivity());
        recyclerView.setAdapter(catalogRecyclerAdapter);
        catalogRecyclerAdapter.setOnItemClickListener(catalogListItemClick);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        noDataView = (ConstraintLayout) view.findViewById(R.id.noDataView);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        preLoaderImageView = view.findViewById(R.id.preLoaderImageView);
        textViewNoData = noDataView.findViewById(R.id.textViewNoData);
    }

    /**
     * Making use of CommonDataService(Network call) to return required response.
     */
    public void createAndSendCatalogRequest() {
        // This flag is cleared when the catalog response broadcast arrives, or below when there is
        // no network, so sendLeaderBoardRequest does not ask for another page while this one is
        // pending.
        isRequestInProgress = true;
        JSONObject requestObj = null;
        // An empty preference falls back to the app feature flag. Otherwise the preference is read
        // as a JSON object keyed by user id, and a user id that is not present counts as true. If
        // parsing throws, showCategory stays false.
        String receivedData = AppPreferences.getInstance().getStringSharedPreferenceValue(context, "showCategories");
        boolean showCategory = false;
        try {
            if (receivedData.length() == 0) {
                showCategory = ApplicationSettings.getInstance(context).applicationFeaturesObj.isCategoryRequired;
            } else {
                JSONObject object = new JSONObject(receivedData);
                //use the config flag which we receive from get app details
                showCategory = object.optBoolean(User.getActiveUser(context).getUserId(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The two branches differ only in the category argument: categoryId when categories are
        // shown, an empty string when they are not. Both send the current pageNumber and the
        // constant page size.
        if (showCategory) {
            String AppCode = ApplicationSettings.getInstance(getContext()).applicationDetailsObj.appCode;
            String UserId = User.getActiveUser(getContext()).getUserId();
            String userType = CoursePlayerConstants.getUserTypeCode(context);
            requestObj = Constants.getCatalogRequestObj(context,AppCode, UserId, "0", userType, "1", categoryId, "", pageNumber, LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_SIZE);
        } else {
            String AppCode = ApplicationSettings.getInstance(getContext()).applicationDetailsObj.appCode;
            String UserId = User.getActiveUser(getContext()).getUserId();
            String userType = CoursePlayerConstants.getUserTypeCode(context);
            requestObj = Constants.getCatalogRequestObj(context,AppCode, UserId, "0", userType, "1", "", "", pageNumber, LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_SIZE);
        }
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("parentId", uniqueId);
            jsonRequest.put("LMSUserID", 0);
            // With multi-organization support the organization id is sent as "0". Otherwise it is
            // the active user's organization for this app code.
            if (ApplicationSettings.getInstance(getContext()).applicationFeaturesObj.isMultiOrganizationSupportRequired) {
                jsonRequest.put("organizationId", "0");
            } else {
                jsonRequest.put("organizationId", User.getActiveUser(getContext()).getOraganizationId(ApplicationSettings.getInstance(getContext()).applicationDetailsObj.appCode));
            }
            jsonRequest.put("jsonRequest", requestObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Network availability is checked again here, because refresh, resume and paging all reach
        // this method.
        if(Constants.isNetworkAvailable(context)) {
            CommonDataService service = new CommonDataService(context, className, GET_CATALOG_ELEMENT_BY_PARENT_ID, jsonRequest);
            service.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_CATALOG_DETAILS, requestObj);
        } else {
            isRequestInProgress = false;
            Constants.showNoNetworkAvailableMessage(getActivity());
        }
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        // Only the catalog parcel type maps to case 0. Any other type is logged, and only the
        // refresh spinner is cleared.
        String parcelType = intent.getExtras().getString("parcelType", "");
        int caseStatement = -1;
        switch (parcelType) {
            case GET_CATALOG_ELEMENT_BY_PARENT_ID:
                caseStatement = 0;
                break;
        }
        switch (caseStatement) {
            case 0:
                isRequestInProgress = false;
                try {
                    CoursePlayerConstants.stopGifImage(preLoaderImageView);
                    // The response JSON is stored in the extras under a key equal to the parcel
                    // type itself.
                    String responseValue = intent.getExtras().getString(parcelType, "");
                    JSONObject jsonData = new JSONObject(responseValue);
                    // "S001" counts as success. Any other status code shows the no-data view and
                    // hides the list, even when earlier pages were already shown.
                    if (jsonData.getString("statusCode").equals("S001")) {
                        JSONArray responseDataArray = jsonData.getJSONArray("nodes");
                        if (isPaginationEnabled) {
                            List<CatalogElement> catalogFullList = new CatalogEntityParsing().parseCatalogResponse(responseDataArray, "0");
                            // An empty first page shows no-data. An empty later page falls through
                            // to the else branch, appends nothing and sets listCount to 0, so no
                            // further page is requested.
                            if (pageNumber == LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_NUMBER && catalogFullList.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                noDataView.setVisibility(View.VISIBLE);
                                textViewNoData.setText(context.getResources().getString(R.string.noData));
                            } else {
                                listCount = catalogFullList.size();
                                if (elementList == null) {
                                    elementList = new ArrayList<>();
                                }
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                noDataView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                CoursePlayerConstants.stopGifImage(preLoaderImageView);
                                for (CatalogElement element : catalogFullList) {
                                    elementList.add(element);
                                }
                                // The adapter and the layout manager receive the same list
                                // instance, so rows appended by later pages reach both once
                                // notifyDataSetChanged runs.
                                catalogRecyclerAdapter.setCatalogElementList(elementList);
                                customLayoutManager.setList(elementList);
                                catalogRecyclerAdapter.notifyDataSetChanged();
                            }
                        } else {
                            elementList = new CatalogEntityParsing().parseCatalogResponse(responseDataArray, "0");
                            if (elementList.size() > 0) {
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                noDataView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                CoursePlayerConstants.stopGifImage(preLoaderImageView);
                                customLayoutManager.setList(elementList);
                                catalogRecyclerAdapter.setCatalogElementList(elementList);
                                catalogRecyclerAdapter.notifyDataSetChanged();
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                noDataView.setVisibility(View.VISIBLE);
                                textViewNoData.setText(context.getResources().getString(R.string.noData));
                            }
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.VISIBLE);
                        textViewNoData.setText(context.getResources().getString(R.string.noData));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed response hides the list only when nothing has loaded yet. Rows
                    // from earlier pages stay visible.
                    if (elementList == null || elementList.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.VISIBLE);
                        textViewNoData.setText(context.getResources().getString(R.string.noData));
                    }
                }
                break;
            default:
                Constants.printLine(TAG, "no case statement matched");
                break;
        }
        // Runs for every broadcast, including errors and unknown types, so the refresh spinner
        // never stays on after a response.
        swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Matches the registration on the application context in onCreate. unregisterReceiver
            // throws IllegalArgumentException for a receiver that is not registered, and that
            // exception is caught here.
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The search button only shows a toast.
            Toast.makeText(getActivity(), "Coming soon...", Toast.LENGTH_SHORT).show();
        }
    };

    CustomLayoutManager customLayoutManager;

    @Override
    public void sendLeaderBoardRequest(int lastVisibleItem) {
        if (!Constants.isNetworkAvailable(getActivity())) {
            return;
        }
        if (listCount == LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_SIZE) {
            if (!isRequestInProgress) {

                pageNumber = pageNumber + 1;
                createAndSendCatalogRequest();
            }
        }
    }
}
