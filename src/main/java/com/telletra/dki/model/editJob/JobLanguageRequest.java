/*
 * Pairs a job ID with an int flag, serialised as "JobID" and "IsFrench". The two-argument
 * constructor copies its lang argument unchanged into isFrench; the no-argument one leaves both at
 * 0 for setters or Gson to fill.
 */
package com.telletra.dki.model.editJob;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JobLanguageRequest {

    public JobLanguageRequest() {
    }

    public JobLanguageRequest(int jobId, int lang) {
        this.jobID = jobId;
        this.isFrench = lang;
    }

    @SerializedName("JobID")
    @Expose
    private int jobID;

    @SerializedName("IsFrench")
    @Expose
    private int isFrench;

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public int getIsFrench() {
        return isFrench;
    }

    public void setIsFrench(int isFrench) {
        this.isFrench = isFrench;
    }
}
