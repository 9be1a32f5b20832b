/*
 * Adds to BaseResponse a list of TimeSheetPayPeriod rows that Gson reads from the JSON key Data;
 * the list stays null when that key is absent.
 */
package com.telletra.dki.model.timesheetentries;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimeSheetPayPeriodResponse extends BaseResponse {

    @Expose
    @SerializedName("Data")
    private List<TimeSheetPayPeriod> data = null;

    public List<TimeSheetPayPeriod> getData() {
        return data;
    }

    public void setData(List<TimeSheetPayPeriod> data) {
        this.data = data;
    }
}
