/*
 * Clips drawing to a circle in onDraw. The circle sits at the centre of the padded content box,
 * with a radius of half the box's shorter side, and ImageView draws the image inside that clip.
 * The background is drawn before onDraw, so it is not clipped.
 */
package com.quanonor.mjg.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：把图片裁成内容区内最大的圆，用于头像。
 */
public class CircleImageView extends ImageView {

    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The picture fills the circle rather than leaving empty bands inside it.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 120x100 view with 10px padding gives a 100x80 box, a centre at (60, 50) and a radius
        // of 40.
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        mClipPath.reset();
        mClipPath.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
                Math.min(width, height) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // restore drops the clip, so later drawing on this canvas is not clipped.
        canvas.restore();
    }
}
