/*
 * Keeps a horizontal row of TextViews in step with a ViewPager's pages and current item.
 * setViewPager rebuilds the row from the adapter's count and titles, moves its page listener onto
 * the new pager and calls updateIndicator. updateIndicator restyles every title and pads the
 * bottom of each one by the line height plus its margin. onDraw then paints the line centred under
 * the current title, at the bottom of the row. The public fields are read only in updateIndicator
 * and onDraw, so an edit shows at the next call.
 */
package com.quavizo.app.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab row of a ViewPager: one title per page, tapping a title shows its page. The selected
 * title has its own colour and size; with a mode other than 0 a line (a gradient from start to end
 * colour) is drawn under it. Change the public fields, then call updateIndicator().
 */
public class PagerIndicator extends LinearLayout {

    /**
     * 0: colour and size only; any other value also draws the line.
     */
    public int mPagerIndicatorMode = 1;
    /**
     * Colours are ARGB ints; by default the normal titles are grey, and the selected title and the
     * line are black.
     */
    public int mTabNormalTextColor = 0xff999999;
    public int mTabSelectedTextColor = 0xff000000;
    public int mIndicatorLineStartColor = 0xff000000;
    public int mIndicatorLineEndColor = 0xff000000;
    /**
     * Line sizes and radius are in pixels; the constructor sets height 2 dp and width 20 dp, e.g.
     * 6 and 60 px at density 3.
     */
    public int mIndicatorLineHeight;
    public int mIndicatorLineWidth;
    public int mIndicatorLineMarginTop;
    /**
     * Text sizes are in pixels and applied with COMPLEX_UNIT_PX: 16 dp and 14 dp by default, e.g.
     * 48 and 42 px at density 3.
     */
    public float mTabSelectedTextSize;
    public float mTabNormalTextSize;
    public float mIndicatorLineRadius;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default, so without this the line would never be painted.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        mIndicatorLineHeight = (int) (2 * density);
        mIndicatorLineWidth = (int) (20 * density);
        mTabSelectedTextSize = 16 * density;
        mTabNormalTextSize = 14 * density;
    }

    /**
     * Makes one title per page of the pager's adapter and follows its page changes.
     */
    public void setViewPager(ViewPager viewPager) {
        // Removes the listener from the previous pager so that pager no longer restyles this row.
        if (mViewPager != null && mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gives an empty row.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // 10 dp of horizontal padding for each title, e.g. 30 px at density 3.
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            final int page = i;
            // Captures the viewPager argument, so taps go to the pager given in this call.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        };
        viewPager.addOnPageChangeListener(mPageChangeListener);
        updateIndicator();
    }

    /**
     * Applies the fields to the titles and redraws.
     */
    public void updateIndicator() {
        int current = mViewPager == null ? 0 : mViewPager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == current;
            tab.setTextColor(selected ? mTabSelectedTextColor : mTabNormalTextColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? mTabSelectedTextSize : mTabNormalTextSize);
            // Reserves room for the line: with height 6 and margin 4, each title's content ends 10
            // px above its bottom edge.
            tab.setPadding(tab.getPaddingLeft(), 0, tab.getPaddingRight(), mIndicatorLineMarginTop + mIndicatorLineHeight);
        }
        // invalidate makes onDraw move the line under the new current title.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in mode 0, before a pager is set, or when the current page has no title
        // view.
        if (mPagerIndicatorMode == 0 || mViewPager == null || mViewPager.getCurrentItem() >= getChildCount()) {
            return;
        }
        TextView tab = (TextView) getChildAt(mViewPager.getCurrentItem());
        // Centres the line on the title: a title spanning 100 to 200 px with a width of 60 gives a
        // line from 120 to 180.
        float centerX = (tab.getLeft() + tab.getRight()) / 2f;
        float bottom = getHeight() - getPaddingBottom();
        RectF line = new RectF(centerX - mIndicatorLineWidth / 2f, bottom - mIndicatorLineHeight,
                centerX + mIndicatorLineWidth / 2f, bottom);
        // The gradient runs from the line's left edge to its right edge; CLAMP holds the end
        // colours beyond that span.
        mLinePaint.setShader(new LinearGradient(line.left, 0, line.right, 0,
                mIndicatorLineStartColor, mIndicatorLineEndColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(line, mIndicatorLineRadius, mIndicatorLineRadius, mLinePaint);
    }
}
