/*
 * Checks where `SplashActivity` goes once the market-init answer comes in. Status 1 opens
 * `MainActivity` with the launch extras. Status 0 first shows an agreement dialog, then opens path
 * A (`AuditMainActivity` with the served modules) or, with type 1, path B
 * (`AuditNextMainActivity`). A failed request, an answer without data, or any other status leaves
 * the splash open. Status and type are forced through the `market.status` and `market.type` system
 * properties, and a status can be cached in the `SP_MARKET_INIT` preferences. `opened` waits for
 * OkGo's dispatcher to go quiet before it reads the next started intent. `agreement` only accepts
 * a dialog that belongs to the given splash.
 */
package com.quavizo.btgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.R;
import com.quanonor.mjg.ServerTest;
import com.quavizo.app.audit.AuditConstant;
import com.quavizo.app.audit.view.game.AuditGameMainFragment;
import com.quavizo.app.audit.view.main.AuditGameListFragment;
import com.quavizo.app.audit.view.main.AuditMainActivity;
import com.quavizo.app.audit.view.main.AuditRecommendedListFragment;
import com.quavizo.app.audit.view.main.next.AuditNextMainActivity;
import com.quavizo.app.audit.view.main.next.AuditRecommendedMainListFragment;
import com.quavizo.app.audit.view.main.next.AuditTransactionNewMainFragment;
import com.quavizo.app.audit.view.server.AuditServerPagerFragment;
import com.quavizo.btgame.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dispatcher;

/** A1, the launch gate, and the first pages of the audit screens (path A and path B). */
public class SplashTest extends ServerTest {

    /**
     * Clears the forced status and type so that the next test gets the values served from the
     * store's data.
     */
    @After
    public void clearMarket() {
        System.clearProperty("market.status");
        System.clearProperty("market.type");
    }

    /** The activity the splash opens once the market-init answer is in, or null when it opens none. */
    private static Intent opened(SplashActivity splash) {
        // The market-init call counts as done once OkGo's OkHttp dispatcher has no running or
        // queued calls. The 500 ms idle then lets the response callback start an activity on the
        // main looper. `getNextStartedActivity` consumes the intent it returns.
        Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitUntil("the market-init answer", () -> d.runningCallsCount() + d.queuedCallsCount() == 0);
        idle(500);
        return shadowOf(splash).getNextStartedActivity();
    }

    private static void cacheStatus(int status) {
        // `commit` writes synchronously, so the cached status and its "has status" flag are in
        // place before the splash that the test launches next reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("SP_MARKET_INIT", Context.MODE_PRIVATE).edit()
                .putBoolean("SP_MARKET_INIT_HAS_STATUS", true).putInt("SP_MARKET_INIT_STATUS_VALUE", status).commit();
    }

