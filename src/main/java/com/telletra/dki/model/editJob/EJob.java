/*
 * Holds one job's details as a plain Gson-mapped object: description, insured name and address,
 * loss type and cause, and claim, policy and client file numbers, each bound to a capitalised JSON
 * key through @SerializedName. Every field has a matching getter and setter that store or return
 * the value unchanged with no checks, so nulls, empty strings and any int pass through as given.
 * EditJobRequestModel nests one of these under its "eJob" key.
 */
package com.telletra.dki.model.editJob;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so the implicit no-argument one leaves both int fields at 0 and
 * every String at null until a setter or Gson fills them.
 */
public class EJob {

    /**
     * Int job identifier; when Gson reads JSON without a "JobID" key the field keeps its default
     * of 0, which cannot be told apart from a real ID of 0.
     */
    @SerializedName("JobID")
    @Expose
    private int jobID;

    @SerializedName("JobDescription")
    @Expose
    private String jobDescription;

    @SerializedName("InsuredName")
    @Expose
    private String insuredName;

    @SerializedName("InsuredAddress")
    @Expose
    private String insuredAddress;

    /**
     * Unlike the other address parts, the province is an int, so the JSON must carry a number
     * here; non-numeric text makes Gson's parsing fail rather than being stored.
     */
    @SerializedName("InsuredProvince")
    @Expose
    private int insuredProvince;

    @SerializedName("InsuredCity")
    @Expose
    private String insuredCity;

    @SerializedName("PostalCode")
    @Expose
    private String postalCode;

    /**
     * LossTypeCode and LossTypeDescription (further down) are independent fields; setting one
     * never updates the other, so callers keep them consistent.
     */
    @SerializedName("LossTypeCode")
    @Expose
    private String lossTypeCode;

    @SerializedName("CauseOfLoss")
    @Expose
    private String causeOfLoss;

    @SerializedName("ClaimNum")
    @Expose
    private String claimNum;

    @SerializedName("PolicyNumber")
    @Expose
    private String policyNumber;

    @SerializedName("ClientFileNumber")
    @Expose
    private String clientFileNumber;

    /**
     * Second address line, kept separate from InsuredAddress; nothing here joins the two.
     */
    @SerializedName("InsuredAddress2")
    @Expose
    private String insuredAddress2;

    @SerializedName("LossTypeDescription")
    @Expose
    private String lossTypeDescription;

    /**
     * @return The JobID
     */
    public int getJobID() {
        return jobID;
    }

    /**
     * @param JobID The JobID
     */
    public void setJobID(int JobID) {
        this.jobID = JobID;
    }

    /**
     * @return The InsuredName
     */
    public String getInsuredName() {
        return insuredName;
    }

    /**
     * @param InsuredName The InsuredName
     */
    public void setInsuredName(String InsuredName) {
        this.insuredName = InsuredName;
    }


    /**
     * @return The InsuredAddress
     */
    public String getInsuredAddress() {
        return insuredAddress;
    }

    /**
     * @param InsuredAddress The InsuredAddress
     */
    public void setInsuredAddress(String InsuredAddress) {
        this.insuredAddress = InsuredAddress;
    }

    /**
     * @return The LossTypeCode
     */
    public String getLossTypeCode() {
        return lossTypeCode;
    }

    /**
     * @param LossTypeCode The LossTypeCode
     */
    public void setLossTypeCode(String LossTypeCode) {
        this.lossTypeCode = LossTypeCode;
    }

    /**
     * @return The CauseOfLoss
     */
    public String getCauseOfLoss() {
        return causeOfLoss;
    }

    /**
     * @param CauseOfLoss The CauseOfLoss
     */
    public void setCauseOfLoss(String CauseOfLoss) {
        this.causeOfLoss = CauseOfLoss;
    }

    /**
     * @return The LossTypeDescription
     */
    public String getLossTypeDescription() {
        return lossTypeDescription;
    }

    /**
     * @param LossTypeDescription The LossTypeDescription
     */
    public void setLossTypeDescription(String LossTypeDescription) {
        this.lossTypeDescription = LossTypeDescription;
    }

    /**
     * @return The ClaimNum
     */
    public String getClaimNum() {
        return claimNum;
    }

    /**
     * @param ClaimNum The ClaimNum
     */
    public void setClaimNum(String ClaimNum) {
        this.claimNum = ClaimNum;
    }

    /**
     * @return The PolicyNumber
     */
    public String getPolicyNumber() {
        return policyNumber;
    }

    /**
     * @param PolicyNumber The PolicyNumber
     */
    public void setPolicyNumber(String PolicyNumber) {
        this.policyNumber = PolicyNumber;
    }

    /**
     * @return The ClientFileNumber
     */
    public String getClientFileNumber() {
        return clientFileNumber;
    }

    /**
     * @param ClientFileNumber The ClientFileNumber
     */
    public void setClientFileNumber(String ClientFileNumber) {
        this.clientFileNumber = ClientFileNumber;
    }


    /**
     * @return The InsuredProvince
     */
    public int getInsuredProvince() {
        return insuredProvince;
    }

    /**
     * @param InsuredProvince The InsuredProvince
     */
    public void setInsuredProvince(int InsuredProvince) {
        this.insuredProvince = InsuredProvince;
    }

    /**
     * @return The InsuredCity
     */
    public String getInsuredCity() {
        return insuredCity;
    }

    /**
     * @param InsuredCity The InsuredCity
     */
    public void setInsuredCity(String InsuredCity) {
        this.insuredCity = InsuredCity;
    }

    /**
     * @return The PostalCode
     */
    public String getPostalCode() {
        return postalCode;
    }

    /**
     * @param PostalCode The PostalCode
     */
    public void setPostalCode(String PostalCode) {
        this.postalCode = PostalCode;
    }

    /**
     * @return The InsuredAddress2
     */
    public String getInsuredAddress2() {
        return insuredAddress2;
    }

    /**
     * @param InsuredAddress2 The InsuredAddress2
     */
    public void setInsuredAddress2(String InsuredAddress2) {
        this.insuredAddress2 = InsuredAddress2;
    }

    /**
     * Unlike the accessors above, the setter's parameter has the same name as the field and
     * shadows it, so the this. prefix is what makes the assignment reach the field.
     */
    public String getJobDescription() {
        return jobDescription;
    }

    public void setJobDescription(String jobDescription) {
        this.jobDescription = jobDescription;
    }


}
