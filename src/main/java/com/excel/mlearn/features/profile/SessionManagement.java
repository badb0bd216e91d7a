/*
 * Runs one session-management flow, login, logout or expired, as a chain of profile-service
 * requests that each wait for a broadcast reply. Every request goes through CommonDataService on
 * an action built from the class, bundle id and flow, tagged with a parcel-type constant.
 * onBroadcastReceived reads that tag and the reply's "statusCode" to pick the next request. For
 * login the chain runs user details, the LMS user id if none is stored, login status, then an
 * activity insert and a login-status update of "1", with a prompt when a session is already open.
 * The flow ends in sendErrorStatus or sendSuccessStatus, which unregister the receiver and notify
 * the callback; only the login flow can reach success.
 */
package com.excel.mlearn.features.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.view.View;

import com.android.volley.Request;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.UUID;

import org.json.JSONObject;

public class SessionManagement implements BroadcastInterface {
    /**
     * Parcel-type tags: each request carries one, and onBroadcastReceived switches on the
     * "parcelType" of a reply to route it, so the strings must match exactly.
     */
    public static final String PROFILE_CHECK_LOGIN_STATUS = "profileCheckLoginStatus";
    public static final String PROFILE_UPDATE_LOGIN_STATUS = "profileUpdateLoginStatus";
    public static final String PROFILE_INSERT_USER_ACTIVITY = "profileInsertUserActivity";
    public static final String PROFILE_VALIDATE_USER_SESSION = "profileValidateUserSession ";
    public static final String PROFILE_GET_LMS_USER_ID = "getLMSUserId";
    public static final String PROFILE_GET_USER_DETAILS = "profileGetUserDetails";
    /**
     * Fixed at construction; its ordinal is part of the broadcast action and is compared in every
     * reply branch.
     */
    private SessionManagementFlow flowType;
    private String className;
    private BroadcastReceiver receiver;
    private Context context;
    /**
     * May be null, in which case results are only logged; it is public and can be set after
     * construction.
     */
    public SessionManagementCallBack callBack = null;
    public static final String IS_LOGGED_IN = "isLoggedIn";

    /**
     * Ordinals go into the broadcast action, so reordering these constants changes the action each
     * flow listens on.
     */
    public enum SessionManagementFlow {
        login, logout, Expired;
    }

    public enum SessionManagenentStatus {
        success, failure, loggedIn;
    }

    public interface SessionManagementCallBack {
        void SessionManagementCallBack(SessionManagenentStatus status);
    }

    /**
     * Every call builds a new instance with its own registered receiver; nothing is cached or
     * shared between calls.
     */
    public static SessionManagement getInstance(Context context, SessionManagementCallBack callBack, SessionManagementFlow flowType) {
        return new SessionManagement(context, callBack, flowType);
    }

    /**
     * initSessionManagement runs here, so the receiver is registered before any request method can
     * be called.
     */
    private SessionManagement(Context context, SessionManagementCallBack callBack, SessionManagementFlow flowType) {
        super();
        this.context = context;
        this.callBack = callBack;
        this.flowType = flowType;
        initSessionManagement();
    }

