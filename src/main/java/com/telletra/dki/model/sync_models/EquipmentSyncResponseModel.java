/*
 * Carries a sync response whose "Data" array Gson maps to EquipmentList items. It can also be
 * built in code directly from an existing list.
 */
package com.telletra.dki.model.sync_models;

import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.equipment.EquipmentList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EquipmentSyncResponseModel extends BaseResponse {
    @SerializedName("Data")
    @Expose
    private List<EquipmentList> data =null;

    public EquipmentSyncResponseModel(List<EquipmentList> data, boolean b, int i, Object o) {
        this.data = data;
    }

    /**
     * Gson uses this no-argument constructor to create instances before filling fields from JSON.
     */
    public EquipmentSyncResponseModel() {

    }

    public List<EquipmentList> getData() {
        return data;
    }

    public void setData(List<EquipmentList> data) {
        this.data = data;
    }
}
