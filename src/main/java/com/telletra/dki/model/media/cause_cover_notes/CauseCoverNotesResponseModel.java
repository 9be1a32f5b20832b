/*
 * Gson response model that adds a Data list of CommonMediaItemModel entries to the fields
 * BaseResponse already carries.
 */
package com.telletra.dki.model.media.cause_cover_notes;

import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CauseCoverNotesResponseModel extends BaseResponse {

    /**
     * Gson leaves this null when the JSON has no Data key, so getData can return null.
     */
    @SerializedName("Data")
    @Expose
    private List<CommonMediaItemModel> data;

    public List<CommonMediaItemModel> getData() {
        return data;
    }

    public void setData(List<CommonMediaItemModel> data) {
        this.data = data;
    }
}
