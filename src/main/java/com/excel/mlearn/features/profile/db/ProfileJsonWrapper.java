/*
 * Implements ProfileDbWrapper by forwarding each call unchanged to the PerformDbOperation instance
 * obtained in the constructor. It adds no logic of its own, so its behaviour on empty or missing
 * rows is whatever PerformDbOperation returns.
 */
package com.excel.mlearn.features.profile.db;

import android.content.Context;

public class ProfileJsonWrapper implements ProfileDbWrapper {
    private Context context;
    private PerformDbOperation instance;
    private String jsonData;

    public ProfileJsonWrapper(Context context) {
        this.context = context;
        // Because getInstance opens the database only once, this context matters only for the
        // first wrapper or caller created in the process.
        instance = PerformDbOperation.getInstance(context);
    }

    @Override
    public int getUsersCount() {
        return instance.getUsersCount();
    }

    @Override
    public void updateUserProfilePicPath(String userId, String mPicPath) {
        instance.updateUserProfilePicPath(userId, mPicPath);
    }

    @Override
    public String getUserProfilePicPath(String userId) {
        return instance.getUserProfilePicPath(userId);
    }

    @Override
    public void updateUserProfile(String userId, String firstName, String lastName, String userName, String password, String gender, String dob, String mobileNumber, String emailId, String occupation, String panNumber, String languagePreference, Boolean isLoggedIn, String profilePicPath, String city, String country, String countryId, String countryDialCode, String pinCode) {
        // Updates only existing rows keyed by userId; PerformDbOperation does not insert a row
        // when none matches.
        instance.updateUserProfile(userId, firstName, lastName, userName, password, gender, dob, mobileNumber, emailId, occupation, panNumber, languagePreference,
                isLoggedIn, profilePicPath, city, country, countryId, countryDialCode, pinCode);

    }
}
