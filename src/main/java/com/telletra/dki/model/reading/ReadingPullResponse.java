/*
 * Top-level reply for pulled readings: BaseResponse plus a Data object that holds the
 * psychrometric and dehumidifier groups, parcelled as that one nested value.
 */
package com.telletra.dki.model.reading;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class ReadingPullResponse extends BaseResponse implements Parcelable {

    public static final Creator<ReadingPullResponse> CREATOR = new Creator<ReadingPullResponse>() {
        @Override
        public ReadingPullResponse createFromParcel(Parcel source) {
            return new ReadingPullResponse(source);
        }

        @Override
        public ReadingPullResponse[] newArray(int size) {
            return new ReadingPullResponse[size];
        }
    };
    /**
     * Gson fills this from the Data key, and the no-argument constructor leaves it null.
     */
    @SerializedName("Data")
    private ReadingPullData data;

    public ReadingPullResponse() {
    }

    /**
     * Reads the single nested value with that class's loader. A null written by writeToParcel
     * comes back as null.
     */
    protected ReadingPullResponse(Parcel in) {
        this.data = in.readParcelable(ReadingPullData.class.getClassLoader());
    }

    @SerializedName("IsSuccess")
    public ReadingPullData getData() {
        return data;
    }

    public void setData(ReadingPullData data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only data is written, so the parcel constructor has exactly one value to read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
    }
}
