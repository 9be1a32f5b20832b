/*
 * Wraps the list of AccessNote objects that Gson reads from the "AccessNotes" key, and serves as
 * the Data payload of AccessNoteResponseModel.
 */
package com.telletra.dki.model.acessCode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccessNoteDataModel {

    @SerializedName("AccessNotes")
    @Expose
    private List<AccessNote> accessNotes = null;

    public AccessNoteDataModel(List<AccessNote> accessNotes) {
        this.accessNotes = accessNotes;
    }

    /**
     * Leaves the list null rather than empty, as does JSON without the key, so callers must check
     * for null before iterating.
     */
    public AccessNoteDataModel() {
        this.accessNotes=null;
    }

    public List<AccessNote> getAccessNotes() {
        return accessNotes;
    }

    public void setAccessNotes(List<AccessNote> accessNotes) {
        this.accessNotes = accessNotes;
    }
}
