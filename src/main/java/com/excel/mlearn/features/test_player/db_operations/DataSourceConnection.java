/*
 * Passes test, question, option, table-content and media reads, inserts and deletes through to the
 * ExcelDbWrapper given at construction, with arguments and results handed on unchanged. Callers
 * work with this class instead of the wrapper, so a different wrapper implementation changes
 * storage without changing callers. Any order of calls or transactional grouping across inserts
 * and deletes is left to the wrapper.
 */
package com.excel.mlearn.features.test_player.db_operations;

import com.excel.mlearn.features.test_player.model.TestObject;

import java.util.ArrayList;

public class DataSourceConnection {
    /**
     * Set once by the constructor; the forwarding methods dereference it, so a null wrapper makes
     * them throw NullPointerException on first use.
     */
    ExcelDbWrapper excelDbWrapper;


    public DataSourceConnection(ExcelDbWrapper excelDbWrapper) {
        this.excelDbWrapper = excelDbWrapper;

    }


    public ArrayList<DbQuestion> getQuestionList() {
        return excelDbWrapper.getQuestionList();
    }

    public ArrayList<DbOption> getOptionList() {
        return excelDbWrapper.getOptionList();
    }

    public DbTest getTest() {
        return excelDbWrapper.getTest();
    }

    /**
     * Arguments go to getTableContentList in the same positions; the wrapper names them id, id1
     * and id2, and since all are Strings the compiler would not catch a swapped pair.
     */
    public ArrayList<DbQuestionTableContent> getQuestionTableContentList(String testScheduleId, String scheduleUserID, String questionId, String choiceId, String type) {
        return excelDbWrapper.getTableContentList(testScheduleId, scheduleUserID, questionId, choiceId, type);

    }

    public ArrayList<DbMediaContent> getQuestionMediaList(String testScheduleId, String scheduleUserID, String questionId, String choiceId, String type) {
        return excelDbWrapper.getMediaList(testScheduleId, scheduleUserID, questionId, choiceId, type);

    }

    public DbQuestion getQuestionByID() {
        return null;
    }

    public void insertTest(DbTest test) {
        excelDbWrapper.insertTest(test);
    }


    public void insertTestQuestion(ArrayList<DbQuestion> questionArrayList) {
        excelDbWrapper.insertTestQuestion(questionArrayList);
    }

    public void insertTestOptions(ArrayList<DbOption> optionArrayList) {
        excelDbWrapper.insertTestOptions(optionArrayList);
    }

    public void deleteTestAll(ArrayList<DbTest> dbTestArrayList) {
        excelDbWrapper.deleteTestAll(dbTestArrayList);
    }

    public void deleteTestQuestionsAll(ArrayList<DbQuestion> dbQuestionArrayList) {
        // Calls the wrapper method under its own spelling, deleteTestQusetiosAll; renaming it
        // means changing the interface, its implementations and this call together.
        excelDbWrapper.deleteTestQusetiosAll(dbQuestionArrayList);
    }

    public void deleteTestOptionAll(ArrayList<DbOption> dbOptionArrayList) {
        excelDbWrapper.deleteTestOptionAll(dbOptionArrayList);
    }

    public void deleteTestByID(String testID) {
        excelDbWrapper.deleteTestByID(testID);
    }

    public void deleteTestQusetiosByID(String questionID) {
        excelDbWrapper.deleteTestQusetiosByID(questionID);
    }

    public void deleteTestOptionByID(String choiceID) {
        excelDbWrapper.deleteTestOptionByID(choiceID);
    }


    /**
     * Returns whatever TestObject the wrapper assembles for this schedule and user pair; nothing
     * is cached here, so each call reaches the wrapper.
     */
    public TestObject getTestData(String testScheduleId, String scheduleUserId) {

        return excelDbWrapper.getTestData(testScheduleId, scheduleUserId);
    }

}
