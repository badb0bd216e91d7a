/*
 * Pager adapter that gives one StandardPointsDetailsFragment page for each course element in the
 * list. Every page is a new instance built without arguments, so the element at a position does
 * not change what that page shows.
 */
package com.excel.mlearn.features.course_player.view.asset_points_view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.excel.mlearn.features.course_player.view_model.CourseElement;

import java.util.ArrayList;

public class StandardPointsPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<CourseElement> list;

    public StandardPointsPagerAdapter(FragmentManager fragmentManager, ArrayList<CourseElement> list) {
        super(fragmentManager);

        this.list = list;

    }

    @Override
    public Fragment getItem(int position) {
        String referenceId = this.list.get(position).node.referenceId;

        return StandardPointsDetailsFragment.getInstance();
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
