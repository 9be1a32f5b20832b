/*
 * Gson request body holding a list of job media IDs, sent under the singular key JobMediaID even
 * though the value is a JSON array.
 */
package com.telletra.dki.model.media.media_delete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaDeleteRequestModel {

    @SerializedName("JobMediaID")
    @Expose
    private List<Integer> jobMediaID = null;

    public List<Integer> getJobMediaID() {
        return jobMediaID;
    }

    public void setJobMediaID(List<Integer> jobMediaID) {
        this.jobMediaID = jobMediaID;
    }
}
