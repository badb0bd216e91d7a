/*
 * Holds the user's address as plain strings, with ids and names for city, state and country plus
 * dial code, pin code and full address text, and can travel through Android Parcels. Fields are
 * package-private, so User fills them directly when rebuilding a user from JSON, and they start as
 * empty strings, so a new address reports null only if null is set or read from a Parcel.
 */
package com.excel.mlearn.features.profile.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAddress  implements Parcelable{
    String city = "", cityID = "", country = "", countryId = "", countryDialCode = "", stateID = "", state = "", pinCode = "", addressFull = "";

    public UserAddress() {
    }

    /**
     * Reads fields in the order writeToParcel writes them, which differs from declaration order:
     * city, country, countryId, stateID, countryDialCode, pinCode, addressFull, cityID, state.
     * Changing one side without the other shifts each later value into the wrong field.
     */
    protected UserAddress(Parcel in) {
        city = in.readString();
        country = in.readString();
        countryId = in.readString();
        stateID = in.readString();
        countryDialCode = in.readString();
        pinCode = in.readString();
        addressFull = in.readString();
        cityID = in.readString();
        state = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be mirrored in the Parcel constructor.
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(countryId);
        dest.writeString(stateID);
        dest.writeString(countryDialCode);
        dest.writeString(pinCode);
        dest.writeString(addressFull);
        dest.writeString(cityID);
        dest.writeString(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserAddress> CREATOR = new Parcelable.Creator<UserAddress>() {
        @Override
        public UserAddress createFromParcel(Parcel in) {
            return new UserAddress(in);
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };

    /**
     * Parameters are positional and ordered differently from both the fields and the Parcel
     * layout, with cityID and state before addressFull, so callers must match this signature
     * exactly.
     */
    public UserAddress(String city, String country, String countryId, String stateID, String countryDialCode, String pinCode, String cityID, String state, String addressFull) {
        this.city = city;
        this.country = country;
        this.countryId = countryId;
        this.countryDialCode = countryDialCode;
        this.pinCode = pinCode;
        this.stateID = stateID;
        this.addressFull = addressFull;
        this.cityID = cityID;
        this.state = state;

    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getstateID() {
        return stateID;
    }

    public void setstateID(String stateID) {
        this.stateID = stateID;
    }

    public String getCountryDialCode() {
        return countryDialCode;
    }

    public void setCountryDialCode(String countryDialCode) {
        this.countryDialCode = countryDialCode;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getAddressFull() {
        return addressFull;
    }

    public void setAddressFull(String addressFull) {
        this.addressFull = addressFull;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }
}
