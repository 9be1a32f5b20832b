/*
 * One dehumidifier entry in the pulled readings: a database id, the equipment name and id, its
 * list of readings, and an isSection flag. Gson fills the four annotated fields, and isSection is
 * set through setSection or the parcel. The parcel constructor and writeToParcel must keep the
 * same five-step order.
 */
package com.telletra.dki.model.reading;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReadingPull_Dehumidifier implements Parcelable {

    public static final Creator<ReadingPull_Dehumidifier> CREATOR = new Creator<ReadingPull_Dehumidifier>() {
        @Override
        public ReadingPull_Dehumidifier createFromParcel(Parcel source) {
            return new ReadingPull_Dehumidifier(source);
        }

        @Override
        public ReadingPull_Dehumidifier[] newArray(int size) {
            return new ReadingPull_Dehumidifier[size];
        }
    };
    @SerializedName("DBId")
    private int dBId;
    @SerializedName("EquipmentName")
    private String equipmentName;
    @SerializedName("EquipmenID")
    private int equipmenID;
    @SerializedName("DehuReadings")
    private List<DehuReading> dehuReadings = null;
    private boolean isSection = false;

    public ReadingPull_Dehumidifier() {
    }

    /**
     * Reads an int, a string, an int, a typed list and a byte, in the order writeToParcel writes
     * them; a mismatch would shift every later value. Any nonzero byte counts as true.
     */
    protected ReadingPull_Dehumidifier(Parcel in) {
        this.dBId = in.readInt();
        this.equipmentName = in.readString();
        this.equipmenID = in.readInt();
        this.dehuReadings = in.createTypedArrayList(DehuReading.CREATOR);
        this.isSection = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dBId);
        dest.writeString(this.equipmentName);
        dest.writeInt(this.equipmenID);
        dest.writeTypedList(this.dehuReadings);
        // The boolean goes out as 1 or 0 because the constructor reads it back with readByte. For
        // example, isSection true writes 1, and 1 != 0 restores true.
        dest.writeByte(this.isSection ? (byte) 1 : (byte) 0);
    }

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int intdBId) {
        this.dBId = intdBId;
    }

    public boolean isSection() {
        return isSection;
    }

    public void setSection(boolean isSection) {
        this.isSection = isSection;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public int getEquipmenID() {
        return equipmenID;
    }

    public void setEquipmenID(int equipmenID) {
        this.equipmenID = equipmenID;
    }

    public List<DehuReading> getDehuReadings() {
        return dehuReadings;
    }

    public void setDehuReadings(List<DehuReading> dehuReadings) {
        this.dehuReadings = dehuReadings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
