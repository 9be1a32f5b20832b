/*
 * Response wrapper that adds a list of FormDataResponse entries under the Data key to what
 * BaseResponse holds; the list stays null when the key is absent.
 */
package com.telletra.dki.model.forms.FormModel;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FormTemplateListResponse extends BaseResponse{
    @SerializedName("Data")
    @Expose
    private List<FormDataResponse> data;

    public List<FormDataResponse> getData() {
        return data;
    }

    public void setData(List<FormDataResponse> data) {
        this.data = data;
    }
}
