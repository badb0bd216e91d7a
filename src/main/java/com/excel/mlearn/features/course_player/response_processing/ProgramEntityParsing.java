/*
 * Turns a program response into CourseElement objects, each with an optional Node and an optional
 * pre- and post-Condition. parseProgramResponse walks the ParseIngResponseObject's dataNodesArray
 * and passes the whole response object to readNodeFromJSON. That object's parentId, LMSuserID,
 * LMSProductID, appCode and referenceId fill in node fields the entry leaves out. The node's
 * combined id then becomes the parent id of its conditions. readConditionFromJSON reads the
 * application code from ApplicationSettings through the Context given at construction, and that
 * code decides how end dates and completion are read.
 */
package com.excel.mlearn.features.course_player.response_processing;

import android.content.Context;

import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view_model.Condition;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.course_player.view_model.ENUM_CONTENT_TYPE;
import com.excel.mlearn.features.course_player.view_model.ENUM_HASCHILD;
import com.excel.mlearn.features.course_player.view_model.ENUM_TEST_TYPE;
import com.excel.mlearn.features.course_player.view_model.Marks;
import com.excel.mlearn.features.course_player.view_model.Node;
import com.excel.mlearn.features.course_player.view_model.ParseIngResponseObject;
import com.excel.mlearn.features.course_player.view_model.Preferances;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramEntityParsing {

    public static String TAG = "ProgramEntityParsing";

    /**
     * Used only to reach ApplicationSettings in readConditionFromJSON.
     */
    Context context ;

    public ProgramEntityParsing(Context con) {

        this.context = con;
    }

    /**
     * Returns one CourseElement per entry of jsonData.dataNodesArray, in order. Each part is
     * parsed in its own try block, so a failed node leaves element.node null and its conditions
     * fall back to jsonData.parentId.
     */
    public List<CourseElement> parseProgramResponse(ParseIngResponseObject jsonData) {
        List<CourseElement> listCourseElements = new ArrayList<CourseElement>();
        if (jsonData.dataNodesArray.length() == 0) {
            Constants.printLine(TAG, "Empty catalog response");
        }
        for (int i = 0; i < jsonData.dataNodesArray.length(); i++) {
            CourseElement element = new CourseElement();
            JSONObject jsonDataNode = null;
            try {
                jsonDataNode = jsonData.dataNodesArray.getJSONObject(i);
                if (jsonDataNode.has("node")) {
                    if (jsonDataNode.getString("node") != null) {
                        element.node = readNodeFromJSON(jsonDataNode.getJSONObject("node"), jsonData);
                    }
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (jsonDataNode.has("pre")) {
                    // pre is read through its text form and reparsed, so the literal text "null",
                    // which is how org.json renders a JSON null, is skipped instead of failing.
                    String preStr = jsonDataNode.getString("pre");
                    
                    if (preStr != null && !"null".equalsIgnoreCase(preStr)) {
                        element.preCondition = readConditionFromJSON(new JSONObject(preStr), element.node == null ? jsonData.parentId : element.node.id);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (jsonDataNode.has("post")) {
                    String postStr = jsonDataNode.getString("post");
                    if (postStr != null && !"null".equalsIgnoreCase(postStr)) {
                        // post gets the same "null" check but is fetched with getJSONObject; a
                        // value that is not an object throws, is caught below and leaves
                        // postCondition null.
                        element.postCondition = readConditionFromJSON(jsonDataNode.getJSONObject("post"), element.node == null ? jsonData.parentId : element.node.id);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            listCourseElements.add(element);
        }
        return listCourseElements;
    }

    /**
     * Builds a Node, taking fallbacks for LMSuserID, LMSProductID, applicationCode and referenceId
     * from jsonData. A missing id, name, hasChild or sDate throws RuntimeException out of the
     * method, since only JSONException is caught here; the caller then drops the node.
     */
    private Node readNodeFromJSON(JSONObject jsonDataNode, ParseIngResponseObject jsonData) {

        Node node = new Node();

        try {

            node.logoPath = jsonDataNode.optString("logo");

            // The parent id is split on underscores only to count its parts. For example, a
            // parentId of "12" gives one part, so the key is built from the node's LMSProductID,
            // while "12_34" gives two parts, so the key is built from the node's id.
            String parentIdParts[] = jsonData.parentId.split("_");

            // Set node's id
            if (jsonDataNode.has("id")) {
                // The node id by itself has no meaning - it should be only
                // be used together with it's parent's id to form
                // a unique key for this node
                if (parentIdParts.length == 1) {
                    String LMSProductID = jsonDataNode.optString("LMSProductID");

                    node.id = CoursePlayerConstants.createUniqueKey(jsonData.parentId, LMSProductID);
                } else {
                    node.id = CoursePlayerConstants.createUniqueKey(jsonData.parentId, jsonDataNode.optString("id"));
                }
                // rawId is always the entry's own id, even when the key was built from
                // LMSProductID.
                node.rawId = jsonDataNode.optString("id");
            }
            else {
                throw new RuntimeException("Error parsing catalog node - " + "No value for id");
            }

            // Set node's name
            if (jsonDataNode.has("name")) {
                node.name = jsonDataNode.optString("name");
            }
            else {
                throw new RuntimeException("Error parsing catalog node - " + "No value for name");
            }

            // Set node's description
            node.description = jsonDataNode.optString("desc");

            // Set node's shortDescription
            node.shortDescription = jsonDataNode.optString("sDesc");

            // Set node's hasChild flag
            if (jsonDataNode.has("hasChild")) {
                node.hasChild = ENUM_HASCHILD.fromInteger(jsonDataNode.optInt("hasChild"));
            }
            else {
                throw new RuntimeException("Error parsing catalog node - " + "No value for name");
            }

            // Set node's startDate
            if (jsonDataNode.has("sDate")) {
                node.startDate = jsonDataNode.optString("sDate");

            }
            else {
                throw new RuntimeException("Error parsing catalog node - " + "No value for sDate");
            }


            if (jsonDataNode.has("preferances")) {

                String stringJson = jsonDataNode.optString("preferances", "");
                // An empty preferances string counts as no preferences, as it does when the node
                // is read back from the database. A malformed one fails to parse, and the
                // JSONException skips every field set after this point.
                if (stringJson != null && !stringJson.equals("null") && !stringJson.isEmpty()) {
                    JSONObject json = new JSONObject(stringJson);
                    Preferances preferances = new Preferances();
                    // Each flag is true only for a positive number; 0, absent or non-numeric
                    // values give false. The certificate flag is read from the key
                    // isCertificateEnabled.
                    preferances.isbookmarkNeeded = json.optInt("isbookmarkNeeded") > 0;
                    preferances.isCourseFeedbackNeeded = json.optInt("isCourseFeedbackNeeded") > 0;
                    preferances.isDiscussionForumNeeded = json.optInt("isDiscussionForumNeeded") > 0;
                    preferances.isAskAnExpertNeeded = json.optInt("isAskAnExpertNeeded") > 0;
                    preferances.isCertificatedEnabled = json.optInt("isCertificateEnabled") > 0;

                    node.preferances = preferances;
                }
                else {
                    node.preferances = null;
                }
            }
            else {

                node.preferances = null;
            }

            // Set nodeType
            if (jsonDataNode.has("nodeType")) {
                node.nodeType = jsonDataNode.optString("nodeType");
            }
            else {
                node.nodeType = "";
            }

            // Set node's endDate
            node.endDate = jsonDataNode.optString("eDate");

            // Set node's completion percentage
            node.nodeCompletionPercentage = jsonDataNode.optInt("nodeCompletionPercent", 0);

            // Set node's nodeComplete
            node.isComplete = jsonDataNode.optInt("nodeComplete", -1) == 1;

            // Set node's assetLink
            node.assetLink = jsonDataNode.optString("link");

            // Set node's contentType
            node.contentType = ENUM_CONTENT_TYPE.fromString(jsonDataNode.optString("cType"));

            // Set node's parent id
            node.parentId = jsonData.parentId;

            // User and product ids come from the entry when present and otherwise from the
            // response object.
            if (jsonDataNode.has("LMSUserID")) {
                node.LMSuserID = jsonDataNode.optString("LMSUserID");
            } else {
                node.LMSuserID = jsonData.LMSuserID;
            }

            if (jsonDataNode.has("LMSProductID")) {
                // An LMSProductID of "0" counts as unset and is replaced by the response's value.
                node.LMSProductID = jsonDataNode.optString("LMSProductID").equals("0") ? jsonData.LMSProductID : jsonDataNode.optString("LMSProductID");
            } else {
                node.LMSProductID = jsonData.LMSProductID;
            }

            // An absent nodeType keeps the empty string set earlier.
            if (jsonDataNode.has("nodeType")) {
                node.nodeType = jsonDataNode.optString("nodeType");
            }

            if (jsonDataNode.has("IsBookmarked")) {
                node.isBookMarked = jsonDataNode.optInt("IsBookmarked");
            } else {
                node.isBookMarked = 0;
            }

            if (jsonDataNode.has("ApplicationCode")) {
                // An empty value or the text "null" counts as unset, so the response's appCode is
                // used.
                if (!jsonDataNode.optString("ApplicationCode").equals("null") && jsonDataNode.optString("ApplicationCode").length() != 0) {
                    node.applicationCode = jsonDataNode.optString("ApplicationCode");
                } else {
                    node.applicationCode = jsonData.appCode;
                }
            } else {
                node.applicationCode = jsonData.appCode;
            }

            if (jsonDataNode.has("ReferenceID")) {
                // referenceId ends up "0" in three cases: the value is empty, it is the text
                // "null", or the field is missing and the response has no referenceId.
                node.referenceId = jsonDataNode.optString("ReferenceID", "0");
                if(node.referenceId.equals("null") || node.referenceId.isEmpty())
                    node.referenceId = "0";
            } else {
                node.referenceId = jsonData.referenceId == null ? "0" : jsonData.referenceId;
            }

            if (jsonDataNode.has("points")) {
                // Coins come from the "points" key; absent means 0.
                node.goldCoins = jsonDataNode.optInt("points");

            } else {
                node.goldCoins = 0;
            }
            // These fields are set again after the earlier block; the later contentType, with its
            // LinkedResource mapping, is the value the node keeps.
            node.endDate = jsonDataNode.optString("eDate");
            node.assetLink = jsonDataNode.optString("link");
            // "LinkedResource" content is handled as web content
            String cType = jsonDataNode.optString("cType").equals("LinkedResource") ? "webcontent" : jsonDataNode.optString("cType");
            node.contentType = ENUM_CONTENT_TYPE.fromString(cType);
            node.parentId = jsonData.parentId;
            // isDownloadable is true only for 1; the remaining strings default to empty.
            node.isDownloadable = jsonDataNode.optInt("isDownloadable", 0) == 1;
            node.packagePath = jsonDataNode.optString("packagePath", "");
            node.batchSessionId = jsonDataNode.optString("batchSessionId", "");
            node.digitalAssetId = jsonDataNode.optString("digitalAssetId", "");
            node.rowType = jsonDataNode.optString("rowType", "");
            node.productCode = jsonDataNode.optString("productCode", "");
        }catch (JSONException err){
            err.printStackTrace();
        }
        // On a JSONException the node is still returned, holding only the fields set before the
        // failure.
        return node;
    }

    /**
     * Builds a Condition under strParentID. A missing id, name or type throws RuntimeException,
     * which parseProgramResponse catches, leaving that pre or post slot null. Unlike the node
     * reader, it depends on the current application code from ApplicationSettings.
     */
    private Condition readConditionFromJSON(JSONObject jsonCondition, String strParentID) {
        Condition condition = new Condition();

        condition.parentId = strParentID;

        // Set condition's id
        if (jsonCondition.has("id")) {
            condition.id = CoursePlayerConstants.createUniqueKey(strParentID, jsonCondition.optString("id"));
        }
        else {
            throw new RuntimeException("Error parsing pre/post - " + "No value for id");
        }

        // Set scheduleUserId
        condition.scheduleUserId = jsonCondition.optString("scheduleUserId");

        // Set condition's name
        if (jsonCondition.has("name")) {
            condition.name = jsonCondition.optString("name");
        }
        else {
            throw new RuntimeException("Error parsing pre/post - " + "No value for name");
        }

        // Set condition's type
        if (jsonCondition.has("type")) {
            condition.type = ENUM_TEST_TYPE.fromInt(jsonCondition.optInt("type"));
        }
        else {
            throw new RuntimeException("Error parsing pre/post - " + "No value for type");
        }

        // Set condition's description
        condition.description = jsonCondition.optString("desc");

        // Set condition's startDate
        condition.startDate = jsonCondition.optString("sDate");

        // Set condition's endDate
        condition.endDate = jsonCondition.optString("eDate");

        // The application code chooses both the end-date adjustment below and which key holds the
        // completion flag.
        String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
        if(appCode.equalsIgnoreCase("VOCATIONAL-JETKING"))
        {
            // An end date at midnight is moved to the last second of that day
            try {
                SimpleDateFormat formatDb = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = formatDb.parse(condition.endDate);
                // Parsing with a date-only pattern ignores the time, so the two dates are equal
                // only when the full value's time is 00:00:00. A value with any other time is left
                // as it is, and so is one that fails either pattern, where the failure is only
                // logged.
                if (new SimpleDateFormat("yyyy-MM-dd").parse(condition.endDate).equals(date)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.set(Calendar.HOUR, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    calendar.set(Calendar.SECOND, 59);
                    condition.endDate = formatDb.format(calendar.getTime());
                }
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        // Set condition's bestObtainedMark
        if (jsonCondition.has("bestObtainedMark")) {
            // Marks are created only when bestObtainedMark is an object; a missing max or obtained
            // reads as NaN.
            JSONObject jsonMarks = jsonCondition.optJSONObject("bestObtainedMark");
            if (jsonMarks != null) {
                condition.obtainedMarks = new Marks();
                condition.obtainedMarks.maxMarks = jsonMarks.optDouble("max");
                condition.obtainedMarks.obtainedMarks = jsonMarks.optDouble("obtained");
            }

        }

        // Set condition's isCompleted
        if(appCode.equalsIgnoreCase("VOCATIONAL-JETKING")){
            // For this application code completion comes from "IsCompleted", otherwise from
            // "complete"; either is false when absent.
            condition.isCompleted = jsonCondition.optBoolean("IsCompleted");
        }else {
            condition.isCompleted = jsonCondition.optBoolean("complete");
        }

        // Set isMandatory
        condition.isMandatory = jsonCondition.optBoolean("mandatory");

        // Set isSubmitionsOver
        condition.IsSubmitionsOver = jsonCondition.optBoolean("IsSubmitionsOver");


        // Set IsOnflySchedule
        if (jsonCondition.has("IsOnflySchedule")) {
            // A missing IsOnflySchedule is treated as on-the-fly; only a present value that
            // optBoolean reads as false gives the scheduled type.
            if(jsonCondition.optBoolean("IsOnflySchedule"))
                condition.onTheFlyScheduledTest = CoursePlayerConstants.TEST_ON_THE_FLY_TYPE;
            else{
                condition.onTheFlyScheduledTest = CoursePlayerConstants.TEST_SCHEDULED_TYPE;
            }
        } else {
            condition.onTheFlyScheduledTest = CoursePlayerConstants.TEST_ON_THE_FLY_TYPE;
        }


        return condition;
    }
}
