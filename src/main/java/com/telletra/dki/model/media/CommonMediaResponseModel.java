package com.telletra.dki.model.media;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Media of a job or a room, grouped in Data as job, level and room media.
 */
public class CommonMediaResponseModel extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private Data data;
    /**
     * Uploads the server already had; each names the local row (DBID) to drop. Null when absent.
     */
    @SerializedName("DuplicateFiles")
    @Expose
    private List<DuplicateFile> duplicateFiles = null;

    /**
     * No args constructor for use in serialization
     */
    public CommonMediaResponseModel() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public List<DuplicateFile> getDuplicateFiles() {
        return duplicateFiles;
    }
}
