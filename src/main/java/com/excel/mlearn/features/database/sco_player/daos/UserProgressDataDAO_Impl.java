/*
 * Implements UserProgressDataDAO against the scoUserProgressData table, moving each
 * ScoUserProgressDataTable's fifteen columns into SQL parameters on the way in and back out of a
 * Cursor on the way out. The constructor builds one insert adapter and two reusable statements
 * from the given RoomDatabase. The write methods borrow those, bind their arguments by position
 * and run inside a transaction that commits only if the statement finishes without throwing. The
 * three readers build a pooled query on each call, bind their filters and copy each row into a new
 * entity, with LIMIT capping the result size. Apart from these statement holders, calls share no
 * state.
 */
package com.excel.mlearn.features.database.sco_player.daos;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.excel.mlearn.features.database.sco_player.tables.ScoUserProgressDataTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Every filter in this class is an equality test, so a null argument binds SQL NULL, and because
 * NULL = NULL is never true in SQL, that filter then matches no rows.
 */
@SuppressWarnings("unchecked")
public class UserProgressDataDAO_Impl implements UserProgressDataDAO {
  /**
   * All statements and queries run against this database, and it also supplies the begin,
   * mark-successful and end transaction calls that each write method wraps around its work.
   */
  private final RoomDatabase __db;

  /**
   * Prepares and binds the INSERT OR REPLACE used by insertUserProgressData; it is held as a raw
   * type, so calling insert on it produces the unchecked warning suppressed above.
   */
  private final EntityInsertionAdapter __insertionAdapterOfScoUserProgressDataTable;

  /**
   * Holds the compiled UPDATE for updateScoPlayerElementValue; acquire hands out the cached
   * statement, or a fresh one if it is already in use, and each caller must give it back with
   * release in a finally block.
   */
  private final SharedSQLiteStatement __updateScoPlayerElementValueStatement;

  /**
   * Holds the batched DELETE for deleteRecordsWith and is borrowed and returned the same way as
   * the update statement.
   */
  private final SharedSQLiteStatement __deleteRecordsWithStatement;

