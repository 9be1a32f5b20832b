package com.telletra.dki.components;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import java.util.List;

/**
 * Multi-selection spinner of the teams of a work order. Each pick in the dialog hands the host (the
 * activity, through ItemClick) the positions of the picked teams.
 */
public class MultiSelectionSpinnerTeam extends MultiSelectionSpinner {

    public interface ItemClick {
        void multiSelectionClick(List<Integer> itemList);
    }

    public MultiSelectionSpinnerTeam(Context context) {
        super(context);
    }

    public MultiSelectionSpinnerTeam(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSelectionSpinnerTeam(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        super.onClick(dialog, which, isChecked);
        ItemClick host = findHost(ItemClick.class);
        if (host != null) {
            host.multiSelectionClick(getSelectedInt());
        }
    }

    /**
     * Picks only the teams with these names; the host is not told.
     */
    public void setSelection(List<String> teamNames) {
        selectItems(teamNames);
    }
}
