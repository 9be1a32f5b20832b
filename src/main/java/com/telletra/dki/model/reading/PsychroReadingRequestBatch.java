/*
 * Holds one reading entry that the app builds field by field through setters and Gson serializes,
 * with every field marked Expose. The class has no explicit constructor, so unset ints stay 0 and
 * unset strings stay null. The types are mixed: tempIn and rHIn are numbers, while tempOut, rHOut,
 * equipmentID and roomID are strings.
 */
package com.telletra.dki.model.reading;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PsychroReadingRequestBatch {
    /**
     * The equipment id is held as a String here, while PsychroReading holds it as an int, so
     * callers must convert when copying between the two.
     */
    public String getEquipmentID() {
        return equipmentID;
    }

    public void setEquipmentID(String equipmentID) {
        this.equipmentID = equipmentID;
    }

    public int getReadingID() {
        return readingID;
    }

    public void setReadingID(int readingID) {
        this.readingID = readingID;
    }

    @Expose
    @SerializedName("ReadingID")
    private int readingID;

    @Expose
    @SerializedName("PsychroReadingType")
    private int psychroReadingType;
    @Expose
    @SerializedName("JobID")
    private int jobID;
    /**
     * tempOut and rHOut are Strings, so Gson emits them as quoted JSON strings, unlike the numeric
     * tempIn and rHIn. A value that is never set stays null.
     */
    @Expose
    @SerializedName("TempOut")
    private String tempOut;
    @Expose
    @SerializedName("RHOut")
    private String rHOut;
    @Expose
    @SerializedName("TempIn")
    private double tempIn;
    @Expose
    @SerializedName("RHIn")
    private double rHIn;

    @Expose
    @SerializedName("EquipmentID")
    private String equipmentID;

    public String getrHOut() {
        return rHOut;
    }

    public void setrHOut(String rHOut) {
        this.rHOut = rHOut;
    }

    public String getTempOut() {
        return tempOut;
    }

    public void setTempOut(String tempOut) {
        this.tempOut = tempOut;
    }

    /**
     * roomID is also a String here, in contrast to the int roomID in ReadingCreateRequest.
     */
    @Expose
    @SerializedName("RoomID")
    private String roomID;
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

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public int getReadingType() {
        return readingType;
    }

    public void setReadingType(int readingType) {
        this.readingType = readingType;
    }

    /**
     * dBId is sent along with the reading fields, and it stays 0 when the setter is never called.
     */
    @Expose
    @SerializedName("DBId")
    private int dBId;

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }
}
