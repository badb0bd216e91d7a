/*
 * Holds the SQL text, in SQLite's dialect, for a local store of course nodes, catalog nodes, their
 * conditions and bookmarks. CREATE statements define each table. INSERT and UPDATE templates carry
 * COLUMN_NAME_* tokens that are swapped for values before the statement runs. DELETE and DROP
 * statements empty or remove tables. The inserts name no columns, so each template's value order
 * must follow its table's CREATE statement. The node, catalog node and both condition tables treat
 * unique_id, user_id and organization_id as one key that replaces on conflict, so inserting the
 * same key again overwrites the row rather than failing.
 */
package com.excel.mlearn.features.course_player.db_and_data_service;

/**
 * Table names, column names and SQL statements for the course player database.
 * The quoted COLUMN_NAME_* tokens inside the query templates are placeholders for the values.
 */
public class CourseDatabaseConstants {

    /**
     * These values are the identifiers written into the CREATE statements below. The UPDATE and
     * DELETE templates spell many of the same names literally (hasChild=, isEnrolled=,
     * unique_id=), so changing a value here also means editing those strings. Spellings such as
     * parent_hiearchy, preferances or IsSubmitionsOver must stay as they are to match tables
     * already created, because CREATE ... IF NOT EXISTS never renames a column. No token in the
     * templates is contained inside another, so replacing one never alters another.
     */
    public static final String COLUMN_NAME_APPLICATION_CODE = "applicationCode";
    public static final String COLUMN_NAME_CONDITION_TYPE = "condition_type";
    public static final String COLUMN_NAME_CONTENT_LINK = "content_link";
    public static final String COLUMN_NAME_CONTENT_TYPE = "content_type";
    public static final String COLUMN_NAME_CURRENCY = "currency";
    public static final String COLUMN_NAME_DESCRIPTION = "description";
    public static final String COLUMN_NAME_DURATION = "duration";
    public static final String COLUMN_NAME_END_DATE = "end_date";
    public static final String COLUMN_NAME_ENROLLED_USER_COUNT = "enrolled_user_count";
    public static final String COLUMN_NAME_HAS_CHILD = "hasChild";
    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_IS_BOOKMARKED = "isBookMarked";
    public static final String COLUMN_NAME_IS_DEMO_AVAILABLE = "is_demo_available";
    public static final String COLUMN_NAME_IS_ENROLLED = "isEnrolled";
    public static final String COLUMN_NAME_IS_MANDATORY = "is_mandatory";
    public static final String COLUMN_NAME_IS_NODE_COMPLETE = "is_node_complete";
    /**
     * Despite the IS_ prefix, this holds orderId, which the node and conditions tables declare as
     * an INTEGER column.
     */
    public static final String COLUMN_NAME_IS_ORDER_ID = "orderId";
    public static final String COLUMN_NAME_IS_PURCHASABLE = "is_purchasable";
    public static final String COLUMN_NAME_IS_SUBMITIONS_OVER = "IsSubmitionsOver";
    public static final String COLUMN_NAME_IS_TEST_COMPLETE = "is_test_complete";
    public static final String COLUMN_NAME_LMSUSERID = "LMSUserId";
    public static final String COLUMN_NAME_LMS_PRODUCT_ID = "LMSProductID";
    public static final String COLUMN_NAME_LOGO_PATH = "logo_path";
    public static final String COLUMN_NAME_MARKED_DATE = "marked_date";
    public static final String COLUMN_NAME_MAX_MARKS = "max_marks";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_NODE_COMPLETION_PERCENTAGE = "node_completion_percentage";
    public static final String COLUMN_NAME_NODE_TYPE = "node_type";
    public static final String COLUMN_NAME_OBTAINED_MARKS = "obtained_marks";
    public static final String COLUMN_NAME_ORGANIZATION_ID = "organization_id";
    public static final String COLUMN_NAME_PARENT_HIEARCHY = "parent_hiearchy";
    public static final String COLUMN_NAME_PARENT_ID = "parent_id";
    public static final String COLUMN_NAME_PREFERANCES = "preferances";
    public static final String COLUMN_NAME_PRICE = "price";
    public static final String COLUMN_NAME_PROGRAM_ID = "program_id";
    public static final String COLUMN_NAME_PROVIDER = "provider";
    public static final String COLUMN_NAME_RATING = "rating";
    public static final String COLUMN_NAME_REFERENCE_ID = "referenceId";
    public static final String COLUMN_NAME_SCHEDULE_USER_ID = "schedule_user_id";
    public static final String COLUMN_NAME_SEARCH_TAGS = "search_tags";
    public static final String COLUMN_NAME_SHORT_DESCRIPTION = "short_description";
    public static final String COLUMN_NAME_START_DATE = "start_date";
    public static final String COLUMN_NAME_SUBSCRIBE_STATUS = "subscribe_status";
    public static final String COLUMN_NAME_TEST_TYPE = "test_type";
    public static final String COLUMN_NAME_UNIQUE_ID = "unique_id";
    public static final String COLUMN_NAME_USER_ID = "user_id";

