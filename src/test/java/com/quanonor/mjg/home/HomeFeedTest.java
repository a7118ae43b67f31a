/*
 * Checks the home sub-tabs (BT, discount, recommend and single-player) against the test server's
 * data: list order and paging, the start tab chosen by the server, how a failed request ends,
 * where banners and notices lead, and the banners shown to a logged-in player. Some tests change
 * shared state, namely the server store's app_init or the app.http.url system property. They put
 * it back in a finally block so later tests are unaffected even when an assertion fails. tapBanner
 * finds the ViewPager inside the banner and clicks its first child page.
 */
package com.quanonor.mjg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.ui.fragment.book.GameBookFragment;
import com.quanonor.mjg.ui.fragment.game.GameDetailFragment;
import com.quanonor.mjg.ui.fragment.main.discovery.SaveMoneyStrategyFragment;
import com.quanonor.mjg.ui.fragment.main.home.HomeInnerBtFragment;
import com.quanonor.mjg.ui.fragment.main.home.HomeInnerDiscountFragment;
import com.quanonor.mjg.ui.fragment.main.home.HomeInnerRecommendFragment;
import com.quanonor.mjg.ui.fragment.main.home.HomeInnerSingleFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** A7, A8, A9: the home sub-tabs, their banners, notices and shortcuts, and the bottom bar's signs. */
public class HomeFeedTest extends HomeTestBase {

    @Test
    public void typedTabPagesHotAndNewUntilTheEnd() {
        MainActivity activity = start();
        tap(activity, "tvTab2");
        open(activity, HomeInnerBtFragment.class);
        // Star Quest, the hottest, is a picture row (index_tutui 1) between them in either order.
        waitForTexts(activity, "tvName", Arrays.asList("Dragon Harbor", "Iron Legion"));
        // Switching to the newest ordering swaps the two text rows.
        tap(activity, "tvNew");
        waitForTexts(activity, "tvName", Arrays.asList("Iron Legion", "Dragon Harbor"));
        XRecyclerView list = (XRecyclerView) view(activity, "xRlv");
        // Load-more must be on before the end is reached and off once the list shows "No more
        // games", which happens after scrollToEnd asks for the next page.
        assertTrue(list.isLoadingMoreEnabled());
        scrollToEnd(list);
        waitFor("the end of the BT games", () -> text(activity, "No more games"));
        assertFalse(list.isLoadingMoreEnabled());
        // The search box hints at one of the recommended games.
        String hint = ((TextView) view(activity, "tv_search")).getText().toString();
        // The hint itself is passed as the assertion message, so a failure shows what the box
        // displayed.
        assertTrue(hint, Arrays.asList("Star Quest", "Dragon Harbor", "Pixel Knights", "Orbit Runner", "Iron Legion").contains(hint));
    }

    @Test
    public void startTabFollowsTheServerConfig() {
        // Changes the shared store's app_init so that start() opens the single-player tab first.
        // The finally block writes show_jp back.
        JsonObject init = server.store().data.getAsJsonObject("app_init");
        init.addProperty("default_menu", "show_dj");
        try {
            MainActivity activity = start();
            open(activity, HomeInnerSingleFragment.class);
            waitFor("a single-player game", () -> text(activity, "Silent Valley"));
        } finally {
            init.addProperty("default_menu", "show_jp");
        }
    }

    @Test
    public void aFailedHomeRequestEndsAndClosesTheLoading() {
        MainActivity activity = start();
        open(activity, HomeInnerRecommendFragment.class);
        // Saves the current base URL so it can be restored in the finally block.
        String url = System.getProperty("app.http.url");
        // No network: nothing listens on port 1.
        System.setProperty("app.http.url", "http://127.0.0.1:1/api");
        try {
            tap(activity, "tvTab2");
            // Waits until running() reports no requests still in progress.
            waitUntil("the failure", () -> running() == 0);
            idle(300);
            // The latest dialog, the loading tip, must be closed after the failure.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(0, running());
        } finally {
            System.setProperty("app.http.url", url);
        }
    }

    @Test
    public void bannerJumpTypeOpensThePageItNames() {
        MainActivity activity = start();
        tap(activity, "tvTab2");
        open(activity, HomeInnerBtFragment.class);
        // On the BT tab the first banner page leads to the detail page of game 1002.
        tapBanner(activity);
        assertEquals("1002", open(activity, GameDetailFragment.class).getGameId());
        activity.onBackPressed();
        tap(activity, "tvTab3");
        open(activity, HomeInnerDiscountFragment.class);
        // On the discount tab the banner leads instead to SaveMoneyStrategyFragment, whose header
        // must be visible.
        tapBanner(activity);
        SaveMoneyStrategyFragment page = open(activity, SaveMoneyStrategyFragment.class);
        assertEquals(View.VISIBLE, page.getView().findViewById(com.quanonor.mjg.R.id.header).getVisibility());
    }

    @Test
    public void noticeAndHeaderShortcutsOpenTheirPages() {
        MainActivity activity = start();
        tap(activity, "tvTab2");
        open(activity, HomeInnerBtFragment.class);
        // Tapping the notice text opens the detail page of game 1001.
        tapText(activity, "Star Quest double gold weekend");
        assertEquals("1001", open(activity, GameDetailFragment.class).getGameId());
        activity.onBackPressed();
        open(activity, HomeInnerBtFragment.class);
        // The shortcuts are the Recommend tab's.
        assertNull(view(activity, "tvBooking"));
        tap(activity, "tvTab1");
        open(activity, HomeInnerRecommendFragment.class);
        tap(activity, "tvBooking");
        assertNotNull(open(activity, GameBookFragment.class));
    }

    @Test
    public void rebateBannerAndLimitedTimeBadgeForAFreshPlayer() {
        // Writes the saved credentials to MMKV before start() so that the app logs player01 in
        // during start-up.
        savedLogin();
        MainActivity activity = start();
        // player01 recharged Star Quest yesterday and has not applied for its rebate.
        waitFor("the unclaimed rebate banner", () -> view(activity, "llNotification"));
        // app_init_v2 sets a first-recharge threshold, and player01 registered within its time.
        assertNotNull(view(activity, "ivLimiteTime"));
        // After about 3 s the rebate banner must have gone from the screen.
        idle(3000);
        assertNull(view(activity, "llNotification"));
    }

    /** Taps the page the banner shows first. */
    private static void tapBanner(MainActivity activity) {
        // The banner's view pager is one of bannerVp's direct children. The loop keeps the last
        // ViewPager it finds.
        ViewGroup banner = (ViewGroup) waitFor("the banner", () -> view(activity, "bannerVp"));
        ViewPager pager = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) pager = (ViewPager) banner.getChildAt(i);
        }
        // Copied into a variable that is never reassigned, because a lambda may only capture
        // effectively final locals.
        ViewPager pages = pager;
        // Pages are added after the banner data arrives, so the click waits until at least one
        // child exists.
        waitUntil("a banner page", () -> pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        idle(300);
    }
}
