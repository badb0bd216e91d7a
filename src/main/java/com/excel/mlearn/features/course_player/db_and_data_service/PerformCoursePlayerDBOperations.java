/*
 * Reads and writes the course player's local SQLite data: course nodes, their pre and post
 * conditions, catalog nodes with their conditions, and bookmarks, with every read filtered by user
 * id and organization id. The first getInstance call creates the single instance and stores the
 * CoursePlayerDB helper and its database handle in static fields. Every other method uses those
 * fields, so getInstance must run before any query. Read methods query one table with bound
 * arguments and pass the cursor to a private mapper, which copies columns by name into model
 * objects. The course node mapper also runs two more queries per node to attach that node's first
 * pre and post condition. Most write and delete methods build SQL text with single quotes escaped
 * and run it directly.
 */
package com.excel.mlearn.features.course_player.db_and_data_service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.excel.mlearn.features.course_player.db_and_data_service.model.DbBookmarks;
import com.excel.mlearn.features.course_player.db_and_data_service.model.DbCatalogElement;
import com.excel.mlearn.features.course_player.db_and_data_service.model.DbCatalogNode;
import com.excel.mlearn.features.course_player.db_and_data_service.model.DbCondition;
import com.excel.mlearn.features.course_player.db_and_data_service.model.DbCourseElement;
import com.excel.mlearn.features.course_player.db_and_data_service.model.DbNode;
import com.excel.mlearn.features.course_player.view_model.ENUM_CONDITION_TYPE;
import com.excel.mlearn.features.course_player.view_model.ENUM_CONTENT_TYPE;
import com.excel.mlearn.features.course_player.view_model.ENUM_HASCHILD;
import com.excel.mlearn.features.course_player.view_model.ENUM_TEST_TYPE;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class manages all the db operations for course player component.
 *
 */
public class PerformCoursePlayerDBOperations {
    /**
     * Helper created once in getInstance. Every query, update and most execSQL calls go through
     * it, so they fail until getInstance has run at least once.
     */
    public static CoursePlayerDB dataPlayerDb;
    /**
     * Database handle taken from the helper in getInstance; only execQuery runs statements on it
     * directly.
     */
    public static SQLiteDatabase db;
    /**
     * Set on the first getInstance call and never reset, so every later caller shares the same
     * instance and the same database handle.
     */
    public static PerformCoursePlayerDBOperations instance;
    /**
     * Log tag under which execQuery prints each statement before running it.
     */
    private static final String DATABASE_TAG = "db_tag";
    private Context context;

    /**
     * Private so instances are obtained only through getInstance.
     */
    private PerformCoursePlayerDBOperations() {
    }

    private PerformCoursePlayerDBOperations(Context context) {
        this.context = context;
    }

    /**
     *to get the instance of PerformCoursePlayerDBOperations from context
     * @param context
     * @return instance of PerformCoursePlayerDBOperations
     */
    public static PerformCoursePlayerDBOperations getInstance(Context context) {
        // Only the first call builds the helper and handle, from the context it was given; later
        // calls return the stored instance and ignore their context argument.
        if (instance == null) {
            instance = new PerformCoursePlayerDBOperations();
            dataPlayerDb = new CoursePlayerDB(context);
            db = dataPlayerDb.getDbAccess();
        }
        return instance;
    }

