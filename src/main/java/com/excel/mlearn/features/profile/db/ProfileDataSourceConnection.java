package com.excel.mlearn.features.profile.db;

public class ProfileDataSourceConnection {

    ProfileDbWrapper excelDbWrapper;

    public ProfileDataSourceConnection(ProfileDbWrapper excelDbWrapper) {
        this.excelDbWrapper = excelDbWrapper;
    }

    public int getUsersCount() {
        return excelDbWrapper.getUsersCount();
    }


    public void updateUserProfilePicPath(String mobileNumber, String mPicPath) {
        excelDbWrapper.updateUserProfilePicPath(mobileNumber, mPicPath);
    }

    public String getUserProfilePicPath(String mobileNumber) {
        return excelDbWrapper.getUserProfilePicPath(mobileNumber);
    }

    public void updateUserProfile(String userId, String firstName, String lastName,
                                  String userName, String password, String gender,
                                  String dob, String mobileNumber, String emailId, String occupation,
                                  String panNumber, String languagePreference, Boolean isLoggedIn, String profilePicPath,
                                  String city, String country, String countryId, String countryDialCode, String pinCode) {
        excelDbWrapper.updateUserProfile(userId,firstName,lastName,userName,password,gender,dob,mobileNumber,emailId,occupation,panNumber
                ,languagePreference,isLoggedIn,profilePicPath,city,country,countryId,countryDialCode,pinCode);
    }
}
