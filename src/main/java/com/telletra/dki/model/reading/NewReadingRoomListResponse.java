/*
 * Holds the list of NewPsychroReadingRoom objects that Gson reads from the JSON key "Data". Unlike
 * the other reading responses, it does not implement Parcelable itself.
 */
package com.telletra.dki.model.reading;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewReadingRoomListResponse extends BaseResponse {
    @SerializedName("Data")
    private List<NewPsychroReadingRoom> data;

    public List<NewPsychroReadingRoom> getData() {
        return data;
    }

    public void setData(List<NewPsychroReadingRoom> data) {
        this.data = data;
    }
}
