/*
 * Shows a help page or, for a page named "Happy Birthday", a greeting built from HTML passed in
 * the intent, inside a WebView with a custom back toolbar. onCreate reads the extras, registers a
 * CommonBroadcastReceiver on an action unique to this screen, builds the view and then loads the
 * page only when a network is available. The birthday branch also posts a last-login update; its
 * reply returns as a broadcast to onBroadcastReceived, which dispatches on the reply's tag. On
 * finish the starting intent is handed back as the result.
 */
package com.excel.mlearn.features.course_player.view;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.network_manager.NetworkChangeInterface;
import com.excel.mlearn.features.network_manager.NetworkChangeReceiver;
import com.excel.mlearn.features.offline_manager.OfflineManagerConstant;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import org.json.JSONObject;

public class HelpActivity extends BaseAppCompactActivity implements NetworkChangeInterface,BroadcastInterface
{
    private WebView webView;
    private String url;

    public static final String UPDATE_LAST_LOGIN = "update_last_login";
    /**
     * Action string for this screen's broadcasts: the class name followed by the app's bundle id.
     * It is both the IntentFilter action in onCreate and the target that CommonDataService is
     * given, so the two must stay the same value.
     */
    private String className = "";
    private BroadcastReceiver receiver;
    private ImageView preLoaderImageView;
    private NetworkChangeReceiver networkChangeReceiver;
    private Toolbar toolbar;
    /**
     * Read from the starting intent and put back unchanged into the result intent in finish.
     */
    private String fromOnCreate="";
    private String pageName;
    /**
     * Full HTML of the birthday page, loaded directly instead of fetching url.
     */
    private String templateData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Constants.applyLanguage(this);
        Intent intent = getIntent(); Bundle bundle = intent.getExtras();
        setContentView(R.layout.v2_knowledge_booster_web_view);

        // getExtras() must be non-null. pageName must also be present, because loadWebView and
        // initToolBar call equalsIgnoreCase on it.
        url = getIntent().getExtras().getString("url");
        pageName = getIntent().getExtras().getString("pageName");
        fromOnCreate = getIntent().getStringExtra("fromOnCreate");
        templateData = getIntent().getExtras().getString("templateData");
        // Set before the receiver is registered and before any request is sent, so replies to
        // updateLastLoginTime find a matching filter.
        className = getClass().getName() + Constants.getBundelId(this);

        // The receiver is registered before loadWebView can send the last-login request, so the
        // reply cannot arrive before anything is listening.
        receiver = new CommonBroadcastReceiver(this);
        Constants.registerAppReceiver(this, receiver, new IntentFilter(className));

        initUIElements();

        // The settings are applied after initUIElements, because webView is only assigned there.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(true);

