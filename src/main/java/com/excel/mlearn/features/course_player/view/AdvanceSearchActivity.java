/*
 * Searches programs and knowledge boosters for one typed or spoken term and shows each kind of
 * result in its own card, with a combined no-results message. smartSearchContent sends up to two
 * POST requests through CommonDataService: programs always, and knowledge boosters only when that
 * dashboard feature is on. Replies come back as broadcasts to onBroadcastReceived, which routes
 * them by parcel type. The counter responseCount is shared by hideProgressBar and showNoData, so
 * the spinner and no-data message change only after both replies are in. Knowledge boosters are
 * paged: later pages are fetched from the scroll callback sendScrollRequest and appended to the
 * shown list.
 */
package com.excel.mlearn.features.course_player.view;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.adaptors.AdvanceSearchKnowledgeBoosterAdapter;
import com.excel.mlearn.features.course_player.adaptors.CatalogCourseRecyclerViewAdapter;
import com.excel.mlearn.features.course_player.adaptors.KnowledgeBoosterGridAdapter;
import com.excel.mlearn.features.course_player.entities.KnowledgeBoosterConstants;
import com.excel.mlearn.features.course_player.response_processing.CatalogEntityParsing;
import com.excel.mlearn.features.course_player.view_model.CatalogElement;
import com.excel.mlearn.features.course_player.view_model.KnowledgeBooster;
import com.excel.mlearn.features.course_player.view_model.KnowledgeBoosterListener;
import com.excel.mlearn.features.course_player.view_model.KnowledgeBoosterPaginationScrollListener;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the broadcast handler for its own service replies and as the pagination
 * listener of the knowledge-booster layout manager.
 */
