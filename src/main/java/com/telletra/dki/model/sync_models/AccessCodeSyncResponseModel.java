/*
 * Holds one sync response from the server: Gson reads its "Data" JSON array into a list of
 * AccessCode items. The status fields come from BaseResponse.
 */
package com.telletra.dki.model.sync_models;

import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.acessCode.AccessCode;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccessCodeSyncResponseModel extends BaseResponse {
    /**
     * Stays null when the JSON has no "Data" key.
     */
    @SerializedName("Data")
    @Expose
    private List<AccessCode> data;

    public List<AccessCode> getData() {
        return data;
    }

    public void setData(List<AccessCode> data) {
        this.data = data;
    }

}
