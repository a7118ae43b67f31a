/*
 * Exercises the discovery tab's four pages: the ranking by hot and new, the server schedule with
 * its game-type buttons and day spinner, activities and notices, and the save-money tasks. The
 * discovery helper gives every test the tab with its ranking loaded, and each test then taps into
 * one page. The schedule keeps answers in Hawk under a data key and a time key per list. One test
 * writes such entries beforehand to check that an entry from today is used and an older one is
 * fetched again. Notices and activities open in the browser page, which PageScript reads and
 * clicks.
 */
package com.quanonor.mjg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.orhanobut.hawk.Hawk;
import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.R;
import com.quanonor.mjg.bean.game.ServerInfoBean;
import com.quanonor.mjg.model.UserInfoModel;
import com.quanonor.mjg.ui.fragment.browser.BrowserFragment;
import com.quanonor.mjg.ui.fragment.game.ActivityInfoFragment;
import com.quanonor.mjg.ui.fragment.game.GameDetailFragment;
import com.quanonor.mjg.ui.fragment.main.discovery.DiscoveryActivateFragment;
import com.quanonor.mjg.ui.fragment.main.discovery.DiscoveryRankFragment;
import com.quanonor.mjg.ui.fragment.main.discovery.DiscoveryServerFragment;
import com.quanonor.mjg.ui.fragment.main.discovery.SaveMoneyStrategyFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import host.PageScript;

/** A10 to A13, G4 and C9: the discovery tab's pages, the schedule's day cache, and an activity's article. */
public class DiscoveryTest extends HomeTestBase {

    /** The discovery tab once its first page, the ranking, has loaded. */
    private static MainActivity discovery() {
        // The tab is returned only after the ranking's first-place name is on screen, so tests
        // start from a loaded page.
        MainActivity activity = start();
        tap(activity, "tvDiscovery");
        open(activity, DiscoveryRankFragment.class);
        waitForTexts(activity, "tvName1", Collections.singletonList("Star Quest"));
        return activity;
    }

    @Test
    public void discoveryShowsTheMenuAndRanksByHotAndNew() {
        MainActivity activity = discovery();
        for (String tab : new String[]{"tvTab1", "tvTab2", "tvTab3", "tvTab4"}) assertNotNull(tab, view(activity, tab));
        // Under the hot ranking the list below the top places starts with Iron Legion.
        assertEquals("Iron Legion", texts(activity, "tv_game_name").get(0));
        tap(activity, "tvTabNew");
        // Switching to new reorders the top three places, which are checked one block each.
        waitForTexts(activity, "tvName1", Collections.singletonList("Paper Planes"));
        assertEquals(Collections.singletonList("Coral Kingdom"), texts(activity, "tvName2"));
        assertEquals(Collections.singletonList("Iron Legion"), texts(activity, "tvName3"));
        tap(activity, "cons1");
        // The first-place block opens the detail of game 1010.
        assertEquals("1010", open(activity, GameDetailFragment.class).getGameId());
    }

    @Test
    public void scheduleListsOpeningsPerTypeAndDay() {
        MainActivity activity = discovery();
        tap(activity, "tvTab2");
        open(activity, DiscoveryServerFragment.class);
        waitForTexts(activity, "tv_server", Arrays.asList("S5 Nebula", "S3 Anvil"));
        // Game names line up with the two servers, in the order the server lists them.
        assertEquals(Arrays.asList("Star Quest", "Iron Legion"), texts(activity, "tv_game_name"));
        // The discount and H5 rows show the game, not the server.
        tap(activity, "qrb2");
        waitForTexts(activity, "tv_game_name", Collections.singletonList("Pixel Knights"));
        // The day labels are passed exactly as the spinner shows them, since pickDay compares them
        // by equals.
        pickDay(activity, "明日开服");
        waitForTexts(activity, "tv_game_name", Collections.singletonList("Coral Kingdom"));
        pickDay(activity, "历史开服");
        waitForTexts(activity, "tv_game_name", Collections.singletonList("Moon Garden"));
        // The spinner's text shows the day that was picked.
        assertEquals(Collections.singletonList("历史开服"), texts(activity, "tvSpinner"));
    }

