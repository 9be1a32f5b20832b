/*
 * Extends BaseResponse with a list of notes read from the JSON key "Data". The list stays null
 * while that key is absent and until setData runs.
 */
package com.telletra.dki.model.notepull;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotePullResponseModel extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private List<NotePullResponseList> data = null;

    public List<NotePullResponseList> getData() {
        return data;
    }

    public void setData(List<NotePullResponseList> data) {
        this.data = data;
    }

}
