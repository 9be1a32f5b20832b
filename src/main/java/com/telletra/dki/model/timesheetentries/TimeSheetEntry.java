/*
 * Holds one time sheet entry, as read from JSON by Gson and passed between Android components as a
 * Parcelable. Gson fills the fields using the keys in @SerializedName. writeToParcel and the
 * Parcel constructor copy all seventeen fields in one fixed order, which is how CREATOR rebuilds a
 * copy. The object is a plain mutable bean: every field has a getter and a setter, and no method
 * checks or links values.
 */
package com.telletra.dki.model.timesheetentries;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeSheetEntry implements Parcelable {

    @SerializedName("TimeSheetEntryID")
    @Expose
    private int timeSheetEntryID;

    @SerializedName("MembershipUserID")
    @Expose
    private int membershipUserID;

    @SerializedName("SubJobID")
    @Expose
    private int subJobID;

    @SerializedName("RateCodeID")
    @Expose
    private int rateCodeID;

    /**
     * Check-in and check-out times are kept as the strings that arrive; no code here parses or
     * validates them.
     */
    @SerializedName("CheckInTime")
    @Expose
    private String checkInTime;

    @SerializedName("CheckOutTime")
    @Expose
    private String checkOutTime;

    @SerializedName("Note")
    @Expose
    private String note;

    /**
     * The keys for approved and rejected are lower-case, unlike the other keys, and Gson matches
     * keys case-sensitively, so changing their case here would stop them binding.
     */
    @SerializedName("approved")
    @Expose
    private boolean approved;

    @SerializedName("rejected")
    @Expose
    private boolean rejected;

    @SerializedName("EmployeeName")
    @Expose
    private String employeeName;

    @SerializedName("JobType")
    @Expose
    private int jobType;

    @SerializedName("TimeCheckedIn")
    @Expose
    private String timeCheckedIn;

    @SerializedName("TaskCodeID")
    @Expose
    private int taskCodeID;

    /**
     * lunchBreak is a primitive int, so an absent JSON value leaves it at 0 rather than null.
     */
    @SerializedName("LunchBreak")
    @Expose
    private int lunchBreak;

    private boolean isCheckIn;

    @SerializedName("DBId")
    @Expose
    private int dBId;

    @SerializedName("UserID")
    @Expose
    private int userID;

    public TimeSheetEntry() {
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }

    public boolean isCheckIn() {
        return isCheckIn;
    }

    public void setCheckIn(boolean checkIn) {
        isCheckIn = checkIn;
    }

    public int getTaskCodeID() {
        return taskCodeID;
    }

    public void setTaskCodeID(int taskCodeID) {
        this.taskCodeID = taskCodeID;
    }

    public int getLunchBreak() {
        return lunchBreak;
    }

    public void setLunchBreak(int lunchBreak) {
        this.lunchBreak = lunchBreak;
    }

    public int getTimeSheetEntryID() {
        return timeSheetEntryID;
    }

    public void setTimeSheetEntryID(int timeSheetEntryID) {
        this.timeSheetEntryID = timeSheetEntryID;
    }

    public int getMembershipUserID() {
        return membershipUserID;
    }

    public void setMembershipUserID(int membershipUserID) {
        this.membershipUserID = membershipUserID;
    }

    public int getSubJobID() {
        return subJobID;
    }

    public void setSubJobID(int subJobID) {
        this.subJobID = subJobID;
    }

    public int getRateCodeID() {
        return rateCodeID;
    }

    public void setRateCodeID(int rateCodeID) {
        this.rateCodeID = rateCodeID;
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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public boolean isRejected() {
        return rejected;
    }

    public void setRejected(boolean rejected) {
        this.rejected = rejected;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public int getJobType() {
        return jobType;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public String getTimeCheckedIn() {
        return timeCheckedIn;
    }

    public void setTimeCheckedIn(String timeCheckedIn) {
        this.timeCheckedIn = timeCheckedIn;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.timeSheetEntryID);
        dest.writeInt(this.membershipUserID);
        dest.writeInt(this.subJobID);
        dest.writeInt(this.rateCodeID);
        dest.writeString(this.checkInTime);
        dest.writeString(this.checkOutTime);
        dest.writeString(this.note);
        dest.writeByte(this.approved ? (byte) 1 : (byte) 0);
        dest.writeByte(this.rejected ? (byte) 1 : (byte) 0);
        dest.writeString(this.employeeName);
        dest.writeInt(this.jobType);
        dest.writeString(this.timeCheckedIn);
        dest.writeInt(this.taskCodeID);
        dest.writeInt(this.lunchBreak);
        dest.writeByte(this.isCheckIn ? (byte) 1 : (byte) 0);
        dest.writeInt(this.dBId);
        dest.writeInt(this.userID);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. A byte counts as true when it is
     * non-zero, so approved written as 1 comes back true. CREATOR is the caller of this
     * constructor.
     */
    protected TimeSheetEntry(Parcel in) {
        this.timeSheetEntryID = in.readInt();
        this.membershipUserID = in.readInt();
        this.subJobID = in.readInt();
        this.rateCodeID = in.readInt();
        this.checkInTime = in.readString();
        this.checkOutTime = in.readString();
        this.note = in.readString();
        this.approved = in.readByte() != 0;
        this.rejected = in.readByte() != 0;
        this.employeeName = in.readString();
        this.jobType = in.readInt();
        this.timeCheckedIn = in.readString();
        this.taskCodeID = in.readInt();
        this.lunchBreak = in.readInt();
        this.isCheckIn = in.readByte() != 0;
        this.dBId = in.readInt();
        this.userID = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild entries from a parcel, including the
     * elements of typed lists such as the one in TimeSheetEntryData. newArray only allocates an
     * array of nulls of the given size.
     */
    public static final Creator<TimeSheetEntry> CREATOR = new Creator<TimeSheetEntry>() {
        @Override
        public TimeSheetEntry createFromParcel(Parcel source) {
            return new TimeSheetEntry(source);
        }

        @Override
        public TimeSheetEntry[] newArray(int size) {
            return new TimeSheetEntry[size];
        }
    };
}
