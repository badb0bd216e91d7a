/*
 * Shows the user's certificate for a course. onCreate builds a JSON request from the node
 * hierarchy passed in the launching intent and posts it through CommonDataService, tagged with
 * this activity's className and the "getCertificates" parcel type. The reply arrives as a
 * broadcast whose action is that same className, and the receiver registered in onCreate hands it
 * to onBroadcastReceived. A success status loads the returned HTML fragment into the WebView,
 * while error markers or any other status hide the WebView. The receiver is registered in onCreate
 * and unregistered in onDestroy, and one analytics event is logged per creation.
 */
package com.excel.mlearn.features.certificate;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view_model.NodeIntenObject;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONObject;

public class CertificateActivity extends BaseAppCompactActivity implements BroadcastInterface
{
    CommonBroadcastReceiver receiver;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Built in onCreate from the class name plus the bundle id. The same string is the receiver's
     * IntentFilter action and the tag given to CommonDataService.
     */
    private String className= "";
    /**
     * Parcel type of the request. onBroadcastReceived compares the "parcelType" extra against this
     * value to recognise the certificate reply.
     */
    private final String DOWNLOAD_GET_CERTIFICATE =  "getCertificates" ;
    final private String BODY_PLACEHOLDER = "BODY_CONTENT";
    final private String HTML_TEMPLATE = "<html><body>BODY_CONTENT</body></html>";
    private Toolbar toolbar;
    private ImageView preLoaderImageView;
    private WebView webView;

    /**
     * Node path taken from the intent's "nodeIntenObject" extra. Entry 0 supplies product, user
     * and app code context, and entry 1, when present, supplies the course.
     */
    private ArrayList<NodeIntenObject> heirarchyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the views created afterwards use it.
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Constants.applyLanguage(this);
        setContentView(R.layout.activity_certificate);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        className = getClass().getName() + "-" + Constants.getBundelId(this);
        receiver = new CommonBroadcastReceiver(this);
        // Registered before the request goes out below, so the reply's broadcast has a receiver
        // waiting for it.
        Constants.registerAppReceiver(this, receiver, new IntentFilter(className));
        heirarchyList = getIntent().getExtras().getParcelableArrayList("nodeIntenObject");
        initUIElements();

        JSONObject reqObj = getCertificatesRequestJSONObj();
        new CommonDataService(this, className, DOWNLOAD_GET_CERTIFICATE, null).
                volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST,
                        CoursePlayerConstants.SERVICE_GET_CERTIFICATE, reqObj);
        fireBaseLogEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Constants.applyLanguage(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * Builds {courseId, productId, userId, appCode}. With two or more hierarchy entries, courseId
     * comes from entry 1's node id via CoursePlayerConstants.getCurrentNodeId; with fewer, it is
     * the string "0". Any exception is printed and the partly filled object is returned. For
     * example, an empty list fails at get(0), and the request carries only courseId "0".
     */
    private JSONObject getCertificatesRequestJSONObj()
    {
        JSONObject reqObj = new JSONObject();

        int size = heirarchyList.size();
        try {
            if (size >= 2)
            {
                reqObj.put("courseId",CoursePlayerConstants.getCurrentNodeId(heirarchyList.get(1).nodeId));
            }
            else
            {
                reqObj.put("courseId","0");
            }

            NodeIntenObject intenObject = heirarchyList.get(0);
            reqObj.put("productId",intenObject.LMSProductID);
            // userId is resolved with the first node's appCode, whereas the appCode field sent
            // comes from ApplicationSettings.
            reqObj.put("userId", User.getActiveUser(this).getLMSUserId(intenObject.appCode));
            reqObj.put("appCode", ApplicationSettings.getInstance(this).applicationDetailsObj.appCode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return reqObj;
    }

    private void initUIElements()
    {
        webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        preLoaderImageView = (ImageView)findViewById(R.id.preLoaderImageView);
        setSupportActionBar(toolbar);
        initToolBar();
    }

    private void initToolBar()
    {
        // Hides the second left section and both right sections. This leaves a back arrow in the
        // first left section and the title showing the certificate string.
        CustomToolBar bar = new CustomToolBar(this,toolbar,R.layout.custom_toolbar);
        bar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        bar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        bar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);

        bar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1,R.drawable.ic_back);
        bar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1,backButtonListener);

        bar.show(CustomToolBar.ToolBarSections.TITLE);
        bar.setHeaderText(getResources().getString(R.string.certificateText));
    }
    View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    @Override
    public void onBroadcastReceived(Intent intent) {

        try {
            // get response type
            String responseParcelType = intent.getExtras().getString("parcelType", "");
            // get response string
            String svcStatusJson = intent.getExtras().getString(responseParcelType, "");
            // The value stored under the parcel type is either one of the two error markers
            // checked here or the raw JSON reply. Both markers hide the WebView and stop
            // processing.
            if(svcStatusJson.equals("serviceError"))
            {
                showNoData();
                return;
            }
            if(svcStatusJson.equals("networkError"))
            {
                showNoData();
                return;
            }
            // Maps the parcel type to a case number. Any type other than DOWNLOAD_GET_CERTIFICATE
            // keeps -1 and is ignored by the switch below.
            int REQUEST_TYPE = -1;
            switch (responseParcelType) {
                case DOWNLOAD_GET_CERTIFICATE:
                {
                    REQUEST_TYPE = 0;
                    break;
                }
            }
            switch (REQUEST_TYPE) {
                case 0: {
                    String result = intent.getExtras().getString(responseParcelType, "");
                    JSONObject responseObj = new JSONObject(result);
                    // getString throws when "statusCode" is missing. That exception, like invalid
                    // JSON, is only printed by the outer catch, and the screen stays as it was.
                    String statusCode = responseObj.getString("statusCode");
                    // "S001" is the only status treated as success. A missing "responseString"
                    // loads an empty body.
                    if (statusCode.equals("S001")) {
                        String resultString = responseObj.optString("responseString", "");
                        loadWebView(resultString);
                    }
                    else
                        showNoData();
                    break;
                }

            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the fragment in the template before the cleanup steps below. For example,
     * "<p>Done</p>" becomes "<html><body><p>Done</p></body></html>".
     */
    private void loadWebView(String resultString)
    {
        String bodyTags = resultString;
        String modifyHtmlTemplate = HTML_TEMPLATE.replace(BODY_PLACEHOLDER, bodyTags);
        // Escaped "&amp;nbsp;" text is removed outright, not turned into a space.
        modifyHtmlTemplate = modifyHtmlTemplate.replaceAll("&amp;nbsp;", "");
        // loadData reads the text as a URL, so '%' (first) and '#' are escaped. The charset in the
        // MIME type makes non-ASCII certificate text decode as UTF-8.
        webView.loadData(modifyHtmlTemplate.replace("%", "%25").replace("#", "%23"),
                "text/html; charset=utf-8", "utf-8");
    }

    private void showNoData() {
        // Only the WebView is hidden; nothing else on the screen changes.
        webView.setVisibility(View.GONE);
    }
    /**
     * Logs a "certificate" analytics event with the active user's name and the date from
     * Constants.getDate.
     */
    private void fireBaseLogEvent()
    {
        User user = User.getActiveUser(this);
        Bundle bundle = new Bundle();
        bundle.putString("user_name", user.getUserName());
        bundle.putString("date", Constants.getDate());
        mFirebaseAnalytics.logEvent("certificate", bundle);
    }
}
