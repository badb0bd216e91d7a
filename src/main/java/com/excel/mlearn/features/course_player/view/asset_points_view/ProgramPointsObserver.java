/*
 * Carries one load state and, on success, the parsed program points list from the view model to
 * its observers.
 */
package com.excel.mlearn.features.course_player.view.asset_points_view;

import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.course_player.entities.asset_point_details.ProgramPoints;

import java.util.List;

public class ProgramPointsObserver {
    public Constants.PROCESSING_STATUS status;
    public List<ProgramPoints> programPoints;
}
