package com.telletra.dki.model.timesheetentries;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the timesheet check-in batch: one time status per sent entry, whose TimeSheetEntries
 * carry the DBId they were sent with. Null when "Data" is absent.
 */
public class TimeStatusListResponseModel extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private List<TimeSheetStatusModel> data = null;

    public List<TimeSheetStatusModel> getData() {
        return data;
    }
}
