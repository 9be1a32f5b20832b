/*
 * Wraps a response whose Data key Gson fills with a SmallListResponseData holding the job lists,
 * work orders, limits and pay strings. The four-argument constructor passes success, code and
 * message on to BaseResponse and keeps data itself. It also declares the Parcelable creator so it
 * can go where a Parcelable is required.
 */
package com.telletra.dki.model.small_list_response;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SmallListResponse extends BaseResponse implements Parcelable {

    @SerializedName("Data")
    @Expose
    private SmallListResponseData data;

    public SmallListResponse(boolean success, int code, String message, SmallListResponseData data) {
        super(success, code, message);
        this.data = data;
    }

    protected SmallListResponse(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SmallListResponse> CREATOR = new Creator<SmallListResponse>() {
        @Override
        public SmallListResponse createFromParcel(Parcel in) {
            return new SmallListResponse(in);
        }

        @Override
        public SmallListResponse[] newArray(int size) {
            return new SmallListResponse[size];
        }
    };

    /**
     * Returns null when the JSON had no Data key or the object was built with a null data.
     */
    public SmallListResponseData getData() {
        return data;
    }

    public void setData(SmallListResponseData data) {
        this.data = data;
    }

}
