/*
 * Implements UploadableDataDAO on top of a RoomDatabase. The constructor builds one insertion
 * adapter and six reusable write statements, each carrying the SQL of one interface method. Each
 * write method acquires its statement, binds the taskID when the method takes one, runs it inside
 * a transaction and then releases it. The two reads bind into a pooled RoomSQLiteQuery and copy
 * cursor rows field by field into ScoUploadableDataTable objects.
 */
package com.excel.mlearn.features.database.sco_player.daos;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.excel.mlearn.features.database.sco_player.tables.ScoUploadableDataTable;

import java.util.ArrayList;
import java.util.List;

public class UploadableDataDAO_Impl implements UploadableDataDAO {
  /**
   * The one database that every adapter and statement here is built on; all transactions begin and
   * end on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole ScoUploadableDataTable through the INSERT OR REPLACE built in the constructor;
   * only insertUploadableData uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfScoUploadableDataTable;

  /**
   * Each SharedSQLiteStatement hands out its compiled statement through acquire, and the caller
   * must release it afterwards so the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecordWith;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadingStatusForRecordWith;

  private final SharedSQLiteStatement __preparedStmtOfResetUploadingStatusForRecordWith;

  private final SharedSQLiteStatement __preparedStmtOfSetFailedStatusForRecordWith;

  private final SharedSQLiteStatement __preparedStmtOfResetUploadingStatusForAllRecord;

  private final SharedSQLiteStatement __preparedStmtOfResetUploadingStatusForFailedRecord;

  public UploadableDataDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScoUploadableDataTable = new EntityInsertionAdapter<ScoUploadableDataTable>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of 0 for id, so an object whose id is still 0 does not
        // go in with key 0. A nonzero id is written as given and, under INSERT OR REPLACE,
        // replaces any row that already has that key.
        return "INSERT OR REPLACE INTO `scoUploadableData`(`id`,`data`,`taskID`,`uploadStatus`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScoUploadableDataTable value) {
        // Bind indexes 1 to 4 follow the column list id, data, taskID, uploadStatus, and null
        // strings are bound explicitly with bindNull.
        stmt.bindLong(1, value.id);
        if (value.data == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.data);
        }
        if (value.taskID == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.taskID);
        }
        stmt.bindLong(4, value.uploadStatus);
      }
    };
    this.__preparedStmtOfDeleteRecordWith = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM scoUploadableData WHERE taskID=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadingStatusForRecordWith = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE scoUploadableData SET uploadStatus = 1 WHERE taskID=?";
        return _query;
      }
    };
    this.__preparedStmtOfResetUploadingStatusForRecordWith = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE scoUploadableData SET uploadStatus = 0 WHERE taskID=?";
        return _query;
      }
    };
    this.__preparedStmtOfSetFailedStatusForRecordWith = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE scoUploadableData SET uploadStatus = 5 WHERE taskID=?";
        return _query;
      }
    };
    this.__preparedStmtOfResetUploadingStatusForAllRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE scoUploadableData SET uploadStatus = 0";
        return _query;
      }
    };
    this.__preparedStmtOfResetUploadingStatusForFailedRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE scoUploadableData SET uploadStatus = 0 WHERE uploadStatus = 5";
        return _query;
      }
    };
  }

  @Override
  public void insertUploadableData(ScoUploadableDataTable uploadableDataTable) {
    // setTransactionSuccessful is reached only if insert returns normally, so an exception makes
    // endTransaction roll the insert back instead of committing it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfScoUploadableDataTable.insert(uploadableDataTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecordWith(String taskID) {
    // Acquired before the transaction and released in the finally block after endTransaction, so
    // the shared statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecordWith.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null taskID binds NULL, and because taskID=NULL is never true in SQL, the delete then
      // matches no row.
      if (taskID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, taskID);
      }
      // The affected-row count that executeUpdateDelete returns is ignored, so a taskID with no
      // row passes without error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRecordWith.release(_stmt);
    }
  }

  @Override
  public void updateUploadingStatusForRecordWith(String taskID) {
    // Same acquire, bind, execute and release sequence as deleteRecordWith; this one writes status
    // 1 to the matching rows.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadingStatusForRecordWith.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (taskID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, taskID);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUploadingStatusForRecordWith.release(_stmt);
    }
  }

  @Override
  public void resetUploadingStatusForRecordWith(String taskID) {
    // Writes status 0 to the row with this taskID, which puts it back into the results of
    // selectAllUploadableRecordsWith.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetUploadingStatusForRecordWith.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (taskID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, taskID);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetUploadingStatusForRecordWith.release(_stmt);
    }
  }

  @Override
  public void setFailedStatusForRecordWith(String taskID) {
    // Writes status 5 to the matching rows; resetUploadingStatusForFailedRecord later turns
    // exactly these back to 0.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetFailedStatusForRecordWith.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (taskID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, taskID);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetFailedStatusForRecordWith.release(_stmt);
    }
  }

  @Override
  public void resetUploadingStatusForAllRecord() {
    // Nothing to bind here: the statement has no parameters and updates every row in the table.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetUploadingStatusForAllRecord.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetUploadingStatusForAllRecord.release(_stmt);
    }
  }

  @Override
  public void resetUploadingStatusForFailedRecord() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetUploadingStatusForFailedRecord.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetUploadingStatusForFailedRecord.release(_stmt);
    }
  }

  @Override
  public ScoUploadableDataTable selectRecordWith(String taskID) {
    final String _sql = "SELECT * FROM scoUploadableData WHERE taskID=? LIMIT 1";
    // The 1 is the number of bind arguments. The query object comes from a shared pool and goes
    // back to it through release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskID);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws if the result lacks any of these columns, and that check
      // happens before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfTaskID = _cursor.getColumnIndexOrThrow("taskID");
      final int _cursorIndexOfUploadStatus = _cursor.getColumnIndexOrThrow("uploadStatus");
      final ScoUploadableDataTable _result;
      // LIMIT 1 allows at most one row. When nothing matches, which includes every call with a
      // null taskID, the method returns null rather than an empty object.
      if(_cursor.moveToFirst()) {
        _result = new ScoUploadableDataTable();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.data = _cursor.getString(_cursorIndexOfData);
        _result.taskID = _cursor.getString(_cursorIndexOfTaskID);
        _result.uploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both calls run even if reading the cursor throws, so neither the cursor nor the pooled
      // query is leaked.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ScoUploadableDataTable> selectAllUploadableRecordsWith() {
    final String _sql = "SELECT * FROM scoUploadableData WHERE  uploadStatus = 0";
    // The argument count is 0 because the status value is fixed inside the SQL rather than bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfTaskID = _cursor.getColumnIndexOrThrow("taskID");
      final int _cursorIndexOfUploadStatus = _cursor.getColumnIndexOrThrow("uploadStatus");
      // Presized from getCount. With no rows at status 0 the loop never runs and the method
      // returns an empty list, not null.
      final List<ScoUploadableDataTable> _result = new ArrayList<ScoUploadableDataTable>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one and the
      // loop reads every row exactly once.
      while(_cursor.moveToNext()) {
        final ScoUploadableDataTable _item;
        _item = new ScoUploadableDataTable();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.data = _cursor.getString(_cursorIndexOfData);
        _item.taskID = _cursor.getString(_cursorIndexOfTaskID);
        _item.uploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
