/*
 * Holds the string keys, markup markers, service addresses and numeric codes that the test player
 * shares, so that JSON parsing, database columns, preference storage and network calls all spell
 * the same names. The class has only static members and no methods. Every value except
 * TEST_LAUNCH_TYPE and SERVICE_UPLOAD_SINGLE_USER_RESPONSE is final. Several constants repeat the
 * same text under different names, so changing one of them leaves its twins as they were. The
 * service URLs are built once, when the class is first initialised, by joining
 * Constants.BASE_ADDRESS with a path and an operation name.
 */
package com.excel.mlearn.features.test_player;

import com.excel.mlearn.core.Constants;

public class TestPlayerConstants {

    public static final String ALLOW_QUESTION_SKIPPING = "allowQuestionSkipping";
    public static final String BOOK_MARK = "isBookmarked";
    public static final String DESCRIPTION = "description";
    /**
     * Markers come in start and end pairs. A table, audio or video block runs to its closing tag,
     * while an image is bounded by the first > after its start.
     */
    public static final String TABLE_START = "<table";
    public static final String TABLE_END = "</table>";
    public static final String IMAGE_START = "<img";
    /**
     * A bare > is enough for an image because the img element has no closing tag. Searching for >
     * from the start of <img src=a.png> finds index 14, the tag's last character.
     */
    public static final String IMAGE_END = ">";
    public static final String TEST_IMAGE_IDENTIFIER = "testImage";
    public static final String TEST_AUDIO_IDENTIFIER = "testAudio";
    public static final String TEST_VIDEO_IDENTIFIER = "testVideo";
    public static final String AUDIO_START = "<audio";
    public static final String AUDIO_END = "</audio>";
    public static final String VIDEO_START = "<video";
    public static final String VIDEO_END = "</video>";
    public static final String SHOW_MAX_MARKS_FOR_ALL = "displayMaxMarksForAll";
    public static final String DESCRIPTIVE_SOLUTION = "descriptiveSolution";
    public static final String ENABLE_FEEDBACK = "enableFeedBack";
    public static final String NEW_LINE_IDENTIFIER = " ";
    public static final String CHOICE_DISPLAY_ORDER = "choiceDisplayOrder";
    public static final String CHOICE = "choice";
    public static final String ANSWER_ORDER = "answerOrder";
    public static final String QUE_TABLE_IDENTIFIER = "QueTable";
    public static final String DISPLAY_CORRECT_ANSWER_FOR_ALL = "displayCorrectAnswerForAll";
    public static final String DISPLAY_CORRECT_ANSWER_AT_END = "displayCorrectAnswerAtEnd";
    public static final String CAN_SEE_ANSWERED_QUESTION = "canSeeAnsweredQuestion";
    public static final String HINTS = "hints";
    public static final String TEST_REQUEST = "testrequest";
    public static final String TEST_REPORT_REQUEST = "testreportrequest";
    public static final String TEST_PLAYER_JSON = "TestPlayerJson";
    public static final String SHARE_PREFERENCE_FILE_NAME = "TestPlayerData";
    public static final String TEST = "tests";
    public static final String TOTAL_QUESTION = "totalQuestions";
    public static final String TOTAL_MARKS = "totalMarks";
    public static final String TEST_NAME = "testName";
    public static final String SECTION_ID = "sectionID";
    public static final String SECTION_NAME = "sectionName";
    /**
     * Begins with a hyphen, so appending it to an id such as 42 gives 42-bookmark, which cannot be
     * mistaken for the plain id.
     */
    public static final String QUESTION_BOOKMARK_SUFFIX = "-bookmark";
    public static final String SECTIONS = "sections";
    public static final String QUESTIONS = "questions";
    public static final String QUESTION_ID = "questionID";
    public static final String OPTIONS = "options";
    public static final String OPTION_ID = "optionID";
    public static final String IS_ANS = "isAns";
    public static final String IS_SELECTED = "isSelected";
    public static final String SCHEDULE_USER_ID = "scheduleUserID";
    public static final String TEST_SCHEDULE_USER_ID = "testScheduleUserID";
    public static final String USER_ENTERED_TEXT = "userEnteredText";
    public static final String TABLE_CONTENT_MAX_CHAR = "maxCharInTable";
    public static final String TABLE_CONTENT = "tableContent";
    public static final String RESPONSE = "response";
    public static final String CHOICE_ID = "choiceID";
    public static final String TEST_ID = "testID";
    public static final String TYPE_ID = "typeId";
    public static final String TEST_SCHEDULE_ID = "testScheduleID";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String ENABLE_TEST_TIMER = "enableTestTimer";
    public static final String ENABLE_QUESTION_TIMER = "enableQuestionTimer";
    public static final String ENABLE_BOOKMARKS = "enableBookmarks";
    public static final String ENABLE_HINTS = "enableHints";
    /**
     * QUESTION_DISPLAY_ORDER and DISPLAY_ORDER both hold displayOrder, and QUESTION_MAX_MARKS and
     * OPTION_MARKS below both hold marks. If two such keys must keep matching, edit them together.
     */
    public static final String QUESTION_DISPLAY_ORDER = "displayOrder";
    public static final String QUESTION_TYPE = "questionType";
    public static final String DISPLAY_ORDER = "displayOrder";
    public static final String SECTION_ORDER = "sectionOrder";
    public static final String QUESTION_TEXT = "questionText";
    public static final String OPTION_TEXT = "optionText";
    public static final String OPTION_DATA = "optionData";
    public static final String QUESTION_OPTION_CHOICE_TEXT = "questionOptionText";
    public static final String QUESTION_CHOICE_TEXT = "questionChoiceText";
    public static final String OPTION_CHOICE_DISPLAY_ORDER = "optionDisplayOrder";
    public static final String OPTION_MAX_CHARS = "maxChars";
    public static final String QUESTION_MAX_MARKS = "marks";
    public static final String NUM_OF_ATTEMPTS_ALLOWED = "numOfAttemptsAllowed";
    public static final String NUM_OF_SUBMITS_ALLOWED = "numOfSubmitsAllowed";
    public static final String ATTEMPTS = "attempts";
    public static final String SUBMITS = "submits";

