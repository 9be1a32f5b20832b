/*
 * Gson target that holds a single DryingStandard under "Data" on top of BaseResponse, null when
 * the key is absent; the @Expose here matters only to a Gson set to skip unmarked fields.
 */
package com.telletra.dki.model.reading;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DryingStandardResponse extends BaseResponse {

    @Expose
    @SerializedName("Data")
    private DryingStandard data;

    public DryingStandard getData() {
        return data;
    }

    public void setData(DryingStandard data) {
        this.data = data;
    }
}
