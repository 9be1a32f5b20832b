/*
 * Holds a sync response whose "Data" array Gson reads into WorkOrderDataModel items. It can also
 * be constructed in code around an existing list.
 */
package com.telletra.dki.model.sync_models;

import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.orders.WorkOrderDataModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkOrderDetailsSyncResponseModel extends BaseResponse {
    @SerializedName("Data")
    @Expose
    private List<WorkOrderDataModel> data = null;

    public WorkOrderDetailsSyncResponseModel(List<WorkOrderDataModel> data, boolean b, int i, Object o) {
        this.data = data;
    }

    /**
     * Gson creates instances through this constructor before filling fields.
     */
    public WorkOrderDetailsSyncResponseModel() {
    }

    public List<WorkOrderDataModel> getData() {
        return data;
    }

    public void setData(List<WorkOrderDataModel> data) {
        this.data = data;
    }

}
