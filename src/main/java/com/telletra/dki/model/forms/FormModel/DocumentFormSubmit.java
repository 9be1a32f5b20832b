/*
 * Plain holder, with no Gson annotations, for one form's local state: its dBId and jobID, template
 * id, a completed-and-ready flag, name, last-edit date text, a formSubmit string and a count of
 * failed sync attempts.
 */
package com.telletra.dki.model.forms.FormModel;

public class DocumentFormSubmit {
    private int dBId;
    private int jobID;
    private boolean isCompletedReadyToSubmit;
    private int formTemplateID;
    /**
     * These three string fields are public as well as having getters and setters, so other code
     * can change them directly without going through the setters.
     */
    public String formName;
    public String formLastEditDate;
    public String formSubmit;
    /**
     * Starts at 0 and changes only through setSyncFailedCounter; this class never increments it
     * itself.
     */
    private int syncFailedCounter;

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

    public boolean isCompletedReadyToSubmit() {
        return isCompletedReadyToSubmit;
    }

    public void setCompletedReadyToSubmit(boolean completedReadyToSubmit) {
        isCompletedReadyToSubmit = completedReadyToSubmit;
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

    public String getFormLastEditDate() {
        return formLastEditDate;
    }

    public void setFormLastEditDate(String formLastEditDate) {
        this.formLastEditDate = formLastEditDate;
    }

    public String getFormSubmit() {
        return formSubmit;
    }

    public void setFormSubmit(String formSubmit) {
        this.formSubmit = formSubmit;
    }

    public int getSyncFailedCounter() {
        return syncFailedCounter;
    }

    public void setSyncFailedCounter(int syncFailedCounter) {
        this.syncFailedCounter = syncFailedCounter;
    }
}
