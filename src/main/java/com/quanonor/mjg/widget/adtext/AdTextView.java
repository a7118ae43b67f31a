/*
 * A ViewFlipper that shows one notice at a time. setAdapter rebuilds the children from an
 * AdViewAdapter, and start flips them with slide animations when there are two or more. setAdapter
 * always stops flipping, so start must be called again after every new adapter.
 */
package com.quanonor.mjg.widget.adtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * 首页公告滚动条：一次显示一条，每隔 3 秒向上滚到下一条。内容由 AdViewAdapter 提供。
 */
public class AdTextView extends ViewFlipper {

    /**
     * Milliseconds between flips; the ANIM_DURATION slide of 500 ms happens inside this interval.
     */
    private static final int FLIP_INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    public AdTextView(Context context) {
        this(context, null);
    }

    public AdTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        // The next item comes in from below while the current one leaves at the top.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        // Offsets are in multiples of the view's own height, so 0 to -1 moves the current child up
        // by one full height.
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 用 adapter 的内容替换当前显示的条目
     */
    public void setAdapter(AdViewAdapter adapter) {
        stopFlipping();
        // Old items are dropped, so the new adapter replaces the list rather than extending it;
        // views for all items are built at once.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(this, i));
        }
    }

    /**
     * 开始滚动；只有一条时不滚动
     */
    public void start() {
        if (getChildCount() > 1) {
            startFlipping();
        }
    }
}
