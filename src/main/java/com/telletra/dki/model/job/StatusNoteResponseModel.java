/*
 * Wraps a single StatusNote read from the JSON key "Data", alongside whatever BaseResponse maps.
 * getData returns null when the response has no Data.
 */
package com.telletra.dki.model.job;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusNoteResponseModel extends BaseResponse {
    @SerializedName("Data")
    @Expose
    private StatusNote data;


    public StatusNote getData() {
        return data;
    }

    public void setData(StatusNote data) {
        this.data = data;
    }
}