public class AdvanceSearchActivity extends BaseAppCompactActivity implements
                                                                  BroadcastInterface, KnowledgeBoosterListener {


    private ImageView searchIcon, backImgBtn;
    private RecyclerView knowledgeRecyclerView,programRecyclerView;
    private EditText searchEditText;

    private KnowledgeBoosterPaginationScrollListener mLayoutManager;

    /**
     * Program results from the latest successful catalog reply; click positions from the program
     * list index into this list.
     */
    private List<CatalogElement> courseListObj;
    /**
     * Number of items in the most recent knowledge-booster page, read by sendScrollRequest to
     * decide whether another page may exist.
     */
    private int listCount = 0;
    /**
     * Parcel type for program replies; onBroadcastReceived matches it to tell them from
     * knowledge-booster replies.
     */
    private final String GET_CATALOG_ELEMENT_BY_PARENT_ID = "GetAllPrograms";
    private CatalogCourseRecyclerViewAdapter courseRecyclerViewAdapter;
    private Context context;

    /**
     * True from sending a knowledge-booster request until its reply or error for the current term
     * arrives.
     */
    private boolean isRequestInProgress;

    /**
     * One-based knowledge-booster page number sent with each request; reset to 1 for every new
     * term.
     */
    private int pageNumber = 1;
    private int itemsPerPage = KnowledgeBoosterConstants.INITIAL_KNOWLEDGE_BOOSTER_PAGE_SIZE;
    private boolean isLoading = false;
    private CardView searchedPrograms,searchedKnowledgeBooster;
    private ProgressBar circularProgramsProgressionBar,circularKnowledgeBoosterProgressionBar,
            circularSearchProgressionBar;
    private ImageView listenImageView;
    /**
     * Gates smartSearchContent: cleared in onPause and set at the end of onResume or after a
     * speech result, so a search only goes out while the screen is active.
     */
    private boolean listenerEnabled = false;
    public static final int REQ_CODE_SPEECH_INPUT = 100;
    /**
     * The list shown by the knowledge-booster adapter; page 1 replaces it and later pages are
     * appended to it.
     */
    private  List <KnowledgeBooster> knowledgeBoosterList;
    private TextView noDataTextView;
    private ImageView preLoaderImageView;
    /**
     * The two flags record whether the current term produced any results; showNoData shows its
     * message only when both are false.
     */
    private boolean isKnowledgeBoosterDataExist = false;
    private boolean isProgramsDataExist = false;
    /**
     * Counts replies for the current search. With knowledge boosters on, two replies are expected,
     * so even values mean both are in. For example, the first reply makes it 1, which leaves the
     * spinner up; the second makes it 2, which hides it and resets it to 0.
     */
    private int responseCount =0;
    /**
     * searchKey is the term the last requests were sent for and is stored in each
     * knowledge-booster callback to drop replies for older terms; previousSearchText keeps the
     * same term to skip repeat searches.
     */
    String searchKey,previousSearchText;
    public AdvanceSearchKnowledgeBoosterAdapter asKnowledgeBoosterAdapter;

    /**
     * Starts the platform speech recognizer; its text comes back through onActivityResult under
     * REQ_CODE_SPEECH_INPUT.
     */
    View.OnClickListener listenImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

            // The prompt matches the hint used on the search box, with or without mentioning
            // knowledge boosters.
            if((ApplicationSettings.getInstance(context).dashboardFeaturesObj.isKnowledgeBoosterEnabled)){
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT,getApplicationContext().getResources().getString(R.string.advanceSearchPlaceHolder));

            }else{
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT,getApplicationContext().getResources().getString(R.string.advanceSearchPlaceHolderWitoutKR));
            }

            // startActivityForResult throws ActivityNotFoundException when no app on the device
            // handles speech recognition, so the user gets a toast instead of a crash.
            try {
                startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
            } catch (ActivityNotFoundException a) {
                Toast.makeText(AdvanceSearchActivity.this, "Not supported", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Opens the tapped knowledge booster. The position indexes knowledgeBoosterList, which is the
     * same list given to the adapter in setListAdapter.
     */
    private KnowledgeBoosterGridAdapter.ClickListener launchKBContentListClick = new KnowledgeBoosterGridAdapter.ClickListener() {
        @Override
        public void onItemClick(int position, View v, int id) {


            if (!Constants.isNetworkAvailable(AdvanceSearchActivity.this)) {
                Constants.showNoNetworkAvailableMessage(AdvanceSearchActivity.this);
                return;
            }

            KnowledgeBooster kbObj = knowledgeBoosterList.get(position);
            String path = Constants.KNOWLEDGE_REPOSITORY_DOWNLOAD_PATH + kbObj.link;

            // Encodes spaces for the URL. For example, a link "intro file.pdf" becomes
            // "intro%20file.pdf" after the download path prefix; other characters are left
            // unchanged.
            path = (path.replaceAll(" ", "%20"));
            Constants.launchKnowledgeBooster(path, context);

        }
    };

    /**
     * Opens the detail screen for the tapped program, passing the whole CatalogElement as the
     * "CourseElement" extra.
     */
    private CatalogCourseRecyclerViewAdapter.ClickListener activityListItemClick = new CatalogCourseRecyclerViewAdapter.ClickListener() {
        @Override
        public void onItemClick(int position, View v) {

            if (!Constants.isNetworkAvailable(AdvanceSearchActivity.this)) {
                Constants.showNoNetworkAvailableMessage(AdvanceSearchActivity.this);
                return;
            }

            CatalogElement courseElement = courseListObj.get(position);
            Intent intent = new Intent(AdvanceSearchActivity.this, CatalogDetailActivity.class);
            intent.putExtra("CourseElement", courseElement);
            startActivity(intent);
        }
    };

    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    View.OnClickListener searchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            smartSearchContent();
        }
    };

    /**
     * Unregistering is wrapped in a try because unregisterReceiver throws if the receiver is not
     * registered; the error is only logged.
     */
    @Override
    protected void onDestroy() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private BroadcastReceiver receiver;
    private String className;
    private static String TAG = "KnowledgeBoosterFragment";

    /**
     * The theme is set before super.onCreate so it applies when the window is created, and the
     * language is applied before the layout is inflated.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Constants.applyLanguage(this);
        setContentView(R.layout.advance_search_activity);
        context = this;

        String bundelId = Constants.getBundelId(context);

        // The action is the class name plus the bundle id. The same string is used as the filter
        // action here and given to each CommonDataService, so service replies reach
        // onBroadcastReceived.
        className = this.getClass().getName();
        className = className + "-" + bundelId;
        /********** BROADCAST *************/
        receiver = new CommonBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter(className);
        Constants.registerAppReceiver(context, receiver, filter);

        initUIElements();
        // Page state is reset here as well as in smartSearchContent, so the first search starts at
        // page 1.
        knowledgeBoosterList = new ArrayList<>();
        pageNumber = 1;
        itemsPerPage = KnowledgeBoosterConstants.INITIAL_KNOWLEDGE_BOOSTER_PAGE_SIZE;
    }

    private void initUIElements() {
        circularProgramsProgressionBar = (ProgressBar) findViewById(R.id.ProgramProgressBar);
        circularKnowledgeBoosterProgressionBar = (ProgressBar) findViewById(R.id.knowledgeBoosterProgressBar);
        circularSearchProgressionBar = (ProgressBar) findViewById(R.id.searchCircularBar);
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        searchIcon.setOnClickListener(searchListener);
/* Show a search icon*/
        searchIcon.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.light_grey_color)));

        circularProgramsProgressionBar.setVisibility(View.GONE);
        circularKnowledgeBoosterProgressionBar.setVisibility(View.GONE);
        circularSearchProgressionBar.setVisibility(View.GONE);
        searchedPrograms = (CardView) findViewById(R.id.searchedPrograms);
        searchedKnowledgeBooster = (CardView) findViewById(R.id.searchedKnowledgeBooster);

        searchedPrograms.setVisibility(View.GONE);
        searchedKnowledgeBooster.setVisibility(View.GONE);
        knowledgeRecyclerView = (RecyclerView) findViewById(R.id.asKnowledgeBoosterRecyclerView);
        programRecyclerView = (RecyclerView) findViewById(R.id.asProgramsRecyclerView);
        knowledgeRecyclerView.setHasFixedSize(true);
        programRecyclerView.setHasFixedSize(true);
        // The custom layout manager gets this activity as its listener, so scrolling calls
        // sendScrollRequest.
        mLayoutManager = new KnowledgeBoosterPaginationScrollListener(getApplicationContext(),this,1);
        knowledgeRecyclerView.setLayoutManager(mLayoutManager);
        asKnowledgeBoosterAdapter = new AdvanceSearchKnowledgeBoosterAdapter(getApplicationContext());
        asKnowledgeBoosterAdapter.setOnItemClickListener(launchKBContentListClick);
        knowledgeRecyclerView.setAdapter(asKnowledgeBoosterAdapter);

        LinearLayoutManager llayout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        programRecyclerView.setLayoutManager(llayout);
        courseRecyclerViewAdapter = new CatalogCourseRecyclerViewAdapter(this);
        courseRecyclerViewAdapter.setOnItemClickListener(activityListItemClick);
        programRecyclerView.setAdapter(courseRecyclerViewAdapter);

        // Update the search edit text
        searchEditText = (EditText) findViewById(R.id.search_edit_text);

        // The hint mentions knowledge boosters only when that feature is enabled, matching which
        // requests a search sends.
        if( (ApplicationSettings.getInstance(context).dashboardFeaturesObj.isKnowledgeBoosterEnabled)){
            searchEditText.setHint(getApplication().getResources().getString(R.string.advanceSearchPlaceHolder));

        }else{
            searchEditText.setHint(getResources().getString(R.string.advanceSearchPlaceHolderWitoutKR));
        }


        // Enter starts a search. The listener gets both the key-down and key-up events, so
        // smartSearchContent runs twice per press; the second call sees the text equal to
        // previousSearchText and only shows the search icon again.
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_ENTER) {

                    smartSearchContent();
                    return true;
                }

                return false;
            }
        });
        // Both strings must be non-null before onResume, which calls searchKey.trim(), and before
        // smartSearchContent compares against previousSearchText.
        searchKey="";
        previousSearchText = "";
         /* Show a mic icon*/
        listenImageView = (ImageView) findViewById(R.id.listenImageView);
        Drawable listenDebImg = getResources().getDrawable(R.drawable.ic_v2_listen);
        Drawable tintedListenDebImg = Constants.getCustomColorTintAppliedDrawable(this,listenDebImg,R.color.darkGray);
        listenImageView.setImageResource(R.drawable.ic_v2_listen);

        listenImageView.setOnClickListener(listenImageClickListener);
        listenImageView.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.light_grey_color)));

        noDataTextView = (TextView) findViewById(R.id.no_data_text_view);
        preLoaderImageView = (ImageView) findViewById(R.id.preLoaderImageView);
        backImgBtn = (ImageView) findViewById(R.id.backBtn);
        backImgBtn.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.light_grey_color)));

        backImgBtn.setImageResource(R.drawable.ic_back);
        backImgBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Handles the speech result. onPause has already cleared listenerEnabled and the search text
     * by this point, so the flag is set again here. Without that, smartSearchContent would skip
     * the request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The language is applied again after returning from the recognizer screen.
        Constants.applyLanguage(this);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    searchEditText.setText("");
                    // Index 0 is the recognizer's best match. The field is cleared first, so the
                    // new text replaces the old text.
                    searchEditText.setText(result.get(0));
                    listenerEnabled = true;
                    smartSearchContent();

                }
                break;
            }

        }
    }

    /**
     * Hides the keyboard only when the input method reports it is accepting text.
     */
    private void hideSoftKeyBoard(){

        InputMethodManager imm =
                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isAcceptingText()) { // verify if the soft keyboard is open
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Starts a search for the trimmed text in the box. Empty text shows the no-data state. The
     * same term as before, or a call made while listenerEnabled is false, only brings back the
     * search icon. A new term resets paging and the result views and sends the requests.
     */
    public void smartSearchContent() {
        searchIcon.setVisibility(View.GONE);
        hideSoftKeyBoard();
        isKnowledgeBoosterDataExist = false;
        isProgramsDataExist= false;

        if (searchEditText.getText().toString().trim().isEmpty()) {
            searchedPrograms.setVisibility(View.GONE);
            searchedKnowledgeBooster.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            showNoData();
            return;
        }
        // Repeating the current term sends nothing, which also stops the duplicate call from the
        // Enter key-up event.
        if(!previousSearchText.equals(searchEditText.getText().toString().trim()) && listenerEnabled) {
            if (!Constants.isNetworkAvailable(context)) {
                Constants.showNoNetworkAvailableMessage(context);
                // Without a network the box goes back to the last searched term with the cursor at
                // its end, so the text still matches the results on screen.
                searchEditText.setText(previousSearchText);
                searchEditText.setSelection(previousSearchText.length());
                return;
            }
            searchKey = searchEditText.getText().toString().trim();
            previousSearchText = searchKey;
            pageNumber = 1;
            itemsPerPage = KnowledgeBoosterConstants.INITIAL_KNOWLEDGE_BOOSTER_PAGE_SIZE;
            // A new list object starts the new term, so old pages are never appended to it.
            knowledgeBoosterList = new ArrayList<>();
            noDataTextView.setVisibility(View.GONE);
            knowledgeRecyclerView.setVisibility(View.GONE);
            programRecyclerView.setVisibility(View.GONE);
            searchedPrograms.setVisibility(View.GONE);
            searchedKnowledgeBooster.setVisibility(View.GONE);
            circularProgramsProgressionBar.setVisibility(View.VISIBLE);
            circularKnowledgeBoosterProgressionBar.setVisibility(View.VISIBLE);
            circularSearchProgressionBar.setVisibility(View.VISIBLE);
            if (ApplicationSettings.getInstance(context).dashboardFeaturesObj.isKnowledgeBoosterEnabled) {
                createAndSendKnowledgeBoosterRequest(itemsPerPage);
            }
            // The program request reads the box text directly, which at this point equals
            // searchKey.
            createAndSendProgramRequest();
        }else{
            searchIcon.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Clearing the text and listenerEnabled here means onResume can tell a return from another
     * screen (flag false) from a return from the speech recognizer, where onActivityResult sets it
     * true first.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            listenerEnabled = false;
            searchEditText.setText("");
            searchEditText.removeTextChangedListener(textWatcher);


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Constants.applyLanguage(this);

        Drawable backDrawable = context.getResources().getDrawable(R.drawable.ic_back);
        backDrawable = Constants.getCustomColorTintAppliedDrawable(context,backDrawable,R.color.darkGray);

        // After returning from another screen, the last term is put back in the box and only the
        // programs are fetched again. The loading dialog shown here is dismissed when the program
        // reply arrives.
        if(!searchKey.trim().isEmpty() && !listenerEnabled){
            searchEditText.setText(searchKey);
            searchEditText.setSelection(searchKey.length());
            // Only one reply comes back here, so with knowledge boosters enabled the missing
            // second reply is counted in advance.
            if (ApplicationSettings.getInstance(context).dashboardFeaturesObj.isKnowledgeBoosterEnabled) {
                responseCount++;
            }
            createAndSendProgramRequest();

            ApplicationDialogManager.show(this, getString(R.string.loading));

        }
        // Searches are allowed from this point on, including the first time the screen opens.
        listenerEnabled =true;
    }

    /*
    * Fire a volley request for program
    * */
    public void createAndSendProgramRequest() {

        // The program request uses parent id "0" and the trimmed box text as the search filter. If
        // building it throws, it stays null, and the callback step below logs the failure.
        JSONObject catalogRequestObj = null;
        try {
            catalogRequestObj = Constants.getCatalogRequestObj(this,
                    ApplicationSettings.getInstance(this).applicationDetailsObj.appCode,
                    User.getActiveUser(this).getUserId(), "0",
                    User.getActiveUser(this).getUserType(),
                    "1",
                    "",
                    searchEditText.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The program callback data carries no "searchKey". onBroadcastReceived relies on that to
        // treat error replies without it as program errors.
        JSONObject callBackData = new JSONObject();
        try{
            callBackData.put("parentId","0");
            callBackData.put("LMSUserID",0);

            callBackData.put("jsonRequest", catalogRequestObj.toString());
        } catch (Exception e){
            e.printStackTrace();
        }

        CommonDataService dataService = new CommonDataService(this,
                className, GET_CATALOG_ELEMENT_BY_PARENT_ID, callBackData);

        // The reply arrives later as a broadcast with parcel type
        // GET_CATALOG_ELEMENT_BY_PARENT_ID.
        dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST,
                CoursePlayerConstants.SERVICE_GET_CATALOG_DETAILS, catalogRequestObj);

    }

    /**
     * Scroll listener for pagination
     * */
    @Override
    public void sendScrollRequest(int page) {
        {
            // listCount is the size of the last knowledge-booster page. A full page of 10 (the
            // items-per-page value sent as itemsPerPage) suggests more may follow, and a shorter
            // page stops further requests. isRequestInProgress keeps a second page from being requested
            // while one is still pending.
            if(listCount == KnowledgeBoosterConstants.INITIAL_KNOWLEDGE_BOOSTER_PAGE_SIZE) {
                // pageNumber is advanced before sending. If that page fails,
                // decideToShowNoDataAndHandlePageNumber steps it back so the next scroll asks for
                // the same page again.
                if(!isRequestInProgress) {
                    boolean isNetworkAvailable = Constants.isNetworkAvailable(getApplicationContext());
                    if (!isNetworkAvailable) {
                        return;
                    }
                    pageNumber++;
                    if ((ApplicationSettings.getInstance(context).dashboardFeaturesObj.isKnowledgeBoosterEnabled)) {
                        createAndSendKnowledgeBoosterRequest(itemsPerPage);
                    }
                }
            }
        }
    }

    /**
     * Routes a service reply. The "parcelType" extra names the request, and the payload is stored
     * under that same key. The payload is either the reply JSON or one of the markers
     * "serviceError" or "networkError", in which case the "callBackData" extra holds the data sent
     * with the request.
     */
    @Override
    public void onBroadcastReceived(Intent intent) {
        if (intent == null)
            return;
        try {
            String parcelType;
            // Every reply is counted here before it is handled, so showNoData below sees the
            // updated responseCount.
            hideProgressBar();

            parcelType = intent.getExtras().getString("parcelType", "");
            String callBackData = "";

            try {
                callBackData = intent.getExtras().getString(parcelType, "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An error reply without "searchKey" came from the program request: its dialog and
            // spinner are cleared and the no-data check runs. A knowledge-booster error counts
            // only if it is for the current term. Errors for older terms are ignored and leave the
            // page state alone.
            if (callBackData.equals("serviceError")) {
                callBackData = intent.getExtras().getString("callBackData");
                JSONObject callBackDataObj = new JSONObject(callBackData);
                if (!callBackDataObj.has("searchKey")) {
                    ApplicationDialogManager.dismiss();
                    circularProgramsProgressionBar.setVisibility(View.GONE);
                    showNoData();
                    return;
                }
                String tempSearchText = callBackDataObj.getString("searchKey");
                if(tempSearchText.equals(searchKey))
                {
                    decideToShowNoDataAndHandlePageNumber();
                    isRequestInProgress=false;
                }
                return;
            }

            // Network errors are handled the same way as service errors.
            if (callBackData.equals("networkError")) {
                callBackData = intent.getExtras().getString("callBackData");
                JSONObject callBackDataObj = new JSONObject(callBackData);
                if (!callBackDataObj.has("searchKey")) {
                    ApplicationDialogManager.dismiss();
                    circularProgramsProgressionBar.setVisibility(View.GONE);
                    showNoData();
                    return;
                }
                String tempSearchText = callBackDataObj.getString("searchKey");
                if(tempSearchText.equals(searchKey))
                {
                    decideToShowNoDataAndHandlePageNumber();
                    isRequestInProgress=false;
                }
                return;
            }

            switch (parcelType) {

                case GET_CATALOG_ELEMENT_BY_PARENT_ID: {
                    ApplicationDialogManager.dismiss();
                    callBackData = intent.getExtras().getString(parcelType, "");
                    JSONObject obj = new JSONObject(callBackData);

                    // "S001" is the success code checked for both replies. Any other code only
                    // dismisses the dialog and leaves the program views as they are.
                    if (obj.getString("statusCode").equals("S001")) {
                        JSONArray listObj = obj.getJSONArray("nodes");
                        // Nodes are parsed with parent id "0", the same id sent in the request.
                        courseListObj = new CatalogEntityParsing().parseCatalogResponse(listObj, "0");
                        searchedPrograms.setVisibility(View.GONE);

                        // An empty result leaves isProgramsDataExist false, so showNoData can show
                        // the message if knowledge boosters also found nothing.
                        if(courseListObj == null || courseListObj.size() == 0) {
                            showNoData();
                        }else {
                            isProgramsDataExist = true;
                            searchedPrograms.setVisibility(View.VISIBLE);
                            programRecyclerView.setVisibility(View.VISIBLE);
                            circularProgramsProgressionBar.setVisibility(View.GONE);
                            noDataTextView.setVisibility(View.GONE);

                            courseRecyclerViewAdapter.setCatalogElementList(courseListObj);
                            courseRecyclerViewAdapter.notifyDataSetChanged();
                        }


                    }
                }
                break;

                case GET_KNOWLEDGE_BOOSTER:
                    try {

                    /* Validate the Response Status Code */
                        callBackData = intent.getExtras().getString(parcelType, "");
                        JSONObject jsonObject = new JSONObject(callBackData);
                        String responseStatusCode = jsonObject.getString("statusCode");
                        // The request's own callback data returns with the reply, so its searchKey
                        // can be compared with the current term.
                        callBackData = intent.getExtras().getString("callBackData");
                        JSONObject callBackDataObj = new JSONObject(callBackData);
                        String tempSearchText = callBackDataObj.getString("searchKey");
                        // Replies for an earlier term are dropped, so a slow older reply cannot
                        // replace or append to the results of a newer search.
                        if(tempSearchText.equals(searchKey)) {
                            if (responseStatusCode.equals("S001")) {

                    /* Check for Response Data Object from JSONObject */
                                String responseData = jsonObject.getString("response");
                                if (responseData == null || responseData.equals("null") || knowledgeBoosterList == null) {
                                    showNoData();
                                    isRequestInProgress=false;
                                    return;
                                }
                                JSONObject responseDataObj = new JSONObject(responseData);
                                JSONArray knowledgeBoosterObj = responseDataObj.getJSONArray("KnowledgeBooster");
                                if (knowledgeBoosterObj.length() == 0) {
                                    showNoData();
                                    isRequestInProgress = false;
                                    return;
                                }
                                noDataTextView.setVisibility(View.GONE);

                                if(knowledgeBoosterObj != null){
                                    List<KnowledgeBooster> tempKnowledgeBoosterObj = KnowledgeBoosterConstants.parseKnowledgeBooster(knowledgeBoosterObj);

                                    // The page size is recorded before merging, so
                                    // sendScrollRequest decides from this page alone and not from
                                    // the total shown.
                                    listCount = tempKnowledgeBoosterObj.size();
                                    // Page 1 replaces the list and later pages are appended, so
                                    // the adapter always gets the full list for the term.
                                    if(pageNumber == 1) {
                                        knowledgeBoosterList = tempKnowledgeBoosterObj;
                                    }else {
                                        addToKnowledgeBoosterList(tempKnowledgeBoosterObj);
                                    }

                                    if(knowledgeBoosterList == null || knowledgeBoosterList.size() == 0){
                                        showNoData();
                                    }else {
                                        searchedKnowledgeBooster.setVisibility(View.VISIBLE);
                                        knowledgeRecyclerView.setVisibility(View.VISIBLE);
                                        circularKnowledgeBoosterProgressionBar.setVisibility(View.GONE);
                                        isKnowledgeBoosterDataExist = true;
                                        setListAdapter(knowledgeBoosterList);

                                        noDataTextView.setVisibility(View.GONE);
                                    }

                                }else{
                                    showNoData();
                                }

                            }
                            // The in-progress flag is cleared for any reply matching the current
                            // term, including one with a failure status code, so scrolling can
                            // request again.
                            isRequestInProgress = false;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    Constants.printLine(TAG, "no case statement matched");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the search spinner and shows the search icon only once all expected replies are in:
     * every second reply when knowledge boosters are enabled, every reply otherwise. The counter
     * then goes back to 0.
     */
    private void hideProgressBar() {

        responseCount++;
        if ((ApplicationSettings.getInstance(context).dashboardFeaturesObj.isKnowledgeBoosterEnabled)) {
            if(responseCount%2 == 0){
                searchIcon.setVisibility(View.VISIBLE);
                circularSearchProgressionBar.setVisibility(View.GONE);
                responseCount = 0;
            }
        }else {
            searchIcon.setVisibility(View.VISIBLE);
            circularSearchProgressionBar.setVisibility(View.GONE);
            responseCount = 0;
        }
    }

    /**
     * Appends a later page to the shown list in order; a null page adds nothing.
     */
    private void addToKnowledgeBoosterList(List<KnowledgeBooster> tempKnowledgeBoosterObj) {
        if(tempKnowledgeBoosterObj != null){
            for (KnowledgeBooster kb : tempKnowledgeBoosterObj){
                knowledgeBoosterList.add(kb);
            }
        }
    }

    /**
     * The same list goes to the adapter and to the layout manager, so item clicks and the
     * pagination listener see the same items.
     */
    public void setListAdapter(List<KnowledgeBooster> knowledgeBoosters){
        asKnowledgeBoosterAdapter.setList(knowledgeBoosters);
        mLayoutManager.setList(knowledgeBoosters);
        asKnowledgeBoosterAdapter.notifyDataSetChanged();
    }


    /**
     * A failure on page 1 means the term has no knowledge boosters. On a later page, the number
     * steps back, for example from 3 to 2, so the next scroll asks for page 3 again.
     */
    private void decideToShowNoDataAndHandlePageNumber() {
        if(pageNumber == 1){
            showNoData();
        }else{
            pageNumber--;
        }


    }

    /**
     * Shown when a knowledge-booster request cannot be sent for lack of network: hides both result
     * lists and the preloader and shows the reload text.
     */
    private void showNoNetworkMessage() {
        noDataTextView.setVisibility(View.VISIBLE);
        noDataTextView.setText(context.getString(R.string.no_network_tap_to_reload));
        knowledgeRecyclerView.setVisibility(View.GONE);
        programRecyclerView.setVisibility(View.GONE);
        preLoaderImageView.setVisibility(View.GONE);
    }

    /**
     * Acts only when responseCount is even, so a first reply does not show "no results" while the
     * other request is still pending. If either kind of result exists, only the message is hidden.
     */
    private void showNoData() {

        if(responseCount%2 == 0) {
            if (!isProgramsDataExist && !isKnowledgeBoosterDataExist ) {
                searchIcon.setVisibility(View.VISIBLE);
                noDataTextView.setVisibility(View.VISIBLE);
                noDataTextView.setText(getResources().getString(R.string.noAdvanceSearchKnowledgeBoosters));

                searchedPrograms.setVisibility(View.GONE);
                searchedKnowledgeBooster.setVisibility(View.GONE);
                programRecyclerView.setVisibility(View.GONE);
                knowledgeRecyclerView.setVisibility(View.GONE);
                circularProgramsProgressionBar.setVisibility(View.GONE);
                circularKnowledgeBoosterProgressionBar.setVisibility(View.GONE);
                circularSearchProgressionBar.setVisibility(View.GONE);

            }else{
                noDataTextView.setVisibility(View.GONE);

            }
        }

    }

    /**
     * Parcel type for knowledge-booster replies, matched in onBroadcastReceived.
     */
    private static final String GET_KNOWLEDGE_BOOSTER = "getSearchedKnowledgeBooster";

    /**
     * Sends one page request for searchKey at the current pageNumber. The term is copied into the
     * callback data so the reply can be checked against the current term. The in-progress flag is
     * set only when the request is actually sent.
     */
    public void createAndSendKnowledgeBoosterRequest(int itemsPerPage) {

        String appCode = ApplicationSettings.getInstance(getApplicationContext()).applicationDetailsObj.appCode;
        String lmsUserId = User.getActiveUser(context).getLMSUserId(appCode);
        JSONObject knowledgeBoosterRequestObject = getKnowledgeBoosterRequestObject(appCode,
                lmsUserId,pageNumber, itemsPerPage,searchKey);
        JSONObject callBackData = new JSONObject();
        try {
            callBackData.put("jsonRequest", knowledgeBoosterRequestObject.toString());
            callBackData.put("searchKey",searchKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isNetworkAvailable = Constants.isNetworkAvailable(context);
        if (isNetworkAvailable) {
            isRequestInProgress = true;
            CommonDataService dataService = new CommonDataService(context,
                    className, GET_KNOWLEDGE_BOOSTER, callBackData);

            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST,
                    CoursePlayerConstants.SERVICE_KNOWLEDGE_BOOSTER_SEARCH_DETAILS, knowledgeBoosterRequestObject);


        } else {
            showNoNetworkMessage();
        }
    }

    /**
     * Builds the search body with the given page number (starting at 1) and page size; a
     * JSONException is logged and whatever was put so far is returned.
     */
    public JSONObject getKnowledgeBoosterRequestObject(String appCode, String lmsUserId, int pageNo, int itemInPage,
                                                       String searchTxt) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("appCode", appCode);
            obj.put("userId", lmsUserId);
            obj.put("pageNumber",pageNo );
            obj.put("itemsInPage", itemInPage);
            obj.put("searchText", searchTxt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Called with the trimmed search text after it changes; does nothing.
     *
     * @param searchText
     */
    public void searchFilter(String searchText) {

    }

    /**
     * Passes the trimmed text to searchFilter after every change once attached to the search box;
     * onPause detaches it.
     */
    TextWatcher textWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            searchFilter(s.toString().trim());
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

}
