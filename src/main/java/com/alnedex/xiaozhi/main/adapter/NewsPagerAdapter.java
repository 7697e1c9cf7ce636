/*
 * Serves one news channel fragment per user interest to the switcher pager. A channel's fragment
 * is built lazily from its UserInterest the first time its slot is requested and is then stored
 * back in that same slot. Each page is tagged by its interest's scenario id, so
 * SwitcherPagerAdapter finds and reattaches the existing fragment for a channel after the list is
 * reordered.
 */
package com.alnedex.xiaozhi.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.alnedex.core.log.LogFactory;
import com.alnedex.se.interest.UserInterest;
import com.alnedex.xiaozhi.main.fragment.ChannelFragmentFactory;
import com.alnedex.xiaozhi.main.fragment.NewsBaseFragment;

import java.util.ArrayList;

public final class NewsPagerAdapter extends SwitcherPagerAdapter {

    public ArrayList<NewsBaseFragment> fragments;

    public ArrayList<UserInterest> interests;

    public NewsPagerAdapter(FragmentManager fm, ArrayList<NewsBaseFragment> fragments, ArrayList<UserInterest> interests) {
        super(fm);

        this.fragments = fragments;

        this.interests = interests;
    }

    public static String buildScenarioTag(String scenario){
        // Example: scenario "12" gives "[scenarioId:12]".
        return String.format("[scenarioId:%s]", scenario);
    }

    @Override
    public Fragment getItem(int index) {

        Fragment fragment;
        if (index >= 0 && index < fragments.size() && index <= interests.size()) {

            fragment = fragments.get(index);
            if (null == fragment) {
                fragment = ChannelFragmentFactory.createChannelFragment(interests.get(index));
                // fill the empty slot instead of shifting the following fragments
                fragments.set(index, (NewsBaseFragment)fragment);
            }

        } else {
            // An index outside the lists yields a blank Fragment instead of an exception.
            LogFactory.createLog().e("It is a null Fragment !!!");
            fragment = new Fragment();
        }

        return fragment;
    }

    @Override
    public String getItemTag(int index) {
        return buildScenarioTag(interests.get(index).scenarioId);
    }

    @Override
    public int getCount() {

        // interests must be at least as long as fragments, because titles and tags index it with
        // the same positions.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return interests.get(position).name;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

}
