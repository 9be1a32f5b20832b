package com.telletra.dki.model.timesheetentries;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Time status of one user on one job. Built with (jobId, userId) it is the body of the time
 * status call; the reply fills Data. ErrorCode 602 with success means the user is not checked in.
 */
public class TimeStatusResponseModel extends BaseResponse {

    @SerializedName("JobID")
    @Expose
    private int jobID;
    @SerializedName("UserID")
    @Expose
    private int userID;
    @SerializedName("Data")
    @Expose
    private TimeSheetStatusModel data;

    public TimeStatusResponseModel(int jobID, int userID) {
        this.jobID = jobID;
        this.userID = userID;
    }

    public TimeSheetStatusModel getData() {
        return data;
    }
}
