/*
 * Gson-mapped description of one form: its template, optional entry, job, name and list of fields,
 * whose text form is the form name.
 */
package com.telletra.dki.model.forms.FormModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FormDataResponse {

    @SerializedName("FormTemplateID")
    @Expose
    private int formTemplateID;
    /**
     * Integer rather than int, so an entry id missing from the JSON stays null and can be told
     * apart from 0; getFormEntryID can therefore return null.
     */
    @SerializedName("FormEntryID")
    @Expose
    private Integer formEntryID;
    @SerializedName("JobID")
    @Expose
    private int jobID;
    @SerializedName("FormName")
    @Expose
    private String formName;
    /**
     * Null, not empty, when FormFields is absent from the JSON.
     */
    @SerializedName("FormFields")
    @Expose
    private List<FormFieldRequestResponseModel> formFields = null;

    /**
     * Returns formName alone, so this object prints as its name, and toString returns null when no
     * name is set.
     */
    @Override
    public String toString() {
        return this.formName;
    }

    public int getFormTemplateID() {
        return formTemplateID;
    }

    public void setFormTemplateID(int formTemplateID) {
        this.formTemplateID = formTemplateID;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public List<FormFieldRequestResponseModel> getFormFields() {
        return formFields;
    }

    public void setFormFields(List<FormFieldRequestResponseModel> formFields) {
        this.formFields = formFields;
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public Integer getFormEntryID() {
        return formEntryID;
    }

    public void setFormEntryID(Integer formEntryID) {
        this.formEntryID = formEntryID;
    }
}
