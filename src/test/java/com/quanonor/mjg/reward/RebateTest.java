/*
 * Drives the rebate flow through the app's screens and checks both what is shown and what the
 * server.Store records for the player. Each test starts from the player() user with its
 * applications cleared, so counts start at zero; the first test swaps in a new user before opening
 * the centre. centre() logs that user in and opens the rebate centre. apply() fills the server and
 * role fields and commits, so tests call centre() first, then pick a recharge row or search a game
 * before apply(). Refusals are checked through toasts built from the app's string resources, and
 * successes through the Store's stored fields.
 */
package com.quanonor.mjg.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quanonor.mjg.R;
import com.quanonor.mjg.ui.fragment.reward.ApplyForRewardCenterFragment;
import com.quanonor.mjg.ui.fragment.reward.ApplyImageTextStudyFragment;
import com.quanonor.mjg.ui.fragment.reward.ApplyRewardFragment;
import com.quanonor.mjg.ui.fragment.reward.GameRewardDetailFragment;
import com.quavizo.asia.btgame.utils.CalendarUtils;

import org.junit.Before;
import org.junit.Test;

import server.Store;

/** F1-F6: the rebate centre, choosing a recharge or a game, applying, the tutorial, records, detail and status query. */
public class RebateTest extends AreaTest {
    /**
     * The user that centre() logs in and whose Store records the assertions read; it must be set
     * before centre() runs.
     */
    private Store.User user;

    @Before
    public void noApplicationsYet() {
        user = player();
        // Clearing lets the tests assert exact application counts and emptiness, whatever earlier
        // tests stored for the same player.
        user.applications.clear();
    }

    /** Opens the rebate centre from the main page's float button, logged in. */
    private void centre() {
        mainLoggedIn(user);
        tapShown("ivRechargeApply");
        // Tests tap rows of the centre next, so they must not start before its fragment is shown.
        waitFor("the rebate centre", () -> shown(activity, ApplyForRewardCenterFragment.class));
    }

    /**
     * Fills both fields and commits without waiting, so each caller waits for the page, toast or
     * Store change that follows.
     */
    private void apply(String server, String role) {
        type("et_game_server", server);
        type("et_role_name", role);
        tap(activity, "btn_commit");
    }

    @Test
    public void appliesForEachRechargeOnceAndTakesTheServerFromHistory() {
        // A new user has only the two recharges added below, so the list shows exactly two rows.
        user = newUser("rebater");
        for (int daysAgo = 1; daysAgo <= 2; daysAgo++) {
            JsonObject recharge = new JsonObject();
            recharge.addProperty("gameid", "1001");
            // The timestamps are in seconds, so each pass steps back one day: daysAgo 2 subtracts
            // 172800 s, dating the recharges yesterday and the day before.
            recharge.addProperty("day", Store.day(System.currentTimeMillis() / 1000 - daysAgo * 86400));
            recharge.addProperty("total", "30");
            user.recharges.add(recharge);
        }
        centre();
        waitUntil("both recharges to apply for", () -> views("ll_apply_reward").size() == 2);
        click(views("ll_apply_reward").get(0));
        tap(activity, "tvStudy");
        waitFor("the tutorial", () -> shown(activity, ApplyImageTextStudyFragment.class));
        // Leaving the tutorial must return to the apply page, where the fields are typed next.
        activity.onBackPressed();
        apply("S1 Aurora", "Hero");
        waitFor("the application's detail", () -> shown(activity, GameRewardDetailFragment.class));
        waitFor("the server applied for", () -> text(activity, "S1 Aurora"));
        assertEquals(1, user.applications.size());

        tap(activity, "btn_back");
        // The list shrinks from two rows to one, because a recharge that has an application is no
        // longer offered.
        waitUntil("the applied recharge leaving the list", () -> views("ll_apply_reward").size() == 1);
        tapShown("ll_apply_reward");
        tap(activity, "tv_history");
        // Picking the dialog's entry fills both fields from the first application; the asserts
        // below check this before committing.
        tapDialog("tv");
        assertEquals("S1 Aurora", ((EditText) view(activity, "et_game_server")).getText().toString());
        assertEquals("Hero", ((EditText) view(activity, "et_role_name")).getText().toString());
        tap(activity, "btn_commit");
        waitUntil("the second application", () -> user.applications.size() == 2);
        // The second application stores the server taken from history under "youxiqufu".
        assertEquals("S1 Aurora", Store.str(user.applications.get(1), "youxiqufu"));
    }

