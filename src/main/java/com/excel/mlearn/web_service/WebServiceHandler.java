/*
 * Delivers the ResponseData carried in a Message to a WebServiceDelegate on the handler's looper
 * thread. Code 4 goes to onDataReceived and code 3 to onDataError. Any other code, a null payload
 * or a null delegate is dropped.
 */
package com.excel.mlearn.web_service;

import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.excel.mlearn.web_service.model.ResponseData;

public class WebServiceHandler extends Handler {
    private WebServiceDelegate activity;

    public WebServiceHandler(WebServiceDelegate activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.obj != null) {
            // Any non-null obj must be a ResponseData, or the cast throws.
            ResponseData data = (ResponseData) msg.obj;

            if (activity != null) {
                if (msg.what == WebConstants.SERVICE_DATA_SUCCESS_HANDLER_CODE) {
                    activity.onDataReceived(data);
                } else if (msg.what == WebConstants.SERVICE_ERROR_HANDLER_CODE) {
                    Log.d("Notification", "onDataError");
                    activity.onDataError(data);
                }
            }
        }
    }

    public Context getContext(){
        // A fragment yields its host activity, which is null while the fragment is detached.
        if(activity instanceof Fragment){
            return  ((Fragment)activity).getActivity();
        }
        if(activity instanceof Context){
            return (Context)activity;
        }
        return null;
    }

    public void forceClose(){
        // Reports an error with no data, so onDataError must accept null, and a delegate must be
        // set.
        activity.onDataError(null);
    }
}
