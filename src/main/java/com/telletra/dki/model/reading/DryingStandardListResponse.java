/*
 * Gson target that reads a "Data" array into a list of DryingStandard objects on top of
 * BaseResponse; data is null if the key is missing.
 */
package com.telletra.dki.model.reading;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DryingStandardListResponse extends BaseResponse {

    @SerializedName("Data")
    private List<DryingStandard> data;

    public List<DryingStandard> getData() {
        return data;
    }

    public void setData(List<DryingStandard> data) {
        this.data = data;
    }
}
