/*
 * Holds a user id and full name mapped from JSON through Gson, plus a selection flag kept outside
 * the JSON mapping. The Parcel carries all three as an int, a string and one byte, read back in
 * that order.
 */
package com.telletra.dki.model.jobcreate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProjectManagers implements Parcelable {


    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @SerializedName("UserID")
    @Expose
    private int userID;
    @SerializedName("FullName")
    @Expose
    private String fullName;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }


    protected ProjectManagers(Parcel in) {
        userID = in.readInt();
        fullName = in.readString();
        // Any nonzero byte reads as true, and writeToParcel only ever writes 1 or 0.
        isSelected = in.readByte() != 0;
    }

    public static final Creator<ProjectManagers> CREATOR = new Creator<ProjectManagers>() {
        @Override
        public ProjectManagers createFromParcel(Parcel in) {
            return new ProjectManagers(in);
        }

        @Override
        public ProjectManagers[] newArray(int size) {
            return new ProjectManagers[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userID);
        dest.writeString(fullName);
        // The boolean is stored as a single byte, 1 for selected and 0 otherwise, and it is the
        // last value written, after the id and the name.
        dest.writeByte((byte) (isSelected ? 1 : 0));

    }

    /**
     * Returns only the full name, so a display that uses toString shows the name, or null when it
     * is unset.
     */
    @Override
    public String toString() {
        return this.getFullName();
    }
}
