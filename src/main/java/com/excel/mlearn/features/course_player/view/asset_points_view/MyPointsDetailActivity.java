/*
 * Hosts the points tabs in a ViewPager driven by a TabLayout, plus a pop-up list of the same tab
 * names. onCreate applies theme and language, and initUIElements binds the views and measures the
 * screen width in dp. setTabLayout then builds the tabs, chooses fixed or scrollable mode from
 * that width and wires the pager adapter. This order matters because setTabLayout reads the width
 * and views set earlier. Tab taps, pager swipes and pop-up picks are kept in sync by listeners
 * that select the matching tab or page. The toolbar offers back and an info screen, and one
 * analytics event is logged per creation.
 */
package com.excel.mlearn.features.course_player.view.asset_points_view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.features.course_player.adaptors.MyPointsTabContainerPagerAdapter;
import com.excel.mlearn.features.course_player.adaptors.PopUpAdapter;
import com.excel.mlearn.features.course_player.entities.asset_point_details.KnowledgeTestPoints;
import com.excel.mlearn.features.network_manager.NetworkChangeInterface;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.features.utilities.ZoomOutPageTransformer;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity contains program, knowledge test, knowledge repository and collaboration points tabs.
 */

public class MyPointsDetailActivity extends BaseAppCompactActivity implements BroadcastInterface,
        NetworkChangeInterface {

    private android.support.v7.widget.Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Context context;
    List<KnowledgeTestPoints> myPoints = null;
    ArrayList<String> myPointsNames = null;
    /**
     * Minimum width in dp given to each tab when deciding whether all tabs fit in fixed mode.
     */
    int minWidth = 80;
    /**
     * Screen width in dp, set in initUIElements before setTabLayout reads it.
     */
    float dpWidth;
    /**
     * Page to open after setup; -1 leaves the pager on its first page.
     */
    int selectedTabPosition = -1;
    private FirebaseAnalytics mFirebaseAnalytics;
    private PopupWindow popUp;
    private ConstraintLayout moreLayout;
    private MyPointsTabContainerPagerAdapter adapter = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, so the views inflated afterwards use it.
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Constants.initCrashlytics(this);
        Constants.applyLanguage(this);
        setContentView(R.layout.activity_mypoints_details);
        context = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Must run before setTabLayout, which needs tabLayout, viewPager and dpWidth already set.
        initUIElements();
        setTabLayout();
        fireBaseLogEvent();
    }

    public void setTabLayout() {
        List<PointsFragmentDetails> tabLayoutKey = new ArrayList<>();
        PointsFragmentDetails tabOne = new PointsFragmentDetails();
        tabOne.name = "Programs";
        tabOne.fragment = ProgramPointsDetailsFragment.getInstance();
        PointsFragmentDetails tabTwo = new PointsFragmentDetails();
        tabTwo.name = "Knowledge Test";
        tabTwo.fragment = KnowledgeTestPointsFragment.getInstance();
        PointsFragmentDetails tabThree = new PointsFragmentDetails();
        tabThree.name = "KR";
        tabThree.fragment = KnowledgeRepositoryDetailsFragment.getInstance();
        PointsFragmentDetails tabFour = new PointsFragmentDetails();
        tabFour.name = "Collaboration";
        tabFour.fragment = CollaborationDetailsFragment.getInstance();
        tabLayoutKey.add(tabOne);
        tabLayoutKey.add(tabTwo);
        tabLayoutKey.add(tabThree);
        tabLayoutKey.add(tabFour);
        // Clears existing tabs so that calling this again does not duplicate them.
        tabLayout.removeAllTabs();
        ArrayList<String> tabDetails = new ArrayList<>();
        for (int index = 0; index < tabLayoutKey.size(); index++) {
            tabDetails.add(tabLayoutKey.get(index).name);
            tabLayout.addTab(tabLayout.newTab().

                    setText((tabLayoutKey.get(index).name)));
        }
        // Fixed mode is used only when all tabs fit at minWidth each. On a 360 dp screen, 360/80 =
        // 4.5 and 4 < 4.5, so the tabs are fixed and fill the width. On a 320 dp screen, 320/80 =
        // 4.0 and 4 is not less than that, so the tabs scroll.
        if (tabLayout.getTabCount() < dpWidth / minWidth) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        // The pop-up lists names in the same order as the tabs, so a pop-up position maps directly
        // to a tab index.
        setSpinnerAdapter(tabDetails);

        if (tabLayoutKey != null && tabLayoutKey.size() > 0) {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            adapter = new MyPointsTabContainerPagerAdapter(getSupportFragmentManager(), tabLayoutKey);
            viewPager.setAdapter(adapter);
            // Keeps one page on each side of the current one alive, so neighbouring fragments are
            // not recreated on every swipe.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
            // Swipes update the selected tab here; taps are mirrored back to the pager by
            // tabSelectionListener.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        } else {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
        if (selectedTabPosition != -1) {
            if (tabLayoutKey.size() >= selectedTabPosition) {
                viewPager.setCurrentItem(selectedTabPosition);
            } else {
                viewPager.setCurrentItem(0);
            }
        }
    }

    private void initToolBar() {
        CustomToolBar toolBarOb = new CustomToolBar(MyPointsDetailActivity.this,
                toolbar, R.layout.custom_toolbar);
        toolBarOb.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        toolBarOb.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        toolBarOb.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_back);
        Constants.getCustomColorTintAppliedDrawable(this, getResources().getDrawable(R.drawable.ic_info), R.color.whiteColor);
        toolBarOb.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_1, R.drawable.ic_info);
        toolBarOb.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, leftSection1_clickListener);
        toolBarOb.setClickListeners(CustomToolBar.ToolBarSections.RIGHT_SECTION_1, rightSection1_clickListener);
        toolBarOb.show(CustomToolBar.ToolBarSections.TITLE);
        toolBarOb.setHeaderText((getResources().getString(R.string.my_points_details)));
    }

    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Back closes this screen.
            finish();
        }
    };

    View.OnClickListener rightSection1_clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The points info screen opens only with a network connection; otherwise a no-network
            // message is shown.
            if (Constants.isNetworkAvailable(context)) {
                Intent intent = new Intent(context, StandardPointsDeatilsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Constants.showNoNetworkAvailableMessage(context);
            }
        }
    };

    View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sized to its content and dropped below moreLayout, shifted 5 px to the right.
            popUp.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popUp.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popUp.showAsDropDown(moreLayout, 5, 0);
        }
    };

    private void applyTheme() {
        // Normal and selected tab text both use the primary colour, so the selected tab is marked
        // only by the secondary-coloured indicator.
        tabLayout.setSelectedTabIndicatorColor(Drawables.getThemeColor(context, R.attr.secondary_color));
        tabLayout.setTabTextColors(
                Drawables.getThemeColor(context, R.attr.primary_color),
                Drawables.getThemeColor(context, R.attr.primary_color)
        );
    }

    private void setSpinnerAdapter(ArrayList<String> myPointsNames) {
        // A new pop-up is built on each call, replacing the previous one.
        popUp = new PopupWindow(getApplicationContext());
        PopUpAdapter popUpadapt = new PopUpAdapter(getApplicationContext(), myPointsNames);
        LayoutInflater layoutInflater = getLayoutInflater();
        View popView = layoutInflater.inflate(R.layout.v2_popup, null);
        ListView popUpListView = (ListView) popView.findViewById(R.id.drop_down_list_view);
        popUpListView.setAdapter(popUpadapt);
        popUpListView.setDividerHeight(1);
        popUp.setContentView(popView);
        popUp.setOutsideTouchable(true);
        // Focusable and outside-touchable, so a tap outside the pop-up or the back key dismisses
        // it.
        popUp.setFocusable(true);
        popUpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    popUp.dismiss();
                    // Scrolls the tab strip before selecting. Selecting then fires
                    // tabSelectionListener, which moves the pager and re-centres the strip on the
                    // chosen tab. Any failure here is only logged.
                    tabLayout.setScrollX(tabLayout.getWidth());
                        tabLayout.getTabAt(i).select();
                    } catch(Exception e){
                        e.printStackTrace();
                    }
            }
        });
    }

    private void initUIElements() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initToolBar();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(tabSelectionListener);
        viewPager = (ViewPager) findViewById(R.id.my_points_tab_container_view_pager);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Converts pixels to dp; for example, 1080 px at density 3.0 gives 360 dp.
        dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        applyTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on resume, so returning from a language change shows the new language.
        Constants.applyLanguage(this);
    }

    /**
     * Logs the leader_board_points event with the active user's name and the date from
     * Constants.getDate().
     */
    private void fireBaseLogEvent() {
        User user = User.getActiveUser(context);
        String userName = user.getUserName();
        String date = Constants.getDate();
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        bundle.putString("date", date);
        mFirebaseAnalytics.logEvent("leader_board_points", bundle);
    }

    @Override
    public void onBroadcastReceived(Intent intent) {

    }

    @Override
    public void onNetworkChanged(boolean isNetworkAvailable, int networkType) {

    }

    private TabLayout.OnTabSelectedListener tabSelectionListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Keeps the pager on the tapped tab and slides the strip's indicator to it.
            viewPager.setCurrentItem(tab.getPosition());
            tabLayout.setScrollPosition(tab.getPosition(), 0f, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Pairs a tab title with its fragment. The list of these drives both the tab strip and
     * MyPointsTabContainerPagerAdapter, in the same order.
     */
    public class PointsFragmentDetails {
        public String name;
        public Fragment fragment;
    }
}
