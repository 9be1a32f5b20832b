/*
 * Pairs a member-location id with its name, maps both to JSON through Gson, and parcels them as an
 * int then a string. The Parcel constructor reads them back in that order.
 */
package com.telletra.dki.model.jobcreate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MemberLocations implements Parcelable {

    @SerializedName("MemberLocationsID")
    @Expose
    private int memberLocationsID;
    @SerializedName("MemberLocationsName")
    @Expose
    private String memberLocationsName;

    public int getMemberLocationsID() {
        return memberLocationsID;
    }

    public void setMemberLocationsID(int memberLocationsID) {
        this.memberLocationsID = memberLocationsID;
    }

    public String getMemberLocationsName() {
        return memberLocationsName;
    }

    public void setMemberLocationsName(String memberLocationsName) {
        this.memberLocationsName = memberLocationsName;
    }

    /**
     * This is the only constructor the class declares, and it reads the id before the name to
     * match writeToParcel.
     */
    protected MemberLocations(Parcel in) {
        memberLocationsID = in.readInt();
        memberLocationsName = in.readString();
    }

    public static final Creator<MemberLocations> CREATOR = new Creator<MemberLocations>() {
        @Override
        public MemberLocations createFromParcel(Parcel in) {
            return new MemberLocations(in);
        }

        @Override
        public MemberLocations[] newArray(int size) {
            return new MemberLocations[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(memberLocationsID);
        dest.writeString(memberLocationsName);
    }

    /**
     * Returns only the name, so anything that displays items through toString shows the location
     * name, or null when it is unset.
     */
    @Override
    public String toString() {
        return this.getMemberLocationsName();
    }

}
