/*
 * Turns course-content JSON into rows of a local SQL store for the course player and reads those
 * rows back, sending every query and lookup through one shared PerformCoursePlayerDBOperations
 * instance. A write starts in insertTableData, where getCourseElementFromJSON walks the "nodes"
 * array and uses readNodeFromJSON, readConditionFromJSON and readBookmarksFromJSON to build
 * DbCourseElement entries. After parsing, insertTableData calls deleteCourseTableData for the node
 * id, and insertCourseElement then upserts each pre-condition, node and post-condition in that
 * order. When the response has no usable "nodes" array, the JSONException sends it down a second
 * path that reads it as a bookmark list. SQL text is built by replacing placeholder words in fixed
 * templates, and escapeSqlValue escapes the string values.
 */
package com.excel.mlearn.features.course_player.db_and_data_service;

import android.content.Context;

import com.excel.mlearn.features.course_player.db_and_data_service.model.DbBookmarks;
import com.excel.mlearn.features.course_player.db_and_data_service.model.DbCondition;
import com.excel.mlearn.features.course_player.db_and_data_service.model.DbCourseElement;
import com.excel.mlearn.features.course_player.db_and_data_service.model.DbNode;
import com.excel.mlearn.features.course_player.view_model.ENUM_CONDITION_TYPE;
import com.excel.mlearn.features.course_player.view_model.ENUM_CONTENT_TYPE;
import com.excel.mlearn.features.course_player.view_model.ENUM_HASCHILD;
import com.excel.mlearn.features.course_player.view_model.ENUM_TEST_TYPE;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONWrapper implements ExcelCourseDBWrapper {
    /**
     * Shared helper from PerformCoursePlayerDBOperations.getInstance; every query, lookup and
     * delete in this class goes through it.
     */
    PerformCoursePlayerDBOperations dbOperations;
    /**
     * Log tag for the parse messages sent through CoursePlayerConstants.printLog.
     */
    private static final String TAG = "dataParsing";
    /**
     * Set only by the three-argument constructor. The data-object overload of insertTableData
     * passes it to deleteCourseTableData, so a wrapper built with the one-argument constructor
     * passes null there.
     */
    private String parentId;
    private Context context;
    /**
     * Holds the courseContent.json asset text that readJSON loads in the three-argument
     * constructor. It is null if the asset could not be read or if the one-argument constructor
     * was used.
     */
    String responseJSON;

    /**
     * context is assigned before readJSON runs because readJSON opens the asset through
     * this.context. Moving the call above the assignment would make it return null.
     */
    public JSONWrapper(Context context, String parentId, String ProgramID) {
        this.context = context;
        this.dbOperations = PerformCoursePlayerDBOperations.getInstance(context);
        this.responseJSON = readJSON();
        this.parentId = parentId;

    }

    /**
     * Builds a wrapper without reading the asset, so parentId and responseJSON stay null.
     */
    public JSONWrapper(Context context) {
        this.context = context;
        this.dbOperations = PerformCoursePlayerDBOperations.getInstance(context);
    }

    /**
     * The argument is executed as a complete SQL statement exactly as given. Callers must supply
     * finished SQL with any string values already escaped.
     */
    @Override
    public void updatePostTest(String question) {
        dbOperations.execQuery(question);
    }

    /**
     * Empties five tables: node, bookmarks, conditions, catalognode and catalogcondition. No
     * statement has a WHERE clause, so rows of every user and organization are removed.
     */
    @Override
    public void deleteTableData() {
        dbOperations.execQuery("DELETE FROM node");
        dbOperations.execQuery("DELETE FROM bookmarks");
        dbOperations.execQuery("DELETE FROM conditions");
        dbOperations.execQuery("DELETE FROM catalognode");
        dbOperations.execQuery("DELETE FROM catalogcondition");
    }

    /**
     * Passes the id unchanged to dbOperations.deteleNode. insertTableData calls it after parsing
     * and before inserting.
     */
    @Override
    public void deleteCourseTableData(String currentNodeId) {
        dbOperations.deteleNode(currentNodeId);
    }

    /**
     * Returns true only when parsing, the delete and the inserts all finish without an exception.
     * Any exception, including the RuntimeException that insertCourseElement wraps around its
     * failures, is printed and turned into false. Nothing here rolls back rows written before the
     * failure. Top-level pre and post conditions, and bookmark-list rows, are written during
     * parsing and so before deleteCourseTableData runs.
     */
    @Override
    public boolean insertTableData(String currentNodeId, String json, String LMSUserID, String LMSProductID, String userId, String organizationId, boolean deleteTableData) {
        try {
            // Parsing runs before the delete, so only an exception that escapes the parse skips
            // it. JSON errors that still read as a bookmark payload produce a list, even an empty
            // one, so in that case the old rows for this node are removed anyway.
            List<DbCourseElement> dbCourseElementList = getCourseElementFromJSON(currentNodeId, json, LMSUserID, LMSProductID, userId, organizationId,null);
            deleteCourseTableData(currentNodeId);
            insertCourseElement(dbCourseElementList, userId, organizationId);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Follows the same flow as the other overload, but the JSON comes from
     * nodeInsertDataObject.nodes and programParentId serves as the current node id. The data
     * object is also passed to readNodeFromJSON, so nodes without ApplicationCode or ReferenceID
     * take its values.
     */
    @Override
    public boolean insertTableData(NodeInsertDataObject nodeInsertDataObject) {
        try {
            List<DbCourseElement> dbCourseElementList = getCourseElementFromJSON(nodeInsertDataObject.programParentId, nodeInsertDataObject.nodes, nodeInsertDataObject.LMSUserID, nodeInsertDataObject.LMSProductID, nodeInsertDataObject.userId, nodeInsertDataObject.organizationid,nodeInsertDataObject);
            // This delete uses the parentId field set by the three-argument constructor, not the
            // programParentId used for parsing above.
            deleteCourseTableData(parentId);
            insertCourseElement(dbCourseElementList, nodeInsertDataObject.userId, nodeInsertDataObject.organizationid);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * For each element, writes the pre-condition, then the node, then the post-condition, and
     * skips any part that is null. An element with none of the three writes nothing. An exception
     * stops the loop at that element, leaves the earlier elements written, and is rethrown inside
     * a RuntimeException that insertTableData catches.
     */
    public void insertCourseElement(List<DbCourseElement> courseElementList, String userId, String organizationid) {
        try {
            for (int index = 0; index < courseElementList.size(); index++) {
                DbCourseElement courseElement = courseElementList.get(index);

                if (courseElement.preCondition != null) {
                    if (courseElement.node != null)
                        CoursePlayerConstants.getCurrentNodeId(courseElement.node.uniqueId);

                    insertConditionData(courseElement.preCondition, userId, organizationid);
                }

                if (courseElement.node != null)
                    insertNodeData(courseElement.node, userId, organizationid);

                if (courseElement.postCondition != null) {
                    if (courseElement.node != null)
                        CoursePlayerConstants.getCurrentNodeId(courseElement.node.uniqueId);

                    insertConditionData(courseElement.postCondition, userId, organizationid);

                }


            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Upsert keyed on condition.uniqueId, userId and organizationid. The INSERT runs when
     * getConditionByUniqueId returns an empty list, otherwise the UPDATE runs. Exceptions from the
     * INSERT branch reach the caller, while those in the UPDATE branch are printed and dropped.
     * getValue is called on conditionType and testType, so both must be set. Every caller in this
     * file sets conditionType first, and readConditionFromJSON sets testType whenever it leaves
     * errorInData false.
     */
    public void insertConditionData(DbCondition condition, String userId, String organizationid) {
        List<DbCourseElement> elementList = dbOperations.getConditionByUniqueId(condition.uniqueId, userId, organizationid);
        if (elementList.size() == 0) {
            // String.replace swaps every occurrence of each placeholder word for its value. Quoted
            // placeholders take escaped strings, so a name Tom's becomes 'Tom''s'. Unquoted
            // placeholders take numbers, such as the 1 or 0 written for a boolean. With no column
            // list, the 20 values must follow the column order of the conditions table. A null
            // string value makes replace throw NullPointerException, because escapeSqlValue
            // returns null for null.
            String query = "INSERT INTO conditions VALUES('COLUMN_NAME_ID','COLUMN_NAME_SCHEDULE_USER_ID','COLUMN_NAME_NAME','COLUMN_NAME_PROGRAM_ID','COLUMN_NAME_UNIQUE_ID','COLUMN_NAME_PARENT_ID',COLUMN_NAME_TEST_TYPE,'COLUMN_NAME_DESCRIPTION',COLUMN_NAME_DURATION,'COLUMN_NAME_START_DATE','COLUMN_NAME_END_DATE','COLUMN_NAME_OBTAINED_MARKS','COLUMN_NAME_MAX_MARKS',COLUMN_NAME_IS_TEST_COMPLETE,COLUMN_NAME_IS_MANDATORY,COLUMN_NAME_PRE_POST_TYPE,'COLUMN_NAME_USER_ID','COLUMN_NAME_ORGANIZATION_ID','COLUMN_NAME_IS_SUBMITIONS_OVER','COLUMN_NAME_IS_ORDER_ID')";
            query = query.replace("COLUMN_NAME_ID", escapeSqlValue(condition.id));
            query = query.replace("COLUMN_NAME_SCHEDULE_USER_ID", escapeSqlValue(condition.scheduleUserId));
            query = query.replace("COLUMN_NAME_NAME", escapeSqlValue(condition.name));
            query = query.replace("COLUMN_NAME_PROGRAM_ID", escapeSqlValue(condition.programId));
            query = query.replace("COLUMN_NAME_UNIQUE_ID", escapeSqlValue(condition.uniqueId));
            query = query.replace("COLUMN_NAME_PARENT_ID", escapeSqlValue(condition.parentId));
            query = query.replace("COLUMN_NAME_DESCRIPTION", escapeSqlValue(condition.description));
            query = query.replace("COLUMN_NAME_DURATION", String.valueOf(condition.duration));
            query = query.replace("COLUMN_NAME_START_DATE", escapeSqlValue(condition.sDate));
            query = query.replace("COLUMN_NAME_END_DATE", escapeSqlValue(condition.eDate));
            // Both marks go in as quoted text. A mark that readConditionFromJSON left as NaN is
            // stored as 'NaN'.
            query = query.replace("COLUMN_NAME_OBTAINED_MARKS", String.valueOf(condition.obtainedMarks));
            query = query.replace("COLUMN_NAME_MAX_MARKS", String.valueOf(condition.maxMarks));
            query = query.replace("COLUMN_NAME_IS_TEST_COMPLETE", String.valueOf(condition.isComplete ? 1 : 0));
            query = query.replace("COLUMN_NAME_IS_MANDATORY", String.valueOf(condition.isMandatory ? 1 : 0));
            // In the INSERT the condition type fills the PRE_POST_TYPE position; the UPDATE below
            // writes the same value through CONDITION_TYPE.
            query = query.replace("COLUMN_NAME_PRE_POST_TYPE", String.valueOf(condition.conditionType.getValue()));
            query = query.replace("COLUMN_NAME_TEST_TYPE", String.valueOf(condition.testType.getValue()));
            query = query.replace("COLUMN_NAME_USER_ID", escapeSqlValue(userId));
            query = query.replace("COLUMN_NAME_ORGANIZATION_ID", escapeSqlValue(organizationid));
            query = query.replace("COLUMN_NAME_IS_SUBMITIONS_OVER", String.valueOf(condition.IsSubmitionsOver ? 1 : 0));
            query = query.replace("COLUMN_NAME_IS_ORDER_ID", String.valueOf(condition.orderId));
            dbOperations.execQuery(query);
        } else {
            try {
                // The UPDATE matches on unique_id, user and organization. Every value here,
                // numeric ones included, is wrapped in quotes.
                String query = "UPDATE conditions SET schedule_user_id='COLUMN_NAME_SCHEDULE_USER_ID' , name='COLUMN_NAME_NAME', program_id='COLUMN_NAME_PROGRAM_ID',unique_id='COLUMN_NAME_UNIQUE_ID',parent_id='COLUMN_NAME_PARENT_ID',test_type='COLUMN_NAME_TEST_TYPE',description='COLUMN_NAME_DESCRIPTION',duration='COLUMN_NAME_DURATION',start_date='COLUMN_NAME_START_DATE',end_date='COLUMN_NAME_END_DATE',obtained_marks='COLUMN_NAME_OBTAINED_MARKS',max_marks='COLUMN_NAME_MAX_MARKS',is_test_complete='COLUMN_NAME_IS_TEST_COMPLETE',is_mandatory='COLUMN_NAME_IS_MANDATORY',condition_type='COLUMN_NAME_CONDITION_TYPE',user_id='COLUMN_NAME_USER_ID',organization_id='COLUMN_NAME_ORGANIZATION_ID',IsSubmitionsOver='COLUMN_NAME_IS_SUBMITIONS_OVER' ,orderId='COLUMN_NAME_IS_ORDER_ID' WHERE unique_id='COLUMN_NAME_UNIQUE_ID' AND user_id='COLUMN_NAME_USER_ID' AND organization_id='COLUMN_NAME_ORGANIZATION_ID' ";
                query = query.replace("COLUMN_NAME_ID", escapeSqlValue(condition.id));
                query = query.replace("COLUMN_NAME_SCHEDULE_USER_ID", escapeSqlValue(condition.scheduleUserId));
                query = query.replace("COLUMN_NAME_NAME", escapeSqlValue(condition.name));
                query = query.replace("COLUMN_NAME_PROGRAM_ID", escapeSqlValue(condition.programId));
                // COLUMN_NAME_UNIQUE_ID appears in both the SET list and the WHERE clause, and
                // replace fills both. The matched row is therefore rewritten with the key it
                // already has.
                query = query.replace("COLUMN_NAME_UNIQUE_ID", escapeSqlValue(condition.uniqueId));
                query = query.replace("COLUMN_NAME_PARENT_ID", escapeSqlValue(condition.parentId));
                query = query.replace("COLUMN_NAME_DESCRIPTION", escapeSqlValue(condition.description));
                query = query.replace("COLUMN_NAME_DURATION", String.valueOf(condition.duration));
                query = query.replace("COLUMN_NAME_START_DATE", escapeSqlValue(condition.sDate));
                query = query.replace("COLUMN_NAME_END_DATE", escapeSqlValue(condition.eDate));
                query = query.replace("COLUMN_NAME_OBTAINED_MARKS", String.valueOf(condition.obtainedMarks));
                query = query.replace("COLUMN_NAME_MAX_MARKS", String.valueOf(condition.maxMarks));
                query = query.replace("COLUMN_NAME_IS_TEST_COMPLETE", String.valueOf(condition.isComplete ? 1 : 0));
                query = query.replace("COLUMN_NAME_IS_MANDATORY", String.valueOf(condition.isMandatory ? 1 : 0));
                query = query.replace("COLUMN_NAME_CONDITION_TYPE", String.valueOf(condition.conditionType.getValue()));
                query = query.replace("COLUMN_NAME_TEST_TYPE", String.valueOf(condition.testType.getValue()));
                // USER_ID and ORGANIZATION_ID also occur in both SET and WHERE, so the row keeps
                // its user and organization.
                query = query.replace("COLUMN_NAME_USER_ID", escapeSqlValue(userId));
                query = query.replace("COLUMN_NAME_ORGANIZATION_ID", escapeSqlValue(organizationid));
                query = query.replace("COLUMN_NAME_IS_SUBMITIONS_OVER", String.valueOf(condition.IsSubmitionsOver ? 1 : 0));
                query = query.replace("COLUMN_NAME_IS_ORDER_ID", String.valueOf(condition.orderId));
                dbOperations.execQuery(query);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This is an upsert keyed on node.uniqueId, user and organization. Bookmarks are written only
     * when the node is new. The update branch writes neither user_id nor is_bookmarked: user_id
     * only selects the row, and the is_bookmarked placeholder never appears in the UPDATE text.
     */
    public void insertNodeData(DbNode node, String userId, String organizationid) {
        // Looks up rows by uniqueId, user and organization. An empty result selects the INSERT;
        // otherwise the UPDATE runs and changes every row matching those three keys.
        List<DbCourseElement> elementList = dbOperations.getCourseElementByCurrentId(node.uniqueId, userId, organizationid);
        if (elementList.size() == 0) {
            //insert
            String query = "INSERT INTO node VALUES('COLUMN_NAME_UNIQUE_ID','COLUMN_NAME_PARENT_ID','COLUMN_NAME_LOGO_PATH','COLUMN_NAME_DESCRIPTION','COLUMN_NAME_SHORT_DESCRIPTION','COLUMN_NAME_SEARCH_TAGS',COLUMN_NAME_HAS_CHILD,'COLUMN_NAME_START_DATE','COLUMN_NAME_END_DATE','COLUMN_NAME_NAME',COLUMN_NAME_NODE_COMPLETION_PERCENTAGE,COLUMN_NAME_IS_NODE_COMPLETE,'COLUMN_NAME_CONTENT_TYPE','COLUMN_NAME_CONTENT_LINK','COLUMN_NAME_USER_ID','COLUMN_NAME_ORGANIZATION_ID','COLUMN_NAME_PREFERANCES','COLUMN_NAME_LMSUSERID','COLUMN_NAME_LMS_PRODUCT_ID','COLUMN_NAME_NODE_TYPE','COLUMN_NAME_IS_BOOKMARKED','COLUMN_NAME_IS_ORDER_ID','COLUMN_NAME_APPLICATION_CODE','COLUMN_NAME_REFERENCE_ID')";
            query = query.replace("COLUMN_NAME_UNIQUE_ID", escapeSqlValue(node.uniqueId));
            query = query.replace("COLUMN_NAME_PARENT_ID", escapeSqlValue(node.parentId));
            query = query.replace("COLUMN_NAME_LOGO_PATH", escapeSqlValue(node.logoPath));
            // description and shortDescription are escaped inline rather than through
            // escapeSqlValue, so a null in either throws NullPointerException from replace.
            // readNodeFromJSON fills both with optString, which gives an empty string for a
            // missing key.
            query = query.replace("COLUMN_NAME_DESCRIPTION", node.description.replace("'", "''"));
            query = query.replace("COLUMN_NAME_SHORT_DESCRIPTION", node.shortDescription.replace("'", "''"));
            query = query.replace("COLUMN_NAME_SEARCH_TAGS", escapeSqlValue(node.searchTags));
            query = query.replace("COLUMN_NAME_HAS_CHILD", String.valueOf(node.hasChild.getValue()));
            query = query.replace("COLUMN_NAME_START_DATE", escapeSqlValue(node.startDate));
            query = query.replace("COLUMN_NAME_END_DATE", escapeSqlValue(node.endDate));
            query = query.replace("COLUMN_NAME_NAME", escapeSqlValue(node.name));
            query = query.replace("COLUMN_NAME_NODE_COMPLETION_PERCENTAGE", String.valueOf(node.nodeCompletionPercentage));
            query = query.replace("COLUMN_NAME_IS_NODE_COMPLETE", String.valueOf(node.isNodeComplete));
            // contentType is written unescaped, and a null type becomes an empty string.
            query = query.replace("COLUMN_NAME_CONTENT_TYPE", node.contentType != null ? node.contentType.toString() : "");
            query = query.replace("COLUMN_NAME_CONTENT_LINK", escapeSqlValue(node.link));
            query = query.replace("COLUMN_NAME_USER_ID", escapeSqlValue(userId));
            query = query.replace("COLUMN_NAME_ORGANIZATION_ID", escapeSqlValue(organizationid));
            query = query.replace("COLUMN_NAME_PREFERANCES", escapeSqlValue(node.preferences));
            query = query.replace("COLUMN_NAME_LMSUSERID", escapeSqlValue(node.lMSUserId));
            query = query.replace("COLUMN_NAME_LMS_PRODUCT_ID", escapeSqlValue(node.LMSProductID));
            query = query.replace("COLUMN_NAME_NODE_TYPE", escapeSqlValue(node.nodeType));
            // isBookMarked goes in quoted as its number. readNodeFromJSON stores 0 when the JSON
            // has no IsBookmarked key.
            query = query.replace("COLUMN_NAME_IS_BOOKMARKED", String.valueOf(node.isBookMarked));
            query = query.replace("COLUMN_NAME_IS_ORDER_ID", String.valueOf(node.orderId));
            query = query.replace("COLUMN_NAME_APPLICATION_CODE", escapeSqlValue(node.applicationCode));
            query = query.replace("COLUMN_NAME_REFERENCE_ID", escapeSqlValue(node.referenceId));
            dbOperations.execQuery(query);

            if (node.bookmarkList != null && node.bookmarkList.size() > 0) {
                insertBookmarks(node.bookmarkList, userId, organizationid);
            }
        } else {
            // Any exception in the update, including a NullPointerException from a null field, is
            // dropped without logging. The row then keeps its old values and the caller sees no
            // error.
            try {
                String query = "UPDATE node SET parent_id='COLUMN_NAME_PARENT_ID' , logo_path='COLUMN_NAME_LOGO_PATH', description='COLUMN_NAME_DESCRIPTION',short_description='COLUMN_NAME_SHORT_DESCRIPTION',search_tags='COLUMN_NAME_SEARCH_TAGS',hasChild='COLUMN_NAME_HAS_CHILD',start_date='COLUMN_NAME_START_DATE',end_date='COLUMN_NAME_END_DATE',name='COLUMN_NAME_NAME',node_completion_percentage='COLUMN_NAME_NODE_COMPLETION_PERCENTAGE',is_node_complete='COLUMN_NAME_IS_NODE_COMPLETE',content_type='COLUMN_NAME_CONTENT_TYPE',content_link='COLUMN_NAME_CONTENT_LINK',organization_id='COLUMN_NAME_ORGANIZATION_ID',preferances='COLUMN_NAME_PREFERANCES',LMSUserId='COLUMN_NAME_LMSUSERID',LMSProductID='COLUMN_NAME_LMS_PRODUCT_ID',node_type='COLUMN_NAME_NODE_TYPE',orderId='COLUMN_NAME_IS_ORDER_ID',applicationCode='COLUMN_NAME_APPLICATION_CODE',referenceId='COLUMN_NAME_REFERENCE_ID'  WHERE unique_id='COLUMN_NAME_UNIQUE_ID' AND user_id='COLUMN_NAME_USER_ID' AND organization_id='COLUMN_NAME_ORGANIZATION_ID' ";
                query = query.replace("COLUMN_NAME_UNIQUE_ID", escapeSqlValue(node.uniqueId));
                query = query.replace("COLUMN_NAME_PARENT_ID", escapeSqlValue(node.parentId));
                query = query.replace("COLUMN_NAME_LOGO_PATH", escapeSqlValue(node.logoPath));
                query = query.replace("COLUMN_NAME_DESCRIPTION", node.description.replace("'", "''"));
                query = query.replace("COLUMN_NAME_SHORT_DESCRIPTION", node.shortDescription.replace("'", "''"));
                query = query.replace("COLUMN_NAME_SEARCH_TAGS", escapeSqlValue(node.searchTags));
                query = query.replace("COLUMN_NAME_HAS_CHILD", String.valueOf(node.hasChild.getValue()));
                query = query.replace("COLUMN_NAME_START_DATE", escapeSqlValue(node.startDate));
                query = query.replace("COLUMN_NAME_END_DATE", escapeSqlValue(node.endDate));
                query = query.replace("COLUMN_NAME_NAME", escapeSqlValue(node.name));
                query = query.replace("COLUMN_NAME_NODE_COMPLETION_PERCENTAGE", String.valueOf(node.nodeCompletionPercentage));
                query = query.replace("COLUMN_NAME_IS_NODE_COMPLETE", String.valueOf(node.isNodeComplete));
                query = query.replace("COLUMN_NAME_CONTENT_TYPE", node.contentType != null ? node.contentType.toString() : "");
                query = query.replace("COLUMN_NAME_CONTENT_LINK", escapeSqlValue(node.link));
                query = query.replace("COLUMN_NAME_USER_ID", escapeSqlValue(userId));
                query = query.replace("COLUMN_NAME_ORGANIZATION_ID", escapeSqlValue(organizationid));
                query = query.replace("COLUMN_NAME_PREFERANCES", escapeSqlValue(node.preferences));
                query = query.replace("COLUMN_NAME_LMSUSERID", escapeSqlValue(node.lMSUserId));
                query = query.replace("COLUMN_NAME_LMS_PRODUCT_ID", escapeSqlValue(node.LMSProductID));
                query = query.replace("COLUMN_NAME_NODE_TYPE", escapeSqlValue(node.nodeType));
                query = query.replace("COLUMN_NAME_IS_BOOKMARKED", String.valueOf(node.isBookMarked));
                query = query.replace("COLUMN_NAME_IS_ORDER_ID", String.valueOf(node.orderId));
                query = query.replace("COLUMN_NAME_APPLICATION_CODE", escapeSqlValue(node.applicationCode));
                query = query.replace("COLUMN_NAME_REFERENCE_ID", escapeSqlValue(node.referenceId));
                dbOperations.execQuery(query);
            } catch (Exception e) {
            }
        }
    }

    /**
     * bookMarks must not be null, since both loops iterate it directly. The callers in this file
     * pass either a list already checked to be non-empty or the list that readBookmarksFromJSON
     * builds.
     */
    @Override
    public void insertBookmarks(List<DbBookmarks> bookMarks, String userId, String organizationId) {
        // The earlier rows of the nodes these bookmarks belong to are removed for this user and
        // organization before inserting. A node's bookmarks share its uniqueId, so this is done
        // before the insert loop.
        for (DbBookmarks bookmark : bookMarks) {
            dbOperations.deleteBookmarks(bookmark.uniqueId, userId, organizationId);
        }
        // Bookmarks are inserted in list order, one INSERT each, after all of the deletes above.
        for (int index = 0; index < bookMarks.size(); index++) {

            DbBookmarks bookmarks = bookMarks.get(index);

            try {
                // The looked-up bookmarks are not used; every bookmark is inserted
                dbOperations.getBookmarksForUniqueId(bookmarks.uniqueId, userId, organizationId);
                List<DbBookmarks> dbBookmarksList = new ArrayList<DbBookmarks>();

                if (dbBookmarksList.size() == 0) {

                    //insert
                    String query = "INSERT INTO bookmarks VALUES('COLUMN_NAME_ID','COLUMN_NAME_UNIQUE_ID','COLUMN_NAME_PROGRAM_ID','COLUMN_NAME_NAME','COLUMN_NAME_PARENT_HIEARCHY','COLUMN_NAME_SHORT_DESCRIPTION',COLUMN_NAME_NODE_TYPE,'COLUMN_NAME_MARKED_DATE','COLUMN_NAME_PARENT_ID','COLUMN_NAME_CONTENT_TYPE','COLUMN_NAME_CONTENT_LINK','COLUMN_NAME_USER_ID','COLUMN_NAME_ORGANIZATION_ID')";
                    query = query.replace("COLUMN_NAME_ID", escapeSqlValue(bookmarks.bookmarkId));
                    query = query.replace("COLUMN_NAME_UNIQUE_ID", escapeSqlValue(bookmarks.uniqueId));
                    query = query.replace("COLUMN_NAME_PROGRAM_ID", escapeSqlValue(bookmarks.programId));
                    query = query.replace("COLUMN_NAME_NAME", escapeSqlValue(bookmarks.name));
                    query = query.replace("COLUMN_NAME_PARENT_HIEARCHY", escapeSqlValue(bookmarks.parentHiearchy));
                    query = query.replace("COLUMN_NAME_SHORT_DESCRIPTION", escapeSqlValue(bookmarks.shortDescription));
                    // The unquoted NODE_TYPE position receives the hasChild enum value.
                    query = query.replace("COLUMN_NAME_NODE_TYPE", String.valueOf(bookmarks.hasChild.getValue()));
                    query = query.replace("COLUMN_NAME_MARKED_DATE", escapeSqlValue(bookmarks.markDate));
                    query = query.replace("COLUMN_NAME_PARENT_ID", escapeSqlValue(bookmarks.parentId));
                    // String.valueOf writes the text "null" for a null contentType, and the result
                    // is not escaped.
                    query = query.replace("COLUMN_NAME_CONTENT_TYPE", String.valueOf(bookmarks.contentType));
                    query = query.replace("COLUMN_NAME_CONTENT_LINK", escapeSqlValue(bookmarks.link));
                    query = query.replace("COLUMN_NAME_USER_ID", escapeSqlValue(userId));
                    query = query.replace("COLUMN_NAME_ORGANIZATION_ID", escapeSqlValue(organizationId));
                    dbOperations.execQuery(query);

                }
            } catch (Exception e) {
                // Reached when either the lookup or the INSERT in the try throws. It builds and
                // runs the same INSERT again, and an exception here is not caught, so it ends the
                // loop and leaves the method.
                String query = "INSERT INTO bookmarks VALUES('COLUMN_NAME_ID','COLUMN_NAME_UNIQUE_ID','COLUMN_NAME_PROGRAM_ID','COLUMN_NAME_NAME','COLUMN_NAME_PARENT_HIEARCHY','COLUMN_NAME_SHORT_DESCRIPTION',COLUMN_NAME_NODE_TYPE,'COLUMN_NAME_MARKED_DATE','COLUMN_NAME_PARENT_ID','COLUMN_NAME_CONTENT_TYPE','COLUMN_NAME_CONTENT_LINK','COLUMN_NAME_USER_ID','COLUMN_NAME_ORGANIZATION_ID')";
                query = query.replace("COLUMN_NAME_ID", escapeSqlValue(bookmarks.bookmarkId));
                query = query.replace("COLUMN_NAME_UNIQUE_ID", escapeSqlValue(bookmarks.uniqueId));
                query = query.replace("COLUMN_NAME_PROGRAM_ID", escapeSqlValue(bookmarks.programId));
                query = query.replace("COLUMN_NAME_NAME", escapeSqlValue(bookmarks.name));
                query = query.replace("COLUMN_NAME_PARENT_HIEARCHY", escapeSqlValue(bookmarks.parentHiearchy));
                query = query.replace("COLUMN_NAME_SHORT_DESCRIPTION", escapeSqlValue(bookmarks.shortDescription));
                query = query.replace("COLUMN_NAME_NODE_TYPE", String.valueOf(bookmarks.hasChild.getValue()));
                query = query.replace("COLUMN_NAME_MARKED_DATE", escapeSqlValue(bookmarks.markDate));
                query = query.replace("COLUMN_NAME_PARENT_ID", escapeSqlValue(bookmarks.parentId));
                query = query.replace("COLUMN_NAME_CONTENT_TYPE", String.valueOf(bookmarks.contentType));
                query = query.replace("COLUMN_NAME_CONTENT_LINK", escapeSqlValue(bookmarks.link));
                query = query.replace("COLUMN_NAME_USER_ID", escapeSqlValue(userId));
                query = query.replace("COLUMN_NAME_ORGANIZATION_ID", escapeSqlValue(organizationId));
                dbOperations.execQuery(query);
            }
        }
    }

    // Doubles single quotes so the value can be placed inside an SQL string literal; null stays null
    private static String escapeSqlValue(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Get JSON data from asset
     */
    public String readJSON() {
        // Reads the whole asset in a single read call into a buffer sized from available(), then
        // decodes it as UTF-8. Returns null when context is null or when the asset cannot be
        // opened or read.
        String json = null;
        try {
            if (context != null) {
                InputStream is = context.getAssets().open("courseContent.json");

                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                json = new String(buffer, "UTF-8");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * Parses the response into one element per "nodes" entry and returns them. It returns an empty
     * list for a null response or an empty "nodes" array. Top-level pre and post conditions are
     * written to the database here and are not returned. A JSONException anywhere on the node path
     * sends control to the bookmark path in the catch; a missing "nodes" key is one such case.
     */
    public List<DbCourseElement> getCourseElementFromJSON(String currentNodeId, String response, String LMSUserID, String LMSProductID, String userId, String organizationId, NodeInsertDataObject nodeInsertDataObject) {
        List<DbCourseElement> courseElementList = new ArrayList<DbCourseElement>();

        if (response != null) {

            try {
                JSONObject allData = new JSONObject(response);
                JSONArray jsonArray = allData.getJSONArray("nodes");
                // An empty array ends parsing with an empty list, so top-level pre and post are
                // not read either.
                if (jsonArray.length() != 0) {
                    // For a JSON null, getString returns the text "null", which the check below
                    // filters out. A value that is not an object makes getJSONObject throw, which
                    // moves control to the catch. The new element has no node, so the condition's
                    // parent is currentNodeId. It is written at once and is not added to the
                    // returned list.
                    if (allData.has("pre")) {
                        CoursePlayerConstants.printLog(TAG, "object pre" + allData.toString());
                        DbCourseElement element = new DbCourseElement();
                        String pre = allData.getString("pre");
                        if (pre != null && !pre.equals("null")) {
                            JSONObject object = allData.getJSONObject("pre");
                            DbCondition dbCondition = readConditionFromJSON(object, element.node == null ? currentNodeId : element.node.uniqueId);
                            if (dbCondition.errorInData) {
                                CoursePlayerConstants.printLog(TAG, "error parsing precondition data--" + object.toString());
                            } else {
                                dbCondition.conditionType = ENUM_CONDITION_TYPE.PRE;
                                element.preCondition = dbCondition;
                                insertConditionData(element.preCondition, userId, organizationId);
                            }
                        }
                    }
                    // Handled like the top-level "pre" but typed POST. The condition is written
                    // here and then dropped, so insertCourseElement never receives it.
                    if (allData.has("post")) {
                        CoursePlayerConstants.printLog(TAG, "object post" + allData.toString());
                        String post = allData.getString("post");

                        if (post != null && !post.equals("null")) {

                            JSONObject object = allData.getJSONObject("post");
                            DbCourseElement element = new DbCourseElement();
                            DbCondition dbCondition3 = readConditionFromJSON(object, element.node == null ? currentNodeId : element.node.uniqueId);
                            if (dbCondition3.errorInData) {
                                CoursePlayerConstants.printLog(TAG, "error parsing postCondition data--" + object.toString());
                            } else {
                                dbCondition3.conditionType = ENUM_CONDITION_TYPE.POST;
                                element.postCondition = dbCondition3;
                                insertConditionData(element.postCondition, userId, organizationId);
                            }
                        }
                    }


                    // Array index i becomes the orderId of the entry's node and conditions; for
                    // example, the entry at index 2 stores orderId 2 on all three. An entry's
                    // conditions are parented to its node's uniqueId when a node was parsed, and
                    // to currentNodeId otherwise.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        boolean hasNode;
                        DbCourseElement element = new DbCourseElement();
                        JSONObject nodeObject = jsonArray.getJSONObject(i);
                        String node = "";
                        // The "node" key is optional. A missing key or a JSON null leaves hasNode
                        // false, which changes how a post-condition is typed below.
                        if (nodeObject.has("node")) {
                            node = nodeObject.getString("node");

                            if (node != null && !node.equals("null")) {
                                hasNode = true;
                                JSONObject object = jsonArray.getJSONObject(i).getJSONObject("node");
                                DbNode dbNode = readNodeFromJSON(object, currentNodeId, LMSUserID, LMSProductID, nodeInsertDataObject);
                                if (dbNode.errorInData) {
                                    CoursePlayerConstants.printLog(TAG, "error parsing node data--" + object.toString());
                                    // A node with errorInData skips the whole entry, its pre and
                                    // post included. The two continue statements below do the same
                                    // for a bad condition, even when the node parsed correctly.
                                    continue;
                                }
                                // This replaces any orderId set by readNodeFromJSON with the
                                // position in the array.
                                dbNode.orderId = i;
                                element.node = dbNode;
                            } else {
                                hasNode = false;
                            }
                        } else {
                            hasNode = false;
                        }
                        if (nodeObject.has("pre")) {
                            String pre = nodeObject.getString("pre");
                            if (pre != null && !pre.equals("null")) {
                                JSONObject object = jsonArray.getJSONObject(i).getJSONObject("pre");
                                DbCondition dbCondition = readConditionFromJSON(object, element.node == null ? currentNodeId : element.node.uniqueId);
                                if (dbCondition.errorInData) {
                                    CoursePlayerConstants.printLog(TAG, "error parsing precondition data--" + object.toString());
                                    continue;
                                }
                                dbCondition.conditionType = ENUM_CONDITION_TYPE.PRE;
                                dbCondition.orderId = i;
                                element.preCondition = dbCondition;
                            }
                        }
                        if (nodeObject.has("post")) {
                            String post = nodeObject.getString("post");
                            if (post != null && !post.equals("null")) {
                                JSONObject object = jsonArray.getJSONObject(i).getJSONObject("post");
                                DbCondition dbCondition2 = readConditionFromJSON(object, element.node == null ? currentNodeId : element.node.uniqueId);
                                if (dbCondition2.errorInData) {
                                    CoursePlayerConstants.printLog(TAG, "error parsing postCondition data--" + object.toString());
                                    continue;
                                }

                                // A post-condition without a node in the same entry is stored as
                                // NODE_TEST. getCourseElementByParentId later fetches such
                                // conditions by parent id, alongside the child nodes.
                                if (hasNode) {
                                    dbCondition2.conditionType = ENUM_CONDITION_TYPE.POST;
                                } else {
                                    dbCondition2.conditionType = ENUM_CONDITION_TYPE.NODE_TEST;
                                }
                                dbCondition2.orderId = i;
                                element.postCondition = dbCondition2;
                            }
                        }


                        // An entry with no node, pre or post is still added; insertCourseElement
                        // writes nothing for it.
                        courseElementList.add(element);

                    }

                }
            } catch (JSONException e) {

                // Here the response is read as a bookmark list for currentNodeId. The table is
                // cleared once the bookmarks array is found, and the bookmarks are carried in a
                // placeholder node that has no other fields. If this also fails, the exception is
                // passed on to the caller.
                if (response != null) {
                    try {
                        JSONObject responseDataObject = new JSONObject(response);
                        JSONArray dataArray = responseDataObject.getJSONArray("bookmarks");
                        // This clears bookmark rows of every node, user and organization, and it
                        // runs even when the array turns out to be empty.
                        dbOperations.execQuery("DELETE FROM bookmarks");
                        if (dataArray.length() != 0) {
                            DbCourseElement element = new DbCourseElement();
                            DbNode node = new DbNode();
                            // Both key arguments are currentNodeId, so every bookmark gets
                            // programId currentNodeId and a uniqueId built from currentNodeId
                            // twice. An errorInData flag set on the placeholder node is not
                            // checked here, and the bookmarks read before the bad entry are kept.
                            node.bookmarkList = readBookmarksFromJSON(responseDataObject, currentNodeId, node, currentNodeId);
                            element.node = node;
                            courseElementList.add(element);
                        }

                        // The bookmarks are inserted here, during parsing. The placeholder element
                        // is still returned, so insertCourseElement later passes its node to
                        // insertNodeData.
                        for (DbCourseElement ele : courseElementList) {
                            insertBookmarks(ele.node.bookmarkList, userId, organizationId);
                        }
                    } catch (Exception e2) {
                        CoursePlayerConstants.printLog(TAG, "ERROROROROROROR");
                        // The stack trace printed belongs to the first JSONException, while the
                        // exception thrown wraps the second failure.
                        e.printStackTrace();
                        throw new RuntimeException(e2);
                    }
                }

            }

        }
        return courseElementList;
    }

    /**
     * Fills a DbNode from one node object. id, name, hasChild, sDate and nodeType are required: a
     * missing one sets errorInData, but filling continues, so callers must check the flag.
     * Optional strings read with optString become empty strings when absent. LMSUserID and
     * LMSProductID fall back to the arguments. Any exception is printed and the partly filled node
     * is returned, with errorInData left as it was.
     */
    public DbNode readNodeFromJSON(JSONObject object, String currentNodeId, String LMSUserID, String LMSProductID, NodeInsertDataObject nodeInsertDataObject) {
        DbNode node = new DbNode();
        try {
            node.logoPath = object.optString("logo");
            String id = null;
            if (object.has("id")) {
                id = object.optString("id");
                // uniqueId is built by createUniqueKey from currentNodeId and id.
                // readBookmarksFromJSON later builds the bookmarks' uniqueId from the same two
                // values, because id is passed to it as programId.
                node.uniqueId = CoursePlayerConstants.createUniqueKey(currentNodeId, id);
            } else {
                node.errorInData = true;
            }
            if (object.has("name")) {
                node.name = object.optString("name");
            } else {
                node.errorInData = true;
            }
            node.description = object.optString("desc");
            node.shortDescription = object.optString("sDesc");
            node.searchTags = object.optString("searchTags");
            if (object.has("hasChild")) {
                node.hasChild = ENUM_HASCHILD.fromInteger(object.optInt("hasChild"));
            } else {
                node.errorInData = true;
            }
            if (object.has("sDate")) {
                node.startDate = object.optString("sDate");
            } else {
                node.errorInData = true;
            }
            if (object.has("preferances")) {
                node.preferences = object.optString("preferances");
            } else {
                node.preferences = "";
            }
            if (object.has("LMSUserID")) {
                node.lMSUserId = object.optString("LMSUserID");
            } else {
                node.lMSUserId = LMSUserID;
            }
            if (object.has("LMSProductID")) {
                node.LMSProductID = object.optString("LMSProductID");
            } else {
                node.LMSProductID = LMSProductID;
            }
            if (object.has("nodeType")) {
                node.nodeType = object.optString("nodeType");
            } else {
                node.errorInData = true;
            }
            // optInt also gives 0 when IsBookmarked holds something that is not a number.
            if (object.has("IsBookmarked")) {
                node.isBookMarked = object.optInt("IsBookmarked");
            } else {
                node.isBookMarked = 0;
            }
            if (object.has("ApplicationCode")) {
                node.applicationCode = object.optString("ApplicationCode");
            } else {
                // When nodeInsertDataObject is null, a missing ApplicationCode or ReferenceID is
                // stored as an empty string.
                node.applicationCode = nodeInsertDataObject != null ? nodeInsertDataObject.applicationCode : "";
            }
            if (object.has("ReferenceID")) {
                node.referenceId = object.optString("ReferenceID");
            } else {
                node.referenceId = nodeInsertDataObject == null || nodeInsertDataObject.referenceId == null?"":nodeInsertDataObject.referenceId;
            }

            node.endDate = object.optString("eDate");
            // A missing completion percentage becomes 0.0, and a missing nodeComplete becomes 0
            // through optInt.
            node.nodeCompletionPercentage = object.optDouble("nodeCompletionPercent", 0.0d);
            node.isNodeComplete = object.optInt("nodeComplete");
            node.link = object.optString("link");
            // A cType of "LinkedResource" is passed to fromString as "webcontent"; any other
            // value, including an empty string for a missing key, passes through unchanged.
            node.contentType = ENUM_CONTENT_TYPE.fromString(object.optString("cType").equals("LinkedResource") ? "webcontent" : object.optString("cType"));
            // Every node in one response gets the same parentId, so they are stored as siblings
            // under currentNodeId.
            node.parentId = currentNodeId;

            if (object.has("bookmarks")) {
                // A "bookmarks" value that is not an array throws JSONException. The catch below
                // prints it and returns the node without a bookmark list and with errorInData
                // unchanged.
                node.bookmarkList = readBookmarksFromJSON(object, currentNodeId, node, id);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return node;
    }

    /**
     * Reads the "bookmarks" array of allData. An entry without id or name sets node.errorInData
     * and stops the loop, and the bookmarks read before it are returned; with three entries where
     * the second lacks "name", the list holds one bookmark. Every bookmark gets the same uniqueId,
     * built from currentNodeId and programId, and parentId currentNodeId. It throws JSONException
     * if "bookmarks" is missing or not an array, or if an entry is not an object.
     */
    private List<DbBookmarks> readBookmarksFromJSON(JSONObject allData, String currentNodeId, DbNode node, String programId) throws JSONException {
        JSONArray bookMarkArray = allData.getJSONArray("bookmarks");
        List<DbBookmarks> bookmarksList = new ArrayList<DbBookmarks>();
        for (int j = 0; j < bookMarkArray.length(); j++) {
            JSONObject bookMarkObject = bookMarkArray.getJSONObject(j);
            DbBookmarks bookmarks = new DbBookmarks();
            if (bookMarkObject.has("id")) {
                bookmarks.bookmarkId = bookMarkObject.getString("id");
            } else {
                node.errorInData = true;
                break;
            }
            if (bookMarkObject.has("name")) {
                bookmarks.name = bookMarkObject.getString("name");
            } else {
                node.errorInData = true;
                break;
            }
            bookmarks.uniqueId = CoursePlayerConstants.createUniqueKey(currentNodeId, programId);
            bookmarks.programId = programId;
            bookmarks.parentHiearchy = bookMarkObject.optString("parentHierarchy");
            bookmarks.shortDescription = bookMarkObject.optString("sDesc");
            if (bookMarkObject.has("hasChild")) {
                bookmarks.hasChild = ENUM_HASCHILD.fromInteger(bookMarkObject.optInt("hasChild"));
            } else {
                bookmarks.hasChild = ENUM_HASCHILD.fromInteger(2);
            }
            bookmarks.markDate = bookMarkObject.optString("markDate");

            bookmarks.parentId = currentNodeId;
            bookmarks.contentType = ENUM_CONTENT_TYPE.fromString(bookMarkObject.optString("cType"));

            bookmarks.link = bookMarkObject.optString("link");
            bookmarksList.add(bookmarks);
        }
        return bookmarksList;
    }

    /**
     * Fills a DbCondition parented to currentNodeId. id, name and type are required: a missing one
     * sets errorInData without stopping. Exceptions are printed and the partly filled condition is
     * returned. Callers set conditionType and orderId afterwards, and only for conditions without
     * errorInData.
     */
    public DbCondition readConditionFromJSON(JSONObject object, String currentNodeId) {
        DbCondition dbCondition = new DbCondition();
        try {

            dbCondition.parentId = currentNodeId;

            if (object.has("id")) {
                dbCondition.id = object.optString("id");
                dbCondition.uniqueId = CoursePlayerConstants.createUniqueKey(currentNodeId, dbCondition.id);
            } else {
                dbCondition.errorInData = true;
            }

            dbCondition.scheduleUserId = object.optString("scheduleUserId");
            // getProgramId receives the uniqueId, which is null when id was missing; such a
            // condition is already flagged.
            dbCondition.programId = CoursePlayerConstants.getProgramId(dbCondition.uniqueId);
            if (object.has("name")) {
                dbCondition.name = object.optString("name");
            } else {
                dbCondition.errorInData = true;
            }
            if (object.has("type")) {
                // Only the presence of "type" is checked; its value is never read, and testType is
                // set with fromInt(2) whenever the key exists.
                dbCondition.testType = ENUM_TEST_TYPE.fromInt(2);
            } else {
                dbCondition.errorInData = true;
            }
            dbCondition.description = object.optString("desc");
            dbCondition.sDate = object.optString("sDate");
            dbCondition.eDate = object.optString("eDate");
            // A bestObtainedMark that is null or not an object leaves the marks unset.
            if (object.optJSONObject("bestObtainedMark") != null) {
                // If "max" or "obtained" is missing, optDouble gives NaN.
                JSONObject marksObj = object.optJSONObject("bestObtainedMark");
                dbCondition.maxMarks = marksObj.optDouble("max");
                dbCondition.obtainedMarks = marksObj.optDouble("obtained");
            }
            // optBoolean gives false for a missing key, so complete, mandatory and
            // IsSubmitionsOver default to false.
            dbCondition.isComplete = object.optBoolean("complete");
            dbCondition.isMandatory = object.optBoolean("mandatory");
            dbCondition.IsSubmitionsOver = object.optBoolean("IsSubmitionsOver");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbCondition;
    }

    /**
     * Returns the child nodes of courseUniqueId first, then the NODE_TEST conditions under the
     * same parent. The size checks only skip addAll on empty lists, so the result is just the two
     * lists joined.
     */
    @Override
    public List<DbCourseElement> getCourseElementByParentId(String courseUniqueId, String userId, String organizationid) {
        List<DbCourseElement> nodeElementList = new ArrayList<DbCourseElement>();
        List<DbCourseElement> childList = dbOperations.getCourseElementByParentId(courseUniqueId, userId, organizationid);
        if (childList.size() > 0)
            nodeElementList.addAll(childList);
        List<DbCourseElement> elementList = dbOperations.getConditionsByParentId(courseUniqueId, ENUM_CONDITION_TYPE.NODE_TEST, userId, organizationid);
        if (elementList.size() > 0)
            nodeElementList.addAll(elementList);
        return nodeElementList;
    }

    /**
     * The column name and value come from the caller and are passed on unchanged with the unique
     * id and user.
     */
    @Override
    public void updateUserTestDetails(String uniqueId, String column, String intValue, String userId) {

        dbOperations.updateUserTestDetails(uniqueId, column, intValue, userId);
    }

    /**
     * Same lookup insertNodeData uses to decide between INSERT and UPDATE.
     */
    @Override
    public List<DbCourseElement> getCourseElementByCurrentId(String parentNodeId, String userId, String organizationId) {
        return dbOperations.getCourseElementByCurrentId(parentNodeId, userId, organizationId);
    }

    /**
     * Runs the same lookup as getBookmarksForProgramId below.
     */
    @Override
    public List<DbBookmarks> getBookMarksUsingProgramId(String programId, String userId, String organizationId1) {
        return dbOperations.getBookmarksForProgramId(programId, userId, organizationId1);
    }

    @Override
    public List<DbBookmarks> getBookmarksUsingUniqueId(String uniqueKey, String userId, String organizationId) {
        return dbOperations.getBookmarksForUniqueId(uniqueKey, userId, organizationId);
    }

    /**
     * Forwards the node id, order, user and organization unchanged and returns the helper's string
     * as given.
     */
    @Override
    public String checkNodeByParentId(String nodeId, String order, String userId, String organizationId) {
        return dbOperations.checkNodeByParentId(nodeId, order, userId, organizationId);
    }

    /**
     * Passes all thirteen values through unchanged. hasChild is an int here, not the enum the
     * parse path uses.
     */
    @Override
    public void insertBookmark(String bookmarkId, String uniqueKey, String programId,
                               String name, String hirerchy, String shortDescription, int hasChild, String currentDate, String parentId, String cType, String link, String userId, String organizationId) {
        dbOperations.insertBookmarksQuestion(bookmarkId, uniqueKey, programId,
                name, hirerchy, shortDescription, hasChild, currentDate, parentId, cType, link, userId, organizationId);
    }

    /**
     * The first argument is passed on as given; insertBookmarks above passes a bookmark's uniqueId
     * in this position.
     */
    @Override
    public void deleteBookmarks(String bookmarkId, String userId, String organizationId) {
        dbOperations.deleteBookmarks(bookmarkId, userId, organizationId);
    }

    @Override
    public List<DbBookmarks> getBookmarksForProgramId(String programId, String userId, String organizationId) {
        return dbOperations.getBookmarksForProgramId(programId, userId, organizationId);
    }


}
