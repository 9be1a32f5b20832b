/*
 * Holds the list of PsychroReading objects that Gson reads from the JSON key "Data"; the list
 * stays null when that key is absent.
 */
package com.telletra.dki.model.reading;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PsychrometricSyncResponseModel extends BaseResponse {
    @SerializedName("Data")
    @Expose
    private List<PsychroReading> data = null;

    public List<PsychroReading> getData() {
        return data;
    }

    public void setData(List<PsychroReading> data) {
        this.data = data;
    }
}
