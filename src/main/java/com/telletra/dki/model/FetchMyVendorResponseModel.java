/*
 * Response wrapper extending BaseResponse whose "Data" JSON array Gson maps into a list of
 * FetchMyVendorListResponse entries, left null when absent.
 */
package com.telletra.dki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FetchMyVendorResponseModel extends BaseResponse {
    @SerializedName("Data")
    @Expose
    private List<FetchMyVendorListResponse> data = null;

    public List<FetchMyVendorListResponse> getData() {
        return data;
    }

    public void setData(List<FetchMyVendorListResponse> data) {
        this.data = data;
    }
}
