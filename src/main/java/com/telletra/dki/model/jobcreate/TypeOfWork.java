/*
 * Pairs a work type's numeric id with its display name, mapped by Gson from TypesOfWorkID and
 * TypesOfWorkName and passed between components as a Parcelable. The id is written as an int
 * before the name, and the Parcel constructor reads them back in that same order.
 */
package com.telletra.dki.model.jobcreate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TypeOfWork implements Parcelable {

    @SerializedName("TypesOfWorkID")
    @Expose
    private int typesOfWorkID;

    @SerializedName("TypesOfWorkName")
    @Expose
    private String typesOfWorkName;

    public int getTypesOfWorkID() {
        return typesOfWorkID;
    }

    public void setTypesOfWorkID(int typesOfWorkID) {
        this.typesOfWorkID = typesOfWorkID;
    }

    public String getTypesOfWorkName() {
        return typesOfWorkName;
    }

    public void setTypesOfWorkName(String typesOfWorkName) {
        this.typesOfWorkName = typesOfWorkName;
    }

    public TypeOfWork(int typesOfWorkID, String typesOfWorkName) {
        this.typesOfWorkID = typesOfWorkID;
        this.typesOfWorkName = typesOfWorkName;
    }

    /**
     * The int is read first because writeToParcel writes it first; reading the string first would
     * misread the id's bytes.
     */
    protected TypeOfWork(Parcel in) {
        typesOfWorkID = in.readInt();
        typesOfWorkName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(typesOfWorkID);
        dest.writeString(typesOfWorkName);
    }

    public static final Creator<TypeOfWork> CREATOR = new Creator<TypeOfWork>() {
        @Override
        public TypeOfWork createFromParcel(Parcel in) {
            return new TypeOfWork(in);
        }

        @Override
        public TypeOfWork[] newArray(int size) {
            return new TypeOfWork[size];
        }
    };

    @Override
    public String toString() {
        // Returns only the name, so anything that renders this object through toString, such as an
        // adapter-backed list, shows the work type's name instead of the default class-and-hash
        // text.
        return getTypesOfWorkName();
    }
}
