package com.quanonor.mjg.game;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.ServerTest;
import com.quanonor.mjg.enums.UIPages;
import com.quanonor.mjg.model.UserInfoModel;
import com.quanonor.mjg.ui.fragment.account.LoginFragment;
import com.quanonor.mjg.ui.fragment.game.GameDetailFragment;
import com.quanonor.mjg.ui.fragment.main.home.HomeInnerRecommendFragment;
import com.quanonor.mjg.ui.fragment.splash.SplashFragment;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Store;

/** Opens a game's detail as the app's rows do, logs in through the login page, finds views in lists and dialogs. */
public abstract class GameBase extends ServerTest {
    private static int users;
    private ActivityController<MainActivity> controller;

    /** The app keeps the logged-in user in a singleton; each test starts logged out. */
    @Before
    public void loggedOut() {
        UserInfoModel.INSTANCE.logOut();
    }

    /** Stops the activity, so its bus subscriptions do not take the next test's page turns. */
    @After
    public void stopActivity() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Opens a tab of the detail until it shows the text. Each game-info answer (refresh runs on creation and on
     * every return) builds the pages again, so the tab is opened once the answers have run.
     */
    protected static View tab(MainActivity a, String tab, String text) {
        return waitFor(text + " on " + tab, () -> {
            if (running() > 0) return null;
            idle(0);
            View v = text(a, text);
            if (v == null && view(a, tab) != null) view(a, tab).performClick();
            return v;
        });
    }

    /** A new account on the server, so each test has its own favourites, codes and coupons. */
    protected static Store.User newUser() {
        return server.store().addUser("gamer" + (++users), "pass1234", "99901");
    }

    /** The main page, then the game's detail opened as a row of the feed opens it. */
    protected MainActivity openGame(String id, String type, String name) {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity a = controller.get();
        waitFor("the home feed after the splash", () -> shown(a, SplashFragment.class) == null ? shown(a, HomeInnerRecommendFragment.class) : null);
        MMKV.defaultMMKV().encode("game_detail_id", id);
        MMKV.defaultMMKV().encode("game_detail_type", type);
        RxBus.get().post("rx_bus_page_turn", UIPages.GAME_DETAIL_F);
        waitFor("the detail of " + name, () -> shown(a, GameDetailFragment.class) != null ? text(a, name) : null);
        // Its second refresh (on becoming visible) answers too, and builds the pages again.
        waitUntil("the detail's answers", () -> running() == 0);
        idle(0);
        return a;
    }

    /** On the login page that a logged-out tap opened: logs in and waits for the page that asked. */
    protected static void login(MainActivity a, Store.User u) {
        waitFor("the login page", () -> shown(a, LoginFragment.class));
        ((EditText) view(a, "et_account")).setText(u.username);
        ((EditText) view(a, "et_password")).setText(u.password);
        tap(a, "btn_login");
        waitUntil("the login", () -> UserInfoModel.INSTANCE.isLogin() && shown(a, LoginFragment.class) == null);
        idle(1000);
    }

    /** The list row that shows the text. */
    protected static View row(MainActivity a, String text) {
        View v = text(a, text);
        if (v == null) fail("no row showing " + text);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The view of this id in the list row that shows the text. */
    protected static View inRow(MainActivity a, String text, String idName) {
        return row(a, text).findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
    }

    /** The view of this id in the newest showing dialog that has one, or null. */
    protected static View inDialog(MainActivity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View v = dialogs.get(i).isShowing() ? dialogs.get(i).getWindow().getDecorView().findViewById(id) : null;
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    protected static String dialogText(MainActivity a, String idName) {
        View v = waitFor("a dialog with " + idName, () -> inDialog(a, idName));
        return ((TextView) v).getText().toString();
    }

    protected static void tapDialog(MainActivity a, String idName) {
        waitFor("a dialog with " + idName, () -> inDialog(a, idName)).performClick();
        idle(300);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
