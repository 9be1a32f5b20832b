package com.telletra.dki.components;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import java.util.List;

/**
 * Multi-selection spinner of the staff members that get a note or e-mail when the staff audience
 * is picked. Each pick in the dialog hands the host (the activity, through StaffItemClick) the
 * positions of the picked staff members.
 */
public class MultiSelectionSpinnerAudienceStaff extends MultiSelectionSpinner {

    public interface StaffItemClick {
        void staffItemClick(List<Integer> positionsList);
    }

    public MultiSelectionSpinnerAudienceStaff(Context context) {
        super(context);
    }

    public MultiSelectionSpinnerAudienceStaff(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSelectionSpinnerAudienceStaff(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        super.onClick(dialog, which, isChecked);
        StaffItemClick host = findHost(StaffItemClick.class);
        if (host != null) {
            host.staffItemClick(getSelectedInt());
        }
    }

    /**
     * Picks only the staff members at these positions; the host is not told.
     */
    public void setSelection(List<Integer> positions) {
        selectIndices(positions);
    }
}
