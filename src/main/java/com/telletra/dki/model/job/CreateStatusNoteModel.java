/*
 * Pairs a status update with a status note under the JSON keys StatusUpdate and StatusNote, and
 * serves as the Data payload of CreateStatusNoteResponseModel.
 */
package com.telletra.dki.model.job;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateStatusNoteModel {
    @SerializedName("StatusUpdate")
    @Expose
    private StatusUpdate statusUpdate;

    @SerializedName("StatusNote")
    @Expose
    private StatusNote statusNote;

    /**
     * Returns null when the JSON had no StatusUpdate key, since Gson leaves absent fields unset.
     */
    public StatusUpdate getStatusUpdate() {
        return statusUpdate;
    }

    public void setStatusUpdate(StatusUpdate statusUpdate) {
        this.statusUpdate = statusUpdate;
    }

    public StatusNote getStatusNote() {
        return statusNote;
    }

    public void setStatusNote(StatusNote statusNote) {
        this.statusNote = statusNote;
    }
}
