// Stand-in for com.blankj.utilcode.util.AdaptScreenUtils (utilcode): scales the pt unit so the screen is designWidth pt wide.
package com.blankj.utilcode.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AdaptScreenUtils {

    private AdaptScreenUtils() {
    }

    public static Resources adaptWidth(Resources resources, int designWidth) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        metrics.xdpi = metrics.widthPixels * 72f / designWidth;
        return resources;
    }
}
