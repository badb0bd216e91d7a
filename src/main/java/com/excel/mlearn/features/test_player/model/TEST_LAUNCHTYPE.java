/*
 * Lists the four launch modes carried by TestRequest and TestReportRequest.
 */
package com.excel.mlearn.features.test_player.model;

public enum TEST_LAUNCHTYPE {
    DIRECT_TEST,
    PROGRAM_TEST,
    FEEDBACK,
    SURVEY
}