    /**
     * escapes single quotes so the value can be placed inside a quoted sql literal
     */
    private static String escapeSql(String value) {
        // Doubling each single quote keeps the value inside its surrounding quoted literal, for
        // example it's becomes it''s. A null value is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * to execute any query withou receiving any data
     */
    public void execQuery(String query) {
        // The statement is logged before it runs, so the exact text is visible even when execSQL
        // then throws.
        CoursePlayerConstants.printLog(DATABASE_TAG, query);
        // Runs on the shared handle, so any statement type is accepted, but no rows or counts come
        // back to the caller.
        db.execSQL(query);
    }

    /**
     * to get all the course elements of any particular parent id
     */
    public List<DbCourseElement> getCourseElementByParentId(String parentId, String userId,String organizationId) {
        List<DbCourseElement> courseElements;

        // Selects the direct children of parentId for this user and organization. Each child also
        // gets its pre and post condition through getCourseElementsFromCursor.
        String where = "parent_id=? and user_id=? and organization_id=?";
        String args[] = {parentId,userId,organizationId};

        // Null columns selects every column of node. The mapper picks columns out by name, so
        // their order in the table does not matter.
        Cursor cursor = dataPlayerDb.query("node", null, where, args, null, null, null);

        // The mapper returns an empty list, never null, when no rows match.
        courseElements = getCourseElementsFromCursor(userId,organizationId,cursor);

        if (cursor != null)
            cursor.close();
        return courseElements;
    }

    /**
     * to get courseelement from db for any current id
     */
    public List<DbCourseElement> getCourseElementByCurrentId(String currentId, String userId,String organizationId) {
        List<DbCourseElement> courseElements;
        // Matches on unique_id rather than parent_id, so the result is the node itself, not its
        // children. An empty list means the node is not stored for this user and organization.
        String where = "unique_id=? and user_id=? and organization_id=?";

        String args[] = {currentId,userId,organizationId};
        Cursor cursor = dataPlayerDb.query("node", null, where, args, null, null, null);
        courseElements = getCourseElementsFromCursor(userId,organizationId,cursor);
        if (cursor != null)
            cursor.close();
        return courseElements;
    }

    /**
     * checks whether the node with the given id exists in db for the user and returns its id, order and
     * status ("1" if present, "0" otherwise) as json
     */
    public String checkNodeByParentId(String nodeId, String order, String userId,String organizationId) {
        JSONObject nodeStatus = new JSONObject();
        String where = "unique_id=? and user_id=? and organization_id=?";
        // nodeId is looked up as the node's unique_id. order is not used in the query and is
        // only echoed back as order.
        String args[] = {nodeId,userId,organizationId};

        Cursor cursor = dataPlayerDb.query("node", null, where, args, null, null, null);
        // Only the row count decides the status: zero rows gives "0" and one or more rows gives
        // "1". Example: nodeId n7 with order 3, found once, yields id n7, order 3, status 1 in the
        // returned json text.
        if (cursor.getCount() <= 0) {
            try {
                nodeStatus.put("id", nodeId);
                nodeStatus.put("order", order);
                nodeStatus.put("status", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                nodeStatus.put("id", nodeId);
                nodeStatus.put("order", order);
                nodeStatus.put("status", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (cursor != null)
            cursor.close();
        // Returned as json text, not as a JSONObject. The id and order are echoed unchanged
        // whatever the status.
        return nodeStatus.toString();
    }

    /**
     * Turns every row of a node query into a DbCourseElement and closes the cursor. When the
     * cursor is null or moveToFirst finds no row, it returns an empty list rather than null.
     */
    private List<DbCourseElement> getCourseElementsFromCursor(String userId,String organizationId,Cursor cursor){
        List<DbCourseElement> courseElements;
        if (cursor != null && cursor.moveToFirst()) {
            courseElements = new ArrayList<>();
            do {

                DbCourseElement courseElement = new DbCourseElement();

                DbNode node = new DbNode();
                // Columns are matched by name. Node fields whose columns are absent keep their
                // DbNode defaults, and unknown columns fall to default and are ignored.
                int numOfColomns = cursor.getColumnCount();
                for (int i = 0; i < numOfColomns; i++) {
                    switch (cursor.getColumnName(i)) {
                        case "unique_id":
                            node.uniqueId = cursor.getString(i);
                            break;
                        case "parent_id":
                            node.parentId = cursor.getString(i);
                            break;
                        case "logo_path":
                            node.logoPath = cursor.getString(i);
                            break;
                        case "description":
                            node.description = cursor.getString(i);
                            break;
                        case "short_description":
                            node.shortDescription = cursor.getString(i);
                            break;
                        case "search_tags":
                            node.searchTags = cursor.getString(i);
                            break;
                        // In the node table the child flag comes from hasChild, while node_type is
                        // kept as a plain string. The catalog and bookmark mappers read the child
                        // flag from node_type instead.
                        case "hasChild":
                            node.hasChild = ENUM_HASCHILD.fromInteger(cursor.getInt(i));
                            break;
                        case "start_date":
                            node.startDate = cursor.getString(i);
                            break;
                        case "end_date":
                            node.endDate = cursor.getString(i);
                            break;
                        case "name":
                            node.name = cursor.getString(i);
                            break;
                        case "node_completion_percentage":
                            // Read as a double here, while the catalog mapper reads the same
                            // column name as an int.
                            node.nodeCompletionPercentage = cursor.getDouble(i);
                            break;
                        case "is_node_complete":
                            node.isNodeComplete = cursor.getInt(i);
                            break;
                        case "content_type":
                            // Content type is stored as text and converted through
                            // ENUM_CONTENT_TYPE.fromString.
                            node.contentType = ENUM_CONTENT_TYPE.fromString(cursor.getString(i));
                            break;
                        case "content_link":
                            node.link = cursor.getString(i);
                            break;
                        case "preferances":
                            node.preferences = cursor.getString(i);
                            break;
                        case "LMSUserId":
                            node.lMSUserId = cursor.getString(i);
                            break;
                        case "LMSProductID":
                            node.LMSProductID = cursor.getString(i);
                            break;
                        case "node_type":
                            node.nodeType = cursor.getString(i);
                            break;
                        case "isBookMarked":
                            node.isBookMarked = cursor.getInt(i);
                            break;
                        case "orderId":
                            node.orderId = cursor.getInt(i);
                            break;
                        case "applicationCode":
                            node.applicationCode = cursor.getString(i);
                            break;
                        case "referenceId":
                            node.referenceId = cursor.getString(i);
                            break;
                        default:
                            break;

                    }

                }
                courseElement.node = node;

                // The node's uniqueId is the parent_id of its condition rows. It is filled by the
                // column loop above and must be set before the condition lookups below.
                String uniqueId = node.uniqueId;

                // Each node row costs two more queries, one for PRE and one for POST, so a parent
                // with n children costs 2n extra queries. Only the first PRE row returned is
                // attached, and any further ones are dropped.
                List<DbCourseElement> preConditionItem = getConditionsByParentId(uniqueId, ENUM_CONDITION_TYPE.PRE,userId,organizationId);
                // An empty result leaves preCondition unset on the element, which means the node
                // has no precondition.
                if (preConditionItem.size() > 0) {
                    courseElement.preCondition = preConditionItem.get(0).preCondition;
                }
                // The rows come back filtered to the POST type value, and again only the first one
                // becomes the element's postCondition.
                List<DbCourseElement> postConditionItem = getConditionsByParentId(uniqueId, ENUM_CONDITION_TYPE.POST,userId,organizationId);
                if (postConditionItem.size() > 0) {
                    courseElement.postCondition = postConditionItem.get(0).postCondition;
                }
                courseElements.add(courseElement);
            } while (cursor.moveToNext());

        } else {
            courseElements = new ArrayList<DbCourseElement>();
        }
        // The cursor is closed here, so callers must not read from it after this method returns.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return courseElements;
    }

    /**
     *to get all the conditions for any paticular id from db
     */
    public List<DbCourseElement> getConditionsByParentId(String parentId, ENUM_CONDITION_TYPE conditionType, String userId, String organizationId) {
        List<DbCourseElement> conditionElements = null;
        String where = "parent_id=? and condition_type=?  and user_id=? and organization_id=?";
        // condition_type is stored as the enum's integer value, so the enum is converted with
        // getValue and bound as text.
        String args[] = {parentId, String.valueOf(conditionType.getValue()),userId,organizationId };
        Cursor cursor = dataPlayerDb.query("conditions", null, where, args, null, null, null);
        // Each condition row becomes its own DbCourseElement, which holds the condition in
        // preCondition or postCondition according to its type.
        conditionElements = getConditionElementsFromCursor(cursor);
        if (cursor != null)
            cursor.close();
        return conditionElements;
    }

    /**
     *to get all the conditions for a particular id from db
     */
    public List<DbCourseElement> getConditionByUniqueId(String uniqueId, String userId,String organizationId) {
        List<DbCourseElement> conditionElements = null;
        // Looks up conditions by their own unique_id rather than by the node they belong to, and
        // across every condition type.
        String where = "unique_id=? and user_id=? and organization_id=?";
        String args[] = {uniqueId,userId,organizationId };
        Cursor cursor = dataPlayerDb.query("conditions", null, where, args, null, null, null);
        conditionElements = getConditionElementsFromCursor(cursor);
        if (cursor != null)
            cursor.close();
        return conditionElements;
    }

    /**
     * to get the conditions for the catalog
     */
    public List<DbCourseElement> getCatalogConditionByUniqueId(String uniqueId, String userId,String organizationId) {
        List<DbCourseElement> conditionElements = null;
        String where = "unique_id=? and user_id=? and organization_id=?";
        String args[] = {uniqueId,userId,organizationId };
        // Uses the same mapping as node conditions, but reads the catalogcondition table.
        Cursor cursor = dataPlayerDb.query("catalogcondition", null, where, args, null, null, null);
        conditionElements = getConditionElementsFromCursor(cursor);
        if (cursor != null)
            cursor.close();
        return conditionElements;
    }

    /**
     *update the test details in db f any parent id
     */
    public void updateUserTestDetails(String parentId, String obtainedMarks, String isComplete, String providerName) {
        // Sets marks and completion on every conditions row whose parent_id matches, with no user
        // or organization filter, so the rows of all users under that parent change.
        // is_test_complete is read back with getInt and compared with 1, so a completed test needs
        // isComplete set to "1".
        String updateQry = "UPDATE conditions set " +
                "obtained_marks" + "= " + "'" + escapeSql(obtainedMarks) + "'," +
                "is_test_complete" + "=" + "'" + escapeSql(isComplete) + "'" +
                " WHERE " + "parent_id" + "= " + "'" + escapeSql(parentId) + "'";
        dataPlayerDb.execSQL(updateQry);
    }

    /**
     * uitlity method to get list of conditions from the cursor
     */
    private List<DbCourseElement> getConditionElementsFromCursor(Cursor cursor) {
        // Always returns a list, empty when there are no rows, so callers can check size without a
        // null check.
        List<DbCourseElement> conditionElements = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {

            do {
                int numOfColomns = cursor.getColumnCount();
                DbCondition condition = new DbCondition();
                for (int i = 0; i < numOfColomns; i++) {
                    // The switch has no default branch, so columns not listed here are skipped and
                    // their DbCondition fields keep their defaults.
                    String columnName = cursor.getColumnName(i);
                    switch (columnName) {
                        case "id":
                            condition.id = cursor.getString(i);
                            break;
                        case "schedule_user_id":
                            condition.scheduleUserId = cursor.getString(i);
                            break;
                        case "name":
                            condition.name = cursor.getString(i);
                            break;
                        case "program_id":
                            condition.programId = cursor.getString(i);
                            break;
                        case "unique_id":
                            condition.uniqueId = cursor.getString(i);
                            break;
                        case "parent_id":
                            condition.parentId = cursor.getString(i);
                            break;
                        case "test_type":
                            condition.testType = ENUM_TEST_TYPE.fromInt(cursor.getInt(i));
                            break;
                        case "description":
                            condition.description = cursor.getString(i);
                            break;
                        case "duration":
                            condition.duration = cursor.getInt(i);
                            break;
                        case "start_date":
                            condition.sDate = cursor.getString(i);
                            break;
                        case "end_date":
                            condition.eDate = cursor.getString(i);
                            break;
                        case "obtained_marks":
                            condition.obtainedMarks = cursor.getDouble(i);
                            break;
                        case "max_marks":
                            condition.maxMarks = cursor.getDouble(i);
                            break;

                        case "is_test_complete":
                            // Only the integer 1 counts as true; any other stored value reads as
                            // false. The same rule applies to is_mandatory and IsSubmitionsOver.
                            condition.isComplete = (cursor.getInt(i) == 1);
                            break;

                        case "is_mandatory":
                            condition.isMandatory = (cursor.getInt(i) == 1);
                            break;

                        case "condition_type":
                            condition.conditionType = ENUM_CONDITION_TYPE.fromInt(cursor.getInt(i));
                            break;
                        case "IsSubmitionsOver":
                            condition.IsSubmitionsOver = (cursor.getInt(i) == 1);
                            break;
                        case "orderId":
                            condition.orderId = cursor.getInt(i);
                            break;
                    }
                }
                DbCourseElement courseElement = new DbCourseElement();
                // PRE goes to preCondition, while POST and NODE_TEST both go to postCondition. Any
                // other type leaves both fields empty, yet the element is still added to the list.
                if (condition.conditionType == ENUM_CONDITION_TYPE.PRE) {
                    courseElement.preCondition = condition;

                } else if (condition.conditionType == ENUM_CONDITION_TYPE.POST) {
                    courseElement.postCondition = condition;
                } else if (condition.conditionType == ENUM_CONDITION_TYPE.NODE_TEST) {
                    courseElement.postCondition = condition;
                }
                conditionElements.add(courseElement);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return conditionElements;
    }

    /**
     * returns list of bookmarks from db for any given node uniqueid and user id and organization id
     */
    public List<DbBookmarks> getBookmarksForUniqueId(String uniqueId, String userId, String organizationId) {
        Cursor cursor = null;
        String where = "unique_id=? and user_id=? and organization_id=?";
        String[] args = {uniqueId,userId,organizationId};
        // Matches every bookmark row stored for this node, user and organization.
        cursor = dataPlayerDb.query("bookmarks", null, where, args, null, null, null);
        // The result is null rather than empty when nothing matches, so callers must check for
        // null.
        List<DbBookmarks> bookmarks = generateBookMarkListFromCursor(cursor);
        if (cursor != null)
            cursor.close();
        return bookmarks;
    }

    /**
     * returns list of bookmarks for progm from db for any given node program id and user id and organization id
     */
    public List<DbBookmarks> getBookmarksForProgramId(String progid, String userId, String organizationId) {
        Cursor cursor = null;
        // Filters by program_id, so it returns every bookmark saved anywhere inside one program.
        String where = "program_id=? and user_id=? and organization_id=?";
        String[] args = {progid,userId,organizationId};
        cursor = dataPlayerDb.query("bookmarks", null, where, args, null, null, null);
        List<DbBookmarks> bookmarks = generateBookMarkListFromCursor(cursor);
        if (cursor != null)
            cursor.close();
        return bookmarks;
    }

    /**
     * builds the list of bookmarks from the cursor, or returns null when it has no rows
     */
    public List<DbBookmarks> generateBookMarkListFromCursor(Cursor cursor) {
        // Starts as null and is created only when a first row exists, so a cursor with no rows
        // gives null rather than an empty list.
        List<DbBookmarks> bookmarkList = null;
        if (cursor != null && cursor.moveToFirst()) {
            bookmarkList = new ArrayList<>();
            do {
                int numOfColomns = cursor.getColumnCount();
                DbBookmarks bookmarks = new DbBookmarks();
                for (int i = 0; i < numOfColomns; i++) {
                    switch (cursor.getColumnName(i)) {
                        case "id":
                            bookmarks.bookmarkId = cursor.getString(i);
                            break;
                        case "unique_id":
                            bookmarks.uniqueId = cursor.getString(i);
                            break;
                        case "program_id":
                            bookmarks.programId = cursor.getString(i);
                            break;
                        case "name":
                            bookmarks.name = cursor.getString(i);
                            break;
                        case "parent_hiearchy":
                            bookmarks.parentHiearchy = cursor.getString(i);
                            break;
                        case "short_description":
                            bookmarks.shortDescription = cursor.getString(i);
                            break;
                        case "node_type":
                            // Bookmarks keep the child flag in node_type, the position that
                            // insertBookmarksQuestion fills with its hasChild number.
                            bookmarks.hasChild = ENUM_HASCHILD.fromInteger(cursor.getInt(i));
                            break;
                        case "marked_date":
                            bookmarks.markDate = cursor.getString(i);
                            break;
                        case "parent_id":
                            bookmarks.parentId = cursor.getString(i);
                            break;
                        case "content_type":
                            bookmarks.contentType = ENUM_CONTENT_TYPE.fromString(cursor.getString(i));
                            break;
                        case "content_link":
                            bookmarks.link = cursor.getString(i);
                            break;
                    }
                }
                bookmarkList.add(bookmarks);
            } while (cursor.moveToNext());
        }
        // The cursor is closed here even though each caller closes it again afterward.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return bookmarkList;
    }

    /**
     * to insert bookmarks in the db
     */
    public void insertBookmarksQuestion(String id,
                                        String uniqueId,
                                        String programId,
                                        String name,
                                        String parentHiearchy,
                                        String shortDescription,
                                        int hasChild,
                                        String markDate,
                                        String parentId,
                                        String contentType,
                                        String link,
                                        String userId,
                                        String organizationId) {
        // VALUES has no column list, so the 13 values must follow the bookmarks table's column
        // order exactly. Each placeholder is swapped in by plain text replace. Every value except
        // node type sits inside quotes, and node type goes in unquoted as a number.
        String query = "INSERT INTO bookmarks VALUES('COLUMN_NAME_ID','COLUMN_NAME_UNIQUE_ID','COLUMN_NAME_PROGRAM_ID','COLUMN_NAME_NAME','COLUMN_NAME_PARENT_HIEARCHY','COLUMN_NAME_SHORT_DESCRIPTION',COLUMN_NAME_NODE_TYPE,'COLUMN_NAME_MARKED_DATE','COLUMN_NAME_PARENT_ID','COLUMN_NAME_CONTENT_TYPE','COLUMN_NAME_CONTENT_LINK','COLUMN_NAME_USER_ID','COLUMN_NAME_ORGANIZATION_ID')";
        // Each text value has its single quotes doubled before substitution, so a value containing
        // an apostrophe stays one literal.
        query = query.replace("COLUMN_NAME_ID", escapeSql(id));
        query = query.replace("COLUMN_NAME_UNIQUE_ID", escapeSql(uniqueId));
        query = query.replace("COLUMN_NAME_PROGRAM_ID", escapeSql(programId));
        query = query.replace("COLUMN_NAME_NAME", escapeSql(name));
        query = query.replace("COLUMN_NAME_PARENT_HIEARCHY", escapeSql(parentHiearchy));
        query = query.replace("COLUMN_NAME_SHORT_DESCRIPTION", escapeSql(shortDescription));
        // hasChild is an int, so it needs no escaping and lands unquoted in the node_type
        // position.
        query = query.replace("COLUMN_NAME_NODE_TYPE", String.valueOf(hasChild));
        query = query.replace("COLUMN_NAME_MARKED_DATE", escapeSql(markDate));
        query = query.replace("COLUMN_NAME_PARENT_ID", escapeSql(parentId));
        query = query.replace("COLUMN_NAME_CONTENT_TYPE", escapeSql(contentType));
        query = query.replace("COLUMN_NAME_CONTENT_LINK", escapeSql(link));
        query = query.replace("COLUMN_NAME_USER_ID", escapeSql(userId));
        query = query.replace("COLUMN_NAME_ORGANIZATION_ID", escapeSql(organizationId));
        // The complete statement, values included, is logged before it runs.
        CoursePlayerConstants.printLog("insertBookmark","bookmark inserting--"+query);
        dataPlayerDb.execSQL(query);
    }

    /**
     * to delete the bookmark of a node for the user and organization
     */
    public void deleteBookmarks(String uniqueId, String userId, String organizationId) {
        // Removes the bookmark only for this user and organization. Bookmarks that other users
        // made on the same node remain.
        String query = "DELETE FROM bookmarks WHERE unique_id='COLUMN_NAME_UNIQUE_ID' AND user_id='COLUMN_NAME_USER_ID' AND organization_id ='COLUMN_NAME_ORGANIZATION_ID'";
        query = query.replace("COLUMN_NAME_UNIQUE_ID", escapeSql(uniqueId));
        query = query.replace("COLUMN_NAME_USER_ID", escapeSql(userId));
        query = query.replace("COLUMN_NAME_ORGANIZATION_ID", escapeSql(organizationId));
        dataPlayerDb.execSQL(query);
    }

    /**
     *to get the bookmarks of a program for display
     */
    public List<DbBookmarks> getBookmarksForUI(String type, String userId, String organizationId) {
        Cursor cursor = null;
        String where = "program_id=? and user_id=? and organization_id=?";
        // type is matched against program_id, so this returns the same rows as
        // getBookmarksForProgramId for the same arguments, including null when there are none.
        String[] args = {type,userId,organizationId};
        cursor = dataPlayerDb.query("bookmarks", null, where, args, null, null, null);
        List<DbBookmarks> bookmarks = generateBookMarkListFromCursor(cursor);
        if (cursor != null)
            cursor.close();
        return bookmarks;
    }

    /**
     *to get the catalog using catalog id
     */
    public List<DbCatalogElement> getCatalogElementByCurrentId(String catalog, String userId, String organizationId) {
        List<DbCatalogElement> courseElements;
        String where = "unique_id=? and user_id=? and organization_id=?";
        String args[] = {catalog,userId,organizationId};
        // Reads catalognode, not node, so the rows map to DbCatalogNode and carry no conditions.
        Cursor cursor = dataPlayerDb.query("catalognode", null, where, args, null, null, null);
        courseElements = getCatalogElementsFromCursor(cursor);
        if (cursor != null)
            cursor.close();
        return courseElements;
    }

    /**
     *to get catalog elemnts using parent id
     */
    public List<DbCatalogElement> getCatalogElementByParentId(String parentId, String userId, String organizationId) {
        List<DbCatalogElement> courseElements;
        String where = "parent_id=? and user_id=? and organization_id=?";
        String args[] = {parentId,userId,organizationId};

        Cursor cursor = dataPlayerDb.query("catalognode", null, where, args, null, null, null);

        courseElements = getCatalogElementsFromCursor(cursor);

        if (cursor != null)
            cursor.close();
        return courseElements;
    }

    /**
     *to get catalog elemnts using parent id and, if given, node type
     */
    public List<DbCatalogElement> getCatalogElementByParentIdProgOnly(String parentId, String userId, String organizationId, String nodeType) {
        List<DbCatalogElement> courseElements;
        Cursor cursor;
        // nodeType must be non-null because length() is called on it. An empty string drops the
        // node_type filter and returns every child of the parent.
        if (nodeType.length() == 0) {
            String where = "parent_id=? and user_id=? and organization_id=?";
            String args[] = {parentId,userId,organizationId};
            cursor = dataPlayerDb.query("catalognode", null, where, args, null, null, null);
            courseElements = getCatalogElementsFromCursor(cursor);
            if (cursor != null)
                cursor.close();
            return courseElements;
        } else {
            // With a node type given, only children whose node_type equals it are returned. This
            // is the same column that the mapper reads as the child flag.
            String where = "parent_id=? and user_id=? and organization_id=? AND node_type=?";
            String args[] = {parentId,userId,organizationId,nodeType};
            cursor = dataPlayerDb.query("catalognode", null, where, args, null, null, null);
            courseElements = getCatalogElementsFromCursor(cursor);
            if (cursor != null)
                cursor.close();
            return courseElements;
        }
    }

    /**
     *utility method to get list from the cursor
     */
    private List<DbCatalogElement> getCatalogElementsFromCursor(Cursor cursor) {
        List<DbCatalogElement> courseElements;
        // Unlike the node mapper, this makes no condition lookups per row. It returns an empty
        // list, never null, and closes the cursor.
        if (cursor != null && cursor.moveToFirst()) {
            courseElements = new ArrayList<>();
            do {
                DbCatalogElement courseElement = new DbCatalogElement();
                DbCatalogNode node = new DbCatalogNode();
                int numOfColomns = cursor.getColumnCount();
                for (int i = 0; i < numOfColomns; i++) {
                    switch (cursor.getColumnName(i)) {
                        case "unique_id":
                            node.uniqueId = cursor.getString(i);
                            break;
                        case "parent_id":
                            node.parentId = cursor.getString(i);
                            break;
                        case "logo_path":
                            node.logoPath = cursor.getString(i);
                            break;
                        case "description":
                            node.description = cursor.getString(i);
                            break;
                        case "short_description":
                            node.shortDescription = cursor.getString(i);
                            break;
                        case "search_tags":
                            node.searchTags = cursor.getString(i);
                            break;
                        // In catalognode the child flag comes from node_type, converted by
                        // ENUM_HASCHILD.fromInteger.
                        case "node_type":
                            node.hasChild = ENUM_HASCHILD.fromInteger(cursor.getInt(i));
                            break;
                        case "start_date":
                            node.startDate = cursor.getString(i);
                            break;
                        case "end_date":
                            node.endDate = cursor.getString(i);
                            break;
                        case "name":
                            node.name = cursor.getString(i);
                            break;
                        case "node_completion_percentage":
                            // Read as an int here, while the node mapper reads the same column
                            // name as a double.
                            node.nodeCompletionPercentage = cursor.getInt(i);
                            break;
                        case "is_node_complete":
                            node.isNodeComplete = cursor.getInt(i);
                            break;
                        case "content_type":
                            node.contentType = ENUM_CONTENT_TYPE.fromString(cursor.getString(i));
                            break;
                        case "content_link":
                            node.link = cursor.getString(i);
                            break;
                        case "provider":
                            node.provider = cursor.getString(i);
                            break;
                        case "enrolled_user_count":
                            node.enrolledUserCount = cursor.getInt(i);
                            break;
                        case "rating":
                            // Rating and price are read as doubles; counts, flags and statuses are
                            // read as ints.
                            node.rating = cursor.getDouble(i);
                            break;
                        case "is_purchasable":
                            node.isPurchasable = cursor.getInt(i);
                            break;
                        case "price":
                            node.price = cursor.getDouble(i);
                            break;
                        case "currency":
                            node.currency = cursor.getString(i);
                            break;
                        case "is_demo_available":
                            node.isDemoAvailable = cursor.getInt(i);
                            break;
                        case "subscribe_status":
                            node.subscribeStatus = cursor.getInt(i);
                            break;
                        case "isEnrolled":
                            node.isEnrolled = cursor.getInt(i);
                            break;
                    }

                }
                // Only catalogNode is filled on each element.
                courseElement.catalogNode = node;
                courseElements.add(courseElement);
            } while (cursor.moveToNext());

        } else {
            courseElements = new ArrayList<DbCatalogElement>();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return courseElements;
    }

    /**
     *update catalog elemnt subscibe status in db
     */
    public void updateCatalogElementSubscribeStatus(String uniqueId, int subs_status) {
        String[] whereValue = {uniqueId};

        // Uses bound arguments through update, so uniqueId needs no escaping.
        ContentValues contentValues = new ContentValues();
        contentValues.put("subscribe_status", Integer.valueOf(subs_status));
        // Every catalognode row with this unique_id changes, whatever its user or organization.
        dataPlayerDb.update("catalognode", contentValues, "unique_id=?",
                whereValue);
    }

    /**
     * method to give delete command to deete the catalog nodes based on parents
     */
    public void deteleCatalogNode(String parent_id) {
        // Deletes only the direct children of parent_id, for all users and organizations. Rows
        // further down the tree keep their own parent_id and remain.
        String query = "DELETE FROM catalognode WHERE parent_id = '"+escapeSql(parent_id)+"'";
        dataPlayerDb.execSQL(query);
    }

    /**
     * method to give delete command to delete the conditions based on parents
     */
    public void deteleCondition(String parent_id) {
        // Removes every condition whose parent_id matches, pre and post alike, for all users and
        // organizations.
        String query = "DELETE FROM conditions WHERE parent_id = '"+escapeSql(parent_id)+"'";
        dataPlayerDb.execSQL(query);
    }

    /**
     * method to give delete command to delete the nodes based on parents
     */
    public void deteleNode(String parent_id) {
        // Deletes only the node rows directly under parent_id, for all users. Their condition rows
        // are removed separately by deteleCondition.
        String query = "DELETE FROM node WHERE parent_id = '"+escapeSql(parent_id)+"'";
        dataPlayerDb.execSQL(query);
    }

    /**
     * method to give delete command to delete the catalog conditions based on parents
     */
    public void deteleCatalogCondition(String parent_id) {
        // Removes catalog conditions whose parent_id matches, for all users and organizations.
        // Catalog nodes are removed separately by deteleCatalogNode.
        String query = "DELETE FROM catalogcondition WHERE parent_id = '"+escapeSql(parent_id)+"'";
        dataPlayerDb.execSQL(query);
    }

}
