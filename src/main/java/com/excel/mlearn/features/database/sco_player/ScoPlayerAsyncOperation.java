/*
 * Does SCORM player and upload-queue database work on an AsyncTask thread. For "insertScoRecords"
 * it applies one reported cmi element to two places: a track row per asset that holds the latest
 * value of each element, and a progress row keyed by element and the current
 * ScoPlayer.scoSessionID. It may also mark the offline resource complete and mirror session_time
 * into a total_time progress row. The other operation names change or delete upload records by
 * task ID, or reset them in bulk. ScoPlayer.scoSessionID is read as shared static state, so it
 * must be set before this task runs.
 */
package com.excel.mlearn.features.database.sco_player;

import android.content.Context;
import android.os.AsyncTask;

import com.excel.mlearn.features.database.AppDatabase;
import com.excel.mlearn.features.database.DatabaseManager;
import com.excel.mlearn.features.database.sco_player.entities.ScoConstants;
import com.excel.mlearn.features.database.sco_player.tables.ScoUserProgressDataTable;
import com.excel.mlearn.features.database.sco_player.tables.ScoUserTrackDataTable;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.scorm_player.view.ScoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one database operation off the main thread, chosen by operationName at construction.
 * Only the first input object is read, and the result is always null.
 */
public class ScoPlayerAsyncOperation extends AsyncTask<ScoPlayerAsyncInputObj, Void, ScoPlayerAsyncInputObj> {
    /**
     * Used to reach DatabaseManager and the active User from the background thread.
     */
    Context context;
    /**
     * Selects the branch in doInBackground. A Java string switch matches exactly and
     * case-sensitively, so an unknown name does nothing and still returns null.
     */
    String operationName;
    ScoPlayerAsyncInputObj inputObj;

    protected String parcelName;

    /**
     * The operation is fixed here; the data arrives later through execute.
     */
    public ScoPlayerAsyncOperation(Context context, String operationName) {
        this.context = context;
        this.operationName = operationName;
    }

