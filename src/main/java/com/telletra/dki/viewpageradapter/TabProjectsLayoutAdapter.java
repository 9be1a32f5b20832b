package com.telletra.dki.viewpageradapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of the projects, my work orders and my timesheets screens. These screens rebuild their
 * pages by calling removeAllFragments and making a new adapter for the same pager, so
 * removeAllFragments also takes the old pages out of the fragment manager: otherwise the new
 * adapter would find them again under their "android:switcher" tags and show the old pages.
 */
public class TabProjectsLayoutAdapter extends TabLayoutAdapter {

    private final FragmentManager mFragmentManager;
    /**
     * The number of tabs the screen has; pages added beyond it are not shown.
     */
    private final int mNumOfTabs;
    private final List<Fragment> mAddedFragments = new ArrayList<>();

    public TabProjectsLayoutAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.mFragmentManager = fm;
        this.mNumOfTabs = numOfTabs;
    }

    @Override
    public void addFragment(Fragment fragment, String title) {
        super.addFragment(fragment, title);
        mAddedFragments.add(fragment);
    }

    @Override
    public void removeAllFragments() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (Fragment fragment : mAddedFragments) {
            if (fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }
        // State loss is allowed: the pages are rebuilt right after, also after onSaveInstanceState.
        transaction.commitNowAllowingStateLoss();
        mAddedFragments.clear();
        super.removeAllFragments();
    }

    @Override
    public int getCount() {
        return Math.min(mNumOfTabs, super.getCount());
    }
}
