/*
 * Holds one supply entry with its text and numeric attributes and passes it between Android
 * components as a Parcelable. The protected Parcel constructor and writeToParcel form a pair that
 * must read and write all ten fields in the same order. CREATOR calls that constructor when the
 * platform rebuilds an instance. Only createdBy carries Gson annotations, which bind it to the key
 * "CreatedBy"; the other fields are plain storage behind getters and setters.
 */
package com.telletra.dki.model.new_work_order_response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuppliesNeeded implements Parcelable {

    /**
     * The platform uses this to rebuild instances from a Parcel and to allocate typed arrays.
     * newArray returns an array of the requested size whose slots are all null.
     */
    public static final Creator<SuppliesNeeded> CREATOR = new Creator<SuppliesNeeded>() {
        @Override
        public SuppliesNeeded createFromParcel(Parcel in) {
            return new SuppliesNeeded(in);
        }

        @Override
        public SuppliesNeeded[] newArray(int size) {
            return new SuppliesNeeded[size];
        }
    };

    private String SuDescription;

    private String UpdatedBy;

    private Integer SuCategory;

    private String DateUpdated;

    private Integer DefaultUOM;

    private Integer Quantity;

    private String SuName;

    private Integer SupplyID;

    private String SuCode;
    @SerializedName("CreatedBy")
    @Expose
    private String createdBy;

    /**
     * Every field starts as null, so each getter returns null until its setter runs.
     */
    public SuppliesNeeded() {

    }

    /**
     * A Parcel carries no field names, only positions. If a read is added or moved here without
     * the same change in writeToParcel, every later value lands in the wrong field.
     */
    protected SuppliesNeeded(Parcel in) {
        SuDescription = in.readString();
        UpdatedBy = in.readString();
        SuCategory = (Integer) in.readValue(Integer.class.getClassLoader());
        DateUpdated = in.readString();
        DefaultUOM = (Integer) in.readValue(Integer.class.getClassLoader());
        Quantity = (Integer) in.readValue(Integer.class.getClassLoader());
        SuName = in.readString();
        SupplyID = (Integer) in.readValue(Integer.class.getClassLoader());
        SuCode = in.readString();
        createdBy = in.readString();
    }

    public String getSuDescription() {
        return SuDescription;
    }

    public void setSuDescription(String suDescription) {
        SuDescription = suDescription;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        UpdatedBy = updatedBy;
    }

    public Integer getSuCategory() {
        return SuCategory;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setSuCategory(Integer suCategory) {
        SuCategory = suCategory;
    }

    public String getDateUpdated() {
        return DateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        DateUpdated = dateUpdated;
    }

    public Integer getDefaultUOM() {
        return DefaultUOM;
    }

    public void setDefaultUOM(Integer defaultUOM) {
        DefaultUOM = defaultUOM;
    }

    public Integer getQuantity() {
        return Quantity;
    }

    public void setQuantity(Integer quantity) {
        Quantity = quantity;
    }

    public String getSuName() {
        return SuName;
    }

    public void setSuName(String suName) {
        SuName = suName;
    }

    public Integer getSupplyID() {
        return SupplyID;
    }

    public void setSupplyID(Integer supplyID) {
        SupplyID = supplyID;
    }

    public String getSuCode() {
        return SuCode;
    }

    public void setSuCode(String suCode) {
        SuCode = suCode;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each Integer field is written with writeValue so null is kept, mirrored by readValue
     * in the constructor. createdBy goes last.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(SuDescription);
        parcel.writeString(UpdatedBy);
        parcel.writeValue(SuCategory);
        parcel.writeString(DateUpdated);
        parcel.writeValue(DefaultUOM);
        parcel.writeValue(Quantity);
        parcel.writeString(SuName);
        parcel.writeValue(SupplyID);
        parcel.writeString(SuCode);
        parcel.writeString(createdBy);
    }
}
