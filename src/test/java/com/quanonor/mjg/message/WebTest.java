package com.quanonor.mjg.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.hwangjr.rxbus.RxBus;
import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.enums.UIPages;
import com.quanonor.mjg.ui.activity.H5GameActivity;
import com.quanonor.mjg.ui.fragment.account.LoginFragment;
import com.quanonor.mjg.ui.fragment.browser.BrowserFragment;
import com.quanonor.mjg.ui.fragment.elses.FeedbackFragment;
import com.quanonor.mjg.ui.fragment.game.GameDetailFragment;
import com.quanonor.mjg.ui.fragment.kefu.KefuCenterFragment;
import com.quanonor.mjg.ui.fragment.main.MainFragment;
import com.quanonor.mjg.ui.fragment.store.StoreFailedFragment;
import com.tencent.mmkv.MMKV;

import org.junit.Test;

import host.PageScript;

/** L1 in-app browser, L2 the page's JavaScript bridge, L3 H5 games (and H5GameActivity). */
public class WebTest extends MessageTestBase {

    private static String files() {
        // The static pages sit beside the API on the same server, so the base url has /api
        // replaced by /files.
        return server.url().replace("/api", "/files");
    }

    private static String token() {
        return server.store().users.get("player01").token;
    }

    @Test
    public void homeNoticeOpensItsPageWithTheUserAndBackCloses() {
        MainActivity activity = start();
        logIn("player01");
        tapText(activity, "Server maintenance on Monday 02:00");
        waitFor("the browser", () -> shown(activity, BrowserFragment.class));
        // A logged-in user's page is loaded with username and token appended as query parameters.
        assertEquals(files() + "/welcome.html?username=player01&token=" + token(), PageScript.page(webView(activity.getWindow().getDecorView())));
        tap(activity, "ic_actionbar_back");
        waitFor("the main page", () -> shown(activity, MainFragment.class));
        assertNull(shown(activity, BrowserFragment.class));
    }

    @Test
    public void pageCallsTheAppThroughSdkcall() {
        MainActivity activity = start();
        logIn("player01");
        MMKV.defaultMMKV().encode("browser_url", files() + "/sdkcall.html");
        RxBus.get().post("rx_bus_page_turn", UIPages.BROWSER_F);
        waitFor("the page", () -> shown(activity, BrowserFragment.class));
        // The who element returns the user as JSON, and iface returns the name of the bridge,
        // sdkcall.
        assertEquals("{\"username\":\"player01\",\"token\":\"" + token() + "\"}", tapPage(activity, "who"));
        assertEquals("sdkcall", tapPage(activity, "iface"));

        // Each bridge call opens an app page; back returns to the browser, which is checked after
        // the last one.
        tapPage(activity, "gift");
        waitFor("the game's page", () -> shown(activity, GameDetailFragment.class));
        waitFor("the game asked for", () -> text(activity, "Dragon Harbor"));
        activity.onBackPressed();
        tapPage(activity, "kefu");
        waitFor("the service centre", () -> shown(activity, KefuCenterFragment.class));
        activity.onBackPressed();
        tapPage(activity, "opinion");
        waitFor("the feedback page", () -> shown(activity, FeedbackFragment.class));
        activity.onBackPressed();
        waitFor("the page again", () -> shown(activity, BrowserFragment.class));

        // The Alipay stand-in leaves the order unpaid: the page hears status 3 (cancelled).
        tapPage(activity, "alipay");
        String back = waitFor("the payment result", () -> {
            // The app answers the page by loading a javascript: url, so the last loaded url is
            // polled until it has that form.
            String url = shadowOf(webView(activity.getWindow().getDecorView())).getLastLoadedUrl();
            return url.startsWith("javascript:") ? url : null;
        });
        assertTrue(back, back.startsWith("javascript:backtogame('{\"status\":3,"));
        tapPage(activity, "unpaid");
        // The unpaid call replaces the browser with the payment-failed page.
        waitFor("the payment-failed page", () -> shown(activity, StoreFailedFragment.class));
        assertNull(shown(activity, BrowserFragment.class));

        // The same page on another host gets no token.
        MMKV.defaultMMKV().encode("browser_url", files().replace("127.0.0.1", "localhost") + "/sdkcall.html");
        RxBus.get().post("rx_bus_page_turn", UIPages.BROWSER_F);
        waitFor("the other host's page", () -> shown(activity, BrowserFragment.class));
        // On another host who returns an empty string instead of the user.
        assertEquals("", tapPage(activity, "who"));
    }

    @Test
    public void h5GamePlaysFullScreenAndItsExitCloses() {
        MainActivity activity = start();
        tap(activity, "tvTab4");
        // Playing while logged out leads to the log-in page instead of the game.
        tapInRow(activity, "Candy Tower", "qmuiBtn");
        waitFor("the log-in page", () -> shown(activity, LoginFragment.class));
        activity.onBackPressed();
        logIn("player01");
        tapInRow(activity, "Candy Tower", "qmuiBtn");
        waitFor("the game", () -> shown(activity, BrowserFragment.class));
        assertEquals(files() + "/candy_tower.html?username=player01&token=" + token(), PageScript.page(webView(activity.getWindow().getDecorView())));
        // The game page shows no toolbar and sets the fullscreen system UI flag, which its exit
        // button clears again.
        assertNull(view(activity, "ll_toolbar"));
        assertNotEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        tapPage(activity, "exit");
        waitUntil("the game closed", () -> shown(activity, BrowserFragment.class) == null);
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Test
    public void h5GameKeepsItsSecureAddress() {
        MainActivity activity = start();
        MMKV.defaultMMKV().encode("browser_url", "https://games.example/candy_tower.html");
        MMKV.defaultMMKV().encode("browser_is_h5_game", true);
        RxBus.get().post("rx_bus_page_turn", UIPages.BROWSER_F);
        waitFor("the game", () -> shown(activity, BrowserFragment.class));
        // The https address is loaded exactly as stored, with no query added; no user is logged in
        // here.
        assertEquals("https://games.example/candy_tower.html", PageScript.page(webView(activity.getWindow().getDecorView())));
    }

    @Test
    public void h5GameActivityShowsThePageFullScreenWithTheBridge() {
        start();
        MMKV.defaultMMKV().encode("browser_url", files() + "/orbit_runner.html");
        MMKV.defaultMMKV().encode("browser_is_h5_game", true);
        MMKV.defaultMMKV().encode("browser_game_name", "Orbit Runner");
        // H5GameActivity reads the same MMKV keys as the browser page.
        H5GameActivity game = open(H5GameActivity.class, new Intent());
        assertNotEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertNull(view(game, "ll_toolbar"));
        assertEquals(files() + "/orbit_runner.html", PageScript.page(webView(game.getWindow().getDecorView())));
        assertNotNull(shadowOf(webView(game.getWindow().getDecorView())).getJavascriptInterface("sdkcall"));
        // After reading it, the activity clears browser_url to an empty string.
        assertEquals("", MMKV.defaultMMKV().decodeString("browser_url", ""));
    }
}
