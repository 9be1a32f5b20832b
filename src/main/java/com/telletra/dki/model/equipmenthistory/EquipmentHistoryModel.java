/*
 * Gson-mapped response body carrying a status flag, a message and a list of equipment history
 * results, each bound to the JSON key of the same name.
 */
package com.telletra.dki.model.equipmenthistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EquipmentHistoryModel {
    /**
     * Boolean rather than boolean, so a response without a status key leaves this null instead of
     * false, and unboxing getStatus() in a condition then throws a NullPointerException.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null until set or filled from JSON; an absent key leaves it null rather than empty, so
     * callers iterating it must check for null first.
     */
    @SerializedName("equipmentHistoryResultModel")
    @Expose
    private List<EquipmentHistoryResultModel> equipmentHistoryResultModel = null;

    public EquipmentHistoryModel() {
    }

    public EquipmentHistoryModel(Boolean status, String message, List<EquipmentHistoryResultModel> equipmentHistoryResultModel) {
        super();
        this.status = status;
        this.message = message;
        this.equipmentHistoryResultModel = equipmentHistoryResultModel;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<EquipmentHistoryResultModel> getEquipmentHistoryResultModel() {
        return equipmentHistoryResultModel;
    }

    public void setEquipmentHistoryResultModel(List<EquipmentHistoryResultModel> equipmentHistoryResultModel) {
        this.equipmentHistoryResultModel = equipmentHistoryResultModel;
    }



}
