/*
 * Pages one fragment per category: catalog fragments or program fragments, as fixed by isCatalog
 * at construction. setCategoriesList must be called before the pager asks for the count, because
 * getCount and getItem read categories directly. Program fragments are recorded by position, so
 * refreshDataInCurrentFragment can push a category into the fragment already shown there.
 */
package com.excel.mlearn.features.course_player.adaptors;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.excel.mlearn.features.course_player.entities.Categories;
import com.excel.mlearn.features.course_player.view.CatalogFragment;
import com.excel.mlearn.features.course_player.view.ProgramFragment;
import com.excel.mlearn.features.course_player.view_model.SwipeInterface;

import java.util.HashMap;
import java.util.List;

public class DashboardTabContainerPagerAdapter extends FragmentStatePagerAdapter {

    private boolean isCatalog;
    private List<Categories> categories;
    private HashMap<Integer, ProgramFragment> programFragmentHashMap;
    SwipeInterface swipeInterface;

    public DashboardTabContainerPagerAdapter(FragmentManager fm, boolean isCatalog, SwipeInterface swipeInterface) {
        super(fm);
        this.isCatalog = isCatalog;
        this.swipeInterface = swipeInterface;
        programFragmentHashMap = new HashMap<>();
    }


    public void setCategoriesList(List<Categories> categories) {
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        if (isCatalog) {
            CatalogFragment f = new CatalogFragment();
            Bundle args = new Bundle();
            // A catalog page is identified by an empty uniqueId and the category id converted to a
            // string.
            args.putString("uniqueId", "");

            args.putString("categoryId", String.valueOf(categories.get(position).id));
            f.setArguments(args);
            return f;
        } else {
            ProgramFragment f = ProgramFragment.newInstance("0", swipeInterface, categories.get(position));
            // The map keeps the latest fragment made for each position; recreated pages replace
            // entries, and entries are never removed.
            programFragmentHashMap.put(position, f);
            return f;
        }


    }

    /**
     * Nothing happens when no program fragment was made for the position, which is always the case
     * in catalog mode since only the program branch fills the map.
     */
    public void refreshDataInCurrentFragment(int postion) {
        if (programFragmentHashMap != null) {
            ProgramFragment f = programFragmentHashMap.get(postion);
            if (f != null) {
                f.refreshData(categories.get(postion));
            }
        }
    }

    @Override
    public int getCount() {

        return categories.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, so a new categories list
        // takes effect on all of them.
        return POSITION_NONE;
    }


}
