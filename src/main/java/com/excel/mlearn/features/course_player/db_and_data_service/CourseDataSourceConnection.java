/*
 * Forwards course, bookmark, program and catalog calls to the wrapped ExcelCourseDBWrapper,
 * choosing by the wrapper's runtime type. Course, bookmark and program methods act only on a
 * JSONWrapper, and catalog methods only on a CatalogJSONWrapper. When the type does not match,
 * methods that return a value give null and void methods do nothing, so callers need null checks
 * even on Boolean results. No state is kept beyond the wrapper given at construction.
 */
package com.excel.mlearn.features.course_player.db_and_data_service;

import com.excel.mlearn.features.course_player.db_and_data_service.model.DbBookmarks;
import com.excel.mlearn.features.course_player.db_and_data_service.model.DbCatalogElement;
import com.excel.mlearn.features.course_player.db_and_data_service.model.DbCourseElement;
import com.excel.mlearn.features.course_player.db_and_data_service.model.DbNode;

import java.util.List;

public class CourseDataSourceConnection {
    private ExcelCourseDBWrapper wrapper;

    /**
     * The wrapper's concrete type fixes, for the object's lifetime, which group of methods below
     * has any effect.
     */
    public CourseDataSourceConnection(ExcelCourseDBWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Null, not an empty list, when the wrapper is not a JSONWrapper.
     */
    public List<DbCourseElement> getCourseElementByParentId(String parentId, String userId, String orgId) {
        if (wrapper instanceof JSONWrapper)
            return ((JSONWrapper) wrapper).getCourseElementByParentId(parentId, userId, orgId);
        return null;

    }

    public void updateUserTestDetails(String conditionId, String nodeId, String prePost, String programId) {
        if (wrapper instanceof JSONWrapper)
            ((JSONWrapper) wrapper).updateUserTestDetails(conditionId, nodeId, prePost, programId);
    }

    public List<DbCourseElement> getCourseElementByCurrentId(String currentId, String userId, String organisationId) {
        if (wrapper instanceof JSONWrapper)
            return ((JSONWrapper) wrapper).getCourseElementByCurrentId(currentId, userId, organisationId);
        return null;
    }

    /**
     * Catalog reads need a CatalogJSONWrapper; any other wrapper gives null.
     */
    public List<DbCatalogElement> getCatalogElementByCurrentId(String currentId, String userId, String organisationId) {
        if (wrapper instanceof CatalogJSONWrapper)
            return ((CatalogJSONWrapper) wrapper).getCatalogElementByCurrentId(currentId, userId, organisationId);
        return null;
    }

    public List<DbCatalogElement> getCatalogElementByParentId(String parentId, String userId, String organisationId, String nodeType) {
        if (wrapper instanceof CatalogJSONWrapper)
            return ((CatalogJSONWrapper) wrapper).getCatalogElementByParentId(parentId, userId, organisationId, nodeType);
        return null;
    }

    public List<DbBookmarks> getBookmarksUsingUniqueId(String uniqueId, String userId, String organisationId) {
        if (wrapper instanceof JSONWrapper)
            return ((JSONWrapper) wrapper).getBookmarksUsingUniqueId(uniqueId, userId, organisationId);
        return null;
    }

    /**
     * Casts without a type check, so a wrapper other than JSONWrapper makes this throw
     * ClassCastException instead of returning null.
     */
    public String checkNodeByParentId(String nodeId, String order, String userId, String organizationId) {
        return ((JSONWrapper) wrapper).checkNodeByParentId(nodeId, order, userId, organizationId);
    }

    public List<DbBookmarks> getBookmarksUsingProgramId(String programId, String userId, String organisationId) {
        if (wrapper instanceof JSONWrapper)
            return ((JSONWrapper) wrapper).getBookMarksUsingProgramId(programId, userId, organisationId);
        return null;
    }

    public void insertBookmarks(String id, String uniqueId, String programId, String name, String parentHiearchy, String shortDescription, int hasChild, String markDate
            , String parentId, String contentType, String link, String userId, String organizationId) {
        if (wrapper instanceof JSONWrapper)
            ((JSONWrapper) wrapper).insertBookmark(id, uniqueId, programId, name, parentHiearchy, shortDescription, hasChild, markDate
                    , parentId, contentType, link, userId, organizationId);
    }

    public void deleteBookmarks(String uniqueId, String userId, String organizationId) {
        if (wrapper instanceof JSONWrapper)
            ((JSONWrapper)wrapper).deleteBookmarks(uniqueId,userId,organizationId);
    }
    /**
     * Clears tables only through a JSONWrapper; with a CatalogJSONWrapper nothing is deleted,
     * since its deleteTableData needs a parent id.
     */
    public void deleteAllTable() {
        if (wrapper instanceof JSONWrapper)
            ((JSONWrapper)wrapper).deleteTableData();
    }

    public List<DbBookmarks> getBookmarksForProgramId(String programId,String userId,String organizationId) {
        if (wrapper instanceof JSONWrapper)
            return ((JSONWrapper)wrapper).getBookmarksForProgramId(programId,userId,organizationId);
        return null;
    }

    /**
     * No effect unless the wrapper is a CatalogJSONWrapper.
     */
    public void updateCatalogElementSubscribeStatus(String unique_key, int subscribeStatus) {

        if (wrapper instanceof CatalogJSONWrapper)
            ((CatalogJSONWrapper) wrapper).updateCatalogElementSubscribeStatus(unique_key,subscribeStatus);
    }


    public void insertCourseElement(List<DbCourseElement> courseElements, String UserId,String organizationId) {
        if (wrapper instanceof JSONWrapper)
            ((JSONWrapper) wrapper).insertCourseElement(courseElements,UserId,organizationId);
    }

    public void insertBookMarkElement(List<DbCourseElement> courseElements, String UserId) {
        if (wrapper instanceof JSONWrapper) {
            new DbNode();
        }
    }

    public void deleteCatalogElement(List<DbCatalogElement> courseElements) {
        if (wrapper instanceof CatalogJSONWrapper)
            ((CatalogJSONWrapper) wrapper).deleteCatalogElement(courseElements);
    }



    /**
     * Three outcomes: true or false from CatalogJSONWrapper.insertTableData, or null when the
     * wrapper is another type.
     */
    public Boolean insertCatalogDetails(String parentId, String data, String userId, String organisationId) {
        if (wrapper instanceof CatalogJSONWrapper)
            return ((CatalogJSONWrapper) wrapper).insertCatalogDetails(parentId,data,userId,organisationId);
        return null;
    }

    /**
     * Null for a wrapper that is not a CatalogJSONWrapper; false when CatalogJSONWrapper fails to
     * build or run the update.
     */
    public Boolean updateCatalogIsEnroll(String node_unique_id, String user_id, String org_id, int isEnrolled) {
        if (wrapper instanceof CatalogJSONWrapper)
            return ((CatalogJSONWrapper) wrapper).updateCatalogIsEnrolled(node_unique_id, user_id, org_id, isEnrolled);
        return null;
    }

    /**
     * Hands all seven arguments, including the deleteTableData flag, to
     * JSONWrapper.insertTableData; null for any other wrapper.
     */
    public Boolean insertProgramDetails(String parentId, String json, String LMSUserID, String LMSProductID, String userId, String organizationId, boolean deleteTableData) {
        if (wrapper instanceof JSONWrapper)
            return ((JSONWrapper) wrapper).insertTableData(parentId,json,LMSUserID,LMSProductID,userId,organizationId,deleteTableData);
        return null;
    }

    /**
     * Same path as the overload above, with the arguments bundled in a NodeInsertDataObject.
     */
    public Boolean insertProgramDetails(NodeInsertDataObject nodeInsertDataObject) {
        if (wrapper instanceof JSONWrapper)
            return ((JSONWrapper) wrapper).insertTableData(nodeInsertDataObject);
        return null;
    }
}
