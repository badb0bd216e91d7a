/*
 * Pages through a list of PointsFragmentDetails. The page count is the list size, and each page is
 * the fragment already stored in the entry at that position, so the list order sets the page
 * order.
 */
package com.excel.mlearn.features.course_player.adaptors;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.excel.mlearn.features.course_player.view.asset_points_view.MyPointsDetailActivity;

import java.util.List;

public class MyPointsTabContainerPagerAdapter extends FragmentStatePagerAdapter {

    private List<MyPointsDetailActivity.PointsFragmentDetails> pointsFragmentDetails;

    public MyPointsTabContainerPagerAdapter(FragmentManager supportFragmentManager, List<MyPointsDetailActivity.PointsFragmentDetails> pointsFragmentDetails) {
        super(supportFragmentManager);
        this.pointsFragmentDetails = pointsFragmentDetails;

    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored fragment instance; no new fragment is created here.
        return pointsFragmentDetails.get(position).fragment;
    }

    @Override
    public int getCount() {
        return pointsFragmentDetails.size();
    }
}
