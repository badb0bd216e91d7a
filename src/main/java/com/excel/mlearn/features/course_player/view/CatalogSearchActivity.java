/*
 * Lets a user search the course catalog by typing or by voice, sends each new query to a catalog
 * service and lists the matching elements. Edits flow from the watcher into searchFilter, which
 * skips unchanged text, shows the preloader and calls createAndSendCatalogRequest; that posts the
 * request through CommonDataService with callback data carrying the search key. Replies come back
 * through a receiver registered under className, the same string handed to the data service, and
 * onBroadcastReceived ignores any reply whose key no longer matches searchKey. searchKey,
 * previousSearchText and elementList are shared by the typing, voice, button, resume and reply
 * paths.
 */
package com.excel.mlearn.features.course_player.view;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.adaptors.CatalogRecyclerAdapter;
import com.excel.mlearn.features.course_player.response_processing.CatalogEntityParsing;
import com.excel.mlearn.features.course_player.view_model.CatalogElement;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatalogSearchActivity extends BaseAppCompactActivity implements BroadcastInterface {

    /**
     * Used only when a reply's type matches no case in onBroadcastReceived.
     */
    private static String TAG= "CatalogFragment";
    /**
     * Passed to CommonDataService as the reply type and matched in the switch of
     * onBroadcastReceived, so both uses must stay equal.
     */
    public static final String GET_CATALOG_ELEMENT_BY_PARENT_ID = "getCatalogElementByParentId";
    /**
     * Request code for the speech recognizer, checked again in onActivityResult.
     */
    public static final int REQ_CODE_SPEECH_INPUT=100;
    CatalogRecyclerAdapter catalogRecyclerAdapter;
    /**
     * Replaced by each successful reply and passed to the adapter; item clicks index into it, so
     * it must hold the list the adapter shows.
     */
    private List<CatalogElement> elementList;
    private BroadcastReceiver receiver;
    private String className;
    private TextView noDataTextView;
    private ImageView preLoaderImageView;
    private EditText searchEditText;
    private ImageView search;
    private ImageView listenImageView;
    private RecyclerView recyclerView;
    /**
     * previousSearchText is the last text that searchFilter acted on; searchKey is the query of
     * the latest request and is compared with the key echoed back in each reply.
     */
    private String previousSearchText,searchKey;
    private Toolbar toolbar;
    private boolean refreshData=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Theme and language are applied before super.onCreate and setContentView so the inflated
        // layout picks them up.
        Constants.setAppTheme(this);
        Constants.applyLanguage(this);
        super.onCreate(savedInstanceState);
        Constants.initCrashlytics(this);
        setContentView(R.layout.v2_activity_catalog_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initUIElements();
        // Both keys start as empty strings because searchFilter and onResume call methods on them;
        // null here would throw.
        previousSearchText="";
        searchKey="";
        // Joins the class name and bundle id into the broadcast action that routes service replies
        // back to this activity.
        className = this.getClass().getName()+"-"+Constants.getBundelId(this);
        receiver = new CommonBroadcastReceiver(this);
        Constants.registerAppReceiver(this, receiver, new IntentFilter(className));
        searchKey="";
        // The watcher is attached last, after the keys and views it uses are set up.
        searchEditText.addTextChangedListener(watcher);

    }

    private TextWatcher watcher= new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text is trimmed, so adding a trailing space to "java" yields "java" again and
            // searchFilter does nothing.
            searchFilter(s.toString().trim());
        }
    };

    /**
     * Acts only when the trimmed text differs from previousSearchText: going from "ja" to "jav"
     * starts a request, while clearing the field sets searchKey to "" so any late reply is dropped
     * by the key check, then stops the preloader and hides the views.
     */
    public void searchFilter(String text) {
        if (previousSearchText.equals(text.trim())==false) {
            searchKey = text.trim();
            previousSearchText = searchKey;

            if (searchKey.length() > 0) {
                {
                // The old results are dropped here, before the new reply arrives.
                elementList = new ArrayList<>();
                recyclerView.setVisibility(View.GONE);
                noDataTextView.setVisibility(View.GONE);
                CoursePlayerConstants.startGifImage(preLoaderImageView, CatalogSearchActivity.this);
                createAndSendCatalogRequest();
            }
            } else {
                CoursePlayerConstants.stopGifImage(preLoaderImageView);
                removeAllElements();

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Constants.applyLanguage(this);
        // Re-sends the current query when returning to the screen; on first launch searchKey is
        // still empty, so no request goes out.
        if (searchKey.length()>0){
            createAndSendCatalogRequest();
        }
    }

    /**
     * Builds a catalog request from the app code, the active user's id, the user type code, parent
     * "0" and searchKey, then posts it; the callback data keeps searchKey so the reply can be
     * matched to its query.
     */
    public void createAndSendCatalogRequest() {
        if (Constants.isNetworkAvailable(this)) {
            JSONObject jsonObject, jsonObRequest = null;

            // The preference holds a JSON object keyed by user id; a missing key gives true, and a
            // parse failure leaves the flag false.
            String showCategories= AppPreferences.getInstance().getStringSharedPreferenceValue(this,"showCategories");
            boolean showCategoriesMsg=false;
            try {
                jsonObject =new JSONObject(showCategories);
                showCategoriesMsg=jsonObject.optBoolean(User.getActiveUser(this).getUserId(),true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (showCategoriesMsg){
                jsonObRequest = Constants.getCatalogRequestObj(this,ApplicationSettings.getInstance(this).applicationDetailsObj.appCode,User.getActiveUser(this).getUserId(),
                        "0", CoursePlayerConstants.getUserTypeCode(this),
                        "1", "",searchKey);
            }else {
                jsonObRequest = Constants.getCatalogRequestObj(this,ApplicationSettings.getInstance(this).applicationDetailsObj.appCode,User.getActiveUser(this).getUserId(),
                        "0", CoursePlayerConstants.getUserTypeCode(this),
                        "1", "",searchKey);

            }

            // This object travels with the request and is returned in the reply broadcast as
            // "callBackData", where its searchKey is read back.
            JSONObject callBackData = new JSONObject();
            try {
                callBackData.put("parentId", 0);
                callBackData.put("LMSUserID", 0);
                callBackData.put("jsonRequest", jsonObRequest.toString());
                callBackData.put("searchKey", searchKey);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (Constants.isNetworkAvailable(this)) {
                // The list and the no-data text are hidden while the preloader runs.
                noDataTextView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                CoursePlayerConstants.startGifImage(preLoaderImageView, getApplicationContext());
                CommonDataService commonDataService = new CommonDataService(this, className,
                        CatalogSearchActivity.GET_CATALOG_ELEMENT_BY_PARENT_ID, callBackData);
                // POST whose reply is handled as a JSON object.
                commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_CATALOG_DETAILS, jsonObRequest);

            } else {
                Constants.showNoNetworkAvailableMessage(this);
            }
        } else {
            // With no network the preloader is stopped and hidden so it does not keep spinning
            // after a search started in searchFilter.
            CoursePlayerConstants.stopGifImage(preLoaderImageView);
            preLoaderImageView.setVisibility(View.GONE);
            Constants.showNoNetworkAvailableMessage(this);
        }
    }

    private void initUIElements() {
        recyclerView = (RecyclerView) findViewById(R.id.catalog_search_recycler_view);
        // Tells the RecyclerView that item changes do not change its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        search = (ImageView) findViewById(R.id.search_icon);
        search.setOnClickListener(searchClickListener);
        noDataTextView = (TextView) findViewById(R.id.no_data_text_view);
        preLoaderImageView = (ImageView) findViewById(R.id.preLoaderImageView);
        searchEditText = (EditText) findViewById(R.id.search_edit_text);
        listenImageView = (ImageView) findViewById(R.id.listenImageView);
        // The microphone icon is tinted dark gray from a drawable resource.
        listenImageView.setImageDrawable(Constants.getCustomColorTintAppliedDrawable(this, getResources().getDrawable(R.drawable.ic_v2_listen), R.color.darkGray));
        listenImageView.setOnClickListener(listenImageClickListener);

        toolbar =  (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initToolBar();
    }
    View.OnClickListener listenImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asks the system speech recognizer for free-form input in the default locale; if no
            // app can handle it, ActivityNotFoundException is caught and a short toast is shown.
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getApplicationContext().getResources().getString(R.string.search_program_text));
            try {
                startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
            } catch (ActivityNotFoundException a) {
                Toast.makeText(CatalogSearchActivity.this, "Not supported",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Constants.applyLanguage(this);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Takes the first result; setting the text fires the watcher, so a spoken
                    // query runs through searchFilter like a typed one.
                    searchEditText.setText(result.get(0));
                    // Moves the cursor to the end of the inserted text.
                    searchEditText.setSelection(searchEditText.getText().length());
                }
                break;
            }

        }
    }

    /**
     * Only hides the views; the adapter keeps its last list.
     */
    private void removeAllElements() {
        recyclerView.setVisibility(View.GONE);
        noDataTextView.setVisibility(View.GONE);
    }

    private void initToolBar() {
        // Leaves only a back button in the first left section and a title.
        CustomToolBar customToolBar = new CustomToolBar(this, toolbar, R.layout.custom_toolbar);
        customToolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);
        customToolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_back);
        customToolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, leftSection1_clickListener);
        customToolBar.show(CustomToolBar.ToolBarSections.TITLE);
        customToolBar.setHeaderText(getResources().getString(R.string.catalog_toolbar_text));
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        if(intent == null){
            return;
        } else {
            try {
                String responseType = intent.getExtras().getString("parcelType", "");
                String broadCastMsg = "";
                try {
                    broadCastMsg = intent.getExtras().getString(responseType, "");
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                // Service and network errors both stop the preloader and show the same dialog.
                if (broadCastMsg.equals("serviceError")) {
                    CoursePlayerConstants.stopGifImage(preLoaderImageView);
                    showErrorMessage();
                } else if (broadCastMsg.equals("networkError")) {
                    CoursePlayerConstants.stopGifImage(preLoaderImageView);
                    showErrorMessage();
                } else {
                    switch (responseType) {

                        case GET_CATALOG_ELEMENT_BY_PARENT_ID:
                            String response = intent.getExtras().getString(responseType, "");
                            String secondaryData = intent.getExtras().getString("callBackData");
                            JSONObject jsonObject= new JSONObject(secondaryData);
                            // If the reply lacks callback data or its key, the exception is caught
                            // by the outer handler and the reply is ignored. Example: typing "ja"
                            // then "java" sends two requests; the "ja" reply arrives with key
                            // "ja", fails the check below, and the preloader keeps running until
                            // the "java" reply.
                            String responseSearchKey=jsonObject.getString("searchKey");
                            // Only handle the response that belongs to the current search key
                            if (responseSearchKey.equals(searchKey)){
                                CoursePlayerConstants.stopGifImage(preLoaderImageView);
                                if (searchKey.equals("")){
                                    removeAllElements();
                                }else {
                                JSONObject jsonObj = new JSONObject(response);
                                String statusCode = jsonObj.getString("statusCode");
                                // Only "S001" is handled as success; any other status leaves the
                                // views unchanged with the preloader already stopped.
                                if (statusCode.equals("S001")) {
                                    JSONArray jsonArray = jsonObj.getJSONArray("nodes");
                                    CatalogEntityParsing entityParsing = new CatalogEntityParsing();
                                    // Parent id "0" matches the "0" sent in the request and
                                    // callback data.
                                    elementList = entityParsing.parseCatalogResponse(jsonArray, "0");
                                    if (elementList.size() > 0) {
                                        noDataTextView.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        CoursePlayerConstants.stopGifImage(preLoaderImageView);
                                        // The adapter is created on the first non-empty result;
                                        // later results swap the list and notify it.
                                        if(catalogRecyclerAdapter == null) {
                                            catalogRecyclerAdapter = new CatalogRecyclerAdapter(this);
                                            recyclerView.setAdapter(catalogRecyclerAdapter);
                                            catalogRecyclerAdapter.setCatalogElementList(elementList);
                                        }else{
                                            catalogRecyclerAdapter.setCatalogElementList(elementList);
                                        catalogRecyclerAdapter.notifyDataSetChanged();

                                        }
                                        // The item click listener is attached again after each
                                        // update.
                                        catalogRecyclerAdapter.setOnItemClickListener(catalogListItemClick);
                                    } else {
                                        // An empty result shows the no-program-found message in
                                        // place of the list.
                                        recyclerView.setVisibility(View.GONE);
                                        noDataTextView.setVisibility(View.VISIBLE);
                                        noDataTextView.setText(getResources().getString(R.string.no_program_found_text));
                                    }
                                }
                            }
                            }
                            break;
                        default:
                            Constants.printLine(TAG, "no case statement matched");
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void showErrorMessage() {
        // The OK button's listener does nothing, so the activity stays open after the dialog.
        ProfileConstants.myLearnDialogWithMessage(CatalogSearchActivity.this, "No data available", "Service Error","OK", actvityCloseClickListner,null,null);
    }

    View.OnClickListener actvityCloseClickListner= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The toolbar back button closes this screen.
            finish();
        }
    };

    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike the watcher, this sends the untrimmed text and sends even when it is
            // unchanged: with searchKey "java" and field "java ", previousSearchText becomes
            // "java" and searchKey "java ".
            previousSearchText=searchKey;
            searchKey = searchEditText.getText().toString();
            createAndSendCatalogRequest();
        }
    };

    private CatalogRecyclerAdapter.ClickListener catalogListItemClick = new CatalogRecyclerAdapter.ClickListener(){
        @Override
        public void onItemClick(int position, View v) {
            Log.e("pager", "" + position);
            // Position maps into elementList, the same list given to the adapter by the last
            // successful reply.
            CatalogElement nodeElement = elementList.get(position);
            // Network is checked before opening the detail screen; without it only the no-network
            // message is shown.
            if(Constants.isNetworkAvailable(CatalogSearchActivity.this)) {
                Intent intent = new Intent(CatalogSearchActivity.this, CatalogDetailActivity.class);
                intent.putExtra("CourseElement", nodeElement);

                startActivity(intent);
            }else{
                Constants.showNoNetworkAvailableMessage(CatalogSearchActivity.this);
            }
        }
    };

}
