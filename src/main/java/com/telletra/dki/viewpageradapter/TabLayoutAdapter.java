package com.telletra.dki.viewpageradapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over the fragments added with addFragment, one tab each, titled with the string
 * given there. Pages are tagged "android:switcher:<pager id>:<position>", which callers use to
 * find a page again. Fragments keep getting setUserVisibleHint as their page is shown or left.
 */
public class TabLayoutAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    @SuppressWarnings("deprecation")
    public TabLayoutAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    /**
     * Appends a page; the pager sees it after notifyDataSetChanged or setAdapter.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    /**
     * Drops every page from the adapter. The fragments stay in the fragment manager until the
     * caller removes them.
     */
    public void removeAllFragments() {
        mFragmentList.clear();
        mFragmentTitleList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Pages that the caller already took out of the fragment manager (after removeAllFragments)
     * are not detached again when the pager lets go of them.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (((Fragment) object).isAdded()) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
