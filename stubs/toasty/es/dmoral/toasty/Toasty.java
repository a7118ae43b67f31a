// Stand-in for Toasty (es.dmoral.toasty): android.widget.Toast with a rounded, tinted text view per kind.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public final class Toasty {

    private Toasty() {
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        // withIcon is ignored and no icon is passed, so these toasts show text only, unlike
        // Toasty, which draws the kind's icon beside the text when withIcon is true.
        return make(context, message, duration, Config.getInstance().errorColor, null);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, Config.getInstance().successColor, null);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, Config.getInstance().infoColor, null);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, Config.getInstance().warningColor, null);
    }

    public static Toast normal(Context context, CharSequence message, int duration) {
        return make(context, message, duration, Config.NORMAL_COLOR, null);
    }

    public static Toast normal(Context context, CharSequence message, Drawable icon) {
        return make(context, message, Toast.LENGTH_SHORT, Config.NORMAL_COLOR, icon);
    }

    private static Toast make(Context context, CharSequence message, int duration, int color, Drawable icon) {
        Toast toast = Toast.makeText(context, message, duration);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(20 * density);
        view.setBackground(bg);
        if (icon != null) {
            view.setCompoundDrawablePadding(pad / 2);
            view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
        toast.setView(view);
        return toast;
    }

    public static final class Config {

        static final int NORMAL_COLOR = 0xFF353A3E;

        private static final Config INSTANCE = new Config();

        int errorColor = 0xFFD50000;
        int successColor = 0xFF388E3C;
        int infoColor = 0xFF3F51B5;
        int warningColor = 0xFFFFA900;

        private Config() {
        }

        public static Config getInstance() {
            return INSTANCE;
        }

        public Config setErrorColor(int color) {
            errorColor = color;
            return this;
        }

        public Config setSuccessColor(int color) {
            successColor = color;
            return this;
        }

        public Config setInfoColor(int color) {
            infoColor = color;
            return this;
        }

        public Config setWarningColor(int color) {
            warningColor = color;
            return this;
        }
    }
}
