/*
 * Sets up a TabLayout found in an Activity, paired with a SwipeDissabledViewPager. Each tab's
 * custom view and selected look come from an adapter that implements CustomTablayoutInterface and
 * must also be a FragmentStatePagerAdapter. The expected order is the adapter constructor, then
 * setUpViewPager, then initTabLayout, which links the pager and records the screen width, and then
 * setUpViewPagerWithTablayout, which installs the adapter and chooses a fixed or scrollable tab
 * mode. Tab selection then drives the adapter's selection styling, an optional click listener, and
 * the pager's current page.
 */
package com.excel.mlearn.features.custom_layouts;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;

import com.excel.mlearn.R;

public class CustomTabLayout {
    TabLayout tabLayout;
    Activity activity;
    SwipeDissabledViewPager viewPager;
    CustomTablayoutInterface adapter;
    /**
     * Each instance holds its own listener. Setting it on one instance does not affect others.
     */
    private ClickListener clickListener;
    private float dpWidth;
    /**
     * This is the smallest tab width in dp used to decide how many tabs fit side by side.
     */
    private int minWidth = 100;

    public CustomTabLayout(int tabLayoutId, Activity activity, CustomTablayoutInterface adapter, SwipeDissabledViewPager viewPager) {
        tabLayout = (TabLayout) activity.findViewById(tabLayoutId);
        tabLayout.setSelectedTabIndicatorColor(activity.getResources().getColor(R.color.redColor));
        tabLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
        this.activity = activity;
        // A null adapter fails this check and throws.
        if (!(adapter instanceof CustomTablayoutInterface)) {
            throw new RuntimeException("Need to implement CustomTablayoutInterface interface");
        } else {
            this.viewPager = viewPager;
            this.adapter = adapter;
        }
    }

    /**
     * This constructor leaves adapter unset and applies no colours, so methods that call the
     * adapter cannot be used with it.
     */
    public CustomTabLayout(int tabLayoutId, Activity activity, SwipeDissabledViewPager viewPager) {
        tabLayout = (TabLayout) activity.findViewById(tabLayoutId);
        this.activity = activity;
        this.viewPager = viewPager;
    }

    public void hideTabBar() {
        tabLayout.setVisibility(View.GONE);
    }

    public void setUpViewPager() {
        // Swiping between pages is turned off, so pages change only through tab selection.
        this.viewPager.setPagingEnabled(false);
        this.viewPager.setOffscreenPageLimit(1);

    }

    public void initTabLayout() {
        tabLayout.setupWithViewPager(this.viewPager);
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // This converts the screen width to dp. For example, 1080 px at density 3 gives 360.
        dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a custom view are ignored, so neither the listener nor the pager
                // hears about them.
                if (tab.getCustomView() == null)
                    return;
                if (CustomTabLayout.this.clickListener != null)
                    CustomTabLayout.this.clickListener.onClick(tab.getPosition());
                CustomTabLayout.this.adapter.setSelectionStatus(tab.getPosition(), tab.getCustomView(), true);
                CustomTabLayout.this.viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                CustomTabLayout.this.adapter.setSelectionStatus(tab.getPosition(), tab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * This needs initTabLayout first, because dpWidth stays 0 until then and every tab count would
     * then pick scrollable mode.
     */
    public void setUpViewPagerWithTablayout() {
        viewPager.setAdapter((FragmentStatePagerAdapter) this.adapter);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(this.adapter.getTabViewLayout(i));
        }
        // With 360 dp of width and 100 dp tabs, up to 3 tabs fill the width in fixed mode, and 4
        // or more scroll.
        if (tabLayout.getTabCount() < (dpWidth / minWidth)) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        } else
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The first tab is styled as selected directly, because no selection event is sent for it
        // here.
        this.adapter.setSelectionStatus(0, tabLayout.getTabAt(0).getCustomView(), true);
    }

    public void navigateToTab(int position) {
        // Selecting the tab fires onTabSelected, which moves the pager to that page.
        tabLayout.getTabAt(position).select();
    }

    public interface CustomTablayoutInterface {
        void setSelectionStatus(int position, View tabView, boolean selected);

        View getTabViewLayout(int position);
    }

    public interface ClickListener {
        void onClick(int position);
    }
}
