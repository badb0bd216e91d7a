/*
 * Screen that hosts a BookmarkFragment for one course node under a toolbar with a back button and
 * a title. The caller must put the NodeIntenObject and Preferances parcelables in the intent
 * extras, and both are handed to BookmarkFragment.newInstance. When the app's offline feature is
 * on, it also registers a connectivity receiver, and onNetworkChanged forwards each change to
 * OfflineManagerConstant to switch between offline and online views.
 */
package com.excel.mlearn.features.course_player.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view_model.NodeIntenObject;
import com.excel.mlearn.features.course_player.view_model.Preferances;
import com.excel.mlearn.features.network_manager.NetworkChangeInterface;
import com.excel.mlearn.features.network_manager.NetworkChangeReceiver;
import com.excel.mlearn.features.offline_manager.OfflineManagerConstant;

public class BookmarkActivity extends BaseAppCompactActivity implements NetworkChangeInterface {

    private Toolbar toolbar;
    private NetworkChangeReceiver networkChangeReceiver;
    private Preferances coursePreferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Constants.initCrashlytics(this);
        Constants.applyLanguage(this);
        setContentView(R.layout.v2_bookmark_details_page);
        initUIElements();
        if (ApplicationSettings.getInstance(BookmarkActivity.this).applicationFeaturesObj.isOfflineEnabled) {
            networkChangeReceiver = new NetworkChangeReceiver(BookmarkActivity.this);
            // The filter accepts both the bundle-prefixed connectivity action and the plain system
            // CONNECTIVITY_ACTION.
            IntentFilter intentFilter = new IntentFilter(Constants.getBundelId(this) + ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            Constants.registerAppReceiver(this, networkChangeReceiver, intentFilter);
        }
        //loading fragment based on intent object
        NodeIntenObject nodeIntenObject = getIntent().getExtras().getParcelable("nodeIntenObject");
        // Missing extras make getExtras() return null, so the activity fails before any fragment
        // is added.
        coursePreferences = getIntent().getExtras().getParcelable("CoursePeferances");
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the one already added, so this avoids a duplicate.
        if (savedInstanceState == null) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            BookmarkFragment nextFragment =
                    BookmarkFragment.newInstance(nodeIntenObject.nodeId, nodeIntenObject, coursePreferences);
            fragmentTransaction.add(R.id.bookmarkDetailsLayout,nextFragment);
            fragmentTransaction.commit();
        }
    }

    private void initUIElements(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initToolBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Language is applied again on each resume, so a change made on another screen shows up
        // here.
        Constants.applyLanguage(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The receiver exists only when offline mode was enabled in onCreate, hence the null
            // check.
            if (networkChangeReceiver != null)
                unregisterReceiver(networkChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };
    private void initToolBar() {

        CustomToolBar customToolBar = new CustomToolBar(this, toolbar, R.layout.custom_toolbar);
        // Every section except the back icon and the title is removed.
        customToolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);
        customToolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_back);
        customToolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, leftSection1_clickListener);
        customToolBar.show(CustomToolBar.ToolBarSections.TITLE);
        customToolBar.setHeaderText(getResources().getString(R.string.bookmark_toolbar_text));
    }

    @Override
    public void onNetworkChanged(boolean isConnected,int status) {
        // Passes the content root view and ONLINE as this screen's mode, along with the new
        // connection state and status.
        OfflineManagerConstant.navigateBetweenOfflineOnline(isConnected
                ,this,
                getWindow().getDecorView().findViewById(android.R.id.content),status,
                OfflineManagerConstant.NETWORK_MODE.ONLINE);
    }

}
