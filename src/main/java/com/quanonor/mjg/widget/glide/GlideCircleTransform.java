/*
 * A Glide transformation that crops loaded bitmaps to a circle through
 * TransformationUtils.circleCrop. Glide matches transformations by equals and hashCode in its
 * memory cache and by updateDiskCacheKey in its disk cache. All three rest on the fixed ID string.
 */
package com.quanonor.mjg.widget.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide 圆形裁剪
 */
public class GlideCircleTransform extends BitmapTransformation {

    private static final String ID = "com.quanonor.mjg.widget.glide.GlideCircleTransform";
    /**
     * Encoded once with Glide's Key.CHARSET, so every disk cache key gets the same bytes.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    public GlideCircleTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    /**
     * Every instance crops the same way, so they are equal and share one cache key.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        // This agrees with equals: all instances are equal, so all of them return the same hash.
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
