/*
 * Holds one access note read from JSON, with Gson mapping fields to the keys in @SerializedName,
 * and passes it between Android components as a Parcelable. An instance is built by Gson, by the
 * three-string constructor, or by CREATOR from a Parcel that writeToParcel filled. Both ids are
 * primitive ints, so the Parcel layout needs no null markers.
 */
package com.telletra.dki.model.acessCode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccessNote implements Parcelable {

    @SerializedName("AccessNoteID")
    @Expose
    private int accessNoteID;
    @SerializedName("ACValue")
    @Expose
    private String aCValue;
    @SerializedName("ACTitle")
    @Expose
    private String aCTitle;
    @SerializedName("TimeStamp")
    @Expose
    private String timeStamp;
    @SerializedName("DBId")
    @Expose
    private int dBId;

    public AccessNote(){}

    /**
     * Sets only the text fields; accessNoteID and dBId stay 0 until they are set.
     */
    public AccessNote(String aCValue, String aCTitle, String timeStamp) {
        this.aCValue = aCValue;
        this.aCTitle = aCTitle;
        this.timeStamp = timeStamp;
    }

    /**
     * Reads in the exact order writeToParcel writes: note id, value, title, timestamp, dBId.
     * Unlike AccessCode there is no presence byte, because both ids are ints; a string written as
     * null comes back as null.
     */
    protected AccessNote(Parcel in) {
        accessNoteID = in.readInt();
        aCValue = in.readString();
        aCTitle = in.readString();
        timeStamp = in.readString();
        dBId=in.readInt();
    }

    public static final Creator<AccessNote> CREATOR = new Creator<AccessNote>() {
        @Override
        public AccessNote createFromParcel(Parcel in) {
            return new AccessNote(in);
        }

        @Override
        public AccessNote[] newArray(int size) {
            return new AccessNote[size];
        }
    };

    public int getAccessNoteID() {
        return accessNoteID;
    }

    public void setAccessNoteID(int accessNoteID) {
        this.accessNoteID = accessNoteID;
    }

    public String getACValue() {
        return aCValue;
    }

    public void setACValue(String aCValue) {
        this.aCValue = aCValue;
    }

    public String getACTitle() {
        return aCTitle;
    }

    public void setACTitle(String aCTitle) {
        this.aCTitle = aCTitle;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Must stay in step with the Parcel constructor, so a new field has to be added at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(accessNoteID);
        dest.writeString(aCValue);
        dest.writeString(aCTitle);
        dest.writeString(timeStamp);
        dest.writeInt(dBId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }
}
