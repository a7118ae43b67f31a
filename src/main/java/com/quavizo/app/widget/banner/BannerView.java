/*
 * Hosts a ViewPager filled with the ImageViews that the OnBindView callback returns, cut to the
 * number of banners passed to build. A Runnable posted on the view's own queue turns one page per
 * delay and reposts itself, wrapping from the last page back to the first. It is started by build
 * and by attaching to a window, and removed on detach. A click reports its page index to whichever
 * item listener is set at the moment of the click.
 */
package com.quavizo.app.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavizo.app.core.data.model.banner.BannerVo;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of swipeable pictures that turns to the next one every few seconds while it is on screen.
 * The pictures come from setBannerView's OnBindView, one per BannerVo given to build.
 */
public class BannerView extends FrameLayout {

    private final ViewPager mViewPager;
    private final List<ImageView> mImages = new ArrayList<>();
    /**
     * Delay between page turns in milliseconds; a change made through delayTime applies from the
     * next posting.
     */
    private int mDelayMillis = 3000;
    private OnBindView mOnBindView;
    private OnBannerItemClickListener mOnItemClickListener;

    /**
     * Once started, it keeps reposting itself while attached, even with one picture or none. With
     * three pictures the pages go 0, 1, 2, 0.
     */
    private final Runnable mTurnPage = new Runnable() {
        @Override
        public void run() {
            if (mImages.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImages.size());
            }
            postDelayed(this, mDelayMillis);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param seconds time each picture stays
     */
    public BannerView delayTime(int seconds) {
        // Seconds become milliseconds, e.g. 5 gives 5000. Set it before build so that build's
        // first posting already uses it.
        mDelayMillis = seconds * 1000;
        return this;
    }

    public BannerView setBannerView(OnBindView onBindView) {
        mOnBindView = onBindView;
        return this;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Shows the pictures of the banners from the first one.
     */
    public void build(List<BannerVo> banners) {
        mImages.clear();
        // Only as many views as there are banners are kept; a missing callback or a null list
        // leaves the pager empty.
        List<ImageView> views = mOnBindView == null ? null : mOnBindView.bindView();
        if (views != null) {
            for (int i = 0; i < views.size() && i < banners.size(); i++) {
                ImageView image = views.get(i);
                // The index is captured for each picture, and the listener field is read on every
                // click.
                final int position = i;
                image.setOnClickListener(v -> {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                });
                mImages.add(image);
            }
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = mImages.get(position);
                // A view can have only one parent, so the picture is detached from any earlier
                // container before it is added.
                if (image.getParent() instanceof ViewGroup) {
                    ((ViewGroup) image.getParent()).removeView(image);
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Drops any pending turn, so the new pictures get a full delay before the first turn.
        restartTurning();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback stops the self-reposting loop while the view is off screen.
        removeCallbacks(mTurnPage);
        super.onDetachedFromWindow();
    }

    private void restartTurning() {
        removeCallbacks(mTurnPage);
        // Nothing is posted with one picture or none, or while the view is detached.
        if (isAttachedToWindow() && mImages.size() > 1) {
            postDelayed(mTurnPage, mDelayMillis);
        }
    }

    /**
     * Makes the picture views of the banner.
     */
    public interface OnBindView {
        List<ImageView> bindView();
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }
}
