/*
 * Shows styled Toasty messages anchored at the bottom center and raised by 30% of the screen
 * height. Each method skips empty text, sets its type's color in the shared Toasty config and
 * shows the toast. The toast is stored in mToast so cancel can dismiss the latest one. Overloads
 * without a Context use App.getContext(). Every call overwrites this static state.
 */
package com.quavizo.app.core.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.quanonor.mjg.app.App;

import es.dmoral.toasty.Toasty;

public class ToastT {

    /**
     * Holds only the most recently shown toast.
     */
    private static Toast mToast;
    private static int yOffset;
    /**
     * 3/10.0 gives 0.3; on a 1920-pixel-tall screen the offset is 576 pixels.
     */
    private static float scale = (float) (3/10.0);

    public static void error(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Changes the global Toasty configuration, so the color also applies to later Toasty.error
        // calls made elsewhere.
        Toasty.Config.getInstance().setErrorColor(Color.RED);
        yOffset = (int) (ScreenUtil.getScreenHeight(context) * scale);
        mToast = Toasty.error(context, text, Toast.LENGTH_SHORT, true);
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        mToast.show();
    }

    public static void error(CharSequence text) {
        error(App.getContext(), text);
    }

    public static void success(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toasty.Config.getInstance().setSuccessColor(Color.GREEN);
        yOffset = (int) (ScreenUtil.getScreenHeight(context) * scale);
        mToast = Toasty.success(context, text, Toast.LENGTH_SHORT, true);
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        mToast.show();
    }

    public static void success(Context context, int textId) {
        // Resolves the resource text first; an empty result is then skipped by success.
        String text = context.getResources().getString(textId);
        success(context, text);
    }

    public static void success(CharSequence text) {
        success(App.getContext(), text);
    }

    public static void info(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toasty.Config.getInstance().setInfoColor(Color.BLUE);
        yOffset = (int) (ScreenUtil.getScreenHeight(context) * scale);
        mToast = Toasty.info(context, text, Toast.LENGTH_SHORT, true);
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        mToast.show();
    }

    public static void info(CharSequence text) {
        info(App.getContext(), text);
    }

    public static void warning(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Warnings use the same red as errors.
        Toasty.Config.getInstance().setWarningColor(Color.RED);
        yOffset = (int) (ScreenUtil.getScreenHeight(context) * scale);
        mToast = Toasty.warning(context, text, Toast.LENGTH_SHORT, true);
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        mToast.show();
    }

    public static void warning(Context context, int textId) {
        // An id of 0 names no resource, so nothing is shown.
        if (textId == 0) {
            return;
        }
        String text = context.getResources().getString(textId);
        warning(context, text);
    }

    public static void warning(CharSequence text) {
        warning(App.getContext(), text);
    }

    public static void normal(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        yOffset = (int) (ScreenUtil.getScreenHeight(context) * scale);
        // Plain toasts leave the Toasty color config unchanged.
        mToast = Toasty.normal(context, text, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        mToast.show();
    }

    public static void normal(CharSequence text) {
        normal(App.getContext(), text);
    }

    public static void normalWithIcon(Context context, CharSequence text,Drawable icon) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        yOffset = (int) (ScreenUtil.getScreenHeight(context) * scale);
        // Shows the given icon in place of a type icon.
        mToast = Toasty.normal(context, text, icon);
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        mToast.show();
    }

    /**
     * Dismisses only the latest toast stored by this class.
     */
    public static void cancel() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

}
