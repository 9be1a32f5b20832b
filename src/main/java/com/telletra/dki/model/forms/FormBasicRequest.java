/*
 * Gson-mapped request holding a form template id, a job id and optionally a form entry id, each
 * written under its capitalized JSON key.
 */
package com.telletra.dki.model.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormBasicRequest {
    @SerializedName("FormTemplateID")
    @Expose
    private int formTemplateID;
    @SerializedName("JobID")
    @Expose
    private int jobID;
    @SerializedName("FormEntryID")
    @Expose
    private int FormEntryID;

    public int getFormEntryID() {
        return FormEntryID;
    }

    public void setFormEntryID(int formEntryID) {
        FormEntryID = formEntryID;
    }

    public FormBasicRequest(int formTemplateID, int jobID, int FormEntryID) {
        this.formTemplateID = formTemplateID;
        this.jobID = jobID;
        this.FormEntryID = FormEntryID;

    }

    /**
     * Leaves FormEntryID at the int default of 0, and because Gson always writes primitive fields,
     * the serialized request still carries FormEntryID with value 0 rather than omitting it.
     */
    public FormBasicRequest(int formTemplateID, int jobID) {
        this.formTemplateID = formTemplateID;
        this.jobID = jobID;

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
}