    @Test
    public void recordsListTheApplicationAndAStatusQueryIsKept() {
        centre();
        tapShown("ll_apply_reward");
        apply("S2", "Mage");
        waitFor("the application's detail", () -> shown(activity, GameRewardDetailFragment.class));
        waitFor("the server applied for", () -> text(activity, "S2"));
        tap(activity, "btn_back");
        // The network settles before leaving, so the records opened next include the new
        // application.
        networkIdle();
        activity.onBackPressed();
        tapShown("ivRechargeApply");
        tap(activity, "tvTabRequestRecord");
        // "+68" is the amount the records show for this application; it is tapped below to open
        // the detail.
        waitFor("the application in the records", () -> text(activity, "+68"));
        assertNotNull(text(activity, str(R.string.yishouli)));
        tapText("+68");
        waitFor("the server in the detail", () -> text(activity, "S2"));

        tap(activity, "fl_status_check");
        type("et_question_description", "too short");
        type("et_email", "player01@example.com");
        // The short description is refused with a toast, and the dialog stays open for a second
        // try.
        tapDialog("tv_commit");
        waitForToast(str(R.string.qingshurugezifu));
        type("et_question_description", "The rebate has not arrived after three days.");
        tapDialog("tv_commit");
        // The query is accepted only when the Store marks the application's "fankui_type" as "2".
        waitUntil("the status query", () -> Store.str(user.applications.get(0), "fankui_type").equals("2"));
        waitUntil("the query dialog to close", () -> dialogView("tv_commit") == null);
        networkIdle();
        // Reopening the status check now shows the stored query: its status and the e-mail typed
        // above.
        tap(activity, "fl_status_check");
        assertEquals(str(R.string.heshizhong), shownText(waitFor("the query's status", () -> dialogView("tv_rebate_status"))));
        assertEquals("player01@example.com", shownText(dialogView("tv_email")));
    }

    @Test
    public void searchedGameWithoutARechargeTakesAPickedDateButCannotBeApplied() {
        centre();
        tap(activity, "trBtnSearch");
        type("et_search", "dragon");
        tapDialog("tvName");
        waitFor("the apply page", () -> shown(activity, ApplyRewardFragment.class));
        assertEquals("Dragon Harbor", shownText(view(activity, "tvGameName")));
        tap(activity, "ll_choose_time");
        tapDialog("tv_button_yes");
        // Confirming the picker's default fills the recharge time with the dashes stripped from
        // the date string.
        assertEquals(CalendarUtils.getDateString(4).replace("-", ""), shownText(view(activity, "tv_recharge_time")));
        apply("S1", "Hero");
        waitForToast(str(R.string.nindechuzhiweidadaoshenqingtiaojian));
        // The refusal happens before anything reaches the Store, so no application is recorded.
        assertTrue(user.applications.isEmpty());
    }

    @Test
    public void applicationNeedsServerRoleAndAnAmountWithinTheRecharge() {
        centre();
        tapShown("ll_apply_reward");
        apply("", "Hero");
        waitForToast(str(R.string.qingshuruyouxiqufu));
        // A role of only a space is refused like an empty one, after the server check passes.
        apply("S1", " ");
        waitForToast(str(R.string.qingshurujueseming));
        type("et_amount", "69");
        apply("S1", "Hero");
        // 69 exceeds the recharge's 68, and the toast names that limit.
        waitForToast(str(R.string.jinebukechaoguo) + "68" + str(R.string.yuan));
        // Waiting a second gives any stray request time to reach the Store before emptiness is
        // asserted.
        idle(1000);
        assertTrue(user.applications.isEmpty());
    }
}
