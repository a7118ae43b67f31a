/*
 * Backs a ViewPager with a replaceable fragment list and optional titles. When update swaps the
 * list, getItemPosition returns POSITION_NONE, so every page is rebuilt. getItemId follows each
 * fragment instance's identity, so new instances are not matched to fragments cached for the same
 * position.
 */
package com.quavizo.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class DynamicFragmentPagerAdapter extends FragmentPagerAdapter {


    private List<Fragment> mFragments;

    private String[] mStrings;


    public DynamicFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] strings) {
        super(fm);
        this.mFragments = fragments;
        this.mStrings = strings;
    }

    public void update(List<Fragment> fragments) {
        this.mFragments = fragments;
        notifyDataSetChanged();
    }


    @Override
    public Fragment getItem(int i) {
        return mFragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title array, or a position past its end, gives an empty title; with two titles,
        // position 2 shows "".
        return null != mStrings && position < mStrings.length ? mStrings[position] : "";
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }


    @Override
    public long getItemId(int position) {
        // The id comes from the fragment object, not from the position, so the same slot holding a
        // new fragment gets a different id.
        return System.identityHashCode(mFragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        //数据刷新时让所有页面重新创建
        return POSITION_NONE;
    }
}
