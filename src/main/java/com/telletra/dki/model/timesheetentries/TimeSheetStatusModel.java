/*
 * Holds a status reply as read by Gson: a list of entries, a total-time string, and one separate
 * TimeSheetEntry under TimeSheetStatus. It is not Parcelable, and every field is null until Gson
 * or a setter fills it.
 */
package com.telletra.dki.model.timesheetentries;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimeSheetStatusModel {

    @SerializedName("TimeSheetEntries")
    @Expose
    private List<TimeSheetEntry> TimeSheetEntries;

    @SerializedName("TotalTimeOnJob")
    @Expose
    private String totalTimeOnJob;

    @SerializedName("TimeSheetStatus")
    @Expose
    private TimeSheetEntry timeSheetStatus;

    public String getTotalTimeOnJob() {
        return totalTimeOnJob;
    }

    public void setTotalTimeOnJob(String totalTimeOnJob) {
        this.totalTimeOnJob = totalTimeOnJob;
    }

    public TimeSheetEntry getTimeSheetStatus() {
        return timeSheetStatus;
    }

    public void setTimeSheetStatus(TimeSheetEntry timeSheetStatus) {
        this.timeSheetStatus = timeSheetStatus;
    }

    public List<TimeSheetEntry> getTimeSheetEntries() {
        return TimeSheetEntries;
    }

    public void setTimeSheetEntries(List<TimeSheetEntry> timeSheetEntries) {
        TimeSheetEntries = timeSheetEntries;
    }
}
