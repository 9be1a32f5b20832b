/*
 * Wraps a sync response whose "Data" JSON array Gson converts into SupplyList entries. The common
 * response fields come from BaseResponse.
 */
package com.telletra.dki.model.sync_models;

import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.supplies.SupplyList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SupplieSyncResponseModel extends BaseResponse {
    @SerializedName("Data")
    @Expose
    private List<SupplyList> data;

    public List<SupplyList> getData() {
        return data;
    }

    public void setData(List<SupplyList> data) {
        this.data = data;
    }


}
