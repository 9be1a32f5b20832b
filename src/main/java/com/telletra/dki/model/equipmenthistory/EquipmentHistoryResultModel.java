package com.telletra.dki.model.equipmenthistory;

/**
 * One row of the equipment history reply (see EquipmentHistoryModel). No field of it is read yet.
 */
public class EquipmentHistoryResultModel {
}
