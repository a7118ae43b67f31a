// Stand-in for QMUI's QMUIRoundButtonDrawable: a GradientDrawable whose corner radius is half its shorter side.
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class QMUIRoundButtonDrawable extends GradientDrawable {

    public void setBgData(ColorStateList colors) {
        setColor(colors);
    }

    public void setStrokeData(int width, ColorStateList colors) {
        setStroke(width, colors);
    }

    @Override
    protected void onBoundsChange(Rect r) {
        super.onBoundsChange(r);
        setCornerRadius(Math.min(r.width(), r.height()) / 2f);
    }

    /** Replaces the view's background (a colour or a shape from XML) by a round drawable of the same colour. */
    static void install(View view) {
        QMUIRoundButtonDrawable drawable = new QMUIRoundButtonDrawable();
        Drawable old = view.getBackground();
        if (old instanceof ColorDrawable) {
            drawable.setColor(((ColorDrawable) old).getColor());
        } else if (old instanceof GradientDrawable && ((GradientDrawable) old).getColor() != null) {
            drawable.setColor(((GradientDrawable) old).getColor());
        } else {
            drawable.setColor(0);
        }
        view.setBackground(drawable);
    }
}
