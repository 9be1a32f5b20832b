/*
 * Mirrors the job list reply with its own success flag, error code and message rather than
 * inheriting them, so Gson reads all four JSON keys here. writeToParcel and the Parcel constructor
 * must keep the same field order: list, success byte, then error code marker and value.
 */
package com.telletra.dki.model.job;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JobSmallListResponse implements Parcelable {
    @SerializedName("Data")
    @Expose
    private ArrayList<JobsData> data = null;
    @SerializedName("is_success")
    @Expose
    private Boolean isSuccess;
    @SerializedName("error_code")
    @Expose
    private Integer errorCode;
    /**
     * Typed as Object, so Gson stores whatever JSON value appears here, such as a string or a map.
     */
    @SerializedName("message")
    @Expose
    private Object message;

    public final static Parcelable.Creator<JobSmallListResponse> CREATOR = new Creator<JobSmallListResponse>() {


        @SuppressWarnings({
                "unchecked"
        })
        public JobSmallListResponse createFromParcel(Parcel in) {
            return new JobSmallListResponse(in);
        }

        public JobSmallListResponse[] newArray(int size) {
            return (new JobSmallListResponse[size]);
        }

    };

    protected JobSmallListResponse(Parcel in) {
        data = in.createTypedArrayList(JobsData.CREATOR);
        // Decodes the three-state flag: 0 gives null, 1 gives true and any other byte gives false,
        // so the 2 written for false reads back as false.
        byte tmpIsSuccess = in.readByte();
        isSuccess = tmpIsSuccess == 0 ? null : tmpIsSuccess == 1;
        // A leading byte of 0 means no integer follows; reading the int regardless would shift
        // every later read.
        if (in.readByte() == 0) {
            errorCode = null;
        } else {
            errorCode = in.readInt();
        }
    }

    public JobSmallListResponse() {
    }

    public JobSmallListResponse(ArrayList<JobsData> data, Boolean isSuccess, Integer errorCode, Object message) {
        super();
        this.data = data;
        this.isSuccess = isSuccess;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
        // Encodes null, true and false as 0, 1 and 2; for example, isSuccess false writes the byte
        // 2.
        dest.writeByte((byte) (isSuccess == null ? 0 : isSuccess ? 1 : 2));
        if (errorCode == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(errorCode);
        }
    }

    public ArrayList<JobsData> getData() {
        return data;
    }

    public void setData(ArrayList<JobsData> data) {
        this.data = data;
    }

    public Boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(Boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
