/*
 * Wraps a sync response whose "Data" array Gson converts into CommonMediaItemModel entries.
 * BaseResponse supplies the shared response fields.
 */
package com.telletra.dki.model.sync_models;

import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FormSyncResponseModel extends BaseResponse {

    /**
     * Null until set or until JSON with a "Data" key is read; getData can return null.
     */
    @SerializedName("Data")
    @Expose
    private List<CommonMediaItemModel> data;

    /**
     * @return The data
     */
    public List<CommonMediaItemModel> getData() {
        return data;
    }

    /**
     * @param data The Data
     */
    public void setData(List<CommonMediaItemModel> data) {
        this.data = data;
    }

}
