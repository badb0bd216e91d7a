/*
 * Backs a looping ViewPager: the page count is the item count plus two fake edge pages, and
 * getItem maps each page index back to an item before asking the subclass for its fragment.
 */
package com.excel.mlearn.features.utilities.view_pager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import java.util.List;

public abstract class BaseCircularViewPagerAdapter<Item> extends FragmentStatePagerAdapter {

    private List<Item> mItems;

    public BaseCircularViewPagerAdapter(FragmentManager fm, List<Item> items) {
        super(fm);
        mItems = items;
    }

    // The first and last positions are fake pages showing the opposite end of the list.
    @Override
    public Fragment getItem(int position) {
        // For items A, B, C: last is 2 and there are 5 pages, mapping 0 to C, 1 to A, 2 to B, 3 to
        // C and 4 to A.
        int last = mItems.size() - 1;

        if (position == 0) {
            return getFragmentForItem(mItems.get(last));
        } else if (position == last + 2) {
            return getFragmentForItem(mItems.get(0));
        } else {
            return getFragmentForItem(mItems.get(position - 1));
        }
    }

    @Override
    public int getCount() {
        int size = mItems.size();
        // A single item or an empty list gets no fake pages, so it cannot loop.
        if (size > 1) {
            size = size + 2;
        }

        return size;
    }

    public int getCountWithoutFakePages() {
        return mItems.size();
    }

    public void setItems(List<Item> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    protected abstract Fragment getFragmentForItem(Item obj);
}
