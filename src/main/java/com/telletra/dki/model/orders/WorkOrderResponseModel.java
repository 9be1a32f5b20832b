/*
 * Wraps a single work order under the JSON key Data, alongside the BaseResponse fields. Gson fills
 * it, and unlike its sibling models it is not Parcelable.
 */
package com.telletra.dki.model.orders;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WorkOrderResponseModel extends BaseResponse {
    @Expose
    @SerializedName("Data")
    private WorkOrderDataModel data;

    public WorkOrderDataModel getData() {
        return data;
    }

    public void setData(WorkOrderDataModel data) {
        this.data = data;
    }
}