    /**
     * Reads only objs[0]. Each case that reads it needs at least one argument, because an empty
     * call would fail on that index; the two bulk reset cases read no argument.
     */
    @Override
    protected ScoPlayerAsyncInputObj doInBackground(ScoPlayerAsyncInputObj... objs) {

        switch (operationName){
            case "insertScoRecords":

                AppDatabase appDatabase = DatabaseManager.getInstance(context).getDatabase();

                ScoUserProgressDataTable scoUserProgressDataTable = objs[0].userProgress;

                List<ScoUserTrackDataTable> scoUserTrackDataTables = new ArrayList<>();
                // Track rows are keyed by user, product, course, course asset and CS asset, not by
                // session or appCode. The same track row is therefore reused across sessions for
                // an asset.
                scoUserTrackDataTables = appDatabase.userTrackDataDAO().getRecordsFor(scoUserProgressDataTable.userID,scoUserProgressDataTable.productID,scoUserProgressDataTable.courseID,
                        scoUserProgressDataTable.courseAssetID,scoUserProgressDataTable.CSAssetID);

                // This lookup runs before any write in this call, so the update-or-insert choice
                // further down reflects the state before this element arrived.
                List<ScoUserProgressDataTable> scoUserProgressDataTables = new ArrayList<>();
                // Progress rows are looked up for the current ScoPlayer.scoSessionID and the
                // incoming element name. Whether this list is empty decides update versus insert
                // further down for the element itself. The total_time write made for
                // session_time looks up its own rows.
                scoUserProgressDataTables = appDatabase.userProgressDataDAO().selectRecordsForSessionId(scoUserProgressDataTable.userID,
                        scoUserProgressDataTable.productID,scoUserProgressDataTable.courseID,
                        scoUserProgressDataTable.courseAssetID, scoUserProgressDataTable.appCode, ScoPlayer.scoSessionID, scoUserProgressDataTable.CSAssetID, scoUserProgressDataTable.elementName);

                ScoUserTrackDataTable scoUserTrackDataTable;
                // On the first call for an asset, a new track row is made with the identifiers and
                // the active user's name; the incoming element value is then applied to it below.
                if (scoUserTrackDataTables.isEmpty()){
                    // Insert a new track data entry for this asset
                    scoUserTrackDataTable = new ScoUserTrackDataTable(scoUserProgressDataTable.userID);
                    // Copies every key from the incoming record so that later lookups with the
                    // same keys find this row.
                    scoUserTrackDataTable.appCode = scoUserProgressDataTable.appCode;
                    scoUserTrackDataTable.productID = scoUserProgressDataTable.productID;
                    scoUserTrackDataTable.courseID = scoUserProgressDataTable.courseID;
                    scoUserTrackDataTable.courseAssetID = scoUserProgressDataTable.courseAssetID;
                    scoUserTrackDataTable.CSAssetID = scoUserProgressDataTable.CSAssetID;
                    scoUserTrackDataTable.batchID = scoUserProgressDataTable.batchID;
                    scoUserTrackDataTable.sessionCourseID = scoUserProgressDataTable.sessionCourseID;
                    scoUserTrackDataTable.packageID = scoUserProgressDataTable.packageID;
                    // Preset from the active user; a later cmi.core.student_name report overwrites
                    // it.
                    scoUserTrackDataTable.cmi_name = User.getActiveUser(context).getUserName();

                    // Added to the list after insertion so the get(0) below works on it without a
                    // second query.
                    appDatabase.userTrackDataDAO().insertUserTrackData(scoUserTrackDataTable);
                    scoUserTrackDataTables.add(scoUserTrackDataTable);
                }
                {
                    // Update the track data entry, new or existing, with the new cmi value
                    String trackColumnName = ScoConstants.getScoColumnNameByElementName(objs[0].userProgress.elementName);

                    // An element with no mapped column skips the whole track update, so it is
                    // written only to the progress table further down.
                    if (!trackColumnName.isEmpty()) {
                        // Only the first matching track row is changed and written back.
                        scoUserTrackDataTable = scoUserTrackDataTables.get(0);
                        // An element that has a column but no case here leaves the row unchanged,
                        // though it is still deleted and inserted again below.
                        switch (objs[0].userProgress.elementName){
                            case "cmi.core.student_id":
                                scoUserTrackDataTable.cmi_id = objs[0].userProgress.elementValue;
                                break;
                            case "cmi.comments":
                                scoUserTrackDataTable.cmi_comments = objs[0].userProgress.elementValue ;
                                break;
                            case "cmi.core.credit":
                                scoUserTrackDataTable.cmi_credit = objs[0].userProgress.elementValue ;
                                break;
                            case "cmi.core.entry":
                                scoUserTrackDataTable.cmi_entry = objs[0].userProgress.elementValue ;
                                break;
                            case "cmi.core.exit":
                                scoUserTrackDataTable.cmi_exit = objs[0].userProgress.elementValue ;
                                break;
                            case "cmi.launch_data":
                                scoUserTrackDataTable.cmi_launch_data = objs[0].userProgress.elementValue ;
                                break;
                            case "cmi.core.lesson_location":
                                scoUserTrackDataTable.cmi_lesson_location = objs[0].userProgress.elementValue ;
                                break;
                            case "cmi.core.lesson_mode":
                                scoUserTrackDataTable.cmi_lesson_mode = objs[0].userProgress.elementValue ;
                                break;
                            case "cmi.core.lesson_status":
                                //While lesson was marked completed/passed again prevent setting it to incomplete/failed
                                if (scoUserTrackDataTable.cmi_lesson_status!=null &&
                                        (scoUserTrackDataTable.cmi_lesson_status.toLowerCase().equals("completed") ||
                                        scoUserTrackDataTable.cmi_lesson_status.toLowerCase().equals("passed")) ) {
                                    // This break leaves only the inner switch, so the stored
                                    // status is kept. For example, stored "Passed" and incoming
                                    // "incomplete" leaves "Passed". The comparison ignores case
                                    // through toLowerCase.
                                    break;
                                }
                                scoUserTrackDataTable.cmi_lesson_status = objs[0].userProgress.elementValue ;
                                break;
                            case "cmi.core.student_name":
                                scoUserTrackDataTable.cmi_name = objs[0].userProgress.elementValue;
                                break;
                            case "cmi.core.score.max":
                                scoUserTrackDataTable.cmi_score_max = objs[0].userProgress.elementValue ;
                                break;
                            case "cmi.core.score.min":
                                scoUserTrackDataTable.cmi_score_min = objs[0].userProgress.elementValue ;
                                break;
                            case "cmi.core.score.raw":
                                scoUserTrackDataTable.cmi_score_raw = objs[0].userProgress.elementValue ;
                                break;
                            case "cmi.core.session_time":
                                scoUserTrackDataTable.cmi_session_time = objs[0].userProgress.elementValue ;
                                break;
                            case "cmi.suspend_data":
                                scoUserTrackDataTable.cmi_suspend_data = objs[0].userProgress.elementValue ;
                                break;
                            case "cmi.core.total_time":
                                String totalTime = objs[0].userProgress.elementValue;
                                // A null, empty, "00:00:00" or "0000:00:00" total is ignored, so a
                                // zero report never replaces a stored time.
                                if (totalTime!=null && !totalTime.isEmpty() && !totalTime.equals("00:00:00") && !totalTime.equals("0000:00:00")) {
                                    scoUserTrackDataTable.cmi_total_time = totalTime;
                                }
                                break;
                        }
                        // session_time seeds total_time only while the stored total is empty or
                        // zero. For example, a null total with session "0000:05:30" gives total
                        // "0000:05:30"; once a nonzero total exists, session_time no longer
                        // changes it.
                        if (objs[0].userProgress.elementName.equals("cmi.core.session_time")){
                            if (scoUserTrackDataTable.cmi_total_time==null || scoUserTrackDataTable.cmi_total_time.isEmpty() || scoUserTrackDataTable.cmi_total_time.equals("0000:00:00") ||
                                    scoUserTrackDataTable.cmi_total_time.equals("00:00:00")){
                                scoUserTrackDataTable.cmi_total_time=scoUserTrackDataTable.cmi_session_time;
                            }
                        }
                        // The track row is rewritten by a delete with the asset keys followed by
                        // an insert of this object, not by an update call.
                        appDatabase.userTrackDataDAO().deleteTrackedData(scoUserProgressDataTable.userID, scoUserProgressDataTable.productID, scoUserProgressDataTable.courseID,
                                scoUserProgressDataTable.courseAssetID, scoUserProgressDataTable.CSAssetID);
                        appDatabase.userTrackDataDAO().insertUserTrackData(scoUserTrackDataTable);
                    }
                }

                // Mark the offline resource complete once the lesson is completed or passed
                if (objs[0].userProgress.elementName.equals("cmi.core.lesson_status") && (objs[0].userProgress.elementValue.toLowerCase().equals("completed") || objs[0].userProgress.elementValue.toLowerCase().equals("passed"))){
                    // Completion is recorded against user, CS asset and course asset only.
                    appDatabase.offlineResourceDAO().updateCompletionStatus(objs[0].userProgress.userID, objs[0].userProgress.CSAssetID, objs[0].userProgress.courseAssetID);
                    // Normalises the value, so the progress row written below stores "completed"
                    // even when the report was "passed" or "Completed".
                    objs[0].userProgress.elementValue ="completed";
                }

                // A session_time report also produces a progress record named cmi.core.total_time
                // that carries the same value in the current session.
                if (objs[0].userProgress.elementName.equals("cmi.core.session_time")){
                    ScoUserProgressDataTable scoUserProgressDataTable1 = objs[0].userProgress.getCopy();
                    // Only the object returned by getCopy is renamed; objs[0] is still read as
                    // session_time in the checks below.
                    scoUserProgressDataTable1.elementName = "cmi.core.total_time";
                    // This tests the rows found for total_time in this session.
                    List<ScoUserProgressDataTable> totalTimeRows = appDatabase.userProgressDataDAO().selectRecordsForSessionId(scoUserProgressDataTable1.userID,
                            scoUserProgressDataTable1.productID,scoUserProgressDataTable1.courseID,
                            scoUserProgressDataTable1.courseAssetID, scoUserProgressDataTable1.appCode, ScoPlayer.scoSessionID, scoUserProgressDataTable1.CSAssetID, scoUserProgressDataTable1.elementName);
                    if (totalTimeRows.size()>0) {
                        appDatabase.userProgressDataDAO().updateScoPlayerElementValue(scoUserProgressDataTable1.elementName,scoUserProgressDataTable1.elementValue,
                                scoUserProgressDataTable1.userID, scoUserProgressDataTable1.productID, scoUserProgressDataTable1.courseID,
                                scoUserProgressDataTable1.courseAssetID,scoUserProgressDataTable1.appCode, ScoPlayer.scoSessionID, scoUserProgressDataTable1.CSAssetID);
                    }
                    else {
                        // Tagged with the current session before insertion so the next lookup for
                        // this session finds it.
                        scoUserProgressDataTable1.scoSessionID=ScoPlayer.scoSessionID;
                        appDatabase.userProgressDataDAO().insertUserProgressData(scoUserProgressDataTable1);
                    }

                }
                // This break leaves the outer case, so a zero or empty total_time writes no
                // progress row. For example, "0000:00:00" stops here, and the track table has
                // already ignored it above.
                if (objs[0].userProgress.elementName.equals("cmi.core.total_time") && (objs[0].userProgress.elementValue==null || objs[0].userProgress.elementValue.isEmpty() ||
                        objs[0].userProgress.elementValue.equals("00:00:00")||objs[0].userProgress.elementValue.equals("0000:00:00"))){
                    break;
                }
                // The update is keyed by element name, the ids, appCode and the current session,
                // matching the earlier lookup.
                if (scoUserProgressDataTables.size()>0) {
                    appDatabase.userProgressDataDAO().updateScoPlayerElementValue(objs[0].userProgress.elementName,objs[0].userProgress.elementValue,
                            objs[0].userProgress.userID, objs[0].userProgress.productID, objs[0].userProgress.courseID,
                            objs[0].userProgress.courseAssetID,objs[0].userProgress.appCode, ScoPlayer.scoSessionID, objs[0].userProgress.CSAssetID);
                }
                else {
                    // The session id is set on the incoming record itself before insertion.
                    objs[0].userProgress.scoSessionID=ScoPlayer.scoSessionID;
                    appDatabase.userProgressDataDAO().insertUserProgressData(objs[0].userProgress);
                }
                break;
            // Each of the three task cases reads only objs[0].taskID. userProgress is never
            // touched on these paths, so it may be left unset.
            case "resetUploadStatusOfRecords":
                DatabaseManager.getInstance(context).getDatabase().uploadableDataDAO().resetUploadingStatusForRecordWith(objs[0].taskID);
                break;
            case "setFailedStatusOfRecords":
                DatabaseManager.getInstance(context).getDatabase().uploadableDataDAO().setFailedStatusForRecordWith(objs[0].taskID);
                break;
            case "deleteUploadedRecords":
                DatabaseManager.getInstance(context).getDatabase().uploadableDataDAO().deleteRecordWith(objs[0].taskID);
                break;
            // The bulk resets act on records without any task ID.
            case "resetUploadStatusOfAllRecords":
                DatabaseManager.getInstance(context).getDatabase().uploadableDataDAO().resetUploadingStatusForAllRecord();
                break;
            case "resetUploadStatusOfFailedRecords":
                DatabaseManager.getInstance(context).getDatabase().uploadableDataDAO().resetUploadingStatusForFailedRecord();
                break;

        }

        // Every path returns null, so a caller's onPostExecute receives no result.
        return null;
    }
}
