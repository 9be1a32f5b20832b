package com.telletra.dki.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Fragment transactions on a container of the host activity. Added fragments go on the back
 * stack under their tag, so back removes them again; a replaced one takes the container's place,
 * so back leaves the screen rather than leaving the container empty.
 */
public class FragmentUtil {

    private static final String TAG = "FragmentUtil";

    /**
     * Transition played by a transaction. The app has no slide animation resources, so
     * SLIDE_DOWN_TO_UP uses the platform's fragment-open transition.
     */
    public enum ANIMATION_TYPE {
        NONE,
        SLIDE_DOWN_TO_UP
    }

    /**
     * Adds the fragment on top of the container's current one.
     *
     * @param arguments set as the fragment's arguments when not null
     */
    public void addFragment(FragmentActivity activity, int containerId, Fragment fragment, String tag,
                            ANIMATION_TYPE animationType, Bundle arguments) {
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        setAnimation(transaction, animationType);
        transaction.add(containerId, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Replaces whatever the container holds with the fragment.
     *
     * @param arguments set as the fragment's arguments when not null
     */
    public void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment, String tag,
                                ANIMATION_TYPE animationType, Bundle arguments) {
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        setAnimation(transaction, animationType);
        transaction.replace(containerId, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Removes the fragment. When it is the top back-stack entry, that entry is popped so back
     * does not bring it again.
     */
    public void removeFragment(FragmentActivity activity, int containerId, Fragment fragment,
                               ANIMATION_TYPE animationType) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0 && fragment.getTag() != null
                && fragment.getTag().equals(fragmentManager.getBackStackEntryAt(count - 1).getName())
                && fragment == fragmentManager.findFragmentById(containerId)) {
            fragmentManager.popBackStack();
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        setAnimation(transaction, animationType);
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The fragment added last to a container that is still added and not hidden, or null when
     * there is none. Headless fragments (no container, such as Glide's) are skipped.
     */
    public Fragment getCurrentFragment(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.getId() != 0 && fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    private void setAnimation(FragmentTransaction transaction, ANIMATION_TYPE animationType) {
        if (animationType == ANIMATION_TYPE.SLIDE_DOWN_TO_UP) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
    }
}
