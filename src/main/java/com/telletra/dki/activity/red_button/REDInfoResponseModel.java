/*
 * Wraps the server reply used both when fetching RED info and when creating a RED file. Callers
 * check the success flag before reading Data or showing the submitted state.
 */
package com.telletra.dki.activity.red_button;

public class REDInfoResponseModel {
    private Boolean IsSuccess;

    private String Message;

    private Data Data;

    private String ErrorCode;

    public void setIsSuccess(Boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public void setErrorCode(String ErrorCode) { this.ErrorCode = ErrorCode; }

    /**
     * Returns the boxed flag; callers combine it with a body null check before acting on the
     * reply.
     */
    public Boolean getSuccess() {
        return IsSuccess;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public Data getData() {
        return Data;
    }

    public void setData(Data Data) {
        this.Data = Data;
    }

    public String getErrorCode() { return ErrorCode; }


    @Override
    public String toString() {
        // Prints every field; Data appears through its default Object string form.
        return "ClassPojo [IsSuccess = " + IsSuccess + ", Message = " + Message + ", Data = " + Data + ", ErrorCode = " + ErrorCode + "]";
    }
}
