/*
 * Serializes a reading tied to a job rather than a room, with no RoomID field. Every field carries
 * Expose and a SerializedName. The only constructor fills five values and leaves readingID at 0
 * until setReadingID is called.
 */
package com.telletra.dki.model.reading;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReadingCreateOutSideRequest {
    @Expose
    @SerializedName("ReadingID")
    private int readingID;
    @Expose
    @SerializedName("PsychroReadingType")
    private int psychroReadingType;
    @Expose
    @SerializedName("JobID")
    private int jobID;
    @Expose
    @SerializedName("TempIn")
    private double tempIn;
    @Expose
    @SerializedName("RHIn")
    private double rHIn;
    @Expose
    @SerializedName("ReadingType")
    private int readingType;


    public int getPsychroReadingType() {
        return psychroReadingType;
    }

    public void setPsychroReadingType(int psychroReadingType) {
        this.psychroReadingType = psychroReadingType;
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public double getTempIn() {
        return tempIn;
    }

    public void setTempIn(double tempIn) {
        this.tempIn = tempIn;
    }

    public double getrHIn() {
        return rHIn;
    }

    public void setrHIn(double rHIn) {
        this.rHIn = rHIn;
    }

    public int getReadingType() {
        return readingType;
    }

    public void setReadingType(int readingType) {
        this.readingType = readingType;
    }

    /**
     * The parameters start with jobID, not with the type. For example, new
     * ReadingCreateOutSideRequest(12, 1, 21.5, 40.0, 2) gives job 12, psychro type 1, 21.5 and
     * 40.0 for temperature and humidity, and reading type 2.
     */
    public ReadingCreateOutSideRequest(int jobID, int psychroReadingType,double tempIn, double rHIn, int readingType) {
        this.psychroReadingType = psychroReadingType;
        this.jobID = jobID;
        this.tempIn = tempIn;
        this.rHIn = rHIn;
        this.readingType = readingType;
    }

    /**
     * readingID is 0 unless this setter is called, and that 0 is serialized as the ReadingID
     * value.
     */
    public int getReadingID() {
        return readingID;
    }

    public void setReadingID(int readingID) {
        this.readingID = readingID;
    }
}
