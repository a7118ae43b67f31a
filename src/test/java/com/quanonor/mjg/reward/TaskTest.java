/*
 * Exercises the task page's daily sign-in and task claims, the score centre's gift codes and
 * coupon exchange, the score records' income and spending tabs, and the strategy page's task. Each
 * test reads the player's Store score before acting and then asserts only the change, so scores
 * left by earlier tests don't matter. redeem() and exchange() are UI steps that don't wait, so
 * callers wait on the Store or a toast. claimButton() turns a task's name into its row's claim
 * button, returning null until that button is visible so waitFor keeps polling. The last two tests
 * cover answers that arrive after the user has left a page or switched a tab.
 */
package com.quanonor.mjg.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.quanonor.mjg.R;
import com.quanonor.mjg.enums.UIPages;
import com.quanonor.mjg.ui.fragment.main.discovery.SaveMoneyStrategyFragment;
import com.quanonor.mjg.ui.fragment.main.task.TaskManagerFragment;
import com.quanonor.mjg.ui.fragment.score.RecordFragment;

import org.junit.Before;
import org.junit.Test;

import server.Store;

/** G1-G4: the task page and its daily sign-in, the score mall and gift codes, the score records, the strategy page's tasks. */
public class TaskTest extends AreaTest {
    private Store.User user;

    @Before
    public void thePlayer() {
        user = player();
    }

    /**
     * Types the gift code and taps the exchange button without waiting for the answer.
     */
    private void redeem(String code) {
        type("etDuiHuan", code);
        tap(activity, "qmuiRBtnExchange");
    }

    /**
     * Taps the coupon by its shown text, then confirms in the dialog.
     */
    private void exchange(String coupon) {
        tapText(coupon);
        tapDialog("btnSure");
    }

    /** The shown claim button of the task row with this name, or null. */
    private View claimButton(String task) {
        View v = text(activity, task);
        if (v == null) return null;
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        View claim = v.findViewById(R.id.tv_get);
        // A hidden button counts as not claimable, so waiting on this returns only once the row
        // offers a claim.
        return claim.getVisibility() == View.VISIBLE ? claim : null;
    }

    @Test
    public void taskPageSignsInOnceADayAndAFinishedTaskIsClaimed() {
        mainLoggedIn();
        int score = user.intergral;
        tapShown("tvSign");
        // The sign-in dialog shows the 5 points it gave.
        assertEquals("+5", shownText(waitFor("the sign-in dialog", () -> dialogView("tv_score_num"))));
        tapDialog("ivClose");
        // The task list may have come before the sign-in: pull it again.
        ((XRecyclerView) view(activity, "xRlvTasks")).refresh();
        networkIdle();
        click(waitFor("the sign-in task to claim", () -> claimButton("Sign in today")));
        // Ten above the starting score counts the sign-in and the claimed task together.
        waitUntil("the task's points", () -> user.intergral == score + 10);
        waitFor("the task claimed", () -> text(activity, str(R.string.yilingqu)));
        networkIdle();
        activity.onBackPressed();
        tapShown("tvSign");
        waitFor("the task page again", () -> shown(activity, TaskManagerFragment.class));
        networkIdle();
        // A second tap on the same day opens the task page with no sign-in dialog, and the score
        // stays as it was.
        assertNull("signed in already today", dialogView("tv_score_num"));
        assertEquals(score + 10, user.intergral);
    }

    @Test
    public void scoreMallExchangesACouponAndRedeemsAGiftCode() {
        mainLoggedIn();
        int score = user.intergral;
        turn(UIPages.SCORECENTER_F);
        redeem("welcome100");
        waitUntil("the code's points", () -> user.intergral == score + 100);
        exchange("5 off 30");
        // The code added 100, and the exchange brings the score back to its start, so this coupon
        // costs 100.
        waitUntil("the exchange", () -> user.intergral == score);
        waitFor("the score shown", () -> text(activity, String.valueOf(score)));
        // The new coupon is the last one in the user's Store list.
        assertEquals("5 off 30", Store.str(user.coupons.get(user.coupons.size() - 1), "coupon_desc"));
    }

