/*
 * Carries the list of NewPsychroReading objects that Gson fills from the JSON key "Data", and
 * parcels that list as a typed list. No class name is written per element, so the reading side
 * must supply NewPsychroReading.CREATOR itself.
 */
package com.telletra.dki.model.reading;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewReadingPullResponse extends BaseResponse implements Parcelable {
    @SerializedName("Data")
    private ArrayList<NewPsychroReading> data;

    protected NewReadingPullResponse(Parcel in) {
        // Rebuilds the list through NewPsychroReading.CREATOR; a list that was written as null
        // comes back as null rather than empty.
        data = in.createTypedArrayList(NewPsychroReading.CREATOR);
    }

    public static final Creator<NewReadingPullResponse> CREATOR = new Creator<NewReadingPullResponse>() {
        @Override
        public NewReadingPullResponse createFromParcel(Parcel in) {
            return new NewReadingPullResponse(in);
        }

        @Override
        public NewReadingPullResponse[] newArray(int size) {
            return new NewReadingPullResponse[size];
        }
    };

    public ArrayList<NewPsychroReading> getData() {
        return data;
    }

    public void setData(ArrayList<NewPsychroReading> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the element count, or -1 for a null list, then each element through its own
        // writeToParcel.
        dest.writeTypedList(data);
    }
}
