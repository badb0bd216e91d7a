package com.excel.mlearn.features.course_player.entities.points_details;

/**
 * A points entry of the earlier points model (used by adaptors.a_points).
 */
public class Points {
}
