/*
 * Runs SQL against the locally stored profile, kept in a User table and a UserAddress table that
 * are both reached through ProfileDb. getInstance lazily builds one shared instance and stores the
 * ProfileDb wrapper in a static field that every method uses. Most writes format values into
 * quoted SQL literals after handleSpecialCharacter doubles their single quotes; lookups by key use
 * bound arguments instead. Reads return scalars, JSON objects built row by row by fetchDataRows,
 * or values copied into the active User and saved.
 */
package com.excel.mlearn.features.profile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.profile.model.UserInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerformDbOperation {
    /**
     * Static, so every caller in the process shares the same instance and database wrapper once
     * getInstance has run.
     */
    private static PerformDbOperation instance = null;
    private static ProfileDb profileDb;
    private static SQLiteDatabase db;
    private static final String TABLE_NAME_USER = "User";
    /**
     * All 14 placeholders sit inside quotes, so even the Boolean login flag is stored as the text
     * 'true' or 'false'. A null argument becomes the text 'null', because %s formats null that
     * way.
     */
    private static final String INSERT_USER = "insert into User(userId, firstName, lastName, userName, password, gender, dob, mobileNumber, emailId, occupation, panNumber, languagePreference,IsLoggedIn, profilePicPath) values('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s')";
    private static final String TABLE_NAME_USER_ADDRESS = "UserAddress";
    /**
     * Six quoted placeholders, filled in the column order written here.
     */
    private static final String INSERT_USER_ADDRESS = "insert into UserAddress(userId, city, country, countryId, countryDialCode, pinCode) values('%s','%s','%s','%s','%s','%s')";
    private static final String SELECT_USERS_COUNT = "Select Count(userId) from User";
    private static final String UPDATE_USER_PROFILE_PIC_PATH = "Update User Set profilePicPath = '%s' Where userId = '%s'";
    private static final String SELECT_USER_PROFILE_PIC_PATH = "Select profilePicPath from User where userId = '%s'";


    /**
     * Only the first call's context opens the database; later calls return the same object and
     * ignore their context.
     */
    public static PerformDbOperation getInstance(Context context) {
        if (instance == null) {
            instance = new PerformDbOperation();
            profileDb = new ProfileDb(context);
            db = profileDb.getDbAccess();
        }
        return instance;
    }

    /**
     * Returns true when at least one row matches. A failed query yields a null cursor from
     * ProfileDb.rawQuery, which also gives false.
     */
    public boolean isPhoneNumberPresentInDB(String phoneNumber) {
        String selectQuery = "SELECT * FROM User WHERE phoneNumber=?";

        Cursor c = profileDb.rawQuery(selectQuery, new String[]{phoneNumber});

        // cursor will have a pointer at very first position
        boolean found = c != null && c.moveToFirst();
        if (c != null && !c.isClosed())
            c.close();
        return found;
    }

    /**
     * Returns the number of rows that match the phone number, or 0 when none match or the query
     * fails.
     */
    private int checkForPhonenumber(String phoneNumber) {
        int rowExist = 0;
        String checkQuery = "SELECT * FROM PushNotification WHERE phoneNumber=?";
        Cursor cursor = profileDb.rawQuery(checkQuery, new String[]{phoneNumber});
        //cursor will have a pointer at very first position
        if (cursor != null && cursor.moveToFirst())
            rowExist = cursor.getCount();

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return rowExist;
    }

    /**
     * On an empty table MAX yields NULL, which getInt reads as 0, so the first number returned is
     * 1. With a highest id of 7, the result is 8.
     */
    private int nextRowNumber() {
        int maxRow = 0;
        Cursor cursor = profileDb.rawQuery("SELECT MAX(notificationID) FROM PushNotification", null);
        if (cursor != null && cursor.moveToFirst()) {
            maxRow = cursor.getInt(0);
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return maxRow + 1;
    }

    public String getNotificationID(String userID, String notificationType) {
        String notificationID = null;
        //notificationType in ('','','')
        String selectQuery = "SELECT notificationID FROM PushNotification WHERE phoneNumber=? and pushType in (" + notificationType + ")";
        Cursor cursor = profileDb.rawQuery(selectQuery, new String[]{userID});
        //cursor will have a pointer at very first position
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first matching id is returned; the result is null when nothing matches.
            notificationID = cursor.getString(0);
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return notificationID;
    }


    public String getNotificationType(String notificationID) {
        String notificationType = null;
        String checkQuery = "SELECT pushType FROM PushNotification WHERE notificationID=?";
        Cursor cursor = profileDb.rawQuery(checkQuery, new String[]{notificationID});
        //cursor will have a pointer at very first position
        if (cursor != null && cursor.moveToFirst()) {
            // Returns the first pushType found for the id, or null.
            notificationType = cursor.getString(0);
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return notificationType;
    }


    public int checkForuserIDInUnregisteredTable(String userID) {
        int rowExist = 0;
        // A null or empty userID skips the query and returns 1, so it is reported as present.
        if (userID != null && !userID.isEmpty()) {
            String checkQuery = "SELECT * FROM UnregisteredUserId WHERE userId=?";
            Cursor cursor = profileDb.rawQuery(checkQuery, new String[]{userID});
            //cursor will have a pointer at very first position
            if (cursor != null && cursor.moveToFirst())
                rowExist = cursor.getCount();
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        } else {
            rowExist = 1;
        }
        return rowExist;
    }

    /**
     * Turns ["a", "b'c"] into 'a','b''c'. The first item gets no comma because InClause is still
     * empty; each later item is prefixed with one. An empty list gives "".
     */
    private String createInClause(List<String> objects) {
        String InClause = "";
        String Separator = "";
        for (String object : objects) {
            if (InClause.length() != 0)
                Separator = ",";

            InClause += Separator + "'" + handleSpecialCharacter(object) + "'";
        }
        return InClause;
    }


    /**
     * Replaces any stored user row with this userName and any address row with this userId, then
     * inserts fresh rows for both.
     */
    public void insertUserProfile(String userId, String firstName, String lastName,
                                  String userName, String password, String gender,
                                  String dob, String mobileNumber, String emailId, String occupation,
                                  String panNumber, String languagePreference, Boolean isLoggedIn, String profilePicPath,
                                  String city, String country, String countryId, String countryDialCode, String pinCode) {

        String newUserName = handleSpecialCharacter(userName);
        String newPassword = handleSpecialCharacter(password);
        String mobile = handleSpecialCharacter(mobileNumber);
        String fName = handleSpecialCharacter(firstName);
        String lName = handleSpecialCharacter(lastName);
        String language = handleSpecialCharacter(languagePreference);

        // Looked up with the raw userName, because the query binds it as an argument and needs no
        // quote escaping. This must run before the delete below so the stored language can be
        // reused.
        JSONObject jsonObject = getUser(userName);

        // A blank preference keeps the language already stored for this user name. If there is no
        // stored user, or its language cannot be read, DEFAULT_LANGUAGE is used.
        if (language == null || language.isEmpty()) {
            if (jsonObject == null) {
                language = Constants.DEFAULT_LANGUAGE;
            } else {
                try {
                    language = jsonObject.getString("languagePreference");
                } catch (JSONException e) {
                    e.printStackTrace();
                    language = Constants.DEFAULT_LANGUAGE;
                }
            }
        }

        // Deletes by the unescaped userName, since the where clause binds it.
        if (jsonObject != null)
            profileDb.delete(TABLE_NAME_USER, ProfileDbConstants.USER_NAME + "=?", new String[]{userName});

        if (getUserAddress(userId) != null)
            profileDb.delete(TABLE_NAME_USER_ADDRESS, ProfileDbConstants.USER_ID + "=?", new String[]{userId});

        // ProfileDb.execSQL rethrows SQLException, so if the address insert fails the user row is
        // not written.
        profileDb.execSQL(String.format(INSERT_USER_ADDRESS, handleSpecialCharacter(userId), handleSpecialCharacter(city), handleSpecialCharacter(country),
                handleSpecialCharacter(countryId), handleSpecialCharacter(countryDialCode), handleSpecialCharacter(pinCode)));
        // Names, password, mobile number and language were escaped above; the other values are
        // escaped inline here.
        profileDb.execSQL(String.format(INSERT_USER, handleSpecialCharacter(userId), fName, lName, newUserName, newPassword, handleSpecialCharacter(gender),
                handleSpecialCharacter(dob), mobile, handleSpecialCharacter(emailId), handleSpecialCharacter(occupation), handleSpecialCharacter(panNumber),
                language, isLoggedIn, handleSpecialCharacter(profilePicPath)));
    }


    /**
     * Rewrites the profile and address columns of rows that already have this userId. If no row
     * matches, nothing is inserted. The user name, password and login flag columns are left
     * unchanged.
     */
    public void updateUserProfile(String userId, String firstName, String lastName,
                                  String userName, String password, String gender,
                                  String dob, String mobileNumber, String emailId, String occupation,
                                  String panNumber, String languagePreference, Boolean isLoggedIn, String profilePicPath,
                                  String city, String country, String countryId, String countryDialCode, String pinCode) {

        String newUserName = handleSpecialCharacter(userName);
        String newPassword = handleSpecialCharacter(password);
        String mobile = handleSpecialCharacter(mobileNumber);
        String fName = handleSpecialCharacter(firstName);
        String lName = handleSpecialCharacter(lastName);
        String language = handleSpecialCharacter(languagePreference);

        String UPDATE_USER = "UPDATE User set firstName= '" + fName + "',lastName='" + lName + "',gender='" + handleSpecialCharacter(gender) + "',dob='" + handleSpecialCharacter(dob) + "',mobileNumber='" + mobile + "',emailId='" + handleSpecialCharacter(emailId) + "',occupation='" + handleSpecialCharacter(occupation) + "',panNumber='" + handleSpecialCharacter(panNumber) + "',languagePreference='" + language + "',profilePicPath='" + handleSpecialCharacter(profilePicPath) + "' WHERE userId= '" + handleSpecialCharacter(userId) + "'";
        profileDb.execSQL(UPDATE_USER);

        String UPDATE_USER_ADDRESS = "UPDATE UserAddress set city= '" + handleSpecialCharacter(city) + "',country='" + handleSpecialCharacter(country) + "',countryDialCode='" + handleSpecialCharacter(countryDialCode) + "',countryId='" + handleSpecialCharacter(countryId) + "',pinCode='" + handleSpecialCharacter(pinCode) + "' WHERE userId= '" + handleSpecialCharacter(userId) + "'";
        profileDb.execSQL(UPDATE_USER_ADDRESS);

    }

    /**
     * Returns the first matching row as a JSON object whose values are all strings. If no row
     * matches or the query fails, the array is empty, getJSONObject(0) throws, and null is
     * returned.
     */
    public JSONObject getUser(String userName) {
        Cursor cursor = profileDb.query(TABLE_NAME_USER, null, ProfileDbConstants.USER_NAME + "=?", new String[]{userName}, null, null, null);
        JSONArray list = fetchDataRows(cursor);
        JSONObject jsonObject = null;
        try {
            jsonObject = list.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same lookup as getUser, keyed by userId in UserAddress.
     */
    public JSONObject getUserAddress(String userId) {
        Cursor cursor = profileDb.query(TABLE_NAME_USER_ADDRESS, null, ProfileDbConstants.USER_ID + "=?", new String[]{userId}, null, null, null);
        JSONArray list = fetchDataRows(cursor);
        JSONObject jsonObject = null;
        try {
            jsonObject = list.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    public UserInfo getUserProfile(String userId) {
        return null;
    }

    /**
     * Runs the User and UserAddress join for this userId and copies the result into the active
     * User. The finally block closes the cursor even if the mapping throws.
     */
    public void getCurrentUserProfileDetails(String userId, Context context) {
        UserInfo userInfo = new UserInfo();

        String selectQuery = ProfileDbConstants.GET_USER_PROFILE_DETAILS;

        Cursor cursor = profileDb.rawQuery(selectQuery, new String[]{userId});

        try {
            generateUserInfoObj(cursor, context);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }


    /**
     * Copies each recognised column of every row into the User returned by getActiveUser, then
     * saves it. Columns with no case, such as languagePreference, IsLoggedIn and profilePicPath,
     * are skipped. The join returns userId from both tables, so it is set twice with the same
     * value.
     */
    public void generateUserInfoObj(Cursor cursor, Context mContext) {
        User user = User.getActiveUser(mContext);
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                int columnCount = cursor.getColumnCount();
                for (int mCount = 0; mCount < columnCount; mCount++) {
                    String columnName = cursor.getColumnName(mCount);
                    switch (columnName) {
                        case ProfileDbConstants.USER_ID:
                            user.setUserId(cursor.getString(mCount));
                            break;
                        case ProfileDbConstants.FIRSTNAME:
                            user.setFirstName(cursor.getString(mCount));
                            break;
                        case ProfileDbConstants.LASTNAME:
                            user.setLastName(cursor.getString(mCount));
                            break;
                        case ProfileDbConstants.USER_NAME:
                            user.setUserName(cursor.getString(mCount));
                            break;
                        case ProfileDbConstants.PASSWORD:
                            user.setPassword(cursor.getString(mCount));
                            break;
                        case ProfileDbConstants.GENDER:
                            user.setGender(cursor.getString(mCount));
                            break;
                        case ProfileDbConstants.DOB:
                            user.setDob(cursor.getString(mCount));
                            break;
                        case ProfileDbConstants.MOBILE_NUMBER:
                            user.setMobileNumber(cursor.getString(mCount));
                            break;
                        case ProfileDbConstants.EMAIL_ID:
                            user.setEmailId(cursor.getString(mCount));
                            break;
                        case ProfileDbConstants.OCCUPATION:
                            user.setoccupationName(cursor.getString(mCount));
                            break;
                        case ProfileDbConstants.PAN_NUMBER:
                            user.setPanNumber(cursor.getString(mCount));
                            break;
                        case ProfileDbConstants.CITY:
                            user.setCity(cursor.getString(mCount));
                            break;
                        case ProfileDbConstants.COUNTRY:
                            user.setCountry(cursor.getString(mCount));
                            break;
                        case ProfileDbConstants.COUNTRY_DIAL_CODE:
                            user.setCountryDialCode(cursor.getString(mCount));
                            break;
                        case ProfileDbConstants.COUNTRY_ID:
                            user.setCountryId(cursor.getString(mCount));
                            break;
                        case ProfileDbConstants.PIN_CODE:
                            user.setPinCode(cursor.getString(mCount));
                            break;
                    }
                }
                // Saved once per row, so with several joined rows the last row's values are the
                // ones kept.
                user.saveUser();

            }
        }
    }


    public int getUsersCount() {
        // COUNT returns exactly one row, even for an empty table.
        Cursor cursor = profileDb.query(TABLE_NAME_USER, new String[]{"Count(userId) as UsersCount"}, null, null, null, null, null);
        return getUsersCountFromCursor(cursor);
    }


    /**
     * Both values are escaped before being formatted into the quoted template.
     */
    public void updateUserProfilePicPath(String userId, String mPicPath) {
        profileDb.execSQL(String.format(UPDATE_USER_PROFILE_PIC_PATH, handleSpecialCharacter(mPicPath), handleSpecialCharacter(userId)));
    }

    /**
     * Returns "" when no row matches and null when the stored column is NULL, because getString
     * returns null for NULL.
     */
    public String getUserProfilePicPath(String userId) {
        String profilePicPath = "";
        Cursor cursor = profileDb.rawQuery(String.format(SELECT_USER_PROFILE_PIC_PATH, handleSpecialCharacter(userId)), null);
        if (cursor != null && cursor.moveToFirst()) {
            profilePicPath = cursor.getString(0);
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return profilePicPath;
    }

    /**
     * Reads the first column of the first row and closes the cursor. Returns 0 when the cursor is
     * null or empty.
     */
    private int getUsersCountFromCursor(Cursor cursor) {
        int userCount = 0;
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getColumnCount() > 0) {
                userCount = cursor.getInt(0);
            }
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return userCount;
    }

    public void updateUserLoginStatus(String userName, int isLoggedIn) {
        String newUserName = handleSpecialCharacter(userName);
        // The int is written unquoted. The column's TEXT affinity stores it as text such as '1',
        // whereas insertUserProfile stores 'true' or 'false'.
        String UPDATE_USER = "UPDATE User set IsLoggedIn=" + isLoggedIn + " WHERE userName=" + "'" + newUserName + "'";
        profileDb.execSQL(UPDATE_USER);
    }

    public void updateUserLanguage(String userName, String languagePreference) {
        // Changes only the language of rows matching the escaped user name.
        String newUserName = handleSpecialCharacter(userName);
        String language = handleSpecialCharacter(languagePreference);
        String UPDATE_USER = "UPDATE User set languagePreference=" + "'" + language + "'" + " WHERE userName=" + "'" + newUserName + "'";
        profileDb.execSQL(UPDATE_USER);
    }

    /**
     * Overwrites both name columns together on rows matching the user name.
     */
    public void updateUserFirstNLastName(String userName, String mFirstName, String mLastName) {
        String newUserName = handleSpecialCharacter(userName);
        String firstName = handleSpecialCharacter(mFirstName);
        String lastName = handleSpecialCharacter(mLastName);
        String UPDATE_USER = "UPDATE User set firstName=" + "'" + firstName + "'" + ",lastName=" + "'" + lastName + "'" + " WHERE userName=" + "'" + newUserName + "'";
        profileDb.execSQL(UPDATE_USER);
    }

    /**
     * Sets userId on existing rows with this userName through bound values; no row is added when
     * none match.
     */
    public void insertUserId(String userName, String userId) {
        ContentValues values = new ContentValues();
        values.put(ProfileDbConstants.USER_ID, userId);
        profileDb.update(TABLE_NAME_USER, values, ProfileDbConstants.USER_NAME + "=?", new String[]{userName});
    }

    /**
     * Overwrites the picture path on every row with this user name.
     */
    public void insertProfilePicPath(String userName, String profilePicPath) {
        String newUserName = handleSpecialCharacter(userName);
        String UPDATE_USER = "UPDATE User set profilePicPath=" + "'" + handleSpecialCharacter(profilePicPath) + "'" + " WHERE userName=" + "'" + newUserName + "'";
        profileDb.execSQL(UPDATE_USER);
    }

    /**
     * Turns each row into a JSON object keyed by column name, with every value read as a string. A
     * row whose put throws is left out. A null cursor gives an empty array, and the cursor is
     * closed before returning.
     */
    private JSONArray fetchDataRows(Cursor cursor) {
        JSONArray resultSet = new JSONArray();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                //write Row to JSON_Row Object
                JSONObject rowObject = new JSONObject();
                try {
                    int totalColumn = cursor.getColumnCount();
                    for (int i = 0; i < totalColumn; i++) {
                        // If two columns share a name, as after a join, the later column's value
                        // overwrites the earlier one.
                        rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                    }

                    resultSet.put(rowObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return resultSet;
    }

    /**
     * Doubles each single quote so the text can sit inside a quoted SQL literal; for example,
     * O'Neil becomes O''Neil. Null is returned as null.
     */
    public String handleSpecialCharacter(String text) {
        String returnValue = text;

        if (text != null)
            returnValue = text.replaceAll("'", "''");

        return returnValue;
    }
}
