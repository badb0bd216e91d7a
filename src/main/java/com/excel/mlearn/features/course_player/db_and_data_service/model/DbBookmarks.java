/*
 * Plain mutable record for one bookmark, with no behaviour of its own. Public fields hold the ids,
 * display name and short description, marked date, link and parent hierarchy text, plus the
 * content type and the hasChild marker.
 */
package com.excel.mlearn.features.course_player.db_and_data_service.model;

import com.excel.mlearn.features.course_player.view_model.ENUM_CONTENT_TYPE;
import com.excel.mlearn.features.course_player.view_model.ENUM_HASCHILD;

public class DbBookmarks {

    public  String uniqueId;
    public  String programId;
    public  String parentId;
    public String name;
    public String markDate;
    public String link;
    public  ENUM_CONTENT_TYPE contentType;
    public  ENUM_HASCHILD hasChild;
    public String parentHiearchy;
    public String  bookmarkId;
    public String shortDescription;


}
