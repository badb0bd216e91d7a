package com.excel.mlearn.features.course_player.entities.asset_point_details;

import java.io.Serializable;
import java.util.List;

/**
 * A section of a program's points (e.g. "Online Course", "Test") with its entries and their sum.
 */
public class Content implements Serializable {
    public String type;
    public List<Points> pointsList;
    public double totalPoints;
}