        // The connectivity receiver exists only when offline mode is enabled. Its filter matches
        // both the app-prefixed action and the system CONNECTIVITY_ACTION. onDestroy checks for
        // null for the same reason.
        if(ApplicationSettings.getInstance(this).applicationFeaturesObj.isOfflineEnabled) {
            networkChangeReceiver = new NetworkChangeReceiver(this);
            IntentFilter filter_for_network_change1 = new IntentFilter(Constants.getBundelId(this) + ConnectivityManager.CONNECTIVITY_ACTION);
            filter_for_network_change1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            Constants.registerAppReceiver(this, networkChangeReceiver, filter_for_network_change1);
        }
        // Without a network, only a message is shown and nothing is loaded or requested in this
        // method.
        if (!Constants.isNetworkAvailable(this)) {
            Constants.showNoNetworkAvailableMessage(this);
        } else {
            loadWebView(pageName);
        }
    }

    private void loadWebView(String pageName) {
        // The match ignores case, so "happy birthday" also takes the template branch. initToolBar
        // uses the same test to blank the title.
        if (pageName.equalsIgnoreCase("Happy Birthday")) {
            // The HTML is passed as a plain string, with its encoding given separately.
            webView.loadDataWithBaseURL(null, templateData, "text/html", "UTF-8", null);
            // Only the birthday branch reports the login time. Ordinary help pages send no
            // request.
            updateLastLoginTime();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering is wrapped so that a receiver that was not registered is logged instead of
        // thrown, and super.onDestroy still runs.
        try {
            if(networkChangeReceiver!=null) {
                unregisterReceiver(networkChangeReceiver);
            }
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Setting a plain WebViewClient keeps link navigation inside this WebView instead of handing
     * it to an outside browser.
     */
    private void initUIElements() {
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());

        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        preLoaderImageView = (ImageView)this.findViewById(R.id.preLoaderImageView);
        setSupportActionBar(toolbar);
        initToolBar();
    }

    private void initToolBar()
    {
        CustomToolBar toolBar = new CustomToolBar(this,toolbar, R.layout.custom_toolbar);
        toolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);
        toolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_back);
        toolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1,leftSection1_clickListener);
        toolBar.show(CustomToolBar.ToolBarSections.TITLE);
        // The birthday page gets an empty header. Every other page shows its pageName as the
        // title.
        if(pageName.equalsIgnoreCase("Happy Birthday")){
            toolBar.setHeaderText("");
        } else {
            toolBar.setHeaderText(pageName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constants.applyLanguage(this);
    }

    /**
     * The toolbar's back icon goes through the overridden finish, so the result logic below also
     * applies.
     */
    View.OnClickListener leftSection1_clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    };


    @Override
    public void finish()
    {

        // Offline, no result is set and the caller receives the default canceled result. Online,
        // the original intent is returned with RESULT_OK and fromOnCreate re-added.
        if(!Constants.isNetworkAvailable(this)) {
            Constants.showNoNetworkAvailableMessage(this);
        }else {
            Intent intent1 = getIntent();
            intent1.putExtra("fromOnCreate", fromOnCreate);
            setResult(RESULT_OK, intent1);
        }
        super.finish();
    }

    @Override
    public void onNetworkChanged(boolean flag, int networkType ) {
        // The content root view is passed so the offline manager can switch this screen in ONLINE
        // mode when connectivity changes.
        OfflineManagerConstant.navigateBetweenOfflineOnline(flag, HelpActivity.this, getWindow().getDecorView().findViewById(android.R.id.content),networkType, OfflineManagerConstant.NETWORK_MODE.ONLINE);
    }

    // Update the last login time to server
    private void updateLastLoginTime() {
        // Two nested try blocks both only log, so a missing active user or app settings ends the
        // request silently without leaving the screen.
        try {
            JSONObject requestJSON = new JSONObject();
            try {
                User userInstance = User.getActiveUser(HelpActivity.this);
                requestJSON.put("appCode", ApplicationSettings.getInstance(HelpActivity.this).applicationDetailsObj.appCode);
                requestJSON.put("userId", userInstance.getUserId());
                // The reply is broadcast to className under the UPDATE_LAST_LOGIN tag, where
                // onBroadcastReceived picks it up.
                CommonDataService networkConnection = new CommonDataService(HelpActivity.this, className, UPDATE_LAST_LOGIN, null);
                networkConnection.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_UPDATE_LAST_LOGIN_TIME, requestJSON);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBroadcastReceived(Intent message) {
        // "parcelType" names the tag, and the reply body is stored under that tag as its own key.
        // For example, parcelType "update_last_login" means the JSON is read from the key
        // "update_last_login".
        String responseTag = message.getExtras().getString("parcelType", "");
        String responseMessage = message.getExtras().getString(responseTag, "");

        // A "serviceError" reply returns early, so the dialog is not dismissed and the tag is not
        // dispatched.
        if (responseMessage.equals("serviceError")) {
            return;
        }
        ApplicationDialogManager.dismiss();
        switchServiceAction(responseTag, message);
    }

    private void switchServiceAction(String responseTag, Intent message) {
        switch (responseTag) {
            // The body is parsed as JSON and statusCode is read. A parse failure or missing key is
            // caught and logged.
            case UPDATE_LAST_LOGIN: {
                String resString = null;
                try {
                    resString = message.getExtras().getString(responseTag, "");
                    final JSONObject responseJson = new JSONObject(resString);
                    String statusCode = responseJson.getString("statusCode");
                    if (statusCode.equalsIgnoreCase("S001")) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
