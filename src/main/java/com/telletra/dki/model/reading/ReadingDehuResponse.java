/*
 * Carries one DehuReading that Gson fills from the JSON key "Data", and lets the wrapper move
 * between Android components as a Parcelable. Only that nested object travels in the parcel.
 */
package com.telletra.dki.model.reading;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class ReadingDehuResponse extends BaseResponse implements Parcelable {

    @SerializedName("Data")
    private DehuReading data;

    public DehuReading getData() {
        return data;
    }

    public void setData(DehuReading data) {
        this.data = data;
    }

    /**
     * Reads back the nested object with DehuReading's class loader, matching the single
     * writeParcelable call; a null value comes back as null.
     */
    protected ReadingDehuResponse(Parcel in) {
        data = in.readParcelable(DehuReading.class.getClassLoader());
    }

    public static final Creator<ReadingDehuResponse> CREATOR = new Creator<ReadingDehuResponse>() {
        @Override
        public ReadingDehuResponse createFromParcel(Parcel in) {
            return new ReadingDehuResponse(in);
        }

        @Override
        public ReadingDehuResponse[] newArray(int size) {
            return new ReadingDehuResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nested object's class name and then its contents, the form readParcelable
        // expects.
        dest.writeParcelable(data, flags);
    }
}
