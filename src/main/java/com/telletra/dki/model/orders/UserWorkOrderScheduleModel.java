/*
 * A response model extending BaseResponse that Gson fills from JSON. It maps the "Data" array to a
 * list of WOMessage items, each holding one "woMessage" string.
 */
package com.telletra.dki.model.orders;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserWorkOrderScheduleModel extends BaseResponse{

    public List<WOMessage> getData() {
        return data;
    }

    public void setData(List<WOMessage> data) {
        this.data = data;
    }

    /**
     * Left null when the JSON has no "Data" key.
     */
    @Expose
    @SerializedName("Data")
    private List<WOMessage> data;

    /**
     * This is an inner, non-static class, so each instance belongs to an enclosing model instance.
     */
    public class WOMessage{
        public String getWoMessage() {
            return woMessage;
        }

        public void setWoMessage(String woMessage) {
            this.woMessage = woMessage;
        }

        @Expose
        @SerializedName("woMessage")
        private String woMessage;
    }
}
