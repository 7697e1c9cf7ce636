/*
 * Serves a list of fragments to a ViewPager through SwitcherPagerAdapter, one page per fragment in
 * list order.
 */
package com.alnedex.xiaozhi.detail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.alnedex.xiaozhi.application.BaseFragment;
import com.alnedex.xiaozhi.main.adapter.SwitcherPagerAdapter;

import java.util.ArrayList;

public class FragmentsPagerAdapter extends SwitcherPagerAdapter {

    public ArrayList<BaseFragment> fragments;

    public FragmentsPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public String getItemTag(int position) {
        // The tag is the fragment's class name, so two pages of the same class get the same tag.
        return getItem(position).getClass().getName();
    }


    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public int getItemPosition(Object obj) {
        // POSITION_NONE tells the ViewPager that every page has gone, so notifyDataSetChanged
        // rebuilds all pages from the list.
        return POSITION_NONE;
    }
}