    public static final String TABLE_NAME_NODE = "node";
    public static final String TABLE_NAME_CATEGORY = "category";
    /**
     * With no column list, the 24 values bind by position to the 24 columns of CREATE_TABLE_NODE.
     * The hasChild, node_completion_percentage and is_node_complete tokens are unquoted, so their
     * substitutes must be numeric literals such as 1 or 45.5. An empty substitute there leaves
     * ",," and the statement fails to parse. Every other token sits inside quotes and receives
     * text. If a row for unique_id n1, user u and organization o already exists, the UNIQUE ... ON
     * CONFLICT REPLACE rule deletes it first, so its isBookMarked value is replaced by the new
     * one.
     */
    public static final String INSERT_NODE_QUERY = "INSERT INTO " + TABLE_NAME_NODE + " VALUES('COLUMN_NAME_UNIQUE_ID','COLUMN_NAME_PARENT_ID','COLUMN_NAME_LOGO_PATH','COLUMN_NAME_DESCRIPTION','COLUMN_NAME_SHORT_DESCRIPTION','COLUMN_NAME_SEARCH_TAGS',COLUMN_NAME_HAS_CHILD,'COLUMN_NAME_START_DATE','COLUMN_NAME_END_DATE','COLUMN_NAME_NAME',COLUMN_NAME_NODE_COMPLETION_PERCENTAGE,COLUMN_NAME_IS_NODE_COMPLETE,'COLUMN_NAME_CONTENT_TYPE','COLUMN_NAME_CONTENT_LINK','COLUMN_NAME_USER_ID','COLUMN_NAME_ORGANIZATION_ID','COLUMN_NAME_PREFERANCES','COLUMN_NAME_LMSUSERID','COLUMN_NAME_LMS_PRODUCT_ID','COLUMN_NAME_NODE_TYPE','COLUMN_NAME_IS_BOOKMARKED','COLUMN_NAME_IS_ORDER_ID','COLUMN_NAME_APPLICATION_CODE','COLUMN_NAME_REFERENCE_ID')";
    /**
     * Finds the row by the same triple that forms the node table's unique key. It leaves
     * unique_id, user_id and isBookMarked untouched, so a bookmark flag set earlier survives the
     * update. organization_id is both set and matched with the same token, so it cannot change.
     * Numeric columns are quoted here; under SQLite type affinity, a quoted '1' written into an
     * INTEGER column is stored as the integer 1. A key that matches no row updates nothing and
     * raises no error.
     */
    public static final String UPDATE_NODE_QUERY = "UPDATE " + TABLE_NAME_NODE + " SET parent_id='COLUMN_NAME_PARENT_ID' , logo_path='COLUMN_NAME_LOGO_PATH', description='COLUMN_NAME_DESCRIPTION',short_description='COLUMN_NAME_SHORT_DESCRIPTION',search_tags='COLUMN_NAME_SEARCH_TAGS',hasChild='COLUMN_NAME_HAS_CHILD',start_date='COLUMN_NAME_START_DATE',end_date='COLUMN_NAME_END_DATE',name='COLUMN_NAME_NAME',node_completion_percentage='COLUMN_NAME_NODE_COMPLETION_PERCENTAGE',is_node_complete='COLUMN_NAME_IS_NODE_COMPLETE',content_type='COLUMN_NAME_CONTENT_TYPE',content_link='COLUMN_NAME_CONTENT_LINK',organization_id='COLUMN_NAME_ORGANIZATION_ID',preferances='COLUMN_NAME_PREFERANCES',LMSUserId='COLUMN_NAME_LMSUSERID',LMSProductID='COLUMN_NAME_LMS_PRODUCT_ID',node_type='COLUMN_NAME_NODE_TYPE',orderId='COLUMN_NAME_IS_ORDER_ID',applicationCode='COLUMN_NAME_APPLICATION_CODE',referenceId='COLUMN_NAME_REFERENCE_ID'  WHERE unique_id='COLUMN_NAME_UNIQUE_ID' AND user_id='COLUMN_NAME_USER_ID' AND organization_id='COLUMN_NAME_ORGANIZATION_ID' ";

