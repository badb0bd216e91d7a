package com.excel.mlearn.features.course_player.course_test_interaction;

import android.content.Context;
import android.content.Intent;

import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.test_player.view.TestPlayer;

/**
 * Starts an activity chosen by a class name string. Only the test player name is matched.
 */
public class CommonLaunchActivity {

	CourseTestInteraction ctInteraction;
	CourseElement courseElement;
	String className;
	Context context;

	public CommonLaunchActivity(String className,
								CourseTestInteraction ctInteraction, Context context) {
		this.ctInteraction = ctInteraction;
		this.className = className;
		this.context = context;
	}



	public CommonLaunchActivity(String className,
								CourseElement courseElement, Context context) {
		this.courseElement = courseElement;
		this.className = className;
		this.context = context;
	}

	/**
	 * Launches the activity matching the class name.
	 */
	@SuppressWarnings("deprecation")
	public void launchActivity() {

		Intent intent = null;
		// Matches a literal string rather than TestPlayer.class, so moving or renaming TestPlayer
		// does not change this check.
		if (className.equals("com.excel.mlearn.features.testplayer.view.TestPlayer")) {
			// Only the interaction from the first constructor is sent, under "CourseElement", the
			// key CourseTestBroadcastReceiver reads back.
			intent = new Intent(context, TestPlayer.class).putExtra(
					"CourseElement", ctInteraction);
		}

		context.startActivity(intent);
	}
}
