/*
 * Shows one course node inside a pager page, either as a WebView page or through a player URL that
 * needs a server token, with an optional bookmark toggle. LoadResource either renders right away
 * through HTMLView or first posts a tracking record. The reply to that post, and to the bookmark
 * add and delete posts, arrives as a broadcast on the action held in className;
 * onBroadcastReceived then routes it by its parcel type. className is registered in onCreate and
 * released in onDestroy. Loading runs through refreshWebURL, or once in onViewCreated when
 * loadURLOnCreateOfView was set before the view existed.
 */
package com.excel.mlearn.features.course_player.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Server replies reach this fragment through the CommonBroadcastReceiver built in onCreate, which
 * calls back into onBroadcastReceived.
 */
public class MyActivityDetailsPagerFragment extends Fragment implements BroadcastInterface{

    private View view;
    private Context context;

    private WebView webViewResourec;

    /**
     * Serves twice: as the IntentFilter action registered in onCreate, and as the name handed to
     * every CommonDataService request. It ends with the node id, so fragments for different nodes
     * register different actions.
     */
    private String className;
    private BroadcastReceiver receiver;
    /**
     * This and DELETE_BOOKMARK_NODE are both the request names passed to CommonDataService and the
     * parcel types matched in onBroadcastReceived, so each value must stay the same in both
     * places.
     */
    public static final String ADD_BOOKMARK_NODE = "AddBookmarkNode";
    public static final String DELETE_BOOKMARK_NODE = "DeleteBookmarkNode";
    private ImageView bookMarkButton;
    private User userInstance;
    /**
     * Though an instance field, a final String set from a literal is a compile-time constant,
     * which is what lets it serve as a case label in onBroadcastReceived.
     */
    public final String ADD_COURSE_INFO_FOR_TRACKING = "CourseInfoForTracking";
    private CourseElement courseElement;
    /**
     * Stays empty until HTMLView builds a player URL from a token.
     */
    private String ScoPlayerURL = "";
    private Boolean isbookmarkNeeded;
    /**
     * Both flags are reset in onCreateView, and isURLLoaded is also cleared whenever the page is
     * blanked.
     */
    private boolean isURLLoaded = false;
    private boolean isReloadedOnPause = false;

    /**
     * The argument keys written here must match those read back in onCreate. isbookmarkNeeded is
     * unboxed by putBoolean, so passing null throws a NullPointerException.
     */
    public static MyActivityDetailsPagerFragment newInstance(CourseElement courseElement, Boolean isbookmarkNeeded) {
        MyActivityDetailsPagerFragment fragment = new MyActivityDetailsPagerFragment();
        Bundle args = new Bundle();
        args.putParcelable("CourseElement", courseElement);
        args.putBoolean("isbookmarkNeeded", isbookmarkNeeded);

        fragment.setArguments(args);
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isURLLoaded = false;
        isReloadedOnPause = false;
        view = inflater.inflate(R.layout.v2_my_activity_details_pager_fragment, container, false);
        webViewResourec = (WebView) view.findViewById(R.id.webView);
        bookMarkButton = (ImageView) view.findViewById(R.id.bookMarkButton);
        bookMarkButton.setOnClickListener(bookMarkButtonListener);
        userInstance = User.getActiveUser(context);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        courseElement = (CourseElement) getArguments().getParcelable("CourseElement");
        isbookmarkNeeded = getArguments().getBoolean("isbookmarkNeeded", false);
        className = this.getClass().getName() + "-" + Constants.getBundelId(this.context) + courseElement.node.id;
        receiver = new CommonBroadcastReceiver(this);
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
    }


