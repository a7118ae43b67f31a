/*
 * Scales, fades and raises ViewPager pages by their offset from center, on API 21 and up only.
 */
package com.quanonor.mjg.ui.inner;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Viewpager特效.
 */

public class GalleryTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (Build.VERSION.SDK_INT >= 21) {
            // Offset 0 gives scale and alpha 1, offset ±1 gives 0.5; pages within 0.25 of center
            // get elevation 1.
            float scale = 1 - Math.abs(position) * 0.5f;
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(scale);
            page.setPivotX(page.getWidth() * (1 - position - (position > 0 ? 1 : -1) * 0.75f) * 0.5f);
            page.setElevation(position > -0.25 && position < 0.25 ? 1.0f : 0.0f);
        }
    }
}
