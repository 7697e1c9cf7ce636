/*
 * Replaces the state-saving behaviour of FragmentStatePagerAdapter with attach and detach keyed by
 * tag: a page leaving the pager is only detached, and when it comes back it is found by its tag
 * and attached again. All add, attach and detach calls between startUpdate and finishUpdate share
 * one transaction, which finishUpdate commits. Subclasses supply getItem and getItemTag; when the
 * tag is null, a name built from the container id and getItemKey is used instead.
 */
package com.alnedex.xiaozhi.main.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

/**
 * Switching pager adapter base class.
 */
public abstract class SwitcherPagerAdapter extends FragmentStatePagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Open transaction for the current update pass; null when nothing is pending.
     */
    private FragmentTransaction curTransaction = null;
    /**
     * The primary page, the only one left with menu visibility and the user-visible hint set to
     * true.
     */
    private Fragment currentFragment = null;

    public SwitcherPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        long itemKey = getItemKey(position);
        String tag = getItemTag(position);
        if (tag == null) {
            // Example: container id 5 and key 2 give android:switcher:5:2.
            tag = makeFragmentName(container.getId(), itemKey);
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            curTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            curTransaction.add(container.getId(), fragment, tag);
        }
        // Pages other than the primary one start with their menu hidden and are told they are not
        // visible to the user.
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        curTransaction.detach((Fragment)object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment)object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Executing pending transactions right after the commit ensures the fragment views
            // exist before the pager calls isViewFromObject.
            curTransaction.commitAllowingStateLoss();
            curTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment)object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState ignores its input; pages are found again only
        // through their tags.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public long getItemKey(int position) {
        return position;
    }

    public abstract String getItemTag(int position);

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
