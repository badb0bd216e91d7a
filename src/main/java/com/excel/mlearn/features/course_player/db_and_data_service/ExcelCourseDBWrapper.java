/*
 * Declares the local-store calls for course nodes, test results and bookmarks, each scoped by user
 * and organization IDs.
 */
package com.excel.mlearn.features.course_player.db_and_data_service;

import com.excel.mlearn.features.course_player.db_and_data_service.model.DbBookmarks;
import com.excel.mlearn.features.course_player.db_and_data_service.model.DbCourseElement;

import java.util.List;

/**
 * The course-table operations of a local store. JSONWrapper implements them; a wrapper for other
 * tables (CatalogJSONWrapper) keeps these defaults, which do nothing or return null.
 */
public interface ExcelCourseDBWrapper {
    default void updatePostTest(String question) {
    }

    default void deleteTableData() {
    }

    default void deleteCourseTableData(String currentNodeId) {
    }

    /**
     * The default returns false, so a caller whose implementer does not override this method sees
     * every insert as failed.
     */
    default boolean insertTableData(String currentNodeId, String json, String LMSUserID, String LMSProductID, String userId, String organizationId, boolean deleteTableData) {
        return false;
    }

    /**
     * Has the same default as the longer overload; this one takes its values bundled in a
     * NodeInsertDataObject.
     */
    default boolean insertTableData(NodeInsertDataObject nodeInsertDataObject) {
        return false;
    }

    default void insertBookmarks(List<DbBookmarks> bookMarks, String userId, String organizationId) {
    }

    /**
     * List getters default to null, not to an empty list, so callers must check for null before
     * iterating.
     */
    default List<DbCourseElement> getCourseElementByParentId(String courseUniqueId, String userId, String organizationid) {
        return null;
    }

    default void updateUserTestDetails(String uniqueId, String column, String intValue, String userId) {
    }

    default List<DbCourseElement> getCourseElementByCurrentId(String parentNodeId, String userId, String organizationId) {
        return null;
    }

    default List<DbBookmarks> getBookMarksUsingProgramId(String programId, String userId, String organizationId) {
        return null;
    }

    default List<DbBookmarks> getBookmarksUsingUniqueId(String uniqueKey, String userId, String organizationId) {
        return null;
    }

    default String checkNodeByParentId(String nodeId, String order, String userId, String organizationId) {
        return null;
    }

    default void insertBookmark(String bookmarkId, String uniqueKey, String programId, String name, String hirerchy, String shortDescription,
                                int hasChild, String currentDate, String parentId, String cType, String link, String userId, String organizationId) {
    }

    /**
     * The default does nothing, so a delete through an implementer that does not override it
     * leaves the bookmark in place without any error.
     */
    default void deleteBookmarks(String bookmarkId, String userId, String organizationId) {
    }

    default List<DbBookmarks> getBookmarksForProgramId(String programId, String userId, String organizationId) {
        return null;
    }
}
