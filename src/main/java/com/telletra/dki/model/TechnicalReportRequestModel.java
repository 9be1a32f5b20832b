/*
 * Request body for a technical report, which Gson turns into JSON with the keys DBId, Answers,
 * JobID and SubDocs. The answers list and subDetails start as null, and by default Gson leaves
 * null fields out of the JSON, so these keys are absent unless set.
 */
package com.telletra.dki.model;

import com.telletra.dki.model.sub_details.SubDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/*
The class for Technical Report request
 */

public class TechnicalReportRequestModel {

    /**
     * If they are never set, dBId and jobID stay 0 and are still sent as 0, unlike the null list
     * and sub-details.
     */
    @SerializedName("DBId")
    @Expose
    private int dBId;

    @SerializedName("Answers")
    @Expose
    private List<Answer> answers = null;

    @SerializedName("JobID")
    @Expose
    private int jobID;

    @SerializedName("SubDocs")
    @Expose
    private SubDetails subDetails = null;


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

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    public SubDetails getSubDetails() {
        return subDetails;
    }

    public void setSubDetails(SubDetails subDetails) {
        this.subDetails = subDetails;
    }
}