    public static final String TABLE_NAME_CATALOG_NODE = "catalognode";
    /**
     * The 26 values bind by position to CREATE_TABLE_CATALOG_NODE. The first sixteen mirror the
     * node insert, and provider through isEnrolled follow. Of the later numeric columns,
     * enrolled_user_count, rating and price are quoted, so they rely on type affinity to be stored
     * as numbers.
     */
    public static final String INSERT_CATALOG_NODE_QUERY = "INSERT INTO " + TABLE_NAME_CATALOG_NODE + " VALUES('COLUMN_NAME_UNIQUE_ID','COLUMN_NAME_PARENT_ID','COLUMN_NAME_LOGO_PATH','COLUMN_NAME_DESCRIPTION','COLUMN_NAME_SHORT_DESCRIPTION','COLUMN_NAME_SEARCH_TAGS',COLUMN_NAME_HAS_CHILD,'COLUMN_NAME_START_DATE','COLUMN_NAME_END_DATE','COLUMN_NAME_NAME',COLUMN_NAME_NODE_COMPLETION_PERCENTAGE,COLUMN_NAME_IS_NODE_COMPLETE,'COLUMN_NAME_CONTENT_TYPE','COLUMN_NAME_CONTENT_LINK','COLUMN_NAME_USER_ID','COLUMN_NAME_ORGANIZATION_ID','COLUMN_NAME_PROVIDER','COLUMN_NAME_ENROLLED_USER_COUNT','COLUMN_NAME_RATING','COLUMN_NAME_IS_PURCHASABLE','COLUMN_NAME_PRICE','COLUMN_NAME_CURRENCY','COLUMN_NAME_IS_DEMO_AVAILABLE','COLUMN_NAME_SUBSCRIBE_STATUS','COLUMN_NAME_NODE_TYPE','COLUMN_NAME_IS_ENROLLED')";

    public static final String TABLE_NAME_CATALOG_CONDITION = "catalogcondition";
    /**
     * The 18 values bind by position to CREATE_TABLE_CATALOG_CONDITION. The sixteenth token,
     * COLUMN_NAME_PRE_POST_TYPE, therefore fills the condition_type column. That token, together
     * with test_type, duration, is_test_complete and is_mandatory, is unquoted and needs a numeric
     * literal.
     */
    public static final String INSERT_CATALOG_CONDITION_QUERY = "INSERT INTO " + TABLE_NAME_CATALOG_CONDITION + " VALUES('COLUMN_NAME_ID','COLUMN_NAME_SCHEDULE_USER_ID','COLUMN_NAME_NAME','COLUMN_NAME_PROGRAM_ID','COLUMN_NAME_UNIQUE_ID','COLUMN_NAME_PARENT_ID',COLUMN_NAME_TEST_TYPE,'COLUMN_NAME_DESCRIPTION',COLUMN_NAME_DURATION,'COLUMN_NAME_START_DATE','COLUMN_NAME_END_DATE','COLUMN_NAME_OBTAINED_MARKS','COLUMN_NAME_MAX_MARKS',COLUMN_NAME_IS_TEST_COMPLETE,COLUMN_NAME_IS_MANDATORY,COLUMN_NAME_PRE_POST_TYPE,'COLUMN_NAME_USER_ID','COLUMN_NAME_ORGANIZATION_ID')";

