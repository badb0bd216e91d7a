/*
 * Loads the programs under one node, and optionally one category, from a web service and lists
 * them in a RecyclerView; replies come back as broadcasts rather than callbacks. onCreate builds
 * the className action string and registers a CommonBroadcastReceiver for it.
 * createAndSendProgramRequest passes that same string to CommonDataService, and
 * onBroadcastReceived parses the "nodes" reply into CourseElement items for
 * ProgramListingRecyclerAdapter. When categories are enabled it also fills a progress header
 * through bindData. Tapping an item opens MyActivityDetailPage. Swipe refresh either hands off to
 * SwipeInterface or sends the request again, and isPageLoad with isCategoriesEnabled decides
 * whether onResume reloads.
 */
package com.excel.mlearn.features.course_player.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.adaptors.ProgramListingRecyclerAdapter;
import com.excel.mlearn.features.course_player.entities.Categories;
import com.excel.mlearn.features.course_player.response_processing.ProgramEntityParsing;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.course_player.view_model.NodeIntenObject;
import com.excel.mlearn.features.course_player.view_model.ParseIngResponseObject;
import com.excel.mlearn.features.course_player.view_model.SwipeInterface;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * [ProgramFragment is used to display the list of the programs.
 * ]
 */
@SuppressLint("ValidFragment")
public class ProgramFragment extends Fragment implements BroadcastInterface {

    /**
     * Serves both as the request tag given to CommonDataService and as the switch case matched
     * against the broadcast's "parcelType" extra, so the two uses must stay equal.
     */
    private final String DOWNLOAD_GET_ALL_PROGRAMS = "GetAllPrograms";
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String UNIQUE_KEY_PARAM = "uniqueId";
    private static final String CATEGORY_ELEMENT = "categoryelement";
    private ImageView preLoaderImageView;
    private View view, noDataView;
    /**
     * className is the broadcast action built in onCreate; the same string goes into the
     * IntentFilter and into the CommonDataService call, which ties replies to this instance and
     * category.
     */
    private String className = "", uniqueId;
    private ImageView infoImage;
    private ProgressBar progressBar;
    private BroadcastReceiver receiver;
    private RecyclerView recyclerView;
    private ConstraintLayout progressLayout;
    private User userInstance;

    private TextView noDataTextView, overallProgressionTextView,
            overallProgressionPercentageText, enrolledCountTxtView,
            completedCountTxtView, inProgressCountTxtView,
            notStartedCountTxtView;

