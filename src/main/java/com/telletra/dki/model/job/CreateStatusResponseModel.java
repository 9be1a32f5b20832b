/*
 * Adds a Data payload holding a single StatusUpdate to the inherited BaseResponse fields, for
 * replies that return only the update.
 */
package com.telletra.dki.model.job;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateStatusResponseModel extends BaseResponse {
    @SerializedName("Data")
    @Expose
    private StatusUpdate data;

    public StatusUpdate getData() {
        return data;
    }

    public void setData(StatusUpdate data) {
        this.data = data;
    }
}
