package com.telletra.dki.model.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.fetch_user.UserModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payload of the login reply. UserID and Token go into the AuthToken/UserId headers of every later
 * call; UserData is the profile of the logged-in user.
 */
public class LoginData implements Parcelable {

    @SerializedName("UserID")
    @Expose
    private int userID;
    @SerializedName("Token")
    @Expose
    private String token;
    @SerializedName("DeviceDuid")
    @Expose
    private String deviceDuid;
    /**
     * Stays null when the reply has no "UserData"; the callers read it without a null check.
     */
    @SerializedName("UserData")
    @Expose
    private UserModel userData;

    public LoginData() {
    }

    /**
     * Reads in the order writeToParcel writes: id, token, device id, then the profile.
     */
    protected LoginData(Parcel in) {
        userID = in.readInt();
        token = in.readString();
        deviceDuid = in.readString();
        userData = in.readParcelable(UserModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userID);
        dest.writeString(token);
        dest.writeString(deviceDuid);
        dest.writeParcelable(userData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoginData> CREATOR = new Creator<LoginData>() {
        @Override
        public LoginData createFromParcel(Parcel in) {
            return new LoginData(in);
        }

        @Override
        public LoginData[] newArray(int size) {
            return new LoginData[size];
        }
    };

    public int getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }

    public String getDeviceDuid() {
        return deviceDuid;
    }

    public UserModel getUserData() {
        return userData;
    }
}
