/*
 * Three flags, all false at creation, for moving, launching media and stopped media.
 */
package com.excel.mlearn.test_custom_views.customviews.model;

public class MovementOfScrambleView {

	public boolean isMoving = false;
	public boolean isLaunchingMedia = false;
	public boolean isStoppedMedia = false;

}
