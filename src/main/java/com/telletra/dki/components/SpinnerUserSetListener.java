package com.telletra.dki.components;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Selection listener that can tell a user's pick from a selection made in code. Register the same
 * object with setOnTouchListener and setOnItemSelectedListener: touching the spinner sets
 * userSelect, so onItemSelected sees true for a pick that follows a touch. Subclasses clear
 * userSelect once they have handled the pick, so later selections from code read false.
 */
public abstract class SpinnerUserSetListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
    private static final String TAG = SpinnerUserSetListener.class.getSimpleName();

    /**
     * true after the user touched the spinner, until the subclass clears it.
     */
    protected boolean userSelect = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        userSelect = true;
        // Not consumed, so the spinner still opens its list.
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemSelected position=" + position + " userSelect=" + userSelect);
    }
}
