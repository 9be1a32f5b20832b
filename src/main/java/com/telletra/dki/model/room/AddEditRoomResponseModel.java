package com.telletra.dki.model.room;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the add/edit room call. Data echoes the saved room: the server RoomID, its LevelID and
 * the DBId the request carried.
 */
public class AddEditRoomResponseModel extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private AddEditRoomRequestModel data;

    public AddEditRoomRequestModel getData() {
        return data;
    }
}
