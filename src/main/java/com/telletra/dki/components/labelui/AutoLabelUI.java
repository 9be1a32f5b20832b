package com.telletra.dki.components.labelui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapping row of removable labels (e-mail addresses, staff names). Labels are added with
 * addLabel or, with an id, addLabelFull; the cross of a label removes it and reports it to the
 * OnRemoveLabelListener. The "selected" getters return the labels that are selected, which all
 * labels are unless a click deselected them (see AutoLabelUISettings.Builder.withLabelsClickables).
 */
public class AutoLabelUI extends ViewGroup {
    private static final int SPACING_DP = 4;

    private AutoLabelUISettings mSettings = new AutoLabelUISettings.Builder().build();
    private OnLabelsCompletedListener mOnLabelsCompletedListener;
    private OnRemoveLabelListener mOnRemoveLabelListener;
    private int mSpacing;

    /**
     * Called when an added label reaches the maximum number of labels.
     */
    public interface OnLabelsCompletedListener {
        void onLabelsCompleted();
    }

    /**
     * Called after the user removed a label with its cross.
     */
    public interface OnRemoveLabelListener {
        /**
         * @param removedLabel the label, no longer in the view
         * @param position     the id of a label added with addLabelFull, else its index before
         *                     the removal
         */
        void onRemoveLabel(Label removedLabel, int position);
    }

    public AutoLabelUI(Context context) {
        super(context);
        init();
    }

    public AutoLabelUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoLabelUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SPACING_DP, getResources().getDisplayMetrics());
    }

    /**
     * Applies the settings to the labels there are and to those added later.
     */
    public void setSettings(AutoLabelUISettings settings) {
        if (settings == null) {
            return;
        }
        mSettings = settings;
        for (Label label : getLabels()) {
            label.applySettings(settings);
        }
    }

    public void setOnLabelsCompletedListener(OnLabelsCompletedListener listener) {
        mOnLabelsCompletedListener = listener;
    }

    public void setOnRemoveLabelListener(OnRemoveLabelListener listener) {
        mOnRemoveLabelListener = listener;
    }

    /**
     * Adds a label without an id.
     *
     * @param allowDuplicates false refuses a text that a label already shows (ignoring case)
     * @return false when the text is empty, refused as a duplicate, or the maximum is reached
     */
    public boolean addLabel(String text, boolean allowDuplicates) {
        if (TextUtils.isEmpty(text) || isFull()) {
            return false;
        }
        if (!allowDuplicates) {
            for (Label label : getLabels()) {
                if (label.getText().equalsIgnoreCase(text)) {
                    return false;
                }
            }
        }
        addLabelView(new Label(getContext(), this, text, mSettings));
        return true;
    }

    /**
     * Adds a label whose tag is the id. A label with the same id is not added twice; it is
     * selected again instead.
     *
     * @return false when the text is empty or the maximum is reached
     */
    public boolean addLabelFull(String text, int id) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (Label label : getLabels()) {
            if (Integer.valueOf(id).equals(label.getTag())) {
                label.setSelected(true);
                return true;
            }
        }
        if (isFull()) {
            return false;
        }
        Label label = new Label(getContext(), this, text, mSettings);
        label.setTag(id);
        addLabelView(label);
        return true;
    }

    private boolean isFull() {
        int maxLabels = mSettings.getMaxLabels();
        return maxLabels != AutoLabelUISettings.NO_LIMIT && getChildCount() >= maxLabels;
    }

    private void addLabelView(Label label) {
        addView(label);
        if (mSettings.getMaxLabels() != AutoLabelUISettings.NO_LIMIT
                && getChildCount() == mSettings.getMaxLabels() && mOnLabelsCompletedListener != null) {
            mOnLabelsCompletedListener.onLabelsCompleted();
        }
    }

    /**
     * Removes the label after a click on its cross and tells the OnRemoveLabelListener.
     */
    void removeLabel(Label label) {
        int index = indexOfChild(label);
        if (index < 0) {
            return;
        }
        removeViewAt(index);
        if (mOnRemoveLabelListener != null) {
            int position = label.getTag() instanceof Integer ? (Integer) label.getTag() : index;
            mOnRemoveLabelListener.onRemoveLabel(label, position);
        }
    }

    /**
     * Removes all labels without reporting them.
     */
    public void clear() {
        removeAllViews();
    }

    /**
     * @return all labels, selected or not, in order
     */
    public List<Label> getLabels() {
        List<Label> labels = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Label) {
                labels.add((Label) child);
            }
        }
        return labels;
    }

    /**
     * @return the texts of the selected labels, in order
     */
    public List<String> getSelectedStrings() {
        List<String> strings = new ArrayList<>();
        for (Label label : getLabels()) {
            if (label.isSelected()) {
                strings.add(label.getText());
            }
        }
        return strings;
    }

    /**
     * @return the texts of the selected labels joined with commas, e.g. "a@b.com,c@d.com"; empty
     * when there are none
     */
    public String getSelectedItemsAsString() {
        return TextUtils.join(",", getSelectedStrings());
    }

    /**
     * @return the ids of the selected labels that have one, in order
     */
    public List<Integer> getSelectedLabelId() {
        List<Integer> ids = new ArrayList<>();
        for (Label label : getLabels()) {
            if (label.isSelected() && label.getTag() instanceof Integer) {
                ids.add((Integer) label.getTag());
            }
        }
        return ids;
    }

    // ---------------------------------------------------------------------------------------------
    // Layout: labels left to right, wrapping to a new row when the next one doesn't fit.
    // ---------------------------------------------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int lineWidth = 0;
        int lineHeight = 0;
        int maxWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (lineWidth > 0 && lineWidth + mSpacing + childWidth > available) {
                maxWidth = Math.max(maxWidth, lineWidth);
                height += lineHeight + mSpacing;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += (lineWidth > 0 ? mSpacing : 0) + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        maxWidth = Math.max(maxWidth, lineWidth);
        height += lineHeight;

        setMeasuredDimension(
                resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = r - l - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (x > left && x + childWidth > right) {
                x = left;
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + mSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
