package com.telletra.dki.components.labelui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One label of an AutoLabelUI: its text and, when the settings show it, a cross that removes the
 * label. A label starts selected; when the settings make labels clickable, a click deselects or
 * selects it again, and a deselected label is drawn faded. The id of a label added with an id is
 * its tag (an Integer).
 */
@SuppressLint("ViewConstructor")
public class Label extends LinearLayout {
    private static final float ALPHA_DESELECTED = 0.5f;

    private final TextView mTextView;
    private final ImageView mCrossImage;
    private final TextView mCrossText;
    private final AutoLabelUI mOwner;

    Label(Context context, AutoLabelUI owner, String text, AutoLabelUISettings settings) {
        super(context);
        mOwner = owner;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mTextView = new TextView(context);
        mTextView.setText(text);
        mTextView.setSingleLine(true);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        int crossSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        int crossMargin = crossSize / 3;
        mCrossImage = new ImageView(context);
        LayoutParams imageParams = new LayoutParams(crossSize, crossSize);
        imageParams.setMarginStart(crossMargin);
        addView(mCrossImage, imageParams);
        mCrossText = new TextView(context);
        mCrossText.setText("\u00D7");
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.setMarginStart(crossMargin);
        addView(mCrossText, textParams);

        OnClickListener removeListener = v -> mOwner.removeLabel(this);
        mCrossImage.setOnClickListener(removeListener);
        mCrossText.setOnClickListener(removeListener);

        setSelected(true);
        applySettings(settings);
    }

    /**
     * Styles the label after the settings: background, padding, text colour and size, cross and
     * whether a click toggles the selection.
     */
    void applySettings(AutoLabelUISettings settings) {
        if (settings.getBackgroundResource() != 0) {
            setBackgroundResource(settings.getBackgroundResource());
        }
        int padding = settings.getLabelPadding();
        setPadding(padding, padding / 2, padding, padding / 2);
        mTextView.setTextColor(settings.getTextColor());
        mCrossText.setTextColor(settings.getTextColor());
        if (settings.getTextSize() != 0) {
            float textSize = getResources().getDimension(settings.getTextSize());
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mCrossText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (!settings.isShowCross()) {
            mCrossImage.setVisibility(GONE);
            mCrossText.setVisibility(GONE);
        } else if (settings.getIconCross() != 0) {
            mCrossImage.setImageResource(settings.getIconCross());
            mCrossImage.setVisibility(VISIBLE);
            mCrossText.setVisibility(GONE);
        } else {
            mCrossImage.setVisibility(GONE);
            mCrossText.setVisibility(VISIBLE);
        }
        if (settings.isLabelsClickables()) {
            setOnClickListener(v -> setSelected(!isSelected()));
        } else {
            setOnClickListener(null);
            setClickable(false);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setAlpha(selected ? 1f : ALPHA_DESELECTED);
    }

    /**
     * @return the text of the label
     */
    public String getText() {
        return mTextView.getText().toString();
    }
}
