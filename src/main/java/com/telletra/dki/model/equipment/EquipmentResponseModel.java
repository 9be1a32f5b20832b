/*
 * Adds to BaseResponse's fields an Equipment read from the JSON "Data" object, so its list is
 * reached through getData().getEquipmentLog(), and both steps can yield null.
 */
package com.telletra.dki.model.equipment;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EquipmentResponseModel extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private Equipment data;

    /**
     * @return The data
     */
    public Equipment getData() {
        return data;
    }

    /**
     * @param data The Data
     */
    public void setData(Equipment data) {
        this.data = data;
    }

}
