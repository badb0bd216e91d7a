package com.excel.mlearn.features.course_player.entities.points_details;

import java.io.Serializable;

/**
 * Program points of the earlier points model (used by adaptors.a_points); sent as the
 * "pointsDetails" extra.
 */
public class ProgramPoints implements Serializable {
    public int totalPoints;
}
