/*
 * Groups a list of time sheet entries with a total-time string, as read from the JSON keys
 * TimeSheetEntries and TotalTimeOnJob. It parcels both, so the whole result can be handed between
 * Android components.
 */
package com.telletra.dki.model.timesheetentries;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimeSheetEntryData implements Parcelable {

    @SerializedName("TotalTimeOnJob")
    @Expose
    private String totalTimeOnJob;

    @SerializedName("TimeSheetEntries")
    @Expose
    private List<TimeSheetEntry> timeSheetEntries = null;

    public TimeSheetEntryData() {
    }

    /**
     * Keeps the given list reference itself; totalTimeOnJob stays null.
     */
    public TimeSheetEntryData(List<TimeSheetEntry> timeSheetEntries) {
        this.timeSheetEntries = timeSheetEntries;
    }

    public String getTotalTimeOnJob() {
        return totalTimeOnJob;
    }

    public void setTotalTimeOnJob(String totalTimeOnJob) {
        this.totalTimeOnJob = totalTimeOnJob;
    }

    public List<TimeSheetEntry> getTimeSheetEntries() {
        return timeSheetEntries;
    }

    public void setTimeSheetEntries(List<TimeSheetEntry> timeSheetEntries) {
        this.timeSheetEntries = timeSheetEntries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first and the total second, matching the read order in the Parcel
        // constructor. A null list is written as a marker and comes back as null, not as an empty
        // list.
        dest.writeTypedList(this.timeSheetEntries);
        dest.writeString(this.totalTimeOnJob);
    }

    protected TimeSheetEntryData(Parcel in) {
        // Each element is rebuilt through TimeSheetEntry.CREATOR, so that class's parcel order
        // must stay in step with its own writer.
        this.timeSheetEntries = in.createTypedArrayList(TimeSheetEntry.CREATOR);
        this.totalTimeOnJob = in.readString();
    }

    public static final Creator<TimeSheetEntryData> CREATOR = new Creator<TimeSheetEntryData>() {
        @Override
        public TimeSheetEntryData createFromParcel(Parcel source) {
            return new TimeSheetEntryData(source);
        }

        @Override
        public TimeSheetEntryData[] newArray(int size) {
            return new TimeSheetEntryData[size];
        }
    };
}
