/*
 * A Glide transformation that circle-crops the bitmap to the requested size. When borderWidth is
 * positive, it strokes a ring of borderColor along the inside of the circle's edge. equals,
 * hashCode and updateDiskCacheKey all use the ID, width and colour, so Glide's memory and disk
 * caches keep a separate entry for each border setting.
 */
package com.quavizo.app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the picture to a circle, with a ring around it when a border width is given.
 */
public class GlideCircleTransform extends BitmapTransformation {

    /**
     * Fixed class identifier mixed into the hash and the disk cache key; it must differ from every
     * other transformation's.
     */
    private static final String ID = "com.quavizo.app.glide.GlideCircleTransform";

    private final int borderWidth;
    private final int borderColor;

    /**
     * @param borderWidth ring width in pixels (white)
     */
    public GlideCircleTransform(Context context, int borderWidth) {
        this(context, borderWidth, Color.WHITE);
    }

    /**
     * @param borderWidth ring width in pixels
     * @param borderColor ring colour (a colour, not a resource id)
     */
    public GlideCircleTransform(Context context, int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        // A zero or negative width returns the plain circle.
        if (borderWidth > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            // A stroke is centred on its path, so drawing at radius - borderWidth/2 keeps the
            // whole ring inside the circle: for a 100px bitmap and a 4px border, the path runs at
            // 48px and the ring covers 46 to 50px.
            float radius = Math.min(circle.getWidth(), circle.getHeight()) / 2f;
            new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, radius - borderWidth / 2f, paint);
        }
        return circle;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform && ((GlideCircleTransform) o).borderWidth == borderWidth
                && ((GlideCircleTransform) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        return (ID.hashCode() * 31 + borderWidth) * 31 + borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The "/" keeps width and colour apart in the key, so width 1 with colour 23 and width 12
        // with colour 3 give different bytes.
        messageDigest.update((ID + borderWidth + "/" + borderColor).getBytes(Charset.forName("UTF-8")));
    }
}
