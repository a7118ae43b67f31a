// Stand-in for QMUI's layout.QMUILinearLayout: a LinearLayout with setRadiusAndShadow (rounded outline and elevation).
package com.qmuiteam.qmui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class QMUILinearLayout extends LinearLayout {

    public QMUILinearLayout(Context context) {
        super(context);
    }

    public QMUILinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha) {
        RadiusShadow.apply(this, radius, shadowElevation, shadowAlpha);
    }
}
