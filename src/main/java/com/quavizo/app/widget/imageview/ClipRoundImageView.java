/*
 * Image view that clips its drawing to a rounded rectangle before the image is drawn. The corner
 * size comes from the first attribute of the RoundImageView styleable and defaults to 10 dp
 * converted to pixels. onLayout caches the view size, and onDraw rebuilds the clip path from that
 * size on every draw.
 */
package com.quavizo.app.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.quanonor.mjg.R;

public class ClipRoundImageView extends AppCompatImageView {

    private float width;
    private float height;

    public ClipRoundImageView(Context context) {
        this(context, null);
    }

    public ClipRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only applies below API 18 (JELLY_BEAN_MR2); from that level on, the default layer type
        // is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // 解决硬件加速问题
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // Index 0 is the first attribute declared in the styleable. When it is absent, 10 dip is
        // converted to pixels, for example 30 px on a display with density 3 (10 × 3).
        mBorderRadius = a.getDimensionPixelSize(0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        BORDER_RADIUS_DEFAULT, getResources().getDisplayMetrics()));// 默认
        a.recycle();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached here so onDraw can read the laid-out size; before the first layout both values
        // are 0, so no clipping happens.
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //从左上角开始顺时针绘制圆角矩形路径，四个角均为二次贝塞尔曲线
        if (width > mBorderRadius && height > mBorderRadius) {
            Path path = new Path();
            path.moveTo(mBorderRadius, 0);
            path.lineTo(width - mBorderRadius, 0);
            path.quadTo(width, 0, width, mBorderRadius);
            path.lineTo(width, height - mBorderRadius);
            path.quadTo(width, height, width - mBorderRadius, height);
            path.lineTo(mBorderRadius, height);
            path.quadTo(0, height, 0, height - mBorderRadius);
            path.lineTo(0, mBorderRadius);
            path.quadTo(0, 0, mBorderRadius, 0);
            // The clip stays in effect for super.onDraw below, so the image is drawn only inside
            // the path.
            canvas.clipPath(path);
        }

        super.onDraw(canvas);
    }

    private static final int BORDER_RADIUS_DEFAULT = 10;
    /**
     * 图片的圆角大小，单位:px
     */
    private int mBorderRadius;
}
