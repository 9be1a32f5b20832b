/*
 * Response envelope that adds, to the fields inherited from BaseResponse, a single EquipmentList
 * read from the JSON "Data" object; data stays null when that key is absent.
 */
package com.telletra.dki.model.equipment;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EquipmentCheckInResponse extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private EquipmentList data;

    /**
     * @return The data
     */
    public EquipmentList getData() {
        return data;
    }

    /**
     * @param data The Data
     */
    public void setData(EquipmentList data) {
        this.data = data;
    }

}
