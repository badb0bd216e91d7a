/*
 * Wraps one SQLite file of course-player tables behind a thin helper: the constructor builds an
 * OpenHelper, open() or getDbAccess() fetches a writable handle, and query, rawQuery, execSQL,
 * delete and update all run against that handle. The handle is a static field, so every
 * CoursePlayerDB instance shares it, and open() must run before any data call. Most data methods
 * catch failures, print the stack trace and return null or nothing, so callers see errors only as
 * a null Cursor or an unchanged table.
 */
package com.excel.mlearn.features.course_player.db_and_data_service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.excel.mlearn.features.utilities.CoursePlayerConstants;

public class CoursePlayerDB {
	
	private OpenHelper openHelper;
	private Context context;
	/**
	 * Static, so opening or closing through one instance changes the handle that every other
	 * instance uses; it stays null until open() or getDbAccess() runs.
	 */
	private static SQLiteDatabase db;
	private static String DATABASE_NAME = "CoursePlayer.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which drops and
	 * rebuilds every table.
	 */
	private static int DATABASE_VERSION = 1;
	private static String TAG = "database";
	
	
	public CoursePlayerDB(Context context) {
		super();
		this.context = context;
		if(openHelper == null)
			openHelper = new OpenHelper(this.context);
	}

	public void open() {
		if (openHelper != null)
			db = openHelper.getWritableDatabase();
	}
	
	public void close() {
		// Throws NullPointerException if no handle was ever opened, and it closes the shared
		// handle for all instances.
		db.close();
	}

	// Opens database
	public SQLiteDatabase getDbAccess() {
        // Reassigns the shared static handle as well as returning it, so this call also serves as
        // open().
        db = openHelper.getWritableDatabase();
        return db;
    }

	public Cursor query(String tableName, String[] columns,
                        String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy) {
        try
		{
			// If open() was never called, db is null and the NullPointerException is caught below,
			// so callers get null rather than an exception.
			return db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
    }
	
	public void execSQL(String SQLQuery) {
		try
		{
			db.execSQL(SQLQuery);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void delete(String table, String whereClause, String[] whereArgs) {
		try
		{
			db.delete(table, whereClause, whereArgs);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		try {
			// Only SQLException is caught here, so unlike the other data methods a null handle
			// raises NullPointerException to the caller.
			int row_count_updated = db.update(table, values, whereClause, whereArgs);
			System.out.println("updated number of rows--"+ row_count_updated);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public Cursor rawQuery(String query, String[] selectionArgs) {
		try {
			return db.rawQuery(query, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			// A null cursor factory makes SQLite use its default Cursor type.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// UNIQUE(unique_id,user_id,organization_id) ON CONFLICT REPLACE means that inserting a
			// row whose three keys match an existing row deletes the old row and stores the new
			// one. Re-inserting the same node for the same user and organization therefore
			// replaces it instead of duplicating it.
			String myCurriculumFeatureTable = "CREATE TABLE IF NOT EXISTS node "
					+ "(unique_id VARCHAR,parent_id VARCHAR,logo_path VARCHAR,description VARCHAR,short_description VARCHAR,search_tags VARCHAR,hasChild INTEGER,start_date VARCHAR,end_date VARCHAR,name VARCHAR,node_completion_percentage REAL,is_node_complete INTEGER,content_type VARCHAR,content_link VARCHAR,user_id VARCHAR,organization_id VARCHAR,preferances VARCHAR,LMSUserId VARCHAR,LMSProductID VARCHAR,node_type VARCHAR ,isBookMarked  INTEGER,orderId  INTEGER, applicationCode  VARCHAR, referenceId  VARCHAR , UNIQUE(unique_id,user_id,organization_id) ON CONFLICT REPLACE)";
			CoursePlayerConstants.printLog(TAG, myCurriculumFeatureTable);
			db.execSQL(myCurriculumFeatureTable);

			// Unlike the other four tables, this one has no UNIQUE clause, so the same bookmark
			// can be stored more than once.
			String bookmarkTable = "CREATE TABLE IF NOT EXISTS bookmarks"
					+ "(id VARCHAR,unique_id VARCHAR,program_id VARCHAR,name VARCHAR,parent_hiearchy VARCHAR,short_description VARCHAR,node_type INTEGER,marked_date VARCHAR,parent_id VARCHAR,content_type VARCHAR,content_link VARCHAR,user_id VARCHAR,organization_id VARCHAR)";
			db.execSQL(bookmarkTable);

			String myCurriculumConditionTable = "CREATE TABLE IF NOT EXISTS conditions"
					+ "(id VARCHAR,schedule_user_id VARCHAR,name VARCHAR,program_id VARCHAR,unique_id VARCHAR,parent_id VARCHAR,test_type INTEGER,description VARCHAR,duration INTEGER,start_date VARCHAR,end_date VARCHAR,obtained_marks REAL,max_marks REAL,is_test_complete INTEGER,is_mandatory INTEGER,condition_type INTEGER,user_id VARCHAR,organization_id VARCHAR ,IsSubmitionsOver  INTEGER, orderId  INTEGER, UNIQUE(unique_id,user_id,organization_id) ON CONFLICT REPLACE)";
			db.execSQL(myCurriculumConditionTable);

			String searchNodeTable = "CREATE TABLE IF NOT EXISTS catalognode "
					+ "(unique_id VARCHAR,parent_id VARCHAR,logo_path VARCHAR,description VARCHAR,short_description VARCHAR,search_tags VARCHAR,hasChild INTEGER,start_date VARCHAR,end_date VARCHAR,name VARCHAR,node_completion_percentage REAL,is_node_complete INTEGER,content_type VARCHAR,content_link VARCHAR,user_id VARCHAR,organization_id VARCHAR,provider VARCHAR,enrolled_user_count INTEGER,rating REAL,is_purchasable INTEGER,price REAL,currency VARCHAR,is_demo_available INTEGER,subscribe_status INTEGER,node_type VARCHAR, isEnrolled INTEGER, UNIQUE(unique_id,user_id,organization_id) ON CONFLICT REPLACE)";
			db.execSQL(searchNodeTable);

			String searchConditionTable = "CREATE TABLE IF NOT EXISTS catalogcondition"
					+ "(id VARCHAR,schedule_user_id VARCHAR,name VARCHAR,program_id VARCHAR,unique_id VARCHAR,parent_id VARCHAR,test_type INTEGER,description VARCHAR,duration INTEGER,start_date VARCHAR,end_date VARCHAR,obtained_marks REAL,max_marks REAL,is_test_complete INTEGER,is_mandatory INTEGER,condition_type INTEGER,user_id VARCHAR,organization_id VARCHAR, UNIQUE(unique_id,user_id,organization_id) ON CONFLICT REPLACE)";
			db.execSQL(searchConditionTable);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every upgrade drops all five tables, so stored nodes, bookmarks and condition
            // results are lost; onCreate then rebuilds the tables empty.
            db.execSQL("DROP TABLE IF EXISTS node");
            db.execSQL("DROP TABLE IF EXISTS bookmarks");
            db.execSQL("DROP TABLE IF EXISTS conditions");

            db.execSQL("DROP TABLE IF EXISTS catalognode");
            db.execSQL("DROP TABLE IF EXISTS catalogcondition");

			onCreate(db);
		}
	}
}
