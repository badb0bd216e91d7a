/*
 * Sends one stored progress payload to the server and settles that record's stored status from the
 * reply. startUpload registers a receiver whose action is the task id, marks the record as
 * uploading and posts its stored JSON. The reply broadcast reaches onBroadcastReceived, which
 * unregisters the receiver, clears the sync manager's busy flag and asks it for the next upload.
 * It then queues deletion of the record on status S001, or a failed status on any other outcome.
 */
package com.excel.mlearn.features.scorm_player.networkoperation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.volley.Request;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.database.AppDatabase;
import com.excel.mlearn.features.database.DatabaseManager;
import com.excel.mlearn.features.database.sco_player.ScoPlayerAsyncInputObj;
import com.excel.mlearn.features.database.sco_player.ScoPlayerAsyncOperation;
import com.excel.mlearn.features.database.sco_player.tables.ScoUploadableDataTable;
import com.excel.mlearn.features.scorm_player.plugins.JCommunicatorPlugin;
import com.excel.mlearn.features.scorm_player.view.ScoPlayer;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import org.json.JSONObject;

public class ScoDataUploader implements BroadcastInterface {

    private Context context = null;
    private String taskID = "";
    /**
     * Kept in a field so onBroadcastReceived can unregister the same object that startUpload
     * registered.
     */
    private BroadcastReceiver receiver;

    public ScoDataUploader(Context context, String taskId) {
        this.context = context;
        this.taskID = taskId;
    }

    public void startUpload(){
        // The task id is both the stored record's key and the reply's broadcast action, so nothing
        // starts without one.
        if(context == null || taskID == null || taskID.isEmpty()) {
            JCommunicatorPlugin.print("Unable to proceed with ScoDataUploader.startUpload as applicationContext/taskId is null");
            return;
        }

        // Without network this returns before any receiver is registered or any status changes, so
        // the record keeps its stored status.
        if (!Constants.isNetworkAvailable(context)) {
            return;
        }

        try {
            JCommunicatorPlugin.print("Uploading Task : " +taskID);
            // The registered receiver holds this uploader strongly: nothing else keeps it, and the
            // weak reference of CommonBroadcastReceiver would let it be collected before the reply comes.
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onBroadcastReceived(intent);
                }
            };
            // Registering before the request is sent means the reply cannot arrive while nothing
            // is listening.
            Constants.registerAppReceiver(context, receiver, new IntentFilter(taskID));
            AppDatabase database = DatabaseManager.getInstance(context).getDatabase();
            ScoUploadableDataTable record = database.uploadableDataDAO().selectRecordWith(taskID);
            // The status changes before the null check; when no record matches, the receiver is
            // unregistered and no request goes out.
            database.uploadableDataDAO().updateUploadingStatusForRecordWith(taskID);
            if (record != null) {
                JSONObject param = new JSONObject();

                CommonDataService uploadService = new CommonDataService(context, taskID, taskID, param);
                // The request body is the payload the sync manager stored, parsed back into JSON;
                // param stays an empty object.
                uploadService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_UPLOAD_SCORM_PROGRESS_DATA, new JSONObject(record.data));

            } else {
                context.unregisterReceiver(receiver);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
      try{
          if (context != null) {
              // The flag is cleared before uploadProgressData so that call can queue a new run for
              // the next pending record; this record's own status change is queued separately
              // afterwards.
              ScoDataSyncManager.getInstance(context).isDataUploading = false;
              ScoDataSyncManager.getInstance(context).uploadProgressData();
              ScoPlayerAsyncInputObj operationInput = new ScoPlayerAsyncInputObj();
              operationInput.taskID = taskID;

              context.unregisterReceiver(receiver);
              // The reply text sits in the extras under the taskID key; the two error strings mean
              // no usable answer came back.
              String response = intent.getExtras().getString(taskID, "");
              if (response.equals("serviceError") || response.equals("networkError")) {
                  ScoPlayerAsyncOperation operation = new ScoPlayerAsyncOperation(context,"setFailedStatusOfRecords");
                  operation.execute(operationInput);
                  JCommunicatorPlugin.print("Upload Failed server error: "+taskID);
                  return;
              }
              JSONObject statusObj = new JSONObject(response);

              // A reply without statusCode defaults to e001, so only an explicit S001 deletes the
              // record: {"statusCode":"E002"} and {} both mark it failed.
              String statusCode = statusObj.optString("statusCode", "e001");
              if (statusCode.equals("S001")) {
                  ScoPlayerAsyncOperation operation = new ScoPlayerAsyncOperation(context,"deleteUploadedRecords");
                  operation.execute(operationInput);
                  JCommunicatorPlugin.print("Uploaded Task : "+taskID);
              } else {
                  ScoPlayerAsyncOperation operation = new ScoPlayerAsyncOperation(context,"setFailedStatusOfRecords");
                  operation.execute(operationInput);
                  JCommunicatorPlugin.print("Uploade Failed sp error : "+taskID);
              }
          }
          else{
              JCommunicatorPlugin.print("Unable to proceed with ScoDataUploader.onBroadcastReceived as applicationContext is null");
          }
      }
      catch (Exception e) {
          e.printStackTrace();
      }
    }
}
