/*
 * Gson container for a list of EquipmentList entries under the "EquipmentLog" key, carried as the
 * Data of EquipmentLogResponseModel. The list starts null and stays null when the key is missing;
 * the constructor and setter keep the given list reference.
 */
package com.telletra.dki.model.equipment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EquipmentLog {

    @SerializedName("EquipmentLog")
    @Expose
    private List<EquipmentList> equipmentLog = null;

    /**
     * No args constructor for use in serialization
     *
     */
    public EquipmentLog() {
    }

    public EquipmentLog(List<EquipmentList> EquipmentLog) {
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
