/*
 * Carries an equipment ID, a barcode, and the job, sub job and room, each as an int bound to a
 * capitalised JSON key. The one-argument constructor sets only the equipment ID, leaving the other
 * four at 0, and Gson still writes those zeros because an int is never null.
 */
package com.telletra.dki.model.equipment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EquipmentCheckIn {

    @SerializedName("EquipmentID")
    @Expose
    private int equipmentID;

    /**
     * Barcode is an int here, while EquipmentList and the request models hold it as a String, so a
     * barcode that is not a plain number cannot be stored in this class.
     */
    @SerializedName("Barcode")
    @Expose
    private int barcode;

    @SerializedName("JobID")
    @Expose
    private int jobID;

    @SerializedName("SubJobID")
    @Expose
    private int subJobID;

    @SerializedName("RoomID")
    @Expose
    private int roomID;


    public EquipmentCheckIn(int equipID){
        this.equipmentID = equipID;
    }
    public EquipmentCheckIn(int equipID, int barcode, int jobID, int subJobID, int roomID){
        this.equipmentID = equipID;
        this.barcode = barcode;
        this.jobID = jobID;
        this.subJobID = subJobID;
        this.roomID = roomID;
    }

    public int getEquipmentID() {
        return equipmentID;
    }

    public void setEquipmentID(int equipmentID) {
        this.equipmentID = equipmentID;
    }

    public int getBarcode() {
        return barcode;
    }

    public void setBarcode(int barcode) {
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

}
