package com.excel.mlearn.test_custom_views.customviews.model;

/**
 * One shared set of test preferences. The constructor is private, so instances come only from
 * getPreferenceInstance, and every getter and setter reads or writes the static
 * preferencesInstance rather than this.
 */
public class ExcelTestPreferences {

    /**
     * Public and mutable: assigning it replaces the preferences that every accessor sees.
     */
    public static ExcelTestPreferences preferencesInstance;

    //Here false will be set, if question should be not mandatory.
    private boolean shouldAnswerAll = false;
    /**
     * These initializers are the defaults until a setter or setExcelTestPreferences changes them.
     */
    private boolean enableHints = true;
    private boolean displayCorrectAnswerForAll = true;
    private boolean displayCorrectAnswerAtEnd = false;
    private boolean enableFeedBack = true;
    private boolean allowQuestionSkipping = true; //If this attribute is true then question skipping is permitted else it is not.
    private boolean enableBookmarks = true;
    private boolean canSeeAnsweredQuestion = true;
    private boolean displayScoreForAll = false;
    private boolean enableTestTimer = false;
    private boolean enableQuestionTimer = false;

    private ExcelTestPreferences() {

    }

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static ExcelTestPreferences getPreferenceInstance() {
        if (preferencesInstance == null)
            preferencesInstance = new ExcelTestPreferences();

        return preferencesInstance;

    }


    /**
     * Overwrites all eleven flags in one call. The argument order differs from the field order:
     * the second argument sets displayScoreForAll, and the test timer comes before the question
     * timer.
     */
    public void setExcelTestPreferences(boolean shouldAnswerAll, boolean shouldShowScore,
                                        boolean enableHints, boolean displayCA,
                                        boolean displayCAAtTheEnd, boolean enableFeedback,
                                        boolean allowQuestionSkpping, boolean displayBookMark, boolean
                                                canSeeAnsweredQuestion, boolean enableTestTimer, boolean enableQuestionTimer) {

        // Makes sure preferencesInstance exists before the writes below use it.
        ExcelTestPreferences.getPreferenceInstance();
        preferencesInstance.shouldAnswerAll = shouldAnswerAll;
        preferencesInstance.displayScoreForAll = shouldShowScore;
        preferencesInstance.enableHints = enableHints;
        preferencesInstance.displayCorrectAnswerForAll = displayCA;
        preferencesInstance.displayCorrectAnswerAtEnd = displayCAAtTheEnd;
        preferencesInstance.enableFeedBack = enableFeedback;
        preferencesInstance.allowQuestionSkipping = allowQuestionSkpping;
        preferencesInstance.enableBookmarks = displayBookMark;
        preferencesInstance.canSeeAnsweredQuestion = canSeeAnsweredQuestion;
        preferencesInstance.enableQuestionTimer = enableQuestionTimer;
        preferencesInstance.enableTestTimer = enableTestTimer;

    }

    //Must all the questions be answered.
    public boolean shouldAllQuestionsBeAnswered() {
        return preferencesInstance.shouldAnswerAll;
    }
    public void setAllQuestionShouldBeAnswered(boolean shouldQueBeAnswred) {
        preferencesInstance.shouldAnswerAll = shouldQueBeAnswred;
    }

    //Should we need to display score for all questions
    public boolean shouldDisplayScoreForAll() {
        return preferencesInstance.displayScoreForAll;
    }
    public void setScoreShouldBeDisplayForAll(boolean shouldScoreForAllQuesBeDisplay) {
        preferencesInstance.displayScoreForAll = shouldScoreForAllQuesBeDisplay;
    }

    //Should we need to display hints
    public boolean shouldEnableHints() {
        return preferencesInstance.enableHints;
    }
    public void setHintsEnabled(boolean shouldHintsEnabled) {
        preferencesInstance.enableHints = shouldHintsEnabled;
    }

    //Should we need to display CA for all questions
    public boolean shouldDisplayCorrectAnswerForAll() {
        return preferencesInstance.displayCorrectAnswerForAll;
    }
    public void setCorrectAnswerShouldDisplayForAll(boolean shouldCAForAllQuesBeDisplay) {
        preferencesInstance.displayCorrectAnswerForAll = shouldCAForAllQuesBeDisplay;
    }

    //Should we need to display CA at the end of test.
    public boolean shouldDisplayCorrectAnswerAtEnd() {
        return preferencesInstance.displayCorrectAnswerAtEnd;
    }
    public void setCorrectAnswerShouldDisplayAtEnd(boolean shouldCAForAllQuesBeDisplayAtEnd) {
        preferencesInstance.displayCorrectAnswerAtEnd = shouldCAForAllQuesBeDisplayAtEnd;
    }


    //Is feedback option should be active so that user can give feedback
    public boolean shouldEnableFeedback() {
        return preferencesInstance.enableFeedBack;
    }
    public void setFeedBackEnabled(boolean shouldSetFeedBackEnabled) {
        preferencesInstance.enableFeedBack = shouldSetFeedBackEnabled;
    }

    //Should we allow user to skip the question,
    public boolean shouldAllowSkipping() {
        return preferencesInstance.allowQuestionSkipping;
    }

    public void setAllowSkipping(boolean shouldAllowSkiping) {
        preferencesInstance.allowQuestionSkipping = shouldAllowSkiping;
    }


    //Can bookmark a question?
    public void setBookmarksEnabled(boolean shouldBookmaksEnable) {
        preferencesInstance.enableBookmarks = shouldBookmaksEnable;
    }

    public boolean shouldEnableBookMark() {
        return preferencesInstance.enableBookmarks;
    }


    //Can user see the answered questions
    public boolean canSeeAnsweredQuestion() {
        return preferencesInstance.canSeeAnsweredQuestion;
    }

    public void setAnsweredQuesShouldBeSeen(boolean shouldAnswerQuesIsSeen) {
        preferencesInstance.canSeeAnsweredQuestion = shouldAnswerQuesIsSeen;
    }


    //Is the test timer enabled.
    public boolean shouldEnableTestTimer() {
        return preferencesInstance.enableTestTimer;
    }

    public void setTestTimerEnable(boolean shouldEnableTestTimer) {
        preferencesInstance.enableTestTimer = shouldEnableTestTimer;
    }

    //Is the question timer enabled.
    public boolean shouldEnableQuestionTimer() {
        return preferencesInstance.enableQuestionTimer;
    }

    public void setQuestionTimerEnable(boolean shouldEnableQuestionTimer) {
        preferencesInstance.enableQuestionTimer = shouldEnableQuestionTimer;
    }


}
