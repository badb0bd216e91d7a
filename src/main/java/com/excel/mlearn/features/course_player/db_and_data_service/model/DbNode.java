/*
 * Mutable record for one node of a course tree. It holds its own and parent ids, display text,
 * link, order index and completion percentage, the content type and hasChild marker, int-typed
 * bookmark, completion and enrolment status, date strings, and the node's bookmarks.
 */
package com.excel.mlearn.features.course_player.db_and_data_service.model;

import com.excel.mlearn.features.course_player.view_model.ENUM_CONTENT_TYPE;
import com.excel.mlearn.features.course_player.view_model.ENUM_HASCHILD;

import java.util.List;

public class DbNode {
    public String uniqueId;
    public String parentId;
    public String referenceId;
    public String name;

    public String description;
    public String link;
    public double nodeCompletionPercentage;
    public int orderId;
    public ENUM_HASCHILD hasChild;
    public ENUM_CONTENT_TYPE contentType;
    public String applicationCode;
    public String nodeType;
    public int isBookMarked;
    public String preferences;
    public int isNodeComplete;
    public int isEnrolled;
    public String logoPath;
    public String shortDescription;
    public String lMSUserId;
    public String LMSProductID;
    public String searchTags;
    public String startDate;
    public String endDate;
    public boolean errorInData;
    /**
     * Nothing in this class creates the list, so it stays null until a caller assigns one.
     */
    public List<DbBookmarks> bookmarkList;
}
