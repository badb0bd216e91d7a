/*
 * Parses a JSON array of uploaded-content entries into CreateContent objects, one per element in
 * the array's order, reading each field under its public key constant.
 */
package com.excel.mlearn.features.course_player.entities;

import com.excel.mlearn.features.course_player.view_model.CreateContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateContentConstants {

    /**
     * Name of the array in the response; parseCreateContent receives the array directly and does
     * not read this.
     */
    public static String CP_CREATE_CONTENT_JSON_ARRAY_NAME = "Recent Uploads";

    public static String CP_CREATE_CONTENT_ID = "id";
    public static String CP_CREATE_CONTENT_NAME = "name";
    public static String CP_CREATE_CONTENT_PROVIDER = "provider";
    public static String CP_CREATE_CONTENT_NODE_TYPE = "nodeType";
    public static String CP_CREATE_CONTENT_UPLOADED_DATE = "UploadedDate";
    public static String CP_CREATE_CONTENT_LINK = "link";
    public static String CP_CREATE_CONTENT_CTYPE = "cType";


    /**
     * jsonArray must not be null. A missing id gives 0 and other missing keys give "". A
     * non-object element makes getJSONObject throw, which ends the loop and returns only the
     * entries parsed before it.
     */
    public static List<CreateContent> parseCreateContent(JSONArray jsonArray){

        List<CreateContent> listCreateContent = new ArrayList<CreateContent>();

        try {
            for (int index=0; index<jsonArray.length(); index++){
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                CreateContent createContent = new CreateContent();

                createContent.id = jsonObject.optInt(CP_CREATE_CONTENT_ID);
                createContent.name = jsonObject.optString(CP_CREATE_CONTENT_NAME);
                createContent.provider = jsonObject.optString(CP_CREATE_CONTENT_PROVIDER);
                createContent.nodeType = jsonObject.optString(CP_CREATE_CONTENT_NODE_TYPE);
                createContent.uploadDate = jsonObject.optString(CP_CREATE_CONTENT_UPLOADED_DATE);
                createContent.link = jsonObject.optString(CP_CREATE_CONTENT_LINK);
                createContent.ctype = jsonObject.optString(CP_CREATE_CONTENT_CTYPE);
                listCreateContent.add(createContent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listCreateContent;
    }
}
