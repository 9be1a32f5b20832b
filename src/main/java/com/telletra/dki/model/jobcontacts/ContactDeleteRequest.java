/*
 * Request body pairing one job id with a list of contact ids, serialized by Gson under JobID and
 * ContactIDs.
 */
package com.telletra.dki.model.jobcontacts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactDeleteRequest {

    @SerializedName("JobID")
    @Expose
    private int jobID;
    @SerializedName("ContactIDs")
    @Expose
    private List<Integer> contactIDList;

    public ContactDeleteRequest() {
    }

    /**
     * Takes the list before the job id; the list is stored as passed.
     */
    public ContactDeleteRequest(List<Integer> contactIDList, int jobID) {
        this.jobID = jobID;
        this.contactIDList = contactIDList;
    }
}
