/*
 * Request body carrying a note's title and value for a job. Gson serializes it under the keys in
 * @SerializedName; unlike AccessNote it is not Parcelable.
 */
package com.telletra.dki.model.acessCode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccessNoteRequest {

    /**
     * Primitive, so an unset job id is sent as 0 instead of being omitted.
     */
    @SerializedName("JobID")
    @Expose
    private int jobID;
    @SerializedName("ACTitle")
    @Expose
    private String aCTitle;
    @SerializedName("ACValue")
    @Expose
    private String aCValue;
    @SerializedName("DBId")
    @Expose
    private int dBId;

    public AccessNoteRequest(){}

    /**
     * Leaves dBId at 0; call setdBId to send another value.
     */
    public AccessNoteRequest(int jobID, String aCTitle, String aCValue) {
        this.jobID = jobID;
        this.aCTitle = aCTitle;
        this.aCValue = aCValue;
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public String getACTitle() {
        return aCTitle;
    }

    public void setACTitle(String aCTitle) {
        this.aCTitle = aCTitle;
    }

    public String getACValue() {
        return aCValue;
    }

    public void setACValue(String aCValue) {
        this.aCValue = aCValue;
    }

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }
}
