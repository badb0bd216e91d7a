package com.excel.mlearn.features.notifications.view_models;

import com.excel.mlearn.features.course_player.entities.AssessmentModelClass;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.test_player.model.TestRequest;

/*
 * This class contains attributes related to the given notification item
 */
public class Notification {

    /**
     * Some notifications have a name or title for them
     */
    public String notificationName;
    /**
     * Some notifications come with an optional description appended
     */
    public String notificationDescription;
    /**
     * Generally a notification has one or multiple reference IDs
     */
    public String notificationReferenceId;
    /**
     * Course and test IDs are kept apart from the generic reference ID, and nothing here checks
     * that they agree.
     */
    public String notificationCourseId;
    public String notificationTestId;
    /**
     * Some notification types like 'course', require us to enable it or disable it
     */
    public boolean notificationIsActionEnabled;
    /**
     * For knowledge test and other notifications with limited time, we have the start and end date
     */
    public String notificationStartDate;
    /**
     * Dates are kept as raw strings, so this class enforces no format and no start-before-end
     * order.
     */
    public String notificationEndDate;
    /**
     * This is the notification ID that has come from the server
     */
    public String notificationId;
    /**
     * User specific
     */
    public String notificationScheduleUserId;
    /**
     * Default Views
     */
    public boolean isExpanded;

    /**
     * Launching specific
     */
    public NotificationLaunchType notificationLaunchType;
    /**
     * Course, test and assessment launch parameters sit side by side, and nothing in this class
     * ties them to notificationLaunchType.
     */
    public CourseElement notificationCourseLaunchParameters;
    public TestRequest notificationTestLaunchParameters;
    public AssessmentModelClass notificationAssessmentLaunchParameters;

    /**
     * Special flags and variables for feedbacks and assesment
     */
    public String notificationProductId;
    public String notificationProductName;
    public String notificationQuestion;
    public String notificationAnswer;
    public boolean isEllipsed;
}
