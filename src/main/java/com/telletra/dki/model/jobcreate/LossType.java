/*
 * Pairs a loss-type id with its name, maps both to JSON through Gson, and parcels them as an int
 * followed by a string. The Parcel constructor reads the two values back in the same order.
 */
package com.telletra.dki.model.jobcreate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LossType implements Parcelable {


    /**
     * Reads the id and then the name, matching the write order in writeToParcel even though this
     * constructor sits above the field declarations.
     */
    protected LossType(Parcel in) {
        lossTypesID = in.readInt();
        lossTypesName = in.readString();
    }

    @SerializedName("LossTypesID")
    @Expose
    private int lossTypesID;
    @SerializedName("LossTypesName")
    @Expose
    private String lossTypesName;

    public int getLossTypesID() {
        return lossTypesID;
    }

    public void setLossTypesID(int lossTypesID) {
        this.lossTypesID = lossTypesID;
    }

    public String getLossTypesName() {
        return lossTypesName;
    }

    public void setLossTypesName(String lossTypesName) {
        this.lossTypesName = lossTypesName;
    }

    /**
     * Builds an entry directly from an id and name, without going through JSON or a Parcel.
     */
    public LossType(int lossTypesID, String lossTypesName) {
        this.lossTypesID = lossTypesID;
        this.lossTypesName = lossTypesName;
    }

    public static final Creator<LossType> CREATOR = new Creator<LossType>() {
        @Override
        public LossType createFromParcel(Parcel in) {
            return new LossType(in);
        }

        @Override
        public LossType[] newArray(int size) {
            return new LossType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(lossTypesID);
        dest.writeString(lossTypesName);
    }

    /**
     * Returns only the name, so lists or views that show items through toString display the loss
     * type by name, or null when it is unset.
     */
    @Override
    public String toString() {
        return this.getLossTypesName();
    }
}
