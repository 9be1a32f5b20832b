/*
 * Carries one NewPsychroReading that Gson fills from the JSON key "Data", and lets the wrapper
 * move between Android components as a Parcelable. The parcel holds only that nested object, so
 * the parcel constructor and writeToParcel must read and write it in step.
 */
package com.telletra.dki.model.reading;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class NewReadingBaselineResponse extends BaseResponse implements Parcelable {
    @SerializedName("Data")
    private NewPsychroReading data;

    /**
     * Reads back the single nested object that writeToParcel wrote, using NewPsychroReading's
     * class loader to find its CREATOR; a data value written as null comes back as null.
     */
    protected NewReadingBaselineResponse(Parcel in) {
        data = in.readParcelable(NewPsychroReading.class.getClassLoader());
    }

    public static final Creator<NewReadingBaselineResponse> CREATOR = new Creator<NewReadingBaselineResponse>() {
        @Override
        public NewReadingBaselineResponse createFromParcel(Parcel in) {
            return new NewReadingBaselineResponse(in);
        }

        @Override
        public NewReadingBaselineResponse[] newArray(int size) {
            return new NewReadingBaselineResponse[size];
        }
    };

    public NewPsychroReading getData() {
        return data;
    }

    public void setData(NewPsychroReading data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nested object's class name followed by its contents, which is the form
        // readParcelable in the constructor expects.
        dest.writeParcelable(data, flags);
    }
}
