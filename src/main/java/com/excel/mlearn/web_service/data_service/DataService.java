/*
 * Sends JSON requests through a shared Volley request queue, uploads files as JSON bodies,
 * downloads files on a plain thread, and passes each call's outcome through deliver into the
 * subclass's dataOperation as a ResponseData. Volley calls go through send, which picks an object
 * or array request from RESPONSE_TYPE, makes a single attempt and skips the cache; on an error the
 * server's error body is passed on when there is one. Uploads read the whole file into memory and
 * send it as one chunk of unsigned byte values. Downloads post their outcome back to the main
 * looper.
 */
package com.excel.mlearn.web_service.data_service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomVolleyRequestQueue;
import com.excel.mlearn.features.profile.SessionManagementBroadcastReciever;
import com.excel.mlearn.web_service.CustomRequest;
import com.excel.mlearn.web_service.WebConstants;
import com.excel.mlearn.web_service.model.ResponseData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the app's data services: sends a JSON body to a service URL through the shared Volley
 * queue and hands the outcome to dataOperation on the main thread, where subclasses broadcast it
 * on intentFilterName.
 */
public abstract class DataService {

    protected Context context;
    protected String intentFilterName;
    protected String parcelName;
    /** never null: callers that have no callback data get an empty object */
    protected JSONObject callbackData;

    /**
     * A file to upload with the callback data and user of the upload.
     */
    public static class UploadDetails {
        public String filePath;
        public HashMap<String, String> callbackData;
        public String userId;
    }

    /**
     * Passes null, which the other constructor turns into an empty JSONObject.
     */
    public DataService(Context context, String intentFilterName, String parcelName) {
        this(context, intentFilterName, parcelName, null);
    }

    public DataService(Context context, String intentFilterName, String parcelName, JSONObject callbackData) {
        this.context = context;
        this.intentFilterName = intentFilterName;
        this.parcelName = parcelName;
        this.callbackData = callbackData == null ? new JSONObject() : callbackData;
    }

    public Context getContext() {
        return context;
    }