    public static final String PREFERENCES = "preferences";
    public static final String PREFERENCE_ID = "pId";
    public static final String PREFERENCE_NAME = "pName";
    public static final String PREFERENCE_VALUE = "pValue";

    public static final String QUESTION_ATTEMPTED = "attempted";
    public static final String QUESTION_VALIDATED = "validated";
    public static final String QUESTION_GUID = "questionGUID";
    public static final String REMAINING_DURATION = "remainingDuration";
    /**
     * Has the same text as DB_ID, so a lookup by either constant reads the same id field.
     */
    public static final String HINTS_ID = "id";
    public static final String HINTS_TEXT = "text";
    public static final String MAX_DURATION = "maxDuration";
    public static final String OPTION_MARKS = "marks";
    public static final String NEGATIVE_MARKS = "negativeMarks";
    public static final String QUESTION_MAX_INPUT_ALLOWED = "maxUserInputAllowed";
    /**
     * Bookmark flags are spelled three ways: bookMarked here, isBookmarked in BOOK_MARK and
     * bookmarked in DB_QUESTION_BOOKMARKED. Java string comparison is case-sensitive, so these
     * keys are not interchangeable.
     */
    public static final String QUESTION_BOOKMARKED = "bookMarked";

    /**
     * The one-letter values p and q differ, so table content stored for an option can be told
     * apart from table content stored for a question.
     */
    public static final String OPTION_TABLE_CONTENT_TYPE = "p";
    public static final String QUESTION_TABLE_CONTENT_TYPE = "q";
    /**
     * Same text as ANSWER_ORDER and DB_CHOICE_ANSWER_ORDER.
     */
    public static final String SHARED_PREFERENCE_ANSWER_ORDER = "answerOrder";

    /*Observers*/
    public static final int PROGRESS_QUESTION = 2;
    /**
     * Each code from 1 to 12 is used exactly once. PROGRESS_QUESTION is 2 even though it is
     * declared before UN_PROGRESS_QUESTION, which is 1. The codes are plain ints, so a new one
     * must take a number no other code uses, such as 13.
     */
    public static final int UN_PROGRESS_QUESTION = 1;
    public static final int ANSWERED_QUESTION = 3;
    public static final int HANDLER_AUTO_SCROLL = 4;
    public static final int HANDLER_UPDATE_ON_NAVIGATION = 5;
    public static final int UPDATE_MAIN_QUESTION_LIST = 6;
    public static final int UNSELECTED = 7;
    public static final int ALL_SECTIONS_UNSELECT = 8;
    public static final int HIDE_KEYBOARD = 9;
    public static final int DISABLE_PAGER_SWIPE = 10;
    public static final int TOUCHED_PAGER = 11;
    public static final int START_PAUSE_TIMER = 12;

