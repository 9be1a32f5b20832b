/*
 * An AutoCompleteTextView that picks its typeface from a font name. The two constructors that take
 * attributes read that name from the customFont attribute of the CustomFont styleable and pass it
 * to the public setCustomFont, which callers may also call directly. That method compares the
 * name, ignoring case, with a set of string resources and applies the Typeface from the matching
 * asset path.
 */
package com.telletra.dki.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.telletra.dki.R;
import com.telletra.dki.utils.HelperMethods;

public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    /**
     * With no attributes no font name is read, so this constructor keeps the default typeface
     * until setCustomFont is called.
     */
    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.CustomFont);
        // index of the font style attribute within CustomFont
        String customFont = typedArray.getString(R.styleable.CustomFont_customFont);
        setCustomFont(ctx, customFont);
        // The TypedArray is recycled once its value has been read, as the platform requires.
        typedArray.recycle();
    }

    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf = null;
        // The roman font is loaded first as the fallback; if that load throws, the method returns
        // false and leaves the current typeface as it is.
        try {
            tf= Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.FONT_ROMAN));
        } catch (Exception e) {
            return false;
        }
        // A name that fails this check or matches none of the branches keeps the roman fallback,
        // so an unknown name still returns true.
        if (HelperMethods.checkForValidString(asset)) {
            if (asset.equalsIgnoreCase(ctx.getString(R.string.ROMAN))) {
                tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.FONT_ROMAN));
            } else if (asset.equalsIgnoreCase(ctx.getString(R.string.OMAN))) {
                tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.FONT_OMAN));
            } else if (asset.equalsIgnoreCase(ctx.getString(R.string.BOLD))) {
                tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.FONT_BOLD));
            } else if (asset.equalsIgnoreCase(ctx.getString(R.string.BOLDITALIC))) {
                tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.FONT_BOLDITALIC));
            } else if (asset.equalsIgnoreCase(ctx.getString(R.string.EXTRABOLD))) {
                tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.FONT_EXTRABOLD));
            } else if (asset.equalsIgnoreCase(ctx.getString(R.string.EXTRALIGHT))) {
                tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.FONT_EXTRALIGHT));
            } else if (asset.equalsIgnoreCase(ctx.getString(R.string.MEDIUM))) {
                tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.FONT_MEDIUM));
            } else if (asset.equalsIgnoreCase(ctx.getString(R.string.THIN))) {
                tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.FONT_THIN));
            }
        }
        setTypeface(tf);
        return true;
    }
}
