/*
 * Psychrometric part of the pulled readings: one list of per-room readings and one list of outside
 * readings. Gson fills both lists from their JSON keys. The Parcelable methods write and read them
 * as typed lists, with room readings before outside readings.
 */
package com.telletra.dki.model.reading;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReadingPull_Psychrometric implements Parcelable {

    public static final Creator<ReadingPull_Psychrometric> CREATOR = new Creator<ReadingPull_Psychrometric>() {
        @Override
        public ReadingPull_Psychrometric createFromParcel(Parcel source) {
            return new ReadingPull_Psychrometric(source);
        }

        @Override
        public ReadingPull_Psychrometric[] newArray(int size) {
            return new ReadingPull_Psychrometric[size];
        }
    };

    /**
     * Both lists start null and stay null if the key is missing from the JSON, so the getters can
     * return null.
     */
    @SerializedName("PsychroRoomReadings")
    private List<PsychroRoomReading> psychroRoomReadings = null;
    @SerializedName("OutsideReadings")
    private List<PsychroReading> outsideReadings = null;

    public ReadingPull_Psychrometric() {
    }

    /**
     * Must read in the order writeToParcel writes. Each list is rebuilt with its element type's
     * CREATOR, and a list written as null reads back as null.
     */
    protected ReadingPull_Psychrometric(Parcel in) {
        this.psychroRoomReadings = in.createTypedArrayList(PsychroRoomReading.CREATOR);
        this.outsideReadings = in.createTypedArrayList(PsychroReading.CREATOR);
    }

    public List<PsychroRoomReading> getPsychroRoomReadings() {
        return psychroRoomReadings;
    }

    public void setPsychroRoomReadings(List<PsychroRoomReading> psychroRoomReadings) {
        this.psychroRoomReadings = psychroRoomReadings;
    }

    public List<PsychroReading> getOutsideReadings() {
        return outsideReadings;
    }

    public void setOutsideReadings(List<PsychroReading> outsideReadings) {
        this.outsideReadings = outsideReadings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.psychroRoomReadings);
        dest.writeTypedList(this.outsideReadings);
    }
}
