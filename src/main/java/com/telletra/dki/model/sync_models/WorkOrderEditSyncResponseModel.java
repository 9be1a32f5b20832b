/*
 * Wraps a sync response for work order edits: Gson maps the "Data" JSON array to
 * NewWorkOrderResponse items. BaseResponse supplies the other response fields.
 */
package com.telletra.dki.model.sync_models;

import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.new_work_order_response.NewWorkOrderResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkOrderEditSyncResponseModel extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private List<NewWorkOrderResponse> data = null;

    /**
     * @return The data
     */
    public List<NewWorkOrderResponse> getData() {
        return data;
    }

    /**
     * @param data The Data
     */
    public void setData(List<NewWorkOrderResponse> data) {
        this.data = data;
    }

}
