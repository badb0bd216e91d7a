/*
 * Holds the string constants that the SCO player database code shares: the Room table names used
 * in the tables' @Entity annotations, the dotted "cmi." element names, matching column names, and
 * names of record operations. getScoColumnNameByElementName links the two naming schemes, turning
 * a dotted element name into the ScoUserTrackDataTable column that stores it. The column names it
 * returns must stay equal to the @ColumnInfo names in ScoUserTrackDataTable, or a lookup will name
 * a column that does not exist.
 */
package com.excel.mlearn.features.database.sco_player.entities;

/**
 * LMS commands
 * */
public class ScoConstants {

    // db table names
    public static final String SCO_USER_TRACK_TABLE = "scoUserTrackData";
    public static final String SCO_USER_PROGRESS_TABLE = "scoUserProgressData";
    public static final String SCO_UPLOADABLE_DATA_TABLE = "scoUploadableData";

    // Param Names Constants
    public static final String CMI_ID = "cmi.core.student_id";
    public static final String CMI_NAME = "cmi.core.student_name";
    public static final String CMI_LESSON_STATUS = "cmi.core.lesson_status";
    public static final String CMI_SESSION_TIME = "cmi.core.session_time";
    public static final String CMI_TOTAL_TIME = "cmi.core.total_time";
    public static final String CMI_LESSON_LOCATION = "cmi.core.lesson_location";
    public static final String CMI_SCORE_MIN = "cmi.core.score.min";
    public static final String CMI_SCORE_MAX = "cmi.core.score.max";
    public static final String CMI_SCORE_RAW = "cmi.core.score.raw";
    public static final String CMI_ENTRY = "cmi.core.entry";
    public static final String CMI_EXIT = "cmi.core.exit";
    public static final String CMI_CREDIT = "cmi.core.credit";
    public static final String CMI_LAUNCH_DATA = "cmi.launch_data";
    public static final String CMI_LESSON_MODE = "cmi.core.lesson_mode";
    public static final String CMI_SUSPEND_DATA = "cmi.suspend_data";
    public static final String CMI_COMMENTS = "cmi.comments";

    // user track table column names
    private static final String USER_TRACK_TABLE_CMI_ID = "cmi_id";
    private static final String USER_TRACK_TABLE_CMI_NAME = "cmi_name";
    private static final String USER_TRACK_TABLE_CMI_LESSON_STATUS = "cmi_lesson_status";
    private static final String USER_TRACK_TABLE_CMI_SESSION_TIME = "cmi_session_time";
    private static final String USER_TRACK_TABLE_CMI_TOTAL_TIME = "cmi_total_time";
    private static final String USER_TRACK_TABLE_CMI_LESSON_LOCATION = "cmi_lesson_location";
    private static final String USER_TRACK_TABLE_CMI_SCORE_MIN = "cmi_score_min";
    private static final String USER_TRACK_TABLE_CMI_SCORE_MAX = "cmi_score_max";
    private static final String USER_TRACK_TABLE_CMI_SCORE_RAW = "cmi_score_raw";
    private static final String USER_TRACK_TABLE_CMI_ENTRY = "cmi_entry";
    private static final String USER_TRACK_TABLE_CMI_EXIT = "cmi_exit";
    private static final String USER_TRACK_TABLE_CMI_CREDIT = "cmi_credit";
    private static final String USER_TRACK_TABLE_CMI_LAUNCH_DATA = "cmi_launch_data";
    private static final String USER_TRACK_TABLE_CMI_LESSON_MODE = "cmi_lesson_mode";
    private static final String USER_TRACK_TABLE_CMI_SUSPEND_DATA = "cmi_suspend_data";
    private static final String USER_TRACK_TABLE_CMI_COMMENTS = "cmi_comments";


    /**
     * Names of record operations: inserting, resetting or failing upload status, and deleting
     * uploaded records. Any code comparing against them must match the exact strings.
     */
    public static final String SCO_INSERT_RECORDS = "insertScoRecords";
    public static final String SCO_RESET_UPLOAD_STATUS_OF_ALL_RECORDS = "resetUploadStatusOfAllRecords";
    public static final String SCO_RESET_UPLOAD_STATUS_OF_FAILED_RECORDS = "resetUploadStatusOfFailedRecords";
    public static final String SCO_RESET_UPLOAD_STATUS_OF_RECORDS = "resetUploadStatusOfRecords";
    public static final String SCO_SET_FAILED_STATUS_OF_RECORDS = "setFailedStatusOfRecords";
    public static final String SCO_DELETE_UPLOADED_RECORDS = "deleteUploadedRecords";

    /**
     * return cmi table column name
     * */
    public static String getScoColumnNameByElementName(String elementName) {
        // A String switch matches by equals, so a null elementName throws NullPointerException.
        // Each case swaps the dots for underscores and drops "core."/"score." only through its
        // fixed literal; for example CMI_SCORE_RAW "cmi.core.score.raw" gives "cmi_score_raw", a
        // column of ScoUserTrackDataTable.
        switch (elementName) {
            case CMI_ID :
                // cmi.core.student_id
                return "cmi_id";

            case CMI_NAME:
                // cmi.core.student_name
                return "cmi_name";

            case CMI_LESSON_STATUS:
                // cmi.core.lesson_status
                return "cmi_lesson_status";

            case CMI_SESSION_TIME:
                // cmi.core.session_time
                return "cmi_session_time";

            case CMI_TOTAL_TIME:
                // cmi.core.total_time
                return "cmi_total_time";

            case CMI_LESSON_LOCATION:
                // cmi.core.lesson_location
                return "cmi_lesson_location";

            case CMI_SCORE_MIN:
                // cmi.core.score.min
                return "cmi_score_min";

            case CMI_SCORE_MAX:
                // cmi.core.score.max
                return "cmi_score_max";

            case CMI_SCORE_RAW:
                // cmi.core.score.raw
                return "cmi_score_raw";

            case CMI_ENTRY:
                // cmi.core.entry
                return "cmi_entry";

            case CMI_EXIT:
                // cmi.core.exit
                return "cmi_exit";

            case CMI_CREDIT:
                // cmi.core.credit
                return "cmi_credit";

            case CMI_LAUNCH_DATA:
                // cmi.launch_data
                return "cmi_launch_data";

            case CMI_LESSON_MODE:
                // cmi.core.lesson_mode
                return "cmi_lesson_mode";

            case CMI_SUSPEND_DATA:
                // cmi.suspend_data
                return "cmi_suspend_data";

            case CMI_COMMENTS:
                // cmi.comments
                return "cmi_comments";

            // Any name without a case, such as "cmi.interactions.0.id", gives an empty string
            // rather than an exception, so callers have to check for it before using the result as
            // a column name.
            default: return "";
        }
    }
}
