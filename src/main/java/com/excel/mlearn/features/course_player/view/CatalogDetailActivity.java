/*
 * Shows one catalog element taken from the launching intent, fetches its child courses, and lets
 * the user enroll, unenroll or play it. Each server call goes through CommonDataService with a
 * parcelType key and this screen's broadcast action, and the reply comes back to
 * onBroadcastReceived, which switches on that key. The element held in courseElementObjInner is
 * shared state: every request reads its node, and the enroll, unenroll and launch handlers change
 * its counts, enrollment flag and LMS ids in place. onCreate must read the intent before the
 * receiver action, the views and the displayed values are set up. onResume then re-requests the
 * child list each time the screen is shown.
 */
package com.excel.mlearn.features.course_player.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.adaptors.CatalogCourseRecyclerViewAdapter;
import com.excel.mlearn.features.course_player.response_processing.CatalogEntityParsing;
import com.excel.mlearn.features.course_player.response_processing.ProgramEntityParsing;
import com.excel.mlearn.features.course_player.view_model.CatalogElement;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.course_player.view_model.NodeIntenObject;
import com.excel.mlearn.features.course_player.view_model.ParseIngResponseObject;
import com.excel.mlearn.features.network_manager.NetworkChangeInterface;
import com.excel.mlearn.features.network_manager.NetworkChangeReceiver;
import com.excel.mlearn.features.offline_manager.OfflineManagerConstant;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BroadcastInterface so CommonBroadcastReceiver can pass service replies to
 * onBroadcastReceived, and NetworkChangeInterface so NetworkChangeReceiver can report connectivity
 * through onNetworkChanged.
 */
public class CatalogDetailActivity extends BaseAppCompactActivity implements BroadcastInterface, NetworkChangeInterface {

    /**
     * Log tag, used in onCreate when the activity starts without an intent.
     */
    private static String TAG = "CatalogDetailActivity";

    /**
     * Element from the "CourseElement" extra; the request builders read it, and the broadcast
     * handlers update its enrolledUserCount, isEnrolled, LMSuserID and LMSProductID in place.
     */
    private CatalogElement courseElementObjInner;
    /**
     * Optional element from the "isEnrolled" extra; when it is non-null, businessLogic reads
     * counts, price and enrollment from it and hides the enroll, price, coin and unenroll
     * controls.
     */
    private CatalogElement programCourseElementObj;

    private Context context;

    /**
     * Child elements parsed from the latest catalog reply; the list is replaced on every reply and
     * handed to a new adapter.
     */
    private List<CatalogElement> courseListObj;
    private TextView programDescriptionTextView;
    private RecyclerView courseRecyclerView;
    private CatalogCourseRecyclerViewAdapter courseRecyclerViewAdapter;

    private Button enrollOrBuyButton, unEnrollButton;

    /**
     * Each of these four keys is passed to CommonDataService with a request, and
     * onBroadcastReceived switches on it, so each must stay distinct and match its case label.
     */
    public static final String SEND_SUB_SCRIBE_COURSE = "subscribeCourse";
    public static final String GET_CATALOG_ELEMENT_BY_PARENT_ID = "getCatalogElementByParentId";
    public static final String UNENROLL_PROGRAMS = "unenroll_programs";
    public static final String DOWNLOAD_GET_ALL_PROGRAMS = "download_get_all_programs";

    private ImageView preLoaderImageView, programImageView, subscribePreLoaderImageView;

    private TextView textViewSymb, textViewPrice;

    private LinearLayout priceLinearLayout;

    private ConstraintLayout courseLayout;

    private ConstraintLayout descriptionLayout;

    private ConstraintLayout noDataView;

    private TextView programTitleTextView, programGoldCoinsCountTextView,
            programUserEnrolledCountTextView, programUserCompletedCountTextView,
            programUserEnrolledText, programUserCompletedText, programGoldCoinsText, programObjectiveTitleTextView, programObjectiveText;

    private BroadcastReceiver receiver;

    /**
     * Broadcast action built in onCreate; every CommonDataService call passes it so that replies
     * reach the receiver registered for this screen.
     */
    private String className;

    private Toolbar toolbar;

    /**
     * Created only when offline support is enabled, which is why onDestroy checks it for null.
     */
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * Layout guideline whose percent is moved when the element has no description.
     */
    Guideline guideline;

    /**
     * Handler for the toolbar back arrow; it closes the screen.
     */
    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    View.OnClickListener rightSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called ahead of super.onCreate and setContentView so that any theme it sets is in place
        // before the layout is inflated.
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Constants.initCrashlytics(this);

        Constants.applyLanguage(this);

        setContentView(R.layout.v2_activity_catalog_detail);

        context = this;

