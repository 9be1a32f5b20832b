/*
 * Pairs a received-from id with its name, maps both to JSON through Gson, and parcels them as an
 * int followed by a string. The Parcel constructor reads the two values back in the same order.
 */
package com.telletra.dki.model.jobcreate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecievedFrom implements Parcelable {
    @SerializedName("RecievedFromID")
    @Expose
    private int recievedFromID;
    @SerializedName("RecievedFromName")
    @Expose
    private String recievedFromName;

    public int getRecievedFromID() {
        return recievedFromID;
    }

    public void setRecievedFromID(int recievedFromID) {
        this.recievedFromID = recievedFromID;
    }

    public String getRecievedFromName() {
        return recievedFromName;
    }

    public void setRecievedFromName(String recievedFromName) {
        this.recievedFromName = recievedFromName;
    }

    /**
     * Builds an entry directly from an id and name, without going through JSON or a Parcel.
     */
    public RecievedFrom(int recievedFromID, String recievedFromName) {
        this.recievedFromID = recievedFromID;
        this.recievedFromName = recievedFromName;
    }

    /**
     * Reads the id and then the name, matching the order writeToParcel uses.
     */
    protected RecievedFrom(Parcel in) {
        recievedFromID = in.readInt();
        recievedFromName = in.readString();
    }

    public static final Creator<RecievedFrom> CREATOR = new Creator<RecievedFrom>() {
        @Override
        public RecievedFrom createFromParcel(Parcel in) {
            return new RecievedFrom(in);
        }

        @Override
        public RecievedFrom[] newArray(int size) {
            return new RecievedFrom[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(recievedFromID);
        dest.writeString(recievedFromName);
    }

    /**
     * Returns only the name, so any list that shows items through toString displays the name, or
     * null when none is set.
     */
    @Override
    public String toString() {
        return this.getRecievedFromName();
    }
}
