/*
 * Holds one access code as a key and value pair, optionally tied to a job by its ID, and maps each
 * field to its JSON key for Gson.
 */
package com.telletra.dki.model.job;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccessCode {
    @SerializedName("JobID")
    @Expose
    private Integer jobID;
    @SerializedName("ACValue")
    @Expose
    private String aCValue;
    @SerializedName("ACKey")
    @Expose
    private String aCKey;

    public AccessCode() {
    }

    /**
     * Takes the key before the value, the reverse of the two-argument constructor, so swapped
     * arguments silently land in the wrong fields.
     */
    public AccessCode(Integer jobID, String aCKey, String aCValue) {
        this.jobID = jobID;
        this.aCValue = aCValue;
        this.aCKey = aCKey;
    }

    public AccessCode(String aCValue, String aCKey) {
        this.aCValue = aCValue;
        this.aCKey = aCKey;
    }

    public Integer getJobID() {
        return jobID;
    }

    public void setJobID(Integer jobID) {
        this.jobID = jobID;
    }

    public String getACValue() {
        return aCValue;
    }

    public void setACValue(String aCValue) {
        this.aCValue = aCValue;
    }

    public String getACKey() {
        return aCKey;
    }

    public void setACKey(String aCKey) {
        this.aCKey = aCKey;
    }
}
