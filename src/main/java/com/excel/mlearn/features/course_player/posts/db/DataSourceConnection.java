/*
 * Forwards every call unchanged to the ExcelDbWrapper given at construction, so callers can work
 * against this class while the storage behind it is swapped. It adds no state or checks of its
 * own.
 */
package com.excel.mlearn.features.course_player.posts.db;

import java.util.List;

public class DataSourceConnection {
    ExcelDbWrapper excelDbWrapper;

    public DataSourceConnection(ExcelDbWrapper excelDbWrapper) {
        this.excelDbWrapper = excelDbWrapper;
    }

    public List<DbPosts> getPostsList() {
        return excelDbWrapper.getPostsList();
    }

    public List<DbPosts> getQuestionsList(String selection, String[] selectionArgs) {
        return excelDbWrapper.getPostQuestionsList(selection, selectionArgs);

    }

    /**
     * groupBy is passed as the wrapper's third argument, which JsonWrapper forwards as the ORDER
     * BY clause of the query.
     */
    public List<DbPosts> getPostListByLevelOrder(String selection, String[] selectionArgs, String groupBy) {
        return excelDbWrapper.getPostListByLevelOrder(selection, selectionArgs, groupBy);
    }

    public Boolean insertPosts(List<DbPosts> dbPostList) {
        return excelDbWrapper.insertPosts(dbPostList);
    }


    public Boolean insertPostsData(String response, String type) {

        return excelDbWrapper.insertPostsData(response, type);
    }

    /**
     * With JsonWrapper, this reads the bundled JSON asset for the given post type and inserts its
     * posts.
     */
    public void initializeDbwrapper(String postsType) {

        excelDbWrapper.initializeDbwrapper(postsType);
    }


    /**
     * The clause is appended to "DELETE FROM posts ", so it must include WHERE itself.
     */
    public void deletePosts(String whereClause) {
        excelDbWrapper.deletePosts(whereClause);

    }


    public Boolean insertPostsReplyData(String response, String type, String parentPostId, int parentPostLevel) {
        return excelDbWrapper.insertPostsReplyData(response, type, parentPostId, parentPostLevel);
    }
}
