/*
 * Bundles one plain DbNode with its pre- and post-condition records, in the same shape as
 * DbCatalogElement.
 */
package com.excel.mlearn.features.course_player.db_and_data_service.model;

public class DbCourseElement {
    public DbNode node;
    public DbCondition preCondition;
    public DbCondition postCondition;
}
