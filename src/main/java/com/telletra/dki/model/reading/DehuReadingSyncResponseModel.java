/*
 * Gson target for a sync response that adds a "Data" array, parsed into DehuReading objects, to
 * BaseResponse; data stays null when the key is absent.
 */
package com.telletra.dki.model.reading;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DehuReadingSyncResponseModel extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private List<DehuReading> data = null;

    public List<DehuReading> getData() {
        return data;
    }

    public void setData(List<DehuReading> data) {
        this.data = data;
    }
}