    public static final String TABLE_NAME_CONDITIONS = "conditions";
    /**
     * The first eighteen positions match the catalog condition insert, and IsSubmitionsOver and
     * orderId follow, giving the 20 columns of CREATE_TABLE_CONDITION in order. Inserting an
     * existing unique_id, user and organization triple replaces that row.
     */
    public static final String INSERT_CONDITION_QUERY = "INSERT INTO " + TABLE_NAME_CONDITIONS + " VALUES('COLUMN_NAME_ID','COLUMN_NAME_SCHEDULE_USER_ID','COLUMN_NAME_NAME','COLUMN_NAME_PROGRAM_ID','COLUMN_NAME_UNIQUE_ID','COLUMN_NAME_PARENT_ID',COLUMN_NAME_TEST_TYPE,'COLUMN_NAME_DESCRIPTION',COLUMN_NAME_DURATION,'COLUMN_NAME_START_DATE','COLUMN_NAME_END_DATE','COLUMN_NAME_OBTAINED_MARKS','COLUMN_NAME_MAX_MARKS',COLUMN_NAME_IS_TEST_COMPLETE,COLUMN_NAME_IS_MANDATORY,COLUMN_NAME_PRE_POST_TYPE,'COLUMN_NAME_USER_ID','COLUMN_NAME_ORGANIZATION_ID','COLUMN_NAME_IS_SUBMITIONS_OVER','COLUMN_NAME_IS_ORDER_ID')";

    /**
     * Matches on id alone, not the unique triple, and can rewrite unique_id, user_id and
     * organization_id. SQLite applies a constraint's REPLACE resolution to UPDATE as well, so
     * giving a row another row's triple deletes that other row. Here condition_type takes the
     * COLUMN_NAME_CONDITION_TYPE token rather than the token the insert templates use in that
     * slot, so updates need that token replaced. id carries no constraint, so every row sharing an
     * id is updated.
     */
    public static final String UPDATE_CONDITION_QUERY = "UPDATE " + TABLE_NAME_CONDITIONS + " SET schedule_user_id='COLUMN_NAME_SCHEDULE_USER_ID' , name='COLUMN_NAME_NAME', program_id='COLUMN_NAME_PROGRAM_ID',unique_id='COLUMN_NAME_UNIQUE_ID',parent_id='COLUMN_NAME_PARENT_ID',test_type='COLUMN_NAME_TEST_TYPE',description='COLUMN_NAME_DESCRIPTION',duration='COLUMN_NAME_DURATION',start_date='COLUMN_NAME_START_DATE',end_date='COLUMN_NAME_END_DATE',obtained_marks='COLUMN_NAME_OBTAINED_MARKS',max_marks='COLUMN_NAME_MAX_MARKS',is_test_complete='COLUMN_NAME_IS_TEST_COMPLETE',is_mandatory='COLUMN_NAME_IS_MANDATORY',condition_type='COLUMN_NAME_CONDITION_TYPE',user_id='COLUMN_NAME_USER_ID',organization_id='COLUMN_NAME_ORGANIZATION_ID',IsSubmitionsOver='COLUMN_NAME_IS_SUBMITIONS_OVER' ,orderId='COLUMN_NAME_IS_ORDER_ID' WHERE id='COLUMN_NAME_ID' ";

    /**
     * The bookmarks table has no unique key, so inserting the same bookmark twice stores two rows.
     */
    public static final String TABLE_NAME_BOOKMARKS = "bookmarks";

    /**
     * The 13 values bind by position to CREATE_TABLE_BOOKMARKS. node_type is unquoted here because
     * bookmarks declares it INTEGER, unlike the VARCHAR node_type of the node and catalog tables,
     * so its substitute must be a numeric literal.
     */
    public static final String INSERT_BOOKMARKS_QUERY = "INSERT INTO " + TABLE_NAME_BOOKMARKS + " VALUES('COLUMN_NAME_ID','COLUMN_NAME_UNIQUE_ID','COLUMN_NAME_PROGRAM_ID','COLUMN_NAME_NAME','COLUMN_NAME_PARENT_HIEARCHY','COLUMN_NAME_SHORT_DESCRIPTION',COLUMN_NAME_NODE_TYPE,'COLUMN_NAME_MARKED_DATE','COLUMN_NAME_PARENT_ID','COLUMN_NAME_CONTENT_TYPE','COLUMN_NAME_CONTENT_LINK','COLUMN_NAME_USER_ID','COLUMN_NAME_ORGANIZATION_ID')";
    /**
     * The DROP_TABLE_* statements use IF EXISTS, so they succeed even when the table is absent.
     * The DELETE_* statements have no WHERE clause, so they remove every row but keep the table
     * and its schema.
     */
    public static final String DROP_TABLE_NODE = "DROP TABLE IF EXISTS " + TABLE_NAME_NODE;
    public static final String DELETE_NODE_QUERY = "DELETE FROM " + TABLE_NAME_NODE;

