package com.excel.mlearn.features.course_player.posts.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite file of the posts cache. The posts table has no column list in
 * PostsConstants.INSERT_POSTS_QUERY, so its columns must stay in this order. Every call goes
 * through the helper, which reopens the database if it was closed.
 */
public class PostsDb {

    private static final String DATABASE_NAME = "Posts.db";
    private static final int DATABASE_VERSION = 1;
    private OpenHelper openHelper;

    public PostsDb(Context context) {
        openHelper = new OpenHelper(context);
    }

    public SQLiteDatabase getDbAccess() {
        return openHelper.getWritableDatabase();
    }

    /**
     * Failures are printed and swallowed, as PerformDbOperation runs an empty statement when
     * building an insert failed.
     */
    public void execSQL(String sql) {
        try {
            getDbAccess().execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on any failure.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        try {
            return getDbAccess().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS posts (id VARCHAR, parentId VARCHAR, hierarchyId VARCHAR, "
                    + "postId VARCHAR, postedUserId VARCHAR, postedText VARCHAR, postCreatedBy VARCHAR, "
                    + "postCreatedDate VARCHAR, postType VARCHAR, postLevel INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }
}
