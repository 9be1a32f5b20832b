/*
 * Gson request body that pairs a list of job media IDs with six optional Boolean category flags,
 * each serialized under its own capitalized JSON key.
 */
package com.telletra.dki.model.media.cause_cover_notes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CauseCoverRequestModel {

    /**
     * Gson reads and writes the fields directly, so the JSON keys come from these annotations and
     * not from getter names such as getEstimating.
     */
    @SerializedName("JobMediaIDs")
    @Expose
    private List<Integer> jobMediaIDs = null;
    /**
     * Boxed and initialized to null so an unset flag differs from false; Gson by default omits
     * null fields when it writes JSON, so only the flags given a value are sent.
     */
    @SerializedName("IsCover")
    @Expose
    private Boolean isCover = null;
    @SerializedName("IsCause")
    @Expose
    private Boolean isCause = null;
    @SerializedName("IsEvidence")
    @Expose
    private Boolean isEvidence = null;
    @SerializedName("IsSalvage")
    @Expose
    private Boolean isSalvage = null;
    @SerializedName("IsUnrelatedDamage")
    @Expose
    private Boolean isUnrelatedDamage = null;
    @SerializedName("IsEstimating")
    @Expose
    private Boolean isEstimating = null;

    public List<Integer> getJobMediaIDs() {
        return jobMediaIDs;
    }

    public void setJobMediaIDs(List<Integer> jobMediaIDs) {
        this.jobMediaIDs = jobMediaIDs;
    }

    public Boolean isCover() {
        return isCover;
    }

    public void setCover(Boolean cover) {
        isCover = cover;
    }

    public Boolean isCause() {
        return isCause;
    }

    public void setCause(Boolean cause) {
        isCause = cause;
    }

    public Boolean isEvidence() {
        return isEvidence;
    }

    public void setEvidence(Boolean evidence) {
        isEvidence = evidence;
    }

    public Boolean isSalvage() {
        return isSalvage;
    }

    public void setSalvage(Boolean salvage) {
        isSalvage = salvage;
    }

    public Boolean isUnrelatedDamage() {
        return isUnrelatedDamage;
    }

    public void setUnrelatedDamage(Boolean unrelatedDamage) {
        isUnrelatedDamage = unrelatedDamage;
    }

    public Boolean getEstimating() {
        return isEstimating;
    }

    public void setEstimating(Boolean estimating) {
        isEstimating = estimating;
    }
}
