/*
 * Adds a list of WhatsNew entries, read from the JSON key Data, to what BaseResponse holds; if the
 * key is absent, data stays null.
 */
package com.telletra.dki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WhatsNewResponse extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private List<WhatsNew> data;

    public List<WhatsNew> getData() {
        return data;
    }

    public void setData(List<WhatsNew> data) {
        this.data = data;
    }
}
