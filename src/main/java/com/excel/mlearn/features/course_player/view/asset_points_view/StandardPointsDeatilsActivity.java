/*
 * Hosts the standard points screen: a toolbar with a back button and title over a ViewPager with
 * one page, a StandardPointsDetailsFragment. onCreate applies the app language before inflating
 * the layout, then builds the pager and then the toolbar; both look up views that setContentView
 * creates. The back button finishes the activity.
 */
package com.excel.mlearn.features.course_player.view.asset_points_view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.web_service.BroadcastInterface;

import java.util.ArrayList;

public class StandardPointsDeatilsActivity extends BaseAppCompactActivity implements BroadcastInterface {
    private Toolbar toolbar;
    private StandardPointsDetailsFragment standardPointsDetailsFragment;
    private ViewPager viewPager;
    private ArrayList<CourseElement> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Language is applied before setContentView so the inflated strings use it; onResume
        // applies it again on every return.
        Constants.applyLanguage(this);
        setContentView(R.layout.v2_standard_points_details_activity);
        initUIElements();
        initToolBar();
    }

    private void initUIElements() {
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.standard_points_view_pager);
        // The pager uses the support fragment manager, so getItem creates the page fragment the
        // first time it is needed and the manager keeps it afterwards.
        StandardPointsPagerAdapter standardPointsPagerAdapter = new StandardPointsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(standardPointsPagerAdapter);
    }

    private void initToolBar() {
        // Only left section 1 gets a click listener, which finishes the activity; the title text
        // comes from the standard_points string.
        CustomToolBar customToolBar = new CustomToolBar(this, toolbar, R.layout.custom_toolbar);
        customToolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);
        customToolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_back);
        customToolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_1, R.drawable.ic_info);
        customToolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, leftSection1_clickListener);
        customToolBar.show(CustomToolBar.ToolBarSections.TITLE);
        customToolBar.setHeaderText(getResources().getString(R.string.standard_points));
    }

    private class StandardPointsPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<CourseElement> list;

        public StandardPointsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return StandardPointsDetailsFragment.getInstance();
        }

        @Override
        public int getCount() {
            // A single page, so getItem is only asked for position 0, and it ignores the position
            // anyway.
            return 1;
        }
    }

    /**
     * Closing the activity returns to whatever screen is beneath it in the back stack.
     */
    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    @Override
    public void onBroadcastReceived(Intent intent) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        Constants.applyLanguage(this);
    }
}
