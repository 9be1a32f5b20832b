/*
 * Gson-mapped form submission holding template and job ids, a name, an optional entry id, two
 * signature strings and the field list, plus a local _ID written under the DBId key and three
 * status flags that carry no Gson annotations.
 */
package com.telletra.dki.model.forms.FormModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FormSubmitOfflineModel {


    @SerializedName("FormTemplateID")
    @Expose
    private int formTemplateID=0;
    @SerializedName("JobID")
    @Expose
    private int jobID=0;
    @SerializedName("FormName")
    @Expose
    private String formName;
    @SerializedName("FormEntryID")
    @Expose
    private Integer formEntryID;
    /**
     * Both signatures default to the empty string through the no-argument constructor, which Gson
     * uses when reading, so JSON without these keys yields "" rather than null; the five-argument
     * constructor replaces them with whatever is passed, null included.
     */
    @SerializedName("CompanySignature")
    @Expose
    private String companySignature="";
    @SerializedName("CustomerSignature")
    @Expose
    private String customerSignature="";
    /**
     * Starts as an empty list for the same reason, so getFormFields returns an empty list rather
     * than null unless null is set or the JSON holds FormFields as an explicit null.
     */
    @SerializedName("FormFields")
    @Expose
    private List<FormFieldRequestResponseModel> formFields= new ArrayList<>();

    @SerializedName("DBId")
    @Expose
    private int _ID;
    private boolean _IS_SYNC;
    private boolean _IS_UPDATED;
    private boolean _IS_DELETED;


    public FormSubmitOfflineModel() {
    }

    /**
     * Keeps the given list itself, leaves formName and formEntryID null and _ID at 0.
     */
    public FormSubmitOfflineModel(int formTemplateID, int jobID, String companySignature,String customerSignature, List<FormFieldRequestResponseModel> formFields) {
        this.formTemplateID = formTemplateID;
        this.jobID = jobID;
        this.companySignature = companySignature;
        this.customerSignature = customerSignature;
        this.formFields = formFields;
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

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public Integer getFormEntryID() {
        return formEntryID;
    }

    public void setFormEntryID(Integer formEntryID) {
        this.formEntryID = formEntryID;
    }

    public int get_ID() {
        return _ID;
    }

    public void set_ID(int _ID) {
        this._ID = _ID;
    }

    /**
     * This no-argument set_IS_SYNC, like set_IS_UPDATED and set_IS_DELETED below, only returns the
     * current flag, while the boolean overload next to each one writes it, so reader and writer
     * share a name and differ only by parameter list.
     */
    public boolean set_IS_SYNC() {
        return _IS_SYNC;
    }

    public void set_IS_SYNC(boolean _IS_SYNC) {
        this._IS_SYNC = _IS_SYNC;
    }

    public boolean set_IS_UPDATED() {
        return _IS_UPDATED;
    }

    public void set_IS_UPDATED(boolean _IS_UPDATED) {
        this._IS_UPDATED = _IS_UPDATED;
    }

    public boolean set_IS_DELETED() {
        return _IS_DELETED;
    }

    public void set_IS_DELETED(boolean _IS_DELETED) {
        this._IS_DELETED = _IS_DELETED;
    }
}
