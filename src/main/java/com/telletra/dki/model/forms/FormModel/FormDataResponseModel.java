/*
 * Response wrapper that adds a single FormDataResponse under the Data key to what BaseResponse
 * holds; data stays null when the key is absent.
 */
package com.telletra.dki.model.forms.FormModel;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormDataResponseModel extends BaseResponse {
    @SerializedName("Data")
    @Expose
    private FormDataResponse data;

    public FormDataResponse getData() {
        return data;
    }

    public void setData(FormDataResponse data) {
        this.data = data;
    }
}
