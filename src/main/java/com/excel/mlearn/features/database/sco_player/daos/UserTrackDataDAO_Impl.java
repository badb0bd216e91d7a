/*
 * Stores and reads tracking rows in the `scoUserTrackData` table through Room, with one row per
 * ScoUserTrackDataTable object carrying identifier columns and a set of `cmi_` text columns. The
 * constructor prepares two reusable statements on the given database: an insertion adapter for
 * upserts and a shared delete statement. Inserts and deletes run inside a transaction that is
 * committed only if the statement finishes without throwing. The delete and the select filter on
 * the same five string columns, so a row written with a given key set is found and removed by
 * passing those same five values.
 */
package com.excel.mlearn.features.database.sco_player.daos;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.excel.mlearn.features.database.sco_player.tables.ScoUserTrackDataTable;

import java.util.ArrayList;
import java.util.List;

public class UserTrackDataDAO_Impl implements UserTrackDataDAO {
  /**
   * Room database that supplies transactions, the query call and the statements compiled by the
   * adapter and shared statement below.
   */
  private final RoomDatabase __db;

  /**
   * Compiles the insert SQL once per adapter and rebinds each entity's fields into it, so repeated
   * inserts avoid recompiling the statement.
   */
  private final EntityInsertionAdapter __insertionAdapterOfScoUserTrackDataTable;

