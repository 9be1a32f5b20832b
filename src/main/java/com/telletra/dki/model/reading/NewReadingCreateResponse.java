/*
 * Carries one NewPsychroReadingRoom that Gson fills from the JSON key "Data", and lets the wrapper
 * move between Android components as a Parcelable. The parcel holds only that nested object, so
 * the parcel constructor and writeToParcel must read and write it in step.
 */
package com.telletra.dki.model.reading;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class NewReadingCreateResponse extends BaseResponse implements Parcelable {
    @SerializedName("Data")
    private NewPsychroReadingRoom data;

    protected NewReadingCreateResponse(Parcel in) {
        // Reads back the single nested object that writeToParcel wrote, using
        // NewPsychroReadingRoom's class loader to find its CREATOR; a data value written as null
        // comes back as null.
        data = in.readParcelable(NewPsychroReadingRoom.class.getClassLoader());
    }

    public static final Creator<NewReadingCreateResponse> CREATOR = new Creator<NewReadingCreateResponse>() {
        @Override
        public NewReadingCreateResponse createFromParcel(Parcel in) {
            return new NewReadingCreateResponse(in);
        }

        @Override
        public NewReadingCreateResponse[] newArray(int size) {
            return new NewReadingCreateResponse[size];
        }
    };

    public NewPsychroReadingRoom getData() {
        return data;
    }

    public void setData(NewPsychroReadingRoom data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nested object's class name and then its contents, the form that
        // readParcelable in the constructor expects.
        dest.writeParcelable(data, flags);
    }
}
