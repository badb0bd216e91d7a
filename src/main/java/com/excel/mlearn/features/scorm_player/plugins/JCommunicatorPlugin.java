/*
 * Bridges the SCORM content's JavaScript calls to native storage and sync as a Cordova plugin,
 * with execute dispatching on the action name. Each setSco call stores one element as a new
 * progress row stamped with the session fields held statically on ScoPlayer. getSco and
 * loadUserTrackData read the first stored track record that matches the current user, product,
 * course, course asset and CSAsset. commit and finish hand off to ScoDataSyncManager, and finish
 * also advances the player to its next content. All of these methods read the static ScoPlayer
 * fields, so those must be set before the content makes its calls.
 */
package com.excel.mlearn.features.scorm_player.plugins;

import android.util.Log;

import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.database.DatabaseManager;
import com.excel.mlearn.features.database.sco_player.ScoPlayerAsyncInputObj;
import com.excel.mlearn.features.database.sco_player.ScoPlayerAsyncOperation;
import com.excel.mlearn.features.database.sco_player.tables.ScoUserProgressDataTable;
import com.excel.mlearn.features.database.sco_player.tables.ScoUserTrackDataTable;
import com.excel.mlearn.features.scorm_player.networkoperation.ScoDataSyncManager;
import com.excel.mlearn.features.scorm_player.view.ScoPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class JCommunicatorPlugin extends CordovaPlugin {

    // plugin methods
    private static final String SET_SCO_VALUE = "setSco";
    /**
     * These strings must equal the action names the JavaScript side passes to execute.
     */
    private static final String GET_SCO_VALUE = "getSco";
    private static final String LOG = "log";
    private static final String LOAD_PACKAGE_URL = "loadPackageURL";
    private static final String LOAD_USER_TRACK_DATA = "loadUserTrackData";

    /**
     * The LMS actions take no arguments; execute calls their handlers without reading args.
     */
    private static final String LMS_INIT = "init";
    private static final String LMS_COMMIT = "commit";
    private static final String LMS_FINISH = "finish";
    private static final String SET_SCO_AS_COMPLETE = "setScoAsComplete";


    /**
     * Static, so it is shared by every plugin instance and overwritten by each getSco or
     * loadUserTrackData call; getScoElements answers through it.
     */
    private static CallbackContext callbackContext;

    /**
     * The package id is not used; the path is whatever the player last stored in scoContentPath.
     */
    private String getPackageURL(String packageId) {
        return ScoPlayer.scoContentPath;
    }

    /**
     * Logged at error level under one tag, so every message of the offline player can be filtered
     * together.
     */
    public static void print(String msg) {
        Log.e("OfflineSco", msg);
    }

    /**
     * Every set call adds a new row rather than updating one, so repeated writes to the same
     * element pile up until the sync manager packs and deletes them. The row carries the current
     * session fields from ScoPlayer and a local timestamp at second precision; Locale.ENGLISH
     * keeps its digits ASCII on any device locale.
     */
    private void insertScoElements(String key, String value) {
        ScoUserProgressDataTable userProgressDataTable = new ScoUserProgressDataTable();
        userProgressDataTable.appCode = ScoPlayer.appCode;
        userProgressDataTable.productID = ScoPlayer.productId;
        userProgressDataTable.courseAssetID = ScoPlayer.courseAssetId;
        userProgressDataTable.courseID = ScoPlayer.courseId;
        userProgressDataTable.CSAssetID = ScoPlayer.CSAssetId;
        userProgressDataTable.userID = ScoPlayer.userId;

        userProgressDataTable.elementName = key;
        userProgressDataTable.elementValue = value;

        userProgressDataTable.batchID = ScoPlayer.batchId;
        userProgressDataTable.packageID = ScoPlayer.packageId;
        userProgressDataTable.sessionCourseID = ScoPlayer.sessionCourseID;

        userProgressDataTable.courseUserId = ScoPlayer.courseUserId;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
        userProgressDataTable.insertedDate = dateFormat.format(Calendar.getInstance().getTime());

        // With no application context the row is built and dropped, yet execute still answers
        // success for setSco.
        if (ScoPlayer.applicationContext != null) {
            ScoPlayerAsyncInputObj asyncInputObj = new ScoPlayerAsyncInputObj();
            asyncInputObj.userProgress = userProgressDataTable;
            ScoPlayerAsyncOperation operation = new ScoPlayerAsyncOperation(ScoPlayer.applicationContext, "insertScoRecords");
            operation.execute(asyncInputObj);
        }
    }

    /**
     * Runs the track query synchronously inside execute and returns "" when no record matches.
     * When several records match, only the first is read.
     */
    private String getScoElement(String key, CallbackContext callback) {
        callbackContext = callback;
        List<ScoUserTrackDataTable> records = new ArrayList<>();
        ScoUserTrackDataTable scoUserTrackDataTable = new ScoUserTrackDataTable();

        scoUserTrackDataTable.appCode = ScoPlayer.appCode;
        scoUserTrackDataTable.productID = ScoPlayer.productId;
        scoUserTrackDataTable.courseAssetID = ScoPlayer.courseAssetId;
        scoUserTrackDataTable.courseID = ScoPlayer.courseId;
        scoUserTrackDataTable.CSAssetID = ScoPlayer.CSAssetId;
        scoUserTrackDataTable.userID = ScoPlayer.userId;

        scoUserTrackDataTable.batchID = ScoPlayer.batchId;
        scoUserTrackDataTable.packageID = ScoPlayer.packageId;
        scoUserTrackDataTable.sessionCourseID = ScoPlayer.sessionCourseID;

        records = DatabaseManager.getInstance(ScoPlayer.applicationContext).getDatabase().userTrackDataDAO().getRecordsFor(scoUserTrackDataTable.userID, scoUserTrackDataTable.productID, scoUserTrackDataTable.courseID, scoUserTrackDataTable.courseAssetID, scoUserTrackDataTable.CSAssetID);
        if (!records.isEmpty()) {
            ScoUserTrackDataTable userTrackRecord = records.get(0);

            // Maps SCORM 1.2 data-model names to stored columns: "cmi.core.score.raw" returns
            // cmi_score_raw, while a name outside this list, such as an interactions element,
            // returns "".
            switch (key) {
                case "cmi.core.student_id":
                    return userTrackRecord.cmi_id;
                case "cmi.core.student_name":
                    return userTrackRecord.cmi_name;
                case "cmi.core.lesson_status":
                    return userTrackRecord.cmi_lesson_status;
                case "cmi.core.entry":
                    return userTrackRecord.cmi_entry;
                case "cmi.core.credit":
                    return userTrackRecord.cmi_credit;
                case "cmi.core.score.raw":
                    return userTrackRecord.cmi_score_raw;
                case "cmi.core.score.min":
                    return userTrackRecord.cmi_score_min;
                case "cmi.core.score.max":
                    return userTrackRecord.cmi_score_max;
                case "cmi.launch_data":
                    return userTrackRecord.cmi_launch_data;
                case "cmi.core.lesson_location":
                    return userTrackRecord.cmi_lesson_location;
                case "cmi.core.lesson_mode":
                    return userTrackRecord.cmi_lesson_mode;
                case "cmi.core.exit":
                    return userTrackRecord.cmi_exit;
                case "cmi.core.session_time":
                    return userTrackRecord.cmi_session_time;
                case "cmi.suspend_data":
                    return userTrackRecord.cmi_suspend_data;
                case "cmi.core.total_time":
                    return userTrackRecord.cmi_total_time;
                default:
                    return "";
            }

        }
        return "";
    }

    /**
     * Sends its own reply through callbackContext and returns "", which execute ignores for this
     * action. Both branches send the same sixteen keys, so the script always receives a complete
     * object.
     */
    private String getScoElements(CallbackContext callback) {
        callbackContext = callback;
        List<ScoUserTrackDataTable> records = new ArrayList<>();
        ScoUserTrackDataTable scoUserTrackDataTable = new ScoUserTrackDataTable();

        scoUserTrackDataTable.appCode = ScoPlayer.appCode;
        scoUserTrackDataTable.productID = ScoPlayer.productId;
        scoUserTrackDataTable.courseAssetID = ScoPlayer.courseAssetId;
        scoUserTrackDataTable.courseID = ScoPlayer.courseId;
        scoUserTrackDataTable.CSAssetID = ScoPlayer.CSAssetId;
        scoUserTrackDataTable.userID = ScoPlayer.userId;
        scoUserTrackDataTable.batchID = ScoPlayer.batchId;

        records = DatabaseManager.getInstance(ScoPlayer.applicationContext).getDatabase().userTrackDataDAO().getRecordsFor(scoUserTrackDataTable.userID, scoUserTrackDataTable.productID, scoUserTrackDataTable.courseID, scoUserTrackDataTable.courseAssetID, scoUserTrackDataTable.CSAssetID);


        JSONObject scoElements = new JSONObject();
        if (!records.isEmpty()) {
            ScoUserTrackDataTable userTrackRecord = records.get(0);
            try {
                scoElements.put("id", userTrackRecord.cmi_id);
                scoElements.put("name", userTrackRecord.cmi_name);
                scoElements.put("lessonStatus", userTrackRecord.cmi_lesson_status);
                scoElements.put("entry", userTrackRecord.cmi_entry);
                scoElements.put("credit", userTrackRecord.cmi_credit);
                scoElements.put("scoreRaw", userTrackRecord.cmi_score_raw);
                scoElements.put("scoreMin", userTrackRecord.cmi_score_min);
                scoElements.put("scoreMax", userTrackRecord.cmi_score_max);
                scoElements.put("launchData", userTrackRecord.cmi_launch_data);
                scoElements.put("lessonLocation", userTrackRecord.cmi_lesson_location);
                scoElements.put("lessonMode", userTrackRecord.cmi_lesson_mode);
                scoElements.put("exit", userTrackRecord.cmi_exit);
                scoElements.put("sessionTime", userTrackRecord.cmi_session_time);
                scoElements.put("suspendData", userTrackRecord.cmi_suspend_data);
                scoElements.put("totalTime", userTrackRecord.cmi_total_time);
                // position is not stored per record; it comes from the player's static field in
                // both branches.
                scoElements.put("position", ScoPlayer.previouslySelectedPosition);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackContext.success(scoElements.toString());

        } else {
            try {
                scoElements.put("id", "");
                scoElements.put("name", "");
                scoElements.put("lessonStatus", "");
                scoElements.put("entry", "");
                scoElements.put("credit", "");
                scoElements.put("scoreRaw", "");
                scoElements.put("scoreMin", "");
                scoElements.put("scoreMax", "");
                scoElements.put("launchData", "");
                scoElements.put("lessonLocation", "");
                scoElements.put("lessonMode", "");
                scoElements.put("exit", "");
                scoElements.put("sessionTime", "");
                scoElements.put("suspendData", "");
                scoElements.put("totalTime", "");
                scoElements.put("position", ScoPlayer.previouslySelectedPosition);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackContext.success(scoElements.toString());
        }


        return "";
    }

    /**
     * Returning false for an unknown action lets Cordova report it as invalid; every known action
     * returns true. The LMS actions and setScoAsComplete send no result to the callback.
     */
    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case LOAD_PACKAGE_URL:
                // loadPackageURL and log read their value from index 1, while setSco and getSco
                // read the element name at index 0 and setSco reads its value at index 1.
                print("getPackageURL called with" + args.getString(1));
                callbackContext.success(getPackageURL(args.getString(1)));
                break;
            case LOG:
                print(args.getString(1));
                callbackContext.success();
                break;
            case SET_SCO_VALUE:
                insertScoElements(args.getString(0), args.getString(1));
                callbackContext.success();
                break;
            case GET_SCO_VALUE:
                // getScoElement stores the callback statically, then its returned value becomes
                // the success result here.
                callbackContext.success(getScoElement(args.getString(0), callbackContext));
                break;
            case LOAD_USER_TRACK_DATA:
                getScoElements(callbackContext);
                break;
            case LMS_INIT:
                lmsInit();
                break;
            case LMS_COMMIT:
                lmsCommit();
                break;
            case LMS_FINISH:
                lmsFinish();
                break;
            case SET_SCO_AS_COMPLETE:
                try {
                    // ScoPlayer.context must be a ScoPlayer instance; a failed cast or a bad
                    // argument is caught and printed, and execute still returns true.
                    if(ScoPlayer.context != null) {
                        ((ScoPlayer) ScoPlayer.context).setCompletedStatusToAsset(args.getInt(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                return false;
        }
        return true;
    }

    private void lmsInit() {
        ScoPlayer.onLMSInit();
    }

    private void lmsCommit() {
        // Offline, commit does nothing, so progress rows stay in the table until a later commit or
        // finish.
        if(ScoPlayer.applicationContext != null && Constants.isNetworkAvailable(ScoPlayer.applicationContext)) {
            ScoDataSyncManager.getInstance(ScoPlayer.applicationContext).uploadProgressData();
        }
    }

    private void lmsFinish() {
        // Unlike commit, finish queues a sync run even offline: that run still packs progress rows
        // into uploadable payloads and only skips the upload.
        if(ScoPlayer.applicationContext != null) {
            ScoDataSyncManager.getInstance(ScoPlayer.applicationContext).uploadProgressData();
        }
        // Runs even when the sync run could not be queued; the upload itself runs in the
        // background, so this does not wait for it.
        ScoPlayer.loadNextContent();
    }
}
