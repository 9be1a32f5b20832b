/*
 * Carries the per-media boolean flags for one job media item, keyed by JobMediaID, for Gson to map
 * against the PascalCase JSON keys; SubDetails holds a list of these. Every one of the eight
 * fields is annotated, so all of them travel in JSON.
 */
package com.telletra.dki.model.sub_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaFlag {
    @Expose
    @SerializedName("JobMediaID")
    private int jobMediaID;
    @Expose
    @SerializedName("IsCover")
    private boolean isCover;
    @Expose
    @SerializedName("IsEvidence")
    private boolean isEvidence;
    @SerializedName("IsSalvage")
    @Expose
    private boolean isSalvage;
    @SerializedName("IsCause")
    @Expose
    private boolean isCause;

    @Expose
    @SerializedName("IsUnrelatedDamage")
    private boolean isUnrelatedDamage;

    @Expose
    @SerializedName("IsEstimating")
    private boolean isEstimating;


    @SerializedName("DBId")
    @Expose
    private int dBId;


    public int getJobMediaID() {
        return jobMediaID;
    }

    public void setJobMediaID(int jobMediaID) {
        this.jobMediaID = jobMediaID;
    }


    public boolean isCover() {
        return isCover;
    }

    public void setCover(boolean cover) {
        isCover = cover;
    }

    public boolean isEvidence() {
        return isEvidence;
    }

    public void setEvidence(boolean evidence) {
        isEvidence = evidence;
    }

    public boolean isSalvage() {
        return isSalvage;
    }

    public void setSalvage(boolean salvage) {
        isSalvage = salvage;
    }

    public boolean isCause() {
        return isCause;
    }

    public void setCause(boolean cause) {
        isCause = cause;
    }

    public boolean isUnrelatedDamage() {
        return isUnrelatedDamage;
    }

    public void setUnrelatedDamage(boolean unrelatedDamage) {
        isUnrelatedDamage = unrelatedDamage;
    }

    public boolean isEstimating() {
        return isEstimating;
    }

    public void setEstimating(boolean estimating) {
        isEstimating = estimating;
    }

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }
}
