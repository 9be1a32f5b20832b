package com.telletra.dki.model.media;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the media upload. Data has the shape of the request: the uploaded media with the
 * server's JobMediaID next to the local DbID they were sent with. Duplicates and failed local ids
 * come beside it.
 */
public class MediaLevelResponseModel extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private MediaLevelRequestModel data;
    @SerializedName("DuplicateFiles")
    @Expose
    private List<DuplicateFile> duplicateFiles = null;

    public MediaLevelRequestModel getData() {
        return data;
    }

    public List<DuplicateFile> getDuplicateFiles() {
        return duplicateFiles;
    }
}
