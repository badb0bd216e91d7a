package com.excel.mlearn.features.notifications.entities;

/**
 * Callback through which the owner is asked to load more notifications.
 */
public interface NotificationListener{
    //requests the next page of notifications
    void sendPaginationRequest(int positionNumber);
}
