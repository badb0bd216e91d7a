package com.excel.mlearn.features.course_player.view;

/**
 * Implemented by hosts that load leaderboard data for the given tab.
 */
public interface LeaderBoardListener {
    void sendLeaderBoardRequest(int activeTab);
}
