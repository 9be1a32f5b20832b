package com.telletra.dki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply envelope shared by the server calls. Subclasses add their payload under the "Data" key;
 * this class holds only the status part, so it can also be used on its own for replies whose
 * payload is not read.
 */
public class BaseResponse {

    /**
     * Primitive, so a reply without "IsSuccess" reads as a failure.
     */
    @SerializedName("IsSuccess")
    @Expose
    private boolean isSuccess;
    /**
     * 0 when all went well. 20, 21 and 22 mean the token is no longer valid and log the user out.
     */
    @SerializedName("ErrorCode")
    @Expose
    private int errorCode;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * Batch calls list here the local ids (DBId) of the items the server could not save. Stays
     * null when the key is missing.
     */
    @SerializedName("FailedCalls")
    @Expose
    private List<Integer> failedCalls = null;

    /**
     * No args constructor for use in serialization
     */
    public BaseResponse() {
    }

    public BaseResponse(boolean isSuccess, int errorCode, String message) {
        this.isSuccess = isSuccess;
        this.errorCode = errorCode;
        this.message = message;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public List<Integer> getFailedCalls() {
        return failedCalls;
    }

}
