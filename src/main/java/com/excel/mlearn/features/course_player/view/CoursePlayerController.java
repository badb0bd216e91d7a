/*
 * Sits between the course-player screens and a CourseDataSourceConnection, forwarding reads and
 * writes and converting between database models (the Db classes) and view models. Reads fetch Db
 * objects from the connection, then the bind...UiModel methods copy them field by field into
 * CourseElement, Node, Condition, Bookmarks or CatalogElement objects. Node binding also parses
 * stored JSON tag and preference strings and runs one bookmark lookup per node. Writes go the
 * other way: a CatalogElement is wrapped in a one-item list and bound to Db models before it
 * reaches the connection. The single connection is shared state chosen by initDataSource, which
 * uses whatever context is set at that moment, and every data method needs it to be set first.
 */
package com.excel.mlearn.features.course_player.view;

import android.content.Context;

import com.excel.mlearn.features.course_player.db_and_data_service.CatalogJSONWrapper;
import com.excel.mlearn.features.course_player.db_and_data_service.CourseDataSourceConnection;
import com.excel.mlearn.features.course_player.db_and_data_service.JSONWrapper;
import com.excel.mlearn.features.course_player.db_and_data_service.NodeInsertDataObject;
import com.excel.mlearn.features.course_player.db_and_data_service.PerformCoursePlayerDBOperations;
import com.excel.mlearn.features.course_player.db_and_data_service.model.DbBookmarks;
import com.excel.mlearn.features.course_player.db_and_data_service.model.DbCatalogElement;
import com.excel.mlearn.features.course_player.db_and_data_service.model.DbCatalogNode;
import com.excel.mlearn.features.course_player.db_and_data_service.model.DbCondition;
import com.excel.mlearn.features.course_player.db_and_data_service.model.DbCourseElement;
import com.excel.mlearn.features.course_player.db_and_data_service.model.DbNode;
import com.excel.mlearn.features.course_player.view_model.Bookmarks;
import com.excel.mlearn.features.course_player.view_model.CatalogElement;
import com.excel.mlearn.features.course_player.view_model.CatalogNode;
import com.excel.mlearn.features.course_player.view_model.Condition;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.course_player.view_model.Marks;
import com.excel.mlearn.features.course_player.view_model.Node;
import com.excel.mlearn.features.course_player.view_model.Preferances;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoursePlayerController {
    private Context context;
    /**
     * Set only by initDataSource; each forwarding method, and bindNodeToUiModel through its
     * bookmark lookup, dereferences it, so it must be set before they run.
     */
    private CourseDataSourceConnection dataSourceConnection;
    private PerformCoursePlayerDBOperations instance;

    public CoursePlayerController(Context context, String connectionString) {
        this.context = context;
        initDataSource(connectionString);
    }

    /**
     * Leaves both context and the connection null, so initDataSource must be called before any
     * data method; if it is called while context is still null, the wrapper it builds receives
     * null.
     */
    public CoursePlayerController() {

    }

    /**
     * Same as the two-argument constructor given "course", so data is served through JSONWrapper.
     */
    public CoursePlayerController(Context context) {
        this.context = context;
        initDataSource("course");
    }

    /**
     * The match ignores case, so "Course" or "COURSE" choose JSONWrapper; any other string,
     * including null (equalsIgnoreCase returns false for null), chooses CatalogJSONWrapper.
     * Calling it again replaces the connection for all later calls.
     */
    public void initDataSource(String connectionString) {
        if ("course".equalsIgnoreCase(connectionString)) {
            dataSourceConnection = new CourseDataSourceConnection(new JSONWrapper(context));
        } else {
            dataSourceConnection = new CourseDataSourceConnection(new CatalogJSONWrapper(context));
        }
    }

    /**
     * Rows come back as DbCourseElement and are bound with the same userId and schemaName, which
     * bindNodeToUiModel reuses for one bookmark lookup per element that has a node.
     */
    public List<CourseElement> getCourseElementByParentId(String parentId,String userId,String schemaName) {
        List<DbCourseElement> courseElementList = dataSourceConnection
                .getCourseElementByParentId(parentId,userId,schemaName);
        List<CourseElement> courseElementViewList = bindCourseElementUiModel(courseElementList, userId, schemaName);
        return courseElementViewList;
    }

    public void updateUserTestDetails(String scheduledUserID, String testType, String testID,String ISsubmitionOver) {
        dataSourceConnection.updateUserTestDetails(scheduledUserID, testType, testID,ISsubmitionOver);
    }

    /**
     * Bookmark queries return view models through bindBookmarksToUIModel, so a null result from
     * the connection becomes an empty list.
     */
    public List<Bookmarks> getBookmarksByUniqueId(String userId, String schemaName,String id) {
        List<DbBookmarks> dbBookmarks = dataSourceConnection.getBookmarksUsingUniqueId(userId, schemaName,id);
        return bindBookmarksToUIModel(dbBookmarks);
    }

    public List<Bookmarks> getBookmarksForProgramId(String userId, String schemaName,String programId) {
        List<DbBookmarks> dbBookmarks = dataSourceConnection.getBookmarksForProgramId(userId, schemaName,programId);
        return bindBookmarksToUIModel(dbBookmarks);
    }


    public String checkNodeByParentId(String nodeId, String uniqueId, String userId, String schemaName) {
        return dataSourceConnection.checkNodeByParentId(nodeId, uniqueId, userId, schemaName);
    }
    /**
     * Same binding as getCourseElementByParentId, but selects by the element's own id instead of
     * by its parent.
     */
    public List<CourseElement> getCourseElementByCurrentId(String id, String userId,String schemaName) {
        List<DbCourseElement> courseElementList = dataSourceConnection
                .getCourseElementByCurrentId(id, userId, schemaName);
        List<CourseElement> courseElementViewList = bindCourseElementUiModel(courseElementList, userId, schemaName);
        return courseElementViewList;
    }

    public void insertBookamrks(String bookmarkId, String uniqueId, String programId, String name, String parentHierarchy, String shortDescription, int hasChild, String markDate, String parentId, String contentType, String link, String userId, String organizationId) {
        dataSourceConnection.insertBookmarks(bookmarkId, uniqueId, programId, name, parentHierarchy, shortDescription, hasChild, markDate, parentId, contentType, link, userId, organizationId);
    }

    public List<Bookmarks> getBookmarksForUniqueId(String uniqueId, String userId,String organizationId) {
        List<DbBookmarks> bookmarksList = dataSourceConnection.getBookmarksUsingUniqueId(uniqueId, userId, organizationId);
        return bindBookmarksToUIModel(bookmarksList);
    }

    public void deleteBookmarks(String userId, String schemaName, String uniqueId) {
        dataSourceConnection.deleteBookmarks(userId, schemaName, uniqueId);
    }

    public void deleteAllTables(){
        dataSourceConnection.deleteAllTable();
    }

    public Boolean insertCatalogDetails(String catalogId, String userId, String isEnroll, String schemaName) {
        return dataSourceConnection.insertCatalogDetails(catalogId, userId, isEnroll, schemaName);
    }

    /**
     * isEnroll is an int here but a String in insertCatalogDetails; both are handed to the
     * connection without conversion.
     */
    public Boolean updateCataIsEnroll(String catalogId, String userId, String schemaName, int isEnroll) {
        return dataSourceConnection.updateCatalogIsEnroll(catalogId, userId, schemaName, isEnroll);
    }

    public Boolean insertProgramDetails(String programId, String uniqueId, String userId, String isComplete, String isBookmarked, String schemaName, boolean insertIfNotExists) {
        return dataSourceConnection.insertProgramDetails(programId, uniqueId, userId, isComplete, isBookmarked, schemaName, insertIfNotExists);
    }

    /**
     * Overload that takes a NodeInsertDataObject instead of separate arguments and passes it
     * through untouched.
     */
    public Boolean insertProgramDetails(NodeInsertDataObject nodeInsertDataObject) {

        return dataSourceConnection.insertProgramDetails(nodeInsertDataObject);
    }

    //binder

    public List<CourseElement> bindCourseElementUiModel(List<DbCourseElement> dbCourseElementList, String userId, String schemaName) {
        // Builds one CourseElement per input, in input order. A null precondition, node or
        // postcondition leaves the matching field unset, so an element with only a node yields a
        // CourseElement with both conditions unset. An empty input gives an empty list; a null
        // list throws NullPointerException at size().
        List<CourseElement> courseElements = new ArrayList<>();
        for (int courseElementIterator = 0; courseElementIterator < dbCourseElementList.size(); courseElementIterator++) {
            CourseElement courseElement = new CourseElement();
            DbCourseElement dbCourseElement = dbCourseElementList.get(courseElementIterator);
            if (dbCourseElement.preCondition != null) {
                courseElement.preCondition = bindConditionToUIModel(dbCourseElement.preCondition);
            }
            if (dbCourseElement.node != null) {
                courseElement.node = bindNodeToUiModel(dbCourseElement.node, userId, schemaName);
            }
            if (dbCourseElement.postCondition != null) {
                courseElement.postCondition = bindConditionToUIModel(dbCourseElement.postCondition);
            }
            courseElements.add(courseElement);
        }
        return courseElements;
    }


    /**
     * Returns null for a null dbNode. The view id comes from uniqueId, and that id is then used
     * for the bookmark lookup at the end, so each bound node costs one extra query.
     */
    public Node bindNodeToUiModel(DbNode dbNode, String userId, String schemaName) {
        Node node = null;
        if (dbNode != null) {
            node = new Node();
            node.assetLink = dbNode.link;
            node.contentType = dbNode.contentType;
            node.description = dbNode.description;
            node.endDate = dbNode.endDate;
            node.id = dbNode.uniqueId;
            node.logoPath = dbNode.logoPath;
            node.name = dbNode.name;
            node.nodeCompletionPercentage = dbNode.nodeCompletionPercentage;
            node.hasChild = dbNode.hasChild;
            node.parentId = dbNode.parentId;
            // Any parse failure below is caught and only printed, so the node is still returned
            // with the fields already set and with those copied after this block. A bad tag string
            // leaves searchTags empty or partly filled, and a bad preferences string can leave
            // preferances unset or partly set.
            try {
                // The stored tags may be a JSON array, whose items are kept in order, or a JSON
                // object. For an object only its values are kept and its keys are dropped, in the
                // object's key iteration order, which org.json does not guarantee to match the
                // stored order.
                if (dbNode.searchTags != null && !dbNode.searchTags.isEmpty()) {
                    // The list is created before parsing, so a non-empty but invalid string still
                    // yields an empty list; a null or empty string leaves searchTags untouched.
                    node.searchTags = new ArrayList<>();
                    // trim() lets leading whitespace before the bracket still take the array path.
                    // The string "[]" written by the Db binders below parses to an empty list, and
                    // ["java","sql"] gives java then sql.
                    if (dbNode.searchTags.trim().startsWith("[")) {
                        JSONArray searchTagsJSONArray = new JSONArray(dbNode.searchTags);
                        for (int i = 0; i < searchTagsJSONArray.length(); i++) {
                            node.searchTags.add(searchTagsJSONArray.getString(i));
                        }
                    } else {
                        JSONObject searchTagsJSONObject = new JSONObject(dbNode.searchTags);
                        Iterator<String> keys = searchTagsJSONObject.keys();
                        while (keys.hasNext()) {
                            String nextKey = keys.next();
                            node.searchTags.add(searchTagsJSONObject.getString(nextKey));
                        }
                    }
                }
                // All four keys must be present as integers; a missing key throws, and the catch
                // skips the remaining flags. Each flag is true for any positive value, so
                // {"isbookmarkNeeded":2,...} counts as needed while 0 or a negative value means
                // off.
                if (dbNode.preferences != null && !dbNode.preferences.isEmpty()) {
                    JSONObject preferencesoBJ = new JSONObject(dbNode.preferences);
                    // This log line reads isbookmarkNeeded before Preferances is created, so when
                    // that key is missing preferances stays unset. Its == 1 test prints false for
                    // a value such as 2, which the > 0 test below treats as true.
                    CoursePlayerConstants.printLog("preferences", "preferences " + String.valueOf(preferencesoBJ.getInt("isbookmarkNeeded") == 1));
                    node.preferances = new Preferances();
                    node.preferances.isbookmarkNeeded = preferencesoBJ.getInt("isbookmarkNeeded") > 0;
                    node.preferances.isCourseFeedbackNeeded = preferencesoBJ.getInt("isCourseFeedbackNeeded") > 0;
                    node.preferances.isDiscussionForumNeeded = preferencesoBJ.getInt("isDiscussionForumNeeded") > 0;
                    node.preferances.isAskAnExpertNeeded = preferencesoBJ.getInt("isAskAnExpertNeeded") > 0;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // These copies sit outside the try, so they happen even when tag or preference parsing
            // failed.
            node.shortDescription = dbNode.shortDescription;
            node.startDate = dbNode.startDate;
            node.hasChild = dbNode.hasChild;
            node.LMSProductID = dbNode.LMSProductID;
            node.LMSuserID = dbNode.lMSUserId;
            node.nodeType = dbNode.nodeType;
            node.isBookMarked = dbNode.isBookMarked;
            node.orderId = dbNode.orderId;
            node.applicationCode = dbNode.applicationCode;
            node.referenceId = dbNode.referenceId;

            // Bookmarks are looked up by this node's id with the caller's userId and schemaName; a
            // null result becomes an empty list.
            node.bookmarks = bindBookmarksToUIModel(dataSourceConnection.getBookmarksUsingUniqueId(node.id, userId, schemaName));
        }
        return node;
    }

    /**
     * A null input returns a new empty list rather than null, so callers can iterate without
     * checking.
     */
    public List<Bookmarks> bindBookmarksToUIModel(List<DbBookmarks> dBbookmarksList) {
        List<Bookmarks> bookmarksList = new ArrayList<>();
        if (dBbookmarksList == null)
            return bookmarksList;
        bookmarksList = new ArrayList<>();
        for (int bookmarkIterator = 0;
             bookmarkIterator < dBbookmarksList.size(); bookmarkIterator++) {
            Bookmarks bookmarksObj = new Bookmarks();
            DbBookmarks dbBookmarksObj = dBbookmarksList.get(bookmarkIterator);
            bookmarksObj.assetLink = dbBookmarksObj.link;
            bookmarksObj.contentType = dbBookmarksObj.contentType;
            // description and shortDescription are both filled from the stored short description.
            bookmarksObj.description = dbBookmarksObj.shortDescription;
            bookmarksObj.id = dbBookmarksObj.bookmarkId;
            bookmarksObj.markDate = dbBookmarksObj.markDate;
            bookmarksObj.name = dbBookmarksObj.name;
            bookmarksObj.hasChild = dbBookmarksObj.hasChild;
            // The stored hierarchy is converted by CoursePlayerConstants.getParentHiearchyMap
            // rather than copied as is.
            bookmarksObj.parentHierarchy = CoursePlayerConstants.getParentHiearchyMap(dbBookmarksObj.parentHiearchy);
            bookmarksObj.parentId = dbBookmarksObj.parentId;
            bookmarksObj.shortDescription = dbBookmarksObj.shortDescription;
            bookmarksList.add(bookmarksObj);
        }
        return bookmarksList;
    }

    /**
     * Null in gives null out. Database names differ from view names here: sDate and eDate become
     * startDate and endDate, uniqueId becomes id, and testType becomes type.
     */
    public Condition bindConditionToUIModel(DbCondition dbCondition) {
        Condition condition = null;
        if (dbCondition != null) {
            condition = new Condition();
            condition.description = dbCondition.description;
            condition.duration = dbCondition.duration;
            condition.endDate = dbCondition.eDate;
            condition.id = dbCondition.uniqueId;
            condition.isCompleted = dbCondition.isComplete;
            condition.isMandatory = dbCondition.isMandatory;
            condition.name = dbCondition.name;
            // Obtained and maximum marks are grouped into one Marks object, which is created for
            // every non-null condition even when both values are unset.
            Marks obtainedMarks = new Marks();
            obtainedMarks.obtainedMarks = dbCondition.obtainedMarks;
            obtainedMarks.maxMarks = dbCondition.maxMarks;
            condition.obtainedMarks = obtainedMarks;
            condition.parentId = dbCondition.parentId;
            condition.startDate = dbCondition.sDate;
            condition.type = dbCondition.testType;
            // scheduleUserId, IsSubmitionsOver and orderId are read here, but
            // bindConditionToDbModel writes back only scheduleUserId, so the other two do not
            // survive a round trip through the Db model.
            condition.scheduleUserId = dbCondition.scheduleUserId;
            condition.IsSubmitionsOver = dbCondition.IsSubmitionsOver;
            condition.orderId = dbCondition.orderId;
        }
        return condition;
    }

    /*
   *   *************************************************** Catalog Section *******************************************************************
   * */

    public List<CatalogElement> bindCatalogElementUiModel(List<DbCatalogElement> dbcatalogElementList) {
        // Builds one CatalogElement per input, in order, binding only the node; an element whose
        // catalogNode is null keeps node unset. Any preCondition or postCondition on the
        // DbCatalogElement is not carried over here.
        List<CatalogElement> catalogElements = new ArrayList<>();
        for (int catalogElementIterator = 0; catalogElementIterator < dbcatalogElementList.size(); catalogElementIterator++) {
            CatalogElement catalogElement = new CatalogElement();
            DbCatalogElement dbcatalogElement = dbcatalogElementList.get(catalogElementIterator);
            if (dbcatalogElement.catalogNode != null) {
                catalogElement.node = bindCatalogNodeToUiModel(dbcatalogElement.catalogNode);
            }
            catalogElements.add(catalogElement);
        }
        return catalogElements;
    }

    /**
     * Integer flags become booleans by == 1, so isNodeComplete 1 gives true while 0, 2 or -1 give
     * false. isEnrolled and subscribeStatus are copied as they are, and searchTags is not read.
     */
    private CatalogNode bindCatalogNodeToUiModel(DbCatalogNode dbCatalogNode) {
        CatalogNode catalogNode = null;
        if (dbCatalogNode != null) {
            catalogNode = new CatalogNode();

            catalogNode.id = dbCatalogNode.uniqueId;
            catalogNode.hasChild = dbCatalogNode.hasChild;
            catalogNode.name = dbCatalogNode.name;
            catalogNode.description = dbCatalogNode.description;
            catalogNode.shortDescription = dbCatalogNode.shortDescription;
            catalogNode.logoPath = dbCatalogNode.logoPath;
            catalogNode.startDate = dbCatalogNode.startDate;
            catalogNode.endDate = dbCatalogNode.endDate;
            catalogNode.parentId = dbCatalogNode.parentId;
            catalogNode.nodeCompletionPercentage = dbCatalogNode.nodeCompletionPercentage;
            catalogNode.isComplete = dbCatalogNode.isNodeComplete == 1;
            catalogNode.contentType = dbCatalogNode.contentType;
            catalogNode.assetLink = dbCatalogNode.link;
            catalogNode.endDate = dbCatalogNode.endDate;
            catalogNode.provider = dbCatalogNode.provider;
            catalogNode.enrolledUserCount = dbCatalogNode.enrolledUserCount;
            catalogNode.rating = dbCatalogNode.rating;
            catalogNode.isPurchasable = dbCatalogNode.isPurchasable == 1;
            catalogNode.price = dbCatalogNode.price;
            catalogNode.currency = dbCatalogNode.currency;
            catalogNode.isDemoAvailable = dbCatalogNode.isDemoAvailable == 1;
            catalogNode.subscribeStatus = dbCatalogNode.subscribeStatus;
            catalogNode.isEnrolled = dbCatalogNode.isEnrolled;
        }
        return catalogNode;
    }


    /**
     * The argument order (userId, schemaName, id) differs from the course getters, which take the
     * id first.
     */
    public List<CatalogElement> getCatalogElementByCurrentId(String userId, String schemaName,String id) {
        List<DbCatalogElement> catalogElementList = dataSourceConnection.getCatalogElementByCurrentId(userId,schemaName, id);
        List<CatalogElement> catalogElementViewList = bindCatalogElementUiModel(catalogElementList);
        return catalogElementViewList;
    }

    /**
     * propertyCompletionStatus goes to the connection unchanged; this layer applies no filtering
     * of its own.
     */
    public List<CatalogElement> getCatalogElementByParentId(String userId, String schemaName,String parentId,String propertyCompletionStatus) {
        List<DbCatalogElement> catalogElementList = dataSourceConnection.getCatalogElementByParentId(userId, schemaName, parentId,propertyCompletionStatus );
        List<CatalogElement> catalogElementViewList = bindCatalogElementUiModel(catalogElementList);
        return catalogElementViewList;
    }


    public void updateCatalogElementSubscribeStatus(String uniqueId, int status) {
        dataSourceConnection.updateCatalogElementSubscribeStatus(uniqueId, status);
    }

    /**
     * Deletion goes through the full catalog binder, so the element's node and both conditions are
     * converted first. A non-null condition whose obtainedMarks is null throws before the
     * connection is called.
     */
    public void deleteCatalogElement(CatalogElement element) {
        List<CatalogElement> list = new ArrayList<>();
        list.add(element);
        List<DbCatalogElement> catalogElementDBList = bindCatalogElementBDModel(list);
        dataSourceConnection.deleteCatalogElement(catalogElementDBList);
    }

    /**
     * A catalog element is stored as a course element. Its node goes through the course node
     * binder, and its conditions go through bindConditionToDbModel.
     */
    public void insertCourseElement(CatalogElement element, String userId, String schemaName) {
        // userId and schemaName go only to the connection; the binder itself does not use them.
        List<CatalogElement> list = new ArrayList<>();
        list.add(element);
        List<DbCourseElement> courseElementDBList = bindCourseElementBDModel(list);
        dataSourceConnection.insertCourseElement(courseElementDBList, userId, schemaName);

    }

    /**
     * Mirrors bindCatalogElementBDModel except that the node goes through bindCourseNodeToDbModel
     * and lands in DbCourseElement.node.
     */
    private List<DbCourseElement> bindCourseElementBDModel(List<CatalogElement> catalogElementList) {
        List<DbCourseElement> courseElementDBList = new ArrayList<>();

        for (int catalogElementIterator = 0; catalogElementIterator < catalogElementList.size(); catalogElementIterator++) {
            DbCourseElement dbCourseElement = new DbCourseElement();
            CatalogElement catalogElement = catalogElementList.get(catalogElementIterator);
            if (catalogElement.preCondition != null) {
                dbCourseElement.preCondition = bindConditionToDbModel(catalogElement.preCondition);
            }
            if (catalogElement.node != null) {
                dbCourseElement.node = bindCourseNodeToDbModel(catalogElement.node);
            }
            if (catalogElement.postCondition != null) {
                dbCourseElement.postCondition = bindConditionToDbModel(catalogElement.postCondition);
            }
            courseElementDBList.add(dbCourseElement);
        }
        return courseElementDBList;

    }

    /**
     * The object built is a DbCatalogNode held as a DbNode. Only the general node fields are set
     * here; provider, price, rating and the other fields that bindCatalogNodeToDbModel copies are
     * left at their defaults.
     */
    private DbNode bindCourseNodeToDbModel(CatalogNode node) {
        DbNode courseNode = null;
        if (node != null) {
            courseNode = new DbCatalogNode();
            courseNode.uniqueId = node.id;
            courseNode.hasChild = node.hasChild;
            courseNode.name = node.name;
            courseNode.description = node.description;
            courseNode.shortDescription = node.shortDescription;
            // Tags are serialised as a JSON array string. Null tags give "[]", and ["java","sql"]
            // gives ["java","sql"], which bindNodeToUiModel reads back through its array branch.
            JSONArray searchJsonArray = new JSONArray();
            if (node.searchTags != null) {
                for (int i = 0; i < node.searchTags.size(); i++) {
                    searchJsonArray.put(node.searchTags.get(i));
                }
            }
            courseNode.searchTags = searchJsonArray.toString();
            courseNode.logoPath = node.logoPath;
            courseNode.startDate = node.startDate;
            courseNode.endDate = node.endDate;
            courseNode.parentId = node.parentId;
            courseNode.nodeCompletionPercentage = node.nodeCompletionPercentage;
            // Booleans are stored as 1 or 0, matching the == 1 test used when catalog nodes are
            // read back.
            courseNode.isNodeComplete = node.isComplete ? 1 : 0;
            courseNode.contentType = node.contentType;
            courseNode.link = node.assetLink;
            courseNode.endDate = node.endDate;

        }
        return courseNode;
    }

    /**
     * Builds one DbCatalogElement per input, in order. An empty list gives an empty result, and
     * each condition is converted only when it is non-null.
     */
    private List<DbCatalogElement> bindCatalogElementBDModel(List<CatalogElement> catalogElementList) {
        List<DbCatalogElement> catalogElementDBList = new ArrayList<>();

        for (int catalogElementIterator = 0; catalogElementIterator < catalogElementList.size(); catalogElementIterator++) {
            DbCatalogElement dbCatalogElement = new DbCatalogElement();
            CatalogElement catalogElement = catalogElementList.get(catalogElementIterator);
            if (catalogElement.preCondition != null) {
                dbCatalogElement.preCondition = bindConditionToDbModel(catalogElement.preCondition);
            }
            if (catalogElement.node != null) {
                dbCatalogElement.catalogNode = bindCatalogNodeToDbModel(catalogElement.node);
            }
            if (catalogElement.postCondition != null) {
                dbCatalogElement.postCondition = bindConditionToDbModel(catalogElement.postCondition);
            }
            catalogElementDBList.add(dbCatalogElement);
        }
        return catalogElementDBList;
    }

    /**
     * Uses the same tag and flag encoding as bindCourseNodeToDbModel and also copies the catalog
     * fields; isEnrolled is not written.
     */
    private DbCatalogNode bindCatalogNodeToDbModel(CatalogNode catalogNode) {
        DbCatalogNode dbCatalogNode = null;
        if (catalogNode != null) {
            dbCatalogNode = new DbCatalogNode();
            dbCatalogNode.uniqueId = catalogNode.id;
            dbCatalogNode.hasChild = catalogNode.hasChild;
            dbCatalogNode.name = catalogNode.name;
            dbCatalogNode.description = catalogNode.description;
            dbCatalogNode.shortDescription = catalogNode.shortDescription;
            JSONArray searchJsonArray = new JSONArray();
            if (catalogNode.searchTags != null) {
                for (int i = 0; i < catalogNode.searchTags.size(); i++) {
                    searchJsonArray.put(catalogNode.searchTags.get(i));
                }
            }
            dbCatalogNode.searchTags = searchJsonArray.toString();
            dbCatalogNode.logoPath = catalogNode.logoPath;
            dbCatalogNode.startDate = catalogNode.startDate;
            dbCatalogNode.endDate = catalogNode.endDate;
            dbCatalogNode.parentId = catalogNode.parentId;
            dbCatalogNode.nodeCompletionPercentage = catalogNode.nodeCompletionPercentage;
            dbCatalogNode.isNodeComplete = catalogNode.isComplete ? 1 : 0;
            dbCatalogNode.contentType = catalogNode.contentType;
            dbCatalogNode.link = catalogNode.assetLink;
            dbCatalogNode.endDate = catalogNode.endDate;
            dbCatalogNode.provider = catalogNode.provider;
            dbCatalogNode.enrolledUserCount = catalogNode.enrolledUserCount;
            dbCatalogNode.rating = catalogNode.rating;
            // isPurchasable and isDemoAvailable become 1 or 0, so they read back unchanged through
            // bindCatalogNodeToUiModel.
            dbCatalogNode.isPurchasable = catalogNode.isPurchasable ? 1 : 0;
            dbCatalogNode.price = catalogNode.price;
            dbCatalogNode.currency = catalogNode.currency;
            dbCatalogNode.isDemoAvailable = catalogNode.isDemoAvailable ? 1 : 0;
            dbCatalogNode.subscribeStatus = catalogNode.subscribeStatus;

        }
        return dbCatalogNode;
    }

    /**
     * The condition's obtainedMarks must not be null, or this throws NullPointerException.
     * Conditions built by bindConditionToUIModel always meet this.
     */
    private DbCondition bindConditionToDbModel(Condition condition) {
        DbCondition dbCondition = null;
        if (condition != null) {
            dbCondition = new DbCondition();
            dbCondition.uniqueId = condition.id;
            dbCondition.scheduleUserId = condition.scheduleUserId;
            dbCondition.name = condition.name;
            dbCondition.parentId = condition.parentId;
            dbCondition.testType = condition.type;
            dbCondition.description = condition.description;
            dbCondition.duration = condition.duration;
            dbCondition.sDate = condition.startDate;
            dbCondition.eDate = condition.endDate;
            // Marks are flattened from the single Marks object back into two separate fields, the
            // reverse of bindConditionToUIModel.
            dbCondition.obtainedMarks = condition.obtainedMarks.obtainedMarks;
            dbCondition.maxMarks = condition.obtainedMarks.maxMarks;
            dbCondition.isComplete = condition.isCompleted;
            dbCondition.isMandatory = condition.isMandatory;
        }
        return dbCondition;
    }
}
