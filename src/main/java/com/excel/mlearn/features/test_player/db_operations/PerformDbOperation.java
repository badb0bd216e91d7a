/*
 * Stores a test and everything under it (preferences, sections, questions, choices, table rows and
 * media rows) in a local SQLite database reached through one shared TestPlayerDb, and reads it
 * back as nested Db objects. Writes build SQL text with String.format from the templates below,
 * passing each string argument through escape. Reads use parameterised query calls and copy each
 * column, matched by name, into a new object. selectTest is the main read path: it loads the test
 * row, then its preferences, sections and questions; each question loads its own media, table rows
 * and choices, and each choice loads its own media and table rows. getInstance must run before any
 * other method, because it creates the database helper they all use. Rows are linked only by
 * string keys such as scheduleUserID and testScheduleID, so the values passed on insert must match
 * those passed on select.
 */
package com.excel.mlearn.features.test_player.db_operations;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import com.excel.mlearn.features.test_player.model.TestObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences the lint warning for String.format calls made without an explicit Locale. Every
 * template here uses only %s, and an int argument formatted with %s is written as its plain
 * decimal text.
 */
@SuppressLint("DefaultLocale")
public class PerformDbOperation {

    /**
     * The table names are public and not final, but the INSERT templates below copy them into
     * their text when the class is initialised. A later reassignment changes the delete and select
     * calls that read the field at call time, but not those templates.
     */
    public static String TABLE_TEST = "test";
    public static String TABLE_QUESTION = "testquestions";
    public static String TABLE_OPTION = "testoptions";
    /**
     * These names are private and final, so the templates and queries that use them always agree.
     */
    private static final String TABLE_QUE_MEDIACONTENT = "testMedia";
    private static final String TABLE_QUE_TABLECONTENT = "testQueTable";
    private static final String TABLE_TEST_PREFERENCE = "testPreference";
    private static final String TABLE_SECTIONS = "testSections";
    private static final String TABLE_SINGLE_USER_RESPONSE_SUBMISSION = "singleUserResponseSubmit";


    /**
     * Nineteen columns and nineteen '%s' placeholders, filled by position. Every placeholder is
     * wrapped in quotes, so numbers and dates are also written as SQL string literals.
     */
    private static final String INSERT_TEST =
            "insert into " + TABLE_TEST + "(testID,testName,scheduleUserID,testScheduleID,description,totalMarks,startDate,endDate,totalQuestion,maxDuration,remainingDuration,numOfAttemptsAllowed,attempts,numOfSubmitsAllowed, submits,typeId,userID,testStatus,testAttemptedDuration)" +
                    " values('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s')";

    /**
     * Sixteen columns and sixteen placeholders. The insertTestQuestion arguments must stay in this
     * same column order.
     */
    private static final String INSERT_TEST_QUESTION =
            "insert into " + TABLE_QUESTION + "(questionID,questionGUID,questionType, displayOrder, questionText, marks, attempted, bookmarked, validated, sectionID, sectionName, testScheduleUserId, descriptiveSolution, hints, timeSpent, maxUserInputAllowed)" +
                    " values('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s')";

    /**
     * Thirteen columns and thirteen placeholders. The last two are userEnteredText and choice,
     * which is also their order in the method's parameter list.
     */
    private static final String INSERT_TEST_QUESTION_CHOICES =
            "insert into " + TABLE_OPTION + "(questionID,choiceDisplayOrder,marks,questionChoiceText,negativeMarks,maxChars,isAns,answerOrder, isSelected, choiceID,testScheduleUserId,userEnteredText,choice)" +
                    " values('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s')";

    /**
     * Four placeholders for one name/value preference, keyed by testScheduleUserId.
     */
    private static final String INSERT_TEST_PREFERENCE =
            "insert into " + TABLE_TEST_PREFERENCE + "(testScheduleUserId,pName,pValue,pId)" +
                    " values('%s','%s','%s','%s')";

    /**
     * Eight placeholders. tableCounter is an int, and %s writes it inside quotes as decimal text.
     */
    private static final String INSERT_TEST_QUE_TABLE_CONTENT =
            "insert into " + TABLE_QUE_TABLECONTENT + "(testScheduleID,scheduleUserID,questionID,choiceID,type,tableCounter,trContent,maxCharInTable)" +
                    " values('%s','%s','%s','%s','%s','%s','%s','%s')";

    /**
     * Thirteen placeholders. mediaCounter fills the seventh placeholder and mediaType the twelfth,
     * although insertTestImageContent receives them in different positions.
     */
    private static final String INSERT_TEST_IMAGE_CONTENT =
            "insert into " + TABLE_QUE_MEDIACONTENT + "(testScheduleID,scheduleUserID,questionID,choiceID,type,mediaBasedUniqueId,mediaCounter,mediaSrc,mediaName,imageWidth,imageHeight,mediaType,mediaTypeName)" +
                    " values('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s')";

    /**
     * Five placeholders. sectionOrder and questionsCount arrive as ints and are written as quoted
     * decimal text.
     */
    private static final String INSERT_SECTIONS =
            "insert into " + TABLE_SECTIONS + "(scheduleUserID,sectionID,sectionName,sectionOrder, questionsCount)" +
                    " values('%s','%s','%s','%s','%s')";

    /**
     * Four placeholders: the schedule user, the question GUID, the payload and its status.
     */
    private static final String INSERT_SINGLE_USER_RESPONSE_STATUS =
            "insert into " + TABLE_SINGLE_USER_RESPONSE_SUBMISSION + "(scheduleUserID,questionGUID,submitableObject,status)" +
                    " values('%s','%s','%s','%s')";

    /**
     * Each DELETE template takes the table name first, unquoted, and the key value second, inside
     * quotes. The caller must escape the value.
     */
    private static final String DELETE_OPTION = "DELETE FROM %s WHERE choiceID='%s'";
    private static final String DELETE_QUESTION = "DELETE FROM %s WHERE questionID='%s'";
    private static final String DELETE_TEST = "DELETE FROM %s WHERE scheduleUserID='%s'";
    private static final String DELETE_MEDIA_CONTENT = "DELETE FROM %s WHERE scheduleUserID='%s'";
    private static final String DELETE_TABLE_CONTENT = "DELETE FROM %s WHERE scheduleUserID='%s'";

    /**
     * These match on the testScheduleUserId column, which is how the question, option and
     * preference tables name the key. The sections table calls the same key scheduleUserID.
     */
    private static final String DELETE_ALL_TEST_QUESTION = "DELETE FROM %s WHERE testScheduleUserId='%s'";
    private static final String DELETE_ALL_TEST_OPTION = "DELETE FROM %s WHERE testScheduleUserId='%s'";
    private static final String DELETE_ALL_SECTIONS = "DELETE FROM %s WHERE scheduleUserID='%s'";
    private static final String DELETE_TEST_PREFERENCE = "DELETE FROM %s WHERE testScheduleUserId='%s'";


