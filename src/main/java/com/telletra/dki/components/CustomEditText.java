package com.telletra.dki.components;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;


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
