// Stand-in for QMUI's QMUIRoundFrameLayout: a FrameLayout whose background is a QMUIRoundButtonDrawable.
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QMUIRoundFrameLayout extends FrameLayout {

    public QMUIRoundFrameLayout(Context context) {
        super(context);
        QMUIRoundButtonDrawable.install(this);
    }

    public QMUIRoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        QMUIRoundButtonDrawable.install(this);
    }
}
