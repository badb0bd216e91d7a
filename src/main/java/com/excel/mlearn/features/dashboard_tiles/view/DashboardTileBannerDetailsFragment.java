/*
 * Shows one dashboard banner (title, HTML description, enrolled and completed counts, gold coins
 * and logo) and turns a tap on it into navigation. A banner not marked purchased is packed into a
 * CatalogElement and opened in CatalogDetailActivity. A purchased one triggers a POST for program
 * details, and the reply comes back as a broadcast to onBroadcastReceived. That handler looks for
 * the banner's id among the parsed programs, copies the LMS ids onto the shared banner field and
 * calls launchCourse, which opens MyActivityDetailPage and logs an analytics event. The receiver
 * is registered in onCreate under className and unregistered in onDestroy.
 */
package com.excel.mlearn.features.dashboard_tiles.view;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.response_processing.ProgramEntityParsing;
import com.excel.mlearn.features.course_player.view.CatalogDetailActivity;
import com.excel.mlearn.features.course_player.view.MyActivityDetailPage;
import com.excel.mlearn.features.course_player.view_model.CatalogElement;
import com.excel.mlearn.features.course_player.view_model.CatalogNode;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.course_player.view_model.NodeIntenObject;
import com.excel.mlearn.features.course_player.view_model.ParseIngResponseObject;
import com.excel.mlearn.features.dashboard_tiles.entities.Banner;
import com.excel.mlearn.features.profile.ProfileConstants;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DashboardTileBannerDetailsFragment extends Fragment implements BroadcastInterface {

    private Context context;
    /**
     * Read from the "Banner" argument in onCreate and later written to: onCreateView may prefix
     * its imageUrl, and onBroadcastReceived overwrites LMSUserId and lmsProductId just before
     * launchCourse reads them.
     */
    private Banner banner;
    private View view;
    private ImageView logoImage;
    private TextView titleTextView;
    private TextView descriptionTextView;
    private TextView userEnrolledCountTextView;
    private TextView userCompletedCountTextView;
    private TextView goldCoinsTextView;
    private ConstraintLayout banner_gold_coins_layout;
    /**
     * Serves both as the action of the receiver's filter and as the target string handed to
     * CommonDataService in getLMSDetails, so the two uses stay tied to this one value built in
     * onCreate.
     */
    private String className;
    private BroadcastReceiver receiver;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Tag given to CommonDataService with the request and compared against the broadcast's
     * "parcelType" extra in onBroadcastReceived.
     */
    public static final String DOWNLOAD_GET_ALL_PROGRAMS = "download_get_all_programs";

    /**
     * onCreate reads the banner only from the arguments, so an instance made without this factory
     * has no banner to show.
     */
    public static DashboardTileBannerDetailsFragment getNewInstance(Banner banner) {
        DashboardTileBannerDetailsFragment fragment = new DashboardTileBannerDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Banner", banner);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            banner = getArguments().getParcelable("Banner");
        }
        context = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Appending banner.id gives each banner its own action. For example, id 42 yields "<class
        // name>-<bundle id>42", with no separator before the id, so two banner fragments with
        // different ids listen on different actions.
        className = this.getClass().getName()+"-"+ Constants.getBundelId(context)+banner.id;
        receiver = new CommonBroadcastReceiver(this);
        // Registered before any tap can call getLMSDetails, so the reply's action already has a
        // listener when the request is sent.
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.v("bannerid", String.valueOf(banner.id)+"--banner.isPurchased--"+banner.isPurchased);
        view = inflater.inflate(R.layout.v2_dashboard_tile_banner_detail_fragment, container, false);
        initUIElements();
        if (banner != null) {
            titleTextView.setText(banner.name);
            Spanned spanned;
            // FROM_HTML_MODE_LEGACY exists only from API 24 (N); older devices need the
            // one-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(CoursePlayerConstants.stringHtml(banner.description), Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(CoursePlayerConstants.stringHtml(banner.description));
            }
            descriptionTextView.setText(spanned);
            // Appending "" turns the values into text; an int passed straight to setText would be
            // read as a string resource id.
            userEnrolledCountTextView.setText(banner.enrolledCount + "");
            userCompletedCountTextView.setText(banner.completedCount + "");
            goldCoinsTextView.setText(banner.goldCoins + "");
            if (banner.imageUrl != null) {
                if (banner.imageUrl.length() > 0) {
                    // The check looks for the scheme anywhere in the string. A URL without one is
                    // treated as relative, prefixed with LMS_VD_URL and stored back into the
                    // banner, so the catalog branch later passes the full URL as logoPath.
                    if (!banner.imageUrl.contains("http://") && !banner.imageUrl.contains("https://")) {
                        banner.imageUrl = CoursePlayerConstants.LMS_VD_URL + banner.imageUrl;
                    }
                    // Only spaces are escaped, and only in the loaded path. For example, "img/a
                    // b.png" is loaded as LMS_VD_URL + "img/a%20b.png", while the stored imageUrl
                    // keeps the raw space.
                    String imagePath = banner.imageUrl.replaceAll(" ", "%20");
                    Picasso.with(getActivity()).load(imagePath).placeholder(getResources().getDrawable(R.drawable.category_1)).into(logoImage);
                } else {
                    logoImage.setImageResource(R.drawable.category_1);
                }
            }
            // The gold-coin row is shown only while the points feature flag is on.
            if (!ApplicationSettings.getInstance(context).applicationFeaturesObj.isShowPointsMyActiviriesEnabled)
                banner_gold_coins_layout.setVisibility(View.GONE);
            else
                banner_gold_coins_layout.setVisibility(View.VISIBLE);
        }
        // The whole root view is the tap target.
        view.setOnClickListener(clickItem);
        return view;
    }

    View.OnClickListener clickItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Offline taps only show the no-network message and start nothing.
            if (Constants.isNetworkAvailable(context)) {
                System.out.print("banner -2 - id" + banner.id+"--banner -2 - isPurchased -- "+banner.isPurchased);
                String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
                NodeIntenObject activityTileObject = new NodeIntenObject();
                // Only the exact string "1" counts as purchased; any other value takes the catalog
                // branch.
                if (banner.isPurchased.equals("1")) {
                    getLMSDetails(banner);
                } else {
                    CatalogElement catalogElement = new CatalogElement();
                    catalogElement.node = new CatalogNode();
                    catalogElement.node.name = banner.name;
                    catalogElement.node.rawId = banner.id+"";
                    // The key is built from parent "0" and the banner id, the same "0" node used
                    // as nodeId in getLMSDetails.
                    catalogElement.node.id = CoursePlayerConstants.createUniqueKey("0", banner.id+"");
                    catalogElement.node.enrolledUserCount = banner.enrolledCount;
                    // Here isPurchased is not "1" but must still be numeric text, because
                    // Integer.parseInt throws on anything else; for example, "0" gives 0.
                    catalogElement.node.isEnrolled = Integer.parseInt(banner.isPurchased);
                    catalogElement.node.description = banner.description;
                    catalogElement.node.LMSProductID = banner.lmsProductId;
                    catalogElement.node.productCode = banner.productCode;
                    catalogElement.node.goldCoins = banner.goldCoins;
                    catalogElement.node.userCompletedCount = banner.completedCount;
                    catalogElement.node.logoPath = banner.imageUrl;
                    catalogElement.node.applicationCode = banner.appCode;
                    Intent intent = new Intent(getActivity(), CatalogDetailActivity.class);
                    // CatalogDetailActivity receives the element under the "CourseElement" extra.
                    intent.putExtra("CourseElement", catalogElement);
                    startActivity(intent);
                }
            } else {
                Constants.showNoNetworkAvailableMessage(getActivity());
            }
        }
    };

    /**
     * Posts a program-details request with the banner id as ProductId and node and category 0.
     * Nothing is returned: the reply is broadcast back under DOWNLOAD_GET_ALL_PROGRAMS and handled
     * in onBroadcastReceived. A JSONException only prints its trace, so then no request is sent
     * and no dialog appears.
     */
    private void getLMSDetails(Banner banner){
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("appCode", ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
            jsonRequest.put("userID",User.getActiveUser(context).getUserId());
            jsonRequest.put("nodeId", "0");
            jsonRequest.put("userType", User.getActiveUser(context).getUserType());
            jsonRequest.put("ProductId", banner.id);
            jsonRequest.put("ReqType", CoursePlayerConstants.REQUEST_TYPE_FOR_ACTIVITIES);
            jsonRequest.put("categoryId", 0);
            Calendar c = Calendar.getInstance();

            // The window starts in the current year and ends numberOfYears later, each year joined
            // to the configured start or end text. For example, with year Y and numberOfYears 2 it
            // runs from "Y/<start>" to "(Y+2)/<end>".
            int currentYear = c.get(Calendar.YEAR);
            String startDate = currentYear + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicStartDate;
            int endYear = currentYear + ApplicationSettings.getInstance(context).academicDetailsObj.numberOfYears;
            String endDate = endYear + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicEndDate;
            jsonRequest.put("startDate", startDate);
            jsonRequest.put("endDate", endDate);
            // Sent as the string "1" or "0", taken from the showCourseExpiryRequired preference.
            jsonRequest.put("isExpired", String.valueOf(AppPreferences.getInstance().getBooleanSharedPreferenceValue(context, "showCourseExpiryRequired") ? 1 : 0));
            CommonDataService service = new CommonDataService(context, className, DOWNLOAD_GET_ALL_PROGRAMS, null);
            service.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_PROGRAM_DETAILS_ISAAR, jsonRequest);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run after the layout is inflated into view, since every lookup goes through it.
     */
    private void initUIElements() {
        logoImage = view.findViewById(R.id.dashboard_banner_circular_image_view);
        titleTextView = view.findViewById(R.id.dashboard_banner_title);
        banner_gold_coins_layout = view.findViewById(R.id.banner_gold_coins_layout);
        descriptionTextView = view.findViewById(R.id.dashboard_banner_description);
        userEnrolledCountTextView = view.findViewById(R.id.dashboard_banner_user_enrolled_count);
        userCompletedCountTextView = view.findViewById(R.id.dashboard_banner_user_completed_count);
        goldCoinsTextView = view.findViewById(R.id.dashboard_banner_gold_coins_count);
    }

    /**
     * Wraps the banner in a single NodeIntenObject and opens MyActivityDetailPage with it. It
     * depends on onBroadcastReceived having just replaced lmsProductId with the server's value,
     * from which nodeId and LMSProductID are built.
     */
    private void launchCourse() {
        System.out.println("Launching course-----" + banner.lmsProductId);
        NodeIntenObject nodeIntent = new NodeIntenObject();
        nodeIntent.appCode = banner.appCode;
        nodeIntent.nodeId = CoursePlayerConstants.createUniqueKey("0", banner.lmsProductId + "");
        nodeIntent.userType = User.getActiveUser(context).getUserType();
        nodeIntent.lMSuserId = User.getActiveUser(context).getLMSUserId(banner.appCode);
        nodeIntent.LMSProductID = banner.lmsProductId;
        nodeIntent.reqType = banner.requestType;
        nodeIntent.rferenceId = "0";
        nodeIntent.nodeName = banner.name;
        nodeIntent.nodeDesc = banner.description;
        if(context == null)
            context = getActivity();
        Intent activityDetails;
        activityDetails = new Intent(context, MyActivityDetailPage.class);
        // The detail page receives a list holding exactly this one node under "NodeObjects".
        ArrayList<NodeIntenObject> list = new ArrayList<>();
        list.add(nodeIntent);
        activityDetails.putExtra("NodeObjects", list);
        startActivity(activityDetails);
        // The analytics event is logged after the activity is started, so it records only launches
        // that reached this point.
        fireBaseLogEvent();
    }

    /**
     * Only DOWNLOAD_GET_ALL_PROGRAMS is handled; any other parcelType falls through the switch
     * with no effect.
     */
    @Override
    public void onBroadcastReceived(Intent intent) {
        String pType = intent.getExtras().getString("parcelType", "");
        switch (pType) {
            case DOWNLOAD_GET_ALL_PROGRAMS:
                try {
                    // Dismissed before parsing, so the progress dialog goes away on every outcome,
                    // including the error dialogs below.
                    ApplicationDialogManager.dismiss();
                    String responseJs = intent.getExtras().getString(pType, "");
                    JSONObject response = new JSONObject(responseJs);
                    // "S001" is the success code; any other status shows the generic launch error.
                    if (response.getString("statusCode").equals("S001")) {
                        JSONArray nodesArray = response.getJSONArray("nodes");
                        if (nodesArray != null && nodesArray.length() > 0) {
                            ParseIngResponseObject parseRequest = new ParseIngResponseObject();
                            parseRequest.dataNodesArray = nodesArray;
                            parseRequest.parentId = "0";
                            ArrayList<CourseElement> courseList = new ArrayList<>();
                            ProgramEntityParsing programEntityParsing = new ProgramEntityParsing(context);
                            // The parsed list replaces the empty one created just above.
                            courseList = (ArrayList<CourseElement>) programEntityParsing.parseProgramResponse(parseRequest);
                            boolean isProductFound = false;
                            for (CourseElement activity : courseList) {
                                // Matching compares text and ignores case, so a node rawId of "42"
                                // matches banner id 42. Only the first match launches, because
                                // break ends the loop.
                                if (activity.node.rawId.equalsIgnoreCase(banner.id+"")) {
                                    isProductFound = true;
                                    banner.LMSUserId = activity.node.LMSuserID;
                                    banner.lmsProductId = activity.node.LMSProductID;
                                    launchCourse();
                                    break;
                                }
                            }
                            // A missing product, an empty node list, a non-success status or any
                            // exception all end in the same "error launching program" dialog.
                            if (!isProductFound) {
                                ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.error_launching_program), context.getString(R.string.error_label),
                                        context.getString(R.string.ok), null, null, null);
                            }
                        } else {
                            ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.error_launching_program), context.getString(R.string.error_label),
                                    context.getString(R.string.ok), null, null, null);
                        }
                    } else {
                        ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.error_launching_program), context.getString(R.string.error_label),
                                context.getString(R.string.ok), null, null, null);
                    }
                } catch (Exception ex) {
                    // Covers parse failures and missing keys such as "statusCode" or "nodes"; the
                    // user sees the same error dialog as for a failed lookup.
                    ex.printStackTrace();
                    ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.error_launching_program), context.getString(R.string.error_label),
                            context.getString(R.string.ok), null, null, null);
                }
                break;
        }
    }

    /**
     * Logs a "banner" event with the active user's name and the text from Constants.getDate.
     */
    private void fireBaseLogEvent(){
        User user = User.getActiveUser(context);
        Bundle bundle = new Bundle();
        bundle.putString("user_name", user.getUserName());
        bundle.putString("date", Constants.getDate());
        mFirebaseAnalytics.logEvent("banner", bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception while unregistering is printed rather than rethrown, so destruction
        // continues.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