    /**
     * Not final and starts empty. Because it is static, one value is shared by every reader in the
     * process, and any code can reassign it at run time.
     */
    public static String TEST_LAUNCH_TYPE = "";
    /**
     * Works like QUESTION_BOOKMARK_SUFFIX: appending it to 42 gives 42-layout.
     */
    public static final String LAYOUT_SUFFIX = "-layout";

    public static final String SHOULD_ANSWER_ALL = "shouldAnswerAll";
    /**
     * Both paths start and end with a slash, so each URL is BASE_ADDRESS, then the path, then the
     * operation name with no separator added. A base address that ends in a slash would therefore
     * produce a double slash.
     */
    public static final String URL_VD = "/iSarasMobile/TestManagement.svc/";
    public static final String URL_VD_PRODUCT = "/iSarasMobile/ProductManagement.svc/";
    /**
     * Traced: BASE_ADDRESS followed by /iSarasMobile/TestManagement.svc/GetTestDetails. The three
     * URLs built from URL_VD_PRODUCT below follow the same pattern with ProductManagement.svc.
     */
    public static final String SERVICE_GET_TEST_DETAILS = Constants.BASE_ADDRESS + URL_VD + "GetTestDetails";
    public static final String SERVICE_UPLOAD_TEST_DETAILS = Constants.BASE_ADDRESS + URL_VD + "TestSubmission";
    public static final String SERVICE_GET_FEEDBACK_DETAILS = Constants.BASE_ADDRESS + URL_VD_PRODUCT + "GetFeedBack";
    public static final String SERVICE_UPLOAD_FEEDBACK_DETAILS = Constants.BASE_ADDRESS + URL_VD_PRODUCT + "SubmitCourseFeedBack";
    public static final String SERVICE_UPLOAD_SURVEY_DETAILS = Constants.BASE_ADDRESS + URL_VD_PRODUCT + "SubmitSurvey";

    /**
     * Column names, many of which reuse the JSON key text above. A match between a JSON key and a
     * column holds only because the strings are equal.
     */
    public static final String DB_ID = "id";
    public static final String DB_SCHEDULE_USER_ID = "scheduleUserID";
    /**
     * Ends in Id, while TEST_SCHEDULE_USER_ID ends in ID. Data copied between the JSON and
     * database forms must use the right one of the two.
     */
    public static final String DB_TESTSCHEDULEUSERID = "testScheduleUserId";
    public static final String DB_TEST_ID = "testID";
    public static final String DB_TEST_NAME = "testName";
    public static final String DB_TEST_TYPE_ID = "typeId";
    public static final String DB_TEST_SCHEDULEID = "testScheduleID";
    public static final String DB_TEST_DESCRIPTION = "description";
    public static final String DB_TEST_START_DATE = "startDate";
    public static final String DB_TEST_END_DATE = "endDate";
    public static final String DB_TEST_MAXDURATION = "maxDuration";
    public static final String DB_TEST_REMAINING_DURATION = "remainingDuration";
    public static final String DB_TEST_ATTEMPTS = "attempts";
    public static final String DB_TEST_ATTEMPTED_DURATION = "testAttemptedDuration";
    public static final String DB_TEST_NUMOF_ATTEMPTS_ALLOWED = "numOfAttemptsAllowed";
    public static final String DB_TEST_SUBMITS = "submits";
    public static final String DB_TEST_NUMOF_SUBMITS_ALLOWED = "numOfSubmitsAllowed";
    public static final String DB_TEST_STATUS = "testStatus";
    /**
     * Singular totalQuestion, while the TOTAL_QUESTION key above is plural totalQuestions.
     */
    public static final String DB_TEST_TOTAL_QUES = "totalQuestion";
    public static final String DB_TEST_TOTAL_MARKS = "totalMarks";

    public static final String DB_SECTION_ID = "sectionID";
    public static final String DB_SECTION_NAME = "sectionName";
    public static final String DB_SECTION_ORDER = "sectionOrder";
    public static final String DB_SECTION_QUESTIONS_COUNT = "questionsCount";

