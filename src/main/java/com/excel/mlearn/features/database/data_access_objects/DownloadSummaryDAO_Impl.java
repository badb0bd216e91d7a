/*
 * Stores and maintains one summary row per download in the downloadSummary table, holding a
 * download's status, progress and file size for a given hierarchy id and user. The constructor
 * builds one insert adapter and four shared statements on the same database, and each write method
 * borrows its statement, binds arguments, runs it inside its own transaction and then returns it.
 * Updates and the delete match rows on onlineHiearchyId and userid together, and
 * getOfflineStatusForId reads by the same pair. Writes run one per call in their own transaction,
 * so there is no required call order.
 */
package com.excel.mlearn.features.database.data_access_objects;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.excel.mlearn.features.database.entity.DatabaseDownloadSummaryEntity;

import java.util.ArrayList;
import java.util.List;

public class DownloadSummaryDAO_Impl implements DownloadSummaryDAO {
  /**
   * Every method runs against this one database, so all statements and transactions here share its
   * connection.
   */
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapterOfDatabaseDownloadSummaryEntity;

  /**
   * Compiled once per SharedSQLiteStatement and handed out by acquire(), so each method must
   * release() what it took or the statement cannot be reused.
   */
  private final SharedSQLiteStatement preparedStmtOfUpdateDownloadStatus;

  private final SharedSQLiteStatement preparedStmtOfDeleteDownloadSummaryEntity;

  private final SharedSQLiteStatement preparedStmtOfUpdateFileSize;

  private final SharedSQLiteStatement preparedStmtOfUpdateDownloadProgress;

