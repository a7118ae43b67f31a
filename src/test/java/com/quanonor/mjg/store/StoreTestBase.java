package com.quanonor.mjg.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.R;
import com.quanonor.mjg.ServerTest;
import com.quanonor.mjg.model.UserInfoModel;
import com.quanonor.mjg.ui.fragment.account.LoginFragment;
import com.quanonor.mjg.ui.fragment.browser.BrowserFragment;
import com.quanonor.mjg.ui.fragment.main.MainFragment;
import com.quanonor.mjg.ui.fragment.main.StoreFragment;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The store tests' way in: a user of their own logs in through the page the Store tab opens; views of the store's dialogs. */
public abstract class StoreTestBase extends ServerTest {
    protected MainActivity app;
    private ActivityController<MainActivity> page;

    /** Logs a new user in through the login page that the Store tab opens, then opens the Store. */
    protected StoreFragment openStore(String user) {
        server.store().addUser(user, "secret12", "99901");
        UserInfoModel.INSTANCE.logOut();
        page = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        app = page.get();
        waitFor("the main page", () -> shown(app, MainFragment.class));
        tap(app, "tvStore");
        waitFor("the login page", () -> shown(app, LoginFragment.class));
        ((EditText) view(app, "et_account")).setText(user);
        ((EditText) view(app, "et_password")).setText("secret12");
        tap(app, "btn_login");
        waitUntil("the login", () -> UserInfoModel.INSTANCE.isLogin() && shown(app, LoginFragment.class) == null);
        tap(app, "tvStore");
        return waitFor("the store", () -> {
            for (Fragment f : app.getSupportFragmentManager().getFragments()) if (f instanceof StoreFragment) return (StoreFragment) f;
            return null;
        });
    }

    /** A stopped page leaves the bus (RxBus is shared by the tests), so no earlier test's page takes the turns. */
    @After
    public void stopPage() {
        if (page != null) page.pause().stop();
    }

    /** Taps a channel, then (when it has a list) one of its methods, and waits for the pay dialog. */
    protected void choose(String channel, String method) {
        press(channel);
        if (method != null) press(method);
        waitFor("the pay dialog", () -> inDialog("qmuiBtnRecharge"));
    }

    /** Waits for the view with this id name or text (its clickable holder), in a showing dialog or the page, and taps it. */
    protected void press(String key) {
        waitFor(key, () -> onScreen(key)).performClick();
        idle(300);
    }

    protected View onScreen(String key) {
        View v = inDialog(key);
        return v != null ? v : find(app.getWindow().getDecorView(), key);
    }

    /** The view with this id name or text in the showing dialogs, newest first, or null. */
    protected static View inDialog(String key) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (!dialogs.get(i).isShowing()) continue;
            View v = find(dialogs.get(i).getWindow().getDecorView(), key);
            if (v != null) return v;
        }
        return null;
    }

    protected static String dialogText(String idName) {
        return ((TextView) inDialog(idName)).getText().toString();
    }

    private static View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if ((v.getId() >>> 24) == 0x7f && key.equals(v.getResources().getResourceEntryName(v.getId()))) return v;
        if (v instanceof TextView && key.contentEquals(((TextView) v).getText())) {
            View c = v;
            while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
            return c.isClickable() ? c : v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), key);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The browser's WebView once the browser shows. */
    protected WebView browser() {
        BrowserFragment browser = waitFor("the browser", () -> shown(app, BrowserFragment.class));
        return browser.getView().findViewById(R.id.webView);
    }

    /** The orders the server holds for the user, oldest first. */
    protected static List<JsonObject> orders(String user) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (server.store()) {
            for (JsonObject o : server.store().orders.values()) if (o.get("username").getAsString().equals(user)) out.add(o);
        }
        return out;
    }

    /** Puts an app on the device (WeChat, the WeChat-pay plugin). */
    protected void install(String packageName) {
        PackageInfo p = new PackageInfo();
        p.packageName = packageName;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    /** Runs the activity of this class that the app starts (the WeChat-pay plugin) as the device would. */
    protected void runStartedActivity(String className) throws Exception {
        Intent next = waitFor("the start of " + className, () -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                if (i.getComponent() != null && className.equals(i.getComponent().getClassName())) return i;
            }
            return null;
        });
        launch(Class.forName(className).asSubclass(android.app.Activity.class), next);
    }
}
