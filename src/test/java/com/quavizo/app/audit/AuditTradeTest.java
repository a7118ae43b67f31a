/*
 * Drives the audit trade screens through their UI and checks the result both on screen and in the
 * JSON records of `server.store()`. The setup inherited from `AuditTest` derives the audit flags
 * from the store's market data and logs the shared session out, so only the tests that call
 * `logIn` have a user. `titles` and `collect` read the visible listing titles in layout order for
 * the sorting and filtering checks. `listing` looks a trade up by its exact title so a test can
 * poll for it or read its `goods_status`, `buyer` and `pics`. `dialogButton` answers whichever
 * alert dialog opened last.
 */
package com.quavizo.app.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavizo.app.audit.view.main.AuditMainActivity;
import com.quavizo.app.audit.view.main.next.AuditNextMainActivity;
import com.quavizo.app.audit.view.main.next.child.AuditTransactionNewFragment;
import com.quavizo.app.audit.view.server.AuditServerPagerFragment;
import com.quavizo.app.audit.view.transaction.AuditTransactionDynamicFragment;
import com.quavizo.app.audit.view.transaction.AuditTransactionGoodDetailFragment;
import com.quavizo.app.audit.view.transaction.AuditTransactionMainFragment;
import com.quavizo.app.audit.view.transaction.AuditTransactionNoticeFragment;
import com.quavizo.app.audit.view.transaction.AuditTransactionSearchFragment;
import com.quavizo.app.audit.view.transaction.buy.AuditTransactionBuyFragment;
import com.quavizo.app.audit.view.transaction.record.AuditTransactionRecordFragment;
import com.quavizo.app.audit.view.transaction.sell.AuditTransactionSellFragment;
import com.quavizo.app.core.view.FragmentHolderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import server.Store;

/** J20-J30: trade home, hall, game search, listing detail, selling, buying, records, schedule, deals, notice. */
public class AuditTradeTest extends AuditTest {

