/*
 * Callbacks from an equipment row: delete it, or report its edited quantity text.
 */
package com.telletra.dki.activity.work_orders;

import android.text.Editable;

public interface EquipmentInterface {

    void deleteEquipment(int position);

    void afterTextChangedEquipment(Editable s, int position);
}
