/*
 * Response envelope whose "Data" key Gson maps to a single AccessCode; the rest of the response
 * shape is inherited from BaseResponse.
 */
package com.telletra.dki.model.acessCode;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccessCodeResponseModel extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private AccessCode data;

    public AccessCode getData() {
        return data;
    }

    public void setData(AccessCode data) {
        this.data = data;
    }
}