  public DownloadSummaryDAO_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfDatabaseDownloadSummaryEntity = new EntityInsertionAdapter<DatabaseDownloadSummaryEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites a row that clashes on a unique key instead of failing.
        // nullif(?, 0) turns a rowId of 0 into NULL, so an entity whose rowId was left at 0 never
        // stores 0 in that column.
        return "INSERT OR REPLACE INTO `downloadSummary`(`rowId`,`downloadStatus`,`userid`,`appCode`,`onlineHiearchyId`,`progress`,`fileSize`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DatabaseDownloadSummaryEntity value) {
        // Positions 1 to 7 follow the column list in the INSERT above, so reordering either side
        // would put values in the wrong columns.
        stmt.bindLong(1, value.rowId);
        stmt.bindLong(2, value.downloadStatus);
        // Nullable strings go through bindNull rather than bindString, so a missing userid is
        // stored as SQL NULL.
        if (value.userid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userid);
        }
        if (value.appCode == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.appCode);
        }
        if (value.onlineHiearchyId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.onlineHiearchyId);
        }
        stmt.bindLong(6, value.progress);
        if (value.fileSize == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.fileSize);
        }
      }
    };
    this.preparedStmtOfUpdateDownloadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A NULL bound for either key never equals anything in SQL, so passing a null id or user
        // updates no row.
        final String _query = "UPDATE downloadSummary set downloadStatus=? WHERE onlineHiearchyId=? and userid=?";
        return _query;
      }
    };
    this.preparedStmtOfDeleteDownloadSummaryEntity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from downloadSummary where onlineHiearchyId=? and userid=?";
        return _query;
      }
    };
    this.preparedStmtOfUpdateFileSize = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE downloadSummary set fileSize=? WHERE onlineHiearchyId=? and userid=?";
        return _query;
      }
    };
    this.preparedStmtOfUpdateDownloadProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE downloadSummary set progress=? WHERE onlineHiearchyId=? and userid=?";
        return _query;
      }
    };
  }

  @Override
  public void insertDownloadSummary(DatabaseDownloadSummaryEntity databaseDownloadSummaryEntity) {
    // endTransaction commits only if setTransactionSuccessful was reached, so a failing insert is
    // rolled back and its exception still propagates.
    this.db.beginTransaction();
    try {
      insertionAdapterOfDatabaseDownloadSummaryEntity.insert(databaseDownloadSummaryEntity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updateDownloadStatus(String downloadStatus, String onlineHierarchyId, String userId) {
    // The statement is acquired before the transaction and released in the finally block after
    // endTransaction, so it goes back for reuse even when binding or execution throws.
    final SupportSQLiteStatement _stmt = preparedStmtOfUpdateDownloadStatus.acquire();
    db.beginTransaction();
    try {
      if (downloadStatus == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, downloadStatus);
      }
      if (onlineHierarchyId == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, onlineHierarchyId);
      }
      if (userId == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindString(3, userId);
      }
      // The affected-row count is discarded, so callers cannot tell whether any row matched.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfUpdateDownloadStatus.release(_stmt);
    }
  }

  @Override
  public void deleteDownloadSummaryEntity(String onlineHiearachyId, String userId) {
    // Removes every row for this hierarchy id and user, because no rowId is part of the filter.
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteDownloadSummaryEntity.acquire();
    db.beginTransaction();
    try {
      if (onlineHiearachyId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, onlineHiearachyId);
      }
      if (userId == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, userId);
      }
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteDownloadSummaryEntity.release(_stmt);
    }
  }

  @Override
  public void updateFileSize(String sizeOfFile, String onlineHierarchyId, String userId) {
    // The size is bound as text, matching the String fileSize column written by the insert
    // adapter.
    final SupportSQLiteStatement _stmt = preparedStmtOfUpdateFileSize.acquire();
    db.beginTransaction();
    try {
      if (sizeOfFile == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, sizeOfFile);
      }
      if (onlineHierarchyId == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, onlineHierarchyId);
      }
      if (userId == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindString(3, userId);
      }
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfUpdateFileSize.release(_stmt);
    }
  }

  @Override
  public void updateDownloadProgress(int progress, String onlineHierarchyId, String userId) {
    final SupportSQLiteStatement _stmt = preparedStmtOfUpdateDownloadProgress.acquire();
    db.beginTransaction();
    try {
      // The int progress is widened to long for binding, so every int value fits.
      _stmt.bindLong(1, progress);
      if (onlineHierarchyId == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, onlineHierarchyId);
      }
      if (userId == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindString(3, userId);
      }
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfUpdateDownloadProgress.release(_stmt);
    }
  }

  @Override
  public List<DatabaseDownloadSummaryEntity> getOfflineStatusForId(String onlineHiearchyId, String userId) {
    // Reads outside any transaction, and it returns a list because nothing here keeps the pair
    // unique, so several rows can match.
    final String _sql = "SELECT * from downloadSummary where onlineHiearchyId=? and userid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (onlineHiearchyId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, onlineHiearchyId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // db.query runs the SQL at once, and the finally block below must close this cursor and
    // release the pooled query even if column lookup throws.
    final Cursor _cursor = db.query(_statement);
    try {
      // getColumnIndexOrThrow fails fast if the table lacks a column, instead of reading the wrong
      // position.
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("rowId");
      final int _cursorIndexOfDownloadStatus = _cursor.getColumnIndexOrThrow("downloadStatus");
      final int _cursorIndexOfUserid = _cursor.getColumnIndexOrThrow("userid");
      final int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
      final int _cursorIndexOfOnlineHiearchyId = _cursor.getColumnIndexOrThrow("onlineHiearchyId");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      // Sized from the cursor's row count so the list does not grow while rows are added.
      final List<DatabaseDownloadSummaryEntity> _result = new ArrayList<DatabaseDownloadSummaryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DatabaseDownloadSummaryEntity _item;
        _item = new DatabaseDownloadSummaryEntity();
        _item.rowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.downloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
        _item.userid = _cursor.getString(_cursorIndexOfUserid);
        _item.appCode = _cursor.getString(_cursorIndexOfAppCode);
        _item.onlineHiearchyId = _cursor.getString(_cursorIndexOfOnlineHiearchyId);
        _item.progress = _cursor.getInt(_cursorIndexOfProgress);
        _item.fileSize = _cursor.getString(_cursorIndexOfFileSize);
        _result.add(_item);
      }
      // With no matching rows the loop never runs and an empty list is returned, not null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
