/*
 * Holds one material's type ID, moisture value and member location ID. Gson fills these from JSON
 * through the @SerializedName keys, and the class travels between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor move the three fields in the same order:
 * int, double, int. CREATOR rebuilds instances from that stream.
 */
package com.telletra.dki.model.reading;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NewMaterialStandardsList implements Parcelable {

    @SerializedName("MaterialTypeID")
    private int materialTypeID;

    @SerializedName("MoistureValue")
    private double moistureValue;

    @SerializedName("MemberLocationID")
    private int memberLocationID;

    public NewMaterialStandardsList() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reading the double before the
     * first int, for example, would misalign every later value.
     */
    protected NewMaterialStandardsList(Parcel in) {
        materialTypeID = in.readInt();
        moistureValue = in.readDouble();
        memberLocationID = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(materialTypeID);
        dest.writeDouble(moistureValue);
        dest.writeInt(memberLocationID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances, so it must stay public,
     * static, final and named CREATOR.
     */
    public static final Creator<NewMaterialStandardsList> CREATOR = new Creator<NewMaterialStandardsList>() {
        @Override
        public NewMaterialStandardsList createFromParcel(Parcel in) {
            return new NewMaterialStandardsList(in);
        }

        @Override
        public NewMaterialStandardsList[] newArray(int size) {
            return new NewMaterialStandardsList[size];
        }
    };

    public int getMaterialTypeID() {
        return materialTypeID;
    }

    public void setMaterialTypeID(int materialTypeID) {
        this.materialTypeID = materialTypeID;
    }

    public double getMoistureValue() {
        return moistureValue;
    }

    public void setMoistureValue(double moistureValue) {
        this.moistureValue = moistureValue;
    }

    public int getMemberLocationID() {
        return memberLocationID;
    }

    public void setMemberLocationID(int memberLocationID) {
        this.memberLocationID = memberLocationID;
    }
}
