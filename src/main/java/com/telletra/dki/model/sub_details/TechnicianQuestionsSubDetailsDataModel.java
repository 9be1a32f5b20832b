/*
 * Pairs a job's list of technician questions with its sub-details; this is the payload Gson fills
 * from a response's Data object.
 */
package com.telletra.dki.model.sub_details;

import com.telletra.dki.model.technicianquestions.TechnicianQuestionsDataModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TechnicianQuestionsSubDetailsDataModel {

    @SerializedName("TechQs")
    @Expose
    private List<TechnicianQuestionsDataModel> techQs = null;

    /**
     * The JSON key is SubDocs, not SubDetails. Only this annotation decides the key, so the field
     * can be renamed without changing the JSON.
     */
    @SerializedName("SubDocs")
    @Expose
    private SubDetails subDetails;

    public List<TechnicianQuestionsDataModel> getTechQs() {
        return techQs;
    }

    public void setTechQs(List<TechnicianQuestionsDataModel> techQs) {
        this.techQs = techQs;
    }

    public SubDetails getSubDetails() {
        return subDetails;
    }

    public void setSubDetails(SubDetails subDetails) {
        this.subDetails = subDetails;
    }
}
