package com.telletra.dki.activity.red_button;

/**
 * Body of the RED info call: the job whose RED options are fetched.
 */
public class REDRequestInfoModel {
    private Integer JobID;

    public REDRequestInfoModel(int jobID) {
        this.JobID = jobID;
    }
}