  /**
   * Only builds the statement holders here; each SQL string is produced by createQuery when its
   * statement is first needed, so constructing the DAO touches no tables.
   */
  public UserProgressDataDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScoUserProgressDataTable = new EntityInsertionAdapter<ScoUserProgressDataTable>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity still carrying id 0 is not written
        // under key 0, while any other id is stored as given. OR REPLACE then deletes any existing
        // row that conflicts on a unique key before inserting, instead of failing. The column list
        // fixes the bind positions 1 to 15 used below.
        return "INSERT OR REPLACE INTO `scoUserProgressData`(`id`,`userID`,`productID`,`courseID`,`courseAssetID`,`CSAssetID`,`batchID`,`packageID`,`sessionCourseID`,`elementName`,`elementValue`,`insertedDate`,`appCode`,`courseUserId`,`scoSessionID`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScoUserProgressDataTable value) {
        // The id goes in slot 1 and the rest follow the column list. Each null field is bound as
        // NULL explicitly because the adapter reuses one statement, and otherwise a value left
        // from an earlier insert could stay bound.
        stmt.bindLong(1, value.id);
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
        if (value.elementName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.elementName);
        }
        if (value.elementValue == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.elementValue);
        }
        if (value.insertedDate == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.insertedDate);
        }
        if (value.appCode == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.appCode);
        }
        if (value.courseUserId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.courseUserId);
        }
        if (value.scoSessionID == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.scoSessionID);
        }
      }
    };
    this.__updateScoPlayerElementValueStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There are nine placeholders: the new elementValue in slot 1, then eight equality
        // filters. Every row matching all eight gets the same value, and matching no rows is not
        // an error.
        final String _query = "UPDATE scoUserProgressData set elementValue=? where userID=? and productID=? and courseID=? and courseAssetID=? and appCode=? and CSAssetID=? and elementName =?  and scoSessionID=? ";
        return _query;
      }
    };
    this.__deleteRecordsWithStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery collects at most 25 ids matching the five keys, so one call deletes at most
        // 25 rows. For example, 60 matching rows need three calls, removing 25, 25 and 10. The
        // filter ignores scoSessionID and CSAssetID, so it spans all sessions and assets under
        // those keys.
        final String _query = "delete FROM scoUserProgressData WHERE id IN( SELECT id FROM scoUserProgressData  WHERE userID=? and productID=? and \n" +
                "courseID=? and courseAssetID=? and appCode=? LIMIT 25)";
        return _query;
      }
    };
  }

  /**
   * The single insert runs in its own transaction. If insert throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back, so no partial write is left behind.
   */
  @Override
  public void insertUserProgressData(ScoUserProgressDataTable data) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfScoUserProgressDataTable.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The parameter order differs from the bind order. elementName is the first parameter but is
   * bound in slot 8, and elementValue goes in slot 1. So a call (name, value, user, …) sets
   * elementValue to value where elementName equals name.
   */
  @Override
  public void updateScoPlayerElementValue(String elementName, String elementValue, String userID,
      String productID, String courseID, String courseAssetID, String appCode, String scoSessionID,
      String CSAssetID) {
    // The statement is acquired before the transaction starts and released only after it ends, so
    // no other caller can rebind it mid-update.
    final SupportSQLiteStatement _stmt = __updateScoPlayerElementValueStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (elementValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, elementValue);
      }
      _argIndex = 2;
      if (userID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userID);
      }
      _argIndex = 3;
      if (productID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, productID);
      }
      _argIndex = 4;
      if (courseID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, courseID);
      }
      _argIndex = 5;
      if (courseAssetID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, courseAssetID);
      }
      _argIndex = 6;
      if (appCode == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, appCode);
      }
      _argIndex = 7;
      if (CSAssetID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, CSAssetID);
      }
      _argIndex = 8;
      if (elementName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, elementName);
      }
      _argIndex = 9;
      if (scoSessionID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, scoSessionID);
      }
      // executeUpdateDelete returns the number of changed rows, but the count is dropped, so
      // callers cannot tell whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // The transaction must be ended before the statement is released; ending it without the
      // success mark, as happens when a bind or the update throws, rolls the change back.
      __db.endTransaction();
      __updateScoPlayerElementValueStatement.release(_stmt);
    }
  }

  /**
   * Removes one batch of up to 25 rows matching the five keys, using the same borrow, bind,
   * execute and release pattern as the update. Callers needing every row gone must repeat the call
   * until nothing matches.
   */
  @Override
  public void deleteRecordsWith(String userID, String productID, String courseID,
      String courseAssetID, String appCode) {
    final SupportSQLiteStatement _stmt = __deleteRecordsWithStatement.acquire();
    __db.beginTransaction();
    try {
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
      if (appCode == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, appCode);
      }
      // As with the update, the deleted-row count is discarded, so this call alone does not reveal
      // whether another batch remains.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteRecordsWithStatement.release(_stmt);
    }
  }

  /**
   * Returns one arbitrary row from the whole table with no filter, or null when the table is
   * empty. The query has no ORDER BY, so which row comes first is left to SQLite.
   */
  @Override
  public ScoUserProgressDataTable selectTopRecord() {
    final String _sql = "SELECT * FROM scoUserProgressData LIMIT 1";
    // The 0 is the number of bind arguments and must match the placeholder count, which is none
    // here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once, before any row is read; getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column, rather than returning -1.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("userID");
      final int _cursorIndexOfProductID = _cursor.getColumnIndexOrThrow("productID");
      final int _cursorIndexOfCourseID = _cursor.getColumnIndexOrThrow("courseID");
      final int _cursorIndexOfCourseAssetID = _cursor.getColumnIndexOrThrow("courseAssetID");
      final int _cursorIndexOfCSAssetID = _cursor.getColumnIndexOrThrow("CSAssetID");
      final int _cursorIndexOfBatchID = _cursor.getColumnIndexOrThrow("batchID");
      final int _cursorIndexOfPackageID = _cursor.getColumnIndexOrThrow("packageID");
      final int _cursorIndexOfSessionCourseID = _cursor.getColumnIndexOrThrow("sessionCourseID");
      final int _cursorIndexOfElementName = _cursor.getColumnIndexOrThrow("elementName");
      final int _cursorIndexOfElementValue = _cursor.getColumnIndexOrThrow("elementValue");
      final int _cursorIndexOfInsertedDate = _cursor.getColumnIndexOrThrow("insertedDate");
      final int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
      final int _cursorIndexOfCourseUserId = _cursor.getColumnIndexOrThrow("courseUserId");
      final int _cursorIndexOfScoSessionID = _cursor.getColumnIndexOrThrow("scoSessionID");
      final ScoUserProgressDataTable _result;
      // moveToFirst returns false on an empty result, and that is the only case that yields null.
      if(_cursor.moveToFirst()) {
        _result = new ScoUserProgressDataTable();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.userID = _cursor.getString(_cursorIndexOfUserID);
        _result.productID = _cursor.getString(_cursorIndexOfProductID);
        _result.courseID = _cursor.getString(_cursorIndexOfCourseID);
        _result.courseAssetID = _cursor.getString(_cursorIndexOfCourseAssetID);
        _result.CSAssetID = _cursor.getString(_cursorIndexOfCSAssetID);
        _result.batchID = _cursor.getString(_cursorIndexOfBatchID);
        _result.packageID = _cursor.getString(_cursorIndexOfPackageID);
        _result.sessionCourseID = _cursor.getString(_cursorIndexOfSessionCourseID);
        _result.elementName = _cursor.getString(_cursorIndexOfElementName);
        _result.elementValue = _cursor.getString(_cursorIndexOfElementValue);
        _result.insertedDate = _cursor.getString(_cursorIndexOfInsertedDate);
        _result.appCode = _cursor.getString(_cursorIndexOfAppCode);
        _result.courseUserId = _cursor.getString(_cursorIndexOfCourseUserId);
        _result.scoSessionID = _cursor.getString(_cursorIndexOfScoSessionID);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even if mapping throws; after
      // release the query object returns to the pool and must not be used again.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns up to 25 rows for one session, matched on six keys, with no ORDER BY. When nothing
   * matches, the result is an empty list, never null.
   */
  @Override
  public List<ScoUserProgressDataTable> selectRecordsWith(String userID, String productID,
      String courseID, String courseAssetID, String appCode, String scoSessionID) {
    final String _sql = "SELECT * FROM scoUserProgressData WHERE userID=? and productID=? and \n" +
            "courseID=? and courseAssetID=? and appCode=? and scoSessionID=? LIMIT 25";
    // The 6 must equal the number of placeholders in the SQL, because the pooled query allocates
    // argument slots from this count.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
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
    if (appCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appCode);
    }
    _argIndex = 6;
    if (scoSessionID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scoSessionID);
    }
    // The query runs outside any transaction, so it reads whatever has been committed at that
    // moment.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("userID");
      final int _cursorIndexOfProductID = _cursor.getColumnIndexOrThrow("productID");
      final int _cursorIndexOfCourseID = _cursor.getColumnIndexOrThrow("courseID");
      final int _cursorIndexOfCourseAssetID = _cursor.getColumnIndexOrThrow("courseAssetID");
      final int _cursorIndexOfCSAssetID = _cursor.getColumnIndexOrThrow("CSAssetID");
      final int _cursorIndexOfBatchID = _cursor.getColumnIndexOrThrow("batchID");
      final int _cursorIndexOfPackageID = _cursor.getColumnIndexOrThrow("packageID");
      final int _cursorIndexOfSessionCourseID = _cursor.getColumnIndexOrThrow("sessionCourseID");
      final int _cursorIndexOfElementName = _cursor.getColumnIndexOrThrow("elementName");
      final int _cursorIndexOfElementValue = _cursor.getColumnIndexOrThrow("elementValue");
      final int _cursorIndexOfInsertedDate = _cursor.getColumnIndexOrThrow("insertedDate");
      final int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
      final int _cursorIndexOfCourseUserId = _cursor.getColumnIndexOrThrow("courseUserId");
      final int _cursorIndexOfScoSessionID = _cursor.getColumnIndexOrThrow("scoSessionID");
      // The list is sized from the cursor count, which the LIMIT keeps at 25 or fewer.
      final List<ScoUserProgressDataTable> _result = new ArrayList<ScoUserProgressDataTable>(_cursor.getCount());
      // A fresh cursor sits before the first row, so the first moveToNext lands on row one and the
      // loop ends after the last row.
      while(_cursor.moveToNext()) {
        final ScoUserProgressDataTable _item;
        _item = new ScoUserProgressDataTable();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.userID = _cursor.getString(_cursorIndexOfUserID);
        _item.productID = _cursor.getString(_cursorIndexOfProductID);
        _item.courseID = _cursor.getString(_cursorIndexOfCourseID);
        _item.courseAssetID = _cursor.getString(_cursorIndexOfCourseAssetID);
        _item.CSAssetID = _cursor.getString(_cursorIndexOfCSAssetID);
        _item.batchID = _cursor.getString(_cursorIndexOfBatchID);
        _item.packageID = _cursor.getString(_cursorIndexOfPackageID);
        _item.sessionCourseID = _cursor.getString(_cursorIndexOfSessionCourseID);
        _item.elementName = _cursor.getString(_cursorIndexOfElementName);
        _item.elementValue = _cursor.getString(_cursorIndexOfElementValue);
        _item.insertedDate = _cursor.getString(_cursorIndexOfInsertedDate);
        _item.appCode = _cursor.getString(_cursorIndexOfAppCode);
        _item.courseUserId = _cursor.getString(_cursorIndexOfCourseUserId);
        _item.scoSessionID = _cursor.getString(_cursorIndexOfScoSessionID);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Narrows selectRecordsWith by also matching CSAssetID and elementName. CSAssetID is the seventh
   * parameter but goes in slot 6, and scoSessionID goes in slot 7. At most 25 rows are returned,
   * or an empty list.
   */
  @Override
  public List<ScoUserProgressDataTable> selectRecordsForSessionId(String userID, String productID,
      String courseID, String courseAssetID, String appCode, String scoSessionID, String CSAssetID,
      String elementName) {
    final String _sql = "SELECT * FROM scoUserProgressData WHERE userID=? and productID=? and \n" +
            "courseID=? and courseAssetID=? and appCode=? and CSAssetID=? and scoSessionID=? and elementName=? LIMIT 25";
    // Eight argument slots, matching the eight placeholders; if the count and the SQL disagree,
    // binding fails at run time.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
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
    if (appCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appCode);
    }
    _argIndex = 6;
    if (CSAssetID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, CSAssetID);
    }
    _argIndex = 7;
    if (scoSessionID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scoSessionID);
    }
    _argIndex = 8;
    if (elementName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, elementName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("userID");
      final int _cursorIndexOfProductID = _cursor.getColumnIndexOrThrow("productID");
      final int _cursorIndexOfCourseID = _cursor.getColumnIndexOrThrow("courseID");
      final int _cursorIndexOfCourseAssetID = _cursor.getColumnIndexOrThrow("courseAssetID");
      final int _cursorIndexOfCSAssetID = _cursor.getColumnIndexOrThrow("CSAssetID");
      final int _cursorIndexOfBatchID = _cursor.getColumnIndexOrThrow("batchID");
      final int _cursorIndexOfPackageID = _cursor.getColumnIndexOrThrow("packageID");
      final int _cursorIndexOfSessionCourseID = _cursor.getColumnIndexOrThrow("sessionCourseID");
      final int _cursorIndexOfElementName = _cursor.getColumnIndexOrThrow("elementName");
      final int _cursorIndexOfElementValue = _cursor.getColumnIndexOrThrow("elementValue");
      final int _cursorIndexOfInsertedDate = _cursor.getColumnIndexOrThrow("insertedDate");
      final int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
      final int _cursorIndexOfCourseUserId = _cursor.getColumnIndexOrThrow("courseUserId");
      final int _cursorIndexOfScoSessionID = _cursor.getColumnIndexOrThrow("scoSessionID");
      // Copies each row the same way as selectRecordsWith; the list holds at most 25 entities, in
      // the order SQLite returns them.
      final List<ScoUserProgressDataTable> _result = new ArrayList<ScoUserProgressDataTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScoUserProgressDataTable _item;
        _item = new ScoUserProgressDataTable();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.userID = _cursor.getString(_cursorIndexOfUserID);
        _item.productID = _cursor.getString(_cursorIndexOfProductID);
        _item.courseID = _cursor.getString(_cursorIndexOfCourseID);
        _item.courseAssetID = _cursor.getString(_cursorIndexOfCourseAssetID);
        _item.CSAssetID = _cursor.getString(_cursorIndexOfCSAssetID);
        _item.batchID = _cursor.getString(_cursorIndexOfBatchID);
        _item.packageID = _cursor.getString(_cursorIndexOfPackageID);
        _item.sessionCourseID = _cursor.getString(_cursorIndexOfSessionCourseID);
        _item.elementName = _cursor.getString(_cursorIndexOfElementName);
        _item.elementValue = _cursor.getString(_cursorIndexOfElementValue);
        _item.insertedDate = _cursor.getString(_cursorIndexOfInsertedDate);
        _item.appCode = _cursor.getString(_cursorIndexOfAppCode);
        _item.courseUserId = _cursor.getString(_cursorIndexOfCourseUserId);
        _item.scoSessionID = _cursor.getString(_cursorIndexOfScoSessionID);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
