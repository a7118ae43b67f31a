// Stand-in for UltimateBar (com.github.zackratos.ultimatebar): status/navigation bar colours and icon shade
// through the activity's Window. immersionBar() lays content under transparent bars; drawableBar() colours them.
package com.github.zackratos.ultimatebar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class UltimateBar {

    private final Builder builder;

    private UltimateBar(Builder builder) {
        this.builder = builder;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public void immersionBar() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (builder.applyNavigation) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        apply(Color.TRANSPARENT, Color.TRANSPARENT, flags);
    }

    public void drawableBar() {
        apply(colorOf(builder.statusDrawable), colorOf(builder.navigationDrawable), View.SYSTEM_UI_FLAG_VISIBLE);
    }

    private void apply(int statusColor, int navigationColor, int flags) {
        Window window = builder.activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        if (builder.applyNavigation) {
            window.setNavigationBarColor(navigationColor);
            if (builder.navigationDark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        if (builder.statusDark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    private static int colorOf(Drawable drawable) {
        // Only a ColorDrawable's colour reaches the bar; any other drawable, or null, leaves it
        // transparent, whereas UltimateBar paints the given drawable itself behind the bar.
        return drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor() : Color.TRANSPARENT;
    }

    public static class Builder {

        private final Activity activity;
        private boolean statusDark;
        private Drawable statusDrawable;
        private boolean applyNavigation;
        private boolean navigationDark;
        private Drawable navigationDrawable;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        /** true: dark status bar icons (for a light bar). */
        public Builder statusDark(boolean statusDark) {
            this.statusDark = statusDark;
            return this;
        }

        public Builder statusDrawable(Drawable drawable) {
            statusDrawable = drawable;
            return this;
        }

        public Builder applyNavigation(boolean applyNavigation) {
            this.applyNavigation = applyNavigation;
            return this;
        }

        public Builder navigationDark(boolean navigationDark) {
            this.navigationDark = navigationDark;
            return this;
        }

        public Builder navigationDrawable(Drawable drawable) {
            navigationDrawable = drawable;
            return this;
        }

        public UltimateBar create() {
            return new UltimateBar(this);
        }
    }
}
