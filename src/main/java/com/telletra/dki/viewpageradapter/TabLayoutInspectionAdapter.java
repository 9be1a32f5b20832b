package com.telletra.dki.viewpageradapter;

import androidx.fragment.app.FragmentManager;

/**
 * The inspection and photo report form steps: a TabLayoutAdapter of their own.
 */
public class TabLayoutInspectionAdapter extends TabLayoutAdapter {

    public TabLayoutInspectionAdapter(FragmentManager fm) {
        super(fm);
    }
}