    /**
     * The single shared instance. It is created lazily by getInstance and never replaced.
     */
    private static PerformDbOperation instance;

    /**
     * The one database helper that every insert, query, update and delete goes through. It is set
     * only once, together with instance.
     */
    private static TestPlayerDb dataPlayerDb;


    /**
     * Returns the shared object. The first call also opens the helper with the given context.
     * Later calls ignore their argument and reuse the helper built with the first context.
     */
    public static PerformDbOperation getInstance(Context activity) {
        // The instance and the helper are created together, so once instance is non-null,
        // dataPlayerDb is also set.
        if (instance == null) {
            instance = new PerformDbOperation();
            dataPlayerDb = new TestPlayerDb(activity);
        }

        return instance;
    }


    /**
     * Writes one row to the test table. Each argument is escaped and then placed inside quotes. A
     * null argument is written as the four-letter text null, not as SQL NULL, because
     * String.format renders a null reference as "null".
     */
    public void insertTest(String testID, String testName, String scheduleUserID, String testScheduleID, String description,
                           String totalMarks,
                           String startDate, String endDate, String totalQuestion, String maxDuration, String remainingDuration,
                           String numOfAttemptsAllowed, String attempts, String numOfSubmitsAllowed, String submits,
                           String typeId, String userID, String testStatus, String testAttemptedDuration) {

        // The arguments are filled in by position. Adding a column means changing the template's
        // column list, its placeholder count and this argument list together, or the values shift
        // into the wrong columns.
        String insert = String.format(INSERT_TEST, escape(testID), escape(testName), escape(scheduleUserID), escape(testScheduleID), escape(description),
                escape(totalMarks),
                escape(startDate), escape(endDate), escape(totalQuestion), escape(maxDuration), escape(remainingDuration), escape(numOfAttemptsAllowed), escape(attempts),
                escape(numOfSubmitsAllowed), escape(submits), escape(typeId), escape(userID), escape(testStatus), escape(testAttemptedDuration));

        // execSQL runs the statement at once and returns nothing, so the caller gets no row id and
        // no count of inserted rows.
        dataPlayerDb.execSQL(insert);


    }

    /**
     * Stores one preference row. selectTestPreference finds it later by the same
     * testScheduleUserId, which callers pass as the test's scheduleUserID.
     */
    public void insertTestPreference(String testScheduleUserId, String pName, String pValue, String pId) {
        String insert = String.format(INSERT_TEST_PREFERENCE, escape(testScheduleUserId), escape(pName), escape(pValue), escape(pId));
        dataPlayerDb.execSQL(insert);
    }


    /**
     * Stores one section. The two int arguments are not escaped because their decimal text holds
     * no quotes. For example, sectionOrder 3 becomes '3'. selectSections sorts on this column.
     */
    public void insertTestSections(String scheduleUserID, String sectionID, String sectionName, int sectionOrder, int questionsCount) {

        String insert = String.format(INSERT_SECTIONS, escape(scheduleUserID), escape(sectionID), escape(sectionName), sectionOrder, questionsCount);

        dataPlayerDb.execSQL(insert);
    }

    /**
     * Adds a response row for one question of one schedule user, with a caller-chosen status.
     * updateSingleUserResponse later changes that status in place.
     */
    public void insertTSingleUserResponse(String scheduleUserID, String questionGUID, String submitableObject, String status) {

        String insert = String.format(INSERT_SINGLE_USER_RESPONSE_STATUS, escape(scheduleUserID), escape(questionGUID), escape(submitableObject), escape(status));

        dataPlayerDb.execSQL(insert);
    }

    /**
     * Sets status to '2' on every row that matches both the schedule user and the question GUID.
     * If no row matches, nothing changes and no error is raised.
     */
    public void updateSingleUserResponse(String scheduleUserID, String questionGUID) {
        // The statement is built by concatenation, so both keys go through escape. The new status
        // is a fixed literal.
        String update = "UPDATE " + TABLE_SINGLE_USER_RESPONSE_SUBMISSION + " set " + "status" + "= '2' " + "WHERE scheduleUserID='" + escape(scheduleUserID) + "'" + " AND " + "questionGUID='" + escape(questionGUID) + "'";
        dataPlayerDb.execSQL(update);
    }


    /**
     * Stores one question. testScheduleUserId links it to its test, and selectTestQues finds
     * questions by that key and orders them by displayOrder. questionID is the key that choices,
     * media rows and table rows use to point back to the question.
     */
    public void insertTestQuestion(String questionID, String questionGUID, String questionType, String displayOrder, String questionText, String marks, String attempted,
                                   String bookmarked, String validated, String sectionID, String sectionName, String testScheduleUserId, String descriptiveSolution,
                                   String hints, String timeSpent, String maxUserInputAllowed) {

        // Sixteen escaped strings, in the same order as the INSERT_TEST_QUESTION columns.
        String insert = String.format(INSERT_TEST_QUESTION, escape(questionID), escape(questionGUID), escape(questionType), escape(displayOrder), escape(questionText), escape(marks), escape(attempted), escape(bookmarked), escape(validated), escape(sectionID), escape(sectionName),
                escape(testScheduleUserId), escape(descriptiveSolution), escape(hints), escape(timeSpent), escape(maxUserInputAllowed));

        dataPlayerDb.execSQL(insert);

    }

    /**
     * Stores one choice of a question. selectQuesChoices finds it by testScheduleUserId and
     * questionID. Its choiceID is the key that choice-level media and table rows must carry.
     */
    public void insertTestQuestionChoice(String questionID, String choiceDisplayOrder, String marks, String questionChoiceText, String negativeMarks, String maxChars,
                                         String isAns, String answerOrder, String isSelected, String choiceID, String testScheduleUserId, String userEnteredText, String choice) {

        // Thirteen escaped strings, in the same order as the INSERT_TEST_QUESTION_CHOICES columns.
        String insert = String.format(INSERT_TEST_QUESTION_CHOICES, escape(questionID), escape(choiceDisplayOrder), escape(marks), escape(questionChoiceText), escape(negativeMarks), escape(maxChars),
                escape(isAns), escape(answerOrder), escape(isSelected), escape(choiceID), escape(testScheduleUserId), escape(userEnteredText), escape(choice));

        dataPlayerDb.execSQL(insert);

    }

