/*
 * Keeps one process-wide current user, rebuilds it from a JSON object or from the copy saved in
 * private SharedPreferences, and writes it back there as JSON. getActiveUser creates the shared
 * instance lazily by loading the saved JSON through getSavedUser and passing it to reinitUser,
 * which copies each field into a fresh UserInfo. Nearly every getter and setter works on the
 * static userInstace rather than on this, so calls through any User object touch the same data.
 * Per-app LMS data is a map from appCode to a JSON object string, saved as a JSON array by
 * getLMSUserInfo and parsed back by createLMSUserInfoMap or setLMSUserInfo.
 */
package com.excel.mlearn.features.profile.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User {

    /**
     * The shared current user, replaced whenever reinitUser or setUserInstace runs and read by
     * almost every accessor below.
     */
    private static User userInstace;
    /**
     * Static, so every initUser and getActiveUser call overwrites it; saveUser and getSavedUser
     * use whichever context was stored last, so one of those calls must come first.
     */
    private static Context context;
    private UserInfo info = null;

    /**
     * Gives this object its own UserInfo, but that info is reachable only through getInfo and
     * setInfo; the other accessors act on the shared instance.
     */
    public User() {
        info = new UserInfo();
    }

    /**
     * Also stores the context in the static field, so building the shared user refreshes the
     * context that saveUser uses.
     */
    private User(Context applicationContext) {
        context = applicationContext;
        info = new UserInfo();
    }

    /**
     * reinitialise the User instance
     *
     * @param user
     */
    private static void reinitUser(JSONObject user) {
        // A new instance is created even when user is null, so a null argument leaves the shared
        // user with an untouched UserInfo and drops every earlier value.
        userInstace = new User(context);
        if (user != null) {
            // optString turns a missing key into the given default, and a key holding JSON null
            // comes back as the text "null", which getDob, the occupation getters and
            // getAddressFull map back to "".
            String userId = user.optString("userID", "");
            String firstName = user.optString("firstName", "");
            String lastName = user.optString("lastName", "");
            String gender = user.optString("gender", "");
            String mobileNumber = user.optString("mobileNumber", "");
            String userName = user.optString("userName", "");
            String password = user.optString("password", "");
            String profilePicPath = user.optString("profilePicPath", "");
            // Missing keys fall back to empty strings, except the language, which falls back to
            // Constants.DEFAULT_LANGUAGE, and the login flag, which falls back to false; for
            // example an empty JSON object yields a logged-out user with the default language.
            String languagePreference = user.optString("languagePreference", Constants.DEFAULT_LANGUAGE);
            // The key is spelled "IsLoggedIn" with a capital I, matching what getUserJson writes;
            // the two key sets must stay in step for a save and reload to round-trip.
            Boolean isLoggedIn = user.optBoolean("IsLoggedIn", false);
            String emailId = user.optString("emailID", "");
            String dob = user.optString("dob", "");
            String userType = user.optString("userType", "");
            String occupationID = user.optString("occupationID", "");
            String occupationName = user.optString("occupationName", "");
            String otherOccupationName = user.optString("otherOccupationName", "");
            String panNumber = user.optString("panNumber", "");
            String lmsUserInfo = user.optString("lmsUserInfo", "");
            String domainName = user.optString("domainName", "");

            // The address is rebuilt from flat top-level keys, the same ones getUserJson writes
            // out of the UserAddress.
            UserAddress userAddress = new UserAddress();
            userAddress.countryId = user.optString("countryId", "");
            userAddress.country = user.optString("country", "");
            userAddress.countryDialCode = user.optString("countryDialCode", "");
            userAddress.stateID = user.optString("stateID", "");
            userAddress.state = user.optString("state", "");
            userAddress.city = user.optString("city", "");
            userAddress.cityID = user.optString("cityID", "");
            userAddress.pinCode = user.optString("pinCode", "");
            userAddress.addressFull = user.optString("addressFull", "");
            reinitUser(userId, userName, password, userAddress, mobileNumber, languagePreference, isLoggedIn, firstName, lastName, profilePicPath, gender, dob, emailId, occupationID, occupationName, panNumber, userType, otherOccupationName, lmsUserInfo, domainName);
        }
    }

    /**
     * Turns a JSON array text into a map keyed by each element's appCode, storing the whole
     * element text as the value. Errors are printed and swallowed: an empty or malformed string
     * gives an empty map, and an element without appCode stops the loop, keeping only the entries
     * read before it. A repeated appCode keeps the later element.
     */
    private Map<String, String> createLMSUserInfoMap(String lmsUserInfo) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONArray jsonArray = new JSONArray(lmsUserInfo);
            JSONObject userInfoJObj;
            for (int index = 0; index < jsonArray.length(); index++) {
                userInfoJObj = jsonArray.getJSONObject(index);
                map.put(userInfoJObj.getString("appCode"), userInfoJObj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Save the user details
     */
    public void saveUser() {
        // Serialises the shared user, not necessarily this object's own info, and commit writes
        // synchronously before the method returns.
        SharedPreferences userSP = context.getSharedPreferences("profileSp", Context.MODE_PRIVATE);
        SharedPreferences.Editor profileSPEditor = userSP.edit();
        profileSPEditor.putString("user", getUserJson().toString());
        profileSPEditor.commit();
    }

    /**
     * Returns null when nothing has been saved, so getActiveUser starts an empty user; a stored
     * string that fails to parse yields an empty JSONObject instead, which reinitUser fills with
     * its defaults.
     */
    private static JSONObject getSavedUser() {
        JSONObject user = null;
        try {
            SharedPreferences profileSP = context.getSharedPreferences("profileSp", Context.MODE_PRIVATE);
            String userJsonStr = profileSP.getString("user", null);
            if (userJsonStr == null)
                return null;
            user = new JSONObject(userJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            user = new JSONObject();

        }
        return user;
    }


    private JSONObject getUserJson() {
        JSONObject user = new JSONObject();
        // Refreshes the shared instance first: getActiveUser returns it unchanged if it exists, or
        // loads the saved copy if it does not.
        userInstace = User.getActiveUser(context);
        try {
            user.put("userID", userInstace.getUserId());
            user.put("firstName", userInstace.getFirstName());
            user.put("lastName", userInstace.getLastName());
            user.put("gender", userInstace.getGender());
            user.put("mobileNumber", userInstace.getMobileNumber());
            user.put("userName", userInstace.getUserName());
            user.put("password", userInstace.getPassword());
            user.put("domainName", userInstace.getDomainName());
            user.put("profilePicPath", userInstace.getProfilePicPath());
            user.put("languagePreference", userInstace.getLanguage());
            user.put("IsLoggedIn", userInstace.getLoggedInStatus());
            user.put("emailID", userInstace.getEmailId());
            user.put("dob", userInstace.getDob());
            user.put("userType", userInstace.getUserType());
            user.put("occupationID", userInstace.getOccupationID());
            user.put("occupationName", userInstace.getoccupationName());
            user.put("otherOccupationName", userInstace.getOtherOccupationName());
            user.put("panNumber", userInstace.getPanNumber());
            // Address fields are flattened into top-level keys, which needs the shared user's
            // address to be non-null.
            user.put("city", userInstace.getInfo().getAddress().getCity());
            user.put("cityID", userInstace.getInfo().getAddress().getCityID());
            user.put("state", userInstace.getInfo().getAddress().getState());
            user.put("stateID", userInstace.getInfo().getAddress().getstateID());
            user.put("country", userInstace.getInfo().getAddress().getCountry());
            user.put("countryId", userInstace.getInfo().getAddress().getCountryId());
            user.put("countryDialCode", userInstace.getInfo().getAddress().getCountryDialCode());
            user.put("pinCode", userInstace.getInfo().getAddress().getPinCode());
            user.put("addressFull", userInstace.getInfo().getAddress().getAddressFull());
            // Saved as a JSON array. appCode, lmsUserId, tokenId, organizationId and
            // LMSorganizationId are kept per entry.
            user.put("lmsUserInfo", userInstace.getLMSUserInfo());

        } catch (JSONException e) {
            // The partly filled object is still returned, so saveUser stores whatever keys were
            // put before the failure.
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Copies each argument straight into the shared instance's UserInfo, so userInstace must
     * already exist. The address object is stored as passed, and the lmsUserInfo text is parsed
     * into the appCode map.
     */
    private static void reinitUser(String userId, String userName, String password, UserAddress userAddress, String mobileNumber, String languagePreference, Boolean isLoggedIn, String firstName, String lastName, String profilePicPath, String gender, String dob, String emailID, String occupationID, String occupationName, String panNumber, String userType, String otherOccupationName, String lmsUserInfo, String domainName) {
        userInstace.info.userId = userId;
        userInstace.info.userName = userName;
        userInstace.info.password = password;
        userInstace.info.domainName = domainName;
        userInstace.info.address = userAddress;
        userInstace.info.mobileNumber = mobileNumber;
        userInstace.info.languagePreference = languagePreference;
        userInstace.info.isLoggedIn = isLoggedIn;
        userInstace.info.firstName = firstName;
        userInstace.info.lastName = lastName;
        userInstace.info.profilePicPath = profilePicPath;
        userInstace.info.gender = gender;
        userInstace.info.dob = dob;
        userInstace.info.emailId = emailID;
        userInstace.info.occupationID = occupationID;
        userInstace.info.occupationName = occupationName;
        userInstace.info.otherOccupationName = otherOccupationName;
        userInstace.info.panNumber = panNumber;
        userInstace.info.userType = userType;
        userInstace.info.lmsUserIds = userInstace.createLMSUserInfoMap(lmsUserInfo);
    }

    /**
     * Initialise the user for the app
     *
     * @param applicationContext
     * @return user
     */
    public static User initUser(Context applicationContext, JSONObject userObj) {
        // Setting context first matters: reinitUser builds the new instance from the static
        // context, which saveUser later uses.
        context = applicationContext;
        reinitUser(userObj);
        return userInstace;
    }

    /**
     * Unlike the static initUser, this creates no new instance and overwrites the existing shared
     * user, so getActiveUser or the static initUser must have run before it.
     */
    public void initUser(Context applicationContext, String userId, String userName, String password, UserAddress userAddress, String mobileNumber, String languagePreference, Boolean isLoggedIn, String firstName, String lastName, String profilePicPath, String gender, String dob, String emailId, String occupationID, String occupationName, String panNumber, String userType, String otherOccupationName, String lmsUserInfo, String domainName) {
        context = applicationContext;
        reinitUser(userId, userName, password, userAddress, mobileNumber, languagePreference, isLoggedIn, firstName, lastName, profilePicPath, gender, dob, emailId, occupationID, occupationName, panNumber, userType, otherOccupationName, lmsUserInfo, domainName);
    }

    /**
     * To get the current instance of User
     *
     * @param applicationContext
     * @return current user
     */
    public static User getActiveUser(Context applicationContext) {
        context = applicationContext;
        // Only the first call, or a call after setUserInstace(null), reads SharedPreferences;
        // later calls just return the cached user.
        if (userInstace == null) {
            JSONObject userSess = getSavedUser();
            if (userSess != null) {
                reinitUser(userSess);
            } else {
                // With no saved copy, the user starts from a default UserInfo.
                userInstace = new User(applicationContext);
            }
        }
        return userInstace;
    }

    /**
     * @return user id
     */
    public String getUserId() {
        // Like each accessor below except getInfo and setInfo, this reads the shared instance, not
        // this object.
        return userInstace.info.userId;
    }

    public void setUserId(String userId) {
        userInstace.info.userId = userId;
    }

    /**
     * @return user name
     */
    public String getUserName() {
        return userInstace.info.userName;
    }

    public void setUserName(String userName) {
        userInstace.info.userName = userName;
    }

    /**
     * @return Password
     */
    public String getPassword() {
        return userInstace.info.password;
    }

    public void setPassword(String password) {
        userInstace.info.password = password;
    }

    public String getDomainName() {
        return userInstace.info.domainName;
    }

    public void setDomainName(String domainName) {
        userInstace.info.domainName = domainName;
    }

    public String getLanguage() {
        return userInstace.info.languagePreference;
    }


    public void setLanguage(String languagePreference) {
        userInstace.info.languagePreference = languagePreference;
    }

    public Boolean getLoggedInStatus() {
        return userInstace.info.isLoggedIn;
    }

    public void setLoggedInStatus(Boolean isLoggedIn) {
        userInstace.info.isLoggedIn = isLoggedIn;
    }

    /**
     * Replaces the user that every accessor reads; passing null makes the next getActiveUser
     * reload from SharedPreferences.
     */
    public static void setUserInstace(User userInstace) {
        User.userInstace = userInstace;
    }

    public String getFirstName() {
        return userInstace.info.firstName;
    }

    public void setFirstName(String firstName) {
        userInstace.info.firstName = firstName;
    }

    public String getLastName() {
        return userInstace.info.lastName;
    }

    public void setLastName(String lastName) {
        userInstace.info.lastName = lastName;
    }

    public String getProfilePicPath() {
        return userInstace.info.profilePicPath;
    }

    public void setProfilePicPath(String profilePicPath) {
        userInstace.info.profilePicPath = profilePicPath;
    }

    public String getEmailId() {
        return userInstace.info.emailId;
    }

    public void setEmailId(String emailId) {
        userInstace.info.emailId = emailId;
    }

    public String getMobileNumber() {
        return userInstace.info.mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        userInstace.info.mobileNumber = mobileNumber;
    }

    public String getGender() {
        return userInstace.info.gender;
    }

    public void setGender(String gender) {
        userInstace.info.gender = gender;
    }

    public String getDob() {
        // Null, the text "null", an empty string and "01 Jan 1900" all come back as "", so callers
        // see one empty value for no date, while setDob stores the raw value.
        if (userInstace.info.dob == null || userInstace.info.dob.equals("null") || userInstace.info.dob.equals("") || userInstace.info.dob.equals("01 Jan 1900"))
            return "";
        return userInstace.info.dob;
    }

    public void setDob(String dob) {
        userInstace.info.dob = dob;
    }

    public String getoccupationName() {
        // The literal text "null" is mapped to "" just like a real null; getOtherOccupationName
        // does the same.
        if (userInstace.info.occupationName == null || userInstace.info.occupationName.equals("null"))
            return "";
        return userInstace.info.occupationName;
    }

    public void setoccupationName(String occupationName) {
        userInstace.info.occupationName = occupationName;
    }

    public String getOtherOccupationName() {
        if (userInstace.info.otherOccupationName == null || userInstace.info.otherOccupationName.equals("null"))
            return "";
        return userInstace.info.otherOccupationName;
    }

    public void setOtherOccupationName(String otherOccupationName) {
        userInstace.info.otherOccupationName = otherOccupationName;
    }

    public String getOccupationID() {
        return userInstace.info.occupationID;
    }

    public void setOccupationID(String occupationID) {
        userInstace.info.occupationID = occupationID;
    }

    public String getPanNumber() {
        return userInstace.info.panNumber;
    }

    public void setPanNumber(String panNumber) {
        userInstace.info.panNumber = panNumber;
    }

    /**
     * Returns this object's own info, which is the shared user's info only when called on the
     * shared instance.
     */
    public UserInfo getInfo() {
        return info;
    }

    public void setInfo(UserInfo info) {
        this.info = info;
    }

    public void setCity(String city) {
        // Address accessors need the shared user's address to be non-null; a user rebuilt from
        // JSON always has one.
        userInstace.info.getAddress().setCity(city);
    }

    public String getCity() {
        return userInstace.info.getAddress().getCity();
    }

    public void setCountry(String country) {
        userInstace.info.getAddress().setCountry(country);
    }

    public String getCountry() {
        return userInstace.info.getAddress().getCountry();
    }

    public void setCountryId(String countryId) {
        userInstace.info.getAddress().setCountryId(countryId);
    }

    public String getCountryId() {
        return userInstace.info.getAddress().getCountryId();
    }

    public void setstateID(String stateID) {
        userInstace.info.getAddress().setstateID(stateID);
    }

    public String getstateID() {
        return userInstace.info.getAddress().getstateID();
    }

    public void setCountryDialCode(String countryDialCode) {
        userInstace.info.getAddress().setCountryDialCode(countryDialCode);
    }

    public String getCountryDialCode() {
        return userInstace.info.getAddress().getCountryDialCode();
    }

    public void setPinCode(String pinCode) {
        userInstace.info.getAddress().setPinCode(pinCode);
    }

    public String getPinCode() {
        return userInstace.info.getAddress().getPinCode();
    }

    public void setAddressFull(String addressFull) {
        userInstace.info.getAddress().setAddressFull(addressFull);
    }

    public String getAddressFull() {
        if (userInstace.info.getAddress().getAddressFull() == null || userInstace.info.getAddress().getAddressFull().equals("null"))
            return "";
        return userInstace.info.getAddress().getAddressFull();
    }

    public String getUserType() {
        return userInstace.info.userType;
    }

    public void setUserType(String userType) {

        // Precondition: userType is not null. A franchise type, matched in any case, gets RETAIL
        // appended, so "Franchise" is stored as "Franchise,RETAIL" while "RETAIL" is stored as
        // given.
        if (userType.equalsIgnoreCase("FRANCHISE"))
            userInstace.info.userType = userType + "," + "RETAIL";
        else
            userInstace.info.userType = userType;
    }

    public String getState() {
        return userInstace.info.getAddress().getState();
    }

    public void setState(String state) {
        userInstace.info.getAddress().setState(state);
    }

    public String getCityID() {
        return userInstace.info.getAddress().getCityID();
    }

    public void setCityID(String cityID) {
        userInstace.info.getAddress().setCityID(cityID);
    }


    public void setLMSUserIdForAppCode(String appCode, String lmsUserId) {
        // The id is stored as the "lmsUserId" field of the appCode's JSON entry, where
        // getLMSUserId reads it: a new entry with no map yet, else the existing entry. If appCode
        // has no entry, a new one is added.
        if (userInstace.info.lmsUserIds == null) {
            userInstace.info.lmsUserIds = new HashMap<>();
            // JSONObject.quote escapes the id, so an id such as a"b still yields valid JSON text.
            userInstace.info.lmsUserIds.put(appCode, "{\"lmsUserId\":" + JSONObject.quote(lmsUserId) + "}");
        } else {
            JSONObject lmsUserInfo = null;
            try {
                // Other fields of an existing entry, such as tokenId, are kept and only lmsUserId
                // is replaced. If the stored text fails to parse, the error is printed and the map
                // is left unchanged.
                for (Map.Entry<String, String> userInfoEntry : userInstace.info.lmsUserIds.entrySet()) {
                    if (userInfoEntry.getKey().equals(appCode)) {
                        lmsUserInfo = new JSONObject(userInstace.info.lmsUserIds.get(appCode));
                        break;
                    }
                }
                if (lmsUserInfo == null)
                    lmsUserInfo = new JSONObject();
                lmsUserInfo.put("lmsUserId", lmsUserId);
                userInstace.info.lmsUserIds.put(appCode, lmsUserInfo.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getLMSUserId(String appCode) {
        // Returns null only when there is no map; otherwise a missing or empty id becomes "0", for
        // example an entry {"lmsUserId":""} gives "0".
        if (userInstace.info.lmsUserIds == null) {
            return null;
        } else {
            String lmsUserInfo = "", lmsUserId = null;
            try {
                if (userInstace.info.lmsUserIds.containsKey(appCode)) {
                    lmsUserInfo = userInstace.info.lmsUserIds.get(appCode);
                    lmsUserId = new JSONObject(lmsUserInfo).optString("lmsUserId");
                } else {
                    // falls back to the last stored entry
                    for (String key : userInstace.info.lmsUserIds.keySet()) {
                        lmsUserInfo = userInstace.info.lmsUserIds.get(key);
                    }
                    // With an empty map lmsUserInfo stays "", the JSONObject constructor throws,
                    // the error is caught and the method returns "0".
                    lmsUserId = new JSONObject(lmsUserInfo).optString("lmsUserId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return lmsUserId == null || lmsUserId.length() == 0 ? "0" : lmsUserId;
        }
    }

    /**
     * Reads tokenId with the same lookup and fallback as getLMSUserId(String), but returns ""
     * rather than null or "0" when there is no map, no token or an entry that fails to parse.
     */
    public String getISarasTokenId(String appCode) {
        if (userInstace.info.lmsUserIds == null) {
            return "";
        } else {
            String lmsUserInfo = "", tokenId = "";
            try {
                if (userInstace.info.lmsUserIds.containsKey(appCode)) {
                    lmsUserInfo = userInstace.info.lmsUserIds.get(appCode);
                    tokenId = new JSONObject(lmsUserInfo).optString("tokenId");
                } else {
                    for (String key : userInstace.info.lmsUserIds.keySet()) {
                        lmsUserInfo = userInstace.info.lmsUserIds.get(key);
                    }
                    tokenId = new JSONObject(lmsUserInfo).optString("tokenId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tokenId;
        }
    }

    /**
     * Rebuilds the saved form as one object per map entry with appCode and four id fields, writing
     * missing fields as "". A null map throws inside the try and is caught, so "[]" is returned;
     * an entry that fails to parse stops the loop and the objects added so far are returned.
     */
    public String getLMSUserInfo() {
        JSONArray userInfoArry = new JSONArray();
        try {
            JSONObject userInfoObj;
            for (Map.Entry<String, String> lmsUserEntry : userInstace.info.lmsUserIds.entrySet()) {
                userInfoObj = new JSONObject();
                userInfoObj.put("appCode", lmsUserEntry.getKey());
                JSONObject lmsUserValues = new JSONObject(lmsUserEntry.getValue());

                userInfoObj.put("lmsUserId", lmsUserValues.optString("lmsUserId"));
                userInfoObj.put("tokenId", lmsUserValues.optString("tokenId"));
                userInfoObj.put("organizationId", lmsUserValues.optString("organizationId"));
                userInfoObj.put("LMSorganizationId", lmsUserValues.optString("LMSorganizationId"));
                userInfoArry.put(userInfoObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfoArry.toString();
    }


    /**
     * Returns null when the info's own organizationId field is null; otherwise reads
     * organizationId from the appCode's entry, or from the last entry iterated when appCode is
     * absent, and gives "0" for a missing or empty value.
     */
    public String getOraganizationId(String appCode) {
        if (userInstace.info.organizationId == null) {
            return null;
        } else {
            String lmsUserInfo = "", organizationId = null;
            try {
                if (userInstace.info.lmsUserIds.containsKey(appCode)) {
                    lmsUserInfo = userInstace.info.lmsUserIds.get(appCode);
                    organizationId = new JSONObject(lmsUserInfo).optString("organizationId");
                } else {
                    for (String key : userInstace.info.lmsUserIds.keySet()) {
                        lmsUserInfo = userInstace.info.lmsUserIds.get(key);
                    }
                    organizationId = new JSONObject(lmsUserInfo).optString("organizationId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return organizationId == null || organizationId.length() == 0 ? "0" : organizationId;
        }
    }

    /**
     * Same pattern as getOraganizationId, gated on the info's LMSorganizationId field and reading
     * the LMSorganizationId key.
     */
    public String getLMSOraganizationId(String appCode) {
        if (userInstace.info.LMSorganizationId == null) {
            return null;
        } else {
            String lmsUserInfo = "", LMSorganizationIdd = null;
            try {
                if (userInstace.info.lmsUserIds.containsKey(appCode)) {
                    lmsUserInfo = userInstace.info.lmsUserIds.get(appCode);
                    LMSorganizationIdd = new JSONObject(lmsUserInfo).optString("LMSorganizationId");
                } else {
                    for (String key : userInstace.info.lmsUserIds.keySet()) {
                        lmsUserInfo = userInstace.info.lmsUserIds.get(key);
                    }
                    LMSorganizationIdd = new JSONObject(lmsUserInfo).optString("LMSorganizationId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return LMSorganizationIdd == null || LMSorganizationIdd.length() == 0 ? "0" : LMSorganizationIdd;
        }
    }

    /**
     * Replaces the whole appCode map with one parsed from a JSON array text, copying five fields
     * from each element and defaulting missing ones to "". The shared user must already exist.
     */
    public void setLMSUserInfo(String lmsUserInfo, Context context) {
        try {
            JSONArray lmsUserInfoArray = new JSONArray(lmsUserInfo);
            Map<String, String> lmsUsersInfoMap = new HashMap<>();
            JSONObject lmsUserObj, lmsUserValues;
            for (int i = 0; i < lmsUserInfoArray.length(); i++) {
                // The appCode fallback below calls ApplicationSettings.getInstance for each
                // element, even when the element has its own appCode, because the default argument
                // is evaluated before optString runs.
                lmsUserObj = lmsUserInfoArray.getJSONObject(i);
                lmsUserValues = new JSONObject();
                lmsUserValues.put("lmsUserId", lmsUserObj.optString("lmsUserId", ""));
                lmsUserValues.put("appCode", lmsUserObj.optString("appCode", ""));
                lmsUserValues.put("tokenId", lmsUserObj.optString("tokenId", ""));
                lmsUserValues.put("organizationId", lmsUserObj.optString("organizationId", ""));
                lmsUserValues.put("LMSorganizationId", lmsUserObj.optString("LMSorganizationId", ""));
                // Every element is keyed by its own appCode, falling back to the running app's
                // appCode from ApplicationSettings when the element has none.
                lmsUsersInfoMap.put(lmsUserObj.optString("appCode", ApplicationSettings.getInstance(context).applicationDetailsObj.appCode), lmsUserValues.toString());
            }
            // The map is swapped in only after every element has parsed, so a malformed array or
            // element leaves the previous map in place.
            userInstace.info.lmsUserIds = lmsUsersInfoMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a single LMSUserId field on the info, separate from the per-app map that
     * getLMSUserId(String) reads.
     */
    public String getLMSUserId() {
        return userInstace.info.LMSUserId;
    }

    public void setLMSUserId(String LMSUserId) {
        userInstace.info.LMSUserId = LMSUserId;
    }
}
