// Stand-in for QMUI's layout.QMUIFrameLayout: a FrameLayout with setRadiusAndShadow (rounded outline and elevation).
package com.qmuiteam.qmui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QMUIFrameLayout extends FrameLayout {

    public QMUIFrameLayout(Context context) {
        super(context);
    }

    public QMUIFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha) {
        RadiusShadow.apply(this, radius, shadowElevation, shadowAlpha);
    }
}
