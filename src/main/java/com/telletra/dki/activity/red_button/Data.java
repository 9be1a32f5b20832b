/*
 * Holds the payload of a RED info response and feeds the submit screen. Its four lists supply the
 * choices for the request-type and loss-type spinners and for the job-type and audience
 * multi-select pickers. The integer fields steer the form: water type toggles the water-category
 * section, job loss type preselects a loss, and RED ID reports an existing submission.
 */
package com.telletra.dki.activity.red_button;

import java.util.List;

public class Data {
    private List<FetchNameIdModel> AudienceIDs;

    private List<FetchNameIdModel> LossTypes;

    /**
     * The screen treats only the value 1 as "water job"; any other value hides the water-category
     * section and clears its choice.
     */
    private Integer IsWaterType;

    private List<FetchNameIdModel> REDJobTypes;

    /**
     * Read as a one-based position in LossTypes: a value of 3 preselects the third loss type, at
     * spinner index 2.
     */
    private Integer JobLossType;

    private List<FetchNameIdModel> REDReviewTypes;

    private Integer JobID;

    /**
     * A non-null value makes the screen show the submitted layout instead of the form.
     */
    private Integer REDID;

    public List<FetchNameIdModel> getAudienceIDs() {
        return AudienceIDs;
    }

    public void setAudienceIDs(List<FetchNameIdModel> audienceIDs) {
        AudienceIDs = audienceIDs;
    }

    public List<FetchNameIdModel> getLossTypes() {
        return LossTypes;
    }

    public void setLossTypes(List<FetchNameIdModel> lossTypes) {
        LossTypes = lossTypes;
    }

    public Integer getIsWaterType() {
        return IsWaterType;
    }

    public void setIsWaterType(Integer isWaterType) {
        IsWaterType = isWaterType;
    }

    public List<FetchNameIdModel> getREDJobTypes() {
        return REDJobTypes;
    }

    public void setREDJobTypes(List<FetchNameIdModel> REDJobTypes) {
        this.REDJobTypes = REDJobTypes;
    }

    public Integer getJobLossType() { return JobLossType; }

    public void setJobLossType(Integer jobLossType) { JobLossType = jobLossType; }

    public List<FetchNameIdModel> getREDReviewTypes() {
        return REDReviewTypes;
    }

    public void setREDReviewTypes(List<FetchNameIdModel> REDReviewTypes) {
        this.REDReviewTypes = REDReviewTypes;
    }

    public Integer getJobID() { return JobID; }

    public void setJobID(Integer jobID) { JobID = jobID; }

    public Integer getREDID() { return REDID; }

    public void setREDID(Integer REDID) { this.REDID = REDID; }

}
