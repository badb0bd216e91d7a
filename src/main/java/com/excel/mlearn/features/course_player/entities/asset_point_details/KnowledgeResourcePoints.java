package com.excel.mlearn.features.course_player.entities.asset_point_details;

import java.util.List;

/**
 * Points of one knowledge resource (or collaboration criterion).
 */
public class KnowledgeResourcePoints {
    public String name;
    public String totalPoints;
    public List<Points> pointsList;
}
