/*
 * Groups the pulled readings found under a Data key: one psychrometric block and a list of
 * dehumidifier entries. Gson fills both fields from JSON. The Parcelable code writes the
 * psychrometric object before the list, and the parcel constructor reads them back in that order.
 */
package com.telletra.dki.model.reading;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReadingPullData implements Parcelable {

    public static final Creator<ReadingPullData> CREATOR = new Creator<ReadingPullData>() {
        @Override
        public ReadingPullData createFromParcel(Parcel source) {
            return new ReadingPullData(source);
        }

        @Override
        public ReadingPullData[] newArray(int size) {
            return new ReadingPullData[size];
        }
    };
    @SerializedName("Psychrometric")
    private ReadingPull_Psychrometric readignPullPsychrometric;

    @SerializedName("Dehumidifier")
    private List<ReadingPull_Dehumidifier> readignPullDehumidifier = null;

    /**
     * Leaves both fields null until Gson or the setters fill them.
     */
    public ReadingPullData() {
    }

    /**
     * Must mirror writeToParcel: the nested Parcelable comes first, then the typed list. A null
     * value written for either one reads back as null.
     */
    protected ReadingPullData(Parcel in) {
        this.readignPullPsychrometric = in.readParcelable(ReadingPull_Psychrometric.class.getClassLoader());
        this.readignPullDehumidifier = in.createTypedArrayList(ReadingPull_Dehumidifier.CREATOR);
    }

    public ReadingPull_Psychrometric getReadignPullPsychrometric() {
        return readignPullPsychrometric;
    }

    public void setReadignPullPsychrometric(ReadingPull_Psychrometric readignPullPsychrometric) {
        this.readignPullPsychrometric = readignPullPsychrometric;
    }

    public List<ReadingPull_Dehumidifier> getDehumidifier() {
        return readignPullDehumidifier;
    }

    public void setDehumidifier(List<ReadingPull_Dehumidifier> readignPullDehumidifier) {
        this.readignPullDehumidifier = readignPullDehumidifier;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.readignPullPsychrometric, flags);
        dest.writeTypedList(this.readignPullDehumidifier);
    }
}
