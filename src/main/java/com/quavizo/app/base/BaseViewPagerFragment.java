package com.quavizo.app.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import com.mvvm.base.AbsViewModel;
import com.quanonor.mjg.R;
import com.quavizo.app.adapter.DynamicFragmentPagerAdapter;
import com.quavizo.app.widget.indicator.PagerIndicator;

import java.util.List;

/**
 * A screen of swipeable pages under a title row (mIndicator, inside mFlIndicatorLayout where
 * subclasses may add their own views). The pages are child fragments of this one.
 */
public abstract class BaseViewPagerFragment<VM extends AbsViewModel> extends BaseFragment<VM> {

    protected ViewPager mViewPager;
    protected FrameLayout mFlIndicatorLayout;
    protected PagerIndicator mIndicator;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_base_pager;
    }

    protected abstract String[] createPageTitle();

    protected abstract List<Fragment> createFragments();

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mViewPager = findViewById(R.id.audit_view_pager);
        mFlIndicatorLayout = findViewById(R.id.fl_indicator_layout);
        mIndicator = findViewById(R.id.audit_pager_indicator);
    }

    /**
     * Fills the pager with createFragments() titled by createPageTitle().
     */
    public void setAdapter() {
        List<Fragment> fragments = createFragments();
        mViewPager.setAdapter(new DynamicFragmentPagerAdapter(getChildFragmentManager(), fragments, createPageTitle()));
        mViewPager.setOffscreenPageLimit(fragments == null ? 1 : Math.max(1, fragments.size()));
        mIndicator.setViewPager(mViewPager);
    }

    /**
     * Visibility of the divider under the title row.
     */
    public void setIndicatorLine(int visibility) {
        findViewById(R.id.audit_indicator_line).setVisibility(visibility);
    }
}