    /**
     * Stores one table-content row. The readers look it up by exact testScheduleID,
     * scheduleUserID, questionID, choiceID and type: question-level rows need an empty choiceID
     * and type "q", and choice-level rows need the choice's choiceID and type "p". A row stored
     * with any other combination is never loaded by selectTest.
     */
    public void insertTestQueTableContent(String testScheduleID, String scheduleUserID, String questionID, String choiceID,
                                          String type, int tableCounter, String trContent, String maxCharInTable) {
        // tableCounter is passed as an int and written as decimal text, so it is not escaped.
        String insert = String.format(INSERT_TEST_QUE_TABLE_CONTENT, escape(testScheduleID), escape(scheduleUserID), escape(questionID),
                escape(choiceID), escape(type), tableCounter, escape(trContent), escape(maxCharInTable));
        dataPlayerDb.execSQL(insert);
    }


    /**
     * Stores one media row. selectImageName and imageExistsInQue find rows only when mediaType is
     * 0 and mediaBasedUniqueId equals the key they build ("type_id" or "type_id_option"). That key
     * is stored here exactly as passed.
     */
    public void insertTestImageContent(int mediaCounter, String testScheduleID, String scheduleUserID, String questionID, String choiceID, String type,
                                       String mediaBasedUniqueId, String mediaSrc, String mediaName, String imageWidth, String imageHeight, int mediaType, String mediaTypeName) {
        // mediaCounter is the first parameter but goes into the seventh placeholder. mediaType
        // goes into the twelfth. Both are ints and are not escaped.
        String insert = String.format(INSERT_TEST_IMAGE_CONTENT, escape(testScheduleID), escape(scheduleUserID), escape(questionID), escape(choiceID), escape(type), escape(mediaBasedUniqueId), mediaCounter,
                escape(mediaSrc), escape(mediaName), escape(imageWidth), escape(imageHeight), mediaType, escape(mediaTypeName));
        dataPlayerDb.execSQL(insert);
    }

    /**
     * Doubles every single quote so the value can sit inside a '...' SQL literal. For example,
     * O'Neil becomes O''Neil and is stored as O'Neil. A null value passes through, and
     * String.format then writes it as the text null.
     */
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * Wraps selectTest in a TestObject. The test field is null when no row matches or when loading
     * failed.
     */
    public TestObject getTest(String testID, String scheduleUserID) {

        TestObject testObject = new TestObject();
        testObject.test = selectTest(testID, scheduleUserID);

        return testObject;
    }


