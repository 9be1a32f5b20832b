/*
 * Mirrors the JSON shape of SubDetails, but without MediaFlags and without any local sync state.
 * Every field here is annotated, so Gson writes all seven under the same keys that SubDetails
 * uses. It reuses the Subrogation and CauseOfLoss types; their own unannotated counters are left
 * out only if Gson is built to require @Expose.
 */
package com.telletra.dki.model.sub_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubDetailsRequestModel {

    @SerializedName("JobID")
    @Expose
    private int jobID;

    @SerializedName("DBId")
    @Expose
    private int dBId;

    @SerializedName("UnrelatedInfo")
    @Expose
    private String unrelatedInfo;
    /**
     * This field is null by default. Gson skips null fields when serializing unless serializeNulls
     * is enabled, so an unset Subrogation or CauseOfLoss is simply absent from the JSON.
     */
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


    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }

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

}
