/*
 * Gson request body that carries one note text together with the list of job media IDs it goes
 * with.
 */
package com.telletra.dki.model.media.cause_cover_notes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotesMediaRequestModel {

    @SerializedName("Note")
    @Expose
    private String note;
    /**
     * Stays null until setJobMediaIDs is called, and Gson by default leaves a null list out of the
     * JSON it writes.
     */
    @SerializedName("JobMediaIDs")
    @Expose
    private List<Integer> jobMediaIDs = null;

    public List<Integer> getJobMediaIDs() {
        return jobMediaIDs;
    }

    public void setJobMediaIDs(List<Integer> jobMediaIDs) {
        this.jobMediaIDs = jobMediaIDs;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
