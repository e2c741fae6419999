/*
 * FragmentPagerAdapter that pairs a title list with a fragment list by index, and exposes each
 * title through getPageTitle for a tab strip.
 */
package com.bellavel.platform.newbase;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带标题的页面适配器：每个标题一页，标题给 PagerSlidingTabStrip
 */
public class MyFrPagerAdapter extends FragmentPagerAdapter {
    private final List<String> titles;
    private final List<Fragment> fragments;

    /**
     * The lists are stored as given, not copied, so later changes show up once the adapter is
     * notified.
     */
    public MyFrPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows titles, so fragments must be at least as long, or getItem throws
        // IndexOutOfBoundsException.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
