/*
 * Request body that assigns staff to a job: the job ID plus three lists of integer staff IDs,
 * serialized by Gson under JobID, ProjectManagers, PMAssistants and Technicians. It is not
 * Parcelable and has no no-arg constructor, so callers build it through the four-argument
 * constructor.
 */
package com.telletra.dki.model.jobcreate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JobAssignStaffRequestModel {

    @SerializedName("JobID")
    @Expose
    private int jobID;
    @SerializedName("ProjectManagers")
    @Expose
    private List<Integer> projectManagers;
    @SerializedName("PMAssistants")
    @Expose
    private List<Integer> pMAssistants;
    @SerializedName("Technicians")
    @Expose
    private List<Integer> technicians;

    /**
     * Keeps the given list references without copying them, so changes made to those lists before
     * serialization appear in the request; null lists are stored as null.
     */
    public JobAssignStaffRequestModel(int jobId, List<Integer> projectManagers, List<Integer> pmAssistants, List<Integer> technicians) {
        this.jobID = jobId;
        this.projectManagers = projectManagers;
        this.pMAssistants = pmAssistants;
        this.technicians = technicians;
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public List<Integer> getProjectManagers() {
        return projectManagers;
    }

    public void setProjectManagers(List<Integer> projectManagers) {
        this.projectManagers = projectManagers;
    }

    public List<Integer> getPMAssistants() {
        return pMAssistants;
    }

    public void setPMAssistants(List<Integer> pMAssistants) {
        this.pMAssistants = pMAssistants;
    }

    public List<Integer> getTechnicians() {
        return technicians;
    }

    public void setTechnicians(List<Integer> technicians) {
        this.technicians = technicians;
    }
}