    /**
     * Lets the host ask for a load before the view exists. The flag is cleared before loading, so
     * a later view rebuild does not load again unless the host sets it once more.
     */
    public boolean loadURLOnCreateOfView = false;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if ( loadURLOnCreateOfView ) {
            loadURLOnCreateOfView = false;
            LoadResource();
        }
    }


    /**
     * Nodes with the one hard-coded app code render at once with an empty token. All other nodes
     * first post a tracking request, and rendering only happens later in onBroadcastReceived once
     * the server returns a token.
     */
    private void LoadResource() {
        if ( courseElement == null || courseElement.node == null ) {
            return;
        }
        System.out.println("---------------------------**-----------"+courseElement.node.id);
        String applicationCode = courseElement.node.applicationCode;
        if ( applicationCode.equals("VOCATIONAL-JETKING") ) {
            HTMLView("");
            enbaleOrDisableBookmarkButton();
        } else {
            try {


                // The token joins a random UUID, the node id and the current millis. For example,
                // node id "X" at millis 1234 gives "<uuid>_X_1234". The same value goes out as
                // both tokenCode and SessionID.
                String tokenCode = String.valueOf(UUID.randomUUID() + "_" + courseElement.node.id + "_" + System.currentTimeMillis());
                JSONObject jsonRequest = new JSONObject();


                jsonRequest.put("appCode", applicationCode);
                jsonRequest.put("userID", userInstance.getLMSUserId(ApplicationSettings.getInstance(context).applicationDetailsObj.appCode));
                jsonRequest.put("programID", courseElement.node.LMSProductID);
                jsonRequest.put("courseID", CoursePlayerConstants.getCourseId(courseElement.node.id));
                jsonRequest.put("nodeID", CoursePlayerConstants.getCurrentNodeId(courseElement.node.id));
                jsonRequest.put("tokenCode", tokenCode);
                jsonRequest.put("createdDate", "");
                jsonRequest.put("expiryDuration", "600");
                jsonRequest.put("expiredDate", "");
                jsonRequest.put("SessionID", tokenCode);
                // Falls back to "0" when the reference id is null, is the literal text "null", or
                // is empty.
                jsonRequest.put("ReferenceID", ((courseElement.node.referenceId != null && !courseElement.node.referenceId.equals("null") && courseElement.node.referenceId.length() != 0) ? courseElement.node.referenceId : "0"));


                // The wrapper carries the whole request serialized as a string under
                // "jsonRequest"; CommonDataService receives both the wrapper and the raw request.
                JSONObject json = new JSONObject();

                try {
                    json.put("jsonRequest", jsonRequest.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // When offline, no request is sent and no view is rendered; only the no-network
                // message appears.
                if ( Constants.isNetworkAvailable(this.getActivity()) ) {
                    new CommonDataService(this.getActivity(), this.className, ADD_COURSE_INFO_FOR_TRACKING, json).volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_INSERT_COURSE_INFO_FOR_TRACKING, jsonRequest);
                } else {
                    Constants.showNoNetworkAvailableMessage(context);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }


    }


    @Override
    public void onBroadcastReceived(Intent intent) {
        if ( intent == null ) {
            return;
        }
        try {
            String intentType = intent.getExtras().getString("parcelType", "");
            String intentValue = "";
            JSONObject jsonObject;
            // If reading the value fails, intentValue stays empty and control falls through to the
            // switch.
            try {
                intentValue = intent.getExtras().getString(intentType, "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // For a service error, the dialog text depends on the request: tracking failures get
            // the loading message, and bookmark failures get the bookmark error string.
            if ( intentValue.equals("serviceError") ) {
                ProfileConstants.myLearnDialogWithMessage(context, intentType.equals(ADD_COURSE_INFO_FOR_TRACKING) ? "Problem will loading, please try after some time." : getResources().getString(R.string.bookmarkError),
                        getResources().getString(R.string.server_error_header),
                        getResources().getString(R.string.ok), null, null, null);
                ApplicationDialogManager.dismiss();
                return;
            } else if ( intentValue.equals("networkError") ) {
                ApplicationDialogManager.dismiss();
                Constants.showNoNetworkAvailableMessage(context);
                return;
            }

            // Dismissed before any per-type handling, so the progress dialog opened by the
            // bookmark click closes on every reply that is not an error marker.
            ApplicationDialogManager.dismiss();
            switch (intentType) {
                case ADD_BOOKMARK_NODE:
                    intentValue = intent.getExtras().getString(ADD_BOOKMARK_NODE);
                    jsonObject = new JSONObject(intentValue);
                    String statusCode = jsonObject.optString("statusCode", "Error");
                    // Only status "S001" counts as success; a missing statusCode reads as "Error"
                    // and takes the failure branch.
                    if ( statusCode.equals("S001") ) {
                        // Tag "1" makes the next click on the button send a delete request instead
                        // of an add.
                        bookMarkButton.setTag("1");
                        Toast.makeText(context, "Bookmark added successfully", Toast.LENGTH_LONG).show();

                        Drawable bookMark = context.getResources().getDrawable(R.drawable.question_bookmark);

                        bookMarkButton.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, bookMark));
                    } else {
                        ProfileConstants.myLearnDialogWithMessage(context, "Problem in bookmarking the node, please contact administrator.",
                                "Server  Error",
                                "OK", null, null, null);
                        return;
                    }
                    break;
                case DELETE_BOOKMARK_NODE:
                    intentValue = intent.getExtras().getString(DELETE_BOOKMARK_NODE);
                    jsonObject = new JSONObject(intentValue);
                    statusCode = jsonObject.optString("statusCode", "Error");
                    if ( statusCode.equals("S001") ) {
                        Toast.makeText(context, "Bookmark removed successfully", Toast.LENGTH_LONG).show();
                        // Tag "0" makes the next click send an add request again.
                        bookMarkButton.setTag("0");
                        Drawable unBookMark = context.getResources().getDrawable(R.drawable.question_unbookmark);
                        bookMarkButton.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, unBookMark));
                    } else {
                        ProfileConstants.myLearnDialogWithMessage(context, "Problem in unbookmarking the node, please contact administrator.",
                                "Server  Error",
                                "OK", null, null, null);
                        return;
                    }
                    break;
                case ADD_COURSE_INFO_FOR_TRACKING:
                    intentValue = intent.getExtras().getString(ADD_COURSE_INFO_FOR_TRACKING);
                    jsonObject = new JSONObject(intentValue);
                    statusCode = jsonObject.optString("statusCode", "Error");
                    if ( statusCode.equals("S001") ) {
                        // A reply without tokenCode yields the text "Error", which HTMLView then
                        // appends to the player URL.
                        String tokenCode = jsonObject.optString("tokenCode", "Error");
                        HTMLView(tokenCode);
                        enbaleOrDisableBookmarkButton();
                    } else {
                        ProfileConstants.myLearnDialogWithMessage(context, "Problem will loading, please try after some time.",
                                "Server  Error",
                                "OK", null, null, null);
                        return;
                    }
                    break;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ApplicationDialogManager.dismiss();
        }

    }

    /**
     * Replaces the page with a blank one but keeps the WebView, so a later HTMLView call can reuse
     * it.
     */
    public void reloadWebview() {
        if ( webViewResourec != null ) {
            webViewResourec.loadUrl("about:blank");
            isURLLoaded = false;
        }
    }

    /**
     * Whether to load the player URL or the asset link is decided here by the app-wide app code,
     * not by the node's own code checked in LoadResource. rootUrl is computed on every call even
     * when the player URL is used. Any failure, such as a null WebView before the view exists, is
     * printed and nothing loads.
     */
    private void HTMLView(String tokenCode) {
        try {
            String rootUrl = CoursePlayerConstants.concatinateRootrepositoryURL(courseElement.node.assetLink);
            WebChromeClient webChromeClient = null;
            // Other app codes get a plain WebChromeClient, while this code keeps the WebView's
            // default.
            if ( !ApplicationSettings.getInstance(context).applicationDetailsObj.appCode.equals("VOCATIONAL-JETKING") ) {
                webChromeClient = new WebChromeClient() {
                };
            }

            if ( webChromeClient != null ) {
                webViewResourec.setWebChromeClient(webChromeClient);
            }

            // A WebViewClient keeps navigations inside this WebView instead of handing them to a
            // browser.
            webViewResourec.setWebViewClient(new WebViewClient());

            // Enable responsive layout
            webViewResourec.getSettings().setBuiltInZoomControls(true);
            webViewResourec.getSettings().setJavaScriptEnabled(true);
            webViewResourec.getSettings().setLoadWithOverviewMode(true);
            webViewResourec.getSettings().setUseWideViewPort(true);

            // Set layout algorithm
            webViewResourec.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // setMediaPlaybackRequiresUserGesture only exists from API 17, so older devices skip
            // the call.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
                webViewResourec.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            //Enable Zoom
            webViewResourec.getSettings().setSupportZoom(true);

            // Remove the padding
            webViewResourec.setPadding(0, 0, 0, 0);
            //Zoom out the content in the WebView
            webViewResourec.setInitialScale(2);


            //Clear the cache
            webViewResourec.clearCache(false);
            // The cache clear, view clear, reload and blank page all run before the real loadUrl,
            // so the final load below replaces whatever was shown before.
            webViewResourec.clearView();
            webViewResourec.reload();

            // Blank out the previous page
            webViewResourec.loadUrl("about:blank");

            if ( !ApplicationSettings.getInstance(context).applicationDetailsObj.appCode.equals("VOCATIONAL-JETKING") ) {

                // For example, token "T" gives COURSE_SCO_PLAYER_URL followed directly by "T"; the
                // constant must therefore already end where the token belongs.
                this.ScoPlayerURL = Constants.COURSE_SCO_PLAYER_URL + tokenCode;
                webViewResourec.loadUrl(ScoPlayerURL);

            } else {
                webViewResourec.loadUrl(rootUrl);
            }


            final Activity activity = this.getActivity();

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }


    @Override
    public void onDestroyView() {
        isURLLoaded = false;
        reloadWebview();

        super.onDestroyView();
    }

    /**
     * Entry point for the host to load or reload this node. For the tracking path it only sends
     * the request, and the page appears when the reply is broadcast.
     */
    public void refreshWebURL() {
        LoadResource();
    }

    /**
     * The button would show only when the node exists, the bookmark feature is on and
     * isbookmarkNeeded is true. The tag "0" or "1" and the matching icon come from
     * node.isBookMarked, where 0 means not bookmarked and any other value means bookmarked. The
     * tag is set even though the button ends up hidden, which keeps the click listener's state in
     * step.
     */
    private void enbaleOrDisableBookmarkButton() {
        if ( courseElement.node != null && ApplicationSettings.getInstance(context).applicationFeaturesObj.isBookmarksEnabled ) {
            if ( this.isbookmarkNeeded ) {
                this.bookMarkButton.setVisibility(View.VISIBLE);
                bookMarkButton.bringToFront();


                if ( courseElement.node.isBookMarked == 0 ) {
                    bookMarkButton.setTag("0");

                    Drawable unBookMark = context.getResources().getDrawable(R.drawable.question_unbookmark);

                    bookMarkButton.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, unBookMark));
                } else {
                    bookMarkButton.setTag("1");

                    Drawable bookMark = context.getResources().getDrawable(R.drawable.question_bookmark);

                    bookMarkButton.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, bookMark));
                }


            } else {
                this.bookMarkButton.setVisibility(View.GONE);
            }
        } else {
            this.bookMarkButton.setVisibility(View.GONE);
        }
        // The bookmark button is always hidden for now
        this.bookMarkButton.setVisibility(View.GONE);


    }

    /**
     * Tag "0" sends an add and any other tag sends a delete, so the tag must be set before a
     * click; a null tag throws on equals. IS_BOOKMARK_UPDATED is raised before the request,
     * whatever the outcome. The progress dialog closes here only when offline or on an exception;
     * otherwise onBroadcastReceived closes it.
     */
    private View.OnClickListener bookMarkButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String tag = (String) view.getTag();
            CoursePlayerConstants.IS_BOOKMARK_UPDATED = true;
            if ( tag.equals("0") ) {
                ApplicationDialogManager.show(context, "Please wait bookmarking...");
                JSONObject jsonRequest = new JSONObject();
                try {
                    jsonRequest.put("appCode", ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
                    jsonRequest.put("userID", courseElement.node.LMSuserID);
                    jsonRequest.put("nodeId", CoursePlayerConstants.getCurrentNodeId(courseElement.node.id));

                    // For the hard-coded app code, CourseID comes from getThirdLevelId when the
                    // parent hierarchy length exceeds 4, else from getCurrentNodeId on the parent.
                    // Every other app code uses getCourseId on the parent.
                    if ( ApplicationSettings.getInstance(context).applicationDetailsObj.appCode.equals("VOCATIONAL-JETKING") ) {
                        if ( CoursePlayerConstants.getHiearchyLength(courseElement.node.parentId) > 4 ) {
                            jsonRequest.put("CourseID", CoursePlayerConstants.getThirdLevelId(courseElement.node.parentId));
                        } else {
                            jsonRequest.put("CourseID", CoursePlayerConstants.getCurrentNodeId(courseElement.node.parentId));
                        }


                    } else {
                        jsonRequest.put("CourseID", CoursePlayerConstants.getCourseId(courseElement.node.parentId));
                    }


                    JSONObject json = new JSONObject();

                    json.put("jsonRequest", jsonRequest.toString());

                    if ( Constants.isNetworkAvailable(getActivity()) ) {
                        new CommonDataService(getActivity(), className, ADD_BOOKMARK_NODE, json).volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_ADD_BOOK_MARKS_LMS, jsonRequest);
                    } else {
                        Constants.showNoNetworkAvailableMessage(context);
                        ApplicationDialogManager.dismiss();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    ApplicationDialogManager.dismiss();
                }


            } else {
                // Mirrors the add branch, differing only in the progress text, request name and
                // endpoint, so both CourseID rules must change together.
                ApplicationDialogManager.show(context, "Please wait removing bookmark...");
                JSONObject jsonRequest = new JSONObject();
                try {
                    jsonRequest.put("appCode", ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
                    jsonRequest.put("userID", courseElement.node.LMSuserID);
                    jsonRequest.put("nodeId", CoursePlayerConstants.getCurrentNodeId(courseElement.node.id));
                    if ( ApplicationSettings.getInstance(context).applicationDetailsObj.appCode.equals("VOCATIONAL-JETKING") ) {
                        if ( CoursePlayerConstants.getHiearchyLength(courseElement.node.parentId) > 4 ) {
                            jsonRequest.put("CourseID", CoursePlayerConstants.getThirdLevelId(courseElement.node.parentId));
                        } else {
                            jsonRequest.put("CourseID", CoursePlayerConstants.getCurrentNodeId(courseElement.node.parentId));
                        }

                    } else {
                        jsonRequest.put("CourseID", CoursePlayerConstants.getCourseId(courseElement.node.parentId));

                    }

                    JSONObject json = new JSONObject();

                    json.put("jsonRequest", jsonRequest.toString());

                    if ( Constants.isNetworkAvailable(getActivity()) ) {
                        new CommonDataService(getActivity(), className, DELETE_BOOKMARK_NODE, json).volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_DELETE_BOOK_MARKS_LMS, jsonRequest);
                    } else {
                        Constants.showNoNetworkAvailableMessage(context);
                        ApplicationDialogManager.dismiss();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    ApplicationDialogManager.dismiss();
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    class MyJavaScriptInterface {
        @JavascriptInterface
        @SuppressWarnings("unused")
        public void processHTML(String html) {

            Toast.makeText(context, "" + html, Toast.LENGTH_LONG).show();
            if ( html.equalsIgnoreCase("true") ) {
                ProfileConstants.myLearnDialogWithMessage(context, "Application does not supports flash contents.\nPlease contact administrator.",
                        getResources().getString(R.string.info),
                        getResources().getString(R.string.ok), null, null, null);
            }
        }
    }

}
