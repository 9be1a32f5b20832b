package com.telletra.dki.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.telletra.dki.R;
import com.telletra.dki.utils.HelperMethods;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EditText in the app font, chosen by the CustomFont style name of the layout. Hosts the DecimalDigitsInputFilter the amount and reading fields use.
 */
public class CustomEditText extends AppCompatEditText {
    /**
     * This constructor applies no custom font; the two constructors that take attributes do.
     */
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        // Reads the font style from the CustomFont styleable. A missing attribute passes null on
        // to the string overload.
        TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.CustomFont);
        // index of the font style attribute within CustomFont
        String customFont = typedArray.getString(1);
        setCustomFont(ctx, customFont);
        typedArray.recycle();
    }

    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf = null;
        try {
            // The Roman face is loaded first as the default. If that asset can't be loaded, false
            // is returned and the typeface is left unchanged.
            tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.FONT_ROMAN));
        } catch (Exception e) {
            return false;
        }
        // Names are matched ignoring case. A name that matches none of the styles keeps the Roman
        // default.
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

    /**
     * Lets through only edits that leave a plain decimal number with at most the given number of
     * digits after the point, for example "12.34" with 2 digits. An empty field, a leading minus
     * and a trailing point ("12.") are allowed while typing. An edit that breaks the rule is
     * dropped and the text stays as it was.
     */
    public static class DecimalDigitsInputFilter implements InputFilter {
        private final Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsAfterZero) {
            mPattern = Pattern.compile("-?[0-9]*(\\.[0-9]{0," + digitsAfterZero + "})?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The text the edit would produce: the kept head, the new part and the kept tail.
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            Matcher matcher = mPattern.matcher(result);
            if (!matcher.matches()) {
                // Keeps the replaced part, so nothing changes.
                return dest.subSequence(dstart, dend);
            }
            return null;
        }
    }
}
