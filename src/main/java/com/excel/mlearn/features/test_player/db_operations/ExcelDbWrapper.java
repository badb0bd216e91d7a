/*
 * Storage contract that DataSourceConnection forwards to: reads of the question, option and test
 * records, inserts of a test with its questions and options, deletes in bulk or by ID, lookups of
 * table content and media by schedule, user, question, choice and type, and assembly of a
 * TestObject for a schedule and user pair.
 */
package com.excel.mlearn.features.test_player.db_operations;

import com.excel.mlearn.features.test_player.model.TestObject;

import java.util.ArrayList;

public interface ExcelDbWrapper {
    public ArrayList<DbQuestion> getQuestionList();

    public ArrayList<DbOption> getOptionList();

    public DbTest getTest();

    public void insertTest(DbTest dbTest);

    public void insertTestQuestion(ArrayList<DbQuestion> questionArrayList);

    public void insertTestOptions(ArrayList<DbOption> optionArrayList);

    public void deleteTestAll(ArrayList<DbTest> dbTestArrayList);

    /**
     * DataSourceConnection passes these Strings as schedule ID, schedule user ID, question ID,
     * choice ID, then type; implementations must read them by that position.
     */
    public ArrayList<DbQuestionTableContent> getTableContentList(String testScheduleId, String id, String id1, String id2, String type);

    public ArrayList<DbMediaContent> getMediaList(String testScheduleId, String id, String id1, String id2, String type);

    public void deleteTestQusetiosAll(ArrayList<DbQuestion> dbQuestionArrayList);

    public void deleteTestOptionAll(ArrayList<DbOption> dbOptionArrayList);

    public void deleteTestByID(String testID);

    public void deleteTestQusetiosByID(String questionID);

    public void deleteTestOptionByID(String choiceID);

    public TestObject getTestData(String testScheduleId, String scheduleUserId);
}
