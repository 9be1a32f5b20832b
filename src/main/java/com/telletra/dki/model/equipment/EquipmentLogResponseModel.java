/*
 * Adds to BaseResponse's fields an EquipmentLog read from the JSON "Data" object, so entries are
 * reached through getData().getEquipmentLog(), and either step may return null.
 */
package com.telletra.dki.model.equipment;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EquipmentLogResponseModel extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private EquipmentLog data;

    /**
     * @return The data
     */
    public EquipmentLog getData() {
        return data;
    }

    /**
     * @param data The Data
     */
    public void setData(EquipmentLog data) {
        this.data = data;
    }

}
