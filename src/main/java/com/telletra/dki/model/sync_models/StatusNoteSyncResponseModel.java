/*
 * Holds a sync response whose "Data" JSON array Gson reads into StatusNote items. It can also wrap
 * a list built in code.
 */
package com.telletra.dki.model.sync_models;

import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.job.StatusNote;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public  class StatusNoteSyncResponseModel extends BaseResponse {
    @SerializedName("Data")
    @Expose
    private List<StatusNote> data =null;

    public StatusNoteSyncResponseModel(List<StatusNote> data, boolean b, int i, Object o) {
        this.data = data;
    }

    /**
     * Lets Gson create an instance before it fills the fields.
     */
    public StatusNoteSyncResponseModel() {

    }

    public List<StatusNote> getData() {
        return data;
    }

    public void setData(List<StatusNote> data) {
        this.data = data;
    }
}
