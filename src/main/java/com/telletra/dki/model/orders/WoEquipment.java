/*
 * An equipment line holding a type code, a quantity, a name and a work-order id, passed between
 * Android components by Parcel or Java serialization. The Parcel constructor and writeToParcel use
 * one order: Quantity and EquipmentType, each as a presence byte plus an optional int, then name.
 */
package com.telletra.dki.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WoEquipment implements Parcelable , Serializable {
    public Integer getQuantity() {
        return Quantity;
    }

    public void setQuantity(Integer quantity) {
        Quantity = quantity;
    }

    public Integer getEquipmentType() {
        return EquipmentType;
    }

    public void setEquipmentType(Integer equipmentType) {
        EquipmentType = equipmentType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private Integer workOrderId;
    private Integer Quantity;
    private Integer EquipmentType;
    private String name;

    /**
     * Sets only the type and quantity; name and workOrderId stay null until their setters run.
     */
    public WoEquipment(Integer equipmentType, Integer quantity) {
        EquipmentType = equipmentType;
        Quantity = quantity;
    }



    /**
     * Reads in writeToParcel's order, and a 0 presence byte yields null with no int consumed.
     * Example: byte 1, int 3, byte 0, then a string give Quantity 3, EquipmentType null and that
     * name.
     */
    protected WoEquipment(Parcel in) {
        if (in.readByte() == 0) {
            Quantity = null;
        } else {
            Quantity = in.readInt();
        }
        if (in.readByte() == 0) {
            EquipmentType = null;
        } else {
            EquipmentType = in.readInt();
        }
        name = in.readString();
    }

    /**
     * The static factory Android uses to unparcel single instances and arrays of this class.
     */
    public static final Creator<WoEquipment> CREATOR = new Creator<WoEquipment>() {
        @Override
        public WoEquipment createFromParcel(Parcel in) {
            return new WoEquipment(in);
        }

        @Override
        public WoEquipment[] newArray(int size) {
            return new WoEquipment[size];
        }
    };

    public Integer getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(Integer workOrderId) {
        this.workOrderId = workOrderId;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nullable Integer is written as 0 alone, or as 1 followed by its value, matching the
        // reads in the Parcel constructor.
        if (Quantity == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(Quantity);
        }
        if (EquipmentType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(EquipmentType);
        }
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The no-argument constructor leaves every field null.
     */
    public WoEquipment() {
    }
}
