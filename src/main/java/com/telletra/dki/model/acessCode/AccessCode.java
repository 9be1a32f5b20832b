/*
 * Holds one access-code record exchanged as JSON and passed between Android components as a
 * Parcelable. Gson maps each field to the key named in its @SerializedName. CREATOR rebuilds an
 * instance by calling the Parcel constructor, which must read the same fields, in the same order,
 * that writeToParcel writes.
 */
package com.telletra.dki.model.acessCode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccessCode implements Parcelable {

    @SerializedName("JobID")
    @Expose
    private Integer jobID;
    @SerializedName("ACValue")
    @Expose
    private String aCValue;
    @SerializedName("ACKey")
    @Expose
    private String aCKey;
    @SerializedName("AccessCodeID")
    @Expose
    private Integer accessCodeID;
    /**
     * Primitive, so it is 0 until it is set or read from JSON or a Parcel; the four-argument
     * constructor leaves it at 0.
     */
    @SerializedName("DBId")
    @Expose
    private int dBId;

    public AccessCode(){}

    public AccessCode(Integer jobID, String aCValue, String aCKey, Integer accessCodeID) {
        this.jobID = jobID;
        this.aCValue = aCValue;
        this.aCKey = aCKey;
        this.accessCodeID = accessCodeID;
    }

    /**
     * Reads the layout that writeToParcel produces. That is a presence byte and, if it is
     * non-zero, an int for jobID; then the value and key strings; then the same byte-plus-int pair
     * for accessCodeID; then dBId. Moving any read here without moving the matching write shifts
     * every later field.
     */
    protected AccessCode(Parcel in) {
        if (in.readByte() == 0) {
            jobID = null;
        } else {
            jobID = in.readInt();
        }
        aCValue = in.readString();
        aCKey = in.readString();
        if (in.readByte() == 0) {
            accessCodeID = null;
        } else {
            accessCodeID = in.readInt();
        }
        dBId=in.readInt();
    }

    public static final Creator<AccessCode> CREATOR = new Creator<AccessCode>() {
        @Override
        public AccessCode createFromParcel(Parcel in) {
            return new AccessCode(in);
        }

        @Override
        public AccessCode[] newArray(int size) {
            return new AccessCode[size];
        }
    };

    public Integer getJobID() {
        return jobID;
    }

    public void setJobID(Integer jobID) {
        this.jobID = jobID;
    }

    public String getACValue() {
        return aCValue;
    }

    public void setACValue(String aCValue) {
        this.aCValue = aCValue;
    }

    public String getACKey() {
        return aCKey;
    }

    public void setACKey(String aCKey) {
        this.aCKey = aCKey;
    }

    public Integer getAccessCodeID() {
        return accessCodeID;
    }

    public void setAccessCodeID(Integer accessCodeID) {
        this.accessCodeID = accessCodeID;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each nullable Integer gets a marker byte first, because writeInt cannot carry null. For
     * example, jobID null, accessCodeID 7 and dBId 3 write byte 0, the two strings, byte 1, int 7,
     * int 3.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (jobID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(jobID);
        }
        dest.writeString(aCValue);
        dest.writeString(aCKey);
        if (accessCodeID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(accessCodeID);
        }
        dest.writeInt(dBId);
    }

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }
}
