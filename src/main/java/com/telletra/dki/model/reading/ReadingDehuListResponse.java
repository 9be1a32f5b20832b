/*
 * Holds the list of DehuReading objects that Gson reads from the JSON key "Data".
 */
package com.telletra.dki.model.reading;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReadingDehuListResponse extends BaseResponse {
    @SerializedName("Data")
    private List<DehuReading> data;

    public List<DehuReading> getData() {
        return data;
    }

    public void setData(List<DehuReading> data) {
        this.data = data;
    }

}
