/*
 * Request body that attaches note text to an existing status update, identified by statusUpdateID,
 * serialized by Gson under the keys in @SerializedName.
 */
package com.telletra.dki.model.add_edit_status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusNoteCreateRequest {

    /**
     * Primitive int, so an instance from the no-argument constructor sends 0 unless
     * setStatusUpdateID is called.
     */
    @SerializedName("StatusUpdateID")
    @Expose
    private int statusUpdateID;
    @SerializedName("NoteValue")
    @Expose
    private String noteValue;

    public StatusNoteCreateRequest() {
    }

    public StatusNoteCreateRequest(int statusUpdateID, String noteValue) {
        this.statusUpdateID = statusUpdateID;
        this.noteValue = noteValue;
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
}
