/*
 * Request body that replaces the text of an existing status note, identified by statusNoteID. It
 * has the same shape as StatusNoteCreateRequest but targets a note rather than a status update.
 */
package com.telletra.dki.model.add_edit_status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusNoteEditRequest {

    /**
     * Stays 0 when the no-argument constructor is used and no setter is called.
     */
    @SerializedName("StatusNoteID")
    @Expose
    private int statusNoteID;
    @SerializedName("NoteValue")
    @Expose
    private String noteValue;

    public StatusNoteEditRequest() {
    }

    public StatusNoteEditRequest(int statusNoteID, String noteValue) {
        this.statusNoteID = statusNoteID;
        this.noteValue = noteValue;
    }

    public int getStatusNoteID() {
        return statusNoteID;
    }

    public void setStatusNoteID(int statusNoteID) {
        this.statusNoteID = statusNoteID;
    }

    public String getNoteValue() {
        return noteValue;
    }

    public void setNoteValue(String noteValue) {
        this.noteValue = noteValue;
    }
}
