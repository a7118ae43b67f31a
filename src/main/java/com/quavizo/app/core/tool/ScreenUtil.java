/*
 * Each helper reads the current display metrics from the context's resources on every call;
 * nothing is cached.
 */
package com.quavizo.app.core.tool;

import android.content.Context;

/**
 * Screen size and density.
 */
public class ScreenUtil {

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Rounds half up by adding 0.5 before truncating: 10dp at density 2.75 gives 27.5 + 0.5 =
     * 28px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * getScreenDensity(context) + 0.5f);
    }
}
