/*
 * Request body naming job media items by ID together with the single address to email them to. The
 * constructor stores both as given, without copying the list or checking for null or empty values.
 */
package com.telletra.dki.model.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaSendEmailModel {

    @SerializedName("JobMediaIDs")
    @Expose
    private List<Integer> jobMediaIDs;
    @SerializedName("Email")
    @Expose
    private String email;

    public MediaSendEmailModel(List<Integer> jobMediaIDs, String email) {
        this.jobMediaIDs = jobMediaIDs;
        this.email = email;
    }

    public List<Integer> getJobMediaIDs() {
        return jobMediaIDs;
    }

    public void setJobMediaIDs(List<Integer> jobMediaIDs) {
        this.jobMediaIDs = jobMediaIDs;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
