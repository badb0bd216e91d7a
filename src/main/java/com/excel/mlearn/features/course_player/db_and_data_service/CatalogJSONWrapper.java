/*
 * Turns a JSON array of catalog entries into DbCatalogElement objects and stores them as rows of
 * the catalognode and catalogcondition tables, each row tagged with a user id and an organisation
 * id. Every query goes through the PerformCoursePlayerDBOperations instance. An entry may hold a
 * node plus a pre and a post condition. Ids are combined with a parent id through
 * CoursePlayerConstants.createUniqueKey. An entry's conditions hang under the node's unique id
 * when the entry has a node. insertTableData drives the write path: parse, clear the parent's
 * existing rows, then insert each entry's precondition, node and post condition. Read, update and
 * delete calls mostly pass straight through to the database layer.
 */
package com.excel.mlearn.features.course_player.db_and_data_service;

import android.content.Context;

import com.excel.mlearn.features.course_player.db_and_data_service.model.DbCatalogElement;
import com.excel.mlearn.features.course_player.db_and_data_service.model.DbCatalogNode;
import com.excel.mlearn.features.course_player.db_and_data_service.model.DbCondition;
import com.excel.mlearn.features.course_player.view_model.ENUM_CONDITION_TYPE;
import com.excel.mlearn.features.course_player.view_model.ENUM_CONTENT_TYPE;
import com.excel.mlearn.features.course_player.view_model.ENUM_HASCHILD;
import com.excel.mlearn.features.course_player.view_model.ENUM_TEST_TYPE;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Catalog-side implementation of ExcelCourseDBWrapper; CourseDataSourceConnection reaches these
 * methods only after an instanceof check for this type.
 */
public class CatalogJSONWrapper implements ExcelCourseDBWrapper {
    private Context context;
    /**
     * Database helper that runs every query and every SQL string built below; both constructors
     * fetch it from PerformCoursePlayerDBOperations.getInstance with the stored context.
     */
    PerformCoursePlayerDBOperations dbOperations;
    private final static String TAG = "dataParsing";
    private String parentId;


    /**
     * Stores programId in the parentId field; the methods below take their own parentId arguments.
     */
    public CatalogJSONWrapper(Context context, String programId,String catalogId) {
        this.context = context;
        dbOperations = PerformCoursePlayerDBOperations.getInstance(this.context);
        this.parentId=programId;
    }

    /**
     * Leaves parentId null; every operation here receives its parent id as an argument.
     */
    public CatalogJSONWrapper(Context context) {
        this.context = context;
        dbOperations = PerformCoursePlayerDBOperations.getInstance(this.context);
    }

