/*
 * Carries a sync response whose "Data" array Gson maps to CommonRoomMedium entries. It can also be
 * created in code from an existing list.
 */
package com.telletra.dki.model.sync_models;

import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.media.CommonRoomMedium;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public  class RoomSyncResponseModel extends BaseResponse {
    @SerializedName("Data")
    @Expose
    private List<CommonRoomMedium> data =null;

    public RoomSyncResponseModel(List<CommonRoomMedium> data, boolean b, int i, Object o) {
        this.data = data;
    }

    /**
     * No-argument constructor used by Gson to create instances.
     */
    public RoomSyncResponseModel() {

    }

    public List<CommonRoomMedium> getData() {
        return data;
    }

    public void setData(List<CommonRoomMedium> data) {
        this.data = data;
    }
}
