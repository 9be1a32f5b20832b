/*
 * Holds a sync response whose "Data" JSON array Gson reads into PurchaseOrderDataModel items. It
 * can also be constructed directly around an existing list.
 */
package com.telletra.dki.model.sync_models;

import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.orders.PurchaseOrderDataModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public  class PurchaseOrderDetailsSyncResponseModel extends BaseResponse {
    @SerializedName("Data")
    @Expose
    private List<PurchaseOrderDataModel> data =null;

    public PurchaseOrderDetailsSyncResponseModel(List<PurchaseOrderDataModel> data, boolean b, int i, Object o) {
        this.data = data;
    }

    /**
     * Used by Gson to create an empty instance before setting fields.
     */
    public PurchaseOrderDetailsSyncResponseModel() {

    }

    public List<PurchaseOrderDataModel> getData() {
        return data;
    }

    public void setData(List<PurchaseOrderDataModel> data) {
        this.data = data;
    }
}
