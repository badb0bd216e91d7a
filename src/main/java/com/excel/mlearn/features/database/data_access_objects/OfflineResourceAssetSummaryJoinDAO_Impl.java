/*
 * Reads offline resource records from a Room-managed SQLite database and maps each result row into
 * a new offlineResourcesJoin object. getAllResources and getFilterResources join offlineResources
 * with assetSummary to pick up secondLevelName, and both filter on the same user id and downloaded
 * flag. getFilterResources also narrows the result to one onlineHiearchyId. checkIfResourceExists
 * reads offlineResources alone and matches a combined id string with LIKE. Each method acquires a
 * pooled statement, binds its arguments by position, runs the query through the shared
 * RoomDatabase, copies the cursor into a list, and in a finally block closes the cursor and
 * releases the statement.
 */
package com.excel.mlearn.features.database.data_access_objects;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class OfflineResourceAssetSummaryJoinDAO_Impl implements OfflineResourceAssetSummaryJoinDAO {
  /**
   * Database handle given to the constructor and shared by all three queries; it is only read,
   * never reassigned.
   */
  private final RoomDatabase __db;

  public OfflineResourceAssetSummaryJoinDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Returns every downloaded resource for one user that has a non-empty assetPath and a matching
   * assetSummary row for the same user with the same downloaded flag. Passing isDownloaded = 1
   * returns only rows where both tables hold 1 in isDownloaded. A user with no rows gives an empty
   * list, never null.
   */
  @Override
  public List<offlineResourcesJoin> getAllResources(String lmsUserId, int isDownloaded) {
    // Each selected column has an alias so the result names match the getColumnIndexOrThrow
    // lookups below; renaming an alias without changing the lookup makes that call throw.
    // secondLevelName is the only column taken from assetSummary. Because the join is INNER, a
    // resource with no assetSummary row for its onlineHiearchyId is dropped. A resource matching
    // two assetSummary rows appears twice.
    final String _sql = "SELECT offlineResources.rowid as rowid,offlineResources.parentId as parentId,offlineResources.hiearchyId as hiearchyId,offlineResources.level as level,offlineResources.assetName as assetName,offlineResources.assetPath  as assetPath ,offlineResources.enrollmentId  as enrollmentId ,offlineResources.lmsUserId as lmsUserId,offlineResources.downloadedDate as downloadedDate,offlineResources.version as version,offlineResources.startDate as startDate,offlineResources.endDate as endDate,offlineResources.isComplete as isComplete,offlineResources.appCode as appCode,offlineResources.rowType as rowType,offlineResources.onlineHiearchyId as onlineHiearchyId,offlineResources.isDownloaded as isDownloaded,offlineResources.CSAssetId  as CSAssetId,offlineResources.courseAssetId  as courseAssetId ,offlineResources.packageId as packageId ,offlineResources.batchId  as batchId ,offlineResources.sessionCourseId as sessionCourseId,assetSummary.secondLevelName as secondLevelName ,offlineResources.downloadedMappingId as downloadedMappingId ,offlineResources.packagePath as packagePath,offlineResources.courseUserId as courseUserId FROM offlineResources INNER JOIN assetSummary ON offlineResources.onlineHiearchyId = assetSummary.onlineHiearchyId WHERE assetSummary.lmsuserId=? and offlineResources.lmsUserId=? and offlineResources.assetPath !=  \"\" and offlineResources.isDownloaded =? and assetSummary.isDownloaded =? ";
    // The count passed to acquire must equal the number of ? placeholders, four here, or binding
    // index 4 fails.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // The same lmsUserId fills both user placeholders, one for each table. If it is null, NULL is
    // bound, and the comparison col = NULL is never true in SQL, so the list comes back empty.
    if (lmsUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lmsUserId);
    }
    _argIndex = 2;
    if (lmsUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lmsUserId);
    }
    // Slots 3 and 4 both receive isDownloaded, so offlineResources and assetSummary must carry the
    // same value for a row to match.
    _argIndex = 3;
    _statement.bindLong(_argIndex, isDownloaded);
    _argIndex = 4;
    _statement.bindLong(_argIndex, isDownloaded);
    // The query runs on the calling thread. Nothing here moves the work to another thread.
    final Cursor _cursor = __db.query(_statement);
    // The try starts before the column lookups, so a missing column still closes the cursor and
    // releases the statement in finally.
    try {
      final int _cursorIndexOfRowid = _cursor.getColumnIndexOrThrow("rowid");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
      final int _cursorIndexOfHiearchyId = _cursor.getColumnIndexOrThrow("hiearchyId");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfAssetName = _cursor.getColumnIndexOrThrow("assetName");
      final int _cursorIndexOfAssetPath = _cursor.getColumnIndexOrThrow("assetPath");
      final int _cursorIndexOfEnrollmentId = _cursor.getColumnIndexOrThrow("enrollmentId");
      final int _cursorIndexOfLmsUserId = _cursor.getColumnIndexOrThrow("lmsUserId");
      final int _cursorIndexOfDownloadedDate = _cursor.getColumnIndexOrThrow("downloadedDate");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
      final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("endDate");
      final int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("isComplete");
      final int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
      final int _cursorIndexOfRowType = _cursor.getColumnIndexOrThrow("rowType");
      final int _cursorIndexOfOnlineHiearchyId = _cursor.getColumnIndexOrThrow("onlineHiearchyId");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
      final int _cursorIndexOfCSAssetId = _cursor.getColumnIndexOrThrow("CSAssetId");
      final int _cursorIndexOfCourseAssetId = _cursor.getColumnIndexOrThrow("courseAssetId");
      final int _cursorIndexOfPackageId = _cursor.getColumnIndexOrThrow("packageId");
      final int _cursorIndexOfBatchId = _cursor.getColumnIndexOrThrow("batchId");
      final int _cursorIndexOfSessionCourseId = _cursor.getColumnIndexOrThrow("sessionCourseId");
      final int _cursorIndexOfSecondLevelName = _cursor.getColumnIndexOrThrow("secondLevelName");
      final int _cursorIndexOfDownloadedMappingId = _cursor.getColumnIndexOrThrow("downloadedMappingId");
      final int _cursorIndexOfPackagePath = _cursor.getColumnIndexOrThrow("packagePath");
      final int _cursorIndexOfCourseUserId = _cursor.getColumnIndexOrThrow("courseUserId");
      // The list is sized to the cursor's row count up front; with zero rows it stays empty.
      final List<offlineResourcesJoin> _result = new ArrayList<offlineResourcesJoin>(_cursor.getCount());
      // moveToNext starts before the first row and returns false past the last, so every row is
      // visited once, in the order SQLite returns them.
      while(_cursor.moveToNext()) {
        final offlineResourcesJoin _item;
        _item = new offlineResourcesJoin();
        _item.rowid = _cursor.getInt(_cursorIndexOfRowid);
        _item.parentId = _cursor.getString(_cursorIndexOfParentId);
        _item.hiearchyId = _cursor.getString(_cursorIndexOfHiearchyId);
        _item.level = _cursor.getInt(_cursorIndexOfLevel);
        _item.assetName = _cursor.getString(_cursorIndexOfAssetName);
        _item.assetPath = _cursor.getString(_cursorIndexOfAssetPath);
        _item.enrollmentId = _cursor.getString(_cursorIndexOfEnrollmentId);
        _item.lmsUserId = _cursor.getString(_cursorIndexOfLmsUserId);
        _item.downloadedDate = _cursor.getString(_cursorIndexOfDownloadedDate);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.startDate = _cursor.getString(_cursorIndexOfStartDate);
        _item.endDate = _cursor.getString(_cursorIndexOfEndDate);
        // isComplete is stored as an integer column and turned into a boolean: 1 gives true, 0
        // gives false, and any other non-zero value also gives true.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsComplete);
        _item.isComplete = _tmp != 0;
        _item.appCode = _cursor.getString(_cursorIndexOfAppCode);
        _item.rowType = _cursor.getString(_cursorIndexOfRowType);
        _item.onlineHiearchyId = _cursor.getString(_cursorIndexOfOnlineHiearchyId);
        // isDownloaded is copied as a raw int, unlike isComplete, so callers compare it against
        // numbers themselves.
        _item.isDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _item.CSAssetId = _cursor.getString(_cursorIndexOfCSAssetId);
        _item.courseAssetId = _cursor.getString(_cursorIndexOfCourseAssetId);
        _item.packageId = _cursor.getString(_cursorIndexOfPackageId);
        _item.batchId = _cursor.getString(_cursorIndexOfBatchId);
        _item.sessionCourseId = _cursor.getString(_cursorIndexOfSessionCourseId);
        // secondLevelName comes from the joined assetSummary row, not from offlineResources.
        _item.secondLevelName = _cursor.getString(_cursorIndexOfSecondLevelName);
        _item.downloadedMappingId = _cursor.getString(_cursorIndexOfDownloadedMappingId);
        _item.packagePath = _cursor.getString(_cursorIndexOfPackagePath);
        _item.courseUserId = _cursor.getString(_cursorIndexOfCourseUserId);
        _result.add(_item);
      }
      // Each returned object is newly built per row. Changing one does not touch the database.
      return _result;
    } finally {
      // Closing the cursor before releasing the statement returns the pooled RoomSQLiteQuery for
      // reuse. Skipping release keeps it out of the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same rules as getAllResources, with one more condition: offlineResources.onlineHiearchyId must
   * equal the given id. For example, passing the id of one hierarchy node returns only that node's
   * downloaded resources for the user.
   */
  @Override
  public List<offlineResourcesJoin> getFilterResources(String onlineHiearchyId, String lmsUserId,
      int isDownloaded) {
    // The WHERE clause has the same filters as getAllResources, with the onlineHiearchyId test in
    // third place. The placeholder order is user, user, hierarchy id, flag, flag, and the binding
    // below follows it exactly.
    final String _sql = "SELECT offlineResources.rowid as rowid, offlineResources.parentId as parentId,offlineResources.hiearchyId as hiearchyId,offlineResources.level as level,offlineResources.assetName as assetName,offlineResources.assetPath  as assetPath ,offlineResources.enrollmentId  as enrollmentId ,offlineResources.lmsUserId as lmsUserId,offlineResources.downloadedDate as downloadedDate,offlineResources.version as version,offlineResources.startDate as startDate,offlineResources.endDate as endDate,offlineResources.isComplete as isComplete,offlineResources.appCode as appCode,offlineResources.rowType as rowType,offlineResources.onlineHiearchyId as onlineHiearchyId,offlineResources.isDownloaded as isDownloaded,offlineResources.CSAssetId  as CSAssetId,offlineResources.courseAssetId  as courseAssetId ,offlineResources.packageId as packageId ,offlineResources.batchId  as batchId ,offlineResources.sessionCourseId as sessionCourseId,assetSummary.secondLevelName as secondLevelName ,offlineResources.downloadedMappingId as downloadedMappingId ,offlineResources.packagePath as packagePath,offlineResources.courseUserId as courseUserId FROM offlineResources INNER JOIN assetSummary ON offlineResources.onlineHiearchyId = assetSummary.onlineHiearchyId WHERE assetSummary.lmsuserId=? and offlineResources.lmsUserId=? and offlineResources.onlineHiearchyId=? and offlineResources.assetPath !=  \"\" and offlineResources.isDownloaded =? and assetSummary.isDownloaded =? ";
    // Five placeholders, so five slots are acquired. Adding a condition to the SQL means raising
    // this count and adding a bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (lmsUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lmsUserId);
    }
    _argIndex = 2;
    if (lmsUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lmsUserId);
    }
    // Slot 3 takes the hierarchy id. A null here binds NULL, and the equality never matches, so
    // the result is empty.
    _argIndex = 3;
    if (onlineHiearchyId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, onlineHiearchyId);
    }
    // Slots 4 and 5 repeat isDownloaded for the two tables, as in getAllResources.
    _argIndex = 4;
    _statement.bindLong(_argIndex, isDownloaded);
    _argIndex = 5;
    _statement.bindLong(_argIndex, isDownloaded);
    // Execution and mapping from here on match getAllResources column for column, so a change to
    // one mapping loop usually needs the same change in the other.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRowid = _cursor.getColumnIndexOrThrow("rowid");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
      final int _cursorIndexOfHiearchyId = _cursor.getColumnIndexOrThrow("hiearchyId");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfAssetName = _cursor.getColumnIndexOrThrow("assetName");
      final int _cursorIndexOfAssetPath = _cursor.getColumnIndexOrThrow("assetPath");
      final int _cursorIndexOfEnrollmentId = _cursor.getColumnIndexOrThrow("enrollmentId");
      final int _cursorIndexOfLmsUserId = _cursor.getColumnIndexOrThrow("lmsUserId");
      final int _cursorIndexOfDownloadedDate = _cursor.getColumnIndexOrThrow("downloadedDate");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
      final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("endDate");
      final int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("isComplete");
      final int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
      final int _cursorIndexOfRowType = _cursor.getColumnIndexOrThrow("rowType");
      final int _cursorIndexOfOnlineHiearchyId = _cursor.getColumnIndexOrThrow("onlineHiearchyId");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
      final int _cursorIndexOfCSAssetId = _cursor.getColumnIndexOrThrow("CSAssetId");
      final int _cursorIndexOfCourseAssetId = _cursor.getColumnIndexOrThrow("courseAssetId");
      final int _cursorIndexOfPackageId = _cursor.getColumnIndexOrThrow("packageId");
      final int _cursorIndexOfBatchId = _cursor.getColumnIndexOrThrow("batchId");
      final int _cursorIndexOfSessionCourseId = _cursor.getColumnIndexOrThrow("sessionCourseId");
      final int _cursorIndexOfSecondLevelName = _cursor.getColumnIndexOrThrow("secondLevelName");
      final int _cursorIndexOfDownloadedMappingId = _cursor.getColumnIndexOrThrow("downloadedMappingId");
      final int _cursorIndexOfPackagePath = _cursor.getColumnIndexOrThrow("packagePath");
      final int _cursorIndexOfCourseUserId = _cursor.getColumnIndexOrThrow("courseUserId");
      final List<offlineResourcesJoin> _result = new ArrayList<offlineResourcesJoin>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final offlineResourcesJoin _item;
        _item = new offlineResourcesJoin();
        _item.rowid = _cursor.getInt(_cursorIndexOfRowid);
        _item.parentId = _cursor.getString(_cursorIndexOfParentId);
        _item.hiearchyId = _cursor.getString(_cursorIndexOfHiearchyId);
        _item.level = _cursor.getInt(_cursorIndexOfLevel);
        _item.assetName = _cursor.getString(_cursorIndexOfAssetName);
        _item.assetPath = _cursor.getString(_cursorIndexOfAssetPath);
        _item.enrollmentId = _cursor.getString(_cursorIndexOfEnrollmentId);
        _item.lmsUserId = _cursor.getString(_cursorIndexOfLmsUserId);
        _item.downloadedDate = _cursor.getString(_cursorIndexOfDownloadedDate);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.startDate = _cursor.getString(_cursorIndexOfStartDate);
        _item.endDate = _cursor.getString(_cursorIndexOfEndDate);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsComplete);
        _item.isComplete = _tmp != 0;
        _item.appCode = _cursor.getString(_cursorIndexOfAppCode);
        _item.rowType = _cursor.getString(_cursorIndexOfRowType);
        _item.onlineHiearchyId = _cursor.getString(_cursorIndexOfOnlineHiearchyId);
        _item.isDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _item.CSAssetId = _cursor.getString(_cursorIndexOfCSAssetId);
        _item.courseAssetId = _cursor.getString(_cursorIndexOfCourseAssetId);
        _item.packageId = _cursor.getString(_cursorIndexOfPackageId);
        _item.batchId = _cursor.getString(_cursorIndexOfBatchId);
        _item.sessionCourseId = _cursor.getString(_cursorIndexOfSessionCourseId);
        _item.secondLevelName = _cursor.getString(_cursorIndexOfSecondLevelName);
        _item.downloadedMappingId = _cursor.getString(_cursorIndexOfDownloadedMappingId);
        _item.packagePath = _cursor.getString(_cursorIndexOfPackagePath);
        _item.courseUserId = _cursor.getString(_cursorIndexOfCourseUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a user's resources whose onlineHiearchyId and hiearchyId, joined by an underscore,
   * match the pattern in the second argument, with assetPath non-empty. A non-empty result means a
   * match exists. The isDownloaded flag is not checked here, so downloaded and not-downloaded rows
   * are both returned.
   */
  @Override
  public List<offlineResourcesJoin> checkIfResourceExists(String lmsUserId,
      String GetOnlineHiearchyIdHiearchyId) {
    // SELECT * reads offlineResources alone, with no join, so no secondLevelName column exists in
    // this result. The left side is built per row; for example, onlineHiearchyId 12 and hiearchyId
    // 5 give 12_5. LIKE in SQLite ignores ASCII case, and any % or _ in the bound argument acts as
    // a wildcard. So an argument containing _ matches any single character at that spot, not only
    // an underscore.
    final String _sql = "SELECT * FROM offlineResources WHERE onlineHiearchyId || '_' || hiearchyId like ? and lmsUserId =?  and assetPath !=  \"\"";
    // Two placeholders: the pattern first, then the user id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Unlike the other two methods, slot 1 here is the pattern, not the user id. Swapping the
    // binds would silently compare the wrong values.
    int _argIndex = 1;
    if (GetOnlineHiearchyIdHiearchyId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, GetOnlineHiearchyIdHiearchyId);
    }
    // A null lmsUserId binds NULL, which matches no row.
    _argIndex = 2;
    if (lmsUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lmsUserId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Because of SELECT *, the lookups depend on the actual column names of offlineResources,
      // including id, which the two join queries never read. Renaming a table column makes
      // getColumnIndexOrThrow throw here.
      final int _cursorIndexOfRowid = _cursor.getColumnIndexOrThrow("rowid");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
      final int _cursorIndexOfHiearchyId = _cursor.getColumnIndexOrThrow("hiearchyId");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfAssetName = _cursor.getColumnIndexOrThrow("assetName");
      final int _cursorIndexOfAssetPath = _cursor.getColumnIndexOrThrow("assetPath");
      final int _cursorIndexOfEnrollmentId = _cursor.getColumnIndexOrThrow("enrollmentId");
      final int _cursorIndexOfLmsUserId = _cursor.getColumnIndexOrThrow("lmsUserId");
      final int _cursorIndexOfDownloadedDate = _cursor.getColumnIndexOrThrow("downloadedDate");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
      final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("endDate");
      final int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("isComplete");
      final int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
      final int _cursorIndexOfRowType = _cursor.getColumnIndexOrThrow("rowType");
      final int _cursorIndexOfOnlineHiearchyId = _cursor.getColumnIndexOrThrow("onlineHiearchyId");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
      final int _cursorIndexOfCSAssetId = _cursor.getColumnIndexOrThrow("CSAssetId");
      final int _cursorIndexOfCourseAssetId = _cursor.getColumnIndexOrThrow("courseAssetId");
      final int _cursorIndexOfPackageId = _cursor.getColumnIndexOrThrow("packageId");
      final int _cursorIndexOfBatchId = _cursor.getColumnIndexOrThrow("batchId");
      final int _cursorIndexOfSessionCourseId = _cursor.getColumnIndexOrThrow("sessionCourseId");
      final int _cursorIndexOfPackagePath = _cursor.getColumnIndexOrThrow("packagePath");
      final int _cursorIndexOfDownloadedMappingId = _cursor.getColumnIndexOrThrow("downloadedMappingId");
      final int _cursorIndexOfCourseUserId = _cursor.getColumnIndexOrThrow("courseUserId");
      // The result is again never null. An empty list means no matching resource.
      final List<offlineResourcesJoin> _result = new ArrayList<offlineResourcesJoin>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final offlineResourcesJoin _item;
        _item = new offlineResourcesJoin();
        _item.rowid = _cursor.getInt(_cursorIndexOfRowid);
        // id is filled only by this method. Objects from the other two queries never have it
        // assigned.
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.parentId = _cursor.getString(_cursorIndexOfParentId);
        _item.hiearchyId = _cursor.getString(_cursorIndexOfHiearchyId);
        _item.level = _cursor.getInt(_cursorIndexOfLevel);
        _item.assetName = _cursor.getString(_cursorIndexOfAssetName);
        _item.assetPath = _cursor.getString(_cursorIndexOfAssetPath);
        _item.enrollmentId = _cursor.getString(_cursorIndexOfEnrollmentId);
        _item.lmsUserId = _cursor.getString(_cursorIndexOfLmsUserId);
        _item.downloadedDate = _cursor.getString(_cursorIndexOfDownloadedDate);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.startDate = _cursor.getString(_cursorIndexOfStartDate);
        _item.endDate = _cursor.getString(_cursorIndexOfEndDate);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsComplete);
        _item.isComplete = _tmp != 0;
        _item.appCode = _cursor.getString(_cursorIndexOfAppCode);
        _item.rowType = _cursor.getString(_cursorIndexOfRowType);
        _item.onlineHiearchyId = _cursor.getString(_cursorIndexOfOnlineHiearchyId);
        _item.isDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _item.CSAssetId = _cursor.getString(_cursorIndexOfCSAssetId);
        _item.courseAssetId = _cursor.getString(_cursorIndexOfCourseAssetId);
        _item.packageId = _cursor.getString(_cursorIndexOfPackageId);
        _item.batchId = _cursor.getString(_cursorIndexOfBatchId);
        _item.sessionCourseId = _cursor.getString(_cursorIndexOfSessionCourseId);
        // packagePath and downloadedMappingId are read in a different order than in the join
        // queries. Order does not matter, because each value is fetched by its own looked-up
        // index.
        _item.packagePath = _cursor.getString(_cursorIndexOfPackagePath);
        _item.downloadedMappingId = _cursor.getString(_cursorIndexOfDownloadedMappingId);
        // secondLevelName is not assigned in this loop, so it keeps whatever value
        // offlineResourcesJoin gives it on construction.
        _item.courseUserId = _cursor.getString(_cursorIndexOfCourseUserId);
        _result.add(_item);
      }
      // The list is returned before finally runs, but the cursor has already been fully copied, so
      // closing it does not affect the returned objects.
      return _result;
    } finally {
      // Cleanup runs on both the normal path and the exception path, in the same
      // close-then-release order as the other queries.
      _cursor.close();
      _statement.release();
    }
  }
}