    public static final String DB_QUESTION_ID = "questionID";
    public static final String DB_QUESTION_GUID = "questionGUID";
    public static final String DB_QUESTION_SECTION_ID = "sectionID";
    public static final String DB_QUESTION_SECTION_NAME = "sectionName";
    public static final String DB_QUESTION_DISPLAY_ORDER = "displayOrder";
    public static final String DB_QUESTION_TYPE = "questionType";
    public static final String DB_QUESTION_TEXT = "questionText";
    public static final String DB_QUESTION_MARKS = "marks";
    public static final String DB_QUESTION_ATTEMPTED = "attempted";
    public static final String DB_QUESTION_TIME_SPENT = "timeSpent";
    public static final String DB_QUESTION_VALIDATED = "validated";
    public static final String DB_QUESTION_BOOKMARKED = "bookmarked";
    public static final String DB_QUESTION_DESCRIPTIVE_SOLUTION = "descriptiveSolution";
    public static final String DB_QUESTION_MAX_INPUT_ALLOWED = "maxUserInputAllowed";
    public static final String DB_QUESTION_HINTS = "hints";

    public static final String DB_CHOICE = "choice";
    public static final String DB_CHOICE_CHOICEID = "choiceID";
    public static final String DB_CHOICE_TEXT = "questionChoiceText";
    public static final String DB_CHOICE_USER_ENTERED_TEXT = "userEnteredText";
    public static final String DB_CHOICE_MAX_CHARS = "maxChars";
    public static final String DB_CHOICE_ISSELECTED = "isSelected";
    public static final String DB_CHOICE_DISPLAY_ORDER = "choiceDisplayOrder";
    public static final String DB_CHOICE_ANSWER_ORDER = "answerOrder";
    public static final String DB_CHOICE_ISANS = "isAns";
    public static final String DB_CHOICE_NEGATIVE_MARKS = "negativeMarks";

    public static final String DB_PREFERENCE_ID = "pId";
    public static final String DB_PREFERENCE_NAME = "pName";
    public static final String DB_PREFERENCE_VALUE = "pValue";

    public static final String DB_MEDIACONTENT_MEDIA_NAME = "mediaName";
    public static final String DB_MEDIACONTENT_MEDIA_SRC = "mediaSrc";
    public static final String DB_MEDIACONTENT_IMAGE_HEIGHT = "imageHeight";
    public static final String DB_MEDIACONTENT_IMAGE_WIDTH = "imageWidth";
    public static final String DB_MEDIACONTENT_MEDIA_TYPE = "mediaType";
    public static final String DB_MEDIACONTENT_MEDIA_TYPE_NAME = "mediaTypeName";
    public static final String DB_MEDIACONTENT_MEDIA_COUNTER = "mediaCounter";
    public static final String DB_MEDIACONTENT_MEDIA_BASED_UNIQUE_ID = "mediaBasedUniqueId";

    /**
     * The column holding content type values such as OPTION_TABLE_CONTENT_TYPE and
     * QUESTION_TABLE_CONTENT_TYPE is named simply type.
     */
    public static final String DB_CONTENT_TYPE = "type";

    public static final String DB_TABLECONTENT_TR_CONTENT = "trContent";
    public static final String DB_TABLECONTENT_TABLE_COUNTER = "tableCounter";
    public static final String DB_TABLECONTENT_MAX_CHAR_IN_TABLE = "maxCharInTable";

    public static final String DB_USER_ID = "userID";


    /**
     * The constants are lower case, so name() returns all, answered, unanswered or bookmarks
     * exactly. Their ordinals are 0 to 3 in declaration order, so inserting a constant shifts the
     * ordinals of every constant after it.
     */
    public enum displayList {
        all, answered, unanswered, bookmarks
    }

    /**
     * The path is written out in full rather than built from URL_VD. It gives the same text as
     * URL_VD plus GetTestsReport, but it will not follow a change to URL_VD.
     */
    public static final String SERVICE_GET_TEST_REPORT = Constants.BASE_ADDRESS
            + "/iSarasMobile/TestManagement.svc/GetTestsReport";
    /**
     * Unlike the other service URLs, this field is not final, so any code can replace the address
     * after the class initialises.
     */
    public static String SERVICE_UPLOAD_SINGLE_USER_RESPONSE = Constants.BASE_ADDRESS
            + "/iSarasMobile/TestManagement.svc/QuestionLevelTestSubmission";
}
