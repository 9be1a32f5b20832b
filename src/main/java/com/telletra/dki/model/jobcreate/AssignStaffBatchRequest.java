/*
 * Request body that groups three lists of integer ids, under the Technicians, ProjectManagers and
 * PMAssistants keys, with one JobID, for Gson to serialize.
 */
package com.telletra.dki.model.jobcreate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssignStaffBatchRequest {

    @SerializedName("Technicians")
    @Expose
    private List<Integer> technicians = null;
    @SerializedName("ProjectManagers")
    @Expose
    private List<Integer> projectManagers = null;
    @SerializedName("PMAssistants")
    @Expose
    private List<Integer> pMAssistants = null;
    @SerializedName("JobID")
    @Expose
    private int jobID;

    /**
     * Leaves all three lists null, repeating the field initializers, and jobID at 0.
     */
    public AssignStaffBatchRequest() {
        this.technicians = null;
        this.projectManagers = null;
        this.pMAssistants = null;
    }

    /**
     * Stores each list by reference, so later changes to a passed list show up in this request.
     */
    public AssignStaffBatchRequest(List<Integer> technicians, List<Integer> projectManagers, List<Integer> pMAssistants, int jobID) {
        this.technicians = technicians;
        this.projectManagers = projectManagers;
        this.pMAssistants = pMAssistants;
        this.jobID = jobID;
    }

    /**
     * Returns the stored list itself, not a copy, so callers can add ids to it in place when it is
     * not null.
     */
    public List<Integer> getTechnicians() {
        return technicians;
    }

    public void setTechnicians(List<Integer> technicians) {
        this.technicians = technicians;
    }

    public List<Integer> getProjectManagers() {
        return projectManagers;
    }

    public void setProjectManagers(List<Integer> projectManagers) {
        this.projectManagers = projectManagers;
    }

    public List<Integer> getpMAssistants() {
        return pMAssistants;
    }

    public void setpMAssistants(List<Integer> pMAssistants) {
        this.pMAssistants = pMAssistants;
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }
}