    @Test
    public void exchangeBeyondTheScoreAndAReusedCodeAreRefusedWithTheServersMessage() {
        mainLoggedIn();
        turn(UIPages.SCORECENTER_F);
        int score = user.intergral;
        exchange("60 off 300");
        // The server's own refusal text is shown as the toast.
        waitForToast("Not enough points");
        redeem("autumn20");
        waitForToast(str(R.string.duihuanchenggong));
        redeem("autumn20");
        waitForToast("You have already used this gift code");
        redeem("nosuchcode");
        waitForToast("This gift code is not valid");
        // Only the first use of autumn20 counted: a 20-point rise, with the refused exchange and
        // codes changing nothing.
        assertEquals(score + 20, user.intergral);
    }

    @Test
    public void scoreRecordsListIncomeAndSpending() {
        mainLoggedIn();
        turn(UIPages.SCORECENTER_F);
        redeem("spring50");
        // Waits until the shown score matches the Store's, so the exchange starts after the code's
        // points have arrived.
        waitFor("the code redeemed", () -> text(activity, String.valueOf(user.intergral)));
        exchange("5 off 30");
        // The exchange is logged as a spending entry of -100, last in the score log.
        waitUntil("the exchange", () -> Store.str(user.scoreLog.get(user.scoreLog.size() - 1), "amount").equals("-100"));
        tap(activity, "qmuiScoreRecord");
        waitFor("the records", () -> shown(activity, RecordFragment.class));
        waitFor("the code in the income", () -> text(activity, "Gift code SPRING50"));
        // Each tab lists only its own side, so the exchange is absent from the income.
        assertNull(text(activity, "Exchange: 5 off 30"));
        tap(activity, "tvOut");
        waitFor("the exchange in the spending", () -> text(activity, "Exchange: 5 off 30"));
        assertNull(text(activity, "Gift code SPRING50"));
    }

    /** Score records left before a page answers: the answer finds no page to show it on. */
    @Test
    public void scoreRecordsLeftBeforeTheirAnswer() {
        mainLoggedIn();
        turn(UIPages.SCORECENTER_F);
        tap(activity, "qmuiScoreRecord");
        waitFor("the records", () -> shown(activity, RecordFragment.class));
        networkIdle();
        ((XRecyclerView) view(activity, "xRlvScore")).refresh();
        // Leaving right after the refresh lets its answer arrive once the records page is gone;
        // the test passes if the page is simply no longer shown.
        activity.onBackPressed();
        networkIdle();
        assertNull(shown(activity, RecordFragment.class));
    }

    /** An income page that answers after a switch to the spending is kept with the income. */
    @Test
    public void incomePageAnsweredAfterASwitchStaysWithTheIncome() {
        Store.User saver = mainLoggedIn(newUser("saver"));
        // A new user whose only income entry is this one makes its presence on either tab easy to
        // check.
        server.store().addScore(saver, 10, "Late income");
        turn(UIPages.SCORECENTER_F);
        tap(activity, "qmuiScoreRecord");
        waitFor("the income", () -> text(activity, "Late income"));
        ((XRecyclerView) view(activity, "xRlvScore")).refresh();
        // The switch happens before networkIdle, so the refreshed income page answers while the
        // spending tab is shown.
        view(activity, "tvOut").performClick();
        networkIdle();
        // The late income answer must not be shown in the spending list.
        assertNull(text(activity, "Late income"));
        tap(activity, "tvInCome");
        waitFor("the income again", () -> text(activity, "Late income"));
    }

    @Test
    public void strategyPageTaskGivesItsPointsOnce() {
        mainLoggedIn();
        int score = user.intergral;
        tap(activity, "tvDiscovery");
        networkIdle();
        tapShown("tvTab4");
        waitFor("the save-money strategy", () -> shown(activity, SaveMoneyStrategyFragment.class));
        tap(activity, "trBtnApply");
        tapDialog("ivClose");
        waitUntil("the task's points", () -> user.intergral == score + 10);
        waitFor("the task claimed", () -> text(activity, str(R.string.yilingqu)));
        tap(activity, "trBtnApply");
        tapDialog("ivClose");
        // The second apply and close must add nothing: the task pays its 10 points once.
        networkIdle();
        assertEquals(score + 10, user.intergral);
    }
}
