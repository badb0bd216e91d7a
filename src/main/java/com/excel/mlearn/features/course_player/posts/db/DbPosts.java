/*
 * A flat row for the posts table and for parsed JSON posts; posts holds the raw nested-array text
 * from JSON, and id and isReplied are filled only when rows are read back from the table.
 */
package com.excel.mlearn.features.course_player.posts.db;

public class DbPosts {
    public String id;
    public String parentId;
    public String postId;
    public String hierarchyId;
    public String postedUserId;
    public String postedText;
    public String postCreatedDate;
    public String isReplied;
    public String postCreatedBy;
    public String postType;
    public String posts;
    public int postLevel;
}
