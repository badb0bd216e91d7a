package com.excel.mlearn.features.notifications.view_models;

/*
 * Enum having all the types of different notification launch types
 */
public enum NotificationLaunchType {
    /**
     * Plain constants with no attached values. Notification holds one as notificationLaunchType.
     */
    COURSE,
    KNOWLEDGE_TEST,
    FEEDBACK,
    ASSESSMENT,
    CREATED_COURSE,
    ASK_AN_EXPERT,
    SURVEY
}
