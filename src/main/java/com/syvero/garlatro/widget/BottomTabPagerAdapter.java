/*
 * Serves the tab fragments by index from the list given to the constructor, so the page count and
 * order are those of that list.
 */
package com.syvero.garlatro.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the main screen's tabs, one fragment each.
 */
public class BottomTabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Holds the caller's list itself, not a copy, so changing that list changes what getItem and
     * getCount return.
     */
    private final List<Fragment> mFragments;

    public BottomTabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list makes List.get throw IndexOutOfBoundsException.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
