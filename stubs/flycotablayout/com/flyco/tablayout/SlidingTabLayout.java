// Stand-in for com.flyco.tablayout.SlidingTabLayout: a scrolling row of tab titles bound to a
// ViewPager (a tap selects the page, a page change selects the tab), each tab with a badge.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.widget.MsgView;

/**
 * Builds one tab per adapter page, each with a hidden badge, and marks the current tab in bold
 * black. Unlike the library, it draws no indicator, takes no colours or sizes from XML attributes
 * and does not scroll the selected tab into view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    private float mTabWidth;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Tab width in dp; 0 shares the width equally. */
    public void setTabWidth(float tabWidth) {
        mTabWidth = tabWidth;
        if (mViewPager != null) {
            notifyDataSetChanged();
        }
    }

    public void setViewPager(ViewPager vp) {
        mViewPager = vp;
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }
        });
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < count; i++) {
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            CharSequence text = adapter.getPageTitle(i);
            title.setText(text == null ? "" : text);
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            MsgView msg = new MsgView(getContext());
            msg.setVisibility(View.GONE);
            tab.addView(msg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            LinearLayout.LayoutParams lp = mTabWidth > 0
                    ? new LinearLayout.LayoutParams((int) (mTabWidth * density), LinearLayout.LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            mTabsContainer.addView(tab, lp);
        }
        updateTabSelection(mViewPager.getCurrentItem());
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView title = (TextView) ((FrameLayout) mTabsContainer.getChildAt(i)).getChildAt(0);
            title.setTextColor(i == position ? Color.BLACK : Color.GRAY);
            title.setTypeface(i == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    /** Shows the badge of the tab at position with the number. */
    public void showMsg(int position, int num) {
        MsgView msg = getMsgView(position);
        if (msg != null) {
            msg.setText(String.valueOf(num));
            msg.setVisibility(View.VISIBLE);
        }
    }

    public void hideMsg(int position) {
        MsgView msg = getMsgView(position);
        if (msg != null) {
            msg.setVisibility(View.GONE);
        }
    }

    public MsgView getMsgView(int position) {
        // An out-of-range position gives null here, so showMsg and hideMsg then do nothing, while
        // the library clamps the position to the last tab.
        if (position < 0 || position >= mTabsContainer.getChildCount()) {
            return null;
        }
        return (MsgView) ((FrameLayout) mTabsContainer.getChildAt(position)).getChildAt(1);
    }
}
