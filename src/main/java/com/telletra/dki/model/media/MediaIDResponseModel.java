package com.telletra.dki.model.media;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply with the ids of the media currently on the job under "Data"; its size is the media count.
 */
public class MediaIDResponseModel extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private List<Integer> data = null;

    public List<Integer> getData() {
        return data;
    }
}
