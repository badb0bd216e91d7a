package com.excel.mlearn.features.course_player.view;

/**
 * Implemented by hosts that load the next page when the last row of their list is visible.
 */
public interface LeaderBoardListener {
    void sendLeaderBoardRequest(int lastVisibleItem);
}
