/*
 * Supplies the pages of a swipeable notification view, one page per category. loadCategories
 * builds a NotificationFragment for each category up front and gives each one the full category
 * list, its own index and the shared swipe listener. getItem then hands back these prebuilt
 * fragments by position. setNotificationCategoriesList replaces the list and rebuilds the
 * fragments, so the page count and the pages stay in step.
 */
package com.excel.mlearn.features.notifications;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.excel.mlearn.features.notifications.entities.NotificationSwipeListener;
import com.excel.mlearn.features.notifications.view_models.NotificationCategories;

import java.util.ArrayList;

public class NotificationCategoriesPagerFragment extends FragmentStatePagerAdapter {
    ArrayList<NotificationCategories> categoriesList;
    public ArrayList<NotificationFragment> NotificationFragments = new ArrayList<>();
    private NotificationSwipeListener notificationSwipeListener;

    public NotificationCategoriesPagerFragment(FragmentManager fm, ArrayList<NotificationCategories> listCategories, NotificationSwipeListener notificationSwipeListener) {
        super(fm);
        this.categoriesList = listCategories;
        this.notificationSwipeListener = notificationSwipeListener;
        loadCategories();

    }

    private void loadCategories() {
        // Clearing first leaves exactly one fragment per category after each rebuild.
        NotificationFragments.clear();
        for (int i = 0; i < this.categoriesList.size(); i++) {
            NotificationFragment notificationFragment = new NotificationFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("notificationCategoriesList", categoriesList);
            // With three categories, the fragments receive positions 0, 1 and 2.
            bundle.putInt("position", i);
            notificationFragment.setNotificationSwipeListener(notificationSwipeListener);
            notificationFragment.setArguments(bundle);

            NotificationFragments.add(notificationFragment);
        }
    }

    public NotificationFragment getNotificationFragmentAt(int position) {
        if (this.NotificationFragments != null) {
            // position must be below the number of categories, or get throws
            // IndexOutOfBoundsException.
            return this.NotificationFragments.get(position);
        }
        return null;
    }


    @Override
    public Fragment getItem(int position) {
        return getNotificationFragmentAt(position);
    }


    @Override
    public int getCount() {
        // The count is read from categoriesList; it matches NotificationFragments because
        // loadCategories rebuilds the fragments whenever the list is replaced.
        return categoriesList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Delegates to the default, which reports every page as unchanged.
        return super.getItemPosition(object);
    }

    /**
     * This rebuilds NotificationFragments, so getCount and getItem both follow the new list.
     */
    public void setNotificationCategoriesList(ArrayList<NotificationCategories> notificationCategoriesList) {
        this.categoriesList = notificationCategoriesList;
        loadCategories();
    }

}
