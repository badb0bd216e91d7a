/*
 * Hosts the discussion forum home for one course element and handles back navigation, the toolbar
 * and network changes. onCreate reads the CourseElement extra, derives parentId from the node's
 * ids, then adds a DiscussionForumHome fragment built from parentId, the LMS user id and the
 * application code. Back presses first unwind the fragment back stack and only finish the activity
 * once it is empty. When offline mode is enabled, a network receiver is registered here and must
 * be released in onDestroy.
 */
package com.excel.mlearn.features.course_player.posts.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.custom_sliding_tabs.SlidingTabLayout;
import com.excel.mlearn.features.network_manager.NetworkChangeInterface;
import com.excel.mlearn.features.network_manager.NetworkChangeReceiver;
import com.excel.mlearn.features.offline_manager.OfflineManagerConstant;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

public class DiscussionForumActivity extends BaseAppCompactActivity implements NetworkChangeInterface {

    Toolbar toolBar;
    String parentId;

    CourseElement courseElement;
    String LMSUserId;

    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    private String appCode;

    Boolean discussionForumPostsChanged;

    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            onBackPressed();

        }
    };

    View.OnClickListener rightSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            setResult(11, intent);
            finish();

        }
    };
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * Returns the id chosen in onCreate, so it stays null until onCreate has run.
     */
    public String getProgramId() {
        return parentId;
    }

    /**
     * Pops one fragment per press while the back stack holds any entry; only with an empty stack
     * does it finish with result code 2.
     */
    @Override
    public void onBackPressed() {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft;
        if (manager.getBackStackEntryCount() >= 1) {
            ft = manager.beginTransaction();
            manager.popBackStack();
            ft.commit();
            return;
        }

        setResult(2, new Intent());
        finish();

    }

    @Override
    protected void onDestroy() {
        // networkChangeReceiver is only created when offline mode is on, so the null check keeps
        // unregisterReceiver from running when nothing was registered.
        try {
            if (networkChangeReceiver != null)
                unregisterReceiver(networkChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // pick it up.
        Constants.setAppTheme(this);

        super.onCreate(savedInstanceState);
        Constants.initCrashlytics(this);
        setContentView(R.layout.activity_discussion_forum);

        // Get the intent that started this activity
        Intent intent = getIntent();


        // The filter listens for both the plain connectivity action and a copy prefixed with the
        // app's bundle id, so either broadcast reaches onNetworkChanged.
        if(ApplicationSettings.getInstance(this).applicationFeaturesObj.isOfflineEnabled) {
            networkChangeReceiver = new NetworkChangeReceiver(this);
            IntentFilter intentFilter = new IntentFilter(Constants.getBundelId(this) + ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            Constants.registerAppReceiver(this, networkChangeReceiver, intentFilter);
        }

        // courseElement and its node are dereferenced without checks, so the starting intent must
        // carry a "CourseElement" extra.
        courseElement = intent.getParcelableExtra("CourseElement");

        // For every other application code, the forum is keyed by the course id taken from the
        // node's own id. For this one code it comes from the node's parentId instead: a hierarchy
        // length of 5 or more gives the third-level id, while 4 or less gives the current node id.
        if (!courseElement.node.applicationCode.equals("VOCATIONAL-JETKING")) {
            parentId = CoursePlayerConstants.getCourseId(courseElement.node.id);
        } else {
            if (CoursePlayerConstants.getHiearchyLength(courseElement.node.parentId) > 4) {
                parentId = CoursePlayerConstants.getThirdLevelId(courseElement.node.parentId);
            } else {
                parentId = CoursePlayerConstants.getCurrentNodeId(courseElement.node.parentId);
            }
        }
        LMSUserId = courseElement.node.LMSuserID;

        toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        // disabling home button
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        //Calling initToolBar
        initToolBar();

        // A re-created activity gets its home fragment back from the fragment manager.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // The fragment receives parentId, the user id and the application code, so both ids
            // must be resolved before this point.
            DiscussionForumHome fragmentDiscussionHome = DiscussionForumHome.getInstance(this, parentId,LMSUserId, courseElement.node.applicationCode);
            fragmentTransaction.add(R.id.discussionForumHomeFrameLayout, fragmentDiscussionHome);
            fragmentTransaction.commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        //Handling the toolbar back and up button
        switch (item.getItemId()) {
            //Handling back button
            case android.R.id.home:
                // This calls the base class directly, so the back-stack pop and result code 2 in
                // this class's onBackPressed are not applied to the home item.
                super.onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaves only the left section 1 slot, which shows a back icon wired to onBackPressed, and
     * sets a fixed header.
     */
    private void initToolBar() {

        CustomToolBar customToolBar = new CustomToolBar(this, toolBar, R.layout.custom_toolbar);

        customToolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);

        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);

        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);

        // Add Icons
        customToolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1,
                R.drawable.ic_back);
        customToolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1,
                leftSection1_clickListener);

        //Fetching application name
        int stringId = getApplicationInfo().labelRes;

        //Setting a fixed title
        customToolBar.setHeaderText("Forum");

    }


    @Override
    public void onNetworkChanged(boolean isOnline, int statusType) {
        // Passes the activity's content view as the root for any offline or online switch and
        // fixes the mode argument to ONLINE.
        OfflineManagerConstant.navigateBetweenOfflineOnline(
                isOnline,
                this,
                getWindow().getDecorView().findViewById(android.R.id.content),
                statusType,
                OfflineManagerConstant.NETWORK_MODE.ONLINE
        );
    }
}
