/*
 * Turns a JSON array of knowledge-booster items into KnowledgeBooster objects, reading each field
 * through the key constants declared here; a default page size of 10 is also kept here.
 */
package com.excel.mlearn.features.course_player.entities;

import com.excel.mlearn.features.course_player.view_model.KnowledgeBooster;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeBoosterConstants {

    public static final String CP_KNOWLEDGE_BOOSTER_JSON_ARRAY = "KnowledgeBooster";
    public static final String CP_KNOWLEDGE_BOOSTER_ID = "id";
    public static final String CP_KNOWLEDGE_BOOSTER_NAME = "name";
    public static final String CP_KNOWLEDGE_BOOSTER_SUMMARY = "Summary";
    public static final String CP_KNOWLEDGE_BOOSTER_CTYPE = "cType";
    public static final String CP_KNOWLEDGE_BOOSTER_LINK = "link";
    public static final String CP_KNOWLEDGE_BOOSTER_COUNT = "likeCount";
    public static final String CP_KNOWLEDGE_BOOSTER_ISLIKED = "isLike";


    public static int INITIAL_KNOWLEDGE_BOOSTER_PAGE_SIZE=10;


    /**
     * Never returns null: missing keys fall back to optInt's 0 and optString's empty string, so an
     * item that has only an id still yields a model.
     */
    public static List<KnowledgeBooster> parseKnowledgeBooster(JSONArray jsonArray) {

        List<KnowledgeBooster> knowledgeBoosterList = new ArrayList<>();
        try {
            // The loop needs a non-null array, because a null jsonArray throws before the
            // JSONException catch can apply.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject knowledgeBoosterJSON = jsonArray.getJSONObject(i);
                KnowledgeBooster knowledgeBoosterModel = new KnowledgeBooster();
                knowledgeBoosterModel.id = knowledgeBoosterJSON.optInt(CP_KNOWLEDGE_BOOSTER_ID);
                knowledgeBoosterModel.name = knowledgeBoosterJSON.optString(CP_KNOWLEDGE_BOOSTER_NAME);
                knowledgeBoosterModel.Summary = knowledgeBoosterJSON.optString(CP_KNOWLEDGE_BOOSTER_SUMMARY);
                knowledgeBoosterModel.cType = knowledgeBoosterJSON.optString(CP_KNOWLEDGE_BOOSTER_CTYPE);
                knowledgeBoosterModel.link = knowledgeBoosterJSON.optString(CP_KNOWLEDGE_BOOSTER_LINK);
                knowledgeBoosterModel.likeCount = knowledgeBoosterJSON.optInt(CP_KNOWLEDGE_BOOSTER_COUNT);
                // The isLike value is kept as an integer, not as a boolean.
                knowledgeBoosterModel.isLiked = knowledgeBoosterJSON.optInt(CP_KNOWLEDGE_BOOSTER_ISLIKED);
                knowledgeBoosterList.add(knowledgeBoosterModel);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return knowledgeBoosterList;
    }


}
