/*
 * Feeds a ViewPager with fragments from a list and builds custom tab views for a tab strip.
 * getItem and getCount read the same fragment list, so whatever addFragment appends or the second
 * constructor supplies becomes a page, in list order. Page titles come from the fragments
 * themselves, while getTabView picks its label and icon by position alone.
 */
package com.excel.mlearn.features.course_player.posts.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;

import java.util.ArrayList;
import java.util.List;

public class postViewPageAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager = null;
    /**
     * Either a new empty list or the caller's own list, held by reference; addFragment appends to
     * whichever is held, so with the second constructor it also grows the caller's list.
     */
    private List<Fragment> mFragmentList = null;
    private List<String> mFragmentTitleList = new ArrayList<String>();
    Context contx;

    public postViewPageAdapter(FragmentManager fm,Context contxt) {
        super(fm);
        fragmentManager = fm;
        mFragmentList = new ArrayList<Fragment>();
        contx = contxt;
    }

    public postViewPageAdapter(FragmentManager fm, List<Fragment> listOfFragmentObjects, Context contxt) {
        super(fm);
        fragmentManager = fm;
        mFragmentList = listOfFragmentObjects;
        contx = contxt;
    }

    @Override
    public Fragment getItem(int i)
    {
        return mFragmentList.get(i);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
       // Only AskAnExpertUnAnsweredFragment and AskAnExpertAnsweredFragment supply a title; any
       // other fragment yields a null page title.
       Fragment fragment = mFragmentList.get(position);

        if(fragment instanceof AskAnExpertUnAnsweredFragment) {
            return ((AskAnExpertUnAnsweredFragment) fragment).getTitle();
        }
        else if(fragment instanceof AskAnExpertAnsweredFragment) {
            return ((AskAnExpertAnsweredFragment) fragment).getTitle();
        }
        return null;
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    // Creating for Asking an expert in the TabStrip
    public View getTabView(int position) {
        View v = LayoutInflater.from(contx).inflate(R.layout.tabstrip_layout, null);
        TextView tv = (TextView) v.findViewById(R.id.header_tab_text);
        ImageView imageView = (ImageView)v.findViewById(R.id.imageViewTabLog);
        // Position 0 gets the answered text and icon and every other position the unanswered ones,
        // whichever fragment sits at that position.
        if (position == 0) {
            tv.setText(contx.getResources().getString(R.string.askAnExpert_tab_Answered_text));
            imageView.setImageResource(R.drawable.ic_answered);
        } else {
            tv.setText(contx.getResources().getString(R.string.askAnExpert_tab_UnAnswered_text));
            imageView.setImageResource(R.drawable.ic_unanswered);
        }
        return v;
    }
}
