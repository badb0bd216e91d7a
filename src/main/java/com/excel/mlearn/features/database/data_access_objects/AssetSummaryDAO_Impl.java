/*
 * Implements AssetSummaryDAO over a RoomDatabase by binding each method's arguments into SQL
 * statements. The insert and the three write statements are created once in the constructor and
 * reused. Each write runs inside its own transaction, and each read builds a pooled query, walks a
 * cursor into new entity objects and releases both resources in a finally block. A null string
 * argument is bound as SQL NULL, and because `col = NULL` is never true, such a call matches no
 * rows.
 */
package com.excel.mlearn.features.database.data_access_objects;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.excel.mlearn.features.database.entity.DatabaseAssetSummaryEntity;

import java.util.ArrayList;
import java.util.List;

public class AssetSummaryDAO_Impl implements AssetSummaryDAO {
  /**
   * The database every statement and query in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement that insertAssetSummary uses.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDatabaseAssetSummaryEntity;

  /**
   * Each SharedSQLiteStatement compiles its SQL once and hands it out through acquire, so every
   * acquire must be paired with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAssetSummary;

  private final SharedSQLiteStatement __preparedStmtOfUpdateResourcesCount;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadedStatus;

  public AssetSummaryDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDatabaseAssetSummaryEntity = new EntityInsertionAdapter<DatabaseAssetSummaryEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a rowId of 0 as NULL. For an integer primary key, SQLite then
        // assigns a fresh id: an entity with rowId 0 gets a new row, while one with rowId 5
        // replaces row 5.
        return "INSERT OR REPLACE INTO `assetSummary`(`rowId`,`firstLevelId`,`firstLevelName`,`secondLevelId`,`secondLevelName`,`lmsUserId`,`appCode`,`onlineHiearchyId`,`resourceCount`,`isDownloaded`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DatabaseAssetSummaryEntity value) {
        // Bind positions 1 to 10 follow the column list in createQuery, so adding or reordering a
        // column means changing both.
        stmt.bindLong(1, value.rowId);
        if (value.firstLevelId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.firstLevelId);
        }
        if (value.firstLevelName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.firstLevelName);
        }
        if (value.secondLevelId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.secondLevelId);
        }
        if (value.secondLevelName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.secondLevelName);
        }
        if (value.lmsUserId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.lmsUserId);
        }
        if (value.appCode == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.appCode);
        }
        if (value.onlineHiearchyId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.onlineHiearchyId);
        }
        // The two integer columns are bound without a null check because their fields are written
        // as primitive numbers.
        stmt.bindLong(9, value.resourceCount);
        stmt.bindLong(10, value.isDownloaded);
      }
    };
    this.__preparedStmtOfDeleteAssetSummary = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from assetSummary where onlineHiearchyId=? and lmsUserId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateResourcesCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE assetSummary set resourceCount=? where onlineHiearchyId=? and lmsUserId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloadedStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE assetSummary set isDownloaded =? where lmsUserId=? and onlineHiearchyId=?";
        return _query;
      }
    };
  }

  @Override
  public void insertAssetSummary(DatabaseAssetSummaryEntity databaseAssetSummaryEntity) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDatabaseAssetSummaryEntity.insert(databaseAssetSummaryEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAssetSummary(String onlineHiearchyId, String lmsUserId) {
    // The statement is acquired before the transaction starts and released only after it ends, so
    // the shared statement is not reused while it is still in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAssetSummary.acquire();
    __db.beginTransaction();
    try {
      // Placeholder 1 is onlineHiearchyId and placeholder 2 is lmsUserId, which matches the WHERE
      // clause order in the prepared SQL.
      int _argIndex = 1;
      if (onlineHiearchyId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, onlineHiearchyId);
      }
      _argIndex = 2;
      if (lmsUserId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, lmsUserId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally returns the statement to its owner even when the delete throws.
      __preparedStmtOfDeleteAssetSummary.release(_stmt);
    }
  }

  @Override
  public void updateResourcesCount(String onlineHiearchyId, String lmsUserId, int resourcesCount) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateResourcesCount.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The count goes into placeholder 1 even though it is the last method parameter, because
      // resourceCount=? comes first in the SQL. For example, updateResourcesCount("h1", "u1", 7)
      // binds 7, then "h1", then "u1".
      _stmt.bindLong(_argIndex, resourcesCount);
      _argIndex = 2;
      if (onlineHiearchyId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, onlineHiearchyId);
      }
      _argIndex = 3;
      if (lmsUserId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, lmsUserId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateResourcesCount.release(_stmt);
    }
  }

  @Override
  public void updateDownloadedStatus(String userId, String onlineHiearchyId, int downloadStatus) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadedStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The status is bound first because isDownloaded=? leads the SQL. It is followed by userId
      // and then onlineHiearchyId, which is the same order as the method parameters.
      _stmt.bindLong(_argIndex, downloadStatus);
      _argIndex = 2;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      _argIndex = 3;
      if (onlineHiearchyId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, onlineHiearchyId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloadedStatus.release(_stmt);
    }
  }

  @Override
  public List<DatabaseAssetSummaryEntity> getAllSummaryDetails(String lmsUserId, int downloadStatus) {
    final String _sql = "SELECT * FROM assetSummary WHERE lmsUserId=? and isDownloaded =?";
    // The 2 is the number of placeholders in _sql. The pooled query must be released, which the
    // finally block does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (lmsUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lmsUserId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, downloadStatus);
    // The query runs outside a transaction, since it only reads.
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow looks up each column once before the loop and throws
      // IllegalArgumentException if the result set lacks the column.
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("rowId");
      final int _cursorIndexOfFirstLevelId = _cursor.getColumnIndexOrThrow("firstLevelId");
      final int _cursorIndexOfFirstLevelName = _cursor.getColumnIndexOrThrow("firstLevelName");
      final int _cursorIndexOfSecondLevelId = _cursor.getColumnIndexOrThrow("secondLevelId");
      final int _cursorIndexOfSecondLevelName = _cursor.getColumnIndexOrThrow("secondLevelName");
      final int _cursorIndexOfLmsUserId = _cursor.getColumnIndexOrThrow("lmsUserId");
      final int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
      final int _cursorIndexOfOnlineHiearchyId = _cursor.getColumnIndexOrThrow("onlineHiearchyId");
      final int _cursorIndexOfResourceCount = _cursor.getColumnIndexOrThrow("resourceCount");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
      // The list is sized to the row count. When no row matches, an empty list is returned, never
      // null.
      final List<DatabaseAssetSummaryEntity> _result = new ArrayList<DatabaseAssetSummaryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DatabaseAssetSummaryEntity _item;
        _item = new DatabaseAssetSummaryEntity();
        // The field assignments mirror the insert bindings, so a value written through
        // insertAssetSummary comes back in the same field.
        _item.rowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.firstLevelId = _cursor.getString(_cursorIndexOfFirstLevelId);
        _item.firstLevelName = _cursor.getString(_cursorIndexOfFirstLevelName);
        _item.secondLevelId = _cursor.getString(_cursorIndexOfSecondLevelId);
        _item.secondLevelName = _cursor.getString(_cursorIndexOfSecondLevelName);
        _item.lmsUserId = _cursor.getString(_cursorIndexOfLmsUserId);
        _item.appCode = _cursor.getString(_cursorIndexOfAppCode);
        _item.onlineHiearchyId = _cursor.getString(_cursorIndexOfOnlineHiearchyId);
        _item.resourceCount = _cursor.getInt(_cursorIndexOfResourceCount);
        _item.isDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the statement frees both even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DatabaseAssetSummaryEntity> getAssetSummaryById(String lmsUserId, String onlineHiearchyId) {
    final String _sql = "SELECT * FROM assetSummary WHERE lmsUserId=? and onlineHiearchyId=?";
    // This follows the same bind, read and release steps as getAllSummaryDetails, filtering on the
    // hierarchy id in place of the download status.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (lmsUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lmsUserId);
    }
    _argIndex = 2;
    if (onlineHiearchyId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, onlineHiearchyId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("rowId");
      final int _cursorIndexOfFirstLevelId = _cursor.getColumnIndexOrThrow("firstLevelId");
      final int _cursorIndexOfFirstLevelName = _cursor.getColumnIndexOrThrow("firstLevelName");
      final int _cursorIndexOfSecondLevelId = _cursor.getColumnIndexOrThrow("secondLevelId");
      final int _cursorIndexOfSecondLevelName = _cursor.getColumnIndexOrThrow("secondLevelName");
      final int _cursorIndexOfLmsUserId = _cursor.getColumnIndexOrThrow("lmsUserId");
      final int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
      final int _cursorIndexOfOnlineHiearchyId = _cursor.getColumnIndexOrThrow("onlineHiearchyId");
      final int _cursorIndexOfResourceCount = _cursor.getColumnIndexOrThrow("resourceCount");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
      final List<DatabaseAssetSummaryEntity> _result = new ArrayList<DatabaseAssetSummaryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DatabaseAssetSummaryEntity _item;
        _item = new DatabaseAssetSummaryEntity();
        _item.rowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.firstLevelId = _cursor.getString(_cursorIndexOfFirstLevelId);
        _item.firstLevelName = _cursor.getString(_cursorIndexOfFirstLevelName);
        _item.secondLevelId = _cursor.getString(_cursorIndexOfSecondLevelId);
        _item.secondLevelName = _cursor.getString(_cursorIndexOfSecondLevelName);
        _item.lmsUserId = _cursor.getString(_cursorIndexOfLmsUserId);
        _item.appCode = _cursor.getString(_cursorIndexOfAppCode);
        _item.onlineHiearchyId = _cursor.getString(_cursorIndexOfOnlineHiearchyId);
        _item.resourceCount = _cursor.getInt(_cursorIndexOfResourceCount);
        _item.isDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
