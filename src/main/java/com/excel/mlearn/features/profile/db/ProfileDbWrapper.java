/*
 * Declares the user-profile store: a user count, reading and writing a user's profile picture
 * path, and a full profile update. updateUserProfile takes nineteen positional arguments, all
 * strings but a Boolean login flag, so callers must keep their order.
 */
package com.excel.mlearn.features.profile.db;

/**
 * User-profile storage behind ProfileDataSourceConnection. ProfileJsonWrapper implements it by
 * writing through PerformDbOperation.
 */
public interface ProfileDbWrapper {

    int getUsersCount();

    void updateUserProfilePicPath(String userId, String mPicPath);

    String getUserProfilePicPath(String userId);

    void updateUserProfile(String userId, String firstName, String lastName, String userName, String password,
                           String gender, String dob, String mobileNumber, String emailId, String occupation,
                           String panNumber, String languagePreference, Boolean isLoggedIn, String profilePicPath,
                           String city, String country, String countryId, String countryDialCode, String pinCode);
}
