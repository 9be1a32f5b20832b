/*
 * Callback that reports a click by list position and nested sub-position.
 */
package com.telletra.dki.fragment.DetailSubMenu;

public interface ListItemClickListener {
    void clickPosition(int position, int subPosition);

}
