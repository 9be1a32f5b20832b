/*
 * Wraps a TechnicianQuestionsSubDetailsDataModel under the JSON key Data, on top of whatever
 * fields BaseResponse declares, and Gson fills the inherited and declared fields together.
 */
package com.telletra.dki.model.sub_details;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TechnicianQuestionsSubDetailsResponseModel extends BaseResponse {


    @SerializedName("Data")
    @Expose
    private TechnicianQuestionsSubDetailsDataModel data = null;

    public TechnicianQuestionsSubDetailsDataModel getData() {
        return data;
    }

    public void setData(TechnicianQuestionsSubDetailsDataModel data) {
        this.data = data;
    }

}