    /**
     * Loads the bundled catalogContent.json asset whole into a UTF-8 string; returns null when
     * context is null or when opening or reading throws IOException.
     */
    private String readJSON() {
        String json = null;
        try {
            if (context != null) {
                InputStream is = context.getAssets().open("catalogContent.json");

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
     * Clears both tables for one parent, node rows first and then condition rows; insertTableData
     * calls it before writing fresh rows for the same parent.
     */
    public void deleteTableData(String parentId) {
        dbOperations.deteleCatalogNode(parentId);
        dbOperations.deteleCatalogCondition(parentId);
    }

    /**
     * Returns false only when an exception reaches this catch; insertCourseElement swallows its
     * own failures, so a failed row insert still yields true.
     */
    public boolean insertTableData(String parentId, String data, String userId, String organisationId) {
        try {
            List<DbCatalogElement> list = getCatalogElementFromJSON(parentId, data);
            // Runs after parsing, so even when data is null or malformed and the list comes back
            // empty, the parent's rows are cleared and nothing replaces them.
            deleteTableData(parentId);
            insertCourseElement(list, userId, organisationId);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes each element as up to three rows in a fixed order: precondition, node, post
     * condition; a null part is skipped.
     */
    public void insertCourseElement(List<DbCatalogElement> dbCatalogElements, String userId, String organisationId) {
        // the first failing element stops the insertion of the remaining ones
        try {
            for (int i = 0; i < dbCatalogElements.size(); i++) {
                DbCatalogElement courseElement = dbCatalogElements.get(i);
                if (courseElement.preCondition != null)
                    insertConditionData(courseElement.preCondition, userId, organisationId);

                if (courseElement.catalogNode != null)
                    insertNodeData(courseElement.catalogNode, userId, organisationId);


                if (courseElement.postCondition != null)
                    insertConditionData(courseElement.postCondition, userId, organisationId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts only when the lookup for this unique id, user and organisation returns an empty
     * list; otherwise the existing row stays and nothing is written, so a duplicate id is ignored
     * rather than overwritten.
     */
    public void insertNodeData(DbCatalogNode node, String userId, String organisationId) {
        if (dbOperations.getCatalogElementByCurrentId(node.uniqueId, userId, organisationId).size() == 0) {
            // Builds the statement by replacing placeholder tokens in a template: quoted tokens
            // become SQL text with each single quote doubled (O'Neil becomes O''Neil), bare tokens
            // become numbers. VALUES has no column list, so the 26 values must follow the
            // catalognode column order. A null contentType becomes empty text, and price uses
            // pattern #.00, e.g. 1234.5 gives 1234.50 and 0.5 gives .50.
            String sql = "INSERT INTO catalognode VALUES('COLUMN_NAME_UNIQUE_ID','COLUMN_NAME_PARENT_ID','COLUMN_NAME_LOGO_PATH','COLUMN_NAME_DESCRIPTION','COLUMN_NAME_SHORT_DESCRIPTION','COLUMN_NAME_SEARCH_TAGS',COLUMN_NAME_HAS_CHILD,'COLUMN_NAME_START_DATE','COLUMN_NAME_END_DATE','COLUMN_NAME_NAME',COLUMN_NAME_NODE_COMPLETION_PERCENTAGE,COLUMN_NAME_IS_NODE_COMPLETE,'COLUMN_NAME_CONTENT_TYPE','COLUMN_NAME_CONTENT_LINK','COLUMN_NAME_USER_ID','COLUMN_NAME_ORGANIZATION_ID','COLUMN_NAME_PROVIDER','COLUMN_NAME_ENROLLED_USER_COUNT','COLUMN_NAME_RATING','COLUMN_NAME_IS_PURCHASABLE','COLUMN_NAME_PRICE','COLUMN_NAME_CURRENCY','COLUMN_NAME_IS_DEMO_AVAILABLE','COLUMN_NAME_SUBSCRIBE_STATUS','COLUMN_NAME_NODE_TYPE','COLUMN_NAME_IS_ENROLLED')"
                    .replace("COLUMN_NAME_UNIQUE_ID", node.uniqueId.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_PARENT_ID", node.parentId.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_LOGO_PATH", node.logoPath.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_DESCRIPTION", node.description.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_SHORT_DESCRIPTION", node.shortDescription.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_SEARCH_TAGS", node.searchTags.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_HAS_CHILD", String.valueOf(node.hasChild.getValue()))
                    .replace("COLUMN_NAME_START_DATE", node.startDate.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_END_DATE", node.endDate.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_NAME", node.name.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_NODE_COMPLETION_PERCENTAGE", String.valueOf(node.nodeCompletionPercentage))
                    .replace("COLUMN_NAME_IS_NODE_COMPLETE", String.valueOf(node.isNodeComplete))
                    .replace("COLUMN_NAME_CONTENT_TYPE", node.contentType != null ? node.contentType.toString() : "")
                    .replace("COLUMN_NAME_CONTENT_LINK", node.link.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_USER_ID", userId.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_ORGANIZATION_ID", organisationId.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_PROVIDER", node.provider.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_ENROLLED_USER_COUNT", String.valueOf(node.enrolledUserCount))
                    .replace("COLUMN_NAME_RATING", String.valueOf(node.rating))
                    .replace("COLUMN_NAME_IS_PURCHASABLE", String.valueOf(node.isPurchasable))
                    .replace("COLUMN_NAME_PRICE", String.valueOf(new DecimalFormat("#.00").format(node.price)))
                    .replace("COLUMN_NAME_CURRENCY", node.currency.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_IS_DEMO_AVAILABLE", String.valueOf(node.isDemoAvailable))
                    .replace("COLUMN_NAME_SUBSCRIBE_STATUS", String.valueOf(node.subscribeStatus))
                    .replace("COLUMN_NAME_NODE_TYPE", node.nodeType.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_IS_ENROLLED", String.valueOf(node.isEnrolled));
            dbOperations.execQuery(sql);
        }
    }

    //isEnrolled field update
    public boolean updateCatalogIsEnrolled(String node_unique_id, String user_id, String org_id, int isEnrolled) {
        try {
            String sql = "UPDATE catalognode SET isEnrolled='COLUMN_NAME_IS_ENROLLED' WHERE unique_id='COLUMN_NAME_UNIQUE_ID' AND user_id='COLUMN_NAME_USER_ID' AND organization_id ='COLUMN_NAME_ORGANIZATION_ID'"
                    .replace("COLUMN_NAME_IS_ENROLLED", String.valueOf(isEnrolled))
                    .replace("COLUMN_NAME_UNIQUE_ID", node_unique_id.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_USER_ID", user_id.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_ORGANIZATION_ID", org_id.replaceAll("'", "''"));
            dbOperations.execQuery(sql);
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * Mirrors insertNodeData for the catalogcondition table: nothing is written when a condition
     * row with this unique id already exists for the user and organisation. Booleans go in as 1 or
     * 0, and the test type and pre/post type go in as their enum getValue numbers, all unquoted.
     * The 18 values must follow the table's column order.
     */
    public void insertConditionData(DbCondition condition, String userId, String organisationId) {
        if (dbOperations.getCatalogConditionByUniqueId(condition.uniqueId, userId, organisationId).size() == 0) {
            String sql = "INSERT INTO catalogcondition VALUES('COLUMN_NAME_ID','COLUMN_NAME_SCHEDULE_USER_ID','COLUMN_NAME_NAME','COLUMN_NAME_PROGRAM_ID','COLUMN_NAME_UNIQUE_ID','COLUMN_NAME_PARENT_ID',COLUMN_NAME_TEST_TYPE,'COLUMN_NAME_DESCRIPTION',COLUMN_NAME_DURATION,'COLUMN_NAME_START_DATE','COLUMN_NAME_END_DATE','COLUMN_NAME_OBTAINED_MARKS','COLUMN_NAME_MAX_MARKS',COLUMN_NAME_IS_TEST_COMPLETE,COLUMN_NAME_IS_MANDATORY,COLUMN_NAME_PRE_POST_TYPE,'COLUMN_NAME_USER_ID','COLUMN_NAME_ORGANIZATION_ID')"
                    .replace("COLUMN_NAME_ID", condition.id.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_SCHEDULE_USER_ID", condition.scheduleUserId.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_NAME", condition.name.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_PROGRAM_ID", condition.programId.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_UNIQUE_ID", condition.uniqueId.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_PARENT_ID", condition.parentId.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_DESCRIPTION", condition.description.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_DURATION", String.valueOf(condition.duration))
                    .replace("COLUMN_NAME_START_DATE", condition.sDate.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_END_DATE", condition.eDate.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_OBTAINED_MARKS", String.valueOf(condition.obtainedMarks))
                    .replace("COLUMN_NAME_MAX_MARKS", String.valueOf(condition.maxMarks))
                    .replace("COLUMN_NAME_IS_TEST_COMPLETE", String.valueOf(condition.isComplete ? 1 : 0))
                    .replace("COLUMN_NAME_IS_MANDATORY", String.valueOf(condition.isMandatory ? 1 : 0))
                    .replace("COLUMN_NAME_PRE_POST_TYPE", String.valueOf(condition.conditionType.getValue()))
                    .replace("COLUMN_NAME_TEST_TYPE", String.valueOf(condition.testType.getValue()))
                    .replace("COLUMN_NAME_USER_ID", userId.replaceAll("'", "''"))
                    .replace("COLUMN_NAME_ORGANIZATION_ID", organisationId.replaceAll("'", "''"));

            dbOperations.execQuery(sql);
        }
    }

    /**
     * Parses data as a JSON array, one DbCatalogElement per entry. An entry whose node, pre or
     * post object lacks a required field is dropped whole. A JSONException stops the loop and
     * returns the entries parsed so far, and null data gives an empty list.
     */
    private List<DbCatalogElement> getCatalogElementFromJSON(String parentId, String data) {
        List<DbCatalogElement> list = new ArrayList<>();
        if (data != null) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    DbCatalogElement courseElement = new DbCatalogElement();

                    boolean hasNode = false;
                    JSONObject elementObject = jsonArray.getJSONObject(i);
                    // The node is parsed first so the conditions below can take its unique id as
                    // their parent.
                    if (elementObject.has("node")) {
                        JSONObject node = jsonArray.getJSONObject(i).getJSONObject("node");
                        DbCatalogNode courseNode = readNodeFromJSON(node, parentId);
                        if (!courseNode.errorInData) {
                            courseElement.catalogNode = courseNode;
                            hasNode = true;
                        } else {
                            CoursePlayerConstants.printLog(TAG, "error parsing node data--" + node.toString());
                            // Skips the whole entry, including any pre or post object it carries.
                            continue;
                        }
                    }

                    if (elementObject.has("pre")) {
                        // An exception while reading pre, such as pre not being an object, is
                        // swallowed: the entry is kept without a precondition. The continue below
                        // still drops the entry when a required field is missing.
                        try {
                            JSONObject pre = jsonArray.getJSONObject(i).getJSONObject("pre");
                            DbCondition condition = readConditionFromJSON(pre,
                                    courseElement.catalogNode == null ? parentId : courseElement.catalogNode.uniqueId);
                            if (!condition.errorInData) {
                                condition.conditionType = ENUM_CONDITION_TYPE.PRE;
                                courseElement.preCondition = condition;
                            } else {
                                CoursePlayerConstants.printLog(TAG, "error parsing precondition data--" + pre.toString());
                                continue;
                            }
                        } catch (Exception e) {
                        }

                    }

                    if (elementObject.has("post")) {
                        JSONObject post = jsonArray.getJSONObject(i).getJSONObject("post");
                        DbCondition condition = readConditionFromJSON(post,
                                courseElement.catalogNode == null ? parentId : courseElement.catalogNode.uniqueId);
                        if (!condition.errorInData) {
                            // A post object with no node beside it is stored as NODE_TEST rather
                            // than POST; e.g. an entry holding only post gets a NODE_TEST
                            // condition under parentId.
                            if (hasNode)
                                condition.conditionType = ENUM_CONDITION_TYPE.POST;
                            else
                                condition.conditionType = ENUM_CONDITION_TYPE.NODE_TEST;
                            courseElement.postCondition = condition;
                        } else {

                            CoursePlayerConstants.printLog(TAG, "error parsing postCondition data--" + post.toString());
                            continue;
                        }

                    }

                    list.add(courseElement);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Fills a DbCatalogNode from one node object. A missing id, name, hasChild or sDate sets
     * errorInData, but parsing continues and the caller decides to drop the node. Other strings
     * default to empty text through optString, ints to 0, and rating to NaN when absent.
     */
    private DbCatalogNode readNodeFromJSON(JSONObject node, String parentId) {
        DbCatalogNode courseNode = new DbCatalogNode();

        try {
            courseNode.logoPath = node.optString("logo");

            if (node.has("id")) {
                courseNode.uniqueId = CoursePlayerConstants.createUniqueKey(parentId, node.optString("id"));
            } else courseNode.errorInData = true;

            if (node.has("name")) {
                courseNode.name = node.optString("name");
            } else courseNode.errorInData = true;

            courseNode.description = node.optString("desc");
            courseNode.shortDescription = node.optString("sDesc");
            courseNode.searchTags = node.optString("searchTags");

            if (node.has("hasChild")) {
                courseNode.hasChild = ENUM_HASCHILD.fromInteger(node.optInt("hasChild"));
            } else courseNode.errorInData = true;

            if (node.has("sDate")) {
                courseNode.startDate = node.optString("sDate");
            } else courseNode.errorInData = true;

            // nodeType and isEnrolled get explicit defaults, empty text and 0, because
            // insertNodeData writes both into its statement and calls replaceAll on nodeType.
            if (node.has("nodeType")) {
                courseNode.nodeType = node.optString("nodeType");
            } else courseNode.nodeType = "";

            if (node.has("isEnrolled")) {
                courseNode.isEnrolled = node.optBoolean("isEnrolled") ? 1 : 0;
            } else courseNode.isEnrolled = 0;

            courseNode.endDate = node.optString("eDate");
            courseNode.nodeCompletionPercentage = node.optInt("nodeCompletionPercent");
            courseNode.isNodeComplete = node.optInt("nodeComplete");
            courseNode.link = node.optString("link");
            courseNode.contentType = ENUM_CONTENT_TYPE.fromString(node.optString("cType"));
            courseNode.parentId = parentId;

            courseNode.provider = node.optString("provider");
            courseNode.enrolledUserCount = node.optInt("enrolledUserCnt");
            courseNode.rating = node.optDouble("rating");

            // Purchase details are read only when a purchase object exists; without it
            // isPurchasable is 0, and price, currency and the demo flag keep whatever
            // DbCatalogNode starts them at.
            if (node.has("purchase")) {
                JSONObject purchase = node.optJSONObject("purchase");
                if (purchase.has("isPurchasable")) {
                    courseNode.isPurchasable = purchase.optBoolean("isPurchasable") ? 1 : 0;
                } else courseNode.isPurchasable = 0;
                // Rounds the price to two decimals by formatting and parsing back, e.g. 9.999
                // formats as 10.00 and is stored as 10.0.
                courseNode.price = Double.parseDouble(new DecimalFormat("#.00").format(purchase.optDouble("price")));
                courseNode.currency = purchase.optString("currency");
                courseNode.isDemoAvailable = purchase.optBoolean("isDemoAvailable") ? 1 : 0;
            } else courseNode.isPurchasable = 0;

        } catch (Exception e) {
            // Any exception leaves the remaining fields unset and returns the node with
            // errorInData as it stood, so the caller's check does not drop it.
            e.printStackTrace();
        }

        return courseNode;
    }


    /**
     * Fills a DbCondition from a pre or post object under the given parent id. A missing id, name
     * or type sets errorInData, which makes getCatalogElementFromJSON drop the whole entry.
     */
    public DbCondition readConditionFromJSON(JSONObject testObject, String parentId) {
        DbCondition condition = new DbCondition();
        try {
            condition.parentId = parentId;

            if (testObject.has("id")) {
                condition.id = testObject.optString("id");
                condition.uniqueId = CoursePlayerConstants.createUniqueKey(parentId, condition.id);
            } else condition.errorInData = true;

            condition.scheduleUserId = testObject.optString("scheduleUserId");
            // Must come after the id block because it reads uniqueId; when id was missing,
            // uniqueId is still unset at this point.
            condition.programId = CoursePlayerConstants.getProgramId(condition.uniqueId);

            if (testObject.has("name")) {
                condition.name = testObject.optString("name");
            } else condition.errorInData = true;

            if (testObject.has("type")) {
                condition.testType = ENUM_TEST_TYPE.fromInt(testObject.optInt("type"));
            } else condition.errorInData = true;

            condition.description = testObject.optString("desc");
            condition.sDate = testObject.optString("sDate");
            condition.eDate = testObject.optString("eDate");

            // A bestObtainedMark that is null or not an object leaves the marks unset.
            if (testObject.optJSONObject("bestObtainedMark") != null) {
                JSONObject mark = testObject.optJSONObject("bestObtainedMark");
                condition.maxMarks = mark.optDouble("max");
                condition.obtainedMarks = mark.optDouble("obtained");
            }

            // complete and mandatory default to false when absent; insertConditionData stores them
            // as 1 or 0.
            condition.isComplete = testObject.optBoolean("complete");
            condition.isMandatory = testObject.optBoolean("mandatory");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return condition;
    }

    /**
     * Straight pass-through to the database layer; insertNodeData calls the same query to detect
     * an existing row.
     */
    public List<DbCatalogElement> getCatalogElementByCurrentId(String uniqueId, String userId, String organisationId) {
        return dbOperations.getCatalogElementByCurrentId(uniqueId, userId, organisationId);
    }

    /**
     * Returns a new list holding only the elements for this nodeType, never the list that came
     * from the database layer.
     */
    public List<DbCatalogElement> getCatalogElementByParentId(String parentId, String userId, String organisationId, String nodeType) {
        List<DbCatalogElement> list = new ArrayList<>();
        List<DbCatalogElement> courseElementsProgOnly = dbOperations.getCatalogElementByParentIdProgOnly(parentId, userId, organisationId, nodeType);
        if (courseElementsProgOnly.size() > 0) {
            list.addAll(courseElementsProgOnly);
        }
        return list;
    }

    public void updateCatalogElementSubscribeStatus(String id, int status) {
        dbOperations.updateCatalogElementSubscribeStatus(id, status);
    }

    /**
     * Deletes each element's parts in the same pre, node, post order that insertCourseElement
     * uses; null parts are skipped.
     */
    public void deleteCatalogElement(List<DbCatalogElement> elements) {
        for (DbCatalogElement element : elements) {
            if (element.preCondition != null)
                deleteConditionData(element.preCondition);
            if (element.catalogNode != null)
                deleteNodeData(element.catalogNode);
            if (element.postCondition != null)
                deleteConditionData(element.postCondition);
        }
    }

    private void deleteConditionData(DbCondition preCondition) {
        dbOperations.deteleCatalogNode(preCondition.id);
    }

    /**
     * Removes the node by its unique id, the same key insertNodeData checks before inserting.
     */
    public void deleteNodeData(DbCatalogNode node) {
        dbOperations.deteleCatalogNode(node.uniqueId);
    }

    /**
     * Boxed form of insertTableData that CourseDataSourceConnection returns directly; the result
     * here is never null.
     */
    public Boolean insertCatalogDetails(String parentId, String data, String userId, String organisationId) {
        return insertTableData(parentId, data, userId, organisationId);
    }
}
