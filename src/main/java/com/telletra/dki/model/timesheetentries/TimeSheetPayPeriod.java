/*
 * Holds one time sheet row: job and sub-job, insured name and address, check-in and check-out
 * times, note, status, task and rate codes, and lunch break. Gson fills it from JSON.
 * writeToParcel and the Parcel constructor copy a fixed set of seventeen fields in one order, so
 * that CREATOR can rebuild a row. dateHeader, jobTypeID and friendlyID are outside that set, so a
 * copy rebuilt from a parcel has them at their defaults.
 */
package com.telletra.dki.model.timesheetentries;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeSheetPayPeriod implements Parcelable {

    /**
     * Has no Gson annotations, so it is meant to be set through setDateHeader. It is not
     * parcelled, so a copy rebuilt from a parcel has it null.
     */
    private String dateHeader;
    /**
     * Java allows the annotations to sit between the private modifier and the type, and they still
     * apply to this field, so Gson reads it from JobTypeID. It is not parcelled and comes back as
     * 0 after a round trip.
     */
    private
    @SerializedName("JobTypeID")
    @Expose
    int jobTypeID;

    public TimeSheetPayPeriod() {
    }

    public int getJobTypeID() {
        return jobTypeID;
    }

    public void setJobTypeID(int jobTypeID) {
        this.jobTypeID = jobTypeID;
    }

    /**
     * Mapped from FriendlyID like the fields below it, but also left out of the parcel, so a
     * rebuilt copy has it null.
     */
    private  @SerializedName("FriendlyID")
    @Expose
    String friendlyID;

    public String getFriendlyID() {
        return friendlyID;
    }

    public void setFriendlyID(String friendlyID) {
        this.friendlyID = friendlyID;
    }

    @SerializedName("TimeSheetEntryID")
    @Expose
    private int timeSheetEntryID;

    @SerializedName("JobID")
    @Expose
    private int jobID;

    @SerializedName("SubJobID")
    @Expose
    private int subJobID;

    @SerializedName("InsuredName")
    @Expose
    private String insuredName;

    @SerializedName("InsuredAddress")
    @Expose
    private String insuredAddress;

    @SerializedName("InsuredAddress2")
    @Expose
    private String insuredAddress2;

    @SerializedName("City")
    @Expose
    private String city;

    @SerializedName("PostalCode")
    @Expose
    private String postalCode;

    /**
     * The province arrives as an int code, while city and postal code are strings.
     */
    @SerializedName("InsuredProvince")
    @Expose
    private int insuredProvince;

    @SerializedName("CheckInTime")
    @Expose
    private String checkInTime;

    @SerializedName("CheckOutTime")
    @Expose
    private String checkOutTime;

    @SerializedName("Note")
    @Expose
    private String note;

    @SerializedName("Status")
    @Expose
    private String status;

    /**
     * Status arrives both as text in status and as a number here; no code in this class checks one
     * against the other.
     */
    @SerializedName("StatusID")
    @Expose
    private int statusID;

    @SerializedName("TaskCode")
    @Expose
    private String taskCode;

    @SerializedName("RateCode")
    @Expose
    private String rateCode;


    @SerializedName("LunchBreak")
    @Expose
    private int lunchBreak;


    public int getTimeSheetEntryID() {
        return timeSheetEntryID;
    }

    public void setTimeSheetEntryID(int timeSheetEntryID) {
        this.timeSheetEntryID = timeSheetEntryID;
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public int getSubJobID() {
        return subJobID;
    }

    public void setSubJobID(int subJobID) {
        this.subJobID = subJobID;
    }

    public String getInsuredName() {
        return insuredName;
    }

    public void setInsuredName(String insuredName) {
        this.insuredName = insuredName;
    }

    public String getInsuredAddress() {
        return insuredAddress;
    }

    public void setInsuredAddress(String insuredAddress) {
        this.insuredAddress = insuredAddress;
    }

    public String getInsuredAddress2() {
        return insuredAddress2;
    }

    public void setInsuredAddress2(String insuredAddress2) {
        this.insuredAddress2 = insuredAddress2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public int getInsuredProvince() {
        return insuredProvince;
    }

    public void setInsuredProvince(int insuredProvince) {
        this.insuredProvince = insuredProvince;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getStatusID() {
        return statusID;
    }

    public void setStatusID(int statusID) {
        this.statusID = statusID;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public String getRateCode() {
        return rateCode;
    }

    public void setRateCode(String rateCode) {
        this.rateCode = rateCode;
    }

    public int getLunchBreak() {
        return lunchBreak;
    }

    public void setLunchBreak(int lunchBreak) {
        this.lunchBreak = lunchBreak;
    }

    public String getDateHeader() {
        return dateHeader;
    }

    public void setDateHeader(String dateHeader) {
        this.dateHeader = dateHeader;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the parcel format and must match the Parcel constructor read
     * for read. Any field added to the parcel needs a write here and a read there at the same
     * position. Strings may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.timeSheetEntryID);
        dest.writeInt(this.jobID);
        dest.writeInt(this.subJobID);
        dest.writeString(this.insuredName);
        dest.writeString(this.insuredAddress);
        dest.writeString(this.insuredAddress2);
        dest.writeString(this.city);
        dest.writeString(this.postalCode);
        dest.writeInt(this.insuredProvince);
        dest.writeString(this.checkInTime);
        dest.writeString(this.checkOutTime);
        dest.writeString(this.note);
        dest.writeString(this.status);
        dest.writeInt(this.statusID);
        dest.writeString(this.taskCode);
        dest.writeString(this.rateCode);
        dest.writeInt(this.lunchBreak);
    }

    /**
     * Reads in the order writeToParcel wrote: three ints, five strings, the province int, four
     * strings, statusID, two strings and lunchBreak. Fields not read here keep their Java
     * defaults.
     */
    protected TimeSheetPayPeriod(Parcel in) {
        this.timeSheetEntryID = in.readInt();
        this.jobID = in.readInt();
        this.subJobID = in.readInt();
        this.insuredName = in.readString();
        this.insuredAddress = in.readString();
        this.insuredAddress2 = in.readString();
        this.city = in.readString();
        this.postalCode = in.readString();
        this.insuredProvince = in.readInt();
        this.checkInTime = in.readString();
        this.checkOutTime = in.readString();
        this.note = in.readString();
        this.status = in.readString();
        this.statusID = in.readInt();
        this.taskCode = in.readString();
        this.rateCode = in.readString();
        this.lunchBreak = in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild single instances and arrays from a
     * parcel.
     */
    public static final Creator<TimeSheetPayPeriod> CREATOR = new Creator<TimeSheetPayPeriod>() {
        @Override
        public TimeSheetPayPeriod createFromParcel(Parcel source) {
            return new TimeSheetPayPeriod(source);
        }

        @Override
        public TimeSheetPayPeriod[] newArray(int size) {
            return new TimeSheetPayPeriod[size];
        }
    };
}