    @Test
    public void scheduleUsesItsCacheOnTheSameDay() {
        long now = System.currentTimeMillis();
        // An entry stamped now counts as today's, so the schedule shows "S9 Kept today" instead of
        // asking the server.
        cache("1_today_1", "S9 Kept today", now);
        // 86,400,000 ms is one day, so this type-2 entry is stale and the page fetches the list
        // from the server (Pixel Knights).
        cache("2_today_1", "S8 From yesterday", now - 86_400_000L);
        MainActivity activity = discovery();
        tap(activity, "tvTab2");
        open(activity, DiscoveryServerFragment.class);
        waitForTexts(activity, "tv_server", Collections.singletonList("S9 Kept today"));
        tap(activity, "qrb2");
        waitForTexts(activity, "tv_game_name", Collections.singletonList("Pixel Knights"));
        // A time stamp at or after the test's start shows that the fresh answer replaced the stale
        // entry.
        assertTrue(Hawk.get("server_cache_time2_today_1", 0L) >= now);
    }

    @Test
    public void activitiesAndNoticesOpenTheirPages() {
        MainActivity activity = discovery();
        tap(activity, "tvTab3");
        open(activity, DiscoveryActivateFragment.class);
        // The two activities are listed newest first, by their dates.
        waitForTexts(activity, "tvTime", Arrays.asList("2025-03-15", "2025-03-01"));
        tap(activity, "tvActivityAnnouncement");
        tapText(activity, "Maintenance notice");
        open(activity, BrowserFragment.class);
        // The notice's page is the server's base url with /api swapped for /files/welcome.html,
        // for example …/api becoming …/files/welcome.html.
        assertEquals(server.url().replace("/api", "/files/welcome.html"), PageScript.page(webView(activity)));
    }

    @Test
    public void activityArticleOpensFromItsPage() throws Exception {
        MainActivity activity = discovery();
        tap(activity, "tvTab3");
        open(activity, DiscoveryActivateFragment.class);
        tapText(activity, "2025-03-01");
        open(activity, BrowserFragment.class);
        // The link inside the web page is clicked by its name "details", and the click moves the
        // app to the activity info page.
        PageScript.click(webView(activity), "details");
        open(activity, ActivityInfoFragment.class);
        waitForTexts(activity, "tv_title", Collections.singletonList("Spring event"));
        // The article body is loaded as data rather than from a url, so it is read from the shadow
        // WebView's last loadDataWithBaseURL call.
        assertTrue(shadowOf((WebView) view(activity, "web")).getLastLoadDataWithBaseURL().data.contains("Log in every day"));
        // The page tells no game type, so the game block stays hidden.
        assertNull(view(activity, "ll_game_info"));
    }

    @Test
    public void saveMoneyRowsClaimTheirTasks() {
        // A saved login is in place before the activity starts, so the app logs itself in, and the
        // wait below lets that finish.
        savedLogin();
        MainActivity activity = discovery();
        waitUntil("the login", () -> UserInfoModel.INSTANCE.isLogin());
        tap(activity, "tvTab4");
        open(activity, SaveMoneyStrategyFragment.class);
        // With a user logged in, the page shows no login hint.
        assertNull(view(activity, "tvLoginTips"));
        tap(activity, "trBtnCoupon");
        String claimed = activity.getString(R.string.yilingqu);
        waitForTexts(activity, "tvTask2", Collections.singletonList(claimed));
        // Only the second task changes to the yilingqu string; the first keeps the lingqu label.
        assertEquals(Collections.singletonList(activity.getString(R.string.lingqu)), texts(activity, "tvTask1"));
    }

    /** Opens the day spinner and picks a day, as a tap on the list does. */
    private static void pickDay(MainActivity activity, String day) {
        tap(activity, "tvSpinner");
        // The spinner's list opens in a PopupWindow, so the list is found as the content of the
        // application's latest popup.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The click goes through performItemClick with a fresh row view, as a real tap would.
            // If no item equals the day, nothing is clicked.
            if (day.equals(list.getAdapter().getItem(i))) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        idle(300);
    }

    /**
     * Writes one schedule list under server_cache_data plus the key and its time in ms under
     * server_cache_time plus the key, the two entries the schedule reads.
     */
    private static void cache(String key, String serverName, long time) {
        ServerInfoBean bean = new ServerInfoBean();
        bean.setGameid("1001");
        bean.setGamename("Star Quest");
        bean.setGameType("1");
        bean.setServername(serverName);
        // begintime is in seconds, so for example 90,500 ms is stored as "90".
        bean.setBegintime(String.valueOf(time / 1000));
        Hawk.put("server_cache_data" + key, Collections.singletonList(bean));
        Hawk.put("server_cache_time" + key, time);
    }

    private static WebView webView(MainActivity activity) {
        // The browser's WebView appears only after its page has been built, so it is waited for.
        return (WebView) waitFor("the page", () -> view(activity, "webView"));
    }
}
