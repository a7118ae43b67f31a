/*
 * Serves a fixed list of views to a ViewPager. instantiateItem adds the view at a position to the
 * container and returns it as the page key, isViewFromObject matches by identity, and destroyItem
 * removes it again. Views stay in the list, so a page is reused rather than rebuilt.
 */
package com.quavizo.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages that are plain views, with their titles (page i has title i).
 */
public class SimplePagerAdapter extends PagerAdapter {

    private final List<? extends View> views;
    private final String[] titles;

    public SimplePagerAdapter(List<? extends View> views, String[] titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or too-short titles array gives an empty title.
        return titles != null && position < titles.length ? titles[position] : "";
    }
}
