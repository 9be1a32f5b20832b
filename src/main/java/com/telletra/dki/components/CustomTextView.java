package com.telletra.dki.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;


/**
 * TextView in the app font, chosen by the CustomFont style name of the layout or by setCustomFont.
 */
public class CustomTextView extends AppCompatTextView {
    /**
     * This constructor applies no custom font; the two constructors that take attributes do.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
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
