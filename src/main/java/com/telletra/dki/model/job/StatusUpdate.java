/*
 * Carries one status record, with ids, a time string, a nested StatusNote, a note value, two flags
 * and a sub-job id. Gson maps it to and from JSON by the @SerializedName keys, and Android can
 * pass it between components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the same nine fields in the same order, since a parcel holds values by position, not by name.
 * Only syncFailedCounter is left out of both the JSON names and the parcel.
 */
package com.telletra.dki.model.job;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusUpdate implements Parcelable {

    @SerializedName("StatusUpdateID")
    @Expose
    private int statusUpdateID;
    @SerializedName("StatusID")
    @Expose
    private int statusID;
    @SerializedName("NoteValue")
    @Expose
    private String noteValue;
    @SerializedName("StatusTime")
    @Expose
    private String statusTime;
    @SerializedName("StatusNote")
    @Expose
    private StatusNote statusNote;
    @SerializedName("Editable")
    @Expose
    private boolean editable;
    @SerializedName("IsNewStatus")
    @Expose
    private boolean isNewStatus;
    @SerializedName("DBId")
    @Expose
    private int dBId;
    @SerializedName("SubJobID")
    @Expose
    private int subJobID;
    /**
     * Not written to the parcel, so a copy rebuilt through CREATOR starts at 0 whatever the source
     * held.
     */
    private int syncFailedCounter;

    public StatusUpdate() {
    }

    /**
     * Fills only the two ids, the time and the note; noteValue stays null, both flags stay false,
     * and dBId and subJobID stay 0.
     */
    public StatusUpdate(int statusUpdateID, int statusID, String statusTime, StatusNote statusNote) {
        this.statusUpdateID = statusUpdateID;
        this.statusID = statusID;
        this.statusTime = statusTime;
        this.statusNote = statusNote;
    }

    /**
     * Reads back in writeToParcel's exact order; each boolean comes from one byte where any
     * nonzero value means true, e.g. byte 1 written for a true editable.
     */
    protected StatusUpdate(Parcel in) {
        statusUpdateID = in.readInt();
        statusID = in.readInt();
        statusTime = in.readString();
        // StatusNote's class loader lets the nested Parcelable be found; a null note written by
        // writeParcelable reads back as null.
        statusNote = in.readParcelable(StatusNote.class.getClassLoader());
        editable = in.readByte() != 0;
        isNewStatus = in.readByte() != 0;
        noteValue = in.readString();
        subJobID = in.readInt();
        dBId = in.readInt();
    }

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isNewStatus() {
        return isNewStatus;
    }

    public void setNewStatus(boolean newStatus) {
        isNewStatus = newStatus;
    }

    public int getStatusUpdateID() {
        return statusUpdateID;
    }

    public void setStatusUpdateID(int statusUpdateID) {
        this.statusUpdateID = statusUpdateID;
    }

    public int getStatusID() {
        return statusID;
    }

    public void setStatusID(int statusID) {
        this.statusID = statusID;
    }

    public String getStatusTime() {
        return statusTime;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }

    public StatusNote getStatusNote() {
        return statusNote;
    }

    public void setStatusNote(StatusNote statusNote) {
        this.statusNote = statusNote;
    }

    public String getNoteValue() {
        return noteValue;
    }

    public void setNoteValue(String noteValue) {
        this.noteValue = noteValue;
    }

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getSubJobID() {
        return subJobID;
    }

    /**
     * Unboxes into the int field, so passing null throws NullPointerException.
     */
    public void setSubJobID(Integer subJobID) {
        this.subJobID = subJobID;
    }

    public int getSyncFailedCounter() {
        return syncFailedCounter;
    }

    public void setSyncFailedCounter(int syncFailedCounter) {
        this.syncFailedCounter = syncFailedCounter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusUpdateID);
        dest.writeInt(statusID);
        dest.writeString(statusTime);
        dest.writeParcelable(statusNote, flags);
        dest.writeByte((byte) (editable ? 1 : 0));
        dest.writeByte((byte) (isNewStatus ? 1 : 0));
        dest.writeString(noteValue);
        dest.writeInt(subJobID);
        dest.writeInt(dBId);
    }

    /**
     * Android calls createFromParcel to rebuild each instance and newArray to size arrays; SubJob
     * relies on it through createTypedArrayList.
     */
    public static final Creator<StatusUpdate> CREATOR = new Creator<StatusUpdate>() {
        @Override
        public StatusUpdate createFromParcel(Parcel in) {
            return new StatusUpdate(in);
        }

        @Override
        public StatusUpdate[] newArray(int size) {
            return new StatusUpdate[size];
        }
    };
}
