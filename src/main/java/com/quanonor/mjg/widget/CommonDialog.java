/*
 * Builds a dialog around a caller's view. The shorter constructors fill in WRAP_CONTENT size,
 * centre gravity and no animation style. All of them end in the six-argument constructor, which
 * sets up the window once.
 */
package com.quanonor.mjg.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quanonor.mjg.R;

/**
 * 通用对话框：显示传入的 View，可指定宽高、位置和动画样式。
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, View view) {
        this(context, view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public CommonDialog(Context context, View view, int width, int height) {
        this(context, view, width, height, Gravity.CENTER);
    }

    public CommonDialog(Context context, View view, int width, int height, int gravity) {
        this(context, view, width, height, gravity, 0);
    }

    public CommonDialog(Context context, View view, int width, int height, int gravity, @StyleRes int style) {
        super(context, R.style.Dialog);
        // This must come before setContentView, because Android rejects a window feature request
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the passed view's own background and shape
            // show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = height;
            params.gravity = gravity;
            window.setAttributes(params);
            // Style 0 keeps the window animations of the dialog theme.
            if (style != 0) window.setWindowAnimations(style);
        }
    }
}
