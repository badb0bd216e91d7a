package com.excel.mlearn.features.course_player.entities.asset_point_details;

import java.io.Serializable;
import java.util.List;

/**
 * Points of one knowledge test (assessment); sent as the "knowledgeTestDetails" extra.
 */
public class KnowledgeTestPoints implements Serializable {
    public int id;
    public String name;
    public int totalPoints;
    public List<Points> pointsList;
}
