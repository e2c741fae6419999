/*
 * Feeds a ViewPager from a fixed list of fragments that the caller builds. Page i is the list's
 * element i, and the page count is the list size.
 */
package com.bellavel.platform.tianyuan.main.gaochan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 栏目页适配器
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // Keeps the caller's list itself, not a copy; changing it afterwards needs
        // notifyDataSetChanged for the pager to follow.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // position runs from 0 to getCount() - 1; any other value makes ArrayList.get throw.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
