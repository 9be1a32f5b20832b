package com.telletra.dki.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.telletra.dki.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Spinner whose list is a dialog of checkboxes, so that several items can be picked. The spinner
 * shows the picked items joined with commas, or the hint while none is picked. Positions are
 * indices into the list given to setItems. setSelection and setDiselection change the picks from
 * code; the variants report only picks made in the dialog (onClick) to their host.
 */
public class MultiSelectionSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {
    private String[] mItems;
    private boolean[] mSelection;
    private String mHint;

    public MultiSelectionSpinner(Context context) {
        super(context);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Opens the dialog of checkboxes instead of the spinner's own list.
     */
    @Override
    public boolean performClick() {
        if (!isEnabled() || mItems == null || mItems.length == 0) {
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        if (!TextUtils.isEmpty(mHint)) {
            builder.setTitle(mHint);
        }
        builder.setMultiChoiceItems(mItems, mSelection, this);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
        return true;
    }

    /**
     * A pick or unpick in the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (mSelection != null && which >= 0 && which < mSelection.length) {
            mSelection[which] = isChecked;
            updateDisplay();
        }
    }

    /**
     * Replaces the items; none is picked.
     */
    public void setItems(List<String> items) {
        setItems(items, null);
    }

    /**
     * Replaces the items; none is picked, and the spinner shows the hint until one is.
     */
    public void setItems(List<String> items, String hint) {
        mHint = hint;
        mItems = items == null ? new String[0] : items.toArray(new String[0]);
        mSelection = new boolean[mItems.length];
        updateDisplay();
    }

    /**
     * Picks only the item at index.
     *
     * @throws IllegalArgumentException when there is no item at index
     */
    @Override
    public void setSelection(int index) {
        if (mSelection == null) {
            // No items yet: the spinner's own selection.
            super.setSelection(index);
            return;
        }
        checkIndex(index);
        Arrays.fill(mSelection, false);
        mSelection[index] = true;
        updateDisplay();
    }

    /**
     * Picks only the items at the given indices.
     *
     * @throws IllegalArgumentException when an index has no item
     */
    public void setSelection(int[] selectedIndices) {
        if (mSelection == null) {
            return;
        }
        for (int index : selectedIndices) {
            checkIndex(index);
        }
        Arrays.fill(mSelection, false);
        for (int index : selectedIndices) {
            mSelection[index] = true;
        }
        updateDisplay();
    }

    /**
     * Unpicks the item at index.
     *
     * @throws IllegalArgumentException when there is no item at index
     */
    public void setDiselection(int index) {
        if (mSelection == null) {
            return;
        }
        checkIndex(index);
        mSelection[index] = false;
        updateDisplay();
    }

    /**
     * @return the indices of the picked items, in list order
     */
    public List<Integer> getSelectedInt() {
        List<Integer> selected = new ArrayList<>();
        if (mSelection != null) {
            for (int i = 0; i < mSelection.length; i++) {
                if (mSelection[i]) {
                    selected.add(i);
                }
            }
        }
        return selected;
    }

    /**
     * @return the picked items, in list order
     */
    protected List<String> getSelectedItems() {
        List<String> selected = new ArrayList<>();
        for (int index : getSelectedInt()) {
            selected.add(mItems[index]);
        }
        return selected;
    }

    /**
     * Picks only the items at the given indices; indices without an item are skipped.
     */
    protected void selectIndices(Collection<Integer> indices) {
        if (mSelection == null) {
            return;
        }
        Arrays.fill(mSelection, false);
        for (Integer index : indices) {
            if (index != null && index >= 0 && index < mSelection.length) {
                mSelection[index] = true;
            }
        }
        updateDisplay();
    }

    /**
     * Picks only the items equal to one of the given texts.
     */
    protected void selectItems(Collection<String> items) {
        if (mSelection == null) {
            return;
        }
        for (int i = 0; i < mItems.length; i++) {
            mSelection[i] = items.contains(mItems[i]);
        }
        updateDisplay();
    }

    /**
     * Finds the host that implements the callback: the context of the view or one it wraps.
     *
     * @return null when there is none
     */
    protected <T> T findHost(Class<T> type) {
        Context context = getContext();
        while (context != null) {
            if (type.isInstance(context)) {
                return type.cast(context);
            }
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= mSelection.length) {
            throw new IllegalArgumentException("Index " + index + " is out of bounds.");
        }
    }

    /**
     * Shows the picked items, or the hint while none is picked, as the spinner's only row.
     */
    private void updateDisplay() {
        List<String> selected = getSelectedItems();
        String text = selected.isEmpty() ? (mHint != null ? mHint : "") : TextUtils.join(", ", selected);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.row_spinner,
                new ArrayList<>(Collections.singletonList(text)));
        super.setAdapter(adapter);
    }
}
