/*
 * Static helpers that start a Glide load into an ImageView, with one drawable shown while loading
 * and again on error. Variants add 5dp rounded corners, a circle crop with an optional ring, or a
 * load from a local file. Glide.with ties each request to the given context.
 */
package com.quavizo.app.glide;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quanonor.mjg.R;

import java.io.File;

/**
 * Picture loading of the audit screens; the placeholder shows until the picture arrives and when
 * it fails.
 */
public class GlideUtils {

    public static void loadNormalImage(Context context, String url, ImageView imageView) {
        loadNormalImage(context, url, imageView, R.mipmap.ic_placeholder);
    }

    public static void loadNormalImage(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /**
     * Rounded corners (5dp).
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView) {
        loadRoundImage(context, url, imageView, R.mipmap.ic_placeholder);
    }

    public static void loadRoundImage(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder)
                        .transform(new GlideRoundTransform(context, 5)))
                .into(imageView);
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView, int placeholder) {
        // A border width of 0 makes GlideCircleTransform draw no ring, so the white colour only
        // fills the parameter.
        loadCircleImage(context, url, imageView, placeholder, 0, android.R.color.white);
    }

    /**
     * @param borderWidth    ring width in dp
     * @param borderColorRes ring colour resource
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView, int placeholder,
                                       int borderWidth, int borderColorRes) {
        // Converts the dp width to pixels rounding half up: 2dp at density 1.5 gives 3 + 0.5,
        // truncated to 3px.
        int width = (int) (borderWidth * context.getResources().getDisplayMetrics().density + 0.5f);
        // The colour resource is resolved here into a colour value, which is what
        // GlideCircleTransform takes.
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder)
                        .transform(new GlideCircleTransform(context, width, ContextCompat.getColor(context, borderColorRes))))
                .into(imageView);
    }

    /**
     * A picture file on the device.
     */
    public static void loadLocalImage(Context context, String path, ImageView imageView) {
        // Wrapping the path in a File makes Glide read it from device storage; unlike the other
        // helpers, no separate error image is set.
        Glide.with(context).load(new File(path))
                .apply(new RequestOptions().placeholder(R.mipmap.ic_placeholder))
                .into(imageView);
    }
}