    private Context context;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Guideline guideline;
    private Categories category;
    private String categoryId;
    /**
     * When isCategoriesEnabled is true, onResume never reloads, a swipe is handed to
     * swipeInterface when one is set, and a successful load also fills the header through
     * bindData.
     */
    private boolean isCategoriesEnabled = false, isPageLoad;
    /**
     * Set only by newInstance as a plain field and not stored in the arguments, so a fragment
     * built through the empty constructor has null here and onDataRefresh requests directly.
     */
    SwipeInterface swipeInterface;
    /**
     * Stays null until the first parsed reply; listItemClick indexes it by the adapter position,
     * so it must match the list given to the current adapter.
     */
    private List<CourseElement> elementList;
    private ProgramListingRecyclerAdapter programListingRecyclerAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Copies the tapped node's app code, ids, type, reference id, name and description, plus the
     * active user's type and LMS user id, into a NodeIntenObject. It then opens the detail page
     * and logs the tap. Without a network it only shows a message and does not navigate.
     */
    ProgramListingRecyclerAdapter.ClickListener listItemClick = new ProgramListingRecyclerAdapter.ClickListener() {
        @Override
        public void onItemClick(int position, View view) {


            if (Constants.isNetworkAvailable(context)) {

                CourseElement courseElement = elementList.get(position);

                NodeIntenObject passingIntentObj = new NodeIntenObject();
                passingIntentObj.appCode = courseElement.node.applicationCode;
                passingIntentObj.nodeId = courseElement.node.id;
                passingIntentObj.userType = userInstance.getUserType();
                // The LMS user id is looked up per application code, the same one the program
                // request sends.
                passingIntentObj.lMSuserId = userInstance.getLMSUserId(ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
                passingIntentObj.LMSProductID = courseElement.node.LMSProductID;
                passingIntentObj.reqType = courseElement.node.nodeType;
                passingIntentObj.rferenceId = courseElement.node.referenceId;
                passingIntentObj.nodeName = courseElement.node.name;
                passingIntentObj.nodeDesc = courseElement.node.description;

                Intent activitiesListPageIntent = new Intent(getActivity(), MyActivityDetailPage.class);
                // The detail page receives an ArrayList under "NodeObjects", even though it holds
                // a single node here.
                ArrayList<NodeIntenObject> nodeIntenObjects = new ArrayList<>();
                nodeIntenObjects.add(passingIntentObj);
                activitiesListPageIntent.putExtra("NodeObjects", nodeIntenObjects);
                startActivity(activitiesListPageIntent);

                fireBaseLogEvent(passingIntentObj.nodeName);
            } else {
                Constants.showNoNetworkAvailableMessage(getActivity());
            }
        }
    };

    public ProgramFragment() {
        // Required empty public constructor
    }

    /**
     * param1 becomes uniqueId, which the request sends as "nodeId". categories may be null, which
     * leaves categoryId empty.
     */
    public static ProgramFragment newInstance(String param1, SwipeInterface swipeInterface, Categories categories) {
        ProgramFragment fragment = new ProgramFragment();
        Bundle bundle = new Bundle();
        bundle.putString(UNIQUE_KEY_PARAM, param1);
        bundle.putParcelable(CATEGORY_ELEMENT, categories);
        fragment.setArguments(bundle);
        fragment.swipeInterface = swipeInterface;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uniqueId = getArguments().getString(UNIQUE_KEY_PARAM);
            category = getArguments().getParcelable(CATEGORY_ELEMENT);

            // With a null category the request sends "categoryId": "" and className ends in "-"; a
            // category with id 7 gives "...-7" and "7".
            if (category == null) {
                categoryId = "";
            } else {
                categoryId = String.valueOf(category.id);
            }

        }
        // Built before any request can be sent, because createAndSendProgramRequest passes it to
        // the service as the reply target.
        className = ProgramFragment.this.getClass().getName() + Constants.getBundelId(getActivity()) + "-" + categoryId;
        receiver = new CommonBroadcastReceiver(this);
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // fragment, across view recreation.
        Constants.registerAppReceiver(getActivity(), receiver, new IntentFilter(className));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initUIElements needs view assigned first. context, userInstance and the analytics
        // instance are set after it but before onViewCreated, which depends on all three.
        view = inflater.inflate(R.layout.v2_fragment_program, container, false);
        initUIElements();
        context = getContext();
        userInstance = User.getActiveUser(context);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Blocks onResume from sending a second request right after the first load. It is cleared
        // once a DOWNLOAD_GET_ALL_PROGRAMS reply or a service error is handled, or when the first
        // load finds no network.
        isPageLoad = true;
        // An empty preference falls back to the app-wide isCategoryRequired flag. Otherwise it is
        // a JSON object keyed by user id, and a missing key counts as true: for user "42",
        // {"42":false} gives false.
        String showCategories = AppPreferences.getInstance().getStringSharedPreferenceValue(context, "showCategories");
        // Reset first so that a parse failure or missing settings in the try leaves categories
        // disabled.
        isCategoriesEnabled = false;
        try {
            if (showCategories.length() == 0) {
                isCategoriesEnabled = ApplicationSettings.getInstance(context).applicationFeaturesObj.isCategoryRequired;
            } else {
                JSONObject jsonObject = new JSONObject(showCategories);
                isCategoriesEnabled = jsonObject.optBoolean(User.getActiveUser(context).getUserId(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first load sends the request at once when online. Offline, it shows a tap-to-reload
        // message whose click handler sends the request once a network is back.
        if (Constants.isNetworkAvailable(getActivity())) {
            CoursePlayerConstants.startGifImage(preLoaderImageView, context);
            createAndSendProgramRequest();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            noDataTextView.setText(context.getString(R.string.no_network_tap_to_reload));
            preLoaderImageView.setVisibility(View.GONE);
            // This handler stays until createAndSendProgramRequest clears it, so repeated taps
            // while offline only repeat the message.
            noDataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Constants.isNetworkAvailable(getActivity())) {
                        CoursePlayerConstants.startGifImage(preLoaderImageView, context);
                        preLoaderImageView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        createAndSendProgramRequest();
                    } else {
                        Constants.showNoNetworkAvailableMessage(getActivity());
                    }
                }
            });
            // Nothing was requested, so a later resume with a network reloads.
            isPageLoad = false;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when online, with categories disabled and after the first load has
        // finished. The list and swipe layout are hidden behind the preloader until the reply
        // arrives.
        if (Constants.isNetworkAvailable(getActivity()) && !isCategoriesEnabled && !isPageLoad) {
            CoursePlayerConstants.startGifImage(preLoaderImageView, context);
            preLoaderImageView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            refreshData(category);
        }
    }


    /**
     * Only the field changes; categoryId keeps the value computed in onCreate, so the passed
     * category affects bindData's header, not the request.
     */
    public void refreshData(Categories category) {
        this.category = category;
        createAndSendProgramRequest();
    }


    /**
     * createAndSendProgramRequest method is used to create request for retriving the program details from the WS.
     */
    public void createAndSendProgramRequest() {

        // Clears the tap-to-reload handler so that taps on the no-data view while this request is
        // pending do not send another one.
        noDataView.setOnClickListener(null);

        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("appCode", ApplicationSettings.getInstance(getContext()).applicationDetailsObj.appCode);
            jsonRequest.put("userID", userInstance.getUserId());
            jsonRequest.put("nodeId", uniqueId);
            jsonRequest.put("userType", userInstance.getUserType());
            jsonRequest.put("ProductId", "0");
            jsonRequest.put("ReqType", CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES);
            jsonRequest.put("categoryId", categoryId);
            jsonRequest.put("LMSUserId", userInstance.getLMSUserId(ApplicationSettings.getInstance(getContext()).applicationDetailsObj.appCode));

            // With multi-organization support the organization is sent as "0"; otherwise it is the
            // active user's organization for this app code.
            if ((ApplicationSettings.getInstance(getContext()).applicationFeaturesObj.isMultiOrganizationSupportRequired)) {
                jsonRequest.put("organizationId", "0");
            } else {
                jsonRequest.put("organizationId", userInstance.getOraganizationId(ApplicationSettings.getInstance(getContext()).applicationDetailsObj.appCode));
            }

            // The date window starts at the current year plus "/" plus academicStartDate. The end
            // is built from the current year and numberOfYears, followed by "/" and
            // academicEndDate.
            Calendar fromCal = Calendar.getInstance();

            String starDate = "";
            String endDate = "";
            int presentYear = fromCal.get(Calendar.YEAR);

            starDate = presentYear + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicStartDate;
            endDate = (presentYear + ApplicationSettings.getInstance(context).academicDetailsObj.numberOfYears) + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicEndDate;

            jsonRequest.put("startDate", starDate);
            jsonRequest.put("endDate", endDate);
            // The boolean preference is sent as the string "1" or "0", not as a JSON boolean.
            jsonRequest.put("isExpired", String.valueOf(AppPreferences.getInstance().getBooleanSharedPreferenceValue(context, "showCourseExpiryRequired") ? 1 : 0));

            // The application context is given to the service rather than the fragment's. The
            // reply is expected back through the receiver listening on className, with
            // DOWNLOAD_GET_ALL_PROGRAMS as its parcelType key.
            new CommonDataService(context.getApplicationContext(), className, DOWNLOAD_GET_ALL_PROGRAMS, null).volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_PROGRAM_DETAILS_ISAAR, jsonRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the views, hides the progress header and sets the guideline to 0. bindData later sets
     * it to 0.5 and shows the header, so without categories the list keeps the whole area.
     */
    private void initUIElements() {

        guideline = (Guideline) view.findViewById(R.id.mainGuideLine);
        preLoaderImageView = (ImageView) view.findViewById(R.id.preLoaderImageView);
        noDataView = view.findViewById(R.id.noDataView);
        noDataTextView = (TextView) noDataView.findViewById(R.id.nodata_text_view);

        recyclerView = (RecyclerView) view.findViewById(R.id.programs_fragment_container);
        recyclerView.setHasFixedSize(true);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        progressLayout = (ConstraintLayout) view.findViewById(R.id.progression_layout);
        progressLayout.setVisibility(View.GONE);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.0f; // range: 0 <-> 1
        guideline.setLayoutParams(params);

        progressBar = (ProgressBar) view.findViewById(R.id.overall_progression_progressbar);
        infoImage = (ImageView) view.findViewById(R.id.lead_image);


        overallProgressionTextView = (TextView) view.findViewById(R.id.overall_progress_text_view);
        TextView percentText = (TextView) view.findViewById(R.id.percent_text);
        overallProgressionPercentageText = (TextView) view.findViewById(R.id.percentage_value_text);

        TextView enrolledText = (TextView) view.findViewById(R.id.endrolled_text);
        TextView completedText = (TextView) view.findViewById(R.id.completed_text);
        TextView inProgressText = (TextView) view.findViewById(R.id.in_progress_text_view);
        TextView notStartedText = (TextView) view.findViewById(R.id.not_started_text_view);

        enrolledCountTxtView = (TextView) view.findViewById(R.id.enrolled_count_text_view);
        completedCountTxtView = (TextView) view.findViewById(R.id.completed_count_text_view);
        inProgressCountTxtView = (TextView) view.findViewById(R.id.in_progress_count_text_view);
        notStartedCountTxtView = (TextView) view.findViewById(R.id.not_started_count_text_view);

        // Swipe gestures go through refreshListener, which checks the network before
        // onDataRefresh.
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        ImageView completedImage = (ImageView) view.findViewById(R.id.completed_image);
        // The completed icon is tinted with greenColor at runtime instead of using the drawable's
        // own colour.
        Drawable compleled = getResources().getDrawable(R.drawable.ic_v2_completed);
        completedImage.setImageDrawable(Constants.getCustomColorTintAppliedDrawable(getActivity(), compleled, R.color.greenColor));


    }


    /**
     * Offline, it stops the spinner at once, since no reply will arrive to stop it, and shows a
     * message. Online, it defers to onDataRefresh.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (!Constants.isNetworkAvailable(getActivity())) {
                swipeRefreshLayout.setRefreshing(false);
                Constants.showNoNetworkAvailableMessage(getContext());
                return;
            } else {
                onDataRefresh();
            }
        }
    };

    /**
     * Logs a "program" analytics event with the active user's name, the current date and the
     * tapped program name. It relies on mFirebaseAnalytics from onCreateView.
     */
    private void fireBaseLogEvent(String programName) {
        User user = User.getActiveUser(context);
        Bundle params = new Bundle();
        params.putString("user_name", user.getUserName());
        params.putString("date", Constants.getDate());
        params.putString("program_name", programName);
        mFirebaseAnalytics.logEvent("program", params);
    }

    /**
     * With categories enabled and a swipeInterface present, the refresh is left to that interface.
     * Otherwise this fragment requests its own list again.
     */
    private void onDataRefresh() {
        if (isCategoriesEnabled && swipeInterface != null) {
            swipeInterface.swipeListener();
        } else {
            createAndSendProgramRequest();
        }
    }

    /**
     * Fills the category header with the logo, overall progression and status counts. A null
     * category or a null or empty logo shows the category_1 placeholder image.
     */
    private void bindData() {

        if (category != null && category.logo != null) {
            if (category.logo.length() > 0) {
                // A logo with neither scheme anywhere in it is treated as relative and prefixed
                // with LMS_VD_URL. The result is written back into category.logo.
                if (!category.logo.contains("http://") && !category.logo.contains("https://")) {
                    category.logo = CoursePlayerConstants.LMS_VD_URL + category.logo;
                }

                // Spaces are encoded for the URL: "img/a b.png" becomes "img/a%20b.png" after the
                // prefix.
                String logoUrl = category.logo.replaceAll(" ", "%20");

                Picasso.with(context).load(logoUrl).placeholder(context.getResources().getDrawable(R.drawable.category_1)).into(infoImage);
            } else {
                Drawable draw = getContext().getResources().getDrawable(R.drawable.category_1);
                infoImage.setImageDrawable(draw);
            }
        } else {
            Drawable draw = getContext().getResources().getDrawable(R.drawable.category_1);
            infoImage.setImageDrawable(draw);
        }

        // Needs category non-null and overallProgression numeric. "66.6" rounds to 67. Otherwise
        // it throws, and the caller's catch keeps the list already shown.
        progressBar.setProgress(Math.round(Float.parseFloat(category.overallProgression)));
        overallProgressionPercentageText.setText("" + Math.round(Float.parseFloat(category.overallProgression)));
        // The counts are shown as the raw strings from the category, without parsing or
        // formatting.
        notStartedCountTxtView.setText(category.notStarted);
        inProgressCountTxtView.setText(category.inProgress);
        completedCountTxtView.setText(category.completed);
        enrolledCountTxtView.setText(category.enrolledUserCnt);

        // Moving the guideline to the middle makes room for the header that becomes visible on the
        // next line.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.50f; // range: 0 <-> 1
        guideline.setLayoutParams(params);
        progressLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Reads the "parcelType" extra as the key, then the payload stored under that key. A missing
     * payload becomes "".
     */
    @Override
    public void onBroadcastReceived(Intent intent) {
        String key = intent.getExtras().getString("parcelType", "");
        String data = intent.getExtras().getString(key, "");

        // A service error stops the refresh indicator and preloader and shows the no-programs
        // message.
        if (data.equals("serviceError")) {
            swipeRefreshLayout.setRefreshing(false);
            CoursePlayerConstants.stopGifImage(preLoaderImageView);
            noDataView.setVisibility(View.VISIBLE);
            noDataTextView.setText(getResources().getString(R.string.no_program_available_text));
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            isPageLoad = false;
            return;
        }

        // Any reply other than a service error stops the swipe spinner. Keys other than
        // DOWNLOAD_GET_ALL_PROGRAMS do nothing more.
        swipeRefreshLayout.setRefreshing(false);
        switch (key) {

            case DOWNLOAD_GET_ALL_PROGRAMS:
                try {
                    CoursePlayerConstants.stopGifImage(preLoaderImageView);
                    recyclerView.setVisibility(View.VISIBLE);
                    data = intent.getExtras().getString(key, "");
                    JSONObject masterObject = new JSONObject(data);
                    // Only statusCode "S001" with a non-empty "nodes" array shows a list. Other
                    // codes and an empty array show the no-programs message. A missing field
                    // throws into the catch below.
                    if (masterObject.getString("statusCode").equals("S001")) {
                        JSONArray dataNodesJsonArray = masterObject.getJSONArray("nodes");

                        if (dataNodesJsonArray != null && dataNodesJsonArray.length() > 0) {
                            noDataView.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Nodes are parsed as children of root parent "0".
                            ParseIngResponseObject parsingEntity = new ParseIngResponseObject();
                            parsingEntity.dataNodesArray = dataNodesJsonArray;
                            parsingEntity.parentId = "0";
                            elementList = new ArrayList<>();
                            ProgramEntityParsing programEntityParsing = new ProgramEntityParsing(context);
                            elementList = programEntityParsing.parseProgramResponse(parsingEntity);
                            // Each reply gets a new adapter over the new list. The click listener
                            // is attached afterwards so taps index that same elementList.
                            programListingRecyclerAdapter = new ProgramListingRecyclerAdapter(getActivity(), elementList);
                            recyclerView.setAdapter(programListingRecyclerAdapter);
                            programListingRecyclerAdapter.setOnItemClickListener(listItemClick);
                            // The header is filled only when categories are enabled; otherwise it
                            // stays hidden from initUIElements.
                            if (isCategoriesEnabled) {
                                bindData();
                            }
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataTextView.setText(getResources().getString(R.string.no_program_available_text));
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                        noDataTextView.setText(getResources().getString(R.string.no_program_available_text));
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                    }
                    // Only from here on does onResume reload. An exception in parsing or
                    // bindData clears isPageLoad in the catch.
                    isPageLoad = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure in bindData, after the list was bound, keeps the list on screen.
                    if (elementList == null || elementList.isEmpty()) {
                        noDataView.setVisibility(View.VISIBLE);
                        noDataTextView.setText(getResources().getString(R.string.no_program_available_text));
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    isPageLoad = false;
                }
                break;
        }
    }


    /**
     * Unregisters the receiver registered in onCreate. Any exception from unregistering is printed
     * and otherwise ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
