/*
 * Wraps a reading-info reply: the Data payload plus a job ID and a reading type, with BaseResponse
 * as the superclass. The two-int constructor builds an object that carries only the job and type,
 * and leaves data null. The parcel pair moves data, jobID and readingType in that fixed order.
 */
package com.telletra.dki.model.reading;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReadingInfoResponseModel extends BaseResponse implements Parcelable{

    public static final Creator<ReadingInfoResponseModel> CREATOR = new Creator<ReadingInfoResponseModel>() {
        @Override
        public ReadingInfoResponseModel createFromParcel(Parcel source) {
            return new ReadingInfoResponseModel(source);
        }

        @Override
        public ReadingInfoResponseModel[] newArray(int size) {
            return new ReadingInfoResponseModel[size];
        }
    };
    /**
     * Gson maps this nested object from the Data key. It stays null until a response is parsed or
     * setData is called.
     */
    @SerializedName("Data")
    @Expose
    private ReadingInfoDataResponseModel data;
    @SerializedName("JobID")
    @Expose
    private int jobID;
    @SerializedName("ReadingType")
    @Expose
    private int readingType;

    public ReadingInfoResponseModel(final int jobID, final int readingType) {
        this.jobID = jobID;
        this.readingType = readingType;
    }

    /**
     * Reads data first, then jobID, then readingType, which matches writeToParcel. The class
     * loader lets the parcel locate this app's class, and a null data written by writeParcelable
     * reads back as null.
     */
    protected ReadingInfoResponseModel(Parcel in) {
        this.data = in.readParcelable(ReadingInfoDataResponseModel.class.getClassLoader());
        this.jobID = in.readInt();
        this.readingType = in.readInt();
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public int getReadingType() {
        return readingType;
    }

    public void setReadingType(int readingType) {
        this.readingType = readingType;
    }

    public ReadingInfoDataResponseModel getData() {
        return data;
    }

    public void setData(ReadingInfoDataResponseModel data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the three fields declared here, in the order the parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
        dest.writeInt(this.jobID);
        dest.writeInt(this.readingType);
    }
}
