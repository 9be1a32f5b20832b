/*
 * Holds a sync response whose "Data" JSON array Gson reads into WorkOrderDataModel items. The
 * other response fields are inherited from BaseResponse.
 */
package com.telletra.dki.model.sync_models;

import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.orders.WorkOrderDataModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkOrderSyncResponseModel extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private List<WorkOrderDataModel> data = null;

    /**
     * @return The data
     */
    public List<WorkOrderDataModel> getData() {
        return data;
    }

    /**
     * @param data The Data
     */
    public void setData(List<WorkOrderDataModel> data) {
        this.data = data;
    }

}
