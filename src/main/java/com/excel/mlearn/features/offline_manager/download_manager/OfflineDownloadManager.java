/*
 * Converts server JSON into database entities for offline content. parseOfflineResourceEntity
 * starts a depth-first walk in parse. That walk flattens a tree of nodes nested under "childNodes"
 * into one list of offline resource rows. Each row is tagged with a hierarchy id built from its
 * ancestors' ids, its depth, and the caller's user, app and online hierarchy ids.
 * parsehiearchyEntity builds a single asset summary row from the first two entries of an array.
 * Both results go into lists held by the instance, so each call also returns every entity added by
 * earlier calls on the same object.
 */
package com.excel.mlearn.features.offline_manager.download_manager;

import android.content.Context;

import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.database.entity.DatabaseAssetSummaryEntity;
import com.excel.mlearn.features.database.entity.DatabaseOfflineResourceEntity;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineDownloadManager {
    /**
     * Shared by parse and all of its recursive calls; rows are appended here in pre-order, with
     * each parent placed before its children.
     */
    private List<DatabaseOfflineResourceEntity> offlineList = new ArrayList<>();
    private List<DatabaseAssetSummaryEntity> assetSummaryList = new ArrayList<>();

    private Context context;

    //column constatnts
    public static final String OR_ID = "id", OR_ASSET_NAME = "assetName", OR_ASSET_PATH = "assetPath", OR_STARTDATE = "startDate",
            OR_ENDDATE = "endDate", OR_ISCOMPLETED = "isComplete", OR_ENROLLMENTID = "enrollmentId", OR_VERSION = "version",
            OR_CHILDNODES = "childNodes", OR_ROW_TYPE = "rowType", PACKAGE_ID="packageId",COURSE_ASSET_ID="courseAssetId",
            CS_ASSETID="CSAssetId",BATCH_ID="batchId",SESSION_COURSE_ID="sessionCourseId",COURSE_USER_ID="courseUserId";

    /**
     * Returns null for an empty array, not an empty list. Otherwise it starts parse at level 0
     * with an empty parent hierarchy, so the top-level nodes become roots.
     */
    public List<DatabaseOfflineResourceEntity> parseOfflineResourceEntity(JSONArray jsonArrays, String LMS_USERID, String parentHearchyId, String appCode, Context context) {
        this.context = context;
        List<DatabaseOfflineResourceEntity> entities = new ArrayList<>();
        if (jsonArrays.length() == 0){
            Constants.printLine("ContentValues", "Empty response");
            return null;
        }
        int level = 0;
        return parse(jsonArrays, "", level, LMS_USERID, appCode, parentHearchyId);
    }

    public List<DatabaseOfflineResourceEntity> parse(JSONArray jsonArray, String parentHierarchy, int level, String LMS_USERID, String appCode, String parentHearchyId) {
        DatabaseOfflineResourceEntity offlineResourceEntity;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject resourceEntity = jsonArray.getJSONObject(i);
                offlineResourceEntity = new DatabaseOfflineResourceEntity();
                offlineResourceEntity.id = resourceEntity.optString(OR_ID);
                // Hierarchy ids chain ancestor ids with underscores: node "7" under parent
                // hierarchy "3_5" gets "3_5_7". A root keeps its own id and gets parentId "0"; any
                // other node has its parentId derived from the chain by the CoursePlayerConstants
                // helpers.
                if (parentHierarchy.length() == 0) {
                    offlineResourceEntity.hiearchyId = offlineResourceEntity.id;
                    offlineResourceEntity.parentId = "0";
                } else {
                    offlineResourceEntity.hiearchyId = parentHierarchy + "_" + offlineResourceEntity.id;
                    offlineResourceEntity.parentId = CoursePlayerConstants.getCurrentNodeId(CoursePlayerConstants.getParentId(offlineResourceEntity.hiearchyId));
                }
                // Depth in the tree: 0 for top-level nodes and one more for each childNodes step
                // below them.
                offlineResourceEntity.level = level;
                // Keys missing from the JSON become "" through optString, and false through
                // optBoolean below, so absent fields never become null.
                offlineResourceEntity.assetName = resourceEntity.optString(OR_ASSET_NAME);
                offlineResourceEntity.assetPath = resourceEntity.optString(OR_ASSET_PATH);
                offlineResourceEntity.enrollmentId = resourceEntity.optString(OR_ENROLLMENTID);
                offlineResourceEntity.lmsUserId = LMS_USERID;
                // Every parsed row starts with an empty downloadedDate.
                offlineResourceEntity.downloadedDate = "";
                offlineResourceEntity.version = resourceEntity.optString(OR_VERSION);
                offlineResourceEntity.startDate = resourceEntity.optString(OR_STARTDATE);
                offlineResourceEntity.endDate = resourceEntity.optString(OR_ENDDATE);
                offlineResourceEntity.isComplete = resourceEntity.optBoolean(OR_ISCOMPLETED);
                offlineResourceEntity.appCode = appCode;
                offlineResourceEntity.rowType = resourceEntity.optString(OR_ROW_TYPE);
                // Every row in the tree gets the same online hierarchy id passed in by the caller,
                // whatever its depth.
                offlineResourceEntity.onlineHiearchyId = parentHearchyId;
                offlineResourceEntity.packageId=resourceEntity.optString(PACKAGE_ID);
                offlineResourceEntity.courseAssetId=resourceEntity.optString(COURSE_ASSET_ID);
                offlineResourceEntity.CSAssetId=resourceEntity.optString(CS_ASSETID);
                offlineResourceEntity.batchId=resourceEntity.optString(BATCH_ID);
                offlineResourceEntity.sessionCourseId=resourceEntity.optString(SESSION_COURSE_ID);
                offlineResourceEntity.courseUserId=resourceEntity.optString(COURSE_USER_ID);

                // Added before its children are parsed, which keeps the list in pre-order.
                offlineList.add(offlineResourceEntity);
                // Recurses only when childNodes is present and non-empty. Children reuse the same
                // user, app and online hierarchy ids, with the level raised by one.
                if (resourceEntity.has(OR_CHILDNODES) && resourceEntity.getJSONArray(OR_CHILDNODES).length() > 0)
                    parse(resourceEntity.getJSONArray(OR_CHILDNODES), offlineResourceEntity.hiearchyId, level + 1, LMS_USERID, appCode, parentHearchyId);
            }
        } catch (Exception e) {
            // An exception ends this array's loop only. Rows already added stay in the list, and a
            // caller one level up carries on with its next sibling.
            e.printStackTrace();

        }
        // Returns the shared accumulating list, not just the rows added by this call.
        return offlineList;
    }
    //Parsing Hiearchy Items to get only two levels
    public List<DatabaseAssetSummaryEntity> parsehiearchyEntity(JSONArray jsonArrays, String appCode,String LMS_USERID,String parentHearchyId) {
        DatabaseAssetSummaryEntity databaseAsSummaryEntity = null;
        try {
                    // One summary entity covers the whole array. Entry 0 fills the first level and
                    // entry 1 fills the second. Later entries only rewrite the user, app and
                    // online hierarchy ids with the same values.
                    databaseAsSummaryEntity = new DatabaseAssetSummaryEntity();
                    for(int k = 0; k<jsonArrays.length();k++ ){
                        JSONObject jsonObject = jsonArrays.getJSONObject(k);
                        //Insert Level information's
                        databaseAsSummaryEntity.lmsUserId=LMS_USERID;
                        databaseAsSummaryEntity.appCode = appCode;
                     if(k==0) {
                         // getString throws if "id" or "name" is missing; the catch below then
                         // skips the add, so no summary row is stored.
                         databaseAsSummaryEntity.firstLevelId = jsonArrays.getJSONObject(k).getString("id");
                         databaseAsSummaryEntity.firstLevelName = jsonArrays.getJSONObject(k).getString("name");
                     }else  if(k==1) {
                         databaseAsSummaryEntity.secondLevelId = jsonArrays.getJSONObject(k).getString("id");
                         databaseAsSummaryEntity.secondLevelName = jsonArrays.getJSONObject(k).getString("name");

                     }
                        databaseAsSummaryEntity.onlineHiearchyId=parentHearchyId;
                    }

            // For an empty array the entity is still added, with none of its fields set.
            assetSummaryList.add(databaseAsSummaryEntity);

        }catch (Exception e){
            e.printStackTrace();
        }
        return assetSummaryList;

    }


}
