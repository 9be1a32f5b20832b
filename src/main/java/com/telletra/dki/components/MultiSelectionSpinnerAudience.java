package com.telletra.dki.components;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-selection spinner of the audiences of a note, an e-mail or a work order. Its items are
 * audience names as HelperMethods.getAudience gives them. Each pick in the dialog tells the host
 * (the activity, through ItemClick) whether the e-mail audience and the staff audience are picked,
 * so it can show the e-mail entry and the staff picker.
 */
public class MultiSelectionSpinnerAudience extends MultiSelectionSpinner {

    public interface ItemClick {
        void audienceSelected(boolean isAudienceEmail, boolean ifAudienceStaff);
    }

    public MultiSelectionSpinnerAudience(Context context) {
        super(context);
    }

    public MultiSelectionSpinnerAudience(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSelectionSpinnerAudience(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        super.onClick(dialog, which, isChecked);
        ItemClick host = findHost(ItemClick.class);
        if (host != null) {
            host.audienceSelected(isAudienceSelected(Constants.AUDIENCE_TYPE_EMAIL_ADDRESS), isAudienceSelected(Constants.AUDIENCE_TYPE_TEAM));
        }
    }

    private boolean isAudienceSelected(int audienceType) {
        String name = HelperMethods.getAudience(getContext(), audienceType);
        return name != null && getSelectedItems().contains(name);
    }

    /**
     * @return the audience types of the picked audiences (the hosts test them for the e-mail and
     * staff types and send them as the selected audiences)
     */
    public List<Integer> getSelectedIndicies() {
        List<Integer> types = new ArrayList<>();
        for (String name : getSelectedItems()) {
            types.add(HelperMethods.getAudienceCategories(getContext(), name));
        }
        return types;
    }

    /**
     * Picks only the audiences with these names; the host is not told.
     */
    public void setSelection(List<String> audienceNames) {
        selectItems(audienceNames);
    }
}
