package com.telletra.dki.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off with setPagingEnabled(false). Pages can still be
 * changed from code with setCurrentItem, e.g. by the tabs or the next/previous buttons.
 */
public class CustomViewPager extends ViewPager {
    private boolean mPagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * false stops the user from swiping or arrow-keying between pages; true allows it again.
     */
    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return mPagingEnabled && super.executeKeyEvent(event);
    }
}
