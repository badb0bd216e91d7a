/*
 * Callback with one method that receives a list of notification categories and a Boolean refresh
 * flag.
 */
package com.excel.mlearn.features.notifications.entities;

import com.excel.mlearn.features.notifications.view_models.NotificationCategories;

import java.util.ArrayList;

public interface NotificationSwipeListener {
    public void onSwipeRefresh(ArrayList<NotificationCategories> pullToRefreshNotificationCategoriesArrayList, final Boolean isSwipeRefreshed);
}