    public static final String DROP_TABLE_CATALOG = "DROP TABLE IF EXISTS " + TABLE_NAME_CATALOG_NODE;
    public static final String DROP_TABLE_CONDITION = "DROP TABLE IF EXISTS " + TABLE_NAME_CONDITIONS;
    public static final String DELETE_CATALOG_NODE_QUERY = "DELETE FROM " + TABLE_NAME_CATALOG_NODE;
    public static final String DELETE_CATALOG_CONDITION_QUERY = "DELETE FROM " + TABLE_NAME_CATALOG_CONDITION;
    public static final String DELETE_CONDITIONS = "DELETE FROM " + TABLE_NAME_CONDITIONS;
    /**
     * The trailing space lets a column list be appended directly.
     */
    public static final String SELECT = "SELECT ";

    public static final String DROP_TABLE_CATEGORY = "DROP TABLE IF EXISTS " + TABLE_NAME_CATEGORY;

    public static final String DROP_TABLE_BOOKMARKS = "DROP TABLE IF EXISTS " + TABLE_NAME_BOOKMARKS;
    /**
     * Changes only the isEnrolled flag of the catalog row whose triple matches. A numeric flag
     * written in quotes is still stored as an integer through affinity.
     */
    public static final String UPDATE_CATALOG_ISENROLLED = "UPDATE " + TABLE_NAME_CATALOG_NODE + " SET isEnrolled='COLUMN_NAME_IS_ENROLLED' WHERE unique_id='COLUMN_NAME_UNIQUE_ID' AND user_id='COLUMN_NAME_USER_ID' AND organization_id ='COLUMN_NAME_ORGANIZATION_ID'";
    public static final String DELETE_BOOKMARKS_QUERY = "DELETE FROM " + TABLE_NAME_BOOKMARKS;

    /**
     * Removes every bookmark with this unique_id for the user and organization. Because bookmarks
     * allow duplicates, all copies go at once, and the id column plays no part.
     */
    public static final String DELETE_BOOKMARKS_BY_UNIQUE_ID = "DELETE FROM " + TABLE_NAME_BOOKMARKS + " WHERE unique_id='COLUMN_NAME_UNIQUE_ID' AND user_id='COLUMN_NAME_USER_ID' AND organization_id ='COLUMN_NAME_ORGANIZATION_ID'" ;

    /**
     * Column order here is the order INSERT_NODE_QUERY's values follow, so a new column must go in
     * the same position in both. IF NOT EXISTS keeps an existing table as it is, so a change here
     * appears only after the table is dropped and recreated. The comma after referenceId is needed
     * because the UNIQUE table constraint follows the column list.
     */
    public static final String CREATE_TABLE_NODE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_NODE + " (" +
            COLUMN_NAME_UNIQUE_ID + " " + "VARCHAR," +
            COLUMN_NAME_PARENT_ID + " " + "VARCHAR," +
            COLUMN_NAME_LOGO_PATH + " " + "VARCHAR," +
            COLUMN_NAME_DESCRIPTION + " " + "VARCHAR," +
            COLUMN_NAME_SHORT_DESCRIPTION + " " + "VARCHAR," +
            COLUMN_NAME_SEARCH_TAGS + " " + "VARCHAR," +
            COLUMN_NAME_HAS_CHILD + " " + "INTEGER," +
            COLUMN_NAME_START_DATE + " " + "VARCHAR," +
            COLUMN_NAME_END_DATE + " " + "VARCHAR," +
            COLUMN_NAME_NAME + " " + "VARCHAR," +
            COLUMN_NAME_NODE_COMPLETION_PERCENTAGE + " " + "REAL," +
            COLUMN_NAME_IS_NODE_COMPLETE + " " + "INTEGER," +
            COLUMN_NAME_CONTENT_TYPE + " " + "VARCHAR," +
            COLUMN_NAME_CONTENT_LINK + " " + "VARCHAR," +
            COLUMN_NAME_USER_ID + " " + "VARCHAR," +
            COLUMN_NAME_ORGANIZATION_ID + " " + "VARCHAR," +
            COLUMN_NAME_PREFERANCES + " " + "VARCHAR," +
            COLUMN_NAME_LMSUSERID + " " + "VARCHAR," +
            COLUMN_NAME_LMS_PRODUCT_ID + " " + "VARCHAR," +
            COLUMN_NAME_NODE_TYPE + " " + "VARCHAR ," +
            COLUMN_NAME_IS_BOOKMARKED + " " + " INTEGER," +
            COLUMN_NAME_IS_ORDER_ID + " " + " INTEGER, " +
            COLUMN_NAME_APPLICATION_CODE + " " + " VARCHAR, " +
            COLUMN_NAME_REFERENCE_ID + " " + " VARCHAR ," +
            " UNIQUE(" + COLUMN_NAME_UNIQUE_ID + "," + COLUMN_NAME_USER_ID + "," + COLUMN_NAME_ORGANIZATION_ID + ") ON CONFLICT REPLACE)";

