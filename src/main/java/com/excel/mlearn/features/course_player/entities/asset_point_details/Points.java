package com.excel.mlearn.features.course_player.entities.asset_point_details;

import java.io.Serializable;

/**
 * One points entry: the criterion (type), the points earned for it and the asset it was earned on.
 * Serializable so lists of it travel inside ProgramPoints and KnowledgeTestPoints extras.
 */
public class Points implements Serializable {
    public String points = "0";
    public String type;
    public String name;
}
