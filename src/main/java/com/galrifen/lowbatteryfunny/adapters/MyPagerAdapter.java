/*
 * Feeds a ViewPager from two parallel collections held by reference. The fragment list decides the
 * page count and the content, and the titles array supplies the tab text at the same index.
 */
package com.galrifen.lowbatteryfunny.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments, each titled by the title at the same index.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private ArrayList<Fragment> listFragment;

    /**
     * titles must have at least as many entries as listFragment, or getPageTitle throws for the
     * extra pages.
     */
    public MyPagerAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> listFragment) {
        super(fm);
        this.titles = titles;
        this.listFragment = listFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return listFragment.get(position);
    }

    @Override
    public int getCount() {
        // The count comes only from the fragment list; a longer titles array just leaves its last
        // titles unused.
        return listFragment.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
