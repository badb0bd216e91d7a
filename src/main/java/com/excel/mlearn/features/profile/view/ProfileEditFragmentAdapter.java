/*
 * Serves a fixed list of fragments to a ViewPager, one page per list entry in list order. The
 * pager gets pages by list index and the page count from the list size.
 */
package com.excel.mlearn.features.profile.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;

public class ProfileEditFragmentAdapter extends FragmentPagerAdapter {
    private Context conxt;
    private ArrayList<Fragment> arryaOfFragment;
    int numberOfFragements = 0;

    public ProfileEditFragmentAdapter(FragmentManager fm, ArrayList<Fragment> arryaOfFragment, Context conxt) {
        super(fm);

        this.conxt = conxt;
        this.arryaOfFragment = arryaOfFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return arryaOfFragment.get(position);
    }

    @Override
    public int getCount() {
        return arryaOfFragment.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that every page has moved, so each notifyDataSetChanged
        // call makes it drop and re-add the pages it shows.
        return PagerAdapter.POSITION_NONE;
    }

}
