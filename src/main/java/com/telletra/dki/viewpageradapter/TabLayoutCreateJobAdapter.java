package com.telletra.dki.viewpageradapter;

import androidx.fragment.app.FragmentManager;

/**
 * The create job steps and the work/purchase order tabs: a TabLayoutAdapter of their own.
 */
public class TabLayoutCreateJobAdapter extends TabLayoutAdapter {

    public TabLayoutCreateJobAdapter(FragmentManager fm) {
        super(fm);
    }
}
