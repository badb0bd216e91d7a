/*
 * Bundles one catalog node with its pre- and post-condition records.
 */
package com.excel.mlearn.features.course_player.db_and_data_service.model;

public class DbCatalogElement {
    public DbCatalogNode catalogNode;
    public DbCondition preCondition;
    public DbCondition postCondition;
}
