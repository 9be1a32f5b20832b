package com.telletra.dki.model.room;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the add/edit level call. Data echoes the saved level: the server LevelID and the DBId
 * the request carried.
 */
public class AddEditLevelResponseModel extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private AddEditLevelRequestModel data;

    public AddEditLevelRequestModel getData() {
        return data;
    }
}