  /**
   * Pooled delete statement: it is acquired before use and must be released afterwards so that
   * later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTrackedData;

  public UserTrackDataDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScoUserTrackDataTable = new EntityInsertionAdapter<ScoUserTrackDataTable>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE deletes any row whose key conflicts and writes the new one. The
        // `nullif(?, 0)` wrapper stores an id of 0 as NULL; when `id` is an INTEGER PRIMARY KEY,
        // SQLite then picks a fresh key. A new object (id 0) is appended, and an object read back
        // with id 12 overwrites row 12.
        return "INSERT OR REPLACE INTO `scoUserTrackData`(`id`,`userID`,`productID`,`courseID`,`courseAssetID`,`CSAssetID`,`batchID`,`packageID`,`sessionCourseID`,`createdDate`,`appCode`,`cmi_id`,`cmi_name`,`cmi_lesson_status`,`cmi_session_time`,`cmi_total_time`,`cmi_lesson_location`,`cmi_score_min`,`cmi_score_max`,`cmi_score_raw`,`cmi_entry`,`cmi_exit`,`cmi_credit`,`cmi_launch_data`,`cmi_lesson_mode`,`cmi_suspend_data`,`cmi_comments`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScoUserTrackDataTable value) {
        // Position 1 is the id; positions 2 to 27 follow the column list in the INSERT text one
        // for one. Reordering either side would write values into the wrong columns.
        stmt.bindLong(1, value.id);
        // Android's bindString rejects a null value, so each nullable string field is bound as SQL
        // NULL instead. The same pattern repeats for all 26 text columns.
        if (value.userID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userID);
        }
        if (value.productID == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.productID);
        }
        if (value.courseID == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.courseID);
        }
        if (value.courseAssetID == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.courseAssetID);
        }
        if (value.CSAssetID == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.CSAssetID);
        }
        if (value.batchID == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.batchID);
        }
        if (value.packageID == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.packageID);
        }
        if (value.sessionCourseID == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.sessionCourseID);
        }
        if (value.createdDate == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.createdDate);
        }
        if (value.appCode == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.appCode);
        }
        if (value.cmi_id == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.cmi_id);
        }
        if (value.cmi_name == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.cmi_name);
        }
        if (value.cmi_lesson_status == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.cmi_lesson_status);
        }
        if (value.cmi_session_time == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.cmi_session_time);
        }
        if (value.cmi_total_time == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.cmi_total_time);
        }
        if (value.cmi_lesson_location == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.cmi_lesson_location);
        }
        // The score columns are written as strings, not numbers, so whatever text the entity holds
        // is stored unchanged.
        if (value.cmi_score_min == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.cmi_score_min);
        }
        if (value.cmi_score_max == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.cmi_score_max);
        }
        if (value.cmi_score_raw == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.cmi_score_raw);
        }
        if (value.cmi_entry == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.cmi_entry);
        }
        if (value.cmi_exit == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.cmi_exit);
        }
        if (value.cmi_credit == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.cmi_credit);
        }
        if (value.cmi_launch_data == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.cmi_launch_data);
        }
        if (value.cmi_lesson_mode == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.cmi_lesson_mode);
        }
        if (value.cmi_suspend_data == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.cmi_suspend_data);
        }
        if (value.cmi_comments == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.cmi_comments);
        }
      }
    };
    this.__preparedStmtOfDeleteTrackedData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every filter uses `=`, and in SQL a comparison with NULL is never true. A call with any
        // null argument therefore deletes no rows.
        String _query = "DELETE from scoUserTrackData where userID=? and productID=? and courseID=? and courseAssetID=? and CSAssetID=?";
        return _query;
      }
    };

  }

  @Override
  public void insertUserTrackData(final ScoUserTrackDataTable userTrackData) {
    // The adapter's insert runs inside this transaction. setTransactionSuccessful marks it for
    // commit. If insert throws, that step is skipped and endTransaction in the finally block rolls
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfScoUserTrackDataTable.insert(userTrackData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTrackedData(final String userID, final String productID,
      final String courseID, final String courseAssetID, final String CSAssetID) {
    // The statement is acquired before the transaction starts. The finally block releases it even
    // when binding or execution throws, so the pooled statement is always returned.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTrackedData.acquire();
    __db.beginTransaction();
    try {
      // Placeholder indexes are 1-based and match the order of the WHERE clause: userID,
      // productID, courseID, courseAssetID, CSAssetID.
      int _argIndex = 1;
      if (userID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userID);
      }
      _argIndex = 2;
      if (productID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, productID);
      }
      _argIndex = 3;
      if (courseID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, courseID);
      }
      _argIndex = 4;
      if (courseAssetID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, courseAssetID);
      }
      _argIndex = 5;
      if (CSAssetID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, CSAssetID);
      }
      // executeUpdateDelete returns the number of deleted rows. This method discards that count,
      // so callers cannot tell whether anything matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Ending the transaction comes before the release, so the statement is returned to the pool
      // only after the commit or rollback.
      __db.endTransaction();
      __preparedStmtOfDeleteTrackedData.release(_stmt);
    }
  }

  @Override
  public List<ScoUserTrackDataTable> getRecordsFor(String userID, String productID,
                                                   String courseID, String courseAssetID,
                                                   String CSAssetID) {
    // The filter is the same five-column match as the delete, so a null argument likewise returns
    // an empty list. The read runs without an explicit transaction.
    final String _sql = "SELECT * FROM scoUserTrackData where userID=? and productID=? and courseID=? and courseAssetID=? and CSAssetID=?";
    // The argument count of 5 must equal the number of `?` placeholders. The acquired query object
    // comes from a shared pool and is released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (userID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userID);
    }
    _argIndex = 2;
    if (productID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productID);
    }
    _argIndex = 3;
    if (courseID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseID);
    }
    _argIndex = 4;
    if (courseAssetID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseAssetID);
    }
    _argIndex = 5;
    if (CSAssetID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, CSAssetID);
    }
    // The cursor is closed in the finally block, whether mapping succeeds or a column lookup
    // throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved once by name before the loop, not per row.
      // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a named column,
      // which stops the read instead of mapping wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("userID");
      final int _cursorIndexOfProductID = _cursor.getColumnIndexOrThrow("productID");
      final int _cursorIndexOfCourseID = _cursor.getColumnIndexOrThrow("courseID");
      final int _cursorIndexOfCourseAssetID = _cursor.getColumnIndexOrThrow("courseAssetID");
      final int _cursorIndexOfCSAssetID = _cursor.getColumnIndexOrThrow("CSAssetID");
      final int _cursorIndexOfBatchID = _cursor.getColumnIndexOrThrow("batchID");
      final int _cursorIndexOfPackageID = _cursor.getColumnIndexOrThrow("packageID");
      final int _cursorIndexOfSessionCourseID = _cursor.getColumnIndexOrThrow("sessionCourseID");
      final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
      final int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
      final int _cursorIndexOfCmiId = _cursor.getColumnIndexOrThrow("cmi_id");
      final int _cursorIndexOfCmiName = _cursor.getColumnIndexOrThrow("cmi_name");
      final int _cursorIndexOfCmiLessonStatus = _cursor.getColumnIndexOrThrow("cmi_lesson_status");
      final int _cursorIndexOfCmiSessionTime = _cursor.getColumnIndexOrThrow("cmi_session_time");
      final int _cursorIndexOfCmiTotalTime = _cursor.getColumnIndexOrThrow("cmi_total_time");
      final int _cursorIndexOfCmiLessonLocation = _cursor.getColumnIndexOrThrow("cmi_lesson_location");
      final int _cursorIndexOfCmiScoreMin = _cursor.getColumnIndexOrThrow("cmi_score_min");
      final int _cursorIndexOfCmiScoreMax = _cursor.getColumnIndexOrThrow("cmi_score_max");
      final int _cursorIndexOfCmiScoreRaw = _cursor.getColumnIndexOrThrow("cmi_score_raw");
      final int _cursorIndexOfCmiEntry = _cursor.getColumnIndexOrThrow("cmi_entry");
      final int _cursorIndexOfCmiExit = _cursor.getColumnIndexOrThrow("cmi_exit");
      final int _cursorIndexOfCmiCredit = _cursor.getColumnIndexOrThrow("cmi_credit");
      final int _cursorIndexOfCmiLaunchData = _cursor.getColumnIndexOrThrow("cmi_launch_data");
      final int _cursorIndexOfCmiLessonMode = _cursor.getColumnIndexOrThrow("cmi_lesson_mode");
      final int _cursorIndexOfCmiSuspendData = _cursor.getColumnIndexOrThrow("cmi_suspend_data");
      final int _cursorIndexOfCmiComments = _cursor.getColumnIndexOrThrow("cmi_comments");
      // The list is sized from the cursor's row count. When no row matches, the method returns an
      // empty list, not null.
      final List<ScoUserTrackDataTable> _result = new ArrayList<ScoUserTrackDataTable>(_cursor.getCount());
      // moveToNext starts before the first row and returns false after the last, so every matched
      // row is visited exactly once.
      while(_cursor.moveToNext()) {
        final ScoUserTrackDataTable _item;
        _item = new ScoUserTrackDataTable();
        // The id is read with getInt, while the insert binds it as a long. Only values that fit in
        // an int round-trip without change.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // getString returns null for SQL NULL, so fields bound as NULL on insert come back as null
        // here.
        _item.userID = _cursor.getString(_cursorIndexOfUserID);
        _item.productID = _cursor.getString(_cursorIndexOfProductID);
        _item.courseID = _cursor.getString(_cursorIndexOfCourseID);
        _item.courseAssetID = _cursor.getString(_cursorIndexOfCourseAssetID);
        _item.CSAssetID = _cursor.getString(_cursorIndexOfCSAssetID);
        _item.batchID = _cursor.getString(_cursorIndexOfBatchID);
        _item.packageID = _cursor.getString(_cursorIndexOfPackageID);
        _item.sessionCourseID = _cursor.getString(_cursorIndexOfSessionCourseID);
        _item.createdDate = _cursor.getString(_cursorIndexOfCreatedDate);
        _item.appCode = _cursor.getString(_cursorIndexOfAppCode);
        _item.cmi_id = _cursor.getString(_cursorIndexOfCmiId);
        _item.cmi_name = _cursor.getString(_cursorIndexOfCmiName);
        _item.cmi_lesson_status = _cursor.getString(_cursorIndexOfCmiLessonStatus);
        _item.cmi_session_time = _cursor.getString(_cursorIndexOfCmiSessionTime);
        _item.cmi_total_time = _cursor.getString(_cursorIndexOfCmiTotalTime);
        _item.cmi_lesson_location = _cursor.getString(_cursorIndexOfCmiLessonLocation);
        _item.cmi_score_min = _cursor.getString(_cursorIndexOfCmiScoreMin);
        _item.cmi_score_max = _cursor.getString(_cursorIndexOfCmiScoreMax);
        _item.cmi_score_raw = _cursor.getString(_cursorIndexOfCmiScoreRaw);
        _item.cmi_entry = _cursor.getString(_cursorIndexOfCmiEntry);
        _item.cmi_exit = _cursor.getString(_cursorIndexOfCmiExit);
        _item.cmi_credit = _cursor.getString(_cursorIndexOfCmiCredit);
        _item.cmi_launch_data = _cursor.getString(_cursorIndexOfCmiLaunchData);
        _item.cmi_lesson_mode = _cursor.getString(_cursorIndexOfCmiLessonMode);
        _item.cmi_suspend_data = _cursor.getString(_cursorIndexOfCmiSuspendData);
        _item.cmi_comments = _cursor.getString(_cursorIndexOfCmiComments);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first and the query object is then released to the pool; it must not
      // be used after release.
      _cursor.close();
      _statement.release();
    }
  }
}
