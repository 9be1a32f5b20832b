package com.telletra.dki.model.jobcontacts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the call that lists the contacts of one job.
 */
public class JobContactsRequest {

    @SerializedName("JobID")
    @Expose
    private int jobID;

    public JobContactsRequest(int jobID) {
        this.jobID = jobID;
    }
}