    /**
     * Shares the node table's first sixteen columns and its unique triple, then adds the
     * catalog-only columns from provider through isEnrolled.
     */
    public static final String CREATE_TABLE_CATALOG_NODE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CATALOG_NODE + " (" +
            COLUMN_NAME_UNIQUE_ID + " " + "VARCHAR," +
            COLUMN_NAME_PARENT_ID + " " + "VARCHAR," +
            COLUMN_NAME_LOGO_PATH + " " + "VARCHAR," +
            COLUMN_NAME_DESCRIPTION + " " + "VARCHAR," +
            COLUMN_NAME_SHORT_DESCRIPTION + " " + "VARCHAR," +
            COLUMN_NAME_SEARCH_TAGS + " " + "VARCHAR," +
            COLUMN_NAME_HAS_CHILD + " " + "INTEGER," +
            COLUMN_NAME_START_DATE + " " + "VARCHAR," +
            COLUMN_NAME_END_DATE + " " + "VARCHAR," +
            COLUMN_NAME_NAME + " " + "VARCHAR," +
            COLUMN_NAME_NODE_COMPLETION_PERCENTAGE + " " + "REAL," +
            COLUMN_NAME_IS_NODE_COMPLETE + " " + "INTEGER," +
            COLUMN_NAME_CONTENT_TYPE + " " + "VARCHAR," +
            COLUMN_NAME_CONTENT_LINK + " " + "VARCHAR," +
            COLUMN_NAME_USER_ID + " " + "VARCHAR," +
            COLUMN_NAME_ORGANIZATION_ID + " " + "VARCHAR," +
            COLUMN_NAME_PROVIDER + " " + "VARCHAR," +
            COLUMN_NAME_ENROLLED_USER_COUNT + " " + "INTEGER," +
            COLUMN_NAME_RATING + " " + "REAL," +
            COLUMN_NAME_IS_PURCHASABLE + " " + "INTEGER," +
            COLUMN_NAME_PRICE + " " + "REAL," +
            COLUMN_NAME_CURRENCY + " " + "VARCHAR," +
            COLUMN_NAME_IS_DEMO_AVAILABLE + " " + "INTEGER," +
            COLUMN_NAME_SUBSCRIBE_STATUS + " " + "INTEGER," +
            COLUMN_NAME_NODE_TYPE + " " + "VARCHAR, " +
            COLUMN_NAME_IS_ENROLLED + " " + "INTEGER," +
            " UNIQUE(" + COLUMN_NAME_UNIQUE_ID + "," + COLUMN_NAME_USER_ID + "," + COLUMN_NAME_ORGANIZATION_ID + ") ON CONFLICT REPLACE)";

