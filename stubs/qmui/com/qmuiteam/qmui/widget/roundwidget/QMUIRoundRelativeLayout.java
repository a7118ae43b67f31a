// Stand-in for QMUI's QMUIRoundRelativeLayout: a RelativeLayout whose background is a QMUIRoundButtonDrawable.
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class QMUIRoundRelativeLayout extends RelativeLayout {

    public QMUIRoundRelativeLayout(Context context) {
        super(context);
        QMUIRoundButtonDrawable.install(this);
    }

    public QMUIRoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // install never sees attrs, so XML round attributes go unread; QMUI's layout reads them
        // from attrs.
        QMUIRoundButtonDrawable.install(this);
    }
}
