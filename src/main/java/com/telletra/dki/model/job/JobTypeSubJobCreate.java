/*
 * Holds a job wrapper ID and a job type ID under the JSON keys JobWrapperID and JobTypeID.
 */
package com.telletra.dki.model.job;

import com.google.gson.annotations.SerializedName;

public class JobTypeSubJobCreate {

    /**
     * Both fields are primitives, so they read as 0 until set.
     */
    @SerializedName("JobWrapperID")
    private int jobWrapperID;
    @SerializedName("JobTypeID")
    private int jobTypeID;

    public int getJobWrapperID() {

        return jobWrapperID;
    }

    public void setJobWrapperID(int jobWrapperID) {
        this.jobWrapperID = jobWrapperID;
    }

    public int getJobTypeID() {
        return jobTypeID;
    }

    public void setJobTypeID(int jobTypeID) {
        this.jobTypeID = jobTypeID;
    }
}
