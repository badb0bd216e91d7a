/*
 * Part of the stand-in LMS server: settings, users, login and the server session.
 */
package lmsserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class Accounts implements LmsServer.Calls {
    private final LmsServer lms;
    /** LMS user id -> {sessionId, isLoggedIn} of the session the server holds for that user. */
    private final Map<String, JSONObject> sessions = new HashMap<>();

    Accounts(LmsServer lms) {
        this.lms = lms;
    }

    @Override
    public Object call(String service, String method, JSONObject body) throws Exception {
        return service.equals("iSarasMobile") ? iSarasMobile(method, body) : productManagement(method, body);
    }

    private Object iSarasMobile(String method, JSONObject body) throws Exception {
        switch (method) {
            case "GetAppSettings":
                return lms.appSettings(body.optString("ApplicationCode"));
            case "CheckUser":
                return checkUser(body);
            case "GetUserDetails":
                return getUserDetails(body);
            default:
                return null;
        }
    }

    private Object productManagement(String method, JSONObject body) throws Exception {
        switch (method) {
            case "GetUserDetails":
                return getUserDetails(body);
            case "GetLMSUserId":
                return getLmsUserId(body);
            case "CheckLoginStatus":
                return checkLoginStatus(body);
            case "InsertUserActivity":
                return insertUserActivity(body);
            case "UpdateUserLogin":
                return updateUserLogin(body);
            case "ValidateUserSession":
                return validateUserSession(body);
            default:
                return null;
        }
    }

    synchronized JSONObject user(String key, String value) throws Exception {
        JSONArray users = lms.data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.optString(key).equalsIgnoreCase(value)) return user;
        }
        return null;
    }

    private JSONObject lmsAccount(JSONObject user, String appCode) {
        JSONObject accounts = user.optJSONObject("lms");
        return accounts == null ? null : accounts.optJSONObject(appCode);
    }

    private JSONObject userByLmsId(String appCode, String lmsUserId) throws Exception {
        JSONArray users = lms.data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject account = lmsAccount(users.getJSONObject(i), appCode);
            if (account != null && account.optString("lmsUserId").equals(lmsUserId)) return users.getJSONObject(i);
        }
        return null;
    }

    private JSONObject checkUser(JSONObject body) throws Exception {
        JSONObject user = user("userName", body.optString("userName"));
        if (user == null || !user.getString("password").equals(body.optString("password"))) {
            return LmsServer.status("E001").put("message", "Invalid user name or password");
        }
        return LmsServer.status("S001")
                .put("userId", user.getInt("userId"))
                .put("userName", user.getString("userName"))
                .put("profilePicPath", user.optString("profilePicPath"))
                .put("EmailID", user.optString("emailID"))
                .put("mobileNumber", user.optString("mobileNumber"))
                .put("userType", user.getJSONArray("userRoles").getJSONObject(0).getString("userType"))
                .put("userRoles", user.getJSONArray("userRoles"))
                .put("lastLoginDate", user.optString("lastLoginDate"));
    }

    private JSONObject getUserDetails(JSONObject body) throws Exception {
        JSONObject user = user("userId", body.optString("userID"));
        if (user == null) return LmsServer.status("E001");
        JSONObject details = new JSONObject(user.toString());
        details.remove("password");
        details.remove("lms");
        details.put("userID", String.valueOf(user.getInt("userId")));
        JSONArray lmsUserInfo = new JSONArray();
        JSONObject accounts = user.optJSONObject("lms");
        if (accounts != null) {
            for (java.util.Iterator<String> it = accounts.keys(); it.hasNext(); ) {
                String appCode = it.next();
                JSONObject info = new JSONObject(accounts.getJSONObject(appCode).toString()).put("appCode", appCode);
                lmsUserInfo.put(info);
            }
        }
        details.put("lmsUserInfo", lmsUserInfo);
        return LmsServer.status("S001").put("userDetails", details);
    }

    private JSONObject getLmsUserId(JSONObject body) throws Exception {
        JSONArray users = lms.data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject account = lmsAccount(users.getJSONObject(i), body.optString("appCode"));
            if (account != null && account.optString("tokenId").equals(body.optString("tokenId"))) {
                return LmsServer.status("S001").put("LMSUserId", account.getString("lmsUserId"));
            }
        }
        return LmsServer.status("E001");
    }

    private synchronized JSONObject session(JSONObject body) {
        JSONObject session = sessions.get(body.optString("LMSUserId"));
        if (session == null) {
            session = new JSONObject();
            sessions.put(body.optString("LMSUserId"), session);
        }
        return session;
    }

    private JSONObject checkLoginStatus(JSONObject body) throws Exception {
        if (userByLmsId(body.optString("appCode"), body.optString("LMSUserId")) == null) return LmsServer.status("E001");
        return LmsServer.status("S001").put("isLoggedin", session(body).optString("isLoggedIn", "0"));
    }

    private synchronized JSONObject insertUserActivity(JSONObject body) throws Exception {
        if (userByLmsId(body.optString("appCode"), body.optString("LMSUserId")) == null) return LmsServer.status("E001");
        session(body).put("sessionId", body.optString("sessionId")).put("clientIp", body.optString("clientIp"));
        return LmsServer.status("S001");
    }

    private synchronized JSONObject updateUserLogin(JSONObject body) throws Exception {
        if (userByLmsId(body.optString("appCode"), body.optString("LMSUserId")) == null) return LmsServer.status("E001");
        session(body).put("isLoggedIn", body.optString("isLoggedIn", "0"));
        return LmsServer.status("S001");
    }

    /** A session is old once another login of the same user has replaced it, or it was logged out. */
    private synchronized JSONObject validateUserSession(JSONObject body) throws Exception {
        JSONObject session = session(body);
        boolean current = "1".equals(session.optString("isLoggedIn"))
                && session.optString("sessionId").equals(body.optString("sessionId"));
        return LmsServer.status("S001").put("isOldSession", current ? 0 : 1);
    }
}
