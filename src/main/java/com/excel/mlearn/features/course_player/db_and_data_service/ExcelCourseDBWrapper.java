package com.excel.mlearn.features.course_player.db_and_data_service;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface ExcelCourseDBWrapper {
}
