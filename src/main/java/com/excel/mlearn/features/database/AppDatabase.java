/*
 * Declares the Room database that holds six tables: offline resources, asset summaries, download
 * summaries and three sco_player tables for user progress, user track data and uploadable data.
 * Room builds the concrete class, and each abstract accessor returns a DAO that runs its SQL
 * against this one database.
 */
package com.excel.mlearn.features.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.excel.mlearn.features.database.data_access_objects.AssetSummaryDAO;
import com.excel.mlearn.features.database.data_access_objects.DownloadSummaryDAO;
import com.excel.mlearn.features.database.data_access_objects.OfflineResourceAssetSummaryJoinDAO;
import com.excel.mlearn.features.database.data_access_objects.OfflineResourceDAO;
import com.excel.mlearn.features.database.entity.DatabaseAssetSummaryEntity;
import com.excel.mlearn.features.database.entity.DatabaseDownloadSummaryEntity;
import com.excel.mlearn.features.database.entity.DatabaseOfflineResourceEntity;
import com.excel.mlearn.features.database.sco_player.daos.UploadableDataDAO;
import com.excel.mlearn.features.database.sco_player.daos.UserProgressDataDAO;
import com.excel.mlearn.features.database.sco_player.daos.UserTrackDataDAO;
import com.excel.mlearn.features.database.sco_player.tables.ScoUploadableDataTable;
import com.excel.mlearn.features.database.sco_player.tables.ScoUserProgressDataTable;
import com.excel.mlearn.features.database.sco_player.tables.ScoUserTrackDataTable;

/**
 * Each class listed here becomes a table. Room checks the schema against version 2 when it opens
 * the database, so changing any of these entities needs a higher version number and a migration.
 */
@Database(entities = {
        DatabaseOfflineResourceEntity.class,
        DatabaseAssetSummaryEntity.class,
        DatabaseDownloadSummaryEntity.class,
        ScoUserProgressDataTable.class,
        ScoUserTrackDataTable.class,
        ScoUploadableDataTable.class
}, version = 2)
public abstract class AppDatabase extends RoomDatabase {
    // Room generates the body of each accessor, so callers get DAOs without building them.
    public abstract OfflineResourceDAO offlineResourceDAO();

    public abstract AssetSummaryDAO assetSummaryDAO();

    public abstract DownloadSummaryDAO downloadSummaryDAO();

    public abstract OfflineResourceAssetSummaryJoinDAO offlineResourceAssetSummaryJoinDAO();

    public abstract UserProgressDataDAO userProgressDataDAO();

    public abstract UserTrackDataDAO userTrackDataDAO();

    public abstract UploadableDataDAO uploadableDataDAO();
}
