/*
 * Describes a time sheet request body that Gson turns into JSON; unlike the entry models, it is
 * not Parcelable. The four argument constructors each fill a different subset of fields. One takes
 * a check-in flag with sub-job and note, and one adds job, user, rate code, task code and lunch
 * break. One takes explicit check-in and check-out times instead of the flag, and one takes only a
 * job with a team-sheets flag. Fields a constructor leaves out keep Java defaults: 0, false or
 * null.
 */
package com.telletra.dki.model.timesheetentries;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeSheetEntryRequest {

    @SerializedName("TimeFrameStart")
    @Expose
    private String timeFrameStart;

    @SerializedName("TimeFrameEnd")
    @Expose
    private String timeFrameEnd;

    @SerializedName("SubJobID")
    @Expose
    private int subJobID;

    @SerializedName("JobID")
    @Expose
    private int jobID;

    @SerializedName("Note")
    @Expose
    private String note;

    @SerializedName("CheckInTime")
    @Expose
    private String checkInTime;

    @SerializedName("CheckOutTime")
    @Expose
    private String checkOutTime;

    /**
     * The user and rate code IDs are strings here, while TimeSheetEntry holds them as int, so they
     * are written as JSON strings.
     */
    @SerializedName("UserID")
    @Expose
    private String userID;

    @SerializedName("RateCodeID")
    @Expose
    private String rateCodeID;

    /**
     * Task code and lunch break are boxed so that they can be null. Gson leaves null fields out of
     * the JSON unless serializeNulls is set, so a request built without them sends no such key.
     */
    @SerializedName("TaskCodeID")
    @Expose
    private Integer taskCodeID;

    @SerializedName("LunchBreak")
    @Expose
    private Integer lunchBreak;

    @SerializedName("TeamSheets")
    @Expose
    private boolean teamSheets;

    /**
     * checkIn is a primitive, so it is always serialized, as false when not set.
     */
    @SerializedName("CheckIn")
    @Expose
    private boolean checkIn;

    @SerializedName("DBId")
    @Expose
    private int dBId;

    private int syncFailedCounter;

    public TimeSheetEntryRequest() {
    }

    public TimeSheetEntryRequest(boolean checkIn, int subJobID, String note) {
        this.checkIn = checkIn;
        this.subJobID = subJobID;
        this.note = note;
    }

    /**
     * Check-in and check-out times stay null, and lunchBreak is autoboxed from the int argument.
     */
    public TimeSheetEntryRequest(boolean isCheckIn, int subJobID, int jobID, String note, String userId, String rateCodeId, Integer taskCodeId, int lunchBreak) {
        this.checkIn = isCheckIn;
        this.subJobID = subJobID;
        this.jobID = jobID;
        this.note = note;
        this.userID = userId;
        this.rateCodeID = rateCodeId;
        this.taskCodeID = taskCodeId;
        this.lunchBreak = lunchBreak;
    }

    /**
     * The checkIn flag is not set here, so it stays false. The time strings are stored as given,
     * without parsing.
     */
    public TimeSheetEntryRequest(int subJobID, int jobID, String note, String checkInTime, String checkOutTime, String userId, String rateCodeId, Integer taskCodeId, int lunchBreak) {
        this.subJobID = subJobID;
        this.jobID = jobID;
        this.note = note;
        this.checkInTime = checkInTime;
        this.checkOutTime = checkOutTime;
        this.userID = userId;
        this.rateCodeID = rateCodeId;
        this.taskCodeID = taskCodeId;
        this.lunchBreak = lunchBreak;
    }

    /**
     * Only the job ID and the team flag are set: subJobID and dBId stay 0, and every string and
     * boxed field stays null.
     */
    public TimeSheetEntryRequest(int jobID, boolean teamSheets) {
        this.jobID = jobID;
        this.teamSheets = teamSheets;
    }

    public Integer getTaskCodeID() {
        return taskCodeID;
    }

    public void setTaskCodeID(Integer taskCodeID) {
        this.taskCodeID = taskCodeID;
    }

    public String getTimeFrameStart() {
        return timeFrameStart;
    }

    public void setTimeFrameStart(String timeFrameStart) {
        this.timeFrameStart = timeFrameStart;
    }

    public String getTimeFrameEnd() {
        return timeFrameEnd;
    }

    public void setTimeFrameEnd(String timeFrameEnd) {
        this.timeFrameEnd = timeFrameEnd;
    }

    public int getSubJobID() {
        return subJobID;
    }

    public void setSubJobID(int subJobID) {
        this.subJobID = subJobID;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    public String getCheckOutTime() {
        return checkOutTime;
    }

    public void setCheckOutTime(String checkOutTime) {
        this.checkOutTime = checkOutTime;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getRateCodeID() {
        return rateCodeID;
    }

    public void setRateCodeID(String rateCodeID) {
        this.rateCodeID = rateCodeID;
    }

    public boolean isCheckIn() {
        return checkIn;
    }

    public void setCheckIn(boolean checkIn) {
        this.checkIn = checkIn;
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public boolean isTeamSheets() {
        return teamSheets;
    }

    public void setTeamSheets(boolean teamSheets) {
        this.teamSheets = teamSheets;
    }

    /**
     * This getter unboxes lunchBreak, so the field needs a value first. The no-argument,
     * three-argument and two-argument constructors leave it null, and calling this then throws
     * NullPointerException.
     */
    public int getLunchBreak() {
        return lunchBreak;
    }

    public void setLunchBreak(int lunchBreak) {
        this.lunchBreak = lunchBreak;
    }

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }

    public int getSyncFailedCounter() {
        return syncFailedCounter;
    }

    public void setSyncFailedCounter(int syncFailedCounter) {
        this.syncFailedCounter = syncFailedCounter;
    }

}
