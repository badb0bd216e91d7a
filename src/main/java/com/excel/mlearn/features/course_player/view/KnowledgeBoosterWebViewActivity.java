package com.excel.mlearn.features.course_player.view;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.network_manager.NetworkChangeInterface;
import com.excel.mlearn.features.network_manager.NetworkChangeReceiver;
import com.excel.mlearn.features.offline_manager.OfflineManagerConstant;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

/**
 * Shows a document in a WebView, choosing a viewer by the document type of the "assetUrl" extra. A
 * preloader animation is shown while each page loads.
 */
public class KnowledgeBoosterWebViewActivity extends BaseAppCompactActivity implements NetworkChangeInterface {


    private WebView webView;
    private ImageView preLoaderImageView;
    private NetworkChangeReceiver networkChangeReceiver;
    private Toolbar toolbar;
    String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, and requestWindowFeature must come before
        // setContentView, or the window feature is rejected.
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Constants.initCrashlytics(this);

        Constants.applyLanguage(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.v2_knowledge_booster_web_view);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initUIElements();

        if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isOfflineEnabled) {
            networkChangeReceiver = new NetworkChangeReceiver(this);
            IntentFilter filter_for_network_change1 = new IntentFilter(Constants.getBundelId(this) + ConnectivityManager.CONNECTIVITY_ACTION);
            filter_for_network_change1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            Constants.registerAppReceiver(this, networkChangeReceiver, filter_for_network_change1);
        }

        String assetUrl = getIntent().getStringExtra("assetUrl");
        // PDFs open through the embedded Google Docs viewer and text files load directly. Images
        // are wrapped in an HTML page. Any other type, including one getDocumentType does not
        // match, goes to the Office Online viewer. A viewer gets the address encoded as one
        // parameter, so the address's own query string stays with it.
        Constants.DOC_TYPE documentType = Constants.getDocumentType(assetUrl);
        if(documentType == Constants.DOC_TYPE.PDF){
            url = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(assetUrl);
        } else if(documentType == Constants.DOC_TYPE.TEXT){
            url = assetUrl;
        }  else if (documentType == Constants.DOC_TYPE.IMAGE){
            // For images, url holds an HTML document, not an address, and is later passed to
            // loadDataWithBaseURL as it is.
            url = "<html><head><style type='text/css'>body{margin:auto auto;text-align:center;} img{width:100%;} </style></head><body><center><img src=\""+escapeHtmlAttribute(assetUrl)+"\"/></center></body></html>";
        }
        else {
            url = "https://view.officeapps.live.com/op/view.aspx?src=" + Uri.encode(assetUrl);
        }

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

        // This client replaces the plain WebViewClient set in initUIElements(); only the last one
        // set is used.
        webView.setWebViewClient(new WebViewClient() {
            /* When some url start loading in web view onPageStarted called */
            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                /* Setting webView as invisible */
                webView.setVisibility(View.INVISIBLE);
                /* Setting preLoader as visible */
                CoursePlayerConstants.startGifImage(preLoaderImageView, KnowledgeBoosterWebViewActivity.this);
                preLoaderImageView.setVisibility(View.VISIBLE);
            }

            /* When the page has finished loading, show the web view and hide the preLoader */
            @Override
            public void onPageFinished(final WebView view, final String url) {
                webView.setVisibility(View.VISIBLE);
                CoursePlayerConstants.stopGifImage(preLoaderImageView);
                preLoaderImageView.setVisibility(View.GONE);
            }
        });


        if (!Constants.isNetworkAvailable(this)) {
            Constants.showNoNetworkAvailableMessage(this);
        } else {
            // Images must use loadDataWithBaseURL because url contains markup, which may hold a
            // '#' or '%' from the asset link. Every other type is loaded as an address.
            if(documentType == Constants.DOC_TYPE.IMAGE){
                webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
            } else {
                webView.loadUrl(url);
            }

        }
    }

    /**
     * Escapes the five HTML special characters so a value cannot end the quoted src attribute. "&"
     * is replaced first so the entities added later are not escaped again. For example, a"b&c
     * becomes a&quot;b&amp;c. Null input returns null.
     */
    private static String escapeHtmlAttribute(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }

    private void initUIElements() {
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());

        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        preLoaderImageView = (ImageView) this.findViewById(R.id.preLoaderImageView);
        setSupportActionBar(toolbar);
        initToolBar();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        Constants.applyLanguage(this);
        // Landscape hides the toolbar so the document gets the full height.
        if (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbar.setVisibility(View.GONE);
        } else if (newConfiguration.orientation != 9) {
            toolbar.setVisibility(View.VISIBLE);
        }

        // Lets the device sensor decide the orientation after each change.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }


    private void initToolBar() {
        CustomToolBar toolBar = new CustomToolBar(this, toolbar, R.layout.custom_toolbar);
        toolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);

        toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);
        toolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_back);
        toolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, leftSection1_clickListener);
        toolBar.show(CustomToolBar.ToolBarSections.TITLE);
        toolBar.setHeaderText(this.getResources().getString(R.string.knowledge_booster_text));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constants.applyLanguage(this);

        Drawable arrow = getResources().getDrawable(R.drawable.ic_back);
        Constants.getCustomColorTintAppliedDrawable(this, arrow, R.color.whiteColor);
    }

    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            KnowledgeBoosterWebViewActivity.this.finish();
        }
    };

    @Override
    public void onNetworkChanged(boolean flag, int networkType) {
        OfflineManagerConstant.navigateBetweenOfflineOnline(flag, KnowledgeBoosterWebViewActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), networkType, OfflineManagerConstant.NETWORK_MODE.ONLINE);
    }

    @Override
    protected void onDestroy() {
        if (networkChangeReceiver != null)
            unregisterReceiver(networkChangeReceiver);
        super.onDestroy();
    }
}
