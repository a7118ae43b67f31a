/*
 * Returns the width in pixels from the current display metrics, read on each call.
 */
package com.quavizo.app.core.tool.utilcode;

import android.content.Context;

/**
 * Screen width in pixels.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
