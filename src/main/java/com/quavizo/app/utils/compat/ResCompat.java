/*
 * Reads strings, colours and drawables from the application context that Utils.getApp() returns,
 * so callers need no Context of their own; ContextCompat supplies the lookups across API levels.
 */
package com.quavizo.app.utils.compat;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.blankj.utilcode.util.Utils;

/**
 * Resources read through the application context.
 */
public class ResCompat {

    public static String getString(int resId) {
        return Utils.getApp().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(Utils.getApp(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(Utils.getApp(), resId);
    }
}
