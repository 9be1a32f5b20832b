package com.telletra.dki.model;

import com.telletra.dki.model.equipmenthistory.EquipmentHistoryResultModel;

/**
 * Equipment history row as the equipment log list holds it; the same row as the history reply's
 * EquipmentHistoryResultModel.
 */
public class T_EquipmentHistoryModel extends EquipmentHistoryResultModel {
}
