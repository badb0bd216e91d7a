/*
 * Defines the Room database for this app: six tables for offline resources, asset and download
 * summaries, and SCO progress, tracking and upload queue data. createOpenHelper hands Room an open
 * callback that can create, drop and check those tables, stores a schema identity hash, and wires
 * the opened connection into the invalidation tracker before user callbacks run. clearAllTables
 * empties every table in one transaction and then compacts the file. Each DAO accessor lazily
 * builds one DAO per database instance through double-checked locking, so all DAOs share this
 * object's connection and transaction state.
 */
package com.excel.mlearn.features.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.excel.mlearn.features.database.data_access_objects.AssetSummaryDAO;
import com.excel.mlearn.features.database.data_access_objects.AssetSummaryDAO_Impl;
import com.excel.mlearn.features.database.data_access_objects.DownloadSummaryDAO;
import com.excel.mlearn.features.database.data_access_objects.DownloadSummaryDAO_Impl;
import com.excel.mlearn.features.database.data_access_objects.OfflineResourceAssetSummaryJoinDAO;
import com.excel.mlearn.features.database.data_access_objects.OfflineResourceAssetSummaryJoinDAO_Impl;
import com.excel.mlearn.features.database.data_access_objects.OfflineResourceDAO;
import com.excel.mlearn.features.database.data_access_objects.OfflineResourceDAO_Impl;
import com.excel.mlearn.features.database.sco_player.daos.UploadableDataDAO;
import com.excel.mlearn.features.database.sco_player.daos.UploadableDataDAO_Impl;
import com.excel.mlearn.features.database.sco_player.daos.UserProgressDataDAO;
import com.excel.mlearn.features.database.sco_player.daos.UserProgressDataDAO_Impl;
import com.excel.mlearn.features.database.sco_player.daos.UserTrackDataDAO;
import com.excel.mlearn.features.database.sco_player.daos.UserTrackDataDAO_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database that Room instantiates for AppDatabase; its abstract DAO getters are satisfied
 * here by returning lazily created implementations bound to this instance.
 */
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO; volatile so that a non-null value written inside the synchronized block in the
   * accessor is seen fully built by threads taking the unlocked fast path. The six fields below
   * follow the same rule.
   */
  private volatile OfflineResourceDAO _offlineResourceDAO;

  private volatile AssetSummaryDAO _assetSummaryDAO;

  private volatile DownloadSummaryDAO _downloadSummaryDAO;

  private volatile UserProgressDataDAO _userProgressDataDAO;

  private volatile UserTrackDataDAO _userTrackDataDAO;

  private volatile UploadableDataDAO _uploadableDataDAO;

  private volatile OfflineResourceAssetSummaryJoinDAO _offlineResourceAssetSummaryJoinDAO;

  /**
   * Builds the SQLite open helper Room uses for every connection; the callback carries the schema
   * version, the create/drop/validate logic and the two hashes RoomOpenHelper checks against the
   * stored identity.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 is the schema version handed to SQLite; opening an older file makes RoomOpenHelper
    // run the configured migrations and then validateMigration, while a fresh file goes through
    // createAllTables and onCreate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      // Runs only for a brand-new file, or after dropAllTables on a destructive fallback; IF NOT
      // EXISTS keeps a repeated run from failing on tables already present.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns backed by primitive fields (level, isComplete, isDownloaded, isBookmarked) are
        // INTEGER NOT NULL, while TEXT columns allow null; validateMigration expects exactly these
        // flags, so any change here must be mirrored there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `offlineResources` (`rowid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `parentId` TEXT, `hiearchyId` TEXT, `level` INTEGER NOT NULL, `assetName` TEXT, `assetPath` TEXT, `enrollmentId` TEXT, `lmsUserId` TEXT, `downloadedDate` TEXT, `version` TEXT, `startDate` TEXT, `endDate` TEXT, `isComplete` INTEGER NOT NULL, `appCode` TEXT, `rowType` TEXT, `onlineHiearchyId` TEXT, `isDownloaded` INTEGER NOT NULL, `CSAssetId` TEXT, `courseAssetId` TEXT, `packageId` TEXT, `batchId` TEXT, `sessionCourseId` TEXT, `packagePath` TEXT, `downloadedMappingId` TEXT, `courseUserId` TEXT, `isBookmarked` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `assetSummary` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `firstLevelId` TEXT, `firstLevelName` TEXT, `secondLevelId` TEXT, `secondLevelName` TEXT, `lmsUserId` TEXT, `appCode` TEXT, `onlineHiearchyId` TEXT, `resourceCount` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `downloadSummary` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `downloadStatus` INTEGER NOT NULL, `userid` TEXT, `appCode` TEXT, `onlineHiearchyId` TEXT, `progress` INTEGER NOT NULL, `fileSize` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scoUserProgressData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userID` TEXT, `productID` TEXT, `courseID` TEXT, `courseAssetID` TEXT, `CSAssetID` TEXT, `batchID` TEXT, `packageID` TEXT, `sessionCourseID` TEXT, `elementName` TEXT, `elementValue` TEXT, `insertedDate` TEXT, `appCode` TEXT, `courseUserId` TEXT, `scoSessionID` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scoUserTrackData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userID` TEXT, `productID` TEXT, `courseID` TEXT, `courseAssetID` TEXT, `CSAssetID` TEXT, `batchID` TEXT, `packageID` TEXT, `sessionCourseID` TEXT, `createdDate` TEXT, `appCode` TEXT, `cmi_id` TEXT, `cmi_name` TEXT, `cmi_lesson_status` TEXT, `cmi_session_time` TEXT, `cmi_total_time` TEXT, `cmi_lesson_location` TEXT, `cmi_score_min` TEXT, `cmi_score_max` TEXT, `cmi_score_raw` TEXT, `cmi_entry` TEXT, `cmi_exit` TEXT, `cmi_credit` TEXT, `cmi_launch_data` TEXT, `cmi_lesson_mode` TEXT, `cmi_suspend_data` TEXT, `cmi_comments` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scoUploadableData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT, `taskID` TEXT, `uploadStatus` INTEGER NOT NULL)");
        // Bookkeeping table Room reads on each open to compare the stored identity hash with the
        // one this code expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row; the hash string written here is the same as the
        // first hash argument passed to RoomOpenHelper below, so a newly created file passes the
        // identity check on its next open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"01c3a7f0b90e9e68a8929ca9a00f1eb2\")");
      }

      // Drops only the six entity tables; room_master_table is left for createAllTables to
      // overwrite with INSERT OR REPLACE.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets this run on a partially built file without throwing.
        _db.execSQL("DROP TABLE IF EXISTS `offlineResources`");
        _db.execSQL("DROP TABLE IF EXISTS `assetSummary`");
        _db.execSQL("DROP TABLE IF EXISTS `downloadSummary`");
        _db.execSQL("DROP TABLE IF EXISTS `scoUserProgressData`");
        _db.execSQL("DROP TABLE IF EXISTS `scoUserTrackData`");
        _db.execSQL("DROP TABLE IF EXISTS `scoUploadableData`");
      }

      // Called once after createAllTables for a new file, forwarding the event to every callback
      // registered on the database builder.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks stays null when no builder callbacks were added, so the loop is skipped
        // rather than dereferencing null.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Storing the connection first means DAOs and the tracker can use mDatabase before any
        // user onOpen callback runs.
        mDatabase = _db;
        // Prepares the tracker for the tables listed in createInvalidationTracker; this must
        // precede the callbacks so writes they make are already observed.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // After migrations, rebuilds the expected shape of each table and compares it with what
      // SQLite reports; the first mismatch throws, so tables later in the order go unchecked once
      // one fails.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 27 equals the column count of offlineResources, so the map is sized for all its
        // entries.
        final HashMap<String, TableInfo.Column> _columnsOfflineResources = new HashMap<String, TableInfo.Column>(27);
        // Arguments are name, declared type, NOT NULL flag and primary-key position; 1 marks rowid
        // as the single key column, and 0 means the column is not part of the key.
        _columnsOfflineResources.put("rowid", new TableInfo.Column("rowid", "INTEGER", true, 1));
        _columnsOfflineResources.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsOfflineResources.put("parentId", new TableInfo.Column("parentId", "TEXT", false, 0));
        _columnsOfflineResources.put("hiearchyId", new TableInfo.Column("hiearchyId", "TEXT", false, 0));
        // level is NOT NULL here because the CREATE statement declares it INTEGER NOT NULL; a
        // migration that adds it as a nullable column fails the comparison.
        _columnsOfflineResources.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
        _columnsOfflineResources.put("assetName", new TableInfo.Column("assetName", "TEXT", false, 0));
        _columnsOfflineResources.put("assetPath", new TableInfo.Column("assetPath", "TEXT", false, 0));
        _columnsOfflineResources.put("enrollmentId", new TableInfo.Column("enrollmentId", "TEXT", false, 0));
        _columnsOfflineResources.put("lmsUserId", new TableInfo.Column("lmsUserId", "TEXT", false, 0));
        _columnsOfflineResources.put("downloadedDate", new TableInfo.Column("downloadedDate", "TEXT", false, 0));
        _columnsOfflineResources.put("version", new TableInfo.Column("version", "TEXT", false, 0));
        _columnsOfflineResources.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0));
        _columnsOfflineResources.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0));
        _columnsOfflineResources.put("isComplete", new TableInfo.Column("isComplete", "INTEGER", true, 0));
        _columnsOfflineResources.put("appCode", new TableInfo.Column("appCode", "TEXT", false, 0));
        _columnsOfflineResources.put("rowType", new TableInfo.Column("rowType", "TEXT", false, 0));
        _columnsOfflineResources.put("onlineHiearchyId", new TableInfo.Column("onlineHiearchyId", "TEXT", false, 0));
        _columnsOfflineResources.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0));
        _columnsOfflineResources.put("CSAssetId", new TableInfo.Column("CSAssetId", "TEXT", false, 0));
        _columnsOfflineResources.put("courseAssetId", new TableInfo.Column("courseAssetId", "TEXT", false, 0));
        _columnsOfflineResources.put("packageId", new TableInfo.Column("packageId", "TEXT", false, 0));
        _columnsOfflineResources.put("batchId", new TableInfo.Column("batchId", "TEXT", false, 0));
        _columnsOfflineResources.put("sessionCourseId", new TableInfo.Column("sessionCourseId", "TEXT", false, 0));
        _columnsOfflineResources.put("packagePath", new TableInfo.Column("packagePath", "TEXT", false, 0));
        _columnsOfflineResources.put("downloadedMappingId", new TableInfo.Column("downloadedMappingId", "TEXT", false, 0));
        _columnsOfflineResources.put("courseUserId", new TableInfo.Column("courseUserId", "TEXT", false, 0));
        _columnsOfflineResources.put("isBookmarked", new TableInfo.Column("isBookmarked", "INTEGER", true, 0));
        // No foreign keys or indices are expected, so a migration that adds an index to this table
        // also counts as a mismatch.
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineResources = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineResources = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOfflineResources = new TableInfo("offlineResources", _columnsOfflineResources, _foreignKeysOfflineResources, _indicesOfflineResources);
        // Reads the live schema through SQLite's table metadata for the table of that name.
        final TableInfo _existingOfflineResources = TableInfo.read(_db, "offlineResources");
        // Equality covers the table name, every column's name, type, nullability and key position,
        // plus the foreign key and index sets. For example, an upgraded file missing isBookmarked
        // reports 26 columns, equals returns false, and the exception message prints both shapes.
        if (! _infoOfflineResources.equals(_existingOfflineResources)) {
          throw new IllegalStateException("Migration didn't properly handle offlineResources(com.excel.mlearn.features.database.entity.DatabaseOfflineResourceEntity).\n"
                  + " Expected:\n" + _infoOfflineResources + "\n"
                  + " Found:\n" + _existingOfflineResources);
        }
        // Same check for assetSummary; capacity 10 matches its ten columns, with rowId as the key
        // and resourceCount and isDownloaded NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsAssetSummary = new HashMap<String, TableInfo.Column>(10);
        _columnsAssetSummary.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 1));
        _columnsAssetSummary.put("firstLevelId", new TableInfo.Column("firstLevelId", "TEXT", false, 0));
        _columnsAssetSummary.put("firstLevelName", new TableInfo.Column("firstLevelName", "TEXT", false, 0));
        _columnsAssetSummary.put("secondLevelId", new TableInfo.Column("secondLevelId", "TEXT", false, 0));
        _columnsAssetSummary.put("secondLevelName", new TableInfo.Column("secondLevelName", "TEXT", false, 0));
        _columnsAssetSummary.put("lmsUserId", new TableInfo.Column("lmsUserId", "TEXT", false, 0));
        _columnsAssetSummary.put("appCode", new TableInfo.Column("appCode", "TEXT", false, 0));
        _columnsAssetSummary.put("onlineHiearchyId", new TableInfo.Column("onlineHiearchyId", "TEXT", false, 0));
        _columnsAssetSummary.put("resourceCount", new TableInfo.Column("resourceCount", "INTEGER", true, 0));
        _columnsAssetSummary.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssetSummary = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAssetSummary = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAssetSummary = new TableInfo("assetSummary", _columnsAssetSummary, _foreignKeysAssetSummary, _indicesAssetSummary);
        final TableInfo _existingAssetSummary = TableInfo.read(_db, "assetSummary");
        if (! _infoAssetSummary.equals(_existingAssetSummary)) {
          throw new IllegalStateException("Migration didn't properly handle assetSummary(com.excel.mlearn.features.database.entity.DatabaseAssetSummaryEntity).\n"
                  + " Expected:\n" + _infoAssetSummary + "\n"
                  + " Found:\n" + _existingAssetSummary);
        }
        // downloadSummary has seven columns; downloadStatus and progress are the NOT NULL
        // integers, and userid is spelled in lowercase here and in its CREATE statement, so both
        // must change together.
        final HashMap<String, TableInfo.Column> _columnsDownloadSummary = new HashMap<String, TableInfo.Column>(7);
        _columnsDownloadSummary.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 1));
        _columnsDownloadSummary.put("downloadStatus", new TableInfo.Column("downloadStatus", "INTEGER", true, 0));
        _columnsDownloadSummary.put("userid", new TableInfo.Column("userid", "TEXT", false, 0));
        _columnsDownloadSummary.put("appCode", new TableInfo.Column("appCode", "TEXT", false, 0));
        _columnsDownloadSummary.put("onlineHiearchyId", new TableInfo.Column("onlineHiearchyId", "TEXT", false, 0));
        _columnsDownloadSummary.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0));
        _columnsDownloadSummary.put("fileSize", new TableInfo.Column("fileSize", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadSummary = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadSummary = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadSummary = new TableInfo("downloadSummary", _columnsDownloadSummary, _foreignKeysDownloadSummary, _indicesDownloadSummary);
        final TableInfo _existingDownloadSummary = TableInfo.read(_db, "downloadSummary");
        if (! _infoDownloadSummary.equals(_existingDownloadSummary)) {
          throw new IllegalStateException("Migration didn't properly handle downloadSummary(com.excel.mlearn.features.database.entity.DatabaseDownloadSummaryEntity).\n"
                  + " Expected:\n" + _infoDownloadSummary + "\n"
                  + " Found:\n" + _existingDownloadSummary);
        }
        // Fifteen columns for scoUserProgressData, all nullable TEXT apart from the integer key
        // id.
        final HashMap<String, TableInfo.Column> _columnsScoUserProgressData = new HashMap<String, TableInfo.Column>(15);
        _columnsScoUserProgressData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsScoUserProgressData.put("userID", new TableInfo.Column("userID", "TEXT", false, 0));
        _columnsScoUserProgressData.put("productID", new TableInfo.Column("productID", "TEXT", false, 0));
        _columnsScoUserProgressData.put("courseID", new TableInfo.Column("courseID", "TEXT", false, 0));
        _columnsScoUserProgressData.put("courseAssetID", new TableInfo.Column("courseAssetID", "TEXT", false, 0));
        _columnsScoUserProgressData.put("CSAssetID", new TableInfo.Column("CSAssetID", "TEXT", false, 0));
        _columnsScoUserProgressData.put("batchID", new TableInfo.Column("batchID", "TEXT", false, 0));
        _columnsScoUserProgressData.put("packageID", new TableInfo.Column("packageID", "TEXT", false, 0));
        _columnsScoUserProgressData.put("sessionCourseID", new TableInfo.Column("sessionCourseID", "TEXT", false, 0));
        _columnsScoUserProgressData.put("elementName", new TableInfo.Column("elementName", "TEXT", false, 0));
        _columnsScoUserProgressData.put("elementValue", new TableInfo.Column("elementValue", "TEXT", false, 0));
        _columnsScoUserProgressData.put("insertedDate", new TableInfo.Column("insertedDate", "TEXT", false, 0));
        _columnsScoUserProgressData.put("appCode", new TableInfo.Column("appCode", "TEXT", false, 0));
        _columnsScoUserProgressData.put("courseUserId", new TableInfo.Column("courseUserId", "TEXT", false, 0));
        _columnsScoUserProgressData.put("scoSessionID", new TableInfo.Column("scoSessionID", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScoUserProgressData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScoUserProgressData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScoUserProgressData = new TableInfo("scoUserProgressData", _columnsScoUserProgressData, _foreignKeysScoUserProgressData, _indicesScoUserProgressData);
        final TableInfo _existingScoUserProgressData = TableInfo.read(_db, "scoUserProgressData");
        if (! _infoScoUserProgressData.equals(_existingScoUserProgressData)) {
          throw new IllegalStateException("Migration didn't properly handle scoUserProgressData(com.excel.mlearn.features.database.sco_player.tables.ScoUserProgressDataTable).\n"
                  + " Expected:\n" + _infoScoUserProgressData + "\n"
                  + " Found:\n" + _existingScoUserProgressData);
        }
        // scoUserTrackData has 27 columns: eleven identifying fields and sixteen cmi_ values, all
        // stored as nullable TEXT, even the score columns.
        final HashMap<String, TableInfo.Column> _columnsScoUserTrackData = new HashMap<String, TableInfo.Column>(27);
        _columnsScoUserTrackData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsScoUserTrackData.put("userID", new TableInfo.Column("userID", "TEXT", false, 0));
        _columnsScoUserTrackData.put("productID", new TableInfo.Column("productID", "TEXT", false, 0));
        _columnsScoUserTrackData.put("courseID", new TableInfo.Column("courseID", "TEXT", false, 0));
        _columnsScoUserTrackData.put("courseAssetID", new TableInfo.Column("courseAssetID", "TEXT", false, 0));
        _columnsScoUserTrackData.put("CSAssetID", new TableInfo.Column("CSAssetID", "TEXT", false, 0));
        _columnsScoUserTrackData.put("batchID", new TableInfo.Column("batchID", "TEXT", false, 0));
        _columnsScoUserTrackData.put("packageID", new TableInfo.Column("packageID", "TEXT", false, 0));
        _columnsScoUserTrackData.put("sessionCourseID", new TableInfo.Column("sessionCourseID", "TEXT", false, 0));
        _columnsScoUserTrackData.put("createdDate", new TableInfo.Column("createdDate", "TEXT", false, 0));
        _columnsScoUserTrackData.put("appCode", new TableInfo.Column("appCode", "TEXT", false, 0));
        _columnsScoUserTrackData.put("cmi_id", new TableInfo.Column("cmi_id", "TEXT", false, 0));
        _columnsScoUserTrackData.put("cmi_name", new TableInfo.Column("cmi_name", "TEXT", false, 0));
        _columnsScoUserTrackData.put("cmi_lesson_status", new TableInfo.Column("cmi_lesson_status", "TEXT", false, 0));
        _columnsScoUserTrackData.put("cmi_session_time", new TableInfo.Column("cmi_session_time", "TEXT", false, 0));
        _columnsScoUserTrackData.put("cmi_total_time", new TableInfo.Column("cmi_total_time", "TEXT", false, 0));
        _columnsScoUserTrackData.put("cmi_lesson_location", new TableInfo.Column("cmi_lesson_location", "TEXT", false, 0));
        _columnsScoUserTrackData.put("cmi_score_min", new TableInfo.Column("cmi_score_min", "TEXT", false, 0));
        _columnsScoUserTrackData.put("cmi_score_max", new TableInfo.Column("cmi_score_max", "TEXT", false, 0));
        _columnsScoUserTrackData.put("cmi_score_raw", new TableInfo.Column("cmi_score_raw", "TEXT", false, 0));
        _columnsScoUserTrackData.put("cmi_entry", new TableInfo.Column("cmi_entry", "TEXT", false, 0));
        _columnsScoUserTrackData.put("cmi_exit", new TableInfo.Column("cmi_exit", "TEXT", false, 0));
        _columnsScoUserTrackData.put("cmi_credit", new TableInfo.Column("cmi_credit", "TEXT", false, 0));
        _columnsScoUserTrackData.put("cmi_launch_data", new TableInfo.Column("cmi_launch_data", "TEXT", false, 0));
        _columnsScoUserTrackData.put("cmi_lesson_mode", new TableInfo.Column("cmi_lesson_mode", "TEXT", false, 0));
        _columnsScoUserTrackData.put("cmi_suspend_data", new TableInfo.Column("cmi_suspend_data", "TEXT", false, 0));
        _columnsScoUserTrackData.put("cmi_comments", new TableInfo.Column("cmi_comments", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScoUserTrackData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScoUserTrackData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScoUserTrackData = new TableInfo("scoUserTrackData", _columnsScoUserTrackData, _foreignKeysScoUserTrackData, _indicesScoUserTrackData);
        final TableInfo _existingScoUserTrackData = TableInfo.read(_db, "scoUserTrackData");
        if (! _infoScoUserTrackData.equals(_existingScoUserTrackData)) {
          throw new IllegalStateException("Migration didn't properly handle scoUserTrackData(com.excel.mlearn.features.database.sco_player.tables.ScoUserTrackDataTable).\n"
                  + " Expected:\n" + _infoScoUserTrackData + "\n"
                  + " Found:\n" + _existingScoUserTrackData);
        }
        // scoUploadableData has four columns; uploadStatus is the one NOT NULL integer besides the
        // key.
        final HashMap<String, TableInfo.Column> _columnsScoUploadableData = new HashMap<String, TableInfo.Column>(4);
        _columnsScoUploadableData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsScoUploadableData.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsScoUploadableData.put("taskID", new TableInfo.Column("taskID", "TEXT", false, 0));
        _columnsScoUploadableData.put("uploadStatus", new TableInfo.Column("uploadStatus", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScoUploadableData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScoUploadableData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScoUploadableData = new TableInfo("scoUploadableData", _columnsScoUploadableData, _foreignKeysScoUploadableData, _indicesScoUploadableData);
        final TableInfo _existingScoUploadableData = TableInfo.read(_db, "scoUploadableData");
        if (! _infoScoUploadableData.equals(_existingScoUploadableData)) {
          throw new IllegalStateException("Migration didn't properly handle scoUploadableData(com.excel.mlearn.features.database.sco_player.tables.ScoUploadableDataTable).\n"
                  + " Expected:\n" + _infoScoUploadableData + "\n"
                  + " Found:\n" + _existingScoUploadableData);
        }
      }
    }, "01c3a7f0b90e9e68a8929ca9a00f1eb2", "c32ca54585dfd2a8fbaa1e2184a37d62");
    // A null configuration.name makes the platform helper open an in-memory database instead of a
    // file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder decides which SQLite helper implementation backs the database;
    // this method only supplies name, context and callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the tables whose writes are reported to observers; a table missing from this list would
   * never trigger a refresh of queries that read it.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "offlineResources","assetSummary","downloadSummary","scoUserProgressData","scoUserTrackData","scoUploadableData");
  }

  /**
   * Deletes all rows from the six tables but keeps their schema and room_master_table.
   */
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the deletes, checkpoint and VACUUM below can
    // block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses the database's own transaction methods so the deletes either all commit or all roll
      // back together.
      super.beginTransaction();
      // Deletes run one after another inside the transaction; if any one throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back the earlier ones.
      _db.execSQL("DELETE FROM `offlineResources`");
      _db.execSQL("DELETE FROM `assetSummary`");
      _db.execSQL("DELETE FROM `downloadSummary`");
      _db.execSQL("DELETE FROM `scoUserProgressData`");
      _db.execSQL("DELETE FROM `scoUserTrackData`");
      _db.execSQL("DELETE FROM `scoUploadableData`");
      // Marks the batch for commit; without this call endTransaction would roll back all six
      // deletes.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike, so the transaction is always closed before the
      // cleanup steps below.
      super.endTransaction();
      // Forces the write-ahead log back into the main file; the returned cursor is closed at once
      // because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it runs only when no outer transaction is
      // still open on this connection; otherwise the file is left uncompacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Lazily creates the offline resource DAO once and then returns the same instance.
   */
  @Override
  public OfflineResourceDAO offlineResourceDAO() {
    // Fast path without locking once the DAO exists.
    if (_offlineResourceDAO != null) {
      return _offlineResourceDAO;
    } else {
      // Two threads may both see null above; locking on this database and checking again means
      // only the first builds the DAO and the second gets that same instance back.
      synchronized(this) {
        if(_offlineResourceDAO == null) {
          _offlineResourceDAO = new OfflineResourceDAO_Impl(this);
        }
        return _offlineResourceDAO;
      }
    }
  }

  /**
   * Same lazy single-instance pattern for the asset summary DAO, guarded by the same lock on this
   * database.
   */
  @Override
  public AssetSummaryDAO assetSummaryDAO() {
    if (_assetSummaryDAO != null) {
      return _assetSummaryDAO;
    } else {
      synchronized(this) {
        if(_assetSummaryDAO == null) {
          _assetSummaryDAO = new AssetSummaryDAO_Impl(this);
        }
        return _assetSummaryDAO;
      }
    }
  }

  /**
   * Lazily creates and caches the download summary DAO under the shared lock.
   */
  @Override
  public DownloadSummaryDAO downloadSummaryDAO() {
    if (_downloadSummaryDAO != null) {
      return _downloadSummaryDAO;
    } else {
      synchronized(this) {
        if(_downloadSummaryDAO == null) {
          _downloadSummaryDAO = new DownloadSummaryDAO_Impl(this);
        }
        return _downloadSummaryDAO;
      }
    }
  }

  /**
   * Lazily creates and caches the SCO user progress DAO under the shared lock.
   */
  @Override
  public UserProgressDataDAO userProgressDataDAO() {
    if (_userProgressDataDAO != null) {
      return _userProgressDataDAO;
    } else {
      synchronized(this) {
        if(_userProgressDataDAO == null) {
          _userProgressDataDAO = new UserProgressDataDAO_Impl(this);
        }
        return _userProgressDataDAO;
      }
    }
  }

  /**
   * Lazily creates and caches the SCO user track DAO under the shared lock.
   */
  @Override
  public UserTrackDataDAO userTrackDataDAO() {
    if (_userTrackDataDAO != null) {
      return _userTrackDataDAO;
    } else {
      synchronized(this) {
        if(_userTrackDataDAO == null) {
          _userTrackDataDAO = new UserTrackDataDAO_Impl(this);
        }
        return _userTrackDataDAO;
      }
    }
  }

  /**
   * Lazily creates and caches the uploadable data DAO under the shared lock.
   */
  @Override
  public UploadableDataDAO uploadableDataDAO() {
    if (_uploadableDataDAO != null) {
      return _uploadableDataDAO;
    } else {
      synchronized(this) {
        if(_uploadableDataDAO == null) {
          _uploadableDataDAO = new UploadableDataDAO_Impl(this);
        }
        return _uploadableDataDAO;
      }
    }
  }

  /**
   * Lazily creates and caches the DAO that reads offline resources together with asset summaries;
   * it is bound to this same database, so its queries see the same connection as the other DAOs.
   */
  @Override
  public OfflineResourceAssetSummaryJoinDAO offlineResourceAssetSummaryJoinDAO() {
    if (_offlineResourceAssetSummaryJoinDAO != null) {
      return _offlineResourceAssetSummaryJoinDAO;
    } else {
      synchronized(this) {
        if(_offlineResourceAssetSummaryJoinDAO == null) {
          _offlineResourceAssetSummaryJoinDAO = new OfflineResourceAssetSummaryJoinDAO_Impl(this);
        }
        return _offlineResourceAssetSummaryJoinDAO;
      }
    }
  }
}
