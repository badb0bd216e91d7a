/*
 * Forwards four profile operations unchanged to the ProfileDbWrapper given at construction, such
 * as ProfileJsonWrapper. This lets callers depend on the wrapper interface rather than on the
 * database class.
 */
package com.excel.mlearn.features.profile.db;

public class ProfileDataSourceConnection {

    /**
     * Set only by the constructor; with a null wrapper, every method throws on its first call.
     */
    ProfileDbWrapper profileDbWrapper;

    public ProfileDataSourceConnection(ProfileDbWrapper profileDbWrapper) {
        this.profileDbWrapper = profileDbWrapper;
    }

    public int getUsersCount() {
        return profileDbWrapper.getUsersCount();
    }


    public void updateUserProfilePicPath(String userId, String mPicPath) {
        profileDbWrapper.updateUserProfilePicPath(userId, mPicPath);
    }

    public String getUserProfilePicPath(String userId) {
        return profileDbWrapper.getUserProfilePicPath(userId);
    }

    public void updateUserProfile(String userId, String firstName, String lastName,
                                  String userName, String password, String gender,
                                  String dob, String mobileNumber, String emailId, String occupation,
                                  String panNumber, String languagePreference, Boolean isLoggedIn, String profilePicPath,
                                  String city, String country, String countryId, String countryDialCode, String pinCode) {
        profileDbWrapper.updateUserProfile(userId,firstName,lastName,userName,password,gender,dob,mobileNumber,emailId,occupation,panNumber
                ,languagePreference,isLoggedIn,profilePicPath,city,country,countryId,countryDialCode,pinCode);
    }
}
