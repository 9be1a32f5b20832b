/*
 * Wraps a response whose Data key Gson fills with a list of levels, each holding its rooms, while
 * any other response fields come from BaseResponse. data stays null when the JSON has no Data key.
 */
package com.telletra.dki.model.room;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomResponseModel extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private List<RoomLevel> data = null;

    /**
     * No args constructor for use in serialization
     */
    public RoomResponseModel() {
    }

    public RoomResponseModel(List<RoomLevel> data, boolean success, int code, Object extra) {
        this.data = data;
    }

    public List<RoomLevel> getData() {
        return data;
    }

    public void setData(List<RoomLevel> data) {
        this.data = data;
    }

}
