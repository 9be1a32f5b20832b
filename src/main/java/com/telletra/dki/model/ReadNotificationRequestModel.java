/*
 * Request body carrying a list of integer IDs under the JSON key ReadNoteIDS.
 */
package com.telletra.dki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReadNotificationRequestModel {
    @Expose
    @SerializedName("ReadNoteIDS")
    private List<Integer> readNoteIDS;

    /**
     * Keeps the caller's list itself, so changes made to it before serialization appear in the
     * sent body.
     */
    public ReadNotificationRequestModel(List<Integer> readNoteIDS) {
        this.readNoteIDS = readNoteIDS;
    }

    public List<Integer> getReadNoteIDS() {
        return readNoteIDS;
    }

    public void setReadNoteIDS(List<Integer> readNoteIDS) {
        this.readNoteIDS = readNoteIDS;
    }
}
