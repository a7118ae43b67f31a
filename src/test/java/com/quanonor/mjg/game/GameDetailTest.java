/*
 * Drives the game detail page and the pages it leads to against the test server, through the
 * helpers of GameBase. Each test opens a game with openGame, then taps rows, tabs and dialogs in
 * the running MainActivity. Each result is checked twice: once on screen, and once in the server's
 * Store record for the user, whose cards, coupons and favorites lists the app's requests fill.
 * Tests that need a clean record take a fresh account from newUser. Every first tap that needs a
 * login happens while logged out, so it opens the login page, and login returns to the page that
 * asked.
 */
package com.quanonor.mjg.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.R;
import com.quanonor.mjg.enums.UIPages;
import com.quanonor.mjg.ui.fragment.game.GameCouponFragment;
import com.quanonor.mjg.ui.fragment.game.GameDetailFragment;
import com.quanonor.mjg.ui.fragment.game.MyGameCardFragment;
import com.quanonor.mjg.ui.fragment.game.MyGameCouponFragment;
import com.quanonor.mjg.ui.fragment.game.MyGameLikeFragment;
import com.quanonor.mjg.ui.fragment.game.PayCardInfoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import server.Store;

/** C1 game detail, C2 gift codes, C3 recharge gifts, C4 coupons, C5 favourites, C10-C12 my games, gift codes and coupons. */
public class GameDetailTest extends GameBase {

    @Test
    public void detailShowsTheServedGame() {
        // Game 1001 of type 1 is the served game whose sections the following assertions read
        // back.
        MainActivity a = openGame("1001", "1", "Star Quest");
        // The screenshot strip is filled only after the game-info answer arrives, so its count is
        // polled rather than read at once.
        waitUntil("the four screenshots", () -> ((ViewGroup) view(a, "ll_game_info_pic")).getChildCount() == 4);
        assertNotNull(text(a, "Sail between stars and build your fleet."));
        assertNotNull(text(a, "S2 Borealis"));
        assertNotNull(text(a, "Spring event"));
        assertNotNull(text(a, "VIP level"));
        assertNotNull(text(a, "VIP 3"));
        assertNotNull(text(a, "Silent Valley"));
        // The tab badges show the server's counts: six gift codes and three comments.
        assertEquals("6", ((TextView) view(a, "tv_tab_card_count")).getText().toString());
        assertEquals("3", ((TextView) view(a, "tv_tab_comment_count")).getText().toString());
        tab(a, "tvTabCard", "Launch Pack");
        // Launch Pack's claim button carries the taohao string rather than the usual claim label;
        // the test for a gift with no codes left taps this same row.
        assertEquals(a.getString(R.string.taohao), ((TextView) inRow(a, "Launch Pack", "tv_receive")).getText().toString());
    }

    /** C1: a game of "You may like" reloads the page, which then shows only that game's sections. */
    @Test
    public void aSimilarGameReplacesThePreviousGamesSections() {
        MainActivity a = openGame("1003", "2", "Pixel Knights");
        // Five screenshots, which the reload below must clear.
        waitUntil("the five screenshots", () -> ((ViewGroup) view(a, "ll_game_info_pic")).getChildCount() == 5);
        assertNotNull(text(a, "VIP 2"));
        // Orbit Runner is reached through its list row, which the "You may like" section lists,
        // and tapping it reloads the detail in place.
        row(a, "Orbit Runner").performClick();
        waitFor("Orbit Runner's detail", () -> text(a, "Run around tiny planets in the browser."));
        // Zero screenshots proves the earlier game's five pictures were removed, not merely joined
        // by the new game's.
        assertEquals(0, ((ViewGroup) view(a, "ll_game_info_pic")).getChildCount());
        assertNull(text(a, "VIP 2"));
        assertNull(text(a, "A golden sword for new players"));
    }

