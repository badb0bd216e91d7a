package com.excel.mlearn.features.course_player.course_test_interaction;

import android.content.Intent;

/**
 * Implemented by screens that want the test player's result. CourseTestBroadcastReceiver holds
 * implementations only weakly.
 */
public interface CourseTestBroadcastInterface {
	/**
	 * Receives the broadcast sent back from the test player.
	 */
	public void onBroadCastReceivedFromTestPayer(Intent intent);
}
