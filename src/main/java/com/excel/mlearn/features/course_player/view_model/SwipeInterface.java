package com.excel.mlearn.features.course_player.view_model;

/**
 * Listener is to keep the swipe gestures to  send the needed information to the calling activity
 */
public interface SwipeInterface {

    /**
     * It takes no arguments, so no swipe details reach the implementer.
     */
    public void swipeListener();

}
