/*
 * Wraps a completed report response: Gson reads the "Data" JSON array into top-level
 * CompletedReportDataModel questions, and each of these may carry nested sub-questions.
 */
package com.telletra.dki.model.technicianquestions;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompletedReportModel extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private List<CompletedReportDataModel> data = null;

    public List<CompletedReportDataModel> getData() {
        return data;
    }

    public void setData(List<CompletedReportDataModel> data) {
        this.data = data;
    }

}
