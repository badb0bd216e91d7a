/*
 * Gathers the test player's constants in one interface: preference file and key names, view tags,
 * map keys, question type codes and small enums. Fields declared in an interface are implicitly
 * public, static and final, and nested enums are implicitly static. All of them are reached
 * through the interface name.
 */
package com.excel.mlearn.test_custom_views.customviews;

/**
 * Class to hold all Constants.
 */
public interface ExcelTPConstant {
    /**
     * Shared Preference Name.
     */
    String SHARE_PREFERENCE_FILE_NAME = "TestPlayerData";
    /**
     * Shared Preference key for the test player JSON.
     */
    String TEST_PLAYER_JSON = "TestPlayerJson";
    /**
     * Shared Preference key for the content resource ID.
     */
    String CONTENT_RESOURCE_ID = "ResourceID";

    String DISPLAY_ORDER = "displayOrder";
    //For TestPlayer constants.
    String QUESTION_LAYOUT = "_scroll";
    String OPTION_LAYOUT = "_optionLayout";
    String BOOK_MARK = "isBookmarked";

    //For FIB Question.
    String OPTION_TEXT_VIEW_SUFFIX = "~text";
    String OPTION_BUTTON_VIEW_SUFFIX = "~btn";
    String OPTION_BADGE_SUFFIX = "~badge";
    String USERENTERED_TEXT = "userEnteredText";


    // Strings related to Questions.
    String SCROLL_LAYOUT = "_scroll";
    String SOLUTION_LAYOUT = "_solutionLayout";
    String NEW_LINE_IDENTIFIER = "NewLine";


    //Hash map key Constant
    String OPTION_ID = "optionID";
    String OPTION_TEXT = "optionText";
    String ANSWER_ORDER = "answerOrder";
    String OPTION_DATA = "optionData";
    String TEST_EDIT_TEXT = "testBlankEdit";
    String TEST_TABLE_VIEW = "QueTable";
    String TEST_IMAGE_VIEW = "testImage";
    String TEST_VIDEO_VIEW = "testVideo";
    String TEST_AUDIO_VIEW = "testAudio";

    //Constants for questions Type.
    String Q_MULTIPLE_CHOICE = "AS009";
    String Q_MULTIPLE_RESPONSE = "AS010";
    String Q_TRUE_FALSE = "AS021";
    String Q_MATCH_THE_FOLLOWING = "AS0051";
    String Q_FILL_IN_THE_BLANKS = "AS018";
    String Q_ESSAY = "AS008";
    String Q_REARRANGE_WORDS = "40";
    String Q_TAP_AND_DRAG = "50";
    String Q_UN_SUPPORTED = "UN_SUPPORTED";


    /**
     * Grades an answer as fully right, partly right or wrong.
     */
    enum ANSWER_STATUS {
        CORRECT, PARTIAL_CORRECT, WRONG
    }


    enum FIB_PREFERENCE {
        CASE_SENSITIVE;
    }

    enum QUESTION_TYPE {
        MULTIPLE_CHOICE(Q_MULTIPLE_CHOICE),
        MULTIPLE_RESPONSE(Q_MULTIPLE_RESPONSE),
        TRUE_FALSE(Q_TRUE_FALSE),

        MATCH_THE_FOLLOWING(Q_MATCH_THE_FOLLOWING),

        FILL_IN_THE_BLANKS(Q_FILL_IN_THE_BLANKS),

        SCRAMBLED_WORDS(Q_REARRANGE_WORDS),

        TAP_AND_DRAG(Q_TAP_AND_DRAG),

        ESSAY(Q_ESSAY),

        UN_SUPPORTED_QUESTION(Q_UN_SUPPORTED);

        /**
         * Code string for this constant, returned by getDBVal. For example, FILL_IN_THE_BLANKS
         * returns "AS018".
         */
        private String dVal;

        QUESTION_TYPE(String dVal) {
            this.dVal = dVal;
        }

        public String getDBVal() {
            return this.dVal;
        }
    }


    String MAX_MARKS_TEXT = "Max Marks = ";

    //Messages.
    String INVALID_ARGUMENT = "Invalid argument size!!!";

    //Question Type
    String ESSAY_TYPE = "AS008";


    String INVALID_INPUT = "Invalid input";
}
