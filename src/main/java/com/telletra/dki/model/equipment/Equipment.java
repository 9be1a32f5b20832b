/*
 * Gson container whose list of EquipmentList entries binds to the JSON array under "Equipment"; it
 * is the Data of EquipmentResponseModel. The list starts null and stays null when the key is
 * missing, so callers check it before iterating.
 */
package com.telletra.dki.model.equipment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Equipment {

    @SerializedName("Equipment")
    @Expose
    private List<EquipmentList> equipmentLog = null;

    /**
     * No args constructor for use in serialization
     *
     */
    public Equipment() {
    }

    public Equipment(List<EquipmentList> EquipmentLog) {
        super();
        this.equipmentLog = EquipmentLog;
    }

    /**
     *
     * @return
     * The equipmentLog
     */
    public List<EquipmentList> getEquipmentLog() {
        return equipmentLog;
    }

    /**
     *
     * @param equipmentLog
     * The EquipmentLog
     */
    public void setEquipmentLog(List<EquipmentList> equipmentLog) {
        this.equipmentLog = equipmentLog;
    }

}
