package com.telletra.dki.components.labelui;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;

/**
 * How the labels of an AutoLabelUI look and behave; built with AutoLabelUISettings.Builder.
 */
public class AutoLabelUISettings {
    /**
     * maxLabels value for no limit.
     */
    public static final int NO_LIMIT = -1;

    private final int mMaxLabels;
    private final boolean mShowCross;
    private final int mTextSize;
    private final int mTextColor;
    private final int mBackgroundResource;
    private final int mIconCross;
    private final boolean mLabelsClickables;
    private final int mLabelPadding;

    private AutoLabelUISettings(Builder builder) {
        mMaxLabels = builder.mMaxLabels;
        mShowCross = builder.mShowCross;
        mTextSize = builder.mTextSize;
        mTextColor = builder.mTextColor;
        mBackgroundResource = builder.mBackgroundResource;
        mIconCross = builder.mIconCross;
        mLabelsClickables = builder.mLabelsClickables;
        mLabelPadding = builder.mLabelPadding;
    }

    /**
     * The most labels the view takes, or NO_LIMIT.
     */
    public int getMaxLabels() {
        return mMaxLabels;
    }

    /**
     * Whether each label shows the cross that removes it.
     */
    public boolean isShowCross() {
        return mShowCross;
    }

    /**
     * Dimension resource of the label text size, or 0 for the default size.
     */
    @DimenRes
    public int getTextSize() {
        return mTextSize;
    }

    @ColorInt
    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Drawable or colour resource of the label background, or 0 for none.
     */
    public int getBackgroundResource() {
        return mBackgroundResource;
    }

    /**
     * Drawable resource of the cross, or 0 for a text cross.
     */
    @DrawableRes
    public int getIconCross() {
        return mIconCross;
    }

    /**
     * Whether a click on a label selects or deselects it.
     */
    public boolean isLabelsClickables() {
        return mLabelsClickables;
    }

    /**
     * Padding inside each label, in pixels.
     */
    public int getLabelPadding() {
        return mLabelPadding;
    }

    public static class Builder {
        private int mMaxLabels = NO_LIMIT;
        private boolean mShowCross = true;
        private int mTextSize;
        private int mTextColor = 0xFF000000;
        private int mBackgroundResource;
        private int mIconCross;
        private boolean mLabelsClickables;
        private int mLabelPadding;

        public Builder withMaxLabels(int maxLabels) {
            mMaxLabels = maxLabels;
            return this;
        }

        public Builder withShowCross(boolean showCross) {
            mShowCross = showCross;
            return this;
        }

        public Builder withTextSize(@DimenRes int textSize) {
            mTextSize = textSize;
            return this;
        }

        public Builder withTextColor(@ColorInt int textColor) {
            mTextColor = textColor;
            return this;
        }

        public Builder withBackgroundResource(int backgroundResource) {
            mBackgroundResource = backgroundResource;
            return this;
        }

        public Builder withIconCross(@DrawableRes int iconCross) {
            mIconCross = iconCross;
            return this;
        }

        public Builder withLabelsClickables(boolean labelsClickables) {
            mLabelsClickables = labelsClickables;
            return this;
        }

        public Builder withLabelPadding(int labelPadding) {
            mLabelPadding = labelPadding;
            return this;
        }

        public AutoLabelUISettings build() {
            return new AutoLabelUISettings(this);
        }
    }
}
