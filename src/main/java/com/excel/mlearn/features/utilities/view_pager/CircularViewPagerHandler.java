package com.excel.mlearn.features.utilities.view_pager;

import android.support.v4.view.ViewPager;

/**
 * For a BaseCircularViewPagerAdapter: when the pager settles on one of the fake end pages, jumps
 * without animation to the real page it shows.
 */
public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {

    private final ViewPager viewPager;

    public CircularViewPagerHandler(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state != ViewPager.SCROLL_STATE_IDLE || viewPager.getAdapter() == null)
            return;
        int count = viewPager.getAdapter().getCount();
        if (count < 3)
            return;
        int current = viewPager.getCurrentItem();
        if (current == 0)
            viewPager.setCurrentItem(count - 2, false);
        else if (current == count - 1)
            viewPager.setCurrentItem(1, false);
    }
}
