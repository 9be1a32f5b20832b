/*
 * Wraps a LoginData payload, taken from the Data JSON key, on top of BaseResponse. The wrapper is
 * made Parcelable by writing and reading that one nested object.
 */
package com.telletra.dki.model.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse extends BaseResponse implements Parcelable {

    @SerializedName("Data")
    @Expose
    private LoginData data;

    public LoginResponse() {
    }

    public LoginData getData() {
        return data;
    }

    public void setData(LoginData data) {
        this.data = data;
    }

    protected LoginResponse(Parcel in) {
        super();
        // LoginData's class loader is passed so the Parcel can find that type's CREATOR.
        // writeToParcel writes only data, so nothing else is restored here.
        data = in.readParcelable(LoginData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    public static final Creator<LoginResponse> CREATOR = new Creator<LoginResponse>() {
        @Override
        public LoginResponse createFromParcel(Parcel in) {
            return new LoginResponse(in);
        }

        @Override
        public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };


}
