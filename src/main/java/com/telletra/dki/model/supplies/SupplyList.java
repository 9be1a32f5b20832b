/*
 * One supply log row, filled by Gson from the keys named in each @SerializedName and passed
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must handle
 * the fields in exactly the same order and with the same types; any field added to one must be
 * added at the same position in the other, or every later read is shifted. The isSync, isUpdated
 * and isDeleted flags carry no @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation
 * skips them, while the Parcel still carries them.
 */
package com.telletra.dki.model.supplies;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SupplyList implements Parcelable {

    /**
     * Android finds this static field by name to rebuild instances. createFromParcel delegates to
     * the Parcel constructor, and newArray returns an array of nulls for the caller to fill.
     */
    public static final Creator<SupplyList> CREATOR = new Creator<SupplyList>() {
        @Override
        public SupplyList createFromParcel(Parcel in) {
            return new SupplyList(in);
        }

        @Override
        public SupplyList[] newArray(int size) {
            return new SupplyList[size];
        }
    };

    @Expose
    @SerializedName("SupplyLogID")
    private int supplyLogID;
    @Expose
    @SerializedName("SupplyID")
    private int supplyID;
    @Expose
    @SerializedName("SubJobID")
    private int subJobID;
    @Expose
    @SerializedName("JobTypeID")
    private int jobTypeID;
    @Expose
    @SerializedName("JobID")
    private int jobID;
    @Expose
    @SerializedName("CreatedDate")
    private String createdDate;
    @Expose
    @SerializedName("UserID")
    private int userID;
    @Expose
    @SerializedName("CreatedBy")
    private String createdBy;
    @Expose
    @SerializedName("SuDescription")
    private String suDescription;
    @Expose
    @SerializedName("SuCode")
    private String suCode;
    @Expose
    @SerializedName("SuName")
    private String suName;
    @Expose
    @SerializedName("Quantity")
    private double quantity;
    @Expose
    @SerializedName("DefaultUOM")
    private int defaultUOM;
    @Expose
    @SerializedName("SuCategory")
    private int suCategory;
    @Expose
    @SerializedName("DateUpdated")
    private String dateUpdated;
    @Expose
    @SerializedName("UpdatedBy")
    private String updatedBy;
    @Expose
    @SerializedName("DBId")
    private int dbID;
    /**
     * Client-side state flags, false on construction, stored in the Parcel as one byte each after
     * every other field.
     */
    private boolean isSync = false, isUpdated = false, isDeleted = false;
    @Expose
    @SerializedName("SuLocationCode")
    private String suLocationCode;


    /**
     * Reads in the exact order writeToParcel wrote. supplyID comes before supplyLogID even though
     * the fields are declared the other way round, and dbID comes after suLocationCode, followed
     * by the three flag bytes.
     */
    protected SupplyList(Parcel in) {
        supplyID = in.readInt();
        supplyLogID = in.readInt();
        subJobID = in.readInt();
        jobTypeID = in.readInt();
        jobID = in.readInt();
        createdDate = in.readString();
        userID = in.readInt();
        createdBy = in.readString();
        suDescription = in.readString();
        suCode = in.readString();
        suName = in.readString();
        quantity = in.readDouble();
        defaultUOM = in.readInt();
        suCategory = in.readInt();
        dateUpdated = in.readString();
        updatedBy = in.readString();
        suLocationCode = in.readString();
        dbID = in.readInt();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        isSync = in.readByte() != 0;
        isUpdated = in.readByte() != 0;
        isDeleted = in.readByte() != 0;
    }

    /**
     * Gson uses this no-args constructor when it is present, so JSON-built rows start with all
     * three flags false.
     */
    public SupplyList() {

    }

    /**
     * writeString accepts null, so a text field missing from the JSON round-trips through the
     * Parcel as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(supplyID);
        dest.writeInt(supplyLogID);
        dest.writeInt(subJobID);
        dest.writeInt(jobTypeID);
        dest.writeInt(jobID);
        dest.writeString(createdDate);
        dest.writeInt(userID);
        dest.writeString(createdBy);
        dest.writeString(suDescription);
        dest.writeString(suCode);
        dest.writeString(suName);
        dest.writeDouble(quantity);
        dest.writeInt(defaultUOM);
        dest.writeInt(suCategory);
        dest.writeString(dateUpdated);
        dest.writeString(updatedBy);
        dest.writeString(suLocationCode);
        dest.writeInt(dbID);

        // Each boolean becomes a single byte (true as 1, false as 0) because Parcel reads of these
        // flags use readByte.
        dest.writeByte((byte) (isSync ? 1 : 0));
        dest.writeByte((byte) (isUpdated ? 1 : 0));
        dest.writeByte((byte) (isDeleted ? 1 : 0));
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * dbID maps to the DBId key, the same key SupplyCheckInRequest uses for its dBId.
     */
    public int getDbID() {
        return dbID;
    }

    public void setDbID(int dbID) {
        this.dbID = dbID;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean isSync) {
        this.isSync = isSync;
    }


    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public int getSupplyLogID() {
        return supplyLogID;
    }

    public void setSupplyLogID(int supplyLogID) {
        this.supplyLogID = supplyLogID;
    }

    public int getSupplyID() {
        return supplyID;
    }

    public void setSupplyID(int supplyID) {
        this.supplyID = supplyID;
    }

    public int getSubJobID() {
        return subJobID;
    }

    public void setSubJobID(int subJobID) {
        this.subJobID = subJobID;
    }

    public int getJobTypeID() {
        return jobTypeID;
    }

    public void setJobTypeID(int jobTypeID) {
        this.jobTypeID = jobTypeID;
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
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

    public String getSuDescription() {
        return suDescription;
    }

    public void setSuDescription(String suDescription) {
        this.suDescription = suDescription;
    }

    public String getSuCode() {
        return suCode;
    }

    public void setSuCode(String suCode) {
        this.suCode = suCode;
    }

    public String getSuName() {
        return suName;
    }

    public void setSuName(String suName) {
        this.suName = suName;
    }

    public String getSuLocationCode() {
        return suLocationCode;
    }

    public void setSuLocationCode(String suLocationCode) {
        this.suLocationCode = suLocationCode;
    }


    /**
     * Quantity is a double, matching SupplyCheckInRequest, so a fractional count such as 1.5 is
     * kept.
     */
    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public int getDefaultUOM() {
        return defaultUOM;
    }

    public void setDefaultUOM(int defaultUOM) {
        this.defaultUOM = defaultUOM;
    }

    public int getSuCategory() {
        return suCategory;
    }

    public void setSuCategory(int suCategory) {
        this.suCategory = suCategory;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }


}
