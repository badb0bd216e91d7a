/*
 * Builds a feedback-mode request and starts the test player for a course node, taking that node
 * from a CourseTestInteraction or from a CourseElement depending on which constructor built the
 * instance. Each constructor fills only one of the two sources, and launchActivity reads the
 * interaction's node when it is set, otherwise the element's.
 */
package com.excel.mlearn.features.course_player.course_test_interaction;

import android.content.Context;
import android.content.Intent;

import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.course_player.view_model.Node;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.test_player.model.TEST_LAUNCHTYPE;
import com.excel.mlearn.features.test_player.model.TestRequest;
import com.excel.mlearn.features.test_player.view.TestPlayer;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

public class CommonLaunchActivity {

	CourseTestInteraction ctInteraction;
	CourseElement courseElement;
	String className;
	Context context;

	/**
	 * For a node reached through an interaction; courseElement stays null.
	 */
	public CommonLaunchActivity(String className,
								CourseTestInteraction ctInteraction, Context context) {
		this.ctInteraction = ctInteraction;
		this.className = className;
		this.context = context;
	}



	/**
	 * For a node taken straight from a course element; ctInteraction stays null, so launchActivity
	 * reads courseElement.node.
	 */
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
		// Compares fully qualified class names, so className must be exactly TestPlayer's full
		// name for a request to be built.
		if (className.equals(TestPlayer.class.getName())) {
			// The test player reads a TestRequest under "testrequest", here the feedback of the
			// course of the played resource, or of the course element the second constructor took.
			Node node = ctInteraction != null ? ctInteraction.courseElementIntent.node : courseElement.node;
			TestRequest testRequest = new TestRequest();
			// The user id is read from the active user at launch time, not when the object is
			// constructed.
			testRequest.lmsUserID = User.getActiveUser(context).getUserId();
			testRequest.assessmentID = "0";
			// The node id passes through CoursePlayerConstants.getCourseId; ids not taken from the
			// node are fixed at "0", and the language at "1".
			testRequest.nodeID = CoursePlayerConstants.getCourseId(node.id);
			testRequest.productID = "0";
			testRequest.referenceID = node.referenceId;
			testRequest.languageID = "1";
			testRequest.testLaunchType = TEST_LAUNCHTYPE.FEEDBACK;
			testRequest.isProgramFeedBack = false;
			testRequest.scheduleDetailId = "0";
			testRequest.appCode = node.applicationCode;
			intent = new Intent(context, TestPlayer.class).putExtra("testrequest", testRequest);
		}

		context.startActivity(intent);
	}
}
