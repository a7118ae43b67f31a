/*
 * Tests the welcome-back gift offered after log-in and the new-user gift offered at start. Both
 * are checked against the user's claimed set, score and coupons in the Store. Before each test,
 * claimed is cleared so both gifts are claimable. Setting the MMKV flag "new_user_gift_not_show"
 * keeps the new-user gift closed, so in the first two tests the welcome-back dialog appears alone.
 * The last test shows that ticking the gift's checkbox sets this same flag.
 */
package com.quanonor.mjg.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.quanonor.mjg.R;
import com.quanonor.mjg.enums.UIPages;
import com.quanonor.mjg.model.EventModel;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;

import server.Store;

/** F7, F8: the welcome-back gift offered at log-in and the new-user gift offered at start. */
public class WelfareTest extends AreaTest {
    private Store.User user;

    @Before
    public void nothingClaimed() {
        user = player();
        user.claimed.clear();
    }

    @Test
    public void returningPlayerClaimsTheWelcomeBackGiftAtLogIn() {
        // Keeps the new-user gift from opening, so only the welcome-back dialog is waited on.
        MMKV.defaultMMKV().encode("new_user_gift_not_show", true);
        main();
        turn(UIPages.LOGIN_F);
        // Read before logging in, so the asserts below check only what the gift added.
        int score = user.intergral;
        int coupons = user.coupons.size();
        logIn(user, false);
        waitFor("the welcome-back gift", () -> dialogText("We missed you. Here is a gift."));
        assertNotNull(dialogText("Star Quest 20 off 100"));
        tapDialog("ivButton");
        waitFor("the claimed tip", () -> dialogText(str(R.string.toast_lingquchenggong)));
        assertTrue(user.claimed.contains("returning"));
        assertEquals(score + 200, user.intergral);
        // The gift gave 200 points and two coupons.
        assertEquals(coupons + 2, user.coupons.size());
    }

    @Test
    public void claimRefusedByTheServerShowsItsMessage() {
        MMKV.defaultMMKV().encode("new_user_gift_not_show", true);
        main();
        turn(UIPages.LOGIN_F);
        logIn(user, false);
        waitFor("the welcome-back gift", () -> dialogView("ivButton"));
        // Marking the gift claimed after the dialog opens but before the tap makes the server
        // refuse the claim.
        user.claimed.add("returning");
        int score = user.intergral;
        tapDialog("ivButton");
        waitFor("the server's refusal", () -> dialogText("Already claimed"));
        assertEquals(score, user.intergral);
    }

    @Test
    public void newUserGiftAtStartAsksToLogInAndIsClaimedFromTheFloatIcon() {
        main();
        waitFor("the new-user gift", () -> dialogText("5 off 30"));
        tapDialog("ivBtnGet");
        // Tapping the gift while logged out leads to the log-in, which must finish before the gift
        // can be claimed.
        logIn(user, true);
        int score = user.intergral;
        tap(activity, "ivNewUserGift");
        tapDialog("ivBtnGet");
        // The claim is recorded in the Store under "novice" and adds 100 points.
        waitUntil("the new-user gift claimed", () -> user.claimed.contains("novice"));
        assertEquals(score + 100, user.intergral);
    }

    @Test
    public void newUserGiftOpensByItselfOnceADayAndNeverWhenTurnedOff() {
        main();
        // The first start shows the gift, and closing it counts as today's showing.
        tapDialog("iBtnClose");
        EventModel.INSTANCE.setFloatKey(false);
        main();
        waitFor("the gift's float icon", () -> view(activity, "ivNewUserGift"));
        networkIdle();
        // The second start on the same day shows only the float icon.
        assertNull("shown once a day", dialogView("ivBtnGet"));

        tap(activity, "ivNewUserGift");
        ((CheckBox) waitFor("the gift opened from its icon", () -> dialogView("cbNoShow"))).setChecked(true);
        tapDialog("iBtnClose");
        // Ticking the checkbox and closing the dialog sets the flag and removes the icon.
        assertTrue(MMKV.defaultMMKV().getBoolean("new_user_gift_not_show", false));
        assertNull(view(activity, "ivNewUserGift"));
        EventModel.INSTANCE.setFloatKey(true);
        tap(activity, "ivNewUserGift");
        networkIdle();
        assertNull("turned off", dialogView("ivBtnGet"));
        // Tapping once more after setFloatKey(true) still opens no gift and claims nothing.
        assertFalse(user.claimed.contains("novice"));
    }
}
