/*
 * A process-wide singleton around PostsDb. It fills the placeholders of
 * PostsConstants.INSERT_POSTS_QUERY from a DbPosts row, runs DELETE with a caller-supplied
 * condition, and reads rows back by matching each column name to a DbPosts field. The PostsDb and
 * database handle are static and are built from the Context of the first getInstance call; later
 * calls return the same object and ignore their context.
 */
package com.excel.mlearn.features.course_player.posts.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.excel.mlearn.features.course_player.posts.PostsConstants;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

import java.util.ArrayList;
import java.util.List;

public class PerformDbOperation {
    private static PostsDb postsDb;
    private static SQLiteDatabase db;
    private static PerformDbOperation instance;

    public static PerformDbOperation getInstance(Context context) {
        if (instance == null) {
            instance = new PerformDbOperation();
            postsDb = new PostsDb(context);
            db = postsDb.getDbAccess();
        }
        return instance;
    }


    public void deletePosts(String sqlCondition) {
        String query = "";
        // For example, the condition "WHERE postType='1'" produces "DELETE FROM posts WHERE
        // postType='1'".
        query = PostsConstants.DELETE_POSTS_QUERY + " " + sqlCondition;
        postsDb.execSQL(query);
    }

    public void insertPosts(DbPosts dbPosts) {
        String postedText= dbPosts.postedText.replace("'", "''");
        String query = "";
        if (dbPosts != null) {
            try {
                // quotes in the values are doubled so they stay inside the SQL literals
                query = PostsConstants.INSERT_POSTS_QUERY.replace("POST_ID",dbPosts.postId.replace("'", "''"))
                        .replace("POST_PARENTID",dbPosts.parentId.replace("'", "''"))
                        .replace("POST_HIERARCHYID",dbPosts.hierarchyId.replace("'", "''"))
                        .replace("POST_POSTID",dbPosts.postId.replace("'", "''"))
                        .replace("POST_POSTEDUSERID",dbPosts.postedUserId.replace("'", "''"))
                        .replace("POST_POSTEDTEXT",postedText)
                        .replace("POST_POSTCREATEDBY",dbPosts.postCreatedBy.replace("'", "''"))
                        .replace("POST_POSTCREATEDDATE",dbPosts.postCreatedDate.replace("'", "''"))
                        .replace("POST_POSTTYPE",dbPosts.postType.replace("'", "''"))
                        .replace("POST_LEVEL",String.valueOf(dbPosts.postLevel));



            } catch (Exception e) {
                e.printStackTrace();

            }
        }



        CoursePlayerConstants.printLog("Insert Statment---" + query,
                "");

        postsDb.execSQL(query);
    }



    /**
     * Reads every row of the table, with no filter or ordering.
     */
    public List<DbPosts> getAllPosts() {
        Cursor cursor = postsDb.query(PostsConstants.POSTS_DETAILS,
                null, null, null, null, null, null);
        return getPostsFromCursor(cursor);
    }


    public List<DbPosts> getPostQuestions(String selection,
                                                          String selectionArgs[]) {
        // selection may contain ? markers, which are bound from selectionArgs; all columns are
        // returned.
        Cursor cursor = postsDb.query(PostsConstants.POSTS_DETAILS,
                null, selection, selectionArgs, null, null, null);

        return getPostsFromCursor(cursor);
    }


    public List<DbPosts> getPostByLevelOrder(String selection,
                                              String selectionArgs[],String orderedBy) {
        // orderedBy goes in the last position, after the two nulls, and sets the row order.
        Cursor cursor = postsDb.query(PostsConstants.POSTS_DETAILS,
                null, selection, selectionArgs, null, null, orderedBy);

        return getPostsFromCursor(cursor);
    }




    /**
     * Maps each column to a field by its exact, case-sensitive name; unknown columns are skipped,
     * and fields without a matching column stay null or 0. A null or empty cursor yields an empty
     * list. The cursor is closed here, so callers must not reuse it.
     */
    private List<DbPosts> getPostsFromCursor(Cursor cursor) {
        List<DbPosts> postsList = new ArrayList<DbPosts>();

        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                DbPosts objDbPosts = new DbPosts();

                int cursorCount = cursor.getColumnCount();
                for (int cursorIndex = 0; cursorIndex < cursorCount; cursorIndex++) {
                    System.out.println("column name<><>"+cursor.getColumnName(cursorIndex).toLowerCase());
                    switch (cursor.getColumnName(cursorIndex)) {

                        case  PostsConstants.POST_ID:
                            objDbPosts.id = cursor.getString(cursorIndex);
                            break;

                        case PostsConstants.POST_PARENTID:
                            objDbPosts.parentId = cursor.getString(cursorIndex);
                            break;
                        case PostsConstants.POST_POSTID:
                            objDbPosts.postId = cursor.getString(cursorIndex);
                            break;
                        case PostsConstants.POST_HIERARCHYID:
                            objDbPosts.hierarchyId = cursor.getString(cursorIndex);
                            break;

                        case PostsConstants.POST_POSTEDUSERID:
                            objDbPosts.postedUserId = cursor.getString(cursorIndex);
                            break;

                        case PostsConstants.POST_POSTEDTEXT:
                            objDbPosts.postedText = cursor.getString(cursorIndex);
                            break;

                        case PostsConstants.POST_POSTCREATEDDATE:
                            objDbPosts.postCreatedDate = cursor.getString(cursorIndex);
                            break;

                        case PostsConstants.POST_POSTCREATEDBY:
                            objDbPosts.postCreatedBy = cursor.getString(cursorIndex);
                            break;

                        case PostsConstants.POST_POSTTYPE:
                            objDbPosts.postType = cursor.getString(cursorIndex);
                            break;

                        case PostsConstants.POST_ISREPLAYED:
                            objDbPosts.isReplied = cursor.getString(cursorIndex);
                            break;
                        case PostsConstants.POST_LEVEL:
                            // The level is read as an int, matching the bare number written by
                            // insertPosts.
                            objDbPosts.postLevel = cursor.getInt(cursorIndex);
                            break;
                        default:
                            break;
                    }
                }


                postsList.add(objDbPosts);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return postsList;
    }

}
