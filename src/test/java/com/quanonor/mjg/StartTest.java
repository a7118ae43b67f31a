/*
 * Drives the app from launch through the splash screen to its main page. The tests check the
 * splash countdown and its advert, the Recommend feed with the games the server serves, and
 * switching tabs on the bottom bar. One test checks the fallback when the server cannot be
 * reached. Each test launches its own MainActivity and then polls for fragments, views or texts
 * with the inherited wait helpers, so the steps follow the app's own screen order.
 */
package com.quanonor.mjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.quanonor.mjg.ui.fragment.game.GameDetailFragment;
import com.quanonor.mjg.ui.fragment.main.InnerDiscoveryFragment;
import com.quanonor.mjg.ui.fragment.main.MainFragment;
import com.quanonor.mjg.ui.fragment.main.home.HomeInnerRecommendFragment;
import com.quanonor.mjg.ui.fragment.main.user.InnerUserFragment;
import com.quanonor.mjg.ui.fragment.splash.SplashFragment;

import org.junit.Test;

/** A2, A3, A4, A7, A8, A9: the start chain to the Recommend feed, and the bottom bar. */
public class StartTest extends ServerTest {

    @Test
    public void splashAdvertThenRecommendFeedWithServedGames() {
        MainActivity activity = launch(MainActivity.class, new Intent());
        assertNotNull(shown(activity, SplashFragment.class));
        // The expected skip label comes from the app's own format string with a count of 2, so the
        // wait matches that one tick of the countdown and not just any label.
        String tick = activity.getString(R.string.splash_tv_skip, 2);
        waitUntil("the splash advert's skip countdown", () -> {
            View skip = view(activity, "tv_skip");
            return skip != null && tick.contentEquals(((android.widget.TextView) skip).getText());
        });
        // The feed follows only after the splash hands over, which is why the splash must be gone
        // by the final assertion.
        waitFor("the Recommend feed", () -> shown(activity, HomeInnerRecommendFragment.class));
        waitFor("a served game in the feed", () -> text(activity, "Pixel Knights"));
        assertNull(shown(activity, SplashFragment.class));
    }

    /** A2: a tap on the splash advert opens its jump (the first advert's game) once the home page is there. */
    @Test
    public void tappingTheSplashAdvertOpensItsGame() {
        MainActivity activity = launch(MainActivity.class, new Intent());
        // The advert view is returned only once it has a click listener, so the click below is not
        // made before the splash has wired its jump.
        View advert = waitFor("the splash advert", () -> {
            View v = view(activity, "iv");
            return v != null && v.hasOnClickListeners() ? v : null;
        });
        advert.performClick();
        // Both the game detail page and the title Star Quest are required, so a detail page for
        // some other game does not end the wait.
        waitFor("the advert's game", () -> shown(activity, GameDetailFragment.class) != null ? text(activity, "Star Quest") : null);
        assertNull(shown(activity, SplashFragment.class));
    }

    @Test
    public void bottomBarSwitchesTabs() {
        MainActivity activity = launch(MainActivity.class, new Intent());
        waitFor("the main page", () -> shown(activity, MainFragment.class));
        tap(activity, "tvDiscovery");
        waitFor("the discovery tab", () -> shown(activity, InnerDiscoveryFragment.class));
        tap(activity, "tvMe");
        waitFor("the Me tab", () -> shown(activity, InnerUserFragment.class));
        tap(activity, "tvHome");
        waitFor("the Recommend feed", () -> shown(activity, HomeInnerRecommendFragment.class));
    }

    @Test
    public void unreachableServerLeavesTheAppOnItsMainPage() {
        String url = System.getProperty("app.http.url");
        // The old base address is saved first and restored in finally, so the unreachable address
        // affects only this test.
        System.setProperty("app.http.url", "http://127.0.0.1:1/api");
        try {
            MainActivity activity = launch(MainActivity.class, new Intent());
            waitFor("the main page after the splash fallback", () -> shown(activity, MainFragment.class));
            // Idles three seconds after the main page shows, letting the failed requests come
            // back, before checking that the activity is not finishing and the bottom bar is still
            // present.
            idle(3000);
            assertFalse(activity.isFinishing());
            assertNotNull(view(activity, "tvHome"));
        } finally {
            System.setProperty("app.http.url", url);
        }
    }
}
