/*
 * Pairs a processing status with its ProgramPoints, as the single value the points activity
 * observes.
 */
package com.excel.mlearn.features.course_player.view.asset_points_view;

import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.course_player.entities.asset_point_details.ProgramPoints;

public class CoursePointsObserver {
    public Constants.PROCESSING_STATUS status;
    public ProgramPoints programPoint;
}