    /** The listing titles the activity shows, top to bottom. */
    private static List<String> titles(Activity a) {
        // Resolves the id name at run time, so the walk matches every `tv_goods_title` row of
        // every visible list in the window, not just one adapter.
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), a.getResources().getIdentifier("tv_goods_title", "id", a.getPackageName()), out);
        return out;
    }

    /**
     * Walks the tree depth first and in child order, so titles come out in the order the rows are
     * laid out.
     */
    private static void collect(View v, int id, List<String> out) {
        // Both INVISIBLE and GONE views end the walk for their whole subtree, so rows of hidden
        // pages or containers never reach the list.
        if (v.getVisibility() != View.VISIBLE) return;
        // Every view carrying this id is cast to `TextView`; a view of another type with the same
        // id would throw here.
        if (v.getId() == id) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    private static JsonObject listing(String title) {
        // Returns the first trade whose `goods_title` equals the title exactly, or null, which is
        // what the `waitUntil` calls poll on until the app has created the listing.
        return server.store().list("trades").stream().filter(t -> t.get("goods_title").getAsString().equals(title)).findFirst().orElse(null);
    }

    /**
     * Takes the latest dialog of the whole run, so it must be called right after the tap that
     * opens the confirm dialog. `which` is one of `DialogInterface.BUTTON_POSITIVE` or
     * `BUTTON_NEGATIVE`.
     */
    private static void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle(300);
    }

    @Test
    public void tradeHomeShowsTheServedListingsAndOpensThem() {
        AuditMainActivity a = openAudit("9");
        // Prices appear only after the listings load, so the test waits for one before it asserts
        // and taps the other.
        waitFor("a sold listing", () -> text(a, "¥260"));
        assertNotNull(text(a, "¥45"));
        tapText(a, "¥45");
        screen(a, AuditTransactionGoodDetailFragment.class);
        waitFor("the listing", () -> text(a, "【Knight with the full gold set】"));
        // Back leaves the detail fragment so the home's "more" control can be tapped.
        a.onBackPressed();
        tap(a, "more");
        screen(a, AuditTransactionNewFragment.class);
        waitFor("the trade hall", () -> text(a, "Harbor master, 40 ships"));
    }

    @Test
    public void tradeZoneOrdersByPriceAndFiltersByASearchedGame() {
        AuditMainActivity a = openAudit("3");
        screen(a, AuditTransactionMainFragment.class);
        waitFor("the listings on sale", () -> text(a, "Harbor master, 40 ships"));
        assertNull(text(a, "Legion general, all heroes"));
        // The first tap on the price tab orders cheapest first and the second reverses it. Each
        // check waits because the list reloads before it reorders.
        tap(a, "tab_transaction_screening_price");
        waitUntil("the cheapest first", () -> titles(a).indexOf("Knight with the full gold set") == 0);
        tap(a, "tab_transaction_screening_price");
        waitUntil("the dearest first", () -> titles(a).indexOf("Level 60 captain with a rare ship") == 0);

        tap(a, "tab_transaction_screening");
        screen(a, AuditTransactionSearchFragment.class);
        type(a, "et_search", "dragon");
        tap(a, "tv_search");
        tapText(a, "Dragon Harbor");
        // Comparing the whole list with a one-element list proves that the game filter drops every
        // other listing, not just that it moves this one first.
        waitUntil("the hall filtered by the game", () -> titles(a).equals(java.util.Collections.singletonList("Harbor master, 40 ships")));
        assertNotNull(text(a, "Dragon Harbor"));
    }

    @Test
    public void recentDealsNoticeAndServerSchedule() {
        AuditMainActivity a = openAudit("3", "4");
        screen(a, AuditTransactionMainFragment.class);
        tap(a, "ll_transaction_need_to_know");
        screen(a, AuditTransactionDynamicFragment.class);
        waitFor("the sold listing", () -> text(a, "Legion general, all heroes"));
        // The deals page shows only sold listings, so the listing still on sale must be missing.
        assertNull(text(a, "Harbor master, 40 ships"));
        a.onBackPressed();
        tap(a, "ll_contact_kefu");
        screen(a, AuditTransactionNoticeFragment.class);
        a.onBackPressed();

        tapText(a, "Servers");
        screen(a, AuditServerPagerFragment.class);
        waitFor("a BT game's server", () -> text(a, "S2 Borealis"));
        assertNotNull(text(a, "S1 Lighthouse"));
    }

    @Test
    public void sellAnAccountThenDelistAndDeleteIt() throws IOException {
        // The stored user is edited in place before logging in, so the session the app loads
        // already carries a mobile number, real name and id card.
        Store.User u = user("player01");
        u.mobile = "13800005555";
        u.realName = "Player One";
        u.idcard = "110101199003070011";
        logIn("player01", "pass1234");
        AuditNextMainActivity b = launch(AuditNextMainActivity.class, new Intent());
        tap(b, "tab3");
        // `started` drains the queue of started intents and launches the last one for this class.
        FragmentHolderActivity s = started(FragmentHolderActivity.class);
        screen(s, AuditTransactionSellFragment.class);
        // the game and its account come from the user's own game accounts
        tap(s, "ll_add_game");
        tapText(s, "Star Quest");
        tapText(s, "Captain Nova");
        waitFor("the chosen account", () -> text(s, "Captain Nova"));
        type(s, "et_transaction_game_server", "S1 Aurora");
        type(s, "et_transaction_price", "99");
        tap(s, "ll_write_title");
        type(s, "et_blank_txt", "Captain for sale");
        tap(s, "action_text");
        tap(s, "iv_thumbnail");
        ShadowActivity.IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) paths.add(picture(s, name).getPath());
        shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        tap(s, "btn_confirm_sell");
        press(s, "tv_send_code");
        type(s, "et_verification_code", "005555");
        ((CheckBox) find(s, "cb_agreement")).setChecked(true);
        press(s, "btn_confirm");
        waitUntil("the listing", () -> listing("Captain for sale") != null);
        // The server counts the uploaded pictures, so 3 means every picked file was sent.
        assertEquals(3, listing("Captain for sale").get("pics").getAsInt());
        waitUntil("the sell page to close", s::isFinishing);

        // it shows in the hall; its seller delists it there
        tap(b, "tab2");
        tapText(b, "Captain for sale");
        FragmentHolderActivity d = started(FragmentHolderActivity.class);
        waitFor("the seller's listing", () -> text(d, "【Captain for sale】"));
        tap(d, "tv_btn_action_2");
        // The negative button confirms the delisting in this dialog, and the server then stores
        // `goods_status` -2.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        waitUntil("the delisting", () -> "Delisted".equals(toast()));
        assertEquals(-2, listing("Captain for sale").get("goods_status").getAsInt());
        d.onBackPressed();
        // `b` and `d` were launched independently, so `d`'s result code and data are handed to `b`
        // by hand. This runs `b`'s `onActivityResult`, after which the hall is expected to drop
        // the delisted listing.
        shadowOf(b).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        waitUntil("the hall without it", () -> text(b, "Harbor master, 40 ships") != null && text(b, "Captain for sale") == null);

        // the seller's records keep it until it is deleted
        tap(b, "ll_transaction_record");
        FragmentHolderActivity r = started(FragmentHolderActivity.class);
        screen(r, AuditTransactionRecordFragment.class);
        // A delisted listing stays in the seller's records, labelled "Off the shelf", until it is
        // deleted there.
        waitFor("the delisted record", () -> text(r, "Off the shelf"));
        tapText(r, "Captain for sale");
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Requiring the other record to remain shows the delete removed only the tapped one and
        // did not empty the list.
        waitUntil("the deleted record", () -> text(r, "Captain for sale") == null && text(r, "Knight with the full gold set") != null);
    }

    @Test
    public void buyingAsksThePaymentServiceAndAnUnpaidOrderIsPaidAgainOrCancelled() {
        // The buyer is a fresh user, so the order it creates is the only one tied to this account.
        server.store().addUser("buyer01", "pass1234", "99901");
        logIn("buyer01", "pass1234");
        AuditMainActivity a = openAudit("3");
        tapText(a, "Harbor master, 40 ships");
        screen(a, AuditTransactionGoodDetailFragment.class);
        waitFor("the listing", () -> text(a, "【Harbor master, 40 ships】"));
        tap(a, "btn_buy_good");
        screen(a, AuditTransactionBuyFragment.class);
        tap(a, "btn_buy");
        // the payment stand-in answers unpaid: the order waits for this buyer
        waitUntil("the unpaid answer", () -> "Payment cancelled".equals(toast()));
        JsonObject harbor = listing("Harbor master, 40 ships");
        assertEquals(4, harbor.get("goods_status").getAsInt());
        assertEquals("buyer01", harbor.get("buyer").getAsString());
        // The pending payment's `orderid` is removed from the listing once the unpaid answer is
        // handled.
        waitUntil("the dropped payment", () -> !harbor.has("orderid"));

        a.onBackPressed();
        // back on the listing, it is loaded again and waits for this buyer's payment
        waitFor("the waiting listing", () -> text(a, "Pay now"));
        // The reloaded detail page shows the waiting state as "Trading", next to a "Pay now"
        // action.
        assertEquals("Trading", ((TextView) view(a, "tv_good_status")).getText().toString());
        a.onBackPressed();
        tap(a, "ll_transaction_record");
        screen(a, AuditTransactionRecordFragment.class);
        waitFor("the waiting record", () -> text(a, "Trading"));
        // "Pay now" pays the waiting order: no new order, and it stays unpaid
        tapText(a, "Harbor master, 40 ships");
        // The positive button of the record's dialog opens the waiting listing, where "Pay now"
        // leads back to the buy page.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        tapText(a, "Pay now");
        screen(a, AuditTransactionBuyFragment.class);
        ShadowToast.reset();
        tap(a, "btn_buy");
        waitUntil("the unpaid answer", () -> "Payment cancelled".equals(toast()));
        // The same status and buyer show that paying again reused the waiting order instead of
        // creating a second one.
        assertEquals(4, harbor.get("goods_status").getAsInt());
        assertEquals("buyer01", harbor.get("buyer").getAsString());

        // Two backs leave the buy page and the detail page and return to the records list.
        a.onBackPressed();
        a.onBackPressed();
        screen(a, AuditTransactionRecordFragment.class);
        tapText(a, "Harbor master, 40 ships");
        // The negative button of the record's dialog cancels the waiting order.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        waitUntil("the cancelled order", () -> harbor.get("goods_status").getAsInt() == 3);
    }
}
