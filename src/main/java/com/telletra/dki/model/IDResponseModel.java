package com.telletra.dki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply listing the server ids that still exist (for example the contact ids of a job) under
 * "Data". The list stays null when the key is missing.
 */
public class IDResponseModel extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private List<Integer> data = null;

    public List<Integer> getData() {
        return data;
    }
}
