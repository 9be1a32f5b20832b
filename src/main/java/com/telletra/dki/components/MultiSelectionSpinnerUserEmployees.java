package com.telletra.dki.components;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import java.util.List;

/**
 * Multi-selection spinner of the employees assigned to a work order. Each pick in the dialog hands
 * the host (the activity, through UserItemClick) the positions of the picked employees.
 */
public class MultiSelectionSpinnerUserEmployees extends MultiSelectionSpinner {

    public interface UserItemClick {
        void userItemClick(List<Integer> itemList);
    }

    public MultiSelectionSpinnerUserEmployees(Context context) {
        super(context);
    }

    public MultiSelectionSpinnerUserEmployees(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSelectionSpinnerUserEmployees(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        super.onClick(dialog, which, isChecked);
        UserItemClick host = findHost(UserItemClick.class);
        if (host != null) {
            host.userItemClick(getSelectedInt());
        }
    }

    /**
     * Picks only the employees at these positions; the host is not told.
     */
    public void setSelection(List<Integer> positions) {
        selectIndices(positions);
    }
}
