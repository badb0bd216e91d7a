/*
 * Opens the profile SQLite file through a nested SQLiteOpenHelper. The helper creates the User and
 * UserAddress tables and drops and rebuilds them on any version change, which loses stored rows.
 * The wrapper methods catch errors differently: query and rawQuery print failures and return null,
 * and delete prints and goes on. execSQL and update rethrow SQLException. The database handle is
 * held in a static field, so all instances use the handle opened most recently.
 */
package com.excel.mlearn.features.profile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProfileDb {
    public static final String DATABASE_NAME = "teleNorProfile.db";
    private Context context;
    /**
     * Shared by every ProfileDb object. A new instance replaces it, and close on any instance
     * closes it for all of them.
     */
    private static SQLiteDatabase db;
    private profileDbHelper openHelper;
    /**
     * Changing this number makes onUpgrade drop and rebuild both tables when the database is next
     * opened.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * Every column is TEXT and none is a key or marked unique, so the schema allows duplicate user
     * rows. PerformDbOperation deletes old rows before it inserts.
     */
    private static String CREATE_TABLE_USER = "CREATE TABLE IF NOT EXISTS User" + " (" + ProfileDbConstants.USER_ID + " TEXT, " + ProfileDbConstants.FIRSTNAME + " TEXT, " + ProfileDbConstants.LASTNAME + " TEXT, " + ProfileDbConstants.USER_NAME + " TEXT, " + ProfileDbConstants.PASSWORD + " TEXT, " + ProfileDbConstants.GENDER + " TEXT, " + ProfileDbConstants.DOB + " TEXT, " + ProfileDbConstants.MOBILE_NUMBER + " TEXT, " + ProfileDbConstants.EMAIL_ID + " TEXT, "
            + ProfileDbConstants.OCCUPATION + " TEXT, " + ProfileDbConstants.PAN_NUMBER + " TEXT, " + "languagePreference" + " TEXT," + "IsLoggedIn" + " TEXT, " + "profilePicPath" + " TEXT" + ")";


    private static String CREATE_TABLE_USERADDRESS = "CREATE TABLE IF NOT EXISTS UserAddress" + " (" + ProfileDbConstants.USER_ID + " TEXT, " + ProfileDbConstants.CITY + " TEXT,"
            + ProfileDbConstants.COUNTRY + " TEXT,"
            + ProfileDbConstants.COUNTRY_ID + " TEXT,"
            + ProfileDbConstants.COUNTRY_DIAL_CODE + " TEXT,"
            + ProfileDbConstants.PIN_CODE + " TEXT)";


    /**
     * onCreate runs only when the database file has no schema yet.
     */
    private static class profileDbHelper extends SQLiteOpenHelper {
        profileDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL(CREATE_TABLE_USER);
            database.execSQL(CREATE_TABLE_USERADDRESS);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // CREATE TABLE IF NOT EXISTS leaves an older table as it is, so the tables are
            // dropped and built again with every column.
            db.execSQL("DROP TABLE IF EXISTS User");
            db.execSQL("DROP TABLE IF EXISTS UserAddress");
            // Rebuilds the tables with the current column set after the drops above.
            onCreate(db);
        }
    }

    public ProfileDb(Context context) {
        this.context = context;
        // On a newly built object this field is always null, so each constructor call creates its
        // own helper.
        if (this.openHelper == null) {
            openHelper = new profileDbHelper(this.context);
        }
        // Creates or upgrades the file on first open and throws if the database cannot be opened.
        db = openHelper.getWritableDatabase();
    }

    public void close() {
        db.close();
    }

    public Cursor query(String tableName, String[] columns,
                        String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy) {
        Cursor cursor = null;
        try {
            // The elapsed time is passed to writeTimeTrace, which does nothing with it.
            Long start = System.currentTimeMillis();
            cursor = db.query(tableName, columns,
                    selection, selectionArgs, groupBy,
                    having, orderBy);
            Long end = System.currentTimeMillis();
            Long timetaken = (end - start);
            String traceLog = "Profile-Registartion raw query, " + timetaken;
            writeTimeTrace(traceLog);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public void execSQL(String sql) {
        try {
            Long start = System.currentTimeMillis();
            db.execSQL(sql);
            Long end = System.currentTimeMillis();
            Long timetaken = (end - start);
            String traceLog = "Profile-Registartion insert query, " + timetaken;
            writeTimeTrace(traceLog);

        } catch (SQLException e) {
            e.printStackTrace();
            // Rethrown so that callers see failed writes; any other exception is only printed.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Failures are printed and not reported to the caller.
     */
    public void delete(String tableName, String whereClause, String whereArgs[]) {
        try {
            Long start = System.currentTimeMillis();
            db.delete(tableName, whereClause, whereArgs);
            Long end = System.currentTimeMillis();
            Long timetaken = (end - start);
            String traceLog = "Profile-Registartion delete query, " + timetaken;
            writeTimeTrace(traceLog);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No timing here, and only SQLException is caught and rethrown; other runtime exceptions pass
     * through unchanged.
     */
    public void update(String tableName, ContentValues cv, String whereClause, String whereArgs[]) {
        try {
            db.update(tableName, cv, whereClause, whereArgs);
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns null instead of throwing when the query fails.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, selectionArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * Returns the shared static handle, so every ProfileDb instance gives the same object.
     */
    public SQLiteDatabase getDbAccess() {
        return db;
    }

    // Timing traces are not recorded.
    private void writeTimeTrace(String line) {
    }
}
