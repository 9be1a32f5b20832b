/*
 * Carries the body sent to create a RED file for one job, holding chosen IDs rather than spinner
 * positions. The submit screen builds it in one step through the full constructor after validating
 * the form.
 */
package com.telletra.dki.activity.red_button;

import java.util.List;

public class REDRequestModel {


    private Integer REDReviewTypeID;

    /**
     * Server IDs of the chosen audience entries, at most three after the screen's check.
     */
    private List<Integer> AudienceIDs;

    private String Note;

    /**
     * Server IDs of the chosen job types; the screen refuses to submit when this is empty.
     */
    private List<Integer> JobTypeIDs;

    private Integer LossTypeID;

    /**
     * 0, 1 or 2 from the three water-category radio buttons, or null when the job is not a water
     * job.
     */
    private Integer WaterTypeID;

    private Integer JobID;

    public REDRequestModel() {
    }

    /**
     * Parameter order differs from field order: review type, job, audiences, note, job types, loss
     * type, water type. Callers must pass arguments in this order, since several are Integer or
     * List<Integer> and a swap would still compile.
     */
    public REDRequestModel(Integer REDReviewTypeID, Integer jobID, List<Integer> audienceIDs, String notes, List<Integer> jobTypeIDs, Integer lossTypeID, Integer waterTypeID) {
        this.REDReviewTypeID = REDReviewTypeID;
        this.JobID = jobID;
        this.AudienceIDs = audienceIDs;
        this.Note = notes;
        this.JobTypeIDs = jobTypeIDs;
        this.LossTypeID = lossTypeID;
        this.WaterTypeID = waterTypeID;
    }

    public Integer getREDReviewTypeID() {
        return REDReviewTypeID;
    }

    public void setREDReviewTypeID(Integer REDReviewTypeID) {
        this.REDReviewTypeID = REDReviewTypeID;
    }

    public List<Integer> getAudienceIDs() {
        return AudienceIDs;
    }

    public void setAudienceIDs(List<Integer> audienceIds) {
        this.AudienceIDs = audienceIds;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    public List<Integer> getJobTypeIDs() {
        return JobTypeIDs;
    }

    public void setJobTypeIDs(List<Integer> JobTypeIDs) {
        this.JobTypeIDs = JobTypeIDs;
    }

    public Integer getLossTypeID() {
        return LossTypeID;
    }

    public void setLossTypeID(Integer LossTypeID) {
        this.LossTypeID = LossTypeID;
    }

    public Integer getWaterTypeID() {
        return WaterTypeID;
    }

    public void setWaterTypeID(Integer WaterTypeID) {
        this.WaterTypeID = WaterTypeID;
    }

    public Integer getJobID() { return JobID; }

    public void setJobID(Integer jobID) { JobID = jobID; }

}
