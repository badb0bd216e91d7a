/*
 * The contract for the local post store: read all rows, read by selection, read in order, insert
 * parsed rows or raw JSON responses, seed from a bundled file by post type, and delete by a SQL
 * condition. JsonWrapper is its implementation here.
 */
package com.excel.mlearn.features.course_player.posts.db;

import java.util.List;

public interface ExcelDbWrapper {

    List<DbPosts> getPostsList();

    List<DbPosts> getPostQuestionsList(String selection, String[] selectionArgs);

    Boolean insertPosts(List<DbPosts> dbPostList);

    Boolean insertPostsData(String response, String type);

    /**
     * parentPostId anchors the parsed replies under an existing post's hierarchy.
     */
    Boolean insertPostsReplyData(String response, String type, String parentPostId, int parentPostLevel);

    void initializeDbwrapper(String postsType);


    void deletePosts(String whereClause);

    List<DbPosts> getPostListByLevelOrder(String selection, String[] selectionArgs, String groupBy);
}