        // readDataFromIntent must run first, because the action name, initUIElements, bindData and
        // businessLogic all dereference courseElementObjInner.node.
        if (getIntent() != null) {
            readDataFromIntent();

            if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isOfflineEnabled) {
                networkChangeReceiver = new NetworkChangeReceiver(this);
                // The filter matches both the app-prefixed connectivity action and the platform
                // CONNECTIVITY_ACTION.
                IntentFilter intentFilter = new IntentFilter(Constants.getBundelId(this) + ConnectivityManager.CONNECTIVITY_ACTION);
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                Constants.registerAppReceiver(this, networkChangeReceiver, intentFilter);
            }

            // The action is the class name, a dash, the bundle id and the node id appended
            // directly, e.g. node id "42" gives "...CatalogDetailActivity-<bundle>42". Screens
            // opened for different nodes therefore register different actions and do not receive
            // each other's replies.
            className = this.getClass().getName() + "-" + Constants.getBundelId(context) + courseElementObjInner.node.id;
            receiver = new CommonBroadcastReceiver(this);
            Constants.registerAppReceiver(context, receiver, new IntentFilter(className));

            // initUIElements binds the views that bindData and businessLogic write to, so it has
            // to come before them.
            initUIElements();
            bindData();
            businessLogic();
        } else {
            Constants.printLine(TAG, "No data in intent");
        }
    }

    @Override
    protected void onResume() {
        // onResume runs after onCreate and again on every return to the screen, so the child list
        // is fetched anew each time.
        super.onResume();
        Constants.applyLanguage(this);
        Drawable arrowLeft = getResources().getDrawable(R.drawable.ic_back);
        Constants.getCustomColorTintAppliedDrawable(this, arrowLeft, R.color.whiteColor);
        sendCourseRequest();
        // Puts the scrollable description back at its top.
        programDescriptionTextView.scrollTo(0, 0);

    }

    private void initToolBar() {
        // Only the left-1 section, with the back icon and leftSection1_clickListener, and the
        // title remain on the toolbar.
        CustomToolBar customToolBar = new CustomToolBar(this, toolbar, R.layout.custom_toolbar);
        customToolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);
        customToolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_back);
        customToolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, leftSection1_clickListener);
        customToolBar.show(CustomToolBar.ToolBarSections.TITLE);
        customToolBar.setHeaderText(getResources().getString(R.string.catalog_toolbar_text));
    }

    /**
     * Hides the child list until a reply arrives, then builds the catalog request for the current
     * node and posts it. The GET_CATALOG_ELEMENT_BY_PARENT_ID handler stops the preloader and
     * shows the list or the empty view.
     */
    private void sendCourseRequest() {
        courseLayout.setVisibility(View.GONE);
        courseRecyclerView.setVisibility(View.GONE);
        String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
        String userId = User.getActiveUser(context).getUserId();
        String userType = CoursePlayerConstants.getUserTypeCode(context);
        String id = CoursePlayerConstants.getCurrentNodeId(courseElementObjInner.node.id);
        JSONObject requestJSONObject = Constants.getCatalogRequestObj(context, appCode, userId, id, userType, "1", "", "");

        // The handler reads an "id" field from the "callBackData" extra and uses it as the parent
        // id when parsing the reply nodes; this payload holds the node id under that key.
        JSONObject payLoadObj = new JSONObject();
        try {
            payLoadObj.put("id", courseElementObjInner.node.id);
            payLoadObj.put("LMSUserID", 0);
            payLoadObj.put("callBack", requestJSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a network no request is sent, and the child list stays hidden because it was
        // already hidden above.
        if (Constants.isNetworkAvailable(context)) {

            // The animated preloader started here is stopped in the
            // GET_CATALOG_ELEMENT_BY_PARENT_ID case.
            CoursePlayerConstants.startGifImage(preLoaderImageView, context);
            preLoaderImageView.setVisibility(View.VISIBLE);

            CommonDataService commonDataService = new CommonDataService(context, className, GET_CATALOG_ELEMENT_BY_PARENT_ID, payLoadObj);
            commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_CATALOG_DETAILS, requestJSONObject);
        } else {
            Constants.showNoNetworkAvailableMessage(context);
        }


    }

    /**
     * Assumes getExtras() is non-null. "CourseElement" must be present because later code
     * dereferences it, while "isEnrolled" may be absent and then leaves programCourseElementObj
     * null.
     */
    private void readDataFromIntent() {
        Intent intent = getIntent();
        courseElementObjInner = intent.getExtras().getParcelable("CourseElement");
        programCourseElementObj = intent.getExtras().getParcelable("isEnrolled");
    }

    private void bindData() {

        if (courseElementObjInner.node.logoPath != null && courseElementObjInner.node.logoPath.length() > 0) {
            if (!courseElementObjInner.node.logoPath.contains("http://") && !courseElementObjInner.node.logoPath.contains("https://")) {
                courseElementObjInner.node.logoPath = CoursePlayerConstants.LMS_VD_URL + courseElementObjInner.node.logoPath;
            }
            // Only spaces are percent-encoded; other characters reach Picasso unchanged.
            String imageUrl = courseElementObjInner.node.logoPath.replaceAll(" ", "%20");
            Picasso.with(context).load(imageUrl).placeholder(context.getResources().getDrawable(R.drawable.ic__placeholder)).into(programImageView);
        } else {
            Drawable placeholder = context.getResources().getDrawable(R.drawable.ic__placeholder_gen);
            Drawable dra = Drawables.getSecondaryTintAppliedDrawable(context, placeholder);
            programImageView.setImageDrawable(dra);
        }

        programTitleTextView.setText(courseElementObjInner.node.name);

        if (courseElementObjInner.node.description != null && !courseElementObjInner.node.description.isEmpty()) {
            Spanned spanned;
            // On API 24 (N) and later, the overload with FROM_HTML_MODE_LEGACY is used; earlier
            // versions use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(CoursePlayerConstants.stringHtml(courseElementObjInner.node.description), Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(CoursePlayerConstants.stringHtml(courseElementObjInner.node.description));
            }
            descriptionLayout.setVisibility(View.VISIBLE);
            programDescriptionTextView.setText(spanned);
        } else {
            // With no description the guideline moves to 0.40. businessLogic runs next under the
            // same condition and sets 0.38, so 0.38 is the value that stays.
            descriptionLayout.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            params.guidePercent = 0.40f; // 40% // range: 0 <-> 1
            guideline.setLayoutParams(params);

        }

    }

    /**
     * Shows a blocking dialog. subscribeProgramOrCourse dismisses it on every early exit;
     * otherwise the SEND_SUB_SCRIBE_COURSE handler dismisses it.
     */
    private View.OnClickListener enrollButtonOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ApplicationDialogManager.show(context, "Please wait enrolling...");
            subscribeProgramOrCourse(courseElementObjInner);
        }
    };

    /**
     * Paid elements (price above zero) are never enrolled here; the user only gets a toast. Free
     * elements are posted to the subscribe service, and the reply is handled under
     * SEND_SUB_SCRIBE_COURSE.
     */
    private void subscribeProgramOrCourse(CatalogElement courseElement) {
        if (courseElement.node.price > 0) {
            ApplicationDialogManager.dismiss();
            Toast.makeText(context, "Please buy the course from website..", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Constants.isNetworkAvailable(context)) {

            User activeUser = User.getActiveUser(getApplicationContext());
            try {
                String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
                String userID = activeUser.getUserId();

                JSONObject postJSONObj = new JSONObject();
                postJSONObj.put("appCode", appCode);
                postJSONObj.put("userID", userID);
                postJSONObj.put("nodeId", CoursePlayerConstants.getCurrentNodeId(courseElement.node.id));
                // User type mapping: a type containing "RETAIL" sends RETAIL, else one containing
                // "FRANCHISE" sends FRANCHISE, else EMPLOYEE. A type containing both words, such
                // as "FRANCHISE_RETAIL", sends RETAIL because that test comes first.
                String userType = User.getActiveUser(context).getUserType().contains("RETAIL") ? "RETAIL" : (User.getActiveUser(context).getUserType().contains("FRANCHISE")) ? "FRANCHISE" : "EMPLOYEE";
                postJSONObj.put("userType", userType);
                postJSONObj.put("productCode", courseElement.node.productCode);
                postJSONObj.put("iSarasToken", activeUser.getISarasTokenId(courseElement.node.applicationCode));
                postJSONObj.put("loginName", activeUser.getUserName());
                postJSONObj.put("organizationId", User.getActiveUser(context).getOraganizationId(ApplicationSettings.getInstance(context).applicationDetailsObj.appCode));

                // An empty payload is passed; the SEND_SUB_SCRIBE_COURSE handler reads only the
                // response string.
                JSONObject requestJSONObj = new JSONObject();

                CommonDataService commanDataService = new CommonDataService(context, className, SEND_SUB_SCRIBE_COURSE, requestJSONObj);
                commanDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_SUB_SCRIBE_COURSE, postJSONObj);
            } catch (Exception e) {
                ApplicationDialogManager.dismiss();
                e.printStackTrace();
            }
        } else {
            ApplicationDialogManager.dismiss();
            Constants.showNoNetworkAvailableMessage(context);
        }
    }

    /**
     * Checks the network before showing the dialog, so no dialog is left open when offline. The
     * DOWNLOAD_GET_ALL_PROGRAMS handler dismisses it and, on a match, launches the course.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!Constants.isNetworkAvailable(context)) {
                Constants.showNoNetworkAvailableMessage(context);
                return;
            }

            ApplicationDialogManager.show(context, "Please wait...");

            // Send LMS request to get the details
            getLMSDetails(courseElementObjInner);
        }
    };

    /**
     * Sends the unenroll request. The same JSON goes both as the request body and, as a string
     * under "jsonRequest", in the payload; the UNENROLL_PROGRAMS handler dismisses the dialog.
     */
    private View.OnClickListener unEnrollClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!Constants.isNetworkAvailable(context)) {
                Constants.showNoNetworkAvailableMessage(context);
                return;
            }
            ApplicationDialogManager.show(context, "Please wait unenrolling...");
            JSONObject requestJSONObject = getUnenrollRequestObj();
            JSONObject jPayload = new JSONObject();
            try {
                jPayload.put("jsonRequest", requestJSONObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            CommonDataService commanDataService = new CommonDataService(context, className, UNENROLL_PROGRAMS, jPayload);
            commanDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_UNENROLL_PROGRAM, requestJSONObject);
        }
    };

    /**
     * Uses the node's applicationCode for appCode and for the token lookup, not the appCode from
     * application settings that the other requests use. On a JSONException, the fields set so far
     * are returned.
     */
    public JSONObject getUnenrollRequestObj() {
        JSONObject userObj = new JSONObject();
        try {
            User activeUser = User.getActiveUser(getApplicationContext());

            userObj.put("appCode", courseElementObjInner.node.applicationCode);
            userObj.put("userId", activeUser.getUserId());
            userObj.put("productId", courseElementObjInner.node.LMSProductID);
            userObj.put("productCode", courseElementObjInner.node.productCode);
            userObj.put("iSarasTokenId", activeUser.getISarasTokenId(courseElementObjInner.node.applicationCode));
            userObj.put("appCode", courseElementObjInner.node.applicationCode);
            userObj.put("loginName", User.getActiveUser(context).getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userObj;
    }

    /**
     * Opens MyActivityDetailPage with a one-item "NodeObjects" list. nodeId is "0_" followed by
     * LMSProductID, e.g. "15" gives "0_15", and a null referenceId is sent as "0". It relies on
     * LMSuserID and LMSProductID having just been filled in by the DOWNLOAD_GET_ALL_PROGRAMS
     * handler.
     */
    private void launchCourse() {
        NodeIntenObject nodeIntenObject = new NodeIntenObject();
        nodeIntenObject.appCode = courseElementObjInner.node.applicationCode;
        nodeIntenObject.nodeId = "0" + "_" + courseElementObjInner.node.LMSProductID;

        nodeIntenObject.userType = User.getActiveUser(context).getUserType();
        nodeIntenObject.lMSuserId = courseElementObjInner.node.LMSuserID;
        nodeIntenObject.LMSProductID = courseElementObjInner.node.LMSProductID;
        nodeIntenObject.reqType = "PROD";
        if (courseElementObjInner.node.referenceId != null) {
            nodeIntenObject.rferenceId = courseElementObjInner.node.referenceId;
        } else {
            nodeIntenObject.rferenceId = "0";
        }
        nodeIntenObject.nodeName = courseElementObjInner.node.name;
        nodeIntenObject.nodeDesc = courseElementObjInner.node.description;

        Intent intent = new Intent(context, MyActivityDetailPage.class);
        ArrayList<NodeIntenObject> list = new ArrayList<NodeIntenObject>();
        list.add(nodeIntenObject);
        intent.putExtra("NodeObjects", list);
        startActivity(intent);
    }

    /**
     * LMSuserID of the element saved when play is pressed; the launch handler falls back to it
     * when the server returns "0".
     */
    String LMSUserID = "";

    /**
     * Asks the program-details service for the user's programs so the launch handler can find this
     * element by rawId. The date window starts in the current year Y and ends in Y plus
     * numberOfYears; the start is "Y/" + academicStartDate and the end is "(Y+numberOfYears)/" +
     * academicEndDate.
     */
    private void getLMSDetails(CatalogElement rowData) {

        JSONObject requestObject = new JSONObject();
        try {
            LMSUserID = rowData.node.LMSuserID;
            requestObject.put("appCode", ApplicationSettings.getInstance(this).applicationDetailsObj.appCode);
            requestObject.put("userID", User.getActiveUser(context).getUserId());
            requestObject.put("nodeId", "0");
            requestObject.put("userType", User.getActiveUser(context).getUserType());
            requestObject.put("ProductId", rowData.node.rawId);
            requestObject.put("ReqType", CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES);
            requestObject.put("categoryId", 0);
            Calendar mCalendar = Calendar.getInstance();
            int currentYear = mCalendar.get(Calendar.YEAR);
            String startDate = currentYear + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicStartDate;
            String endDate = (currentYear + ApplicationSettings.getInstance(context).academicDetailsObj.numberOfYears) + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicEndDate;
            requestObject.put("startDate", startDate);
            requestObject.put("endDate", endDate);
            // "1" when the showCourseExpiryRequired preference is true, otherwise "0".
            requestObject.put("isExpired", AppPreferences.getInstance().getBooleanSharedPreferenceValue(context, "showCourseExpiryRequired") ? "1" : "0");

            JSONObject _jPayload = null;
            CommonDataService dataService = new CommonDataService(context, className, DOWNLOAD_GET_ALL_PROGRAMS, _jPayload);
            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_PROGRAM_DETAILS_ISAAR, requestObject);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Update the status of enroll status
     *
     * @param status
     */
    private void updateEnrolledStatus(boolean status) {
        // true gives the play label and playClickListener; false gives the enroll label and
        // enrollButtonOnclick.
        if (status) {
            enrollOrBuyButton.setText(getResources().getString(R.string.play_text));
            enrollOrBuyButton.setOnClickListener(playClickListener);
        } else {
            enrollOrBuyButton.setText(getResources().getString(R.string.enroll_button_text));
            enrollOrBuyButton.setOnClickListener(enrollButtonOnclick);
        }
    }

    /**
     * Fills the counts, price and buttons from the program element when one was passed, otherwise
     * from the inner element. Later steps overwrite earlier ones. With price 0 and isEnrolled 0,
     * the button ends as enroll with enrollButtonOnclick. With price 10 and isEnrolled 0, it ends
     * as buy with no listener and a gray background.
     */
    private void businessLogic() {

        CatalogElement courseElementLocal;

        if (programCourseElementObj == null) {
            courseElementLocal = courseElementObjInner;
        } else {
            courseElementLocal = programCourseElementObj;
        }

        // The coin count is shown with two leading spaces.
        programGoldCoinsCountTextView.setText("  " + courseElementLocal.node.goldCoins);
        programUserCompletedCountTextView.setText(Constants.getCountStringFormat(courseElementLocal.node.userCompletedCount));
        programUserEnrolledCountTextView.setText(courseElementLocal.node.enrolledUserCount + "");
        if (courseElementLocal.node.price <= 0) {
            enrollOrBuyButton.setText(getResources().getString(R.string.ct_subscribe));
        } else {
            enrollOrBuyButton.setText(getResources().getString(R.string.ct_buy));
        }

        // This replaces the subscribe/buy text set just above with the play or enroll label and
        // attaches the matching listener.
        updateEnrolledStatus(courseElementLocal.node.isEnrolled == 1);

        if (courseElementObjInner.node.description != null && !courseElementObjInner.node.description.isEmpty()) {
            descriptionLayout.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                programDescriptionTextView.setText(Html.fromHtml(CoursePlayerConstants.stringHtml(courseElementObjInner.node.description), Html.FROM_HTML_MODE_LEGACY));
            } else {
                programDescriptionTextView.setText(Html.fromHtml(CoursePlayerConstants.stringHtml(courseElementObjInner.node.description)));
            }
        } else {
            descriptionLayout.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            params.guidePercent = 0.38f; // 38% // range: 0 <-> 1
            guideline.setLayoutParams(params);
        }

        // Also hides the objective title when the description is null or empty.
        if (courseElementObjInner.node.description == null || courseElementObjInner.node.description.length() == 0) {
            programObjectiveTitleTextView.setVisibility(View.GONE);
        }

        if (courseElementLocal.node.price <= 0) {
            textViewPrice.setText("");
            priceLinearLayout.setVisibility(View.GONE);
            enrollOrBuyButton.setVisibility(View.VISIBLE);
        } else {
            // "#.00" always gives two decimals and no forced leading zero: 5 gives "5.00", 0.5
            // gives ".50" and 12.345 gives "12.35" or "12.34" depending on the double's exact
            // value.
            String listValue = new DecimalFormat("#.00").format(courseElementLocal.node.price);
            textViewPrice.setText("" + listValue);
            textViewSymb.setText(CoursePlayerConstants.getCurrencySymbol(context, courseElementLocal.node.currency));
            priceLinearLayout.setVisibility(View.VISIBLE);
            enrollOrBuyButton.setText(getResources().getString(R.string.ct_buy));
            // A paid element gets no click action on this button.
            enrollOrBuyButton.setOnClickListener(null);
            enrollOrBuyButton.setBackgroundColor(context.getResources().getColor(R.color.gray));
        }

        // The unenroll button can appear only for an enrolled element whose enableUnenrollment is
        // set. Because this runs after the price block, setEnrolledStatus here puts back the play
        // label and listener even when the price is above zero.
        if (courseElementLocal.node.isEnrolled == 1) {
            if (courseElementLocal.node.enableUnenrollment) {
                setEnrolledStatus(courseElementLocal);
            } else {
                enableUnenrollProgramFeature(false);
            }
        } else {
            enableUnenrollProgramFeature(false);
        }

        // Gold coin views follow the points feature flag.
        if (!ApplicationSettings.getInstance(context).applicationFeaturesObj.isShowPointsMyActiviriesEnabled) {
            programGoldCoinsText.setVisibility(View.GONE);
            programGoldCoinsCountTextView.setVisibility(View.GONE);
        } else {
            programGoldCoinsText.setVisibility(View.VISIBLE);
            programGoldCoinsCountTextView.setVisibility(View.VISIBLE);
        }
        // A passed program element overrides everything above. INVISIBLE on the coin views keeps
        // their layout space, while GONE on the rest removes it.
        if (programCourseElementObj != null) {
            enrollOrBuyButton.setVisibility(View.GONE);
            priceLinearLayout.setVisibility(View.GONE);
            programGoldCoinsCountTextView.setVisibility(View.INVISIBLE);
            programGoldCoinsText.setVisibility(View.INVISIBLE);
            unEnrollButton.setVisibility(View.GONE);
        }

    }

    /**
     * The unenroll button is visible only when the global unenroll feature is on and isChecked is
     * true; every other case hides it.
     */
    private void enableUnenrollProgramFeature(boolean isChecked) {
        if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isUnEnrollEnabled) {
            if (isChecked) {
                unEnrollButton.setVisibility(View.VISIBLE);
            } else {
                unEnrollButton.setVisibility(View.GONE);
            }
        } else {
            unEnrollButton.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views and sets their starting state from courseElementObjInner, which therefore
     * must already be read. businessLogic later overrides the button state set here.
     */
    private void initUIElements() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initToolBar();

        subscribePreLoaderImageView = findViewById(R.id.subscribePreLoaderImageView);

        programImageView = findViewById(R.id.catalog_detail_image);
        Drawable placeholder = context.getResources().getDrawable(R.drawable.ic__placeholder_gen);
        Drawable dra = Drawables.getSecondaryTintAppliedDrawable(context, placeholder);
        programImageView.setImageDrawable(dra);

        programTitleTextView = (TextView) findViewById(R.id.category_detail_title);
        programTitleTextView.setMovementMethod(new ScrollingMovementMethod());

        programObjectiveTitleTextView = findViewById(R.id.courseTextView);
        programGoldCoinsCountTextView = findViewById(R.id.category_detail_gold_coins_count);
        programUserCompletedCountTextView = findViewById(R.id.category_detail_users_completed_count);

        // The view's background must be a GradientDrawable, or this cast throws.
        GradientDrawable shape = (GradientDrawable) programUserCompletedCountTextView.getBackground();
        shape.setColor(Drawables.getThemeColor(this, R.attr.secondary_color));

        programUserEnrolledCountTextView = findViewById(R.id.category_detail_users_enrolled_count);
        programDescriptionTextView = findViewById(R.id.catalog_objective_text);
        programDescriptionTextView.setMovementMethod(new ScrollingMovementMethod());

        enrollOrBuyButton = findViewById(R.id.enroll_buy_button);
        enrollOrBuyButton.setBackgroundColor(Drawables.getThemeColor(this, R.attr.primary_color));
        // Enrolled elements start with play; others get the enroll label with no listener until
        // businessLogic attaches one.
        if (courseElementObjInner.node.isEnrolled == 1) {
            enrollOrBuyButton.setText(getResources().getString(R.string.play_text));
            enrollOrBuyButton.setOnClickListener(playClickListener);
        } else {
            enrollOrBuyButton.setText(getResources().getString(R.string.enroll_button_text));
        }
        unEnrollButton = findViewById(R.id.unenroll_button);
        unEnrollButton.setBackgroundColor(Drawables.getThemeColor(this, R.attr.primary_color));
        unEnrollButton.setOnClickListener(unEnrollClickListener);

        programUserEnrolledText = findViewById(R.id.category_detail_users_enrolled_text);
        programUserCompletedText = findViewById(R.id.category_detail_users_completed_text);

        programGoldCoinsText = findViewById(R.id.category_detail_gold_coins_text);
        programObjectiveTitleTextView = findViewById(R.id.catalog_objective_title);

        courseRecyclerView = (RecyclerView) findViewById(R.id.courseRecyclerView);
        courseRecyclerView.setHasFixedSize(true);
        // Child courses scroll horizontally.
        courseRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        courseLayout = findViewById(R.id.course_layout);
        // Visible at first; sendCourseRequest in onResume hides it until the catalog reply
        // arrives.
        courseLayout.setVisibility(View.VISIBLE);

        descriptionLayout = findViewById(R.id.descriptionLayout);
        noDataView = findViewById(R.id.noDataView);


        preLoaderImageView = (ImageView) findViewById(R.id.preLoaderImageView);
        textViewSymb = (TextView) findViewById(R.id.textViewSymb);
        textViewPrice = (TextView) findViewById(R.id.textViewPrice);
        priceLinearLayout = (LinearLayout) findViewById(R.id.linearLayoutPrice);

        guideline = (Guideline) findViewById(R.id.guideline);
    }

    /**
     * Routes each service reply by its "parcelType" extra; the response body is stored under a key
     * equal to that same value. A missing type becomes "" and falls to default, which does
     * nothing.
     */
    @Override
    public void onBroadcastReceived(Intent intent) {
        String parcelType = intent.getExtras().getString("parcelType", "");
        switch (parcelType) {

            case GET_CATALOG_ELEMENT_BY_PARENT_ID:
                try {
                    CoursePlayerConstants.stopGifImage(preLoaderImageView);
                    // Both strings default to "" when absent; parsing "" as JSON throws and ends
                    // in the catch below.
                    String response = intent.getExtras().getString(parcelType, "");
                    String callBack = intent.getExtras().getString("callBackData", "");
                    JSONObject callBackJSONObject = null;
                    String parentId = null;
                    callBackJSONObject = new JSONObject(callBack);
                    parentId = callBackJSONObject.optString("id");
                    JSONObject respJSON = null;
                    JSONArray nodeJSONArray = null;
                    respJSON = new JSONObject(response);
                    // "S001" is the success status; any other status shows the fetch-error dialog
                    // and leaves the list hidden.
                    if (respJSON.getString("statusCode").equals("S001")) {
                        nodeJSONArray = respJSON.getJSONArray("nodes");

                        CatalogEntityParsing catalogEntityParsing = new CatalogEntityParsing();
                        courseListObj = catalogEntityParsing.parseCatalogResponse(nodeJSONArray, parentId);

                        // A non-empty list is shown with a 500 ms fade-in from alpha 0 to 1,
                        // through a new adapter each time.
                        if (courseListObj.size() > 0) {
                            courseRecyclerView.setVisibility(View.VISIBLE);
                            courseLayout.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);
                            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f); // Fade in from invisible to fully visible
                            animation.setDuration(500); // duration - half a second
                            courseLayout.startAnimation(animation);
                            courseRecyclerViewAdapter = new CatalogCourseRecyclerViewAdapter(this);
                            courseRecyclerViewAdapter.setCatalogElementList(courseListObj);
                            courseRecyclerView.setAdapter(courseRecyclerViewAdapter);
                            courseRecyclerViewAdapter.setOnItemClickListener(activityListItemClick);
                        } else {
                            courseLayout.setVisibility(View.GONE);
                            courseRecyclerView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            TextView noDataTextView = noDataView.findViewById(R.id.textViewNoData);
                        }
                    } else {
                        ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.ErrorFetchingCourses),
                                context.getString(R.string.server_error_header), context.getString(R.string.ok), null, null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure shows both the no-data view and the error dialog.
                    noDataView.setVisibility(View.VISIBLE);
                    ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.ErrorFetchingCourses),
                            context.getString(R.string.server_error_header), context.getString(R.string.ok), null, null, null);
                }
                break;


            case SEND_SUB_SCRIBE_COURSE:
                try {
                    ApplicationDialogManager.dismiss();
                    String response = intent.getExtras().getString(parcelType, "");
                    // The literal "serviceError" marks a failed call; any other string is parsed
                    // as JSON.
                    if (response.equals("serviceError")) {
                        ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.errorEnrolling),
                                getResources().getString(R.string.server_error_header), getResources().getString(R.string.ok), null, null, null);
                    } else {
                        JSONObject responseJSONObj = new JSONObject(response);
                        // A missing "message" counts as "failure", so only an explicit "success"
                        // enrolls.
                        String message = responseJSONObj.optString("message", "failure");
                        if (message.equals("success")) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.enrollSuccess), Toast.LENGTH_LONG).show();
                            // The count is raised by one locally. setEnrolledStatus also sets
                            // enableUnenrollment, so the unenroll button can appear if the feature
                            // is on.
                            courseElementObjInner.node.enrolledUserCount = courseElementObjInner.node.enrolledUserCount + 1;
                            programUserEnrolledCountTextView.setText(courseElementObjInner.node.enrolledUserCount + "");
                            setEnrolledStatus(courseElementObjInner);
                        } else {
                            ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.errorEnrolling),
                                    getResources().getString(R.string.server_error_header), getResources().getString(R.string.ok), null, null, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case UNENROLL_PROGRAMS:
                // Dismissed before parsing, so the dialog closes whatever the reply holds.
                ApplicationDialogManager.dismiss();
                try {
                    String response = intent.getExtras().getString(parcelType, "");
                    JSONObject responseJSONObject = new JSONObject(response);
                    String status = responseJSONObject.getString("statusCode");
                    if (status.equals("S001")) {
                        // The count is lowered by one locally, and the buttons go back to the
                        // enroll state.
                        courseElementObjInner.node.enrolledUserCount = courseElementObjInner.node.enrolledUserCount - 1;
                        programUserEnrolledCountTextView.setText(courseElementObjInner.node.enrolledUserCount + "");
                        setUnenrolledStatus(courseElementObjInner);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.unenrollSuccess), Toast.LENGTH_LONG).show();
                    } else {
                        ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.errorUnenroll),
                                getResources().getString(R.string.server_error_header), getResources().getString(R.string.ok), null, null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.errorUnenroll),
                            getResources().getString(R.string.server_error_header), getResources().getString(R.string.ok), null, null, null);
                }
                break;

            case DOWNLOAD_GET_ALL_PROGRAMS:
                // Finds the program whose rawId equals the element's rawId, ignoring case. It
                // copies that program's LMS ids into the element and launches the first match
                // only. An empty node list or no match shows the end-date info dialog; a non-S001
                // status or an exception shows the launch error.
                try {
                    ApplicationDialogManager.dismiss();
                    String strResponse = intent.getExtras().getString(parcelType, "");
                    JSONObject resultJSONObj = new JSONObject(strResponse);
                    String status = resultJSONObj.getString("statusCode");
                    if (status.equals("S001")) {
                        JSONArray nodesJsonArray = resultJSONObj.getJSONArray("nodes");
                        if (nodesJsonArray != null && nodesJsonArray.length() > 0) {
                            ParseIngResponseObject parseIngResponseObject = new ParseIngResponseObject();
                            parseIngResponseObject.dataNodesArray = nodesJsonArray;
                            parseIngResponseObject.parentId = "0";
                            ProgramEntityParsing programEntityParsing = new ProgramEntityParsing(context);
                            List<CourseElement> pEntities = new ArrayList<CourseElement>();
                            pEntities = programEntityParsing.parseProgramResponse(parseIngResponseObject);
                            boolean isProgramAvailable = false;
                            for (CourseElement lmsProgram : pEntities) {
                                if (lmsProgram.node.rawId.equalsIgnoreCase(courseElementObjInner.node.rawId)) {
                                    // A server LMSuserID of "0" is replaced by the value saved in
                                    // getLMSDetails.
                                    if (!lmsProgram.node.LMSuserID.equals("0")) {
                                        courseElementObjInner.node.LMSuserID = lmsProgram.node.LMSuserID;
                                    } else {
                                        courseElementObjInner.node.LMSuserID = LMSUserID;
                                    }
                                    courseElementObjInner.node.LMSProductID = lmsProgram.node.LMSProductID;
                                    launchCourse();
                                    isProgramAvailable = true;
                                    break;
                                }
                            }
                            if (!isProgramAvailable) {
                                ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.courseEndDateReached),
                                        context.getString(R.string.info), context.getString(R.string.ok), null, null, null);
                            }
                        } else {
                            ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.courseEndDateReached),
                                    context.getString(R.string.info), context.getString(R.string.ok), null, null, null);
                        }
                    } else {
                        ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.error_launching_program),
                                context.getString(R.string.error_label), context.getString(R.string.ok), null, null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.error_launching_program),
                            context.getString(R.string.error_label), context.getString(R.string.ok), null, null, null);
                }
            default:
                break;
        }
    }


    /**
     * Clicks on child course items are accepted but do nothing.
     */
    private CatalogCourseRecyclerViewAdapter.ClickListener activityListItemClick = new CatalogCourseRecyclerViewAdapter.ClickListener() {
        @Override
        public void onItemClick(int position, View v) {
        }
    };

    /**
     * Marks the element as not enrolled, restores the enroll label and listener, and hides the
     * unenroll button.
     */
    private void setUnenrolledStatus(CatalogElement elementObj) {
        elementObj.node.isEnrolled = 0;
        enrollOrBuyButton.setText(getResources().getString(R.string.enroll_button_text));
        enrollOrBuyButton.setOnClickListener(enrollButtonOnclick);
        enableUnenrollProgramFeature(false);
    }

    /**
     * Marks the element as enrolled with unenrollment allowed, switches the button to play, and
     * shows unenroll if the feature flag permits.
     */
    private void setEnrolledStatus(CatalogElement elementObj) {
        elementObj.node.isEnrolled = 1;
        elementObj.node.enableUnenrollment = true;
        enrollOrBuyButton.setText(getResources().getString(R.string.play_text));
        enrollOrBuyButton.setOnClickListener(playClickListener);
        enableUnenrollProgramFeature(true);
    }


    /**
     * Unregisters both receivers. Any exception from unregistering, such as for a receiver that
     * was never registered, is caught and logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (networkChangeReceiver != null)
                unregisterReceiver(networkChangeReceiver);
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the content view and the new connectivity state to OfflineManagerConstant, which
     * switches between online and offline handling from ONLINE mode.
     */
    @Override
    public void onNetworkChanged(boolean status, int networkType) {
        View runningView = getWindow().getDecorView().findViewById(android.R.id.content);
        OfflineManagerConstant.navigateBetweenOfflineOnline(status, this, runningView, networkType, OfflineManagerConstant.NETWORK_MODE.ONLINE);
    }

}
