/*
 * Carries a sync response whose "Data" array Gson maps to TimeSheetEntry items. It can also be
 * built directly from an existing list.
 */
package com.telletra.dki.model.sync_models;

import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.timesheetentries.TimeSheetEntry;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public  class TimeSheetEntrySyncResponseModel extends BaseResponse {
    @SerializedName("Data")
    @Expose
    private List<TimeSheetEntry> data =null;

    public TimeSheetEntrySyncResponseModel(List<TimeSheetEntry> data, boolean b, int i, Object o) {
        this.data = data;
    }

    /**
     * No-argument constructor that Gson uses to create instances.
     */
    public TimeSheetEntrySyncResponseModel() {

    }

    public List<TimeSheetEntry> getData() {
        return data;
    }

    public void setData(List<TimeSheetEntry> data) {
        this.data = data;
    }
}
