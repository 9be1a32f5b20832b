/*
 * Wraps the technician questions response: Gson reads the "Data" JSON array into top-level
 * TechnicianQuestionsDataModel entries, and each entry nests its own sub-questions.
 */
package com.telletra.dki.model.technicianquestions;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public  class TechnicianQuestionsResponseModel extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private List<TechnicianQuestionsDataModel> data = null;

    public List<TechnicianQuestionsDataModel> getData() {
        return data;
    }

    public void setData(List<TechnicianQuestionsDataModel> data) {
        this.data = data;
    }

}
