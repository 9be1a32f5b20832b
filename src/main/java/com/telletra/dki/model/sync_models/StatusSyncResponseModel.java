package com.telletra.dki.model.sync_models;

import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.job.StatusUpdate;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the status update batch: the saved status updates, each with the DBId it was sent
 * with. Null when "Data" is absent.
 */
public class StatusSyncResponseModel extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private List<StatusUpdate> data = null;

    public List<StatusUpdate> getData() {
        return data;
    }
}
