/*
 * Stores and looks up rows of the offlineResources table in the Room database given to the
 * constructor, turning each row into a DatabaseOfflineResourceEntity or into the smaller
 * NodeElementIDEntity. Writes go through one insertion adapter and five reusable update
 * statements, and each write runs in its own transaction that commits only if the statement
 * finishes without throwing. Reads bind their arguments into a pooled RoomSQLiteQuery, walk the
 * cursor it returns, then close the cursor and release the query in a finally block. Every read
 * and update filters on lmsUserId, so rows of different users never mix. A null argument is bound
 * as SQL NULL, which no "=" or LIKE test can match.
 */
package com.excel.mlearn.features.database.data_access_objects;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.excel.mlearn.features.database.entity.DatabaseOfflineResourceEntity;
import com.excel.mlearn.features.database.entity.NodeElementIDEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Results are built in raw List and ArrayList variables and returned as
 * List<DatabaseOfflineResourceEntity>, so the unchecked-conversion warnings are suppressed for the
 * whole class. The class keeps no state of its own besides the database handle and the statement
 * holders, so one instance can serve every method below.
 */
@SuppressWarnings("unchecked")
public class OfflineResourceDAO_Impl implements OfflineResourceDAO {
    /**
     * All transactions begin and end on this database, and its query() produces every cursor read
     * below. The constructor uses it to build the adapter and the shared statements.
     */
    private final RoomDatabase __db;
    /**
     * Compiles the 27-column INSERT OR REPLACE once and binds one entity into it per insert. Its
     * bind order must stay in step with the column list in createQuery.
     */
    private final EntityInsertionAdapter __insertionAdapterOfDatabaseOfflineResourceEntity;
    /**
     * Each SharedSQLiteStatement field holds one compiled UPDATE. A method borrows it with
     * acquire() and hands it back with release() in a finally block, so the statement returns to
     * its holder even when the update throws.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateOfflineResourceDownloadedStatus;
    private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadedStatusUsingMappingId;
    private final SharedSQLiteStatement __preparedStmtOfUpdateCompletionStatus;
    private final SharedSQLiteStatement __preparedStmtOfResetAllOfflineResourceBookmarkStatus;
    private final SharedSQLiteStatement __preparedStmtOfUpdateOfflineResourceBookmarkStatus;

    /**
     * Only builds the adapter and the statement holders. No SQL runs until a DAO method is called,
     * and each holder supplies its SQL text through createQuery.
     */
    public OfflineResourceDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDatabaseOfflineResourceEntity = new EntityInsertionAdapter<DatabaseOfflineResourceEntity>(__db) {
            public String createQuery() {
                // nullif(?, 0) turns a rowid of 0 into NULL, and SQLite then assigns a fresh
                // rowid. An entity with rowid 0 is therefore appended as a new row, while an
                // entity with rowid 7 replaces the existing row 7 through OR REPLACE. The 27
                // placeholders line up one-to-one with the 27 listed columns, and bind() fills
                // them in the same order.
                return "INSERT OR REPLACE INTO `offlineResources`(`rowid`,`id`,`parentId`,`hiearchyId`,`level`,`assetName`,`assetPath`,`enrollmentId`,`lmsUserId`,`downloadedDate`,`version`,`startDate`,`endDate`,`isComplete`,`appCode`,`rowType`,`onlineHiearchyId`,`isDownloaded`,`CSAssetId`,`courseAssetId`,`packageId`,`batchId`,`sessionCourseId`,`packagePath`,`downloadedMappingId`,`courseUserId`,`isBookmarked`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills placeholders 1 to 27 in the order of the column list. A null String field
            // becomes SQL NULL rather than an empty string, and int and boolean fields are widened
            // to long. Adding a column means adding it both to the list in createQuery and to this
            // method at the same position, or every later value lands in the wrong column.
            public void bind(SupportSQLiteStatement stmt, DatabaseOfflineResourceEntity value) {
                // Passing 0 here is how a new entity asks for an automatically assigned rowid (see
                // the nullif in the query). Any other value targets that exact rowid.
                stmt.bindLong(1, (long)value.rowid);
                if (value.id == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.id);
                }

                if (value.parentId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.parentId);
                }

                if (value.hiearchyId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.hiearchyId);
                }

