/*
 * Describes one piece of equipment and where it is logged: identity and catalogue details,
 * availability, job, sub job and room, check-in and check-out dates, barcode and user. Gson fills
 * it from JSON through @SerializedName keys. It implements Parcelable so Android can pass it
 * between components: writeToParcel writes the fields in a fixed sequence, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence. syncFailedCounter
 * and roomDBID have no JSON key and are not parcelled. It is the element type of Equipment and
 * EquipmentLog and the Data of EquipmentCheckInResponse.
 */
package com.telletra.dki.model.equipment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EquipmentList implements Parcelable {

    @SerializedName("EquipmentLogID")
    @Expose
    private int equipmentLogID;

    @SerializedName("EquipmentID")
    @Expose
    private int equipmentID;

    @SerializedName("EqName")
    @Expose
    private String eqName;

    @SerializedName("EqType")
    @Expose
    private String eqType;

    @SerializedName("EqDescription")
    @Expose
    private String eqDescription;

    @SerializedName("UseYear")
    @Expose
    private String useYear;

    @SerializedName("Make")
    @Expose
    private String make;

    @SerializedName("Model")
    @Expose
    private String model;

    @SerializedName("DatePurchased")
    @Expose
    private String datePurchased;

    /**
     * Active arrives as a String while Available is a boolean; they are separate fields and
     * neither is derived from the other.
     */
    @SerializedName("Active")
    @Expose
    private String active;

    @SerializedName("Available")
    @Expose
    private boolean available;

    @SerializedName("SubJobID")
    @Expose
    private int subJobID;

    @SerializedName("JobID")
    @Expose
    private int jobID;

    @SerializedName("RoomID")
    @Expose
    private int roomID;

    @SerializedName("CheckInDate")
    @Expose
    private String checkInDate;

    @SerializedName("CheckOutDate")
    @Expose
    private String checkOutDate;

    @SerializedName("MembershipUserID")
    @Expose
    private int membershipUserID;

    @SerializedName("EqCode")
    @Expose
    private String eqCode;

    @SerializedName("EqCategory")
    @Expose
    private int eqCategory;

    @SerializedName("JobType")
    @Expose
    private int jobType;

    /**
     * EquipmentName is a separate key from EqName, and it is the one toString returns; the
     * two-argument constructor sets this field, not eqName.
     */
    @SerializedName("EquipmentName")
    @Expose
    private String equipmentName;

    /**
     * "EquipmenID" is its own key and field, distinct from "EquipmentID", with its own accessors;
     * both are parcelled, and setting one leaves the other unchanged.
     */
    @SerializedName("EquipmenID")
    @Expose
    private int equipmenID;

    @SerializedName("BarcodePath")
    @Expose
    private String barcodePath;

    @SerializedName("Barcode")
    @Expose
    private String barcode;

    @SerializedName("UserID")
    @Expose
    private int userID;

    @SerializedName("CreatedBy")
    @Expose
    private String createdBy;

    @SerializedName("DBId")
    @Expose
    private int dBId;
    private int syncFailedCounter;
    private int roomDBID;

    /**
     * Used by Gson and by code that fills fields one at a time; every int starts at 0, available
     * at false and every String at null.
     */
    public EquipmentList() {
    }

    /**
     * Sets only equipmentID and equipmentName; for example, (12, "Fan") gives an object whose
     * toString is "Fan", while eqName stays null and equipmenID stays 0.
     */
    public EquipmentList(int eqID, String eqName) {
        this.equipmentID = eqID;
        this.equipmentName = eqName;
    }

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public int getEquipmentLogID() {
        return equipmentLogID;
    }

    public void setEquipmentLogID(int equipmentLogID) {
        this.equipmentLogID = equipmentLogID;
    }

    public int getEquipmenID() {
        return equipmenID;
    }

    public void setEquipmenID(int equipmenID) {
        this.equipmenID = equipmenID;
    }

    public int getJobType() {
        return jobType;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }


    public int getEqCategory() {
        return eqCategory;
    }

    public void setEqCategory(int eqCategory) {
        this.eqCategory = eqCategory;
    }

    /**
     * Reads 27 values in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side but not the other shifts every later read, which gives wrong
     * values or a failed read.
     */
    protected EquipmentList(Parcel in) {
        equipmentLogID = in.readInt();
        equipmentID = in.readInt();
        eqName = in.readString();
        eqType = in.readString();
        eqDescription = in.readString();
        useYear = in.readString();
        make = in.readString();
        model = in.readString();
        datePurchased = in.readString();
        active = in.readString();
        // A boolean travels as one byte: it is written as 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        available = in.readByte() != 0;
        subJobID = in.readInt();
        jobID = in.readInt();
        roomID = in.readInt();
        checkInDate = in.readString();
        checkOutDate = in.readString();
        membershipUserID = in.readInt();
        eqCode = in.readString();
        eqCategory = in.readInt();
        jobType = in.readInt();

        equipmentName = in.readString();
        equipmenID = in.readInt();
        barcodePath = in.readString();
        barcode = in.readString();
        userID = in.readInt();
        createdBy = in.readString();
        dBId = in.readInt();
    }

    public int getEquipmentID() {
        return equipmentID;
    }

    public void setEquipmentID(int equipmentID) {
        this.equipmentID = equipmentID;
    }

    public String getEqName() {
        return eqName;
    }

    public void setEqName(String eqName) {
        this.eqName = eqName;
    }

    public String getEqType() {
        return eqType;
    }

    public void setEqType(String eqType) {
        this.eqType = eqType;
    }

    /**
     * @return The EqDescription
     */
    public String getEqDescription() {
        return eqDescription;
    }

    /**
     * @param eqDescription The EqDescription
     */
    public void setEqDescription(String eqDescription) {
        this.eqDescription = eqDescription;
    }

    /**
     * @return The UseYear
     */
    public String getUseYear() {
        return useYear;
    }

    /**
     * @param useYear The UseYear
     */
    public void setUseYear(String useYear) {
        this.useYear = useYear;
    }

    /**
     * @return The Make
     */
    public String getMake() {
        return make;
    }

    /**
     * @param make The Make
     */
    public void setMake(String make) {
        this.make = make;
    }

    /**
     * @return The Model
     */
    public String getModel() {
        return model;
    }

    /**
     * @param model The Model
     */
    public void setModel(String model) {
        this.model = model;
    }

    /**
     * @return The DatePurchased
     */
    public String getDatePurchased() {
        return datePurchased;
    }

    /**
     * @param datePurchased The DatePurchased
     */
    public void setDatePurchased(String datePurchased) {
        this.datePurchased = datePurchased;
    }

    /**
     * @return The Active
     */
    public String getActive() {
        return active;
    }

    /**
     * @param active The Active
     */
    public void setActive(String active) {
        this.active = active;
    }

    /**
     * @return The Available
     */
    public boolean isAvailable() {
        return available;
    }

    /**
     * @param available The Available
     */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * @return The SubJobID
     */
    public int getSubJobID() {

        return subJobID;
    }

    /**
     * @param subJobID The SubJobID
     */
    public void setSubJobID(int subJobID) {
        this.subJobID = subJobID;
    }

    /**
     * @return The JobID
     */
    public int getJobID() {
        return jobID;
    }

    /**
     * @param jobID The JobID
     */
    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    /**
     * @return The RoomID
     */
    public int getRoomID() {
        return roomID;
    }

    /**
     * @param roomID The RoomID
     */
    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    /**
     * @return The CheckInDate
     */
    public String getCheckInDate() {
        return checkInDate;
    }

    /**
     * @param checkInDate The CheckInDate
     */
    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    /**
     * @return The CheckOutDate
     */
    public String getCheckOutDate() {
        return checkOutDate;
    }

    /**
     * @param checkOutDate The CheckOutDate
     */
    public void setCheckOutDate(String checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    /**
     * @return The MembershipUserID
     */
    public int getMembershipUserID() {
        return membershipUserID;
    }

    /**
     * @param membershipUserID The MembershipUserID
     */
    public void setMembershipUserID(int membershipUserID) {
        this.membershipUserID = membershipUserID;
    }

    /**
     * @return The EqCode
     */
    public String getEqCode() {
        return eqCode;
    }

    /**
     * @param eqCode The EqCode
     */
    public void setEqCode(String eqCode) {
        this.eqCode = eqCode;
    }

    /**
     * Returns equipmentName alone, so string concatenation with this object shows that name, or
     * "null" when only eqName was filled.
     */
    @Override
    public String toString() {
        return equipmentName;
    }

    /**
     * Returns 0 because none of the parcelled fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getBarcodePath() {
        return barcodePath;
    }

    public void setBarcodePath(String barcodePath) {
        this.barcodePath = barcodePath;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public int getSyncFailedCounter() {
        return syncFailedCounter;
    }

    public void setSyncFailedCounter(int syncFailedCounter) {
        this.syncFailedCounter = syncFailedCounter;
    }

    public int getRoomDBID() {
        return roomDBID;
    }

    public void setRoomDBID(int roomDBID) {
        this.roomDBID = roomDBID;
    }

    /**
     * flags is not consulted; the write order here is the contract the Parcel constructor mirrors.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(equipmentLogID);
        dest.writeInt(equipmentID);
        dest.writeString(eqName);
        dest.writeString(eqType);
        dest.writeString(eqDescription);
        dest.writeString(useYear);
        dest.writeString(make);
        dest.writeString(model);
        dest.writeString(datePurchased);
        dest.writeString(active);
        dest.writeByte((byte) (available ? 1 : 0));
        dest.writeInt(subJobID);
        dest.writeInt(jobID);
        dest.writeInt(roomID);
        dest.writeString(checkInDate);
        dest.writeString(checkOutDate);
        dest.writeInt(membershipUserID);
        dest.writeString(eqCode);
        dest.writeInt(eqCategory);
        dest.writeInt(jobType);
        dest.writeString(equipmentName);
        dest.writeInt(equipmenID);
        dest.writeString(barcodePath);
        dest.writeString(barcode);
        dest.writeInt(userID);
        dest.writeString(createdBy);
        dest.writeInt(dBId);
    }

    /**
     * Android looks this public static field up by name to rebuild objects. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of the requested size
     * with every entry null.
     */
    public static final Parcelable.Creator<EquipmentList> CREATOR = new Parcelable.Creator<EquipmentList>() {
        @Override
        public EquipmentList createFromParcel(Parcel in) {
            return new EquipmentList(in);
        }

        @Override
        public EquipmentList[] newArray(int size) {
            return new EquipmentList[size];
        }
    };

}
