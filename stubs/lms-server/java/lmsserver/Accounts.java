/*
 * Part of the stand-in LMS server: settings, users, login and the server session; registration,
 * OTPs, passwords, profile and photo (countries, occupations and Jetking sessions in lms-accounts.json).
 */
package lmsserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class Accounts implements LmsServer.Calls {
    private final LmsServer lms;
    /** LMS user id -> {sessionId, isLoggedIn} of the session the server holds for that user. */
    private final Map<String, JSONObject> sessions = new HashMap<>();
    /** uniqueID of a GeneratePincode -> the pin it issued. */
    private final Map<String, String> pins = new HashMap<>();
    /** userId -> the code CreateOTP sent for a password reset. */
    private final Map<String, String> resetCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final JSONObject accounts;

    Accounts(LmsServer lms) {
        this.lms = lms;
        try {
            this.accounts = LmsServer.loadData("lms-accounts.json");
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Ends every session the server holds, as when each user's last device logged out. */
    synchronized void endSessions() {
        sessions.clear();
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
            case "GetCountries":
                return LmsServer.status("S001").put("Country", accounts.getJSONArray("countries"));
            case "GetOccupation":
                return LmsServer.status("S001").put("Occupations", accounts.getJSONArray("occupations"));
            case "CheckAvailability":
                return new JSONObject().put("StatusCode", "S001")
                        .put("userName", user("userName", body.optString("userName")) == null ? "0" : "1");
            case "CreateUser":
                return createUser(body);
            case "UpdateLastLoginByUserID":
                return updateLastLogin(body);
            case "GeneratePincode":
                return generatePincode(body);
            case "ValidatePinCode":
                return validatePinCode(body);
            case "CreateOTP":
                return createOtp(body);
            case "ForgotPassword":
                return forgotPassword(body);
            case "ChangePassword":
                return changePassword(body);
            case "UpdateUser":
                return updateUser(body);
            case "FileUpload":
                return fileUpload(body);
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
            case "GetSessionDetails":
                return sessionDetails(body);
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

    /**
     * isOldSession 1: the session sent is the user's present (logged-in) session, which the
     * app's logout and expiry flows then end with UpdateUserLogin "0"; 0: another login replaced
     * it or it was ended, and the app goes back to login.
     */
    private synchronized JSONObject validateUserSession(JSONObject body) throws Exception {
        JSONObject session = session(body);
        boolean current = "1".equals(session.optString("isLoggedIn"))
                && session.optString("sessionId").equals(body.optString("sessionId"));
        return LmsServer.status("S001").put("isOldSession", current ? 1 : 0);
    }

    private synchronized JSONObject createUser(JSONObject body) throws Exception {
        String userName = body.optString("userName");
        if (userName.isEmpty() || body.optString("password").isEmpty() || user("userName", userName) != null) {
            return LmsServer.status("E001");
        }
        JSONArray users = lms.data.getJSONArray("users");
        int userId = 0;
        int lmsUserId = 0;
        for (int i = 0; i < users.length(); i++) {
            userId = Math.max(userId, users.getJSONObject(i).getInt("userId"));
            JSONObject all = users.getJSONObject(i).optJSONObject("lms");
            for (java.util.Iterator<String> it = all == null ? null : all.keys(); it != null && it.hasNext(); ) {
                lmsUserId = Math.max(lmsUserId, Integer.parseInt(all.getJSONObject(it.next()).getString("lmsUserId")));
            }
        }
        userId++;
        lmsUserId++;
        JSONObject user = new JSONObject().put("userId", userId).put("userName", userName)
                .put("password", body.getString("password")).put("lastLoginDate", "").put("profilePicPath", "")
                .put("useroccupationName", "").put("userRoles", new JSONArray(accounts.getJSONArray("newUserRoles").toString()))
                .put("lms", new JSONObject().put(body.optString("appCode"), new JSONObject().put("lmsUserId", String.valueOf(lmsUserId))
                        .put("tokenId", "tok-" + userId).put("organizationId", "1").put("LMSorganizationId", "1")));
        copyProfile(body, user);
        users.put(user);
        return LmsServer.status("S001").put("userID", userId);
    }

    /** The profile fields that CreateUser and UpdateUser send, as GetUserDetails answers them. */
    private void copyProfile(JSONObject body, JSONObject user) throws Exception {
        String[] fields = {"firstName", "lastName", "gender", "dob", "emailID", "mobileNumber", "occupationID",
                "occupationName", "panNumber", "cityID", "stateID", "address"};
        for (String field : fields) user.put(field, body.optString(field));
        user.put("countryID", body.optString("countryID"));
    }

    private synchronized JSONObject updateLastLogin(JSONObject body) throws Exception {
        JSONObject user = user("userId", body.optString("userID"));
        if (user == null) return LmsServer.status("E001");
        user.put("lastLoginDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return LmsServer.status("S001");
    }

    private String newPin() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /**
     * Issues an OTP: with OTPTYPE OTPINRESPONSE the pin comes back in the reply, encrypted with the
     * key and IV of the app's AESEncryptionUtil; otherwise it goes out by SMS (kept in "sentMessages").
     */
    private synchronized JSONObject generatePincode(JSONObject body) throws Exception {
        JSONObject user = user("userName", body.optString("userName"));
        boolean registration = "REGISTRATIONOTP".equals(body.optString("CommunicationTypeCode"));
        if (registration ? user != null : user == null) return LmsServer.status("E001");
        String pin = newPin();
        String uniqueId = UUID.randomUUID().toString();
        pins.put(uniqueId, pin);
        JSONObject reply = LmsServer.status("S001").put("uniqueID", uniqueId)
                .put("userID", user == null ? "0" : String.valueOf(user.getInt("userId")));
        JSONObject settings = lms.settings();
        if (settings != null && "OTPINRESPONSE".equals(settings.getJSONObject("FEATURES").optString("OTPTYPE"))) {
            reply.put("Pin", encrypt(pin));
        } else {
            sendSms(body.optString("mobileNumber"), pin);
            reply.put("Pin", "");
        }
        return reply;
    }

    private String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("mLagnsUqoNeb9448".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("mLearnOtpIv-2019".getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Appends the number and pin to a "sentMessages" array in the server's in-memory data,
     * creating the array on first use; no message is actually sent anywhere.
     */
    private void sendSms(String mobileNumber, String pin) throws Exception {
        JSONArray sent = lms.data.optJSONArray("sentMessages");
        if (sent == null) lms.data.put("sentMessages", sent = new JSONArray());
        sent.put(new JSONObject().put("mobileNumber", mobileNumber).put("pin", pin));
    }

    private synchronized JSONObject validatePinCode(JSONObject body) throws Exception {
        String pin = pins.get(body.optString("uniqueID"));
        boolean valid = pin != null && pin.equals(body.optString("pin"));
        if (valid) pins.remove(body.optString("uniqueID"));
        return new JSONObject().put("StatusCode", valid ? "S001" : "E001");
    }

    /** The password-reset code, sent by SMS to the user's mobile number and given to the app. */
    private synchronized JSONObject createOtp(JSONObject body) throws Exception {
        JSONObject user = user("userName", body.optString("userName"));
        if (user == null) return LmsServer.status("E001");
        String mobileNumber = user.optString("mobileNumber");
        if (mobileNumber.isEmpty()) return LmsServer.status("E002");
        String code = newPin();
        resetCodes.put(String.valueOf(user.getInt("userId")), code);
        sendSms(mobileNumber, code);
        return LmsServer.status("S001").put("code", code).put("mobileNumber", mobileNumber)
                .put("userID", String.valueOf(user.getInt("userId")));
    }

    /** Sets a new password for a user who was sent a reset code. */
    private synchronized JSONObject forgotPassword(JSONObject body) throws Exception {
        JSONObject user = user("userId", body.optString("userID"));
        if (user == null || !user.getString("userName").equalsIgnoreCase(body.optString("loginName"))
                || resetCodes.remove(body.optString("userID")) == null || body.optString("password").isEmpty()) {
            return LmsServer.status("E001");
        }
        user.put("password", body.getString("password"));
        return LmsServer.status("S001");
    }

    private synchronized JSONObject changePassword(JSONObject body) throws Exception {
        JSONObject user = user("userId", body.optString("userID"));
        if (user == null || !user.getString("userName").equalsIgnoreCase(body.optString("userName"))) return LmsServer.status("E001");
        if (!user.getString("password").equals(body.optString("oldPassword"))) return LmsServer.status("E002");
        user.put("password", body.optString("newPassword"));
        return LmsServer.status("S001");
    }

    private synchronized JSONObject updateUser(JSONObject body) throws Exception {
        JSONObject user = user("userId", body.optString("userID"));
        if (user == null || !user.getString("userName").equalsIgnoreCase(body.optString("userName"))) {
            return new JSONObject().put("StatusCode", "E001");
        }
        copyProfile(body, user);
        return new JSONObject().put("StatusCode", "S001");
    }

    /** A new profile photo (the file in one chunk), or its removal when FileName is empty. */
    private synchronized JSONObject fileUpload(JSONObject body) throws Exception {
        JSONObject user = user("userId", body.optString("UserID"));
        if (user == null) return LmsServer.status("E001");
        String fileName = body.optString("FileName");
        JSONArray buffer = body.optJSONArray("Buffer");
        if (fileName.isEmpty()) {
            user.put("profilePicPath", "");
        } else if (buffer == null || buffer.length() != body.optInt("FileSize")) {
            return LmsServer.status("E002");
        } else {
            user.put("profilePicPath", "ProfilePics/" + user.getInt("userId") + "/" + fileName);
            LmsServer.Files.keep("/iSarasImages/" + user.getString("profilePicPath"), buffer);
        }
        return LmsServer.status("S001").put("FilePath", user.getString("profilePicPath"));
    }

    /** Counts of the LMS user's Jetking sessions by status, and the overall completion. */
    private JSONObject sessionDetails(JSONObject body) throws Exception {
        if (userByLmsId(body.optString("appCode"), body.optString("userId")) == null) return LmsServer.status("E001");
        JSONArray list = accounts.getJSONObject("sessions").optJSONArray(body.optString("userId"));
        int completed = 0, inProgress = 0, yetToStart = 0;
        double percentage = 0;
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject session = list.getJSONObject(i);
            String status = session.getString("status");
            if (status.equals("completed")) completed++;
            else if (status.equals("inProgress")) inProgress++;
            else yetToStart++;
            percentage += session.getDouble("percentage");
        }
        int total = list == null ? 0 : list.length();
        return LmsServer.status("S001").put("sessionDetails", new JSONObject()
                .put("overallPercentage", total == 0 ? 0 : percentage / total).put("sessionsTotal", String.valueOf(total))
                .put("compeleted", String.valueOf(completed)).put("inProgress", String.valueOf(inProgress))
                .put("yetToStart", String.valueOf(yetToStart)));
    }
}
