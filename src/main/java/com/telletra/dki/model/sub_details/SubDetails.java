/*
 * Aggregates a job's sub-details as received in JSON under SubDocs: free-text unrelated, salvage
 * and approval notes, one nested Subrogation, one nested CauseOfLoss and a list of MediaFlag
 * entries, all tied to JobID. Gson fills the annotated fields and their nested objects
 * recursively. The remaining fields hold local sync state and are set only through code.
 */
package com.telletra.dki.model.sub_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubDetails {

    @SerializedName("JobID")
    @Expose
    private int jobID;
    @SerializedName("UnrelatedInfo")
    @Expose
    private String unrelatedInfo;
    @SerializedName("Subrogation")
    @Expose
    private Subrogation subrogation;
    @SerializedName("Salvage")
    @Expose
    private String salvage;
    @SerializedName("ApprovalDetails")
    @Expose
    private String approvalDetails;
    @SerializedName("CauseOfLoss")
    @Expose
    private CauseOfLoss causeOfLoss;

    /**
     * This list has no initializer, so it stays null when the JSON omits MediaFlags; callers that
     * iterate it need a null check.
     */
    @SerializedName("MediaFlags")
    @Expose
    private List<MediaFlag> mediaFlags;

    @SerializedName("DBId")
    @Expose
    private int dBId;
    /**
     * These sync fields carry no Gson annotations, so on every freshly parsed instance the flags
     * are false and the counter is 0; Gson assigns no value to fields that are absent from the
     * JSON.
     */
    private boolean isSync = false;
    private int syncFailedCounter;
    private boolean isUpdated = false;
    private boolean isDeleted = false;

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public String getUnrelatedInfo() {
        return unrelatedInfo;
    }

    public void setUnrelatedInfo(String unrelatedInfo) {
        this.unrelatedInfo = unrelatedInfo;
    }

    /**
     * Returns the nested object itself, so edits made through it change this instance's
     * subrogation data.
     */
    public Subrogation getSubrogation() {
        return subrogation;
    }

    public void setSubrogation(Subrogation subrogation) {
        this.subrogation = subrogation;
    }

    public String getSalvage() {
        return salvage;
    }

    public void setSalvage(String salvage) {
        this.salvage = salvage;
    }

    public String getApprovalDetails() {
        return approvalDetails;
    }

    public void setApprovalDetails(String approvalDetails) {
        this.approvalDetails = approvalDetails;
    }

    public CauseOfLoss getCauseOfLoss() {
        return causeOfLoss;
    }

    public void setCauseOfLoss(CauseOfLoss causeOfLoss) {
        this.causeOfLoss = causeOfLoss;
    }

    public List<MediaFlag> getMediaFlags() {
        return mediaFlags;
    }

    public void setMediaFlags(List<MediaFlag> mediaFlags) {
        this.mediaFlags = mediaFlags;
    }

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public int getSyncFailedCounter() {
        return syncFailedCounter;
    }

    public void setSyncFailedCounter(int syncFailedCounter) {
        this.syncFailedCounter = syncFailedCounter;
    }
}
