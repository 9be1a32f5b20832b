package com.telletra.dki.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the login call. The password arrives already encrypted (HelperMethods.initAES).
 */
public class LoginRequest {

    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("Password")
    @Expose
    private String password;
    @SerializedName("DeviceDuid")
    @Expose
    private String deviceDuid;
    @SerializedName("AppVersion")
    @Expose
    private String appVersion;
    /**
     * "android" from this app.
     */
    @SerializedName("DeviceType")
    @Expose
    private String deviceType;
    /**
     * Push messaging id of the device; the only place it is sent.
     */
    @SerializedName("FCMId")
    @Expose
    private String fcmId;

    public LoginRequest(String email, String password, String deviceDuid, String appVersion, String deviceType, String fcmId) {
        this.email = email;
        this.password = password;
        this.deviceDuid = deviceDuid;
        this.appVersion = appVersion;
        this.deviceType = deviceType;
        this.fcmId = fcmId;
    }
}
