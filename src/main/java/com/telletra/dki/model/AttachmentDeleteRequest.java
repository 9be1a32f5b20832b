/*
 * Gson request body listing attachment IDs to delete, grouped into three lists under the JSON keys
 * ReadingAttachmentIDs, WOAttachmentIDs and POAttachmentIDs. A list that is never set stays null,
 * and Gson's default settings leave null fields out of the JSON.
 */
package com.telletra.dki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttachmentDeleteRequest {

    @SerializedName("ReadingAttachmentIDs")
    @Expose
    private List<Integer> readingAttachmentIDs;
    @SerializedName("WOAttachmentIDs")
    @Expose
    private List<Integer> wOAttachmentIDs;
    @SerializedName("POAttachmentIDs")
    @Expose
    private List<Integer> pOAttachmentIDs;

    public List<Integer> getReadingAttachmentIDs() {
        return readingAttachmentIDs;
    }

    public void setReadingAttachmentIDs(List<Integer> readingAttachmentIDs) {
        this.readingAttachmentIDs = readingAttachmentIDs;
    }

    public List<Integer> getwOAttachmentIDs() {
        return wOAttachmentIDs;
    }

    public void setwOAttachmentIDs(List<Integer> wOAttachmentIDs) {
        this.wOAttachmentIDs = wOAttachmentIDs;
    }

    public List<Integer> getpOAttachmentIDs() {
        return pOAttachmentIDs;
    }

    public void setpOAttachmentIDs(List<Integer> pOAttachmentIDs) {
        this.pOAttachmentIDs = pOAttachmentIDs;
    }
}
