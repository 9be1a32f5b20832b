/*
 * Holds one sync response whose "Data" JSON array Gson reads into a list of AccessNote items. The
 * other response fields are inherited from BaseResponse.
 */
package com.telletra.dki.model.sync_models;

import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.acessCode.AccessNote;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccessNoteSyncResponseModel extends BaseResponse {
    /**
     * Has no initialiser, so getData returns null when the payload lacks "Data".
     */
    @SerializedName("Data")
    @Expose
    private List<AccessNote> data;

    public List<AccessNote> getData() {
        return data;
    }

    public void setData(List<AccessNote> data) {
        this.data = data;
    }
}
