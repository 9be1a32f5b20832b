/*
 * Extends the shared base response with a "Data" array of EmailMedia; the list is null when the
 * JSON has no such key.
 */
package com.telletra.dki.model.media;

import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.EmailMedia;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaEmailListResponse extends BaseResponse {

    @SerializedName("Data")
    private List<EmailMedia> data;

    public List<EmailMedia> getData() {
        return data;
    }

    public void setData(List<EmailMedia> data) {
        this.data = data;
    }
}
