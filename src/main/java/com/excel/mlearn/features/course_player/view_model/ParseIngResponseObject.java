package com.excel.mlearn.features.course_player.view_model;

import org.json.JSONArray;

/**
 * this model class holds the parsed response data
 */
public class ParseIngResponseObject {
    /**
     * This stays null until a response array is assigned. The string fields start empty.
     */
    public JSONArray dataNodesArray=null;
    public String parentId="";
    public String LMSuserID="";
    public String LMSProductID="";
    public String appCode="";
    public String referenceId="";
}