    @Test
    public void claimingAGiftCodeAsksForLoginThenGivesTheSameCodeEachTime() {
        MainActivity a = openGame("1001", "1", "Star Quest");
        tab(a, "tvTabCard", "Starter Pack");
        // This tap is made while logged out, so it opens the login page that login(a, u) waits
        // for.
        inRow(a, "Starter Pack", "tv_receive").performClick();
        Store.User u = newUser();
        login(a, u);
        // Logging in brings back a detail that reloads and rebuilds its pages, so the gift tab has
        // to be opened again.
        tab(a, "tvTabCard", "Starter Pack");
        inRow(a, "Starter Pack", "tv_receive").performClick();
        String code = dialogText(a, "card_code");
        // The code shown must be the first card the server recorded for this new user.
        assertEquals(code, Store.str(u.cards.get(0), "card"));
        tapDialog(a, "tv_copy");
        assertEquals(code, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        tapDialog(a, "tv_close");
        // Claiming the same gift a second time must show the same code, and the size check below
        // proves the server handed out no second card.
        inRow(a, "Starter Pack", "tv_receive").performClick();
        waitUntil("the code again", () -> inDialog(a, "card_code") != null);
        assertEquals(code, dialogText(a, "card_code"));
        assertEquals(1, u.cards.size());
        // The dialog's tv_gift button leads to the user's own gift codes, where the code and its
        // pack appear.
        tapDialog(a, "tv_gift");
        waitFor("my gift codes", () -> shown(a, MyGameCardFragment.class));
        waitFor("the code in my gifts", () -> text(a, code));
        assertNotNull(text(a, "Starter Pack"));
    }

    @Test
    public void aGiftWithNoCodesLeftGivesOneAlreadyHandedOut() {
        MainActivity a = openGame("1001", "1", "Star Quest");
        tab(a, "tvTabCard", "Launch Pack");
        inRow(a, "Launch Pack", "tv_receive").performClick();
        login(a, newUser());
        tab(a, "tvTabCard", "Launch Pack");
        inRow(a, "Launch Pack", "tv_receive").performClick();
        String shown = dialogText(a, "tv_card_code");
        // The dialog text starts with the xuliehaomao string, so cutting off that many characters
        // leaves only the code.
        String code = shown.substring(a.getString(R.string.xuliehaomao).length());
        // All of Launch Pack's codes are already taken, so the user receives one of these three
        // handed-out codes, and which one is not fixed.
        assertTrue(shown, Arrays.asList("LAUNCH-7Q2K", "LAUNCH-M4XP", "LAUNCH-Z81C").contains(code));
    }

    @Test
    public void aRechargeGiftNeedsTheRechargedAmount() {
        MainActivity a = openGame("1001", "1", "Star Quest");
        tab(a, "tvTabCard", "Recharge 50 Pack");
        inRow(a, "Recharge 50 Pack", "tv_receive").performClick();
        waitFor("the recharge gift", () -> shown(a, PayCardInfoFragment.class));
        assertTrue(((TextView) view(a, "tv_card_description")).getText().toString().contains("50"));
        // This tap is made while logged out and opens the login page.
        tap(a, "btn_get_card");
        // player01 recharged 68 in Star Quest.
        Store.User u = server.store().users.get("player01");
        // player01 is an existing account whose recharge total passes the 50 threshold, so the
        // claim succeeds.
        login(a, u);
        tap(a, "btn_get_card");
        String code = dialogText(a, "card_code");
        // The newly claimed code is the last card on player01's list, since the account already
        // had cards before this claim.
        assertEquals(Store.str(u.cards.get(u.cards.size() - 1), "card"), code);
        tapDialog(a, "tv_close");
        tap(a, "ic_actionbar_back");
        waitFor("the detail", () -> shown(a, GameDetailFragment.class));
        // The detail reloads on each return, and the tab the user chose stays chosen.
        waitUntil("the detail's answers", () -> running() == 0);
        idle(0);
        // Page 2 of the pager is the gift tab, and the disabled tab button marks it as the chosen
        // one.
        assertEquals(2, ((ViewPager) view(a, "vp")).getCurrentItem());
        assertFalse(view(a, "tvTabCard").isEnabled());
        tab(a, "tvTabCard", "Recharge 500 Pack");
        inRow(a, "Recharge 500 Pack", "tv_receive").performClick();
        waitFor("the recharge gift", () -> shown(a, PayCardInfoFragment.class));
        int claimed = u.cards.size();
        tap(a, "btn_get_card");
        // The threshold is 500 and player01 has recharged 68, so the refusal names 500 - 68 = 432.
        waitUntil("the refusal", () -> "Recharge 432 more in this game to claim this gift".equals(toast()));
        // A refused claim must leave the user's card count unchanged.
        assertEquals(claimed, u.cards.size());
    }

    @Test
    public void couponsAreTakenOnceAndListedInMyCoupons() {
        MainActivity a = openGame("1001", "1", "Star Quest");
        // The coupon button opens the game's coupon list. The first tap on a coupon's button, made
        // while logged out, asks for the login.
        tap(a, "qmuiCoupons");
        waitFor("the game's coupons", () -> shown(a, GameCouponFragment.class) != null ? text(a, "Star Quest 20 off 100") : null);
        inRow(a, "Star Quest 20 off 100", "btn_action").performClick();
        Store.User u = newUser();
        login(a, u);
        // After the login the coupon list is still showing, so the row is tapped again without
        // reopening anything.
        inRow(a, "Star Quest 20 off 100", "btn_action").performClick();
        waitUntil("the coupon taken", () -> a.getString(R.string.toast_coupon_get_ok).equals(toast()));
        // Coupon 701 is the server's id for "Star Quest 20 off 100".
        assertEquals("701", Store.str(u.coupons.get(0), "id_v"));
        assertEquals(a.getString(R.string.game_coupon_state_has_get), ((TextView) inRow(a, "Star Quest 20 off 100", "btn_action")).getText().toString());
        inRow(a, "Star Quest 20 off 100", "btn_action").performClick();
        // A second take of the same coupon is refused with the has_get toast, checked right after
        // the click.
        assertEquals(a.getString(R.string.toast_game_coupon_has_get), toast());
        inRow(a, "Star Quest 5 off 30", "btn_action").performClick();
        // The "5 off 30" coupon is refused with the has_get_finished toast, and the single server
        // coupon below confirms nothing more was added.
        assertEquals(a.getString(R.string.toast_game_coupon_has_get_finished), toast());
        assertEquals(1, u.coupons.size());
        tap(a, "qmuiMyCoupon");
        waitFor("my coupons", () -> shown(a, MyGameCouponFragment.class));
        // My coupons titles each coupon as the game name in 《》 followed by its amount and the
        // yuanyouhuiquan string.
        waitFor("the coupon in my coupons", () -> text(a, "《Star Quest》20" + a.getString(R.string.yuanyouhuiquan)));
        assertNotNull(text(a, "Orders of 100 or more"));
    }

    @Test
    public void favouriteFromTheDetailThenRemoveItInMyGames() {
        MainActivity a = openGame("1001", "1", "Star Quest");
        tap(a, "rlBtnLike");
        Store.User u = newUser();
        login(a, u);
        // The detail offers the coupons this user can still take.
        assertEquals("20", dialogText(a, "tv_amount"));
        tapDialog(a, "iBtnClose");
        tap(a, "rlBtnLike");
        waitUntil("the favourite", () -> text(a, a.getString(R.string.yishoucang)) != null);
        // The like button toggles. Each tap is checked on the server's favorites list and on the
        // button's label, which switches between the yishoucang and shoucang strings.
        assertEquals(Arrays.asList("1001"), u.favorites);
        tap(a, "rlBtnLike");
        waitUntil("the favourite removed", () -> text(a, a.getString(R.string.shoucang)) != null);
        assertTrue(u.favorites.isEmpty());
        tap(a, "rlBtnLike");
        waitUntil("the favourite again", () -> u.favorites.size() == 1);
        // My favourite games is opened by posting the same page-turn event the app's own
        // navigation posts.
        RxBus.get().post("rx_bus_page_turn", UIPages.MY_GAME_FAVORITE_F);
        waitFor("my games", () -> shown(a, MyGameLikeFragment.class) != null ? text(a, "Star Quest") : null);
        // A long press on a favourite's row asks for confirmation, and the positive button removes
        // the game on the server and from the list.
        row(a, "Star Quest").performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the game removed", () -> u.favorites.isEmpty() && text(a, "Star Quest") == null);
        assertFalse(u.favorites.contains("1001"));
        assertNull(text(a, "Star Quest"));
    }
}
