package com.telletra.dki.components;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * Multi-selection spinner that tells its host (the activity, through ItemClick) after each pick
 * whether an e-mail item is picked, so the host can show its e-mail entry. An item is an e-mail
 * item when its name contains "email" or "e-mail" (any case), like the "Email" audience.
 */
public class MultiSelectionSpinnerCallBack extends MultiSelectionSpinner {
    private static final String EMAIL = "email";

    public interface ItemClick {
        void actionRequest(boolean isEmailSelected);
    }

    public MultiSelectionSpinnerCallBack(Context context) {
        super(context);
    }

    public MultiSelectionSpinnerCallBack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSelectionSpinnerCallBack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        super.onClick(dialog, which, isChecked);
        ItemClick host = findHost(ItemClick.class);
        if (host != null) {
            host.actionRequest(isEmailSelected());
        }
    }

    /**
     * @return true when a picked item is an e-mail item
     */
    public boolean isEmailSelected() {
        for (String item : getSelectedItems()) {
            if (item != null && item.toLowerCase(Locale.ROOT).replace("-", "").contains(EMAIL)) {
                return true;
            }
        }
        return false;
    }
}