    /** The splash's showing agreement dialog, or null. */
    private static Dialog agreement(SplashActivity splash) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == splash ? d : null;
    }

    /** Status 0: accepts the agreement dialog and returns the audit screen the splash opens. */
    private static Intent acceptAgreement(SplashActivity splash) {
        Dialog dialog = waitFor("the agreement dialog", () -> agreement(splash));
        // Nothing may start while the agreement is unanswered; the audit screen waits for the
        // confirm.
        assertNull(shadowOf(splash).getNextStartedActivity());
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle(300);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void status1OpensMainActivityWithTheLaunchExtras() {
        SplashActivity splash = launch(SplashActivity.class, new Intent().putExtra("push_id", "42"));
        Intent next = opened(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("42", next.getStringExtra("push_id"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void status0ShowsTheAgreementThenPathAWithOneTabPerServedModule() {
        System.setProperty("market.status", "0");
        AuditConstant.AUDIT_IS_ALLOW_COMMENT = AuditConstant.AUDIT_IS_ALLOW_DOWNLOAD = AuditConstant.AUDIT_IS_ALLOW_TRADING = false;
        Intent next = acceptAgreement(launch(SplashActivity.class, new Intent()));
        assertEquals(AuditMainActivity.class.getName(), next.getComponent().getClassName());
        // data.json allows comments, downloads and trading
        assertTrue(AuditConstant.AUDIT_IS_ALLOW_COMMENT && AuditConstant.AUDIT_IS_ALLOW_DOWNLOAD && AuditConstant.AUDIT_IS_ALLOW_TRADING);
        // The expected modules are read from the same store data the server answers with, so the
        // test follows any change to that data.
        String[] modules = new Gson().fromJson(server.store().data.getAsJsonObject("market").get("index_module"), String[].class);
        assertArrayEquals(modules, next.getStringArrayExtra("index_module"));

        AuditMainActivity audit = launch(AuditMainActivity.class, next);
        waitFor("a served news title on the recommendation page", () -> text(audit, "Coral Kingdom launch"));
        assertNotNull(shown(audit, AuditRecommendedListFragment.class));
        ViewPager pager = (ViewPager) view(audit, "audit_view_pager");
        List<Class<?>> pages = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        ViewGroup tabs = (ViewGroup) view(audit, "audit_pager_indicator");
        // `instantiateItem` returns each page's fragment so its class can be read. The test relies
        // on tab child i labelling page i.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pages.add(((Fragment) pager.getAdapter().instantiateItem(pager, i)).getClass());
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // data.json serves modules 1, 2, 4, 5
        assertEquals(Arrays.asList(AuditRecommendedListFragment.class, AuditGameListFragment.class,
                AuditServerPagerFragment.class, AuditGameMainFragment.class), pages);
        assertEquals(Arrays.asList("Home", "Games", "Servers", "BT games"), titles);
    }

    @Test
    public void status0Type1OpensPathBWithItsTwoContentTabs() {
        System.setProperty("market.status", "0");
        System.setProperty("market.type", "1");
        Intent next = acceptAgreement(launch(SplashActivity.class, new Intent()));
        assertEquals(AuditNextMainActivity.class.getName(), next.getComponent().getClassName());

        AuditNextMainActivity audit = launch(AuditNextMainActivity.class, next);
        waitFor("a served listing on the trade home", () -> text(audit, "¥260"));
        assertNotNull(shown(audit, AuditRecommendedMainListFragment.class));
        tap(audit, "tab2");
        waitFor("the trade hall", () -> shown(audit, AuditTransactionNewMainFragment.class));
        waitFor("a served listing in the trade hall", () -> text(audit, "Level 60 captain with a rare ship"));
    }

    @Test
    public void agreementIsAskedOnceAndCancelExits() {
        System.setProperty("market.status", "0");
        SplashActivity first = launch(SplashActivity.class, new Intent());
        // Cancelling finishes the splash and starts nothing.
        waitFor("the agreement dialog", () -> agreement(first)).findViewById(R.id.btn_cancel).performClick();
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());

        // After one acceptance, a new splash goes straight to the audit screen without the dialog,
        // so the acceptance is remembered between launches.
        acceptAgreement(launch(SplashActivity.class, new Intent()));
        SplashActivity again = launch(SplashActivity.class, new Intent());
        assertEquals(AuditMainActivity.class.getName(), opened(again).getComponent().getClassName());
        assertNull(agreement(again));
    }

    @Test
    public void theFirstStoredStatusWins() {
        // A cached 1 opens the main screen at once, without asking the (unreachable) server.
        String url = System.getProperty("app.http.url");
        // Nothing listens on port 1 of the loopback address, so any request fails. The intent is
        // read without `opened`, which shows that a cached 1 starts `MainActivity` during the
        // launch itself.
        System.setProperty("app.http.url", "http://127.0.0.1:1/api");
        try {
            cacheStatus(1);
            SplashActivity splash = launch(SplashActivity.class, new Intent());
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Restored in `finally` so that a failing assertion cannot leave the unreachable URL
            // for the rest of the run.
            System.setProperty("app.http.url", url);
        }
        // A cached 0 still asks the server, but keeps the audit screens when it now says 1.
        cacheStatus(0);
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        assertEquals(AuditMainActivity.class.getName(), acceptAgreement(splash).getComponent().getClassName());
    }

    @Test
    public void aFailedOrEmptyMarketInitKeepsTheSplash() {
        String url = System.getProperty("app.http.url");
        // A failed request opens nothing, and the splash stays alive instead of finishing.
        System.setProperty("app.http.url", "http://127.0.0.1:1/api");
        try {
            SplashActivity splash = launch(SplashActivity.class, new Intent());
            assertNull(opened(splash));
            assertFalse(splash.isFinishing());
        } finally {
            System.setProperty("app.http.url", url);
        }
        // An answer without data stores nothing; a status that is neither 0 nor 1 opens nothing.
        JsonElement market = server.store().data.remove("market");
        try {
            SplashActivity splash = launch(SplashActivity.class, new Intent());
            assertNull(opened(splash));
            assertFalse(splash.isFinishing());
        } finally {
            server.store().data.add("market", market);
        }
        // Status 2 is neither 0 nor 1, so no activity opens and no agreement dialog appears.
        System.setProperty("market.status", "2");
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        assertNull(opened(splash));
        assertFalse(splash.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
