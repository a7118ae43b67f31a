// Stand-in for QMUI's QMUIRoundButton: a Button whose background is a QMUIRoundButtonDrawable.
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class QMUIRoundButton extends Button {

    public QMUIRoundButton(Context context) {
        super(context);
        QMUIRoundButtonDrawable.install(this);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        QMUIRoundButtonDrawable.install(this);
    }
}
