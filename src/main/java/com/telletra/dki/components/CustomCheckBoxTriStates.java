package com.telletra.dki.components;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;


/**
 * Task checkbox with three states: 0 open (unchecked), 1 done (checked) and 2 not applicable
 * (checked, with the box drawn faded). A tap toggles the box as usual, and the owner's
 * OnCheckedChangeListener then reads getState() and moves on with setState(int). setState changes
 * the box without calling that listener again, so the cycle 0 -> 1 -> 2 -> 0 advances one step per
 * tap. The text uses the app font of the CustomFont styleable.
 */
public class CustomCheckBoxTriStates extends AppCompatCheckBox {
    private static final int STATE_UNCHECKED = 0;
    private static final int STATE_CHECKED = 1;
    private static final int STATE_NOT_APPLICABLE = 2;
    /**
     * Alpha of the box in the not applicable state; the other states draw it fully opaque.
     */
    private static final int ALPHA_NOT_APPLICABLE = 100;

    private int mState;
    private boolean mSettingState;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * This constructor applies no custom font; the two constructors that take attributes do.
     */
    public CustomCheckBoxTriStates(Context context) {
        super(context);
        init();
    }

    public CustomCheckBoxTriStates(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setCustomFont(context, attrs);
    }

    public CustomCheckBoxTriStates(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        setCustomFont(context, attrs);
    }

    private void init() {
        // A box checked from the layout starts as done.
        mState = isChecked() ? STATE_CHECKED : STATE_UNCHECKED;
        // The owner's listener is wrapped so that the check changes made by setState don't reach
        // it.
        super.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!mSettingState && mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
            }
        });
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * @return 0 open, 1 done, 2 not applicable
     */
    public int getState() {
        return mState;
    }

    /**
     * Shows the given state: 0 unchecked, 1 checked, 2 checked with a faded box. Any other value is
     * kept as the state and shown unchecked.
     */
    public void setState(int state) {
        mState = state;
        mSettingState = true;
        try {
            setChecked(state == STATE_CHECKED || state == STATE_NOT_APPLICABLE);
        } finally {
            mSettingState = false;
        }
        Drawable button = CompoundButtonCompat.getButtonDrawable(this);
        if (button != null) {
            button.mutate().setAlpha(state == STATE_NOT_APPLICABLE ? ALPHA_NOT_APPLICABLE : 255);
            invalidate();
        }
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        setCustomFont(ctx, CustomFont.styleName(ctx, attrs));
    }

    /**
     * Sets the app font of the style name (Roman for none or an unknown one); false, with the
     * typeface left unchanged, when the font can't be loaded.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf = CustomFont.typeface(ctx, asset);
        if (tf == null) {
            return false;
        }
        setTypeface(tf);
        return true;
    }
}
