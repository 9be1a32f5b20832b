/*
 * Extends the shared BaseResponse with a Data payload that Gson reads as a ContactRequest, exposed
 * through getData and setData.
 */
package com.telletra.dki.model.jobcontacts;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactResponse extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private ContactRequest data;

    public ContactRequest getData() {
        return data;
    }

    public void setData(ContactRequest data) {
        this.data = data;
    }
}
