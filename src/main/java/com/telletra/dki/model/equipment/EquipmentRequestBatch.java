/*
 * Holds one equipment movement mapped to capitalised JSON keys: an equipment ID or barcode, a
 * database ID, the job, sub job and room, and check-out and check-in times. It also keeps a
 * syncFailedCounter with no JSON key. Only the implicit no-argument constructor exists, so every
 * value comes from setters or from Gson.
 */
package com.telletra.dki.model.equipment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EquipmentRequestBatch {

    /**
     * Boxed Integer rather than int, so the ID can be left null. A default Gson omits null fields
     * when writing, so the "EquipmentID" key is then absent, whereas the int fields below are
     * always written, as 0 if never set.
     */
    @SerializedName("EquipmentID")
    @Expose
    private Integer equipmentID;

    @SerializedName("Barcode")
    @Expose
    private String barcode;

    @SerializedName("DBId")
    @Expose
    private int dBId;

    @SerializedName("JobID")
    @Expose
    private int jobID;

    @SerializedName("SubJobID")
    @Expose
    private int subJobID;

    @SerializedName("RoomID")
    @Expose
    private int roomID;

    @SerializedName("CheckOutTime")
    @Expose
    private String checkOutTime;

    @SerializedName("CheckInTime")
    @Expose
    private String checkInTime;

    private int syncFailedCounter;

    public Integer getEquipmentID() {
        return equipmentID;
    }

    public void setEquipmentID(Integer equipmentID) {
        this.equipmentID = equipmentID;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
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

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public String getCheckOutTime() {
        return checkOutTime;
    }

    public void setCheckOutTime(String checkOutTime) {
        this.checkOutTime = checkOutTime;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    public int getSyncFailedCounter() {
        return syncFailedCounter;
    }

    public void setSyncFailedCounter(int syncFailedCounter) {
        this.syncFailedCounter = syncFailedCounter;
    }
}
