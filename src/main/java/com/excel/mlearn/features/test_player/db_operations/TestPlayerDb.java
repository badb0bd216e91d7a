/*
 * Keeps one SQLite database file for the test player, with tables for tests, preferences,
 * questions, answer choices, table and media content inside questions, submissions, sections and
 * per-question response submissions. Each constructor call opens the shared handle if needed and
 * adds to a shared count, and close subtracts from it, so each construction must be paired with
 * exactly one close. The query, execSQL, delete, update and rawQuery wrappers all go through that
 * shared handle. Most of them print exceptions instead of throwing them, and the two cursor
 * methods return null when the call fails. OpenHelper creates the schema the first time the file
 * is opened.
 */
package com.excel.mlearn.features.test_player.db_operations;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TestPlayerDb {
    public final static String DATABASE_NAME = "TestPlayer.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * this value is higher.
     */
    private final static int DATABASE_VERSION = 1;
    private Context context;
    /**
     * Static, so every instance shares one handle, opened by the first instance that finds it
     * closed. It is closed once every instance that opened it has called close.
     */
    private static SQLiteDatabase db;
    /**
     * Number of constructions not yet matched by a close call, shared across instances in the same
     * way as db.
     */
    private static int openCount;
    private OpenHelper openHelper;
    /**
     * Every CREATE statement uses IF NOT EXISTS, so running it against a file that already has the
     * table leaves the table and its rows untouched instead of failing.
     */
    private static String CREATE_TABLE_TEST = "CREATE TABLE IF NOT EXISTS test (id INTEGER PRIMARY KEY, testID VARCHAR(50), testName TEXT, scheduleUserID VARCHAR(50),testScheduleID VARCHAR(50), "
            + "description TEXT, totalMarks TEXT, startDate VARCHAR(50), endDate VARCHAR(50),totalQuestion TEXT,maxDuration TEXT," +
            "remainingDuration TEXT,   numOfAttemptsAllowed TEXT, attempts TEXT, numOfSubmitsAllowed TEXT, submits TEXT, " +
            "typeId TEXT, userID VARCHAR(50), testStatus TEXT,testAttemptedDuration TEXT)";
    private static String CREATE_TABLE_TEST_PREFERENCE = "CREATE TABLE IF NOT EXISTS testPreference (id INTEGER PRIMARY KEY," +
            "testScheduleUserId VARCHAR(100)," +
            "pName VARCHAR(50) NOT NULL" +
            ", pValue VARCHAR(10),pId VARCHAR(10))";
    private static String CREATE_TABLE_QUESTIONS = "CREATE TABLE IF NOT EXISTS testquestions (id INTEGER PRIMARY KEY, " +
            "questionID VARCHAR(100), questionGUID VARCHAR(100), " +
            "questionType TEXT NOT NULL," +
            "displayOrder VARCHAR(10), " +
            "questionText TEXT NOT NULL, marks TEXT, " +
            "attempted VARCHAR(10)," +
            "bookmarked VARCHAR(10)," +
            "validated VARCHAR(10)," +
            "sectionID TEXT," +
            "sectionName TEXT," +
            "testScheduleUserId VARCHAR(50), " +
            "descriptiveSolution TEXT, " +
            "hints TEXT, " +
            "timeSpent TEXT, " +
            "maxUserInputAllowed TEXT)";
    private static String CREATE_TABLE_QUESTION_CHOICES = "CREATE TABLE IF NOT EXISTS testoptions (id INTEGER PRIMARY KEY," +
            " questionID VARCHAR(100), choiceDisplayOrder VARCHAR(10),marks TEXT ,questionChoiceText"
            + " TEXT, negativeMarks TEXT, maxChars TEXT, isAns VARCHAR(10)," +
            "answerOrder TEXT, " +
            "isSelected VARCHAR(10), choiceID TEXT, "
            + "testScheduleUserId VARCHAR(50), userEnteredText TEXT, choice TEXT)";
    private static String CREATE_TABLE_QUE_TABLE_DETAILS = "CREATE TABLE IF NOT EXISTS testQueTable (id INTEGER PRIMARY KEY, testScheduleID VARCHAR(50), " +
            "scheduleUserID VARCHAR(50), questionID VARCHAR(50) NOT NULL," +
            "choiceID TEXT," +
            "type TEXT," +
            "tableCounter VARCHAR(100), " +
            "trContent TEXT, " +
            "maxCharInTable VARCHAR(100))";

    private static String CREATE_TABLE_MEDIA_DETAILS = "CREATE TABLE IF NOT EXISTS testMedia (id INTEGER PRIMARY KEY," +
            "testScheduleID VARCHAR(100),scheduleUserID VARCHAR(100),questionID VARCHAR(100) NOT NULL," +
            "choiceID TEXT,type TEXT," +
            "mediaBasedUniqueId VARCHAR(150) NOT NULL, mediaCounter INTEGER, mediaSrc VARCHAR(100), " +
            "mediaName VARCHAR(100),"
            + "imageWidth TEXT, imageHeight TEXT, " +
            "mediaType VARCHAR(100), mediaTypeName TEXT)";
    private static String CREATE_TABLE_TEST_SUBMISSION = "CREATE TABLE IF NOT EXISTS testSubmission(id INTEGER PRIMARY KEY," +
            "testScheduleID VARCHAR(100),scheduleUserID VARCHAR(100),submitableObject TEXT, isUserSubimtsTest VARCHAR(100)," +
            "isTestUpdatedToServer VARCHAR(100), " +
            "testRemainingSubmits VARCHAR(100), " +
            "submits VARCHAR(100), testRemainingAttempts VARCHAR(100),"
            + "attempts VARCHAR(100), sessionID TEXT, "
            +
            "remainingTime TEXT)";

    private static String CREATE_TABLE_SECTIONS = "CREATE TABLE IF NOT EXISTS testSections(id INTEGER PRIMARY KEY," +
            "scheduleUserID VARCHAR(100),sectionID TEXT,sectionName TEXT"
            + ", sectionOrder INTEGER, questionsCount INTEGER)";

    private static String CREATE_TABLE_SINGLE_USER_RESPONSE_SUBMISSION = "CREATE TABLE IF NOT EXISTS singleUserResponseSubmit(id INTEGER PRIMARY KEY," +
            "scheduleUserID VARCHAR(100)," +
            "questionGUID VARCHAR(100), " + "submitableObject TEXT,status VARCHAR(100))";

    /**
     * SQLiteOpenHelper calls onCreate only when the file has no stored version, so the nine tables
     * are built once per install, on the first getWritableDatabase call.
     */
    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // None of these statements declares a foreign key, so the tables can be created in any
            // order.
            db.execSQL(CREATE_TABLE_TEST);
            db.execSQL(CREATE_TABLE_TEST_PREFERENCE);
            db.execSQL(CREATE_TABLE_QUESTIONS);
            db.execSQL(CREATE_TABLE_QUESTION_CHOICES);
            db.execSQL(CREATE_TABLE_QUE_TABLE_DETAILS);
            db.execSQL(CREATE_TABLE_MEDIA_DETAILS);
            db.execSQL(CREATE_TABLE_TEST_SUBMISSION);
            db.execSQL(CREATE_TABLE_SECTIONS);
            db.execSQL(CREATE_TABLE_SINGLE_USER_RESPONSE_SUBMISSION);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * getWritableDatabase creates the file and runs onCreate if needed, and it can throw if the
     * database cannot be opened, in which case the count is not incremented.
     */
    public TestPlayerDb(Context context) {
        this.context = context;
        if (openHelper == null) {
            openHelper = new OpenHelper(this.context);
        }
        // The shared handle is reused while it is open and is reopened only if no instance has
        // opened it yet or the last matching close has shut it.
        if (db == null || !db.isOpen()) {
            db = openHelper.getWritableDatabase();
        }
        // The count goes up even when an existing handle was reused, so every construction needs
        // its own close.
        openCount++;
    }

    public void close() {
        // Example: two constructions leave the count at 2, the first close drops it to 1 and keeps
        // the handle open, and the second drops it to 0 and closes the handle. Extra close calls
        // keep the count at zero and call close on the handle again.
        if (--openCount <= 0) {
            openCount = 0;
            db.close();
        }
    }

    /**
     * Returns the shared handle itself, so closing it here closes it for every instance until a
     * new construction reopens it.
     */
    public SQLiteDatabase getDbAccess() {

        return db;
    }

    /**
     * A failed query returns null, not an empty cursor, so callers must check for null before
     * reading. A cursor that is returned belongs to the caller, who must close it.
     */
    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        try {
            return db.query(table, projection, selection, selectionArgs, groupBy, having, orderBy);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Failures, including malformed SQL, are only printed, so the caller cannot tell whether the
     * statement ran.
     */
    public void execSQL(String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The deleted-row count returned by SQLiteDatabase.delete is discarded, and failures are only
     * printed.
     */
    public void delete(String table, String whereClause, String[] whereArgs) {
        try {
            db.delete(table, whereClause, whereArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only SQLException is caught here, so other runtime exceptions reach the caller. The
     * affected-row count is discarded.
     */
    public void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            db.update(table, values, whereClause, whereArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * selectionArgs bind in order to the ? placeholders in sql. As with query, a failure yields
     * null, and any cursor returned must be closed by the caller.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            return db.rawQuery(sql, selectionArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
