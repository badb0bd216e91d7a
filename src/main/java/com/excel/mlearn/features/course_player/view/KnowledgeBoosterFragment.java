/*
 * Shows a paged, searchable list of knowledge boosters in a fragment. Each list, like or
 * view-count request goes out through CommonDataService as a POST, and its result comes back as a
 * broadcast to the receiver registered under className in onCreate. Every request carries a parcel
 * type and a callback JSON, such as the search key or an item position. onBroadcastReceived routes
 * on that parcel type and drops list results whose search key no longer matches. pageNumber,
 * listCount and isRequestInProgress are shared by the first load, pull-to-refresh, search, scroll
 * paging and like requests. Search text comes either from typing, through a TextWatcher attached
 * between onResume and onPause, or from a speech recognizer result, and item taps open, share or
 * like a booster.
 */
package com.excel.mlearn.features.course_player.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.adaptors.KnowledgeBoosterGridAdapter;
import com.excel.mlearn.features.course_player.adaptors.PopUpAdapter;
import com.excel.mlearn.features.course_player.entities.KnowledgeBoosterConstants;
import com.excel.mlearn.features.course_player.view_model.KnowledgeBooster;
import com.excel.mlearn.features.course_player.view_model.KnowledgeBoosterListener;
import com.excel.mlearn.features.course_player.view_model.KnowledgeBoosterPaginationScrollListener;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BroadcastInterface so CommonBroadcastReceiver can hand responses to
 * onBroadcastReceived, and KnowledgeBoosterListener so the pagination layout manager can call
 * sendScrollRequest.
 */
public class KnowledgeBoosterFragment extends Fragment implements BroadcastInterface, KnowledgeBoosterListener {
    private static String TAG = "KnowledgeBoosterFragment";

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView noDataTextView;
    private ImageView preLoaderImageView, listenImageView;

    private PopupWindow popUp;
    private ListView listView;

    private Context context;
    /**
     * Size of the most recently received page, not of the whole list; sendScrollRequest compares
     * it with the initial page size to decide whether another page may exist.
     */
    private int listCount = 0;
    /**
     * One-based page number that the next list request sends; it is raised before a scroll request
     * and lowered again when that page comes back empty or failed, so it returns to the last page
     * that loaded.
     */
    private int pageNumber = 1;
    /**
     * Only ever set to the initial page size in this class, so every request, first or later, asks
     * for the same number of items.
     */
    private int itemsPerPage = KnowledgeBoosterConstants.INITIAL_KNOWLEDGE_BOOSTER_PAGE_SIZE;

    private boolean isLoading = false;

    private List<KnowledgeBooster> knowledgeBoosterList;

    public KnowledgeBoosterGridAdapter knowledgeBoosterAdapter;
    private KnowledgeBoosterPaginationScrollListener mLayoutManager;

    public static final String SEND_KNOWLEDGE_BOOSTER_COUNT = "SendKnowledgeBoosterCount";
    public static final String GET_KNOWLEDGE_BOOSTER = "getKnowledgeBooster";
    public static final String DOWNLOAD_KNOWLEDGE_BOOSTER = "downloadKnowledgeBooster";
    public static final String GET_KNOWLEDGEBOOSTER_LIKE_DETAILS = "getKnowledgeBoosterLikeDetails";

    private EditText searchEditText;
    private ImageView search;
    /**
     * searchKey is the text sent with each list request and compared with the key echoed back in
     * each response; previousSearchText is the last text that started a search and is used to
     * ignore unchanged text.
     */
    String searchKey, previousSearchText;
    private BroadcastReceiver receiver;
    /**
     * Built in onCreate from the class name and the bundle id, and used both as the receiver's
     * intent filter action and as the target passed to each CommonDataService, so responses are
     * delivered to this fragment.
     */
    private String className;
    private FirebaseAnalytics mFirebaseAnalytics;
    private TextView likecountTextView;
    View view;

    /**
     * Request code that onActivityResult uses to pick out the speech recognizer's result.
     */
    public static final int REQ_CODE_SPEECH_INPUT = 100;
    /**
     * Gate checked by searchFilter; it is true between onResume and onPause, and it is also set
     * after a speech result, so text changes made while pausing start no search.
     */
    private boolean listenerEnabled = false;

