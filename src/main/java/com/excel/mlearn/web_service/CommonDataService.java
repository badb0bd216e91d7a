/*
 * Sends web requests through DataService, sometimes preceded by a session-validation request, and
 * turns each reply into a broadcast. volleyFetchData reads the validation switch, request body and
 * URL from the KEY_APP_SETTING preferences, sends the validation POST if needed, and then always
 * sends the caller's request. dataOperation hands the validation reply to validateSessionResponse
 * and broadcasts every other reply on intentFilterName. The fields set by the latest
 * volleyFetchData call are what dataOperation later compares against.
 */
package com.excel.mlearn.web_service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.excel.mlearn.web_service.data_service.DataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;
import com.excel.mlearn.web_service.model.ResponseData;

import org.json.JSONObject;

public class CommonDataService extends DataService {
    boolean isValidateSessionRequired;
    String requestURL;
    String validateSessionRequestURl;
    String validateSessionRequest;


    public CommonDataService(Context context, String intentFilterName, String parcelName, JSONObject callbackData) {
        super(context, intentFilterName, parcelName, callbackData);
    }

    @Override
    public void volleyFetchData(RESPONSE_TYPE responseType, int method, String serviceUrl, JSONObject requestObject) {

        try {
            SharedPreferences sp = context.getSharedPreferences("KEY_APP_SETTING", Context.MODE_PRIVATE);
            // Only the text "true", in any case, turns validation on; a missing key reads as the
            // default and leaves it off.
            isValidateSessionRequired = sp.getString("ValidateSessionRequired", "").equalsIgnoreCase("true");
            validateSessionRequest = sp.getString("ValidateSessionRequestObj", "");
            validateSessionRequestURl = sp.getString("ValidateSessionRequestURL", "");
            requestURL = serviceUrl;
            // The validation request is added only when the caller's URL differs from the
            // validation URL, ignoring case, so a direct call to that URL is sent once without
            // being validated first.
            if(isValidateSessionRequired && !validateSessionRequestURl.equalsIgnoreCase(requestURL)){
                // With no stored body nothing extra is sent and the flag is cleared, so
                // dataOperation broadcasts every reply.
                if(!validateSessionRequest.isEmpty()) {
                    JSONObject jsonRequestObject = new JSONObject(validateSessionRequest);
                    // The caller's request is sent right after this one, not from within the
                    // validation reply.
                    super.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, validateSessionRequestURl, jsonRequestObject);
                }else {
                    isValidateSessionRequired = false;
                }
            }else{
                isValidateSessionRequired = false;
            }
        }catch (Exception e) {
            // Any failure here, such as a malformed stored JSON body, is only printed, and the
            // caller's request below is still sent.
            e.printStackTrace();
        }

        // Only the address is logged: the body of a login or password change holds the password.
        if (requestObject != null) {
            System.out.println("--------------------------Session Management Request --- "+serviceUrl);
        }
        super.volleyFetchData(responseType, method, serviceUrl, requestObject);
    }

    @Override
    public void uploadImage(String s, UploadDetails uploadDetails) {
        super.uploadImage(s, uploadDetails);
    }

    @Override
    public void downloadFile(String s, String s1) {
        super.downloadFile(s, s1);
    }

    @Override
    protected void dataOperation(ResponseData responseData) {
        if (responseData.response != null) {
            System.out.println("--------------------------Session Management validate Response-----------  /n" + responseData.response.toString() + " --  /n -- " + responseData.serviceUrl);
        }

        // Only while the flag from the latest volleyFetchData call is on does a reply from the
        // validation URL (exact, case-sensitive match) go to validateSessionResponse instead of
        // being broadcast.
        if (isValidateSessionRequired && responseData.serviceUrl.equals(validateSessionRequestURl)) {
            validateSessionResponse(responseData.response);
        }else {
            Intent intent = new Intent(intentFilterName);
            intent.putExtra("parcelType", parcelName);
            // On success code 4, receivers get the response text under the parcelName key, and
            // otherwise the literal serviceError. parcelType names that key, and the callback JSON
            // is sent as text.
            if (responseData.serviceCompletionCode == WebConstants.SERVICE_DATA_SUCCESS_HANDLER_CODE) {
                intent.putExtra(parcelName, responseData.response.toString());
            } else {
                intent.putExtra(parcelName, "serviceError");
            }
            intent.putExtra("callBackData", callbackData.toString());
            sendBroadcast(intent);
        }
    }

}
