package com.telletra.dki.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.telletra.dki.R;
import com.telletra.dki.utils.HelperMethods;

/**
 * The app font of the text and form widgets, chosen by a CustomFont style name, as
 * CustomAutoCompleteTextView chooses it.
 */
final class CustomFont {

    private CustomFont() {
    }

    /** The style name the layout gives in the CustomFont styleable, or null when it gives none. */
    static String styleName(Context ctx, AttributeSet attrs) {
        TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.CustomFont);
        // index of the font style attribute within CustomFont
        String customFont = typedArray.getString(R.styleable.CustomFont_customFont);
        typedArray.recycle();
        return customFont;
    }

    /**
     * The typeface of a style name, matched ignoring case; no name or one that matches none of
     * the styles gives the Roman face. Null when the Roman face itself can't be loaded.
     */
    static Typeface typeface(Context ctx, String asset) {
        Typeface tf;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), ctx.getString(R.string.FONT_ROMAN));
        } catch (Exception e) {
            return null;
        }
        if (HelperMethods.checkForValidString(asset)) {
            int[][] styles = {
                    {R.string.OMAN, R.string.FONT_OMAN},
                    {R.string.BOLD, R.string.FONT_BOLD},
                    {R.string.BOLDITALIC, R.string.FONT_BOLDITALIC},
                    {R.string.EXTRABOLD, R.string.FONT_EXTRABOLD},
                    {R.string.EXTRALIGHT, R.string.FONT_EXTRALIGHT},
                    {R.string.MEDIUM, R.string.FONT_MEDIUM},
                    {R.string.THIN, R.string.FONT_THIN}};
            for (int[] style : styles) {
                if (asset.equalsIgnoreCase(ctx.getString(style[0]))) {
                    tf = Typeface.createFromAsset(ctx.getAssets(), ctx.getString(style[1]));
                }
            }
        }
        return tf;
    }
}
