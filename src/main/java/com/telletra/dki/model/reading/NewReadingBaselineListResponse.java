/*
 * Response body whose Data JSON key Gson parses into a list of NewPsychroReading baselines,
 * alongside whatever BaseResponse declares.
 */
package com.telletra.dki.model.reading;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewReadingBaselineListResponse extends BaseResponse {
    @SerializedName("Data")
    private List<NewPsychroReading> data;

    public List<NewPsychroReading> getData() {
        return data;
    }

    public void setData(List<NewPsychroReading> data) {
        this.data = data;
    }
}
