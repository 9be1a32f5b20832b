/*
 * Serializes a reading for a job, a room, or an existing reading id, with every field marked
 * Expose. Three five-argument constructors differ only in the order of their int and double
 * parameters, and each leaves two of readingID, jobID and roomID at 0. Java chooses among them by
 * the argument types at each position.
 */
package com.telletra.dki.model.reading;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReadingCreateRequest {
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
    @Expose
    @SerializedName("RoomID")
    private int roomID;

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
     * Sets jobID and leaves readingID and roomID at 0. The parameter types (int, int, double,
     * double, int) are what set this constructor apart from the other two.
     */
    public ReadingCreateRequest(int jobID, int psychroReadingType,double tempIn, double rHIn, int readingType) {
        this.psychroReadingType = psychroReadingType;
        this.jobID = jobID;
        this.tempIn = tempIn;
        this.rHIn = rHIn;
        this.readingType = readingType;
    }

    /**
     * Sets roomID and leaves jobID and readingID at 0. For example, (5, 20.0, 45.0, 1, 2) resolves
     * here and gives room 5, 20.0 and 45.0, reading type 1 and psychro type 2. Writing 20 instead
     * of 20.0 also fits the first constructor, and the call no longer compiles because it is
     * ambiguous.
     */
    public ReadingCreateRequest(int roomID, double tempIn, double rHIn, int readingType,int psychroReadingType) {
        this.psychroReadingType=psychroReadingType;
        this.tempIn = tempIn;
        this.rHIn = rHIn;
        this.readingType = readingType;
        this.roomID = roomID;
    }

    /**
     * Sets readingID and leaves jobID and roomID at 0. Here the psychro type is the third argument
     * and rHIn the fourth, so passing a decimal third value will not select this constructor.
     */
    public ReadingCreateRequest(int readingID,double tempIn,int psychroReadingType, double rHIn, int readingType) {
        this.readingID = readingID;
        this.psychroReadingType = psychroReadingType;
        this.tempIn = tempIn;
        this.rHIn = rHIn;
        this.readingType = readingType;
    }

    public int getReadingID() {
        return readingID;
    }

    public void setReadingID(int readingID) {
        this.readingID = readingID;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }
}
