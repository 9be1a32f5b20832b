/*
 * Gson target for a response whose Data object holds the Supply array. It adds that payload to the
 * fields inherited from BaseResponse.
 */
package com.telletra.dki.model.supplies;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SupplyListResponseModel extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private SupplyData data;

    /**
     * No args constructor for use in serialization
     * 
     */
    public SupplyListResponseModel() {
    }

    public SupplyData getData() {
        return data;
    }

    public void setData(SupplyData data) {
        this.data = data;
    }

}
