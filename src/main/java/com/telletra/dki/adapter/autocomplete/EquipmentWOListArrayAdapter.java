package com.telletra.dki.adapter.autocomplete;

import android.content.Context;

import com.telletra.dki.model.equipment.EquipmentList;

import java.util.List;

/**
 * Drop-down adapter over the equipment categories a work order can ask for. Those items carry
 * only an ID and EquipmentName, so that name is shown and matched.
 */
public class EquipmentWOListArrayAdapter extends EquipmentListArrayAdapter {

    public EquipmentWOListArrayAdapter(List<EquipmentList> list, Context c) {
        super(list, c);
    }

    @Override
    protected String getName(EquipmentList equipment) {
        return equipment.getEquipmentName();
    }
}
