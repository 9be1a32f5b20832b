/*
 * Response wrapper that adds a Data payload of one CommonMediaItemModel to the fields inherited
 * from BaseResponse.
 */
package com.telletra.dki.model.forms;

import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormBasicResponseModel extends BaseResponse {
    /**
     * Null when the JSON has no Data key.
     */
    @SerializedName("Data")
    @Expose
    private CommonMediaItemModel data;

    public CommonMediaItemModel getData() {
        return data;
    }

    public void setData(CommonMediaItemModel data) {
        this.data = data;
    }
}