    /**
     * Loads one full test: the test row first, then its preferences, sections and questions, each
     * with its nested media, tables and choices. It returns null both when no row matches and when
     * any step throws, so the caller cannot tell the two cases apart.
     */
    public DbTest selectTest(String testID, String scheduleUserID) {

        DbTest dbTest = null;
        try {
            // The testID parameter is compared with the testScheduleID column. Both values are
            // bound as parameters, so they need no escaping.
            Cursor cursor = dataPlayerDb.query(TABLE_TEST, null, "testScheduleID=? " + "AND scheduleUserID=?",
                    new String[]{testID, scheduleUserID}, null, null, null);
            // Only the first matching row is read. If there are no rows, dbTest stays null and
            // none of the nested lists are loaded.
            if (cursor != null && cursor.moveToFirst()) {
                dbTest = new DbTest();
                int i = 0;
                for (i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    // Columns are matched by name, so their order in the table does not matter. A
                    // column with no case is skipped, and its field keeps its default value.
                    switch (name) {
                        case "id":
                            // id is the only test column read as an int; every other field is kept
                            // as a string.
                            dbTest.id = cursor.getInt(i);
                            break;

                        case "testID":
                            dbTest.testID = cursor.getString(i);
                            break;

                        case "testName":
                            dbTest.testName = cursor.getString(i);
                            break;

                        case "scheduleUserID":
                            dbTest.scheduleUserID = cursor.getString(i);
                            break;

                        case "testScheduleID":
                            dbTest.testScheduleID = cursor.getString(i);
                            break;

                        case "description":
                            dbTest.description = cursor.getString(i);
                            break;

                        case "totalMarks":
                            dbTest.totalMarks = cursor.getString(i);
                            break;

                        case "startDate":
                            dbTest.startDate = cursor.getString(i);
                            break;

                        case "endDate":
                            dbTest.endDate = cursor.getString(i);
                            break;

                        case "totalQuestion":
                            dbTest.totalQuestion = cursor.getString(i);
                            break;

                        case "maxDuration":
                            dbTest.maxDuration = cursor.getString(i);
                            break;

                        case "remainingDuration":
                            dbTest.remainingDuration = cursor.getString(i);
                            break;

                        case "numOfAttemptsAllowed":
                            dbTest.numOfAttemptsAllowed = cursor.getString(i);
                            break;

                        case "attempts":
                            dbTest.attempts = cursor.getString(i);
                            break;

                        case "numOfSubmitsAllowed":
                            dbTest.numOfSubmitsAllowed = cursor.getString(i);
                            break;


                        case "submits":
                            dbTest.submits = cursor.getString(i);
                            break;

                        case "typeId":
                            dbTest.typeId = cursor.getString(i);
                            break;


                        case "userID":
                            dbTest.userID = cursor.getString(i);
                            break;

                        case "testStatus":
                            dbTest.testStatus = cursor.getString(i);
                            break;

                        case "testAttemptedDuration":
                            dbTest.testAttemptedDuration = cursor.getString(i);
                            break;

                    }
                }

                // These loads run after the column loop because they use dbTest.scheduleUserID,
                // and selectTestQues also uses dbTest.testScheduleID. Both fields must already be
                // filled in.
                dbTest.testPreference = selectTestPreference(dbTest.scheduleUserID);
                dbTest.sectionsList = selectSections(dbTest.scheduleUserID);
                // This load fans out: each question runs three more queries and each choice two
                // more. For example, 10 questions with 4 choices each cost 1 + 30 + 80 = 111
                // queries.
                dbTest.questionsList = selectTestQues(dbTest);
            }
            // The cursor is closed only on this normal path. If an exception is thrown earlier,
            // control goes straight to the catch block.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return dbTest;
        } catch (Exception e) {
            // The error is printed and null is returned, so callers never see the exception.
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Returns a schedule user's sections sorted by sectionOrder. It returns an empty list, not
     * null, when no rows match. An exception from the query is not caught here.
     */
    public ArrayList<DbSection> selectSections(String scheduleUserID) {

        DbSection dbSection;
        ArrayList<DbSection> sectionArrayList = new ArrayList<>();
        Cursor cursor = dataPlayerDb.query(TABLE_SECTIONS, null, "scheduleUserID=? ",
                new String[]{scheduleUserID}, null, null, "sectionOrder");

        // moveToFirst positions the cursor on the first row, and the do-while reads it before
        // moveToNext advances. An empty cursor skips the loop entirely.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                dbSection = new DbSection();
                int i = 0;
                for (i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    switch (name) {
                        case "id":
                            // id, sectionOrder and questionsCount are read with getInt. The other
                            // columns stay strings.
                            dbSection.id = cursor.getInt(i);
                            break;
                        case "sectionID":
                            dbSection.sectionID = cursor.getString(i);
                            break;
                        case "sectionName":
                            dbSection.sectionName = cursor.getString(i);
                            break;
                        case "scheduleUserID":
                            dbSection.scheduleUserID = cursor.getString(i);
                            break;
                        case "sectionOrder":
                            dbSection.sectionOrder = cursor.getInt(i);
                            break;
                        case "questionsCount":
                            dbSection.questionsCount = cursor.getInt(i);
                            break;
                    }
                }
                // A new DbSection is created for each row, so entries in the list share no state.
                sectionArrayList.add(dbSection);

            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return sectionArrayList;
    }


    /**
     * Returns every preference stored under this key. No ORDER BY is given, so the order is
     * whatever SQLite returns. An empty match gives an empty list.
     */
    public List<DbTestPreference> selectTestPreference(String scheduleUserID) {

        DbTestPreference dbPreference;
        List<DbTestPreference> dbPreferenceList = new ArrayList<>();

        Cursor cursor = dataPlayerDb.query(TABLE_TEST_PREFERENCE, null, "testScheduleUserId=?"
                , new String[]{scheduleUserID}, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                dbPreference = new DbTestPreference();
                int i = 0;
                for (i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    switch (name) {
                        case "id":
                            dbPreference.id = cursor.getInt(i);
                            break;
                        // The column is testScheduleUserId, with a lowercase d. It is copied into
                        // the field testScheduleUserID, with a capital D.
                        case "testScheduleUserId":
                            dbPreference.testScheduleUserID = cursor.getString(i);
                            break;
                        case "pName":
                            dbPreference.pName = cursor.getString(i);
                            break;
                        case "pValue":
                            dbPreference.pValue = cursor.getString(i);
                            break;
                        case "pId":
                            dbPreference.pId = cursor.getString(i);
                            break;

                    }

                }
                dbPreferenceList.add(dbPreference);
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return dbPreferenceList;

    }

    /**
     * Returns the test's questions in displayOrder order. It fills each question's media list,
     * table-content list and choice list with three more queries per question. dbTest must already
     * have scheduleUserID and testScheduleID set.
     */
    public ArrayList<DbQuestion> selectTestQues(DbTest dbTest) {

        DbQuestion dbQue;
        ArrayList<DbQuestion> quesList = new ArrayList<>();

        // Only scheduleUserID filters the questions. testScheduleID is used later, for the media
        // and table lookups.
        Cursor cursor = dataPlayerDb.query(TABLE_QUESTION, null, "testScheduleUserId=? ",
                new String[]{dbTest.scheduleUserID}, null, null, "displayOrder");

        if (cursor != null && cursor.moveToFirst()) {
            do {
                dbQue = new DbQuestion();
                int i = 0;
                for (i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    switch (name) {
                        case "id":
                            dbQue.id = cursor.getInt(i);
                            break;
                        case "questionID":
                            dbQue.questionID = cursor.getString(i);
                            break;
                        case "questionGUID":
                            dbQue.questionGUID = cursor.getString(i);
                            break;
                        case "questionType":
                            dbQue.questionType = cursor.getString(i);
                            break;
                        case "displayOrder":
                            dbQue.displayOrder = cursor.getString(i);
                            break;
                        case "questionText":
                            dbQue.questionText = cursor.getString(i);
                            break;
                        case "marks":
                            dbQue.marks = cursor.getString(i);
                            break;
                        case "attempted":
                            dbQue.attempted = cursor.getString(i);
                            break;
                        case "bookmarked":
                            dbQue.bookmarked = cursor.getString(i);
                            break;
                        case "validated":
                            dbQue.validated = cursor.getString(i);
                            break;
                        case "sectionID":
                            dbQue.sectionID = cursor.getString(i);
                            break;
                        case "sectionName":
                            dbQue.sectionName = cursor.getString(i);
                            break;
                        case "testScheduleUserId":
                            dbQue.testScheduleUserId = cursor.getString(i);
                            break;
                        case "descriptiveSolution":
                            dbQue.descriptiveSolution = cursor.getString(i);
                            break;
                        case "hints":
                            dbQue.hints = cursor.getString(i);
                            break;
                        case "timeSpent":
                            dbQue.timeSpent = cursor.getString(i);
                            break;
                        case "maxUserInputAllowed":
                            dbQue.maxUserInputAllowed = cursor.getString(i);
                            break;
                    }
                }

                // Question-level media is looked up with an empty choiceID and type "q", matching
                // how such rows must be stored by insertTestImageContent.
                dbQue.questionMediaList = selectMediaContent(dbTest.testScheduleID, dbQue.questionID, dbTest.scheduleUserID, "", "q");

                // Table rows use the same question-level key: an empty choiceID and type "q".
                dbQue.questionTableContentList = selectTableContent(dbTest.testScheduleID, dbQue.questionID, dbTest.scheduleUserID, "", "q");

                // Choices are loaded per question, and each choice loads its own media and table
                // rows.
                dbQue.optionList = selectQuesChoices(dbTest, dbQue.questionID);

                quesList.add(dbQue);

            } while (cursor.moveToNext());

        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return quesList;
    }

    /**
     * Returns one question's choices, ordered by choiceDisplayOrder. Each choice gets its own
     * media and table-content lists. The filter uses both the schedule user and the question, so a
     * questionID shared by two tests returns only this test's choices.
     */
    public ArrayList<DbOption> selectQuesChoices(DbTest dbTest, String questionID) {

        DbOption dbOption;
        ArrayList<DbOption> optionList = new ArrayList<>();

        Cursor cursor = dataPlayerDb.query(TABLE_OPTION, null, "testScheduleUserId=? "
                        + "AND questionID=?",
                new String[]{dbTest.scheduleUserID, questionID}, null, null, "choiceDisplayOrder");

        if (cursor != null && cursor.moveToFirst()) {
            do {
                dbOption = new DbOption();
                int i = 0;
                for (i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    // This mapping includes the choice column, which the unfiltered readers below
                    // do not map.
                    switch (name) {
                        case "id":
                            dbOption.id = cursor.getInt(i);
                            break;
                        case "questionID":
                            dbOption.questionID = cursor.getString(i);
                            break;
                        case "choiceDisplayOrder":
                            dbOption.choiceDisplayOrder = cursor.getString(i);
                            break;
                        case "marks":
                            dbOption.marks = cursor.getString(i);
                            break;
                        case "questionChoiceText":
                            dbOption.questionChoiceText = cursor.getString(i);
                            break;
                        case "negativeMarks":
                            dbOption.negativeMarks = cursor.getString(i);
                            break;
                        case "maxChars":
                            dbOption.maxChars = cursor.getString(i);
                            break;
                        case "isAns":
                            dbOption.isAns = cursor.getString(i);
                            break;
                        case "answerOrder":
                            dbOption.answerOrder = cursor.getString(i);
                            break;
                        case "isSelected":
                            dbOption.isSelected = cursor.getString(i);
                            break;
                        case "choiceID":
                            dbOption.choiceID = cursor.getString(i);
                            break;
                        case "choice":
                            dbOption.choice = cursor.getString(i);
                            break;
                        case "testScheduleUserId":
                            dbOption.testScheduleUserId = cursor.getString(i);
                            break;
                        case "userEnteredText":
                            dbOption.userEnteredText = cursor.getString(i);
                            break;

                    }
                }
                // Choice-level rows use type "p" and the choice's own choiceID. questionID comes
                // from the parameter, which equals dbOption.questionID because of the filter.
                dbOption.optionMediaList = selectMediaContent(dbTest.testScheduleID, questionID, dbTest.scheduleUserID, dbOption.choiceID, "p");
                dbOption.optionTableContentList = selectTableContent(dbTest.testScheduleID, questionID, dbTest.scheduleUserID, dbOption.choiceID, "p");

                // Each choice is added after its nested lists are filled, so the list never holds
                // a half-loaded choice.
                optionList.add(dbOption);

            } while (cursor.moveToNext());

        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return optionList;
    }

    /**
     * Returns every choice for one schedule user across all questions, ordered only by
     * choiceDisplayOrder. Choices from different questions with the same order therefore
     * interleave. Media and table lists are not loaded.
     */
    public ArrayList<DbOption> selectTestQuesChoices(String scheduleUserID) {

        DbOption dbOption;
        ArrayList<DbOption> optionList = new ArrayList<>();

        Cursor cursor = dataPlayerDb.query(TABLE_OPTION, null, "testScheduleUserId=?",
                new String[]{scheduleUserID}, null, null, "choiceDisplayOrder");

        if (cursor != null && cursor.moveToFirst()) {
            do {
                dbOption = new DbOption();
                int i = 0;
                for (i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    switch (name) {
                        case "id":
                            dbOption.id = cursor.getInt(i);
                            break;
                        case "questionID":
                            dbOption.questionID = cursor.getString(i);
                            break;
                        case "choiceDisplayOrder":
                            dbOption.choiceDisplayOrder = cursor.getString(i);
                            break;
                        case "marks":
                            dbOption.marks = cursor.getString(i);
                            break;
                        case "questionChoiceText":
                            dbOption.questionChoiceText = cursor.getString(i);
                            break;
                        case "negativeMarks":
                            dbOption.negativeMarks = cursor.getString(i);
                            break;
                        case "maxChars":
                            dbOption.maxChars = cursor.getString(i);
                            break;
                        case "isAns":
                            dbOption.isAns = cursor.getString(i);
                            break;
                        case "answerOrder":
                            dbOption.answerOrder = cursor.getString(i);
                            break;
                        case "isSelected":
                            dbOption.isSelected = cursor.getString(i);
                            break;
                        case "choiceID":
                            dbOption.choiceID = cursor.getString(i);
                            break;
                        case "testScheduleUserId":
                            dbOption.testScheduleUserId = cursor.getString(i);
                            break;
                        case "userEnteredText":
                            dbOption.userEnteredText = cursor.getString(i);
                            break;

                    }
                }

                optionList.add(dbOption);

            } while (cursor.moveToNext());

        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return optionList;
    }

    /**
     * Returns table-content rows that match all five values exactly. Use "" for choiceID and "q"
     * for question-level rows, or the choiceID and "p" for choice-level rows. Every argument must
     * be non-null, because Android's query throws when a bind value is null.
     */
    public ArrayList<DbQuestionTableContent> selectTableContent(String testScheduleID, String questionID, String scheduleUserID, String choiceID, String type) {

        DbQuestionTableContent dbTableContent;
        ArrayList<DbQuestionTableContent> questionTableContentList = new ArrayList<>();

        // No ORDER BY is given. tableCounter is read into each object but not used for sorting, so
        // callers that need order must sort the list themselves.
        Cursor cursor = dataPlayerDb.query(TABLE_QUE_TABLECONTENT, null,
                "testScheduleID=? "
                        + "AND scheduleUserID=?"
                        + " AND questionID=?" + " AND choiceID=?" + " AND type=?",
                new String[]{testScheduleID, scheduleUserID, questionID, choiceID, type}, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                dbTableContent = new DbQuestionTableContent();
                int i = 0;
                for (i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    switch (name) {
                        case "id":
                            dbTableContent.id = cursor.getInt(i);
                            break;
                        case "testScheduleID":
                            dbTableContent.testScheduleID = cursor.getString(i);
                            break;
                        case "scheduleUserID":
                            dbTableContent.scheduleUserID = cursor.getString(i);
                            break;

                        case "questionID":
                            dbTableContent.questionID = cursor.getString(i);
                            break;

                        case "choiceID":
                            dbTableContent.choiceID = cursor.getString(i);
                            break;

                        case "type":
                            dbTableContent.type = cursor.getString(i);
                            break;

                        case "tableCounter":
                            // tableCounter is read as an int, matching the int passed to
                            // insertTestQueTableContent.
                            dbTableContent.tableCounter = cursor.getInt(i);
                            break;

                        case "trContent":
                            dbTableContent.trContent = cursor.getString(i);
                            break;

                        case "maxCharInTable":
                            dbTableContent.maxCharInTable = cursor.getString(i);
                            break;
                    }
                }

                questionTableContentList.add(dbTableContent);

            } while (cursor.moveToNext());

        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return questionTableContentList;
    }


    /**
     * Builds the lookup key and returns the stored mediaName, or "" when nothing matches. For
     * example, mediaType "q", queScheduleId "42" and optionId "7" give the key q_42_7. With an
     * empty or null optionId, the key is q_42.
     */
    public String selectImageName(String queScheduleId, int mediaCounter, String mediaType, String optionId) {

        String queOptionBasedUniqueId = mediaType + "_" + queScheduleId;

        // Null and empty are treated the same, so both give the question-level key with no
        // trailing part.
        if (optionId != null && !optionId.equals("")) {
            queOptionBasedUniqueId = queOptionBasedUniqueId + "_" + optionId;
        }

        // Only mediaName is fetched. Besides the key and the counter, the query also requires the
        // stored mediaType column to be 0.
        Cursor cursor = dataPlayerDb.query(TABLE_QUE_MEDIACONTENT, new String[]{"mediaName"},
                "mediaBasedUniqueId=?" + " AND mediaCounter=?" + " AND mediaType=0",
                new String[]{queOptionBasedUniqueId, String.valueOf(mediaCounter)}, null, null, null);


        // The empty string is returned when nothing matches, so callers should test for "" rather
        // than null.
        String imageName = "";
        // If several rows match, only the first is used.
        if (cursor.moveToFirst()) {
            imageName = cursor.getString(0);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return imageName;
    }

    /**
     * Writes a selected flag with a concatenated UPDATE. The sectionId argument is compared with
     * the testScheduleId column, and the testScheduleId argument with testScheduleUserId. All
     * three keys and the value go through escape.
     */
    public void updateTestQueChoiceSelected(String isSelected, String queScheduleId, String sectionId, String testScheduleId) {
        String update = "UPDATE " + TABLE_OPTION + " set " + "queChoiceSelected" + "= '" + escape(isSelected) + "' WHERE queScheduleId= '" + escape(queScheduleId) + "'" + " AND " + "testScheduleId='" + escape(sectionId) + "'" + " AND " + "testScheduleUserId='" + escape(testScheduleId) + "'";
        dataPlayerDb.execSQL(update);
    }

    /**
     * Same pattern as the choice update: attempted goes into queAnswered, and the same
     * argument-to-column mapping applies to the three keys.
     */
    public void updateTestQue(String attempted, String queScheduleId, String sectionId, String testScheduleId) {
        String update = "UPDATE " + TABLE_QUESTION + " set " + "queAnswered= '" + escape(attempted) + "' WHERE queScheduleId=" + "'" + escape(queScheduleId) + "'" + " AND " + "testScheduleId='" + escape(sectionId) + "'" + " AND " + "testScheduleUserId='" + escape(testScheduleId) + "'";
        dataPlayerDb.execSQL(update);
    }

    /**
     * Returns true when at least one question row matches the three keys. It uses the same
     * argument-to-column mapping as updateTestQue, with the values bound as parameters.
     */
    public boolean checkQueContainsTable(String queScheduleId, String sectionId, String testScheduleId) {

        int count = 0;
        Cursor cursor = dataPlayerDb.query(TABLE_QUESTION, null, "testScheduleId=? AND queScheduleId=?" +
                " AND testScheduleUserId=?", new String[]{sectionId, queScheduleId, testScheduleId}, null, null, null);
        // All columns are selected, but only the row count is used.
        count = cursor.getCount();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return count > 0;
    }

    /**
     * Returns true when a media row with mediaType 0 exists for the question-level key. For
     * example, "q" and "42" give q_42. Choice-level rows stored as q_42_7 do not match this key.
     */
    public boolean imageExistsInQue(String mediaType, String queScheduleId) {

        String queOptionBasedUniqueId = mediaType + "_" + queScheduleId;

        int count = 0;
        Cursor cursor = dataPlayerDb.query(TABLE_QUE_MEDIACONTENT, null, "mediaBasedUniqueId=?"
                + " AND mediaType=0", new String[]{queOptionBasedUniqueId}, null, null, null);

        count = cursor.getCount();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return count > 0;
    }


    /**
     * Reads the first row of the test table with no filter and no ORDER BY, so which test comes
     * back depends on SQLite's row order. It returns null when the table is empty.
     */
    public DbTest selectSomeTest() {

        DbTest dbTest = null;
        Cursor cursor = dataPlayerDb.query(TABLE_TEST, null, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            dbTest = new DbTest();
            int i = 0;
            for (i = 0; i < cursor.getColumnCount(); i++) {
                String name = cursor.getColumnName(i);
                // Same column-to-field mapping as selectTest, but without its try/catch, so errors
                // reach the caller.
                switch (name) {
                    case "id":
                        dbTest.id = cursor.getInt(i);
                        break;

                    case "testID":
                        dbTest.testID = cursor.getString(i);
                        break;

                    case "testName":
                        dbTest.testName = cursor.getString(i);
                        break;

                    case "scheduleUserID":
                        dbTest.scheduleUserID = cursor.getString(i);
                        break;

                    case "testScheduleID":
                        dbTest.testScheduleID = cursor.getString(i);
                        break;

                    case "description":
                        dbTest.description = cursor.getString(i);
                        break;

                    case "totalMarks":
                        dbTest.totalMarks = cursor.getString(i);
                        break;

                    case "startDate":
                        dbTest.startDate = cursor.getString(i);
                        break;

                    case "endDate":
                        dbTest.endDate = cursor.getString(i);
                        break;

                    case "totalQuestion":
                        dbTest.totalQuestion = cursor.getString(i);
                        break;

                    case "maxDuration":
                        dbTest.maxDuration = cursor.getString(i);
                        break;

                    case "remainingDuration":
                        dbTest.remainingDuration = cursor.getString(i);
                        break;

                    case "numOfAttemptsAllowed":
                        dbTest.numOfAttemptsAllowed = cursor.getString(i);
                        break;

                    case "attempts":
                        dbTest.attempts = cursor.getString(i);
                        break;

                    case "numOfSubmitsAllowed":
                        dbTest.numOfSubmitsAllowed = cursor.getString(i);
                        break;


                    case "submits":
                        dbTest.submits = cursor.getString(i);
                        break;

                    case "typeId":
                        dbTest.typeId = cursor.getString(i);
                        break;


                    case "userID":
                        dbTest.userID = cursor.getString(i);
                        break;

                    case "testStatus":
                        dbTest.testStatus = cursor.getString(i);
                        break;

                    case "testAttemptedDuration":
                        dbTest.testAttemptedDuration = cursor.getString(i);
                        break;

                }
            }

            // Preferences and questions, with their nested lists, are loaded. Sections are not.
            dbTest.testPreference = selectTestPreference(dbTest.scheduleUserID);
            dbTest.questionsList = selectTestQues(dbTest);

        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return dbTest;
    }

    /**
     * Returns every preference row for every test, unordered. It maps fields the same way as
     * selectTestPreference.
     */
    public List<DbTestPreference> selectAllTestPreference() {

        DbTestPreference dbPreference;
        List<DbTestPreference> dbPreferenceList = new ArrayList<>();

        Cursor cursor = dataPlayerDb.query(TABLE_TEST_PREFERENCE, null, null
                , null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                dbPreference = new DbTestPreference();
                int i = 0;
                for (i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    switch (name) {
                        case "id":
                            dbPreference.id = cursor.getInt(i);
                            break;
                        case "testScheduleUserId":
                            dbPreference.testScheduleUserID = cursor.getString(i);
                            break;
                        case "pName":
                            dbPreference.pName = cursor.getString(i);
                            break;
                        case "pValue":
                            dbPreference.pValue = cursor.getString(i);
                            break;
                        case "pId":
                            dbPreference.pId = cursor.getString(i);
                            break;

                    }

                }
                dbPreferenceList.add(dbPreference);
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return dbPreferenceList;

    }

    /**
     * Returns every question row in the table, unordered. Media, table-content and choice lists
     * are not loaded.
     */
    public ArrayList<DbQuestion> selectAllTestQues() {

        DbQuestion dbQue;
        ArrayList<DbQuestion> quesList = new ArrayList<>();

        Cursor cursor = dataPlayerDb.query(TABLE_QUESTION, null, null, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                dbQue = new DbQuestion();
                int i = 0;
                for (i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    switch (name) {
                        case "id":
                            dbQue.id = cursor.getInt(i);
                            break;
                        case "questionID":
                            dbQue.questionID = cursor.getString(i);
                            break;
                        case "questionGUID":
                            dbQue.questionGUID = cursor.getString(i);
                            break;
                        case "questionType":
                            dbQue.questionType = cursor.getString(i);
                            break;
                        case "displayOrder":
                            dbQue.displayOrder = cursor.getString(i);
                            break;
                        case "questionText":
                            dbQue.questionText = cursor.getString(i);
                            break;
                        case "marks":
                            dbQue.marks = cursor.getString(i);
                            break;
                        case "attempted":
                            dbQue.attempted = cursor.getString(i);
                            break;
                        case "bookmarked":
                            dbQue.bookmarked = cursor.getString(i);
                            break;
                        case "validated":
                            dbQue.validated = cursor.getString(i);
                            break;
                        case "sectionID":
                            dbQue.sectionID = cursor.getString(i);
                            break;
                        case "sectionName":
                            dbQue.sectionName = cursor.getString(i);
                            break;
                        case "testScheduleUserId":
                            dbQue.testScheduleUserId = cursor.getString(i);
                            break;
                        case "descriptiveSolution":
                            dbQue.descriptiveSolution = cursor.getString(i);
                            break;
                        case "hints":
                            dbQue.hints = cursor.getString(i);
                            break;
                        case "timeSpent":
                            dbQue.timeSpent = cursor.getString(i);
                            break;
                        case "maxUserInputAllowed":
                            dbQue.maxUserInputAllowed = cursor.getString(i);
                            break;
                    }
                }

                quesList.add(dbQue);

            } while (cursor.moveToNext());

        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return quesList;
    }

    /**
     * Returns every choice row in the table, unordered, without nested media or table lists.
     */
    public ArrayList<DbOption> selectAllQuesChoice() {

        DbOption dbOption;
        ArrayList<DbOption> optionList = new ArrayList<>();

        Cursor cursor = dataPlayerDb.query(TABLE_OPTION, null, null, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                dbOption = new DbOption();
                int i = 0;
                for (i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    switch (name) {
                        case "id":
                            dbOption.id = cursor.getInt(i);
                            break;
                        case "questionID":
                            dbOption.questionID = cursor.getString(i);
                            break;
                        case "choiceDisplayOrder":
                            dbOption.choiceDisplayOrder = cursor.getString(i);
                            break;
                        case "marks":
                            dbOption.marks = cursor.getString(i);
                            break;
                        case "questionChoiceText":
                            dbOption.questionChoiceText = cursor.getString(i);
                            break;
                        case "negativeMarks":
                            dbOption.negativeMarks = cursor.getString(i);
                            break;
                        case "maxChars":
                            dbOption.maxChars = cursor.getString(i);
                            break;
                        case "isAns":
                            dbOption.isAns = cursor.getString(i);
                            break;
                        case "answerOrder":
                            dbOption.answerOrder = cursor.getString(i);
                            break;
                        case "isSelected":
                            dbOption.isSelected = cursor.getString(i);
                            break;
                        case "choiceID":
                            dbOption.choiceID = cursor.getString(i);
                            break;
                        case "testScheduleUserId":
                            dbOption.testScheduleUserId = cursor.getString(i);
                            break;
                        case "userEnteredText":
                            dbOption.userEnteredText = cursor.getString(i);
                            break;

                    }
                }

                optionList.add(dbOption);

            } while (cursor.moveToNext());

        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return optionList;
    }

    /**
     * Returns every table-content row for all tests and questions, unordered. The fields set are
     * exactly those with a case below.
     */
    public ArrayList<DbQuestionTableContent> selectAllQuestionTableContent() {

        DbQuestionTableContent dbTableContent;
        ArrayList<DbQuestionTableContent> questionTableContentList = new ArrayList<>();

        Cursor cursor = dataPlayerDb.query(TABLE_QUE_TABLECONTENT, null,
                null, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                dbTableContent = new DbQuestionTableContent();
                int i = 0;
                for (i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    switch (name) {
                        case "id":
                            dbTableContent.id = cursor.getInt(i);
                            break;
                        case "testScheduleID":
                            dbTableContent.testScheduleID = cursor.getString(i);
                            break;
                        case "scheduleUserID":
                            dbTableContent.scheduleUserID = cursor.getString(i);
                            break;

                        case "questionID":
                            dbTableContent.questionID = cursor.getString(i);
                            break;

                        case "type":
                            dbTableContent.type = cursor.getString(i);
                            break;

                        case "tableCounter":
                            dbTableContent.tableCounter = cursor.getInt(i);
                            break;

                        case "trContent":
                            dbTableContent.trContent = cursor.getString(i);
                            break;

                        case "maxCharInTable":
                            dbTableContent.maxCharInTable = cursor.getString(i);
                            break;
                    }
                }

                questionTableContentList.add(dbTableContent);

            } while (cursor.moveToNext());

        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return questionTableContentList;
    }

    /**
     * Returns media rows that match all five values exactly, using the same key rules as
     * selectTableContent. mediaType is read back as a string, although insertTestImageContent
     * writes it from an int.
     */
    public ArrayList<DbMediaContent> selectMediaContent(String testScheduleID, String questionID, String scheduleUserID, String choiceID, String type) {

        DbMediaContent dbMediaContent;
        ArrayList<DbMediaContent> mediaContentList = new ArrayList<>();

        Cursor cursor = dataPlayerDb.query(TABLE_QUE_MEDIACONTENT, null,
                "testScheduleID=? "
                        + "AND scheduleUserID=?"
                        + " AND questionID=?" + " AND choiceID=?" + " AND type=?",
                new String[]{testScheduleID, scheduleUserID, questionID, choiceID, type}, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                dbMediaContent = new DbMediaContent();
                int i = 0;
                for (i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    switch (name) {
                        case "id":
                            dbMediaContent.id = cursor.getInt(i);
                            break;
                        case "testScheduleID":
                            dbMediaContent.testScheduleID = cursor.getString(i);
                            break;
                        case "scheduleUserID":
                            dbMediaContent.scheduleUserID = cursor.getString(i);
                            break;

                        case "questionID":
                            dbMediaContent.questionID = cursor.getString(i);
                            break;

                        case "choiceID":
                            dbMediaContent.choiceID = cursor.getString(i);
                            break;

                        case "type":
                            dbMediaContent.type = cursor.getString(i);
                            break;

                        case "mediaBasedUniqueId":
                            dbMediaContent.mediaBasedUniqueId = cursor.getString(i);
                            break;

                        case "mediaCounter":
                            // mediaCounter is read as an int. It is the counter that
                            // selectImageName matches against.
                            dbMediaContent.mediaCounter = cursor.getInt(i);
                            break;

                        case "mediaSrc":
                            dbMediaContent.mediaSrc = cursor.getString(i);
                            break;

                        case "mediaName":
                            dbMediaContent.mediaName = cursor.getString(i);
                            break;

                        case "imageWidth":
                            dbMediaContent.imageWidth = cursor.getString(i);
                            break;

                        case "imageHeight":
                            dbMediaContent.imageHeight = cursor.getString(i);
                            break;

                        case "mediaType":
                            dbMediaContent.mediaType = cursor.getString(i);
                            break;

                        case "mediaTypeName":
                            dbMediaContent.mediaTypeName = cursor.getString(i);
                            break;
                    }
                }

                mediaContentList.add(dbMediaContent);

            } while (cursor.moveToNext());

        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return mediaContentList;
    }

    /**
     * Returns every media row in the table, unordered. The fields set are exactly those with a
     * case below.
     */
    public ArrayList<DbMediaContent> selectAllQuestionMediaContent() {

        DbMediaContent dbMediaContent;
        ArrayList<DbMediaContent> mediaContentList = new ArrayList<>();

        Cursor cursor = dataPlayerDb.query(TABLE_QUE_MEDIACONTENT, null, null, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                dbMediaContent = new DbMediaContent();
                int i = 0;
                for (i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    switch (name) {
                        case "id":
                            dbMediaContent.id = cursor.getInt(i);
                            break;
                        case "testScheduleID":
                            dbMediaContent.testScheduleID = cursor.getString(i);
                            break;
                        case "scheduleUserID":
                            dbMediaContent.scheduleUserID = cursor.getString(i);
                            break;

                        case "questionID":
                            dbMediaContent.questionID = cursor.getString(i);
                            break;

                        case "type":
                            dbMediaContent.type = cursor.getString(i);
                            break;

                        case "mediaBasedUniqueId":
                            dbMediaContent.mediaBasedUniqueId = cursor.getString(i);
                            break;

                        case "mediaCounter":
                            dbMediaContent.mediaCounter = cursor.getInt(i);
                            break;

                        case "mediaSrc":
                            dbMediaContent.mediaSrc = cursor.getString(i);
                            break;

                        case "mediaName":
                            dbMediaContent.mediaName = cursor.getString(i);
                            break;

                        case "imageWidth":
                            dbMediaContent.imageWidth = cursor.getString(i);
                            break;

                        case "imageHeight":
                            dbMediaContent.imageHeight = cursor.getString(i);
                            break;

                        case "mediaType":
                            dbMediaContent.mediaType = cursor.getString(i);
                            break;

                        case "mediaTypeName":
                            dbMediaContent.mediaTypeName = cursor.getString(i);
                            break;
                    }
                }

                mediaContentList.add(dbMediaContent);

            } while (cursor.moveToNext());

        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return mediaContentList;
    }


    /**
     * Removes choice rows by choiceID alone, across every test. Media and table rows that point at
     * the choice are kept.
     */
    public void deleteOption(String optionId) {
        String delete = String.format(DELETE_OPTION, TABLE_OPTION, escape(optionId));
        dataPlayerDb.execSQL(delete);
    }

    /**
     * Removes question rows by questionID alone, across every test. The question's choices, media
     * and table rows are kept.
     */
    public void deleteQuestion(String questionId) {
        String delete = String.format(DELETE_QUESTION, TABLE_QUESTION, escape(questionId));
        dataPlayerDb.execSQL(delete);
    }

    /**
     * Removes only the test row for this schedule user. Its questions, choices, sections and
     * preferences remain.
     */
    public void deleteTest(String scheduleUserID, boolean isPractice) {
        String delete = String.format(DELETE_TEST, TABLE_TEST, escape(scheduleUserID));
        dataPlayerDb.execSQL(delete);
    }

    /**
     * Removes the test row, then its questions, choices, sections and preferences, as five
     * separate statements. Media and table-content rows are kept; deleteMediaAndTableContent
     * removes those.
     */
    public void deleteTest(String scheduleUserID) {
        String delete = String.format(DELETE_TEST, TABLE_TEST, escape(scheduleUserID));
        dataPlayerDb.execSQL(delete);

        // The question and choice tables are keyed by testScheduleUserId, so these deletes use the
        // templates for that column name.
        String deleteQue = String.format(DELETE_ALL_TEST_QUESTION, TABLE_QUESTION, escape(scheduleUserID));
        dataPlayerDb.execSQL(deleteQue);

        String deleteOption = String.format(DELETE_ALL_TEST_OPTION, TABLE_OPTION, escape(scheduleUserID));
        dataPlayerDb.execSQL(deleteOption);

        // The sections table names the same key scheduleUserID.
        String deleteSection = String.format(DELETE_ALL_SECTIONS, TABLE_SECTIONS, escape(scheduleUserID));
        dataPlayerDb.execSQL(deleteSection);

        String deletePreference = String.format(DELETE_TEST_PREFERENCE, TABLE_TEST_PREFERENCE, escape(scheduleUserID));
        dataPlayerDb.execSQL(deletePreference);
    }


    /**
     * Removes all media and table-content rows stored under this schedule user, as two separate
     * statements.
     */
    public void deleteMediaAndTableContent(String scheduleUserID) {
        String delete = String.format(DELETE_MEDIA_CONTENT, TABLE_QUE_MEDIACONTENT, escape(scheduleUserID));
        dataPlayerDb.execSQL(delete);
        String deleteTableCont = String.format(DELETE_TABLE_CONTENT, TABLE_QUE_TABLECONTENT, escape(scheduleUserID));
        dataPlayerDb.execSQL(deleteTableCont);
    }


    /**
     * Removes only the table-content rows for this schedule user.
     */
    public void deleteTableContent(String scheduleUserID) {
        String deleteTableCont = String.format(DELETE_TABLE_CONTENT, TABLE_QUE_TABLECONTENT, escape(scheduleUserID));
        dataPlayerDb.execSQL(deleteTableCont);
    }

    /**
     * Removes only the media rows for this schedule user.
     */
    public void deleteMediaContent(String scheduleUserID) {
        String delete = String.format(DELETE_MEDIA_CONTENT, TABLE_QUE_MEDIACONTENT, escape(scheduleUserID));
        dataPlayerDb.execSQL(delete);
    }

    /**
     * Removes every preference stored under this schedule user. The key is matched against the
     * testScheduleUserId column.
     */
    public void deleteTestPreference(String scheduleUserID) {
        String delete = String.format(DELETE_TEST_PREFERENCE, TABLE_TEST_PREFERENCE, escape(scheduleUserID));
        dataPlayerDb.execSQL(delete);
    }

}
