/*
 * Adds catalog listing data to DbNode: provider, enrolled-user count, rating, currency and price,
 * plus int-typed purchase, subscription and demo status fields.
 */
package com.excel.mlearn.features.course_player.db_and_data_service.model;

public class DbCatalogNode extends DbNode {
    public String provider;
    public int enrolledUserCount;
    public double rating;
    public String currency;
    public double price;
    public int isPurchasable;
    public int subscribeStatus;
    public int isDemoAvailable;
}