    /**
     * @return return instance of {@link KnowledgeBoosterFragment}
     */
    public static KnowledgeBoosterFragment newInstance() {
        KnowledgeBoosterFragment fragment = new KnowledgeBoosterFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context is cached once here and reused for network checks, requests, analytics and
        // unregistering the receiver in onDestroy.
        context = getContext();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Combining the class name with the bundle id gives an action string specific to this
        // fragment class within this app, so broadcasts meant for other screens do not match the
        // filter.
        className = getClass().getName() + "-" + Constants.getBundelId(context);
        receiver = new CommonBroadcastReceiver(this);
        // Registration here is paired with the unregister call in onDestroy, which spans the whole
        // fragment lifetime rather than just the view.
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_knowledge_booster_fragment, container, false);
        this.view = view;
        // Keeps the soft keyboard hidden when the page opens, so the search field does not raise
        // it on arrival.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initUIElements();
        return view;
    }

    public void onDestroy() {
        super.onDestroy();
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the catch keeps onDestroy from crashing in that case.
        try {
            // Unregister since the fragment is being destroyed.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initialise UI Elements.
     */
    private void initUIElements() {
        //setting views
        recyclerView = (RecyclerView) view.findViewById(R.id.knowledge_bosster_recycler_view);
        recyclerView.setHasFixedSize(true);
        // The layout manager also acts as the pagination scroll listener and receives this
        // fragment as its KnowledgeBoosterListener, which is how sendScrollRequest is reached;
        // setListAdapter later gives it the same list as the adapter.
        mLayoutManager = new KnowledgeBoosterPaginationScrollListener(getContext(), this);
        recyclerView.setLayoutManager(mLayoutManager);
        knowledgeBoosterAdapter = new KnowledgeBoosterGridAdapter(getActivity());
        recyclerView.setAdapter(knowledgeBoosterAdapter);
        knowledgeBoosterAdapter.setOnItemClickListener(knowledgeBoosterListItemClick);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        search = (ImageView) view.findViewById(R.id.search_icon);
        search.setOnClickListener(searchClickListener);

        searchEditText = (EditText) view.findViewById(R.id.search_edit_text);
        searchEditText.setHint(R.string.search_knowledge_booster_text);

        // Starting with empty strings makes the first load unfiltered and lets onResume's isEmpty
        // check skip restoring the field.
        searchKey = "";
        previousSearchText = "";

        noDataTextView = (TextView) view.findViewById(R.id.no_data_text_view);
        preLoaderImageView = (ImageView) view.findViewById(R.id.preLoaderImageView);
        listenImageView = (ImageView) view.findViewById(R.id.listenImageView);
        listenImageView.setImageDrawable(Constants.getCustomColorTintAppliedDrawable(context, context.getResources().getDrawable(R.drawable.ic_v2_listen), R.color.darkGray));
        listenImageView.setOnClickListener(listenImageClickListener);



        likecountTextView = (TextView) view.findViewById(R.id.knowled_booster_like_count_text);
    }


    TextWatcher textWatcher = (new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Trimming first means "java " and "java" count as the same search, so adding trailing
            // spaces sends no new request.
            searchFilter(editable.toString().trim());
        }
    });

    public void searchFilter(String text) {
        // Example: if previousSearchText is "java" and the field now reads "javas", the texts
        // differ, so page 1 of "javas" is requested; re-entering "java" later would differ from
        // "javas" and also trigger a request.
        if (!previousSearchText.equals(text.toString().trim()) && listenerEnabled) {
            if (!Constants.isNetworkAvailable(context)) {
                Constants.showNoNetworkAvailableMessage(getActivity());
                // Putting the old text back re-enters this method through the watcher, but that
                // text now equals previousSearchText, so nothing is sent; the cursor is moved to
                // its end.
                searchEditText.setText(previousSearchText);
                searchEditText.setSelection(previousSearchText.length());
                return;
            }
            searchKey = text;
            previousSearchText = searchKey;
            // A new search restarts at page 1 with a fresh list, so the response handler replaces
            // the list instead of appending to results from the old search text.
            pageNumber = 1;
            itemsPerPage = KnowledgeBoosterConstants.INITIAL_KNOWLEDGE_BOOSTER_PAGE_SIZE;
            knowledgeBoosterList = new ArrayList<>();
            noDataTextView.setVisibility(View.GONE);
            CoursePlayerConstants.startGifImage(preLoaderImageView, getActivity());
            recyclerView.setVisibility(View.GONE);
            // Only the preloader shows while the request is pending; the success branch of
            // onBroadcastReceived makes the list and swipe layout visible again.
            swipeRefreshLayout.setVisibility(View.INVISIBLE);
            createAndSendKnowledgeBoosterRequest(itemsPerPage);
        }
    }

    private boolean isRequestInProgress;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a network, the retry message is shown and the swipe layout stays visible, so
        // pull-to-refresh can start the first load later.
        if (!Constants.isNetworkAvailable(context)) {
            showNoNetworkMessage();
        } else {
            CoursePlayerConstants.startGifImage(preLoaderImageView, context);
            preLoaderImageView.setVisibility(View.VISIBLE);
            if (Constants.isNetworkAvailable(getActivity())) {
                knowledgeBoosterList = new ArrayList<>();
                pageNumber = 1;
                itemsPerPage = KnowledgeBoosterConstants.INITIAL_KNOWLEDGE_BOOSTER_PAGE_SIZE;
                CoursePlayerConstants.startGifImage(preLoaderImageView, getActivity());
                recyclerView.setVisibility(View.GONE);
                createAndSendKnowledgeBoosterRequest(itemsPerPage);
            }
        }
    }

    private KnowledgeBoosterGridAdapter.ClickListener knowledgeBoosterListItemClick =
            new KnowledgeBoosterGridAdapter.ClickListener() {

                @Override
                public void onItemClick(int position, View v, int type) {
                    if (!Constants.isNetworkAvailable(context)) {
                        Constants.showNoNetworkAvailableMessage(getActivity());
                    } else {
                        // position indexes knowledgeBoosterList, the same list handed to the
                        // adapter in setListAdapter, so both must stay in step.
                        KnowledgeBooster knowledgeBooster = knowledgeBoosterList.get(position);
                        // type: 0 = open, 1 = share, 2 = like
                        if (type == 0) {
                            ApplicationSettings applicationSettingsInstance = ApplicationSettings.getInstance(context);
                            // The view count is sent only when the application settings ask for
                            // view tracking; its broadcast, SEND_KNOWLEDGE_BOOSTER_COUNT, is only
                            // printed in onBroadcastReceived.
                            if (applicationSettingsInstance.knowledBoosterFeatureObj.isViewsTrackRequired) {
                                if (!Constants.isNetworkAvailable(context)) {
                                    showNoNetworkMessage();
                                    return;
                                }
                                Constants.createAndSendKnowledgeBoosterViewCountRequest(knowledgeBooster, context, className, SEND_KNOWLEDGE_BOOSTER_COUNT);
                            }

                            String url = Constants.KNOWLEDGE_REPOSITORY_DOWNLOAD_PATH + knowledgeBooster.link;
                            // Only spaces are encoded, for example "docs/My File.pdf" becomes
                            // "docs/My%20File.pdf"; every other character is passed on as it is.
                            url = url.replaceAll(" " , "%20");

                            Constants.launchKnowledgeBooster(url, context);
                            String resourceName = knowledgeBooster.name;
                            // Appending an empty string turns the getDocumentType result into a
                            // String for the analytics bundle.
                            String documentType = Constants.getDocumentType(url) + "";
                            fireBaseLogEvent(resourceName, documentType);
                        } else if (type == 1) {
                            // In Java source, "\\\\" is the regex \\, which matches one backslash,
                            // so a link "a\b\c.pdf" becomes "a/b/c.pdf" before the download path
                            // is prepended; unlike the open branch, spaces are not encoded here.
                            String modifiedlLink = Constants.KNOWLEDGE_REPOSITORY_DOWNLOAD_PATH + knowledgeBooster.link.replaceAll("\\\\", "/");
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            // The shared text is the app name, a newline, then the link.
                            share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + "\n" + modifiedlLink);
                            startActivity(Intent.createChooser(share, getString(R.string.shareUsing)));
                        } else if (type == 2) {
                            // The like request flips isLiked first and confirms or reverts it when
                            // the response arrives.
                            createAndSendKnowledgeBoosterLikeRequest(knowledgeBooster, position);
                        }
                    }
                }
            };

    /**
     * Changing searchKey here also changes which pending list responses onBroadcastReceived
     * accepts, because it compares each response's echoed key with searchKey.
     */
    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /* assigning present search text to previousSearchText*/
            previousSearchText = searchKey;
            searchKey = searchEditText.getText().toString();
            if (searchKey.length() > 0) {
                if (!searchKey.equals(previousSearchText)) {

                }
            }
        }
    };

    View.OnClickListener listenImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent
                    = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // Free-form recognition in the device's default locale; if no activity handles the
            // intent, the ActivityNotFoundException is turned into a toast below.
            intent.putExtra( RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra( RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

            // Message to display while speech recognition
            intent.putExtra(
                    RecognizerIntent.EXTRA_PROMPT,
                    getActivity().getResources().getString(R.string.search_knowledge_booster_text));
            // Starting the activity with the result code
            try {
                // The recognized text arrives in onActivityResult under REQ_CODE_SPEECH_INPUT.
                startActivityForResult(
                        intent, REQ_CODE_SPEECH_INPUT);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, getString(R.string.notSuported), Toast.LENGTH_SHORT).show();
            }
        }
    };


    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh reloads page 1 for the current searchKey; the items on screen stay until the
            // response arrives, because the page-1 branch then replaces the whole list.
            pageNumber = 1;
            if (Constants.isNetworkAvailable(getActivity())) {
                // A null list would make the success branch treat the response as having no data,
                // so an empty list is created first.
                if (knowledgeBoosterList == null)
                    knowledgeBoosterList = new ArrayList<>();
                createAndSendKnowledgeBoosterRequest(itemsPerPage);
            } else {
                // Without a network the spinner is stopped here, since no broadcast will come to
                // stop it in onBroadcastReceived.
                swipeRefreshLayout.setRefreshing(false);
                Constants.showNoNetworkAvailableMessage(getActivity());
            }
        }
    };


    /**
     * show no network message
     */
    private void showNoNetworkMessage() {
        noDataTextView.setVisibility(View.VISIBLE);
        // The swipe layout stays visible so the refresh gesture remains available to retry the
        // load.
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        noDataTextView.setText(context.getString(R.string.no_network_tap_to_reload));
        recyclerView.setVisibility(View.GONE);
        preLoaderImageView.setVisibility(View.GONE);
    }

    /**
     * show no data
     */
    private void showNoData() {
        noDataTextView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        noDataTextView.setText(getResources().getString(R.string.noKnowledgeBoosters));
        // Stops the preloader, since an empty result ends the loading state.
        CoursePlayerConstants.stopGifImage(preLoaderImageView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The text is restored before the watcher is attached below, so this setText starts no
        // request.
        if (!searchKey.trim().isEmpty()) {
            searchEditText.setText(searchKey);
            searchEditText.setSelection(searchKey.length());
        }
        listenerEnabled = true;
        // Added on every resume and removed on every pause, so the watcher is not attached twice.
        searchEditText.addTextChangedListener(textWatcher);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The flag is cleared before the field is emptied: the still-attached watcher sees "",
            // but searchFilter's guard stops it, and searchKey keeps the last search for onResume
            // to restore.
            listenerEnabled = false;
            searchEditText.setText("");
            searchEditText.removeTextChangedListener(textWatcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets spinner adapter
     */
    private void setSpinnerAdapter() {
        // Builds a focusable, outside-touchable popup around a PopUpAdapter over an empty list;
        // choosing a row only dismisses the popup.
        ArrayList<String> populateArrayList = new ArrayList<>();
        popUp = new PopupWindow(getActivity());
        PopUpAdapter popUpAdapter = new PopUpAdapter(getActivity(), populateArrayList);
        //We need to get the instance of the LayoutInflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.v2_popup, null);
        listView = (ListView) layout.findViewById(R.id.drop_down_list_view);
        listView.setAdapter(popUpAdapter);
        listView.setDividerHeight(1);
        popUp.setContentView(layout);
        popUp.setOutsideTouchable(true);
        popUp.setFocusable(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    popUp.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Create and send KnowledgeBooster request.
     *
     * @param itemsPerPage number of items requested per page
     */
    public void createAndSendKnowledgeBoosterRequest(int itemsPerPage) {
        // appCode and userId are read again on every call, so they follow the currently active
        // user and settings.
        ApplicationSettings applicationSettingsInstance = ApplicationSettings.getInstance(getContext());
        String appCode = applicationSettingsInstance.applicationDetailsObj.appCode;
        String userId = User.getActiveUser(context).getLMSUserId(appCode);
        // pageNumber and searchKey come from the fields, so callers must set them before calling;
        // only the page size is a parameter.
        JSONObject knowledgeBoosterRequestObject = getKnowledgeBoosterRequestObject(appCode, userId, pageNumber, itemsPerPage, searchKey);

        JSONObject parcelJson = new JSONObject();
        try {
            // parcelJson comes back as the broadcast's callBackData; its searchKey lets
            // onBroadcastReceived discard responses for text that has since changed.
            parcelJson.put("jsonRequest", knowledgeBoosterRequestObject.toString());
            parcelJson.put("searchKey", searchKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // isRequestInProgress is set only when a request is actually sent; without a network the
        // message is shown and the flag is left as it was.
        if (Constants.isNetworkAvailable(context)) {
            isRequestInProgress = true;
            CommonDataService commonDataService = new CommonDataService(context, className, GET_KNOWLEDGE_BOOSTER, parcelJson);
            commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_KNOWLEDGE_BOOSTER_SEARCH_DETAILS, knowledgeBoosterRequestObject);
        } else {
            showNoNetworkMessage();
        }
    }

    /**
     * Get KnowledgeBooster List request object
     *
     * @param appCode      application code
     * @param userId       user id
     * @param pageNumber   pageNumber in the list view
     * @param itemsPerPage number of items requested per page
     * @param searchString entered search string of search view
     * @return the request of knowledgeBooster list service
     */
    public JSONObject getKnowledgeBoosterRequestObject(String appCode, String userId, int pageNumber, int itemsPerPage, String searchString) {
        // Example: page 2 of a "java" search produces {"appCode":…, "userId":…, "pageNumber":2,
        // "itemsInPage":…, "searchText":"java"}.
        JSONObject requestParamsObject = new JSONObject();
        try {
            requestParamsObject.put("appCode", appCode);
            requestParamsObject.put("userId", userId);
            requestParamsObject.put("pageNumber", pageNumber);
            requestParamsObject.put("itemsInPage", itemsPerPage);
            requestParamsObject.put("searchText", searchString);
        } catch (JSONException e) {
            // On a JSONException, the object is returned with whatever keys were put before the
            // failure.
            e.printStackTrace();
        }
        return requestParamsObject;
    }

    /**
     * onBroadCastReceived  override method
     *
     * @param intent broadcast intent
     */
    @Override
    public void onBroadcastReceived(Intent intent) {
        // A null intent only stops the refresh spinner, because there is no parcel type to act on.
        if (intent == null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        try {
            // "parcelType" names which request this is; the extra stored under that name holds
            // either the response JSON or a "serviceError" or "networkError" marker;
            // "callBackData" holds the parcelJson sent with the request.
            String parcelType = intent.getExtras().getString("parcelType", "");
            String callBackString = "";
            try {
                callBackString = intent.getExtras().getString(parcelType, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For failures, a like request has its optimistic toggle undone by position; a list
            // request is ignored if its search key is stale, and otherwise shows no data on page 1
            // or steps pageNumber back.
            if (callBackString.equals("serviceError")) {
                callBackString = intent.getExtras().getString("callBackData");
                JSONObject paramsObject = new JSONObject(callBackString);
                if (GET_KNOWLEDGEBOOSTER_LIKE_DETAILS.equals(parcelType)) {
                    toggleLikeState(paramsObject.optInt("position"));
                    isRequestInProgress = false;
                    return;
                }
                //Ignoring the response of which source request is other than searchKey
                if (!paramsObject.getString("searchKey").equals(searchKey))
                    return;
                // Example: a scroll request raised pageNumber from 2 to 3; the failure brings it
                // back to 2, so the next scroll asks for page 3 again.
                decideToShowNoDataAndHandlePageNumber();
                isRequestInProgress = false;
                return;
            } else if (callBackString.equals("networkError")) {
                // A network error is handled exactly like a service error.
                callBackString = intent.getExtras().getString("callBackData");
                JSONObject paramsObject = new JSONObject(callBackString);
                if (GET_KNOWLEDGEBOOSTER_LIKE_DETAILS.equals(parcelType)) {
                    toggleLikeState(paramsObject.optInt("position"));
                    isRequestInProgress = false;
                    return;
                }
                //Ignoring the response of which source request is other than searchKey
                if (!paramsObject.getString("searchKey").equals(searchKey))
                    return;
                decideToShowNoDataAndHandlePageNumber();
                isRequestInProgress = false;
                return;
            }
            switch (parcelType) {
                case GET_KNOWLEDGE_BOOSTER:
                    try {
                        JSONObject jsonObject;
                        callBackString = intent.getExtras().getString(parcelType, "");
                        jsonObject = new JSONObject(callBackString);
                        String callBackData = intent.getExtras().getString("callBackData");
                        JSONObject paramsObject = new JSONObject(callBackData);
                        // Stale results return here before isRequestInProgress is touched; the
                        // finally block still stops the spinner.
                        if (!paramsObject.getString("searchKey").equals(searchKey))
                            return;
                        // S001 is the success code; any other code skips to clearing
                        // isRequestInProgress and leaves the list unchanged.
                        if (jsonObject.getString("statusCode").equals("S001")) {
                            callBackString = jsonObject.getString("response");

                            //Handling status code: S001 but response is null
                            if (callBackString == null || callBackString.equals("null") || knowledgeBoosterList == null) {
                                decideToShowNoDataAndHandlePageNumber();
                                isRequestInProgress = false;
                                return;
                            }
                            // The response field is itself a JSON string, so it is parsed again to
                            // reach the "KnowledgeBooster" array.
                            jsonObject = new JSONObject(callBackString);
                            JSONArray jsonArray = jsonObject.getJSONArray("KnowledgeBooster");

                            // An empty page shows no data on page 1, or undoes the scroll's page
                            // increment on later pages; the break leaves the switch.
                            if (jsonArray.length() == 0) {
                                decideToShowNoDataAndHandlePageNumber();
                                isRequestInProgress = false;
                                break;
                            }

                            noDataTextView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            CoursePlayerConstants.stopGifImage(preLoaderImageView);

                            if (jsonArray != null) {
                                List<KnowledgeBooster> freshList = KnowledgeBoosterConstants.parseKnowledgeBooster(jsonArray);

                                // Example: if the initial page size were 10 and this page held 7
                                // items, listCount becomes 7 and sendScrollRequest stops asking
                                // for more pages.
                                listCount = freshList.size();
                                // Page 1 replaces the list, covering the first load, refresh and
                                // new searches; later pages are appended in order.
                                if (pageNumber == 1) {
                                    knowledgeBoosterList = freshList;
                                } else {
                                    addToKnowledgeBoosterList(freshList);
                                }
                                //Set Adapter
                                if (knowledgeBoosterList != null) {
                                    setListAdapter(knowledgeBoosterList);
                                } else {
                                    noDataTextView.setVisibility(View.VISIBLE);
                                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    noDataTextView.setText(getResources().getString(R.string.noKnowledgeBoosters));
                                }
                            } else {
                                noDataTextView.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                noDataTextView.setText(getResources().getString(R.string.noKnowledgeBoosters));
                            }
                        }
                        isRequestInProgress = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case DOWNLOAD_KNOWLEDGE_BOOSTER:
                    break;

                case SEND_KNOWLEDGE_BOOSTER_COUNT:
                    System.out.println("SEND_KNOWLEDGE_BOOSTER_COUNT");
                    break;
                // The position echoed in callBackData finds the item whose like was toggled before
                // the request was sent.
                case GET_KNOWLEDGEBOOSTER_LIKE_DETAILS: {
                    callBackString = intent.getExtras().getString(parcelType, "");
                    JSONObject jsonObject = new JSONObject(callBackString);
                    String callBackData = intent.getExtras().getString("callBackData");
                    JSONObject reqestObject = new JSONObject(callBackData);
                    int position = reqestObject.optInt("position");
                    KnowledgeBooster knowledgeBooster = knowledgeBoosterList.get(position);

                    // isLiked already holds the new state, so on success the count follows it: a
                    // new state of 1 adds one, and 0 subtracts one but never below zero; on
                    // failure the state is flipped back and the count is untouched.
                    if (jsonObject.getString("statusCode").equals("S001")) {
                        if (knowledgeBooster.isLiked == 1) {
                            knowledgeBooster.likeCount++;
                        } else {
                            if (knowledgeBooster.likeCount > 0)
                                knowledgeBooster.likeCount--;
                        }
                    } else {
                        knowledgeBooster.isLiked = knowledgeBooster.isLiked == 1 ? 0 : 1;
                    }
                    isRequestInProgress = false;
                    // Writes the updated item back and refreshes only that row through the
                    // adapter.
                    knowledgeBoosterList.set(position, knowledgeBooster);
                    knowledgeBoosterAdapter.setKnowledgeBoosterItem(knowledgeBooster, position);
                    break;
                }
                default:
                    Constants.printLine(TAG, "no case statement matched");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // The finally block runs for every path through the try, including its early returns,
            // so the refresh spinner stops after each broadcast.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Reverts the like state of the item at the given position.
     */
    private void toggleLikeState(int position) {
        // Called after like errors to undo the flip made in
        // createAndSendKnowledgeBoosterLikeRequest; the like count was never changed, so only
        // isLiked is reverted.
        KnowledgeBooster knowledgeBooster = knowledgeBoosterList.get(position);
        knowledgeBooster.isLiked = knowledgeBooster.isLiked == 1 ? 0 : 1;
        knowledgeBoosterAdapter.setKnowledgeBoosterItem(knowledgeBooster, position);
    }

    /**
     * Decide to show no data and handle page number
     */
    private void decideToShowNoDataAndHandlePageNumber() {
        // On page 1 there is nothing to fall back to, so the no-data view is shown; on later pages
        // the list stays and the page number is moved back.
        if (pageNumber == 1) {
            showNoData();
        } else {
            pageNumber--;
        }
    }

    /**
     * Appends the next page of knowledge boosters to the current list.
     *
     * @param freshList list of added knowledge boosters
     */
    private void addToKnowledgeBoosterList(List<KnowledgeBooster> freshList) {
        // Appends to the existing list object in order; a null page adds nothing.
        if (freshList != null) {
            for (KnowledgeBooster bosterObj : freshList) {
                knowledgeBoosterList.add(bosterObj);
            }
        }
    }

    @Override
    public void sendScrollRequest(int itemCount) {
        // Paging continues only when the last page was full and no request is pending; a pending
        // like request also holds paging back, and itemCount is not used.
        if (listCount == KnowledgeBoosterConstants.INITIAL_KNOWLEDGE_BOOSTER_PAGE_SIZE && !isRequestInProgress) {
            if (!Constants.isNetworkAvailable(getActivity()))
                return;
            else {
                // The increment comes before the request so that it asks for the next page;
                // decideToShowNoDataAndHandlePageNumber undoes it if that page is empty or fails.
                pageNumber++;
                createAndSendKnowledgeBoosterRequest(itemsPerPage);
            }
        }
    }

    /**
     * Sets adapter to a list.
     *
     * @param knowledgeBoosterList list of knowledge boosters
     */
    public void setListAdapter(List<KnowledgeBooster> knowledgeBoosterList) {
        // The adapter and the layout manager get the same list, then the whole adapter is redrawn.
        knowledgeBoosterAdapter.setList(knowledgeBoosterList);
        mLayoutManager.setList(knowledgeBoosterList);
        knowledgeBoosterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // Only a successful recognition that carries data is used; a cancelled recognizer
                // leaves the search unchanged.
                if (resultCode == Activity.RESULT_OK && null != data) {

                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first entry is the recognizer's top candidate. The watcher is removed in
                    // onPause while the recognizer covers this fragment, so setText alone starts
                    // nothing; searchFilter is therefore called directly, with listenerEnabled
                    // forced on so its guard passes.
                    searchEditText.setText(result.get(0));
                    listenerEnabled = true;
                    searchFilter(result.get(0));
                }
                break;
            }

        }
    }

    private void downloadDocument(String path) {
    }


    /**
     * Create and send KnowledgeBooster like request.
     *
     * @param knowledgeBooster KnowledgeBooster object
     */
    public void createAndSendKnowledgeBoosterLikeRequest(KnowledgeBooster knowledgeBooster, int position) {
        //toggle the like state of knowledgeBooster
        if (knowledgeBooster.isLiked == 0)
            knowledgeBooster.isLiked = 1;
        else
            knowledgeBooster.isLiked = 0;
        // Flipping isLiked before sending makes the request's isLike carry the wanted new state,
        // and the response handler then either adjusts likeCount or flips the state back.
        ApplicationSettings applicationSettingsInstance = ApplicationSettings.getInstance(getContext());
        String appCode = applicationSettingsInstance.applicationDetailsObj.appCode;
        String userId = User.getActiveUser(context).getLMSUserId(appCode);
        JSONObject kbLikeDetailsRequestObject = getKnowledgeBoosterLikeRequestObject(appCode, userId, knowledgeBooster.id, knowledgeBooster.isLiked);

        JSONObject parcelJson = new JSONObject();
        try {
            // The position is what the response and error handlers use to find the item again in
            // knowledgeBoosterList.
            parcelJson.put("jsonRequest", knowledgeBooster.toString());
            parcelJson.put("position", position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Constants.isNetworkAvailable(context)) {
            // This shares isRequestInProgress with list requests, so a pending like also blocks
            // scroll paging until its response arrives.
            isRequestInProgress = true;
            CommonDataService commonDataService = new CommonDataService(context, className, GET_KNOWLEDGEBOOSTER_LIKE_DETAILS, parcelJson);
            commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_KNOWLEDGE_BOOSTER_LIKE_COUNT, kbLikeDetailsRequestObject);
        } else {
            showNoNetworkMessage();
        }
    }

    /**
     * Get knowledge booster like request object
     *
     * @param appCode            application code
     * @param userId             user id
     * @param knowledgeBoosterId knowledgeBoosterId
     * @return knowledgeBooster like request object
     */
    public JSONObject getKnowledgeBoosterLikeRequestObject(String appCode, String userId, int knowledgeBoosterId, int isLiked) {
        JSONObject requestParamsObject = new JSONObject();
        try {
            // Body sent for a like: the booster id under "KRId" and the new state, 1 or 0, under
            // "isLike".
            requestParamsObject.put("appCode", appCode);
            requestParamsObject.put("userId", userId);
            requestParamsObject.put("KRId", knowledgeBoosterId);
            requestParamsObject.put("isLike", isLiked);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestParamsObject;
    }

    private void fireBaseLogEvent(String fileName, String documenType) {
        // Logs a "knowledge_resource" analytics event with the active user's name, the date from
        // Constants.getDate, and the resource name and document type; it is called after a booster
        // is opened.
        User activeUser = User.getActiveUser(context);
        Bundle bundle = new Bundle();
        bundle.putString("user_name", activeUser.getUserName());
        bundle.putString("date", Constants.getDate());
        bundle.putString("resource_name", fileName);
        bundle.putString("resource_type", documenType);
        mFirebaseAnalytics.logEvent("knowledge_resource", bundle);
    }
}
