/*
 * Callbacks for deleting a supply row and passing on its edited text, by position.
 */
package com.telletra.dki.activity.work_orders;

import android.text.Editable;

public interface SupplyInterface {

    void deleteSupply(int position);

    void afterTextChangedSupply(Editable s, int position);
}
