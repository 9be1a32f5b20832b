/*
 * Request body that records a status for a sub-job at a given time, optionally with note text,
 * serialized by Gson under the keys in @SerializedName.
 */
package com.telletra.dki.model.add_edit_status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusCreateRequest {

    @SerializedName("StatusID")
    @Expose
    private int statusID;
    @SerializedName("SubJobID")
    @Expose
    private int subJobID;
    /**
     * Kept as a String, so its format is whatever the caller supplies; nothing here parses or
     * checks it.
     */
    @SerializedName("StatusTime")
    @Expose
    private String statusTime;
    @SerializedName("NoteValue")
    @Expose
    private String noteValue;

    public StatusCreateRequest() {
    }

    /**
     * Leaves noteValue null. With Gson's default settings a null field is left out of the JSON
     * instead of being written as null.
     */
    public StatusCreateRequest(int statusID, int subJobID, String statusTime) {
        this.statusID = statusID;
        this.subJobID = subJobID;
        this.statusTime = statusTime;
    }

    /**
     * Same as the three-argument form, but also sets the note text.
     */
    public StatusCreateRequest(int statusID, int subJobID, String statusTime, String noteValue) {
        this.statusID = statusID;
        this.subJobID = subJobID;
        this.statusTime = statusTime;
        this.noteValue = noteValue;
    }

    public int getStatusID() {
        return statusID;
    }

    public void setStatusID(int statusID) {
        this.statusID = statusID;
    }

    public int getSubJobID() {
        return subJobID;
    }

    public void setSubJobID(int subJobID) {
        this.subJobID = subJobID;
    }

    public String getStatusTime() {
        return statusTime;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }

    public String getNoteValue() {
        return noteValue;
    }

    public void setNoteValue(String noteValue) {
        this.noteValue = noteValue;
    }
}
