/*
 * Holds a sync response for job notes: Gson reads the "Data" JSON array into NotePullResponseList
 * elements. The common response fields come from BaseResponse.
 */
package com.telletra.dki.model.sync_models;

import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.notepull.NotePullResponseList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JobNoteSyncResponseModel extends BaseResponse {
    @SerializedName("Data")
    @Expose
    private List<NotePullResponseList> data = null;

    /**
     * @return The data
     */
    public List<NotePullResponseList> getData() {
        return data;
    }

    /**
     * @param data The Data
     */
    public void setData(List<NotePullResponseList> data) {
        this.data = data;
    }
}
