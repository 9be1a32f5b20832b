/*
 * Carries a sync response whose "Data" array Gson maps to RoomLevel items. It can also wrap a list
 * built in code.
 */
package com.telletra.dki.model.sync_models;

import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.room.RoomLevel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public  class LevelSyncResponseModel extends BaseResponse {
    @SerializedName("Data")
    @Expose
    private List<RoomLevel> data =null;

    /**
     * Builds a response around an existing list without any JSON parsing.
     */
    public LevelSyncResponseModel(List<RoomLevel> data, boolean b, int i, Object o) {
        this.data = data;
    }

    /**
     * Gives Gson a no-argument constructor for creating instances.
     */
    public LevelSyncResponseModel() {

    }

    public List<RoomLevel> getData() {
        return data;
    }

    public void setData(List<RoomLevel> data) {
        this.data = data;
    }
}
