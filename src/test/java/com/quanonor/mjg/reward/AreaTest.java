package com.quanonor.mjg.reward;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.lzy.okgo.OkGo;
import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.ServerTest;
import com.quanonor.mjg.enums.UIPages;
import com.quanonor.mjg.model.UserInfoModel;
import com.quanonor.mjg.ui.fragment.account.LoginFragment;
import com.quanonor.mjg.ui.fragment.main.MainFragment;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Store;

/** This area's steps: the main page, logging in through the login page, dialogs and toasts. */
public abstract class AreaTest extends ServerTest {
    protected MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Before
    public void loggedOutWithTheGuideSeen() {
        // The user model is an app-wide object that outlives a test.
        UserInfoModel.INSTANCE.logOut();
        MMKV.defaultMMKV().encode("guide_main_bottom", true);
    }

    @After
    public void closeApp() {
        // Stopping unregisters the activity from the app-wide event bus.
        if (controller != null) controller.pause().stop();
    }

    /** Launches the app up to its main page with the home feed shown. */
    protected void main() {
        if (controller != null) controller.pause().stop();
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        activity = controller.get();
        waitFor("the main page", () -> shown(activity, MainFragment.class));
        waitFor("the home feed's trial card", () -> view(activity, "tvBtnMorePlay"));
    }

    protected static Store.User player() {
        return server.store().users.get("player01");
    }

    /** A new account of the stand-in server (password pass1234). */
    protected static Store.User newUser(String name) {
        return server.store().addUser(name, "pass1234", Store.str(server.store().data, "default_tgid"));
    }

    protected Store.User mainLoggedIn() {
        return mainLoggedIn(player());
    }

    /** The main page with the user logged in (a welcome-back gift offered at log-in left closed). */
    protected Store.User mainLoggedIn(Store.User user) {
        MMKV.defaultMMKV().encode("new_user_gift_not_show", true);
        main();
        turn(UIPages.LOGIN_F);
        return logIn(user, user.returning && !user.claimed.contains("returning"));
    }

    /** Logs the user in on the login page shown; closes the welcome-back gift when asked. */
    protected Store.User logIn(Store.User user, boolean closeGift) {
        waitFor("the login page", () -> shown(activity, LoginFragment.class));
        type("et_account", user.username);
        type("et_password", user.password);
        tap(activity, "btn_login");
        waitUntil("log-in", UserInfoModel.INSTANCE::isLogin);
        if (closeGift) tapDialog("ivClosed");
        return user;
    }

    protected void turn(UIPages page) {
        RxBus.get().post("rx_bus_page_turn", page);
        idle(300);
    }

    /** Types into the text field once it shows (on the page or in the showing dialog). */
    protected void type(String idName, String text) {
        ((EditText) waitFor("text field " + idName, () -> {
            View v = view(activity, idName);
            if (!(v instanceof EditText)) v = dialogView(idName);
            return v instanceof EditText ? v : null;
        })).setText(text);
    }

    /** The visible view with this id in the showing dialog, or null. */
    protected static View dialogView(String idName) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        View v = d.findViewById(d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName()));
        return v != null && v.getVisibility() == View.VISIBLE ? v : null;
    }

    /** Taps the view, or the clickable view holding it (a list row). */
    protected static void click(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle(300);
    }

    /** Taps the view once it shows (content that comes with a server answer). */
    protected void tapShown(String idName) {
        click(waitFor("view " + idName, () -> view(activity, idName)));
    }

    protected static void tapDialog(String idName) {
        click(waitFor("dialog view " + idName, () -> dialogView(idName)));
    }

    protected void tapText(String text) {
        click(waitFor("text " + text, () -> text(activity, text)));
    }

    /** The visible views with this id. */
    protected List<View> views(String idName) {
        List<View> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), activity.getResources().getIdentifier(idName, "id", activity.getPackageName()), out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** The text view showing exactly this text in the showing dialog, or null. */
    protected static TextView dialogText(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits until no request is on its way and the answers have reached the app. */
    protected static void networkIdle() {
        waitUntil("the network to be idle", () -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle(300);
    }

    protected static String shownText(View v) {
        return ((TextView) v).getText().toString();
    }

    protected static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected String str(int id) {
        return activity.getString(id);
    }
}