    /**
     * IsSubmitionsOver and orderId come after organization_id. The " ," fragment supplies the
     * comma that the organization_id line omits. Only the unique_id, user_id and organization_id
     * triple is unique, so id may repeat.
     */
    public static final String CREATE_TABLE_CONDITION = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CONDITIONS + "(" +
            COLUMN_NAME_ID + " " + "VARCHAR," +
            COLUMN_NAME_SCHEDULE_USER_ID + " " + "VARCHAR," +
            COLUMN_NAME_NAME + " " + "VARCHAR," +
            COLUMN_NAME_PROGRAM_ID + " " + "VARCHAR," +
            COLUMN_NAME_UNIQUE_ID + " " + "VARCHAR," +
            COLUMN_NAME_PARENT_ID + " " + "VARCHAR," +
            COLUMN_NAME_TEST_TYPE + " " + "INTEGER," +
            COLUMN_NAME_DESCRIPTION + " " + "VARCHAR," +
            COLUMN_NAME_DURATION + " " + "INTEGER," +
            COLUMN_NAME_START_DATE + " " + "VARCHAR," +
            COLUMN_NAME_END_DATE + " " + "VARCHAR," +
            COLUMN_NAME_OBTAINED_MARKS + " " + "REAL," +
            COLUMN_NAME_MAX_MARKS + " " + "REAL," +
            COLUMN_NAME_IS_TEST_COMPLETE + " " + "INTEGER," +
            COLUMN_NAME_IS_MANDATORY + " " + "INTEGER," +
            COLUMN_NAME_CONDITION_TYPE + " " + "INTEGER," +
            COLUMN_NAME_USER_ID + " " + "VARCHAR," +
            COLUMN_NAME_ORGANIZATION_ID + " " + "VARCHAR" +
            " ," + COLUMN_NAME_IS_SUBMITIONS_OVER + " " + " INTEGER, " +
            COLUMN_NAME_IS_ORDER_ID + " " + " INTEGER," +
            " UNIQUE(" + COLUMN_NAME_UNIQUE_ID + "," + COLUMN_NAME_USER_ID + "," + COLUMN_NAME_ORGANIZATION_ID + ") ON CONFLICT REPLACE)";

    /**
     * Holds the same 18 columns in the same order as the conditions table, without
     * IsSubmitionsOver and orderId, and uses the same unique triple.
     */
    public static final String CREATE_TABLE_CATALOG_CONDITION = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CATALOG_CONDITION + "(" +
            COLUMN_NAME_ID + " " + "VARCHAR," +
            COLUMN_NAME_SCHEDULE_USER_ID + " " + "VARCHAR," +
            COLUMN_NAME_NAME + " " + "VARCHAR," +
            COLUMN_NAME_PROGRAM_ID + " " + "VARCHAR," +
            COLUMN_NAME_UNIQUE_ID + " " + "VARCHAR," +
            COLUMN_NAME_PARENT_ID + " " + "VARCHAR," +
            COLUMN_NAME_TEST_TYPE + " " + "INTEGER," +
            COLUMN_NAME_DESCRIPTION + " " + "VARCHAR," +
            COLUMN_NAME_DURATION + " " + "INTEGER," +
            COLUMN_NAME_START_DATE + " " + "VARCHAR," +
            COLUMN_NAME_END_DATE + " " + "VARCHAR," +
            COLUMN_NAME_OBTAINED_MARKS + " " + "REAL," +
            COLUMN_NAME_MAX_MARKS + " " + "REAL," +
            COLUMN_NAME_IS_TEST_COMPLETE + " " + "INTEGER," +
            COLUMN_NAME_IS_MANDATORY + " " + "INTEGER," +
            COLUMN_NAME_CONDITION_TYPE + " " + "INTEGER," +
            COLUMN_NAME_USER_ID + " " + "VARCHAR," +
            COLUMN_NAME_ORGANIZATION_ID + " " + "VARCHAR," +
            " UNIQUE(" + COLUMN_NAME_UNIQUE_ID + "," + COLUMN_NAME_USER_ID + "," + COLUMN_NAME_ORGANIZATION_ID + ") ON CONFLICT REPLACE)";

    /**
     * No table constraint follows the last column, so it ends without a comma and rows are never
     * replaced on insert.
     */
    public static final String CREATE_TABLE_BOOKMARKS = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_BOOKMARKS + "(" +
            COLUMN_NAME_ID + " " + "VARCHAR," +
            COLUMN_NAME_UNIQUE_ID + " " + "VARCHAR," +
            COLUMN_NAME_PROGRAM_ID + " " + "VARCHAR," +
            COLUMN_NAME_NAME + " " + "VARCHAR," +
            COLUMN_NAME_PARENT_HIEARCHY + " " + "VARCHAR," +
            COLUMN_NAME_SHORT_DESCRIPTION + " " + "VARCHAR," +
            COLUMN_NAME_NODE_TYPE + " " + "INTEGER," +
            COLUMN_NAME_MARKED_DATE + " " + "VARCHAR," +
            COLUMN_NAME_PARENT_ID + " " + "VARCHAR," +
            COLUMN_NAME_CONTENT_TYPE + " " + "VARCHAR," +
            COLUMN_NAME_CONTENT_LINK + " " + "VARCHAR," +
            COLUMN_NAME_USER_ID + " " + "VARCHAR," +
            COLUMN_NAME_ORGANIZATION_ID + " " + "VARCHAR)";

}
