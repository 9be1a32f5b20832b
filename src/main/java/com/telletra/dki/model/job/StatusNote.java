/*
 * Holds one status note as Gson reads it from JSON and passes it between Android components as a
 * Parcelable. writeToParcel and the protected Parcel constructor carry all six fields in the same
 * order, and CREATOR rebuilds instances through that constructor.
 */
package com.telletra.dki.model.job;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusNote implements Parcelable {
    @SerializedName("StatusNoteID")
    @Expose
    private int statusNoteID;

    @SerializedName("StatusUpdateID")
    @Expose
    private int statusUpdateID;

    @SerializedName("NoteValue")
    @Expose
    private String noteValue;

    @SerializedName("CreatedOn")
    @Expose
    private String createdOn;

    @SerializedName("CreatedBy")
    @Expose
    private String createdBy;

    /**
     * Accessed through getdBId and setdBId as named.
     */
    @SerializedName("DBId")
    @Expose
    private int dBId;

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }

    public int getStatusNoteID() {
        return statusNoteID;
    }

    public void setStatusNoteID(int statusNoteID) {
        this.statusNoteID = statusNoteID;
    }

    public int getStatusUpdateID() {
        return statusUpdateID;
    }

    public void setStatusUpdateID(int statusUpdateID) {
        this.statusUpdateID = statusUpdateID;
    }

    public String getNoteValue() {
        return noteValue;
    }

    public void setNoteValue(String noteValue) {
        this.noteValue = noteValue;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Sets every field except dBId, which stays 0 until setdBId is called.
     */
    public StatusNote(int statusNoteID, int statusUpdateID, String noteValue, String createdOn, String createdBy) {
        this.statusNoteID = statusNoteID;
        this.statusUpdateID = statusUpdateID;
        this.noteValue = noteValue;
        this.createdOn = createdOn;
        this.createdBy = createdBy;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor's reads, with dBId last in both. Changing
     * one without the other shifts every field read after the change.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusNoteID);
        dest.writeInt(statusUpdateID);
        dest.writeString(noteValue);
        dest.writeString(createdOn);
        dest.writeString(createdBy);
        dest.writeInt(dBId);
    }

    protected StatusNote(Parcel in) {
        this.statusNoteID = in.readInt();
        this.statusUpdateID = in.readInt();
        this.noteValue = in.readString();
        this.createdOn = in.readString();
        this.createdBy = in.readString();
        this.dBId = in.readInt();
    }

    /**
     * Android looks up this field by the name CREATOR. newArray only allocates an array filled
     * with nulls.
     */
    public static final Creator<StatusNote> CREATOR = new Creator<StatusNote>() {
        @Override
        public StatusNote createFromParcel(Parcel source) {
            return new StatusNote(source);
        }

        @Override
        public StatusNote[] newArray(int size) {
            return new StatusNote[size];
        }
    };

    /**
     * No-argument constructor that leaves every int at 0 and every String null. Gson can use it to
     * build instances.
     */
    public StatusNote() {
    }
}
