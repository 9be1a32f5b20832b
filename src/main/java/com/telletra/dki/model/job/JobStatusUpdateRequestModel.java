/*
 * Builds the request body for changing a job's status: the job and new status IDs, the status time
 * as a string, and an optional not-sold ID, sub-job IDs and on-hold reason. It is filled through
 * its single constructor and then serialized by Gson.
 */
package com.telletra.dki.model.job;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JobStatusUpdateRequestModel {
    @SerializedName("JobID")
    @Expose
    private int jobID;
    @SerializedName("JobStatusID")
    @Expose
    private int jobStatusID;
    @SerializedName("JobStatusTime")
    @Expose
    private String jobStatusTime;
    /**
     * Nullable: with Gson's default settings a null here, like a null sub-job list or reason, is
     * left out of the JSON.
     */
    @SerializedName("NotSoldID")
    @Expose
    private Integer notSoldID;
    @SerializedName("SubJobIDs")
    @Expose
    private List<Integer> subJobIDs = null;
    @SerializedName("OnHoldReason")
    @Expose
    private String onHoldReason;

    /**
     * Every field is set here; pass null for the optional ones that do not apply to the new
     * status.
     */
    public JobStatusUpdateRequestModel(int jobID, int jobStatusID, String jobStatusTime, Integer notSoldID, List<Integer> subJobIDs, String onHoldReason) {
        this.jobID = jobID;
        this.jobStatusID = jobStatusID;
        this.jobStatusTime = jobStatusTime;
        this.notSoldID = notSoldID;
        this.subJobIDs = subJobIDs;
        this.onHoldReason = onHoldReason;
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public int getJobStatusID() {
        return jobStatusID;
    }

    public void setJobStatusID(int jobStatusID) {
        this.jobStatusID = jobStatusID;
    }

    public String getJobStatusTime() {
        return jobStatusTime;
    }

    public void setJobStatusTime(String jobStatusTime) {
        this.jobStatusTime = jobStatusTime;
    }

    public Integer getNotSoldID() {
        return notSoldID;
    }

    public void setNotSoldID(Integer notSoldID) {
        this.notSoldID = notSoldID;
    }

    public List<Integer> getSubJobIDs() {
        return subJobIDs;
    }

    public void setSubJobIDs(List<Integer> subJobIDs) {
        this.subJobIDs = subJobIDs;
    }

    public String getOnHoldReason() {
        return onHoldReason;
    }

    public void setOnHoldReason(String onHoldReason) {
        this.onHoldReason = onHoldReason;
    }
}
