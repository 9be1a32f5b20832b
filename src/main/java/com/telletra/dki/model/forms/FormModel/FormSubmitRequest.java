/*
 * Gson-mapped request that submits a filled-in form: template, job and entry ids, two signature
 * strings, sub-job ids, a send-for-signing flag, a DBId and the field values, all written under
 * their JSON keys.
 */
package com.telletra.dki.model.forms.FormModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FormSubmitRequest {

    @SerializedName("FormTemplateID")
    @Expose
    private int formTemplateID = 0;
    @SerializedName("JobID")
    @Expose
    private int jobID = 0;
    @SerializedName("CompanySignature")
    @Expose
    private String companySignature = null;
    @SerializedName("CustomerSignature")
    @Expose
    private String customerSignature = null;
    /**
     * Primitive ints and the boolean are always written, so an unset formEntryID goes out as 0,
     * whereas null strings and lists are left out unless the Gson instance serializes nulls.
     */
    @SerializedName("FormEntryID")
    @Expose
    private int formEntryID = 0;

    @SerializedName("SubJobIDs")
    @Expose
    private List<Integer> subJobIDs = null;

    @SerializedName("SendForSigning")
    @Expose
    private boolean sendForSigning = false;

    @SerializedName("DBId")
    @Expose
    private int dBId = 0;

    @SerializedName("FormFields")
    @Expose
    private List<FormFieldRequestResponseModel> formFields = null;


    /**
     * Starts with empty, non-null field and sub-job lists and sendForSigning false, so callers can
     * add straight to getFormFields() and getSubJobIDs().
     */
    public FormSubmitRequest() {
        formFields = new ArrayList<>();
        subJobIDs = new ArrayList<>();
        this.sendForSigning = false;
    }

    /**
     * Keeps the given list itself as formFields and leaves subJobIDs null and dBId 0, so code that
     * appends to getSubJobIDs() after this constructor must set a list first.
     */
    public FormSubmitRequest(int formEntryID, int formTemplateID, int jobID, String companySignature, String customerSignature, List<FormFieldRequestResponseModel> formFields) {
        this.formTemplateID = formTemplateID;
        this.jobID = jobID;
        this.companySignature = companySignature;
        this.customerSignature = customerSignature;
        this.formFields = formFields;
        this.formEntryID = formEntryID;

    }

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }

    public int getFormEntryID() {
        return formEntryID;
    }

    public void setFormEntryID(int formEntryID) {
        this.formEntryID = formEntryID;
    }

    public int getFormTemplateID() {
        return formTemplateID;
    }

    public void setFormTemplateID(int formTemplateID) {
        this.formTemplateID = formTemplateID;
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public String getCompanySignature() {
        return companySignature;
    }

    public void setCompanySignature(String companySignature) {
        this.companySignature = companySignature;
    }

    public String getCustomerSignature() {
        return customerSignature;
    }

    public void setCustomerSignature(String customerSignature) {
        this.customerSignature = customerSignature;
    }

    public List<FormFieldRequestResponseModel> getFormFields() {
        return formFields;
    }

    public void setFormFields(List<FormFieldRequestResponseModel> formFields) {
        this.formFields = formFields;
    }

    public List<Integer> getSubJobIDs() {
        return subJobIDs;
    }

    public void setSubJobIDs(List<Integer> subJobIDs) {
        this.subJobIDs = subJobIDs;
    }

    public boolean isSendForSigning() {
        return sendForSigning;
    }

    public void setSendForSigning(boolean sendForSigning) {
        this.sendForSigning = sendForSigning;
    }
}