                // level is a primitive int, so it has no null case and is always bound as a
                // number.
                stmt.bindLong(5, (long)value.level);
                if (value.assetName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.assetName);
                }

                if (value.assetPath == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.assetPath);
                }

                if (value.enrollmentId == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.enrollmentId);
                }

                if (value.lmsUserId == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.lmsUserId);
                }

                if (value.downloadedDate == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.downloadedDate);
                }

                if (value.version == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.version);
                }

                if (value.startDate == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.startDate);
                }

                if (value.endDate == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.endDate);
                }

                // The boolean is stored as 1 or 0. Reads convert it back with "!= 0", so true
                // survives the round trip.
                stmt.bindLong(14, (long)(value.isComplete ? 1 : 0));
                if (value.appCode == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.appCode);
                }

                if (value.rowType == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.rowType);
                }

                if (value.onlineHiearchyId == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.onlineHiearchyId);
                }

                // isDownloaded is an int and is stored unchanged. Values other than 0 and 1 are
                // kept as they are, and the reads compare this column by exact value.
                stmt.bindLong(18, (long)value.isDownloaded);
                if (value.CSAssetId == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.CSAssetId);
                }

                if (value.courseAssetId == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.courseAssetId);
                }

                if (value.packageId == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.packageId);
                }

                if (value.batchId == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.batchId);
                }

                if (value.sessionCourseId == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.sessionCourseId);
                }

                if (value.packagePath == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.packagePath);
                }

                if (value.downloadedMappingId == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.downloadedMappingId);
                }

                if (value.courseUserId == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.courseUserId);
                }

                // isBookmarked is also a raw int, stored as given and read back with getInt.
                stmt.bindLong(27, (long)value.isBookmarked);
            }
        };
        // Sets the download state, the package path and the mapping id on every row of one user
        // and hierarchy whose assetPath starts with the bound prefix. For example, a prefix of
        // "course/a" also matches "course/a/video.mp4" and "course/ab". Placeholders run in the
        // order of the SET list and then the WHERE list, six in all.
        this.__preparedStmtOfUpdateOfflineResourceDownloadedStatus = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String query = "UPDATE offlineResources set isDownloaded =?,packagePath =?,downloadedMappingId =? where lmsUserId=? and onlineHiearchyId=? and assetPath like? || '%'";
                return query;
            }
        };
        // Changes isDownloaded for every row of a user that shares one downloadedMappingId. It can
        // reach all the rows that an earlier updateOfflineResourceDownloadedStatus call stamped
        // with the same mapping id in a single statement.
        this.__preparedStmtOfUpdateDownloadedStatusUsingMappingId = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String query = "UPDATE offlineResources set isDownloaded =? where lmsUserId=? and downloadedMappingId=?";
                return query;
            }
        };
        // The new value is fixed at 1 in the SQL, so this statement can only mark rows complete
        // and never clear them. A row matches only if all three ids match.
        this.__preparedStmtOfUpdateCompletionStatus = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String query = "UPDATE offlineResources set isComplete = 1 where lmsUserId=? and CSAssetId=? and courseAssetId=?";
                return query;
            }
        };
        // Clears isBookmarked on every row of one user within one hierarchy. The value 0 is fixed
        // in the SQL, so this statement takes only the two WHERE arguments.
        this.__preparedStmtOfResetAllOfflineResourceBookmarkStatus = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String query = "UPDATE offlineResources set isBookmarked = 0 where lmsUserId=? and onlineHiearchyId=?";
                return query;
            }
        };
        // Matches on lmsUserId and id only, not on hierarchy. Rows with the same id under
        // different onlineHiearchyId values all receive the new bookmark value.
        this.__preparedStmtOfUpdateOfflineResourceBookmarkStatus = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String query = "UPDATE offlineResources set isBookmarked =? where lmsUserId=? and id=?";
                return query;
            }
        };
    }

    /**
     * Wraps a single insert in a transaction so the write either lands whole or not at all.
     * Because the adapter uses INSERT OR REPLACE, an entity whose rowid already exists overwrites
     * that row instead of failing.
     */
    public void insertOfflineResource(DatabaseOfflineResourceEntity entity) {
        this.__db.beginTransaction();
        try {
            // The adapter acquires its compiled statement, calls bind() with this entity and
            // executes the insert. Any SQLite error propagates out of the try block before the
            // transaction is marked successful.
            this.__insertionAdapterOfDatabaseOfflineResourceEntity.insert(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran. If insert threw, the
            // transaction is rolled back and the exception keeps propagating to the caller.
            this.__db.endTransaction();
        }

    }

    /**
     * The parameter order differs from the placeholder order. isDownloaded goes to 1, assetPath to
     * 2, mappingId to 3, lmsUserId to 4, onlineHiearchyId to 5 and assetPath again to 6. The
     * number of rows changed is not reported back, so a prefix that matches nothing ends quietly
     * with zero rows updated.
     */
    public void updateOfflineResourceDownloadedStatus(String lmsUserId, String onlineHiearchyId, int isDownloaded, String assetPath, String mappingId) {
        // The statement is acquired before the transaction opens and released only after it ends.
        // It therefore stays bound to this call for the whole write.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateOfflineResourceDownloadedStatus.acquire();
        this.__db.beginTransaction();

        try {
            // _argIndex is used only for placeholder 1. The remaining placeholders use fixed
            // numbers that must stay in step with the SQL text.
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, (long)isDownloaded);
            // the same path is stored as packagePath and used as the assetPath prefix
            if (assetPath == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, assetPath);
            }

            if (mappingId == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindString(3, mappingId);
            }

            if (lmsUserId == null) {
                _stmt.bindNull(4);
            } else {
                _stmt.bindString(4, lmsUserId);
            }

            // With a null onlineHiearchyId, "onlineHiearchyId=?" is never true, so no row is
            // updated.
            if (onlineHiearchyId == null) {
                _stmt.bindNull(5);
            } else {
                _stmt.bindString(5, onlineHiearchyId);
            }

            // Placeholder 6 feeds "like ? || '%'", which makes the path a prefix pattern. Any '%'
            // or '_' inside the path still acts as a LIKE wildcard, and SQLite LIKE ignores ASCII
            // letter case by default. For example, "Course_1" also matches "course-1/x". A null
            // path makes the whole pattern NULL, so no row matches.
            if (assetPath == null) {
                _stmt.bindNull(6);
            } else {
                _stmt.bindString(6, assetPath);
            }

            // executeUpdateDelete returns the number of affected rows, but that number is
            // discarded here. The method gives no signal whether anything changed.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Releasing after endTransaction lets the shared statement be reused by the next call,
            // even if the update threw.
            this.__preparedStmtOfUpdateOfflineResourceDownloadedStatus.release(_stmt);
        }

    }

    /**
     * Only placeholder 1 comes from an int. A null lmsUserId or mappingId leaves the update with
     * no matching row, because "= NULL" is never true.
     */
    public void updateDownloadedStatusUsingMappingId(String lmsUserId, int isDownloaded, String mappingId) {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateDownloadedStatusUsingMappingId.acquire();
        this.__db.beginTransaction();

        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, (long)isDownloaded);
            if (lmsUserId == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, lmsUserId);
            }

            if (mappingId == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindString(3, mappingId);
            }

            // All rows carrying this mapping id for the user change together. For example, if
            // three rows were stamped with mapping id "m1", passing isDownloaded 0 with "m1"
            // resets all three.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateDownloadedStatusUsingMappingId.release(_stmt);
        }

    }

    /**
     * Marks rows complete by the pair csAssetId and courseAssetId under one user. The three
     * strings fill placeholders 1 to 3 in the same order as the method parameters.
     */
    public void updateCompletionStatus(String lmsUserId, String csAssetId, String courseAssetId) {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateCompletionStatus.acquire();
        this.__db.beginTransaction();

        try {
            int _argIndex = 1;
            if (lmsUserId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, lmsUserId);
            }

            if (csAssetId == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, csAssetId);
            }

            if (courseAssetId == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindString(3, courseAssetId);
            }

            // Several rows may match, and all of them become complete. If none match, nothing
            // changes and no error is raised.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateCompletionStatus.release(_stmt);
        }

    }

    /**
     * Clears every bookmark the user has in one hierarchy in a single statement. Calling this
     * before updateOfflineResourceBookmarkStatus leaves only the chosen id bookmarked within that
     * hierarchy. Rows with the same id in other hierarchies are still set by that second call.
     */
    public void resetAllOfflineResourceBookmarkStatus(String lmsUserId, String onlineHiearchyId) {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfResetAllOfflineResourceBookmarkStatus.acquire();
        this.__db.beginTransaction();

        try {
            int _argIndex = 1;
            if (lmsUserId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, lmsUserId);
            }

            if (onlineHiearchyId == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, onlineHiearchyId);
            }

            // The transaction makes the bulk reset all-or-nothing. If it fails partway,
            // endTransaction rolls it back because setTransactionSuccessful was not reached.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfResetAllOfflineResourceBookmarkStatus.release(_stmt);
        }

    }

    /**
     * isPinned is written unchanged into the isBookmarked column at placeholder 1. The user id and
     * row id follow at placeholders 2 and 3.
     */
    public void updateOfflineResourceBookmarkStatus(String lmsUserId, String id, int isPinned) {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateOfflineResourceBookmarkStatus.acquire();
        this.__db.beginTransaction();

        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, (long)isPinned);
            if (lmsUserId == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, lmsUserId);
            }

            if (id == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindString(3, id);
            }

            // Because the match is on id and not rowid, every duplicate id for the user is
            // updated, whatever its hierarchy.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateOfflineResourceBookmarkStatus.release(_stmt);
        }

    }

    /**
     * Returns whole matching rows, not a number, so any count has to come from the size of the
     * list. A row qualifies when it belongs to the given hierarchy and user, has the exact
     * isDownloaded value and has a non-empty assetPath.
     */
    public List<DatabaseOfflineResourceEntity> getResourcesCount(String onlineHierarchyId, String lmsUserId, int isDownloaded) {
        // The assetPath test also drops rows whose assetPath is NULL, because a comparison with
        // NULL is never true. Only rows with an actual path are counted.
        String _sql = "SELECT * FROM offlineResources WHERE onlineHiearchyId=? and lmsUserId=? and assetPath !=  \"\" and isDownloaded=?";
        // The second argument to acquire is the number of placeholders in the SQL, here 3. It must
        // be changed together with the query text.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (onlineHierarchyId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, onlineHierarchyId);
        }

        if (lmsUserId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, lmsUserId);
        }

        _statement.bindLong(3, (long)isDownloaded);
        // The read runs without an explicit transaction. The cursor must be closed in the finally
        // block below, or the database connection keeps it open.
        Cursor _cursor = this.__db.query(_statement);

        // The labeled block read lets the loop leave with "break read" once the cursor is
        // exhausted. The finally block still runs on that path before the method returns _result.
        List _result;
        read: {
            try {
                // Column positions are looked up once per query rather than once per row.
                // getColumnIndexOrThrow raises IllegalArgumentException if the table has lost a
                // column, so a schema change shows up here.
                int _cursorIndexOfRowid = _cursor.getColumnIndexOrThrow("rowid");
                int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
                int _cursorIndexOfHiearchyId = _cursor.getColumnIndexOrThrow("hiearchyId");
                int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
                int _cursorIndexOfAssetName = _cursor.getColumnIndexOrThrow("assetName");
                int _cursorIndexOfAssetPath = _cursor.getColumnIndexOrThrow("assetPath");
                int _cursorIndexOfEnrollmentId = _cursor.getColumnIndexOrThrow("enrollmentId");
                int _cursorIndexOfLmsUserId = _cursor.getColumnIndexOrThrow("lmsUserId");
                int _cursorIndexOfDownloadedDate = _cursor.getColumnIndexOrThrow("downloadedDate");
                int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
                int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
                int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("endDate");
                int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("isComplete");
                int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
                int _cursorIndexOfRowType = _cursor.getColumnIndexOrThrow("rowType");
                int _cursorIndexOfOnlineHiearchyId = _cursor.getColumnIndexOrThrow("onlineHiearchyId");
                int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
                int _cursorIndexOfCSAssetId = _cursor.getColumnIndexOrThrow("CSAssetId");
                int _cursorIndexOfCourseAssetId = _cursor.getColumnIndexOrThrow("courseAssetId");
                int _cursorIndexOfPackageId = _cursor.getColumnIndexOrThrow("packageId");
                int _cursorIndexOfBatchId = _cursor.getColumnIndexOrThrow("batchId");
                int _cursorIndexOfSessionCourseId = _cursor.getColumnIndexOrThrow("sessionCourseId");
                int _cursorIndexOfPackagePath = _cursor.getColumnIndexOrThrow("packagePath");
                int _cursorIndexOfDownloadedMappingId = _cursor.getColumnIndexOrThrow("downloadedMappingId");
                int _cursorIndexOfCourseUserId = _cursor.getColumnIndexOrThrow("courseUserId");
                int _cursorIndexOfIsBookmarked = _cursor.getColumnIndexOrThrow("isBookmarked");
                // getCount() presizes the list to the number of rows in the result, so it does not
                // grow while rows are added. With zero rows it starts empty and is returned empty,
                // never null.
                List _result1 = new ArrayList(_cursor.getCount());

                boolean _tmpIsComplete;
                // The loop ends only through moveToNext returning false. Each pass copies one row
                // into a fresh entity, and the rows keep the order the cursor yields them, since
                // the query has no ORDER BY.
                do {
                    if (!_cursor.moveToNext()) {
                        _result = _result1;
                        break read;
                    }

                    DatabaseOfflineResourceEntity _item = new DatabaseOfflineResourceEntity();
                    // rowid is read with getInt, so the entity holds it as an int even though
                    // SQLite stores rowids as 64-bit values.
                    _item.rowid = _cursor.getInt(_cursorIndexOfRowid);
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
                    // Any non-zero stored value reads as complete. This matches the 1 or 0 written
                    // by bind() and the constant 1 written by updateCompletionStatus.
                    _tmpIsComplete = _cursor.getInt(_cursorIndexOfIsComplete) != 0;
                    _item.isComplete = _tmpIsComplete;
                    _item.appCode = _cursor.getString(_cursorIndexOfAppCode);
                    _item.rowType = _cursor.getString(_cursorIndexOfRowType);
                    _item.onlineHiearchyId = _cursor.getString(_cursorIndexOfOnlineHiearchyId);
                    _item.isDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
                    _item.CSAssetId = _cursor.getString(_cursorIndexOfCSAssetId);
                    _item.courseAssetId = _cursor.getString(_cursorIndexOfCourseAssetId);
                    _item.packageId = _cursor.getString(_cursorIndexOfPackageId);
                    _item.batchId = _cursor.getString(_cursorIndexOfBatchId);
                    _item.sessionCourseId = _cursor.getString(_cursorIndexOfSessionCourseId);
                    _item.packagePath = _cursor.getString(_cursorIndexOfPackagePath);
                    _item.downloadedMappingId = _cursor.getString(_cursorIndexOfDownloadedMappingId);
                    _item.courseUserId = _cursor.getString(_cursorIndexOfCourseUserId);
                    _item.isBookmarked = _cursor.getInt(_cursorIndexOfIsBookmarked);
                    _result1.add(_item);
                } while(true);
            } finally {
                // Closing the cursor and releasing the pooled query happen even when a column
                // lookup throws. The released RoomSQLiteQuery goes back to a shared pool and must
                // not be touched afterwards.
                _cursor.close();
                _statement.release();
            }
        }

        return _result;
    }

    /**
     * Looks up rows matching all four of id, parentId, onlineHiearchyId and lmsUserId, and returns
     * them as a list. A null in any argument yields an empty list, because that "= NULL" test
     * fails for every row.
     */
    public List<DatabaseOfflineResourceEntity> getResource(String id, String parentId, String onlineHiearchyId, String lmsUserId) {
        String _sql = "SELECT * FROM offlineResources WHERE id=? and parentId=? and onlineHiearchyId=? and lmsUserId=?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }

        if (parentId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, parentId);
        }

        if (onlineHiearchyId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, onlineHiearchyId);
        }

        if (lmsUserId == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, lmsUserId);
        }

        // The parameters are bound in the same order as they appear in the WHERE clause,
        // placeholders 1 to 4.
        Cursor _cursor = this.__db.query(_statement);

        List _result;
        read: {
            try {
                int _cursorIndexOfRowid = _cursor.getColumnIndexOrThrow("rowid");
                int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
                int _cursorIndexOfHiearchyId = _cursor.getColumnIndexOrThrow("hiearchyId");
                int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
                int _cursorIndexOfAssetName = _cursor.getColumnIndexOrThrow("assetName");
                int _cursorIndexOfAssetPath = _cursor.getColumnIndexOrThrow("assetPath");
                int _cursorIndexOfEnrollmentId = _cursor.getColumnIndexOrThrow("enrollmentId");
                int _cursorIndexOfLmsUserId = _cursor.getColumnIndexOrThrow("lmsUserId");
                int _cursorIndexOfDownloadedDate = _cursor.getColumnIndexOrThrow("downloadedDate");
                int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
                int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
                int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("endDate");
                int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("isComplete");
                int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
                int _cursorIndexOfRowType = _cursor.getColumnIndexOrThrow("rowType");
                int _cursorIndexOfOnlineHiearchyId = _cursor.getColumnIndexOrThrow("onlineHiearchyId");
                int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
                int _cursorIndexOfCSAssetId = _cursor.getColumnIndexOrThrow("CSAssetId");
                int _cursorIndexOfCourseAssetId = _cursor.getColumnIndexOrThrow("courseAssetId");
                int _cursorIndexOfPackageId = _cursor.getColumnIndexOrThrow("packageId");
                int _cursorIndexOfBatchId = _cursor.getColumnIndexOrThrow("batchId");
                int _cursorIndexOfSessionCourseId = _cursor.getColumnIndexOrThrow("sessionCourseId");
                int _cursorIndexOfPackagePath = _cursor.getColumnIndexOrThrow("packagePath");
                int _cursorIndexOfDownloadedMappingId = _cursor.getColumnIndexOrThrow("downloadedMappingId");
                int _cursorIndexOfCourseUserId = _cursor.getColumnIndexOrThrow("courseUserId");
                int _cursorIndexOfIsBookmarked = _cursor.getColumnIndexOrThrow("isBookmarked");
                // If no row matches, this list stays empty and is returned as is, so callers test
                // isEmpty rather than null.
                List _result1 = new ArrayList(_cursor.getCount());

                boolean _tmpIsComplete;
                do {
                    if (!_cursor.moveToNext()) {
                        _result = _result1;
                        break read;
                    }

                    DatabaseOfflineResourceEntity _item = new DatabaseOfflineResourceEntity();
                    _item.rowid = _cursor.getInt(_cursorIndexOfRowid);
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
                    _tmpIsComplete = _cursor.getInt(_cursorIndexOfIsComplete) != 0;
                    _item.isComplete = _tmpIsComplete;
                    _item.appCode = _cursor.getString(_cursorIndexOfAppCode);
                    _item.rowType = _cursor.getString(_cursorIndexOfRowType);
                    _item.onlineHiearchyId = _cursor.getString(_cursorIndexOfOnlineHiearchyId);
                    _item.isDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
                    _item.CSAssetId = _cursor.getString(_cursorIndexOfCSAssetId);
                    _item.courseAssetId = _cursor.getString(_cursorIndexOfCourseAssetId);
                    _item.packageId = _cursor.getString(_cursorIndexOfPackageId);
                    _item.batchId = _cursor.getString(_cursorIndexOfBatchId);
                    _item.sessionCourseId = _cursor.getString(_cursorIndexOfSessionCourseId);
                    _item.packagePath = _cursor.getString(_cursorIndexOfPackagePath);
                    _item.downloadedMappingId = _cursor.getString(_cursorIndexOfDownloadedMappingId);
                    _item.courseUserId = _cursor.getString(_cursorIndexOfCourseUserId);
                    _item.isBookmarked = _cursor.getInt(_cursorIndexOfIsBookmarked);
                    _result1.add(_item);
                } while(true);
            } finally {
                _cursor.close();
                _statement.release();
            }
        }

        return _result;
    }

    /**
     * Returns every row of one user and hierarchy with no other filter. The parameter order
     * (hierarchy, user) is the reverse of the placeholder order, so lmsUserId fills placeholder 1
     * and onlineHierarchyId fills placeholder 2.
     */
    public List<DatabaseOfflineResourceEntity> getOfflineResourcesMetadataCount(String onlineHierarchyId, String lmsUserId) {
        String _sql = "SELECT * FROM offlineResources where lmsUserId=? and onlineHiearchyId=?";
        // Two placeholders, matching the two "?" in the SQL above.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (lmsUserId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, lmsUserId);
        }

        if (onlineHierarchyId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, onlineHierarchyId);
        }

        // The same row-to-entity copy as in getResourcesCount follows. Only the filter differs, so
        // the returned list includes rows with an empty or NULL assetPath.
        Cursor _cursor = this.__db.query(_statement);

        List _result;
        read: {
            try {
                int _cursorIndexOfRowid = _cursor.getColumnIndexOrThrow("rowid");
                int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
                int _cursorIndexOfHiearchyId = _cursor.getColumnIndexOrThrow("hiearchyId");
                int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
                int _cursorIndexOfAssetName = _cursor.getColumnIndexOrThrow("assetName");
                int _cursorIndexOfAssetPath = _cursor.getColumnIndexOrThrow("assetPath");
                int _cursorIndexOfEnrollmentId = _cursor.getColumnIndexOrThrow("enrollmentId");
                int _cursorIndexOfLmsUserId = _cursor.getColumnIndexOrThrow("lmsUserId");
                int _cursorIndexOfDownloadedDate = _cursor.getColumnIndexOrThrow("downloadedDate");
                int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
                int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
                int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("endDate");
                int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("isComplete");
                int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
                int _cursorIndexOfRowType = _cursor.getColumnIndexOrThrow("rowType");
                int _cursorIndexOfOnlineHiearchyId = _cursor.getColumnIndexOrThrow("onlineHiearchyId");
                int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
                int _cursorIndexOfCSAssetId = _cursor.getColumnIndexOrThrow("CSAssetId");
                int _cursorIndexOfCourseAssetId = _cursor.getColumnIndexOrThrow("courseAssetId");
                int _cursorIndexOfPackageId = _cursor.getColumnIndexOrThrow("packageId");
                int _cursorIndexOfBatchId = _cursor.getColumnIndexOrThrow("batchId");
                int _cursorIndexOfSessionCourseId = _cursor.getColumnIndexOrThrow("sessionCourseId");
                int _cursorIndexOfPackagePath = _cursor.getColumnIndexOrThrow("packagePath");
                int _cursorIndexOfDownloadedMappingId = _cursor.getColumnIndexOrThrow("downloadedMappingId");
                int _cursorIndexOfCourseUserId = _cursor.getColumnIndexOrThrow("courseUserId");
                int _cursorIndexOfIsBookmarked = _cursor.getColumnIndexOrThrow("isBookmarked");
                // The list is sized from the cursor's row count, which here covers every row of
                // the hierarchy for that user.
                List _result1 = new ArrayList(_cursor.getCount());

                boolean _tmpIsComplete;
                do {
                    if (!_cursor.moveToNext()) {
                        _result = _result1;
                        break read;
                    }

                    DatabaseOfflineResourceEntity _item = new DatabaseOfflineResourceEntity();
                    _item.rowid = _cursor.getInt(_cursorIndexOfRowid);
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
                    _tmpIsComplete = _cursor.getInt(_cursorIndexOfIsComplete) != 0;
                    _item.isComplete = _tmpIsComplete;
                    _item.appCode = _cursor.getString(_cursorIndexOfAppCode);
                    _item.rowType = _cursor.getString(_cursorIndexOfRowType);
                    _item.onlineHiearchyId = _cursor.getString(_cursorIndexOfOnlineHiearchyId);
                    _item.isDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
                    _item.CSAssetId = _cursor.getString(_cursorIndexOfCSAssetId);
                    _item.courseAssetId = _cursor.getString(_cursorIndexOfCourseAssetId);
                    _item.packageId = _cursor.getString(_cursorIndexOfPackageId);
                    _item.batchId = _cursor.getString(_cursorIndexOfBatchId);
                    _item.sessionCourseId = _cursor.getString(_cursorIndexOfSessionCourseId);
                    _item.packagePath = _cursor.getString(_cursorIndexOfPackagePath);
                    _item.downloadedMappingId = _cursor.getString(_cursorIndexOfDownloadedMappingId);
                    _item.courseUserId = _cursor.getString(_cursorIndexOfCourseUserId);
                    _item.isBookmarked = _cursor.getInt(_cursorIndexOfIsBookmarked);
                    _result1.add(_item);
                } while(true);
            } finally {
                _cursor.close();
                _statement.release();
            }
        }

        return _result;
    }

    /**
     * Returns rows that share one parentId within a hierarchy and user, restricted to the exact
     * isDownloaded value. Passing 1 or 0 selects that state only, and rows holding any other int
     * are left out.
     */
    public List<DatabaseOfflineResourceEntity> getSiblingResource(String onlineHiearchyId, String lmsUserId, String parentId, int isDownloaded) {
        String _sql = "SELECT * FROM offlineResources WHERE onlineHiearchyId=? and lmsUserId=? and parentId=? and isDownloaded =?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        if (onlineHiearchyId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, onlineHiearchyId);
        }

        if (lmsUserId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, lmsUserId);
        }

        if (parentId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, parentId);
        }

        // isDownloaded is bound as a long at placeholder 4, so the match is numeric and exact.
        _statement.bindLong(4, (long)isDownloaded);
        Cursor _cursor = this.__db.query(_statement);

        List _result;
        read: {
            try {
                int _cursorIndexOfRowid = _cursor.getColumnIndexOrThrow("rowid");
                int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
                int _cursorIndexOfHiearchyId = _cursor.getColumnIndexOrThrow("hiearchyId");
                int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
                int _cursorIndexOfAssetName = _cursor.getColumnIndexOrThrow("assetName");
                int _cursorIndexOfAssetPath = _cursor.getColumnIndexOrThrow("assetPath");
                int _cursorIndexOfEnrollmentId = _cursor.getColumnIndexOrThrow("enrollmentId");
                int _cursorIndexOfLmsUserId = _cursor.getColumnIndexOrThrow("lmsUserId");
                int _cursorIndexOfDownloadedDate = _cursor.getColumnIndexOrThrow("downloadedDate");
                int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
                int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
                int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("endDate");
                int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("isComplete");
                int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
                int _cursorIndexOfRowType = _cursor.getColumnIndexOrThrow("rowType");
                int _cursorIndexOfOnlineHiearchyId = _cursor.getColumnIndexOrThrow("onlineHiearchyId");
                int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
                int _cursorIndexOfCSAssetId = _cursor.getColumnIndexOrThrow("CSAssetId");
                int _cursorIndexOfCourseAssetId = _cursor.getColumnIndexOrThrow("courseAssetId");
                int _cursorIndexOfPackageId = _cursor.getColumnIndexOrThrow("packageId");
                int _cursorIndexOfBatchId = _cursor.getColumnIndexOrThrow("batchId");
                int _cursorIndexOfSessionCourseId = _cursor.getColumnIndexOrThrow("sessionCourseId");
                int _cursorIndexOfPackagePath = _cursor.getColumnIndexOrThrow("packagePath");
                int _cursorIndexOfDownloadedMappingId = _cursor.getColumnIndexOrThrow("downloadedMappingId");
                int _cursorIndexOfCourseUserId = _cursor.getColumnIndexOrThrow("courseUserId");
                int _cursorIndexOfIsBookmarked = _cursor.getColumnIndexOrThrow("isBookmarked");
                // An empty result is returned as an empty list, for example when no sibling has
                // the requested download state.
                List _result1 = new ArrayList(_cursor.getCount());

                boolean _tmpIsComplete;
                do {
                    if (!_cursor.moveToNext()) {
                        _result = _result1;
                        break read;
                    }

                    DatabaseOfflineResourceEntity _item = new DatabaseOfflineResourceEntity();
                    _item.rowid = _cursor.getInt(_cursorIndexOfRowid);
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
                    _tmpIsComplete = _cursor.getInt(_cursorIndexOfIsComplete) != 0;
                    _item.isComplete = _tmpIsComplete;
                    _item.appCode = _cursor.getString(_cursorIndexOfAppCode);
                    _item.rowType = _cursor.getString(_cursorIndexOfRowType);
                    _item.onlineHiearchyId = _cursor.getString(_cursorIndexOfOnlineHiearchyId);
                    _item.isDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
                    _item.CSAssetId = _cursor.getString(_cursorIndexOfCSAssetId);
                    _item.courseAssetId = _cursor.getString(_cursorIndexOfCourseAssetId);
                    _item.packageId = _cursor.getString(_cursorIndexOfPackageId);
                    _item.batchId = _cursor.getString(_cursorIndexOfBatchId);
                    _item.sessionCourseId = _cursor.getString(_cursorIndexOfSessionCourseId);
                    _item.packagePath = _cursor.getString(_cursorIndexOfPackagePath);
                    _item.downloadedMappingId = _cursor.getString(_cursorIndexOfDownloadedMappingId);
                    _item.courseUserId = _cursor.getString(_cursorIndexOfCourseUserId);
                    _item.isBookmarked = _cursor.getInt(_cursorIndexOfIsBookmarked);
                    _result1.add(_item);
                } while(true);
            } finally {
                _cursor.close();
                _statement.release();
            }
        }

        return _result;
    }

    /**
     * Filters the user's hierarchy by an exact rowType string. As with the other lookups,
     * lmsUserId fills placeholder 1 even though it is the second parameter.
     */
    public List<DatabaseOfflineResourceEntity> getOfflineResourcesUsingRowType(String onlineHierarchyId, String lmsUserId, String rowType) {
        String _sql = "SELECT * FROM offlineResources where lmsUserId=? and onlineHiearchyId=? and rowType =?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (lmsUserId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, lmsUserId);
        }

        if (onlineHierarchyId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, onlineHierarchyId);
        }

        // A null rowType is bound as NULL, so rows whose rowType is NULL are not found by this
        // query.
        if (rowType == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, rowType);
        }

        Cursor _cursor = this.__db.query(_statement);

        List _result;
        read: {
            try {
                int _cursorIndexOfRowid = _cursor.getColumnIndexOrThrow("rowid");
                int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
                int _cursorIndexOfHiearchyId = _cursor.getColumnIndexOrThrow("hiearchyId");
                int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
                int _cursorIndexOfAssetName = _cursor.getColumnIndexOrThrow("assetName");
                int _cursorIndexOfAssetPath = _cursor.getColumnIndexOrThrow("assetPath");
                int _cursorIndexOfEnrollmentId = _cursor.getColumnIndexOrThrow("enrollmentId");
                int _cursorIndexOfLmsUserId = _cursor.getColumnIndexOrThrow("lmsUserId");
                int _cursorIndexOfDownloadedDate = _cursor.getColumnIndexOrThrow("downloadedDate");
                int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
                int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
                int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("endDate");
                int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("isComplete");
                int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
                int _cursorIndexOfRowType = _cursor.getColumnIndexOrThrow("rowType");
                int _cursorIndexOfOnlineHiearchyId = _cursor.getColumnIndexOrThrow("onlineHiearchyId");
                int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
                int _cursorIndexOfCSAssetId = _cursor.getColumnIndexOrThrow("CSAssetId");
                int _cursorIndexOfCourseAssetId = _cursor.getColumnIndexOrThrow("courseAssetId");
                int _cursorIndexOfPackageId = _cursor.getColumnIndexOrThrow("packageId");
                int _cursorIndexOfBatchId = _cursor.getColumnIndexOrThrow("batchId");
                int _cursorIndexOfSessionCourseId = _cursor.getColumnIndexOrThrow("sessionCourseId");
                int _cursorIndexOfPackagePath = _cursor.getColumnIndexOrThrow("packagePath");
                int _cursorIndexOfDownloadedMappingId = _cursor.getColumnIndexOrThrow("downloadedMappingId");
                int _cursorIndexOfCourseUserId = _cursor.getColumnIndexOrThrow("courseUserId");
                int _cursorIndexOfIsBookmarked = _cursor.getColumnIndexOrThrow("isBookmarked");
                // Rows are copied with every column, including rowType, which equals the argument
                // for every returned row.
                List _result1 = new ArrayList(_cursor.getCount());

                boolean _tmpIsComplete;
                do {
                    if (!_cursor.moveToNext()) {
                        _result = _result1;
                        break read;
                    }

                    DatabaseOfflineResourceEntity _item = new DatabaseOfflineResourceEntity();
                    _item.rowid = _cursor.getInt(_cursorIndexOfRowid);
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
                    _tmpIsComplete = _cursor.getInt(_cursorIndexOfIsComplete) != 0;
                    _item.isComplete = _tmpIsComplete;
                    _item.appCode = _cursor.getString(_cursorIndexOfAppCode);
                    _item.rowType = _cursor.getString(_cursorIndexOfRowType);
                    _item.onlineHiearchyId = _cursor.getString(_cursorIndexOfOnlineHiearchyId);
                    _item.isDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
                    _item.CSAssetId = _cursor.getString(_cursorIndexOfCSAssetId);
                    _item.courseAssetId = _cursor.getString(_cursorIndexOfCourseAssetId);
                    _item.packageId = _cursor.getString(_cursorIndexOfPackageId);
                    _item.batchId = _cursor.getString(_cursorIndexOfBatchId);
                    _item.sessionCourseId = _cursor.getString(_cursorIndexOfSessionCourseId);
                    _item.packagePath = _cursor.getString(_cursorIndexOfPackagePath);
                    _item.downloadedMappingId = _cursor.getString(_cursorIndexOfDownloadedMappingId);
                    _item.courseUserId = _cursor.getString(_cursorIndexOfCourseUserId);
                    _item.isBookmarked = _cursor.getInt(_cursorIndexOfIsBookmarked);
                    _result1.add(_item);
                } while(true);
            } finally {
                _cursor.close();
                _statement.release();
            }
        }

        return _result;
    }

    /**
     * Fetches six columns of the first row whose "onlineHiearchyId_hiearchyId" key matches the
     * pattern, and returns null when nothing matches. Despite the order of the parameters,
     * hierarchyId fills placeholder 1 and lmsUserId fills placeholder 2.
     */
    public NodeElementIDEntity getCsAssetId(String lmsUserId, String hierarchyId) {
        // The two columns are joined with '_' and compared with LIKE against the argument, with no
        // wildcard appended. For example, onlineHiearchyId "12" and hiearchyId "3" form "12_3",
        // which the argument "12_3" matches. Because '_' in the argument matches any single
        // character, "12_3" would also match a stored "12x3". If either column is NULL, the joined
        // key is NULL and the row is skipped.
        String _sql = "SELECT CSAssetId, packagePath, sessionCourseId, packageId, isDownloaded,courseUserId  FROM offlineResources WHERE onlineHiearchyId || '_' || hiearchyId like ? and lmsUserId =?  LIMIT 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // Whatever the caller passes here is the LIKE pattern itself, so it may contain its own
        // '%' to widen the match.
        if (hierarchyId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, hierarchyId);
        }

        if (lmsUserId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, lmsUserId);
        }

        // LIMIT 1 without ORDER BY means that when several rows match, which one comes back is not
        // fixed by SQL.
        Cursor _cursor = this.__db.query(_statement);

        NodeElementIDEntity _value;
        read: {
            try {
                int _cursorIndexOfCSAssetId = _cursor.getColumnIndexOrThrow("CSAssetId");
                int _cursorIndexOfPackagePath = _cursor.getColumnIndexOrThrow("packagePath");
                int _cursorIndexOfSessionCourseId = _cursor.getColumnIndexOrThrow("sessionCourseId");
                int _cursorIndexOfPackageId = _cursor.getColumnIndexOrThrow("packageId");
                int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
                int _cursorIndexOfCourseUserId = _cursor.getColumnIndexOrThrow("courseUserId");
                // moveToFirst is false when the cursor is empty. That is the only way to reach the
                // null result below.
                if (_cursor.moveToFirst()) {
                    NodeElementIDEntity _result = new NodeElementIDEntity();
                    _result.CSAssetId = _cursor.getString(_cursorIndexOfCSAssetId);
                    _result.packagePath = _cursor.getString(_cursorIndexOfPackagePath);
                    _result.sessionCourseId = _cursor.getString(_cursorIndexOfSessionCourseId);
                    _result.packageId = _cursor.getString(_cursorIndexOfPackageId);
                    // isDownloaded is copied as a raw int, and the other five fields are strings
                    // that may be null if the column holds NULL.
                    _result.isDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
                    _result.courseUserId = _cursor.getString(_cursorIndexOfCourseUserId);
                    _value = _result;
                    break read;
                }

                // A missing match is reported as null rather than as an empty entity, so callers
                // must check before reading fields.
                _value = null;
            } finally {
                _cursor.close();
                _statement.release();
            }

            // This return and the one after the block hand back the same _value. The row-found
            // path leaves through "break read" and the finally block, then returns below.
            return _value;
        }

        return _value;
    }

    /**
     * Same filter as getSiblingResource but without the isDownloaded condition, so it returns
     * every child of parentId for that user and hierarchy, downloaded or not.
     */
    public List<DatabaseOfflineResourceEntity> getRecentActivitySiblingResource(String onlineHiearchyId, String lmsUserId, String parentId) {
        String _sql = "SELECT * FROM offlineResources WHERE onlineHiearchyId=? and lmsUserId=? and parentId=?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (onlineHiearchyId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, onlineHiearchyId);
        }

        if (lmsUserId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, lmsUserId);
        }

        if (parentId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, parentId);
        }

        // The cursor holds full rows (SELECT *), and all 27 columns are copied into each entity
        // below.
        Cursor _cursor = this.__db.query(_statement);

        List _result;
        read: {
            try {
                int _cursorIndexOfRowid = _cursor.getColumnIndexOrThrow("rowid");
                int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
                int _cursorIndexOfHiearchyId = _cursor.getColumnIndexOrThrow("hiearchyId");
                int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
                int _cursorIndexOfAssetName = _cursor.getColumnIndexOrThrow("assetName");
                int _cursorIndexOfAssetPath = _cursor.getColumnIndexOrThrow("assetPath");
                int _cursorIndexOfEnrollmentId = _cursor.getColumnIndexOrThrow("enrollmentId");
                int _cursorIndexOfLmsUserId = _cursor.getColumnIndexOrThrow("lmsUserId");
                int _cursorIndexOfDownloadedDate = _cursor.getColumnIndexOrThrow("downloadedDate");
                int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
                int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
                int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("endDate");
                int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("isComplete");
                int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
                int _cursorIndexOfRowType = _cursor.getColumnIndexOrThrow("rowType");
                int _cursorIndexOfOnlineHiearchyId = _cursor.getColumnIndexOrThrow("onlineHiearchyId");
                int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
                int _cursorIndexOfCSAssetId = _cursor.getColumnIndexOrThrow("CSAssetId");
                int _cursorIndexOfCourseAssetId = _cursor.getColumnIndexOrThrow("courseAssetId");
                int _cursorIndexOfPackageId = _cursor.getColumnIndexOrThrow("packageId");
                int _cursorIndexOfBatchId = _cursor.getColumnIndexOrThrow("batchId");
                int _cursorIndexOfSessionCourseId = _cursor.getColumnIndexOrThrow("sessionCourseId");
                int _cursorIndexOfPackagePath = _cursor.getColumnIndexOrThrow("packagePath");
                int _cursorIndexOfDownloadedMappingId = _cursor.getColumnIndexOrThrow("downloadedMappingId");
                int _cursorIndexOfCourseUserId = _cursor.getColumnIndexOrThrow("courseUserId");
                int _cursorIndexOfIsBookmarked = _cursor.getColumnIndexOrThrow("isBookmarked");
                // Zero matching children produce an empty list, not null.
                List _result1 = new ArrayList(_cursor.getCount());

                boolean _tmpIsComplete;
                do {
                    if (!_cursor.moveToNext()) {
                        _result = _result1;
                        break read;
                    }

                    DatabaseOfflineResourceEntity _item = new DatabaseOfflineResourceEntity();
                    _item.rowid = _cursor.getInt(_cursorIndexOfRowid);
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
                    _tmpIsComplete = _cursor.getInt(_cursorIndexOfIsComplete) != 0;
                    _item.isComplete = _tmpIsComplete;
                    _item.appCode = _cursor.getString(_cursorIndexOfAppCode);
                    _item.rowType = _cursor.getString(_cursorIndexOfRowType);
                    _item.onlineHiearchyId = _cursor.getString(_cursorIndexOfOnlineHiearchyId);
                    _item.isDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
                    _item.CSAssetId = _cursor.getString(_cursorIndexOfCSAssetId);
                    _item.courseAssetId = _cursor.getString(_cursorIndexOfCourseAssetId);
                    _item.packageId = _cursor.getString(_cursorIndexOfPackageId);
                    _item.batchId = _cursor.getString(_cursorIndexOfBatchId);
                    _item.sessionCourseId = _cursor.getString(_cursorIndexOfSessionCourseId);
                    _item.packagePath = _cursor.getString(_cursorIndexOfPackagePath);
                    _item.downloadedMappingId = _cursor.getString(_cursorIndexOfDownloadedMappingId);
                    _item.courseUserId = _cursor.getString(_cursorIndexOfCourseUserId);
                    _item.isBookmarked = _cursor.getInt(_cursorIndexOfIsBookmarked);
                    _result1.add(_item);
                } while(true);
            } finally {
                _cursor.close();
                _statement.release();
            }
        }

        return _result;
    }

    /**
     * Returns the parentId of the row identified by id within one hierarchy and user, or null when
     * no such row exists. Only the first row is read if duplicates exist.
     */
    public String getRecentActivityParentId(String onlineHiearchyId, String lmsUserId, String id) {
        String _sql = "SELECT parentId FROM offlineResources WHERE onlineHiearchyId=? and lmsUserId=? and id=?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (onlineHiearchyId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, onlineHiearchyId);
        }

        if (lmsUserId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, lmsUserId);
        }

        if (id == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, id);
        }

        // The query selects a single column, so the value is read by position 0 instead of by
        // name.
        Cursor _cursor = this.__db.query(_statement);

        String _result;
        read: {
            try {
                if (_cursor.moveToFirst()) {
                    // Only the first row is used. Any further matching rows are ignored, and their
                    // parentId values may differ.
                    _result = _cursor.getString(0);
                    break read;
                }

                // null here means no row matched the three ids.
                _result = null;
            } finally {
                _cursor.close();
                _statement.release();
            }

            // Both returns yield the same _result. The row-found path exits through "break read"
            // and the finally block, then reaches the return at the end of the method.
            return _result;
        }

        return _result;
    }

    /**
     * Returns every row of one user and hierarchy. This is the same filter as
     * getOfflineResourcesMetadataCount, but here the placeholders follow the parameter order,
     * hierarchy first and user second.
     */
    public List<DatabaseOfflineResourceEntity> getAllResourceForCourse(String onlineHiearchyId, String lmsUserId) {
        String _sql = "SELECT * FROM offlineResources WHERE onlineHiearchyId=? and lmsUserId=?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (onlineHiearchyId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, onlineHiearchyId);
        }

        if (lmsUserId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, lmsUserId);
        }

        // The list has one entity per row of the course for this user. With no ORDER BY, the order
        // is whatever SQLite returns.
        Cursor _cursor = this.__db.query(_statement);

        List _result;
        read: {
            try {
                int _cursorIndexOfRowid = _cursor.getColumnIndexOrThrow("rowid");
                int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
                int _cursorIndexOfHiearchyId = _cursor.getColumnIndexOrThrow("hiearchyId");
                int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
                int _cursorIndexOfAssetName = _cursor.getColumnIndexOrThrow("assetName");
                int _cursorIndexOfAssetPath = _cursor.getColumnIndexOrThrow("assetPath");
                int _cursorIndexOfEnrollmentId = _cursor.getColumnIndexOrThrow("enrollmentId");
                int _cursorIndexOfLmsUserId = _cursor.getColumnIndexOrThrow("lmsUserId");
                int _cursorIndexOfDownloadedDate = _cursor.getColumnIndexOrThrow("downloadedDate");
                int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
                int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
                int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("endDate");
                int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("isComplete");
                int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
                int _cursorIndexOfRowType = _cursor.getColumnIndexOrThrow("rowType");
                int _cursorIndexOfOnlineHiearchyId = _cursor.getColumnIndexOrThrow("onlineHiearchyId");
                int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
                int _cursorIndexOfCSAssetId = _cursor.getColumnIndexOrThrow("CSAssetId");
                int _cursorIndexOfCourseAssetId = _cursor.getColumnIndexOrThrow("courseAssetId");
                int _cursorIndexOfPackageId = _cursor.getColumnIndexOrThrow("packageId");
                int _cursorIndexOfBatchId = _cursor.getColumnIndexOrThrow("batchId");
                int _cursorIndexOfSessionCourseId = _cursor.getColumnIndexOrThrow("sessionCourseId");
                int _cursorIndexOfPackagePath = _cursor.getColumnIndexOrThrow("packagePath");
                int _cursorIndexOfDownloadedMappingId = _cursor.getColumnIndexOrThrow("downloadedMappingId");
                int _cursorIndexOfCourseUserId = _cursor.getColumnIndexOrThrow("courseUserId");
                int _cursorIndexOfIsBookmarked = _cursor.getColumnIndexOrThrow("isBookmarked");
                // The list is presized from the row count. An unknown hierarchy or user gives an
                // empty list.
                List _result1 = new ArrayList(_cursor.getCount());

                boolean _tmpIsComplete;
                do {
                    if (!_cursor.moveToNext()) {
                        _result = _result1;
                        break read;
                    }

                    DatabaseOfflineResourceEntity _item = new DatabaseOfflineResourceEntity();
                    _item.rowid = _cursor.getInt(_cursorIndexOfRowid);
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
                    _tmpIsComplete = _cursor.getInt(_cursorIndexOfIsComplete) != 0;
                    _item.isComplete = _tmpIsComplete;
                    _item.appCode = _cursor.getString(_cursorIndexOfAppCode);
                    _item.rowType = _cursor.getString(_cursorIndexOfRowType);
                    _item.onlineHiearchyId = _cursor.getString(_cursorIndexOfOnlineHiearchyId);
                    _item.isDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
                    _item.CSAssetId = _cursor.getString(_cursorIndexOfCSAssetId);
                    _item.courseAssetId = _cursor.getString(_cursorIndexOfCourseAssetId);
                    _item.packageId = _cursor.getString(_cursorIndexOfPackageId);
                    _item.batchId = _cursor.getString(_cursorIndexOfBatchId);
                    _item.sessionCourseId = _cursor.getString(_cursorIndexOfSessionCourseId);
                    _item.packagePath = _cursor.getString(_cursorIndexOfPackagePath);
                    _item.downloadedMappingId = _cursor.getString(_cursorIndexOfDownloadedMappingId);
                    _item.courseUserId = _cursor.getString(_cursorIndexOfCourseUserId);
                    _item.isBookmarked = _cursor.getInt(_cursorIndexOfIsBookmarked);
                    _result1.add(_item);
                } while(true);
            } finally {
                _cursor.close();
                _statement.release();
            }
        }

        return _result;
    }

    /**
     * Finds the first row with this id for the user and returns only six of its fields, or null
     * when no row matches. Placeholder 1 takes id and placeholder 2 takes lmsUserId, the reverse
     * of the parameter order.
     */
    public NodeElementIDEntity getOfflineResourceById(String lmsUserId, String id) {
        // SELECT * returns every column, but only six are read into NodeElementIDEntity. The rest
        // are fetched and ignored.
        String _sql = "SELECT * FROM offlineResources WHERE id=? and lmsUserId =?  LIMIT 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }

        if (lmsUserId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, lmsUserId);
        }

        Cursor _cursor = this.__db.query(_statement);

        NodeElementIDEntity _value;
        read: {
            try {
                // The six indexes are looked up by name, so the column order in the table does not
                // matter here. A missing column still throws before any row is read.
                int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
                int _cursorIndexOfCSAssetId = _cursor.getColumnIndexOrThrow("CSAssetId");
                int _cursorIndexOfPackageId = _cursor.getColumnIndexOrThrow("packageId");
                int _cursorIndexOfSessionCourseId = _cursor.getColumnIndexOrThrow("sessionCourseId");
                int _cursorIndexOfPackagePath = _cursor.getColumnIndexOrThrow("packagePath");
                int _cursorIndexOfCourseUserId = _cursor.getColumnIndexOrThrow("courseUserId");
                // LIMIT 1 keeps at most one row. moveToFirst decides between a filled entity and
                // null.
                if (_cursor.moveToFirst()) {
                    NodeElementIDEntity _result = new NodeElementIDEntity();
                    _result.isDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
                    _result.CSAssetId = _cursor.getString(_cursorIndexOfCSAssetId);
                    _result.packageId = _cursor.getString(_cursorIndexOfPackageId);
                    _result.sessionCourseId = _cursor.getString(_cursorIndexOfSessionCourseId);
                    _result.packagePath = _cursor.getString(_cursorIndexOfPackagePath);
                    _result.courseUserId = _cursor.getString(_cursorIndexOfCourseUserId);
                    _value = _result;
                    break read;
                }

                // No row for this id and user gives null, the same convention as getCsAssetId.
                _value = null;
            } finally {
                _cursor.close();
                _statement.release();
            }

            // Both exits return _value. The found path leaves through "break read" and the finally
            // block, and the not-found path returns here after the cursor has been closed.
            return _value;
        }

        return _value;
    }
}
