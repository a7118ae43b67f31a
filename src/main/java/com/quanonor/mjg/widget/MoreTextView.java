/*
 * Shows a block of text limited to a set number of lines, with an arrow image below it that
 * appears only when the text runs past that limit. A click anywhere on the layout calls expand().
 * expand() flips the expanded flag, animates the text's height over 350 ms between the collapsed
 * height and the full text height, rotates the arrow, and notifies the OnExpandListener. Line
 * counts are known only after layout, so each arrow visibility update runs in a posted Runnable.
 */
package com.quanonor.mjg.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quanonor.mjg.widget.expand.DensityUtils;

public class MoreTextView extends LinearLayout {

    private OnExpandListener mOnExpandListener;
    protected TextView contentView;
    protected ImageView expandView;
    /**
     * Collapsed line count; expand() uses it to compute the collapsed height.
     */
    protected int maxLine;
    protected String text;
    protected int textColor;
    protected float textSize;

    public int defaultTextColor = Color.BLACK;
    public int defaultTextSize = 12;
    public int defaultLine = 3;


    /**
     * Toggled on each expand() call. It starts false, so the first click expands.
     */
    private boolean isExpand;

    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Order matters: initalize() must create contentView and expandView before initWithAttrs()
        // binds text into them.
        initalize();
        initWithAttrs(context, attrs);
        bindListener();
    }

    public void setOnExpandListener(
            final OnExpandListener l) {
        mOnExpandListener = l;
    }

    protected void initWithAttrs(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.MoreTextStyle);

        // Reads MoreTextStyle by index: 0 line count, 1 text, 2 colour, 3 size. The size default
        // of 12 is in pixels, because getDimensionPixelSize works in pixels.
        int color = array.getColor(2,
                defaultTextColor);
        textSize = array.getDimensionPixelSize(
                3, defaultTextSize);
        maxLine = array.getInt(0, defaultLine);
        text = array.getString(1);

        bindTextView(color, textSize, maxLine, text);

        array.recycle();
    }

    // 初始化内容
    protected void initalize() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        //文本内容
        contentView = new TextView(getContext());
        addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //展开的UI
        expandView = new ImageView(getContext());
        // Zero padding, so the arrow keeps its drawable's own size.
        final int padding = dip2px(getContext(), 0);
        expandView.setPadding(padding, padding, padding, padding);
        LayoutParams arrowLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(expandView, arrowLp);
    }

    // 绑定文本内容，并按行数决定是否显示展开箭头
    protected void bindTextView(int textColor, float textSize, final int line,
                                String text) {

        contentView.setTextColor(textColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentView.setText(text);
        // Fixes the height at the collapsed size plus 10 dp before the text's line count is known.
        contentView.setHeight(contentView.getLineHeight() * line + DensityUtils.dp2px(getContext(), 10));

        // Posted because getLineCount() returns 0 until the TextView has been laid out.
        post(new Runnable() {
            @Override
            public void run() {
                expandView.setVisibility(contentView.getLineCount() > line && isExpandViewVisible ? VISIBLE : GONE);
            }
        });

    }

    // 绑定展开动作
    protected void bindListener() {
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                expand();
            }
        });
    }

    public void expand() {

        isExpand = !isExpand;

        // Stops any height animation still running, so the new one starts from the current height.
        contentView.clearAnimation();
        // 起始高度
        final int startValue = contentView.getHeight();
        final int delatValue;
        // Collapsed target, e.g. 40 * 3 + 30 = 150 px at density 3.
        int defaultEndValue = contentView.getLineHeight() * maxLine + DensityUtils.dp2px(getContext(), 10);
        if (isExpand) {
            // The full height is line height times line count, without the extra 10 dp. For
            // example, 8 lines of 40 px starting from 150 gives a delta of 320 - 150 = 170.
            delatValue = contentView.getLineHeight() * contentView.getLineCount() - startValue;
            // The arrow rotates only when shown; fillAfter holds it at 180 degrees until
            // collapsing turns it back.
            if (expandView.getVisibility() == VISIBLE) {
                RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(350);
                animation.setFillAfter(true);
                expandView.startAnimation(animation);
            }
        } else {
            // Negative when collapsing from a taller height, e.g. 150 - 320 = -170.
            delatValue = defaultEndValue - startValue;
            if (expandView.getVisibility() == VISIBLE) {

                RotateAnimation animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(350);
                animation.setFillAfter(true);
                expandView.startAnimation(animation);
            }

        }
        // This animation draws nothing; each frame sets the TextView height linearly from
        // startValue toward startValue + delatValue.
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {

                contentView.setHeight((int) (startValue + delatValue
                        * interpolatedTime));
            }

        };

        animation.setDuration(350);
        contentView.startAnimation(animation);


        // Called as the animation starts, not when it ends.
        if (mOnExpandListener != null) {
            mOnExpandListener.onExpand(isExpand);
        }
    }

    public TextView getTextView() {
        return contentView;
    }

    public void setText(CharSequence text) {
        contentView.setText(text);
        // Rechecks the arrow against maxLine once the new text has been laid out.
        post(() -> expandView.setVisibility(contentView.getLineCount() > maxLine && isExpandViewVisible ? VISIBLE : GONE));
    }

    /**
     * Lets callers suppress the arrow regardless of line count; every visibility update checks it.
     */
    private boolean isExpandViewVisible = true;

    public void setArrowVisible(boolean visible) {
        isExpandViewVisible = visible;
        if (expandView != null) {
            // Applies the flag directly, so true shows the arrow even when the text fits within
            // maxLine lines.
            post(() -> expandView.setVisibility(visible ? VISIBLE : GONE));
        }
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public int getMoreTextLineCount() {
        return this.contentView == null ? 0 : this.contentView.getLineCount();
    }

    public int getMaxLine() {
        return this.maxLine;
    }

    public interface OnExpandListener {
        public void onExpand(boolean isExpand);
    }
}
