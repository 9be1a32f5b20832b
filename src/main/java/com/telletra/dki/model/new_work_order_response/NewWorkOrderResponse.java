/*
 * Wraps a server reply of success flag, message, error code and a Data payload, which Gson fills
 * and which can also be parcelled. The Parcel constructor reads the same fields writeToParcel
 * writes, in this order: success byte, message, nested Data, then the flagged error code.
 */
package com.telletra.dki.model.new_work_order_response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewWorkOrderResponse implements Parcelable {

    /**
     * Without SerializedName, Gson matches IsSuccess, Message and ErrorCode to JSON keys spelled
     * exactly like the field names.
     */
    private Boolean IsSuccess;
    @SerializedName("Data")
    @Expose
    private Data data;
    private String Message;
    private Integer ErrorCode;

    /**
     * Explicit no-argument constructor, needed because the Parcel constructor removes the implicit
     * one.
     */
    public NewWorkOrderResponse() {
    }

    protected NewWorkOrderResponse(Parcel in) {
        // Tri-state byte: 0 reads back as null, 1 as true, and any other value as false, to match
        // the 2 that writeToParcel emits for false.
        byte tmpIsSuccess = in.readByte();
        IsSuccess = tmpIsSuccess == 0 ? null : tmpIsSuccess == 1;
        Message = in.readString();
        // writeParcelable records the class name, this class loader lets readParcelable find
        // Data.CREATOR, and a null Data comes back as null.
        data = in.readParcelable(Data.class.getClassLoader());
        if (in.readByte() == 0) {
            ErrorCode = null;
        } else {
            ErrorCode = in.readInt();
        }
    }

    public Boolean getSuccess() {
        return IsSuccess;
    }

    public void setSuccess(Boolean success) {
        IsSuccess = success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Integer getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(Integer errorCode) {
        ErrorCode = errorCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: IsSuccess true writes 1, false writes 2 and null writes 0.
        dest.writeByte((byte) (IsSuccess == null ? 0 : IsSuccess ? 1 : 2));
        dest.writeString(Message);
        dest.writeParcelable(data, flags);
        if (ErrorCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(ErrorCode);
        }
    }

    public static final Creator<NewWorkOrderResponse> CREATOR = new Creator<NewWorkOrderResponse>() {
        @Override
        public NewWorkOrderResponse createFromParcel(Parcel in) {
            return new NewWorkOrderResponse(in);
        }

        @Override
        public NewWorkOrderResponse[] newArray(int size) {
            return new NewWorkOrderResponse[size];
        }
    };
}
