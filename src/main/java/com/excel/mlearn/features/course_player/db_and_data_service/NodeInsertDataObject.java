/*
 * Bundles the values for one node insert into a single object, which is the argument of
 * ExcelCourseDBWrapper.insertTableData(NodeInsertDataObject), in place of the long parameter list
 * of the other overload.
 */
package com.excel.mlearn.features.course_player.db_and_data_service;

public class NodeInsertDataObject {

	/**
	 * The fields are public, so they can be set directly; the getters and setters read and write
	 * the same fields and add no checks.
	 */
	public String LMSProductID;
	public String LMSUserID;
	public String userId;
	public String organizationid;
	public String nodes;
	public String programParentId;
	public String referenceId;

	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public String getApplicationCode() {
		return applicationCode;
	}

	public void setApplicationCode(String applicationCode) {
		this.applicationCode = applicationCode;
	}

	/**
	 * Declared after its accessors; Java lets methods use a field that is declared later in the
	 * class.
	 */
	public String applicationCode ;

	public String getProgramParentId() {
		return programParentId;
	}

	public void setProgramParentId(String programParentId) {
		this.programParentId = programParentId;
	}


	public String getNodes() {
		return nodes;
	}

	public void setNodes(String nodes) {
		this.nodes = nodes;
	}

	public String getLMSUserID() {
		return LMSUserID;
	}

	public void setLMSUserID(String LMSUserID) {
		this.LMSUserID = LMSUserID;
	}

	public String getLMSProductID() {
		return LMSProductID;
	}

	public void setLMSProductID(String LMSProductID) {
		this.LMSProductID = LMSProductID;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrganizationid() {
		return organizationid;
	}

	public void setOrganizationid(String organizationid) {
		this.organizationid = organizationid;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean update) {
		isUpdate = update;
	}

	/**
	 * Defaults to false when never set.
	 */
	public boolean isUpdate;
}