    public void initSessionManagement() {
        // The registered receiver holds this flow strongly: its callers keep no reference to it,
        // and the weak one of CommonBroadcastReceiver let it be collected before the replies came.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBroadcastReceived(intent);
            }
        };
        // Two instances of the same flow share this action, so a broadcast on it reaches both. For
        // example, the Expired flow, ordinal 2, listens on the class name, "-", the bundle id,
        // then "_2".
        className = this.getClass().getName() + "-" + Constants.getBundelId(context) + "_" + flowType.ordinal();
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
    }

    /**
     * method to get details of the user from the profile service
     */
    public void getUserDetails() {

        // An exception while building the request is only printed. Nothing is sent, the callback
        // is not called and the receiver stays registered.
        try {
            User user = User.getActiveUser(context);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appCode", ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
            jsonObject.put("userID", user.getUserId());

            System.out.println("--------------------------Session Management Request----------- " + PROFILE_GET_USER_DETAILS + " " + flowType.ordinal());
            CommonDataService dataService = new CommonDataService(context, className, PROFILE_GET_USER_DETAILS, null);
            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_GET_USER_DETAILS, jsonObject);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Asks for the LMS user id tied to the active user's token for this app code. A failure while
     * building params is only printed, and the request still goes out with whatever keys were put.
     */
    void getLMSUserId() {
        JSONObject params = new JSONObject();
        try {
            String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
            String isarasTokenId = User.getActiveUser(context).getISarasTokenId(appCode);

            params.put("appCode", appCode);
            params.put("tokenId", isarasTokenId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonDataService dataService = new CommonDataService(context, className, PROFILE_GET_LMS_USER_ID, null);
        dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_GET_LMS_USER_ID_FOR_TOKENID, params);
    }

    public void checkValidSession() {
        try {
            SharedPreferences appSettings = context.getSharedPreferences("KEY_APP_SETTING", Context.MODE_PRIVATE);

            // Both values are written by InsertUserActivity. Until then the stored body cannot be
            // parsed, so nothing is sent and the flow ends with failure.
            String requestBody = appSettings.getString("ValidateSessionRequestObj", "");
            String requestUrl = appSettings.getString("ValidateSessionRequestURL", "");

            JSONObject objJson = new JSONObject(requestBody);

            // Sends the body last stored by InsertUserActivity, session id included, to the URL
            // stored with it.
            CommonDataService dataService = new CommonDataService(context, className, PROFILE_VALIDATE_USER_SESSION, objJson);
            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, requestUrl, objJson);
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorStatus();
        }
    }

    /**
     * Asks whether lmsUserId has an open session; params are also handed to CommonDataService as
     * callback data.
     */
    public void getLoginStatus(String lmsUserId) {
        JSONObject params = new JSONObject();
        try {
            params.put("appCode", ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
            params.put("LMSUserId", lmsUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("--------------------------Session Management Request----------- " + PROFILE_CHECK_LOGIN_STATUS + " " + flowType.ordinal());
        CommonDataService dataService = new CommonDataService(context, className, PROFILE_CHECK_LOGIN_STATUS, params);
        dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_GET_LOGGED_IN_STATUS, params);
    }

    /**
     * isLoggedin is sent as the string "0" or "1". params are also handed to CommonDataService as
     * callback data, and the reply branch reads isLoggedIn back from "callBackData".
     */
    public void updateLoggedInStatus(String lmsUserId, String isLoggedin) {
        JSONObject params = new JSONObject();
        try {
            params.put("appCode", ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
            params.put("LMSUserId", lmsUserId);
            params.put("isLoggedIn", isLoggedin);
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println("--------------------------Session Management Request----------- " + PROFILE_UPDATE_LOGIN_STATUS + " " + flowType.ordinal());
        CommonDataService dataService = new CommonDataService(context, className, PROFILE_UPDATE_LOGIN_STATUS, params);
        dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_UPDATE_LOGGED_IN_STATUS, params);
    }

    /**
     * Records a new session and saves its request body and the validate URL to preferences so
     * checkValidSession can replay them later. If any step in the try throws, params stays empty,
     * yet it is still saved and sent.
     */
    void InsertUserActivity() {
        JSONObject params = new JSONObject();
        try {
            String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
            String lmsUserId = User.getActiveUser(context).getLMSUserId(appCode);
            String randomUUID = UUID.randomUUID().toString();

            // Trim the UUID part so the session id fits in 48 characters
            String sessionId = randomUUID + "_" + lmsUserId + "_" + System.currentTimeMillis();
            // For example, a 36-character UUID, a 4-character LMS id and a 13-digit time give
            // 36+1+4+1+13 = 55 characters, so extra is 7 and the UUID is cut to 29, making 48. The
            // time is read again on the next line, so it can differ by a few milliseconds from the
            // one measured here.
            int length = sessionId.length();
            int extra = length - 48;
            sessionId = randomUUID.substring(0, randomUUID.length() - extra) + "_" + lmsUserId + "_" + System.currentTimeMillis();

            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            // The address comes from the Wi-Fi connection info as an int and is formatted into
            // dotted text.
            int ipAdd = wifiInfo.getIpAddress();
            String ipString = Formatter.formatIpAddress(ipAdd);

            params.put("appCode", appCode);
            params.put("LMSUserId", lmsUserId);
            params.put("sessionId", sessionId);
            params.put("clientIp", ipString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppPreferences.getInstance().setSharedPreferenceValue(context, "ValidateSessionRequestObj", params.toString());
        AppPreferences.getInstance().setSharedPreferenceValue(context, "ValidateSessionRequestURL", ProfileConstants.SERVICE_VALIDATE_USER_ACTIVITY);

        CommonDataService dataService = new CommonDataService(context, className, PROFILE_INSERT_USER_ACTIVITY, params);
        dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_INSERT_USER_ACTIVITY, params);
    }

    @Override
    public void onBroadcastReceived(Intent data) {
        // A null intent counts as failure, which also unregisters the receiver.
        if (data == null) {
            System.out.println("--------------------------Session Management----------- " + "data intent null");
            sendErrorStatus();
            return;
        }

        String parcelType = data.getExtras().getString("parcelType", "");
        String res = "";

        // A missing payload reads as an empty string, which fails JSON parsing in the branches
        // that parse it and ends the flow with failure.
        try {
            res = data.getExtras().getString(parcelType, "");
        } catch (Exception e) {
            sendErrorStatus();
            e.printStackTrace();
            return;
        }

        if (res.equals("serviceError")) {
            sendErrorStatus();
            return;
        }

        System.out.println("--------------------------Session Management----------- " + parcelType + " " + flowType.ordinal() + "  /n " + res);
        // A parcel type with no case here is ignored and leaves the flow running.
        switch (parcelType) {
            case PROFILE_GET_USER_DETAILS:

                try {
                    res = data.getExtras().getString(parcelType, "");
                    JSONObject jsonObject = new JSONObject(res);

                    String status = jsonObject.getString("statusCode");

                    // Any status other than "S001" ends the flow with failure and no further
                    // request.
                    if (status.equals("S001")) {
                        JSONObject objJSON = new JSONObject(jsonObject.getString("userDetails"));
                        ProfileConstants.saveUserDetails(objJSON, context);

                        String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;

                        // A stored LMS user id skips the lookup request and goes straight to the
                        // login-status check.
                        if (User.getActiveUser(context).getLMSUserId(appCode) == null)
                            getLMSUserId();
                        else
                            getLoginStatus(User.getActiveUser(context).getLMSUserId(appCode));
                    } else {
                        sendErrorStatus();
                    }
                } catch (Exception e) {
                    sendErrorStatus();
                    e.printStackTrace();
                }

                break;
            case PROFILE_GET_LMS_USER_ID:

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("statusCode");

                    if (status.equals("S001")) {
                        String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
                        String LMSUserId = jsonObject.getString("LMSUserId");

                        // The id is stored on the active user for this app code, so later steps
                        // read it back through getLMSUserId.
                        User.getActiveUser(context).setLMSUserIdForAppCode(appCode, LMSUserId);
                        getLoginStatus(LMSUserId);
                    } else {
                        sendErrorStatus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendErrorStatus();
                }

                break;
            case PROFILE_CHECK_LOGIN_STATUS:
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("statusCode");

                    if (status.equals("S001")) {

                        // A missing "isLoggedin" key counts as "0", meaning no open session; any
                        // other value counts as logged in.
                        String isLoggedin = jsonObject.optString("isLoggedin", "0");
                        // Login: with no open session, record the activity; otherwise ask the
                        // user. Logout and Expired: clear an open session; if none is open,
                        // the flow ends with failure.
                        if (SessionManagementFlow.login.ordinal() == flowType.ordinal()) {

                            if (isLoggedin.equalsIgnoreCase("0")) {
                                InsertUserActivity();
                            } else {
                                alertUserForSession();
                            }
                        } else if (SessionManagementFlow.logout.ordinal() == flowType.ordinal()) {
                            if (!isLoggedin.equalsIgnoreCase("0")) {
                                String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
                                String LMSUserId = User.getActiveUser(context).getLMSUserId(appCode);
                                updateLoggedInStatus(LMSUserId, "0");
                            } else {
                                sendErrorStatus();
                            }
                        } else if (SessionManagementFlow.Expired.ordinal() == flowType.ordinal()) {
                            if (!isLoggedin.equalsIgnoreCase("0")) {
                                String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
                                String LMSUserId = User.getActiveUser(context).getLMSUserId(appCode);
                                updateLoggedInStatus(LMSUserId, "0");
                            } else {
                                sendErrorStatus();
                            }
                        }
                    } else {
                        sendErrorStatus();
                    }
                } catch (Exception e) {
                    sendErrorStatus();
                    e.printStackTrace();
                }

                break;

            case PROFILE_UPDATE_LOGIN_STATUS:
                try {
                    // The request's isLoggedIn is read back from "callBackData". In the login flow
                    // it tells which step finished: "0" means an old session was just cleared, so
                    // activity is recorded next, and "1" means the new session is in place, so the
                    // flow succeeds.
                    String requestObj = data.getExtras().getString("callBackData");
                    JSONObject jsonObject = new JSONObject(requestObj);

                    JSONObject json = new JSONObject(res);
                    String status = json.getString("statusCode");
                    if (status.equals("S001")) {
                        if (flowType.ordinal() == SessionManagementFlow.login.ordinal()) {
                            if (jsonObject.getString("isLoggedIn").equals("0")) {
                                InsertUserActivity();
                            } else {
                                sendSuccessStatus();
                            }
                        } else if (flowType.ordinal() == SessionManagementFlow.Expired.ordinal()) {
                            // Expired clears both validation flags, then finishes through
                            // sendErrorStatus. Logout finishes the same way, so neither flow
                            // reports success.
                            AppPreferences.getInstance().setSharedPreferenceValue(context, "ValidateSessionIsUserLoggedIn", "false");
                            AppPreferences.getInstance().setSharedPreferenceValue(context, "ValidateSessionRequired", "false");
                            sendErrorStatus();
                        } else if (flowType.ordinal() == SessionManagementFlow.logout.ordinal()) {
                            sendErrorStatus();
                        }
                    } else {
                        sendErrorStatus();
                    }
                } catch (Exception e) {
                    sendErrorStatus();
                    e.printStackTrace();
                }

                break;
            case PROFILE_INSERT_USER_ACTIVITY:
                try {
                    // Only login branches call InsertUserActivity in this class, so other flows
                    // leave this reply unanswered and keep the receiver.
                    if (flowType.ordinal() == SessionManagementFlow.login.ordinal()) {
                        JSONObject json = new JSONObject(res);
                        String status = json.getString("statusCode");
                        if (status.equals("S001")) {
                            String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
                            String LMSUserId = User.getActiveUser(context).getLMSUserId(appCode);
                            // The new session is marked open; its reply reaches the "1" path of
                            // PROFILE_UPDATE_LOGIN_STATUS and ends in success.
                            updateLoggedInStatus(LMSUserId, "1");
                        } else {
                            sendErrorStatus();
                        }

                    }

                } catch (Exception e) {
                    sendErrorStatus();
                    e.printStackTrace();
                }
                break;

            case PROFILE_VALIDATE_USER_SESSION:

                try {
                    JSONObject jsonResponse = new JSONObject(res);
                    // For login the reply is only parsed: neither callback fires and the receiver
                    // stays registered.
                    if (flowType.ordinal() == (SessionManagementFlow.login.ordinal())) {

                    } else if (flowType.ordinal() == SessionManagementFlow.logout.ordinal() || flowType.ordinal() == SessionManagementFlow.Expired.ordinal()) {
                        // An "isOldSession" of 1 marks the user logged out locally and closes the
                        // server session. A missing key reads as 0 and ends in failure.
                        if (jsonResponse.optInt("isOldSession") == 1) {
                            String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
                            User user = User.getActiveUser(context);
                            String LMSUserId = user.getLMSUserId(appCode);
                            user.setLoggedInStatus(false);
                            user.saveUser();
                            updateLoggedInStatus(LMSUserId, "0");
                        } else {
                            sendErrorStatus();
                        }
                    }
                } catch (Exception e) {
                    sendErrorStatus();
                    e.printStackTrace();

                }

                break;
        }
    }

    /**
     * OK closes the existing session with a "0" update, which leads on to recording a new one;
     * CLOSE ends the flow with failure.
     */
    private void alertUserForSession() {
        ProfileConstants.myLearnDialogWithMessage(context, "A session is already present for this user, Do you wish to end it and create a new session?", "Information", "OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
                String LMSUserId = User.getActiveUser(context).getLMSUserId(appCode);
                updateLoggedInStatus(LMSUserId, "0");
            }
        }, "CLOSE", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendErrorStatus();
            }
        });
    }

    /**
     * Unregisters first so a later reply on this action no longer reaches this instance; the
     * validation flags are left unchanged.
     */
    private void sendErrorStatus() {
        unregisterRecievers(false);

        System.out.println("--------------------------Session Management error----------- " + flowType.ordinal());
        if (callBack != null)
            callBack.SessionManagementCallBack(SessionManagenentStatus.failure);
    }

    private void sendSuccessStatus() {
        unregisterRecievers(true);

        System.out.println("--------------------------Session Management success----------- " + flowType.ordinal());
        if (callBack != null)
            callBack.SessionManagementCallBack(SessionManagenentStatus.success);
    }

    private void unregisterRecievers(boolean isSuccess) {
        // Only a successful login sets both validation flags to "true"; the Expired update branch
        // sets them to "false".
        if (isSuccess && flowType.ordinal() == SessionManagementFlow.login.ordinal()) {
            AppPreferences.getInstance().setSharedPreferenceValue(context, "ValidateSessionIsUserLoggedIn", "true");
            AppPreferences.getInstance().setSharedPreferenceValue(context, "ValidateSessionRequired", "true");
        }

        // unregisterReceiver throws when the receiver is not registered, as on a second finish of
        // the same instance; the catch absorbs that.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

}