    public void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }

    /**
     * Handles the outcome of a call; runs on the main thread.
     */
    protected abstract void dataOperation(ResponseData responseData);

    /**
     * Same as the overload below with no callback map; deliver then hands dataOperation an empty
     * map.
     */
    public void volleyFetchData(RESPONSE_TYPE responseType, int method, String url, JSONObject body) {
        send(responseType, method, url, body, null);
    }

    /**
     * callbackData comes back unchanged in ResponseData.callbackData.
     */
    public void volleyFetchData(RESPONSE_TYPE responseType, int method, String url, JSONObject body, HashMap<String, String> callbackData) {
        send(responseType, method, url, body, callbackData);
    }

    /**
     * Both request types share this error listener, and both the success and the error path end in
     * deliver with the same url and callback map.
     */
    private void send(RESPONSE_TYPE responseType, int method, final String url, JSONObject body, final HashMap<String, String> callbackData) {
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stays null when Volley has no network response, for example on a timeout or when
                // no connection was made, so ResponseData.response is null for such errors.
                String response = null;
                if (error.networkResponse != null && error.networkResponse.data != null)
                    response = new String(error.networkResponse.data, Charset.forName("UTF-8"));
                deliver(url, WebConstants.SERVICE_ERROR_HANDLER_CODE, response, callbackData);
            }
        };
        Request<?> request;
        // JSON_ARRAY replies go through CustomRequest with a JSONArray listener; any other value,
        // null included, uses a JsonObjectRequest.
        if (responseType == RESPONSE_TYPE.JSON_ARRAY) {
            request = new CustomRequest(method, url, body, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    deliver(url, WebConstants.SERVICE_DATA_SUCCESS_HANDLER_CODE, response.toString(), callbackData);
                }
            }, errorListener);
        } else {
            request = new JsonObjectRequest(method, url, body, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    deliver(url, WebConstants.SERVICE_DATA_SUCCESS_HANDLER_CODE, response.toString(), callbackData);
                }
            }, errorListener);
        }
        // one attempt: these are POSTs that change server state
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Along with the single attempt set above, which has a 30 000 ms timeout, caching is
        // turned off so each call reaches the server.
        request.setShouldCache(false);
        CustomVolleyRequestQueue.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Wraps an outcome for dataOperation; a null callback map becomes a new empty HashMap, so
     * dataOperation never receives a null map.
     */
    private void deliver(String url, int completionCode, String response, HashMap<String, String> callbackData) {
        ResponseData responseData = new ResponseData();
        responseData.serviceUrl = url;
        responseData.serviceCompletionCode = completionCode;
        responseData.response = response;
        responseData.callbackData = callbackData == null ? new HashMap<String, String>() : callbackData;
        dataOperation(responseData);
    }

    /**
     * Reply of ValidateUserSession: isOldSession 1 says the session sent is still the user's
     * present one (as SessionManagement reads it); any other session is no longer valid and
     * SessionManagementBroadcastReciever then sends the user to login.
     */
    protected void validateSessionResponse(String response) {
        // Starts as true, so a reply that cannot be parsed counts as valid. {"isOldSession":1}
        // gives true; 0 or a missing key gives optInt 0, so false.
        boolean sessionValidity = true;
        try {
            sessionValidity = new JSONObject(response).optInt("isOldSession") == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An explicit intent addressed to SessionManagementBroadcastReciever carries the result as
        // the boolean extra sessionValidity.
        Intent intent = new Intent(context, SessionManagementBroadcastReciever.class);
        intent.putExtra("sessionValidity", sessionValidity);
        context.sendBroadcast(intent);
    }

    /**
     * Hook for subclasses that read their local store.
     */
    public void executeSelect(String... parameters) {
    }

    /**
     * Hook for subclasses that change their local store.
     */
    public void executeUpdateDelete(List<String> parameters) {
    }

    public void uploadImage(String url, UploadDetails uploadDetails) {
        uploadImage(url, uploadDetails.filePath, uploadDetails.callbackData, uploadDetails.userId);
    }

    /**
     * Uploads a file in one chunk to the file upload service.
     */
    public void uploadImage(String url, String filePath, HashMap<String, String> callbackData, String userId) {
        // A read or JSON failure is delivered at once as an error with a null response, on the
        // calling thread, rather than through Volley.
        try {
            byte[] content = readFile(filePath);
            JSONObject body = new JSONObject();
            body.put("appCode", Constants.getAppCode(context));
            body.put("FileName", new File(filePath).getName());
            body.put("Caption", JSONObject.NULL);
            body.put("FileSize", content.length);
            // Buffer holds every byte as a number from 0 to 255; FileSize and ChunkSize both equal
            // the file length and Offset is 0, so the whole file is one chunk.
            body.put("Buffer", new JSONArray(toByteList(content)));
            body.put("ChunkSize", content.length);
            body.put("Offset", 0);
            body.put("RepositoryPath", JSONObject.NULL);
            body.put("Code", "");
            body.put("OrganizationID", 0);
            body.put("UserID", userId);
            send(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, url, body, callbackData);
        } catch (Exception e) {
            e.printStackTrace();
            deliver(url, WebConstants.SERVICE_ERROR_HANDLER_CODE, null, callbackData);
        }
    }

    /**
     * Uploads a file in one chunk; jsonTemplate is the request with the placeholders
     * FILE_NAME_PLACEHOLDER, FILE_SIZE, FILE_CONTENT, FILE_LENGTH, FILE_OFFSET and FILE_CODE.
     */
    public void uploadKRDocument(String url, String filePath, HashMap<String, String> callbackData, String userId, String jsonTemplate) {
        try {
            byte[] content = readFile(filePath);
            // JSONObject.quote escapes the name, and stripping the outer quotes lets it sit inside
            // quotes that the template supplies.
            String fileName = JSONObject.quote(new File(filePath).getName());
            // Example: bytes 0x41 and 0xFF give the list text "[65, 255]", and dropping the
            // brackets leaves "65, 255" for FILE_CONTENT; an empty file leaves an empty string.
            String list = toByteList(content).toString();
            String request = jsonTemplate
                    .replace("FILE_NAME_PLACEHOLDER", fileName.substring(1, fileName.length() - 1))
                    .replace("FILE_SIZE", String.valueOf(content.length))
                    .replace("FILE_CONTENT", list.substring(1, list.length() - 1))
                    .replace("FILE_LENGTH", String.valueOf(content.length))
                    .replace("FILE_OFFSET", "0")
                    .replace("FILE_CODE", "");
            // If the filled template is not valid JSON, the JSONObject constructor throws, and the
            // catch below delivers an error.
            send(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, url, new JSONObject(request), callbackData);
        } catch (Exception e) {
            e.printStackTrace();
            deliver(url, WebConstants.SERVICE_ERROR_HANDLER_CODE, null, callbackData);
        }
    }

    /**
     * Downloads url to the file destinationPath; the outcome (response = the path) reaches
     * dataOperation.
     */
    public void downloadFile(final String url, final String destinationPath) {
        // Created on the calling thread, so the outcome is posted to the main looper and
        // dataOperation runs there.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as success and switches to the error code on any exception; in both cases
                // the response is destinationPath.
                int code = WebConstants.SERVICE_FILE_SUCCESS_HANDLER_CODE;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        InputStream in = connection.getInputStream();
                        try {
                            // The nested try/finally blocks close the file, the input stream and
                            // the connection in reverse order of opening, even when a step fails.
                            OutputStream out = new FileOutputStream(destinationPath);
                            try {
                                byte[] buffer = new byte[8192];
                                // read returns -1 at end of stream, and with this 8192-byte buffer
                                // it does not return 0, so the loop ends there.
                                for (int n; (n = in.read(buffer)) > 0; )
                                    out.write(buffer, 0, n);
                            } finally {
                                out.close();
                            }
                        } finally {
                            in.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    code = WebConstants.SERVICE_ERROR_HANDLER_CODE;
                }
                // A final copy, because the posted Runnable can only capture final locals.
                final int completionCode = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(url, completionCode, destinationPath, null);
                    }
                });
            }
        }).start();
    }

    /**
     * The array is sized from file.length(), and the loop keeps reading because a single read may
     * return fewer bytes than requested; at end of stream it stops early and returns the array as
     * it is.
     */
    private static byte[] readFile(String filePath) throws Exception {
        File file = new File(filePath);
        byte[] content = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        int read = 0;
        while (read < content.length) {
            int n = in.read(content, read, content.length - read);
            if (n < 0)
                break;
            read += n;
        }
        in.close();
        return content;
    }

    /**
     * b & 0xff turns the signed byte into 0..255, so (byte) -1 becomes 255.
     */
    private static List<Integer> toByteList(byte[] content) {
        List<Integer> list = new java.util.ArrayList<Integer>(content.length);
        for (byte b : content)
            list.add(b & 0xff);
        return list;
    }
}
