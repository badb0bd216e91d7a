package com.excel.mlearn.features.scorm_player.networkoperation;

import android.content.Context;
import android.os.AsyncTask;

import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.database.AppDatabase;
import com.excel.mlearn.features.database.DatabaseManager;
import com.excel.mlearn.features.database.sco_player.ScoPlayerAsyncInputObj;
import com.excel.mlearn.features.database.sco_player.ScoPlayerAsyncOperation;
import com.excel.mlearn.features.database.sco_player.tables.ScoUploadableDataTable;
import com.excel.mlearn.features.database.sco_player.tables.ScoUserProgressDataTable;
import com.excel.mlearn.features.scorm_player.plugins.JCommunicatorPlugin;
import com.excel.mlearn.features.scorm_player.view.ScoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns stored SCO progress rows into upload payloads and sends one pending payload at a time
 * through ScoDataUploader. A single instance is shared by the whole process.
 */
public class ScoDataSyncManager {

    private static ScoDataSyncManager instance = null;
    private Context context;
    boolean isDataUploading = false;

    private ScoDataSyncManager(Context context){
        this.context = context;
    }

    /**
     * Only the context from the first call is kept. Contexts passed in later calls are ignored.
     */
    public static ScoDataSyncManager getInstance(Context context){
        if(instance == null){
            instance = new ScoDataSyncManager(context);
            instance.isDataUploading = false;
        }
        return instance;
    }

    /**
     * The in-progress flag is read from the shared instance. While it is set, the call only logs
     * and starts nothing.
     */
    public void uploadProgressData(){
        if(!instance.isDataUploading) {
            new scoAsyncDataUploader().execute();
        }
        else{
            JCommunicatorPlugin.print("Already Upload in progress");
        }
    }

    /**
     * Record statuses are reset by an async operation, but the flag is cleared at once. A
     * following uploadProgressData call can therefore start before the reset has run.
     */
    public void resetUploadstatus(){
        ScoPlayerAsyncOperation operation = new ScoPlayerAsyncOperation(context, "resetUploadStatusOfAllRecords");
        operation.execute(new ScoPlayerAsyncInputObj());

        if(instance != null){
            instance.isDataUploading = false;
        }
    }

    private class scoAsyncDataUploader extends AsyncTask<Void,Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            // Packaging runs before sending, so progress stored up to this moment is already
            // queued when the first pending payload is picked.
            createUploadableData();
            uploadData();
            return null;
        }
    }

    /**
     * The loop runs until the progress table is empty. Each pass deletes the rows it packed and
     * the top record, so the next pass reads a different top record.
     */
    private void createUploadableData(){
        if(context == null) {
            JCommunicatorPlugin.print("Unable to proceed with createUploadableData as applicationContext is null");
            return;
        }
        AppDatabase database = DatabaseManager.getInstance(context).getDatabase();
        while(database.userProgressDataDAO().selectTopRecord()!= null) {
            ScoUserProgressDataTable firstRecord = database.userProgressDataDAO().selectTopRecord();
            List<ScoUserProgressDataTable> records = new ArrayList<>();
            records = database.userProgressDataDAO().selectRecordsWith(firstRecord.userID, firstRecord.productID, firstRecord.courseID, firstRecord.courseAssetID, firstRecord.appCode,firstRecord.scoSessionID);

            JSONObject uploadingData = new JSONObject();
            try {
                uploadingData.put("appCode", firstRecord.appCode);
                uploadingData.put("userId", firstRecord.userID);
                // A non-empty sessionCourseID is sent as courseId in place of courseID.
                if(firstRecord.sessionCourseID != null && !firstRecord.sessionCourseID.isEmpty()){
                    uploadingData.put("courseId",firstRecord.sessionCourseID);
                }
                else{
                    uploadingData.put("courseId", firstRecord.courseID);
                }
                uploadingData.put("productId", firstRecord.productID);
                uploadingData.put("packageId", firstRecord.packageID);
                uploadingData.put("batchId", firstRecord.batchID);
                uploadingData.put("courseUserId", firstRecord.courseUserId);

                JSONArray elementRecords = new JSONArray();
                for(ScoUserProgressDataTable elementrecord: records){
                    JSONObject scoRecord = new JSONObject();

                    scoRecord.put("CSAssetId", elementrecord.CSAssetID);
                    scoRecord.put("elementName", elementrecord.elementName);
                    scoRecord.put("elementValue", elementrecord.elementValue);
                    scoRecord.put("insertedDate", elementrecord.insertedDate);
                    elementRecords.put(scoRecord);
                }
                uploadingData.put("progression", elementRecords);

            }catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ScoUploadableDataTable scoUploadableDataTable = new ScoUploadableDataTable();
            // The uploader uses this taskID to find the stored record and as the broadcast action
            // it listens for. The top record's id keeps it unique when two payloads are packed in
            // the same millisecond.
            String taskId = System.currentTimeMillis() + firstRecord.courseAssetID + firstRecord.CSAssetID + "_" + firstRecord.id;
            scoUploadableDataTable.data = uploadingData.toString();
            scoUploadableDataTable.taskID = taskId;
            scoUploadableDataTable.uploadStatus  = 0;
            database.uploadableDataDAO().insertUploadableData(scoUploadableDataTable);

            // Only the rows just packed go (and the top record, so the loop moves on): the asset's
            // other sessions stay for payloads of their own.
            records.add(firstRecord);
            for (ScoUserProgressDataTable record : records) {
                database.getOpenHelper().getWritableDatabase().delete("scoUserProgressData", "id = ?", new Object[]{record.id});
            }
        }

    }

    private void uploadData(){
        if(context == null) {
            JCommunicatorPlugin.print("Unable to proceed with uploadData as applicationContext is null");
            return;
        }

        // Packaging above does not need a network. Without one, payloads stay in the uploadable
        // table for a later run.
        if(!Constants.isNetworkAvailable(context)){
            JCommunicatorPlugin.print("Unable to proceed with uploadData as we do not find network connectivity");
            return;
        }

        List<ScoUploadableDataTable> dataTobeUploaded = new ArrayList<>();
        dataTobeUploaded = DatabaseManager.getInstance(context).getDatabase().uploadableDataDAO().selectAllUploadableRecordsWith();
        // only the first pending record is uploaded here
        for (ScoUploadableDataTable recordToUpload: dataTobeUploaded) {
            // A run that was queued before the running upload began leaves the record for the
            // call that upload's reply makes.
            if (instance.isDataUploading) {
                break;
            }
            instance.isDataUploading = true;
            // Only one upload is started here. Its completion broadcast clears the flag and calls
            // uploadProgressData again, and that call sends the next pending record.
            new ScoDataUploader(context, recordToUpload.taskID).startUpload();
            break;
        }
    }

}
