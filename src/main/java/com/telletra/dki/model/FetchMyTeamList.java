/*
 * Describes one team, with its ID, name and employees, as read from JSON by Gson and as passed
 * between Android components by Parcel or Java serialization. The Parcel constructor mirrors
 * writeToParcel field for field, and CREATOR links them.
 */
package com.telletra.dki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.orders.AssignedEmployeeInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FetchMyTeamList implements Parcelable, Serializable {

    /**
     * SerializedName maps each field to its JSON key, and Expose keeps the field when Gson is
     * built to include only exposed fields.
     */
    @SerializedName("TeamID")
    @Expose
    private int teamID;
    @SerializedName("TeamName")
    @Expose
    private String teamName;
    /**
     * Starts as an empty list, so a team built with the no-arg constructor, or from JSON with no
     * TeamEmployees key, returns an empty list rather than null. The three-argument constructor
     * and the setter replace it with the caller's list.
     */
    @SerializedName("TeamEmployees")
    @Expose
    private List<AssignedEmployeeInfo> teamEmployees = new ArrayList<>();

    public FetchMyTeamList() {
    }

    public FetchMyTeamList(int teamID, String teamName, List<AssignedEmployeeInfo> teamEmployees) {
        this.teamID = teamID;
        this.teamName = teamName;
        this.teamEmployees = teamEmployees;
    }

    protected FetchMyTeamList(Parcel in) {
        teamID = in.readInt();
        teamName = in.readString();
        // createTypedArrayList pairs with writeTypedList in writeToParcel and rebuilds each
        // employee through AssignedEmployeeInfo.CREATOR.
        teamEmployees = in.createTypedArrayList(AssignedEmployeeInfo.CREATOR);
    }

    public int getTeamID() {
        return teamID;
    }

    public void setTeamID(int teamID) {
        this.teamID = teamID;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public List<AssignedEmployeeInfo> getTeamEmployees() {
        return teamEmployees;
    }

    public void setTeamEmployees(List<AssignedEmployeeInfo> teamEmployees) {
        this.teamEmployees = teamEmployees;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(teamID);
        dest.writeString(teamName);
        dest.writeTypedList(teamEmployees);
    }

    public static final Creator<FetchMyTeamList> CREATOR = new Creator<FetchMyTeamList>() {
        @Override
        public FetchMyTeamList createFromParcel(Parcel in) {
            return new FetchMyTeamList(in);
        }

        @Override
        public FetchMyTeamList[] newArray(int size) {
            return new FetchMyTeamList[size];
        }
    };
}
