/*
 * Builds equipment payloads through four constructors, each filling a different subset of
 * equipment ID, barcode, job, sub job, room and the check-out and check-in times. Fields a
 * constructor does not set stay at 0 for ints and null for Strings; with a default Gson the nulls
 * are left out of the JSON while the zeros are written.
 */
package com.telletra.dki.model.equipment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EquipmentRequestModel {

    @SerializedName("EquipmentID")
    @Expose
    private int equipmentID;

    @SerializedName("JobID")
    @Expose
    private int jobID;

    @SerializedName("SubJobID")
    @Expose
    private int subJobID;

    @SerializedName("Barcode")
    @Expose
    private String barcode;

    @SerializedName("RoomID")
    @Expose
    private int roomID;

    @SerializedName("CheckOutTime")
    @Expose
    private String checkOutTime;

    @SerializedName("CheckInTime")
    @Expose
    private String checkInTime;

    /**
     * Sets only the equipment ID; for example, new EquipmentRequestModel(7) serialises under a
     * default Gson as {"EquipmentID":7,"JobID":0,"SubJobID":0,"RoomID":0}.
     */
    public EquipmentRequestModel(int equipID){
        this.equipmentID = equipID;
    }

    /**
     * Barcode-based form in which the room comes before the job and sub job, unlike the other
     * constructors, so the arguments must follow this order; equipmentID stays 0.
     */
    public EquipmentRequestModel(String barcode, int roomId, int jobId, int subJobId){
        this.barcode = barcode;
        this.roomID = roomId;
        this.jobID = jobId;
        this.subJobID = subJobId;
    }

    /**
     * Full form; the two times are plain Strings stored as given, with no format check, and either
     * may be null, in which case a default Gson omits it.
     */
    public EquipmentRequestModel(int eqId, String barcode, int jobId, int subJobId, int roomId , String checkOutTime, String checkInTime){
        this.barcode = barcode;
        this.equipmentID = eqId;
        this.jobID = jobId;
        this.subJobID = subJobId;
        this.roomID = roomId;
        this.checkOutTime = checkOutTime;
        this.checkInTime = checkInTime;
    }

    /**
     * Sets equipment, job and sub job only; barcode, room and both times keep their defaults.
     */
    public EquipmentRequestModel(int equipID, int jobId, int subJobId){
        this.equipmentID = equipID;
        this.jobID = jobId;
        this.subJobID = subJobId;
    }



    public int getEquipmentID() {
        return equipmentID;
    }

    public void setEquipmentID(int equipmentID) {
        this.equipmentID = equipmentID;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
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

}
