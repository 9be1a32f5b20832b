package com.telletra.dki.model.fetch_user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A user profile: the logged-in user (UserData of the login reply) or an employee of the user
 * download. Parcelable because the login reply carrying it is.
 */
public class UserModel implements Parcelable {

    @SerializedName("UserID")
    @Expose
    private int userID;
    /**
     * The display name, e.g. shown as "uploaded by" on media and as the employee pickers' text.
     */
    @SerializedName("UserName")
    @Expose
    private String userName;
    @SerializedName("FirstName")
    @Expose
    private String firstName;
    @SerializedName("LastName")
    @Expose
    private String lastName;
    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("Phone")
    @Expose
    private String phone;
    @SerializedName("JobTitle")
    @Expose
    private String jobTitle;
    @SerializedName("AvatarLink")
    @Expose
    private String avatarLink;
    @SerializedName("DeviceDuid")
    @Expose
    private String deviceDuid;
    /**
     * Role ids; the highest one decides what the user may do (3 = technician). Stored with Java
     * serialization, so it must stay a serializable list (Gson gives an ArrayList).
     */
    @SerializedName("Roles")
    @Expose
    private List<Integer> roles = null;
    @SerializedName("RateCodes")
    @Expose
    private List<RateCodeModel> rateCodes = null;

    public UserModel() {
    }

    /**
     * Reads in the order writeToParcel writes. Rate codes travel as a count followed by id and
     * name pairs, because RateCodeModel is not Parcelable; a count of -1 stands for null.
     */
    protected UserModel(Parcel in) {
        userID = in.readInt();
        userName = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        phone = in.readString();
        jobTitle = in.readString();
        avatarLink = in.readString();
        deviceDuid = in.readString();
        if (in.readByte() == 0x01) {
            roles = new ArrayList<>();
            in.readList(roles, Integer.class.getClassLoader());
        } else {
            roles = null;
        }
        int rateCodeCount = in.readInt();
        if (rateCodeCount >= 0) {
            rateCodes = new ArrayList<>();
            for (int i = 0; i < rateCodeCount; i++) {
                rateCodes.add(new RateCodeModel(in.readInt(), in.readString()));
            }
        } else {
            rateCodes = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userID);
        dest.writeString(userName);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(jobTitle);
        dest.writeString(avatarLink);
        dest.writeString(deviceDuid);
        // The flag byte keeps a null list apart from an empty one.
        if (roles == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(roles);
        }
        if (rateCodes == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(rateCodes.size());
            for (RateCodeModel rateCode : rateCodes) {
                dest.writeInt(rateCode.getRateCodeID());
                dest.writeString(rateCode.getRateName());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getAvatarLink() {
        return avatarLink;
    }

    public void setAvatarLink(String avatarLink) {
        this.avatarLink = avatarLink;
    }

    public String getDeviceDuid() {
        return deviceDuid;
    }

    public void setDeviceDuid(String deviceDuid) {
        this.deviceDuid = deviceDuid;
    }

    public List<Integer> getRoles() {
        return roles;
    }

    public void setRoles(List<Integer> roles) {
        this.roles = roles;
    }

    public List<RateCodeModel> getRateCodes() {
        return rateCodes;
    }

    public void setRateCodes(List<RateCodeModel> rateCodes) {
        this.rateCodes = rateCodes;
    }

    /**
     * The employee spinners show this text for the row.
     */
    @Override
    public String toString() {
        return userName;
    }
}
