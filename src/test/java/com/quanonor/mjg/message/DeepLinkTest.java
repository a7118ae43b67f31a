/*
 * Delivers hand-off intents as a game's SDK would and checks the result. A logged-out hand-off
 * logs the SDK user in and opens the requested page. A hand-off for a different user asks to
 * switch, and cancelling finishes the activity. A log-in also writes the account to both SDK user
 * caches. The cooperation and test pages are checked along the way. handOff builds the intent
 * extras, and inDialog resolves an id name inside a dialog. switchDialog and closeGuide poll
 * Robolectric's latest dialog until the expected one is showing. A fresh MainActivity shows its
 * first-run guide before it acts on an intent, so closeGuide must run before the page checks.
 */
package com.quanonor.mjg.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.cache.CacheManager;
import com.quanonor.mjg.enums.UIPages;
import com.quanonor.mjg.model.UserInfoModel;
import com.quanonor.mjg.ui.activity.TestActivity;
import com.quanonor.mjg.ui.fragment.cooperation.CooperationProposalFragment;
import com.quanonor.mjg.ui.fragment.game.DownloadCenterFragment;
import com.quanonor.mjg.ui.fragment.game.GameDetailFragment;
import com.quanonor.mjg.ui.fragment.kefu.KefuCenterFragment;
import com.quanonor.mjg.ui.fragment.test.TestFragment;
import com.quanonor.mjg.ui.fragment.user.UserFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A6 hand-off from a game's SDK (and the switch-user rule), N1 the SDK user cache; the test and cooperation pages. */
public class DeepLinkTest extends MessageTestBase {

    /**
     * Builds the JSON by string concatenation with no escaping, so username, token and action must
     * not contain quotes. The params always name game 1005 with game_type 3, and isFromSDK marks
     * the intent as coming from an SDK.
     */
    private static Intent handOff(String username, String token, String action) {
        return new Intent()
                .putExtra("json", "{\"username\":\"" + username + "\",\"token\":\"" + token + "\",\"action\":\"" + action
                        + "\",\"params\":{\"gameid\":\"1005\",\"game_type\":\"3\"}}")
                .putExtra("isFromSDK", true)
                .putExtra("SDKPackageName", "test.game.sdk");
    }

    /**
     * Resolves the id name against the dialog's own package resources and returns null when the
     * dialog has no such view.
     */
    private static View inDialog(Dialog d, String idName) {
        return d.findViewById(d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName()));
    }

    /** The switch-user dialog once it shows, with its text. */
    private static Dialog switchDialog(String text) {
        // Returns null, so waitFor keeps polling, until the latest dialog is showing and its
        // tv_switch_user label reads exactly the given text.
        return waitFor("the switch-user dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            View label = d == null || !d.isShowing() ? null : inDialog(d, "tv_switch_user");
            return label != null && text.equals(((TextView) label).getText().toString()) ? d : null;
        });
    }

    private static void closeGuide() {
        // The guide is recognised by its rlDlg view. Clicking that view dismisses it, which lets
        // start-up go on to the hand-off.
        Dialog guide = waitFor("the guide", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && inDialog(d, "rlDlg") != null ? d : null;
        });
        inDialog(guide, "rlDlg").performClick();
    }

    @Test
    public void loggedOutHandOffLogsTheSdkUserInAndOpensTheServiceCentre() {
        // The token comes from the server's store, so the server accepts it for player01.
        String token = server.store().users.get("player01").token;
        MainActivity activity = open(MainActivity.class, handOff("player01", token, "action_sdk_jump_customer_service_center"));
        // The start-up chain reaches the hand-off after the first-run guide.
        closeGuide();
        waitFor("the service centre", () -> shown(activity, KefuCenterFragment.class));
        assertEquals("player01", UserInfoModel.INSTANCE.getUserInfo().getUsername());
    }

    @Test
    public void handOffForAnotherUserAsksToSwitchAndCancelCloses() {
        MainActivity activity = start();
        logIn("player01");
        // newIntent delivers the hand-off to the activity that is already running, with player01
        // logged in.
        controllerOf(activity).newIntent(handOff("player02", "sdk-token-player02", "action_sdk_jump_game_detail"));
        // Confirming the switch logs player02 in with the SDK token and opens the game page named
        // in params.
        inDialog(switchDialog("Switch from player01 to player02?"), "tv_switch").performClick();
        waitFor("the game's page", () -> shown(activity, GameDetailFragment.class));
        assertEquals("player02", UserInfoModel.INSTANCE.getUserInfo().getUsername());
        assertEquals("Account switched", ShadowToast.getTextOfLatestToast());

        String token = server.store().users.get("player01").token;
        // Switching back uses the store's token for player01 and leads to the service centre.
        controllerOf(activity).newIntent(handOff("player01", token, "action_sdk_jump_customer_service_center"));
        inDialog(switchDialog("Switch from player02 to player01?"), "tv_switch").performClick();
        waitFor("the service centre", () -> shown(activity, KefuCenterFragment.class));
        assertEquals("player01", UserInfoModel.INSTANCE.getUserInfo().getUsername());

        controllerOf(activity).newIntent(handOff("player02", "sdk-token-player02", "action_sdk_jump_customer_service_center"));
        // Cancelling the switch finishes the activity and leaves the current user logged in.
        inDialog(switchDialog("Switch from player01 to player02?"), "tv_cancel").performClick();
        assertTrue(activity.isFinishing());
        assertEquals("player01", UserInfoModel.INSTANCE.getUserInfo().getUsername());
    }

    /** N1: a log-in leaves the account in the game SDKs' user cache on external storage. */
    @Test
    public void logInWritesTheAccountToTheGameSdkCache() {
        // The SDK cache is written to external storage, so both storage permissions are granted
        // before the log-in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        tap(activity, "tvMe");
        tap(activity, "llUserHead");
        ((EditText) view(activity, "et_account")).setText("player01");
        ((EditText) view(activity, "et_password")).setText("pass1234");
        tap(activity, "btn_login");
        waitUntil("the log-in", UserInfoModel.INSTANCE::isLogin);
        // Each of the two SDK cache keys must list player01 as its first cached user.
        for (String sdk : new String[]{"BTGAME", "BTgamehk"}) {
            assertEquals("player01", CacheManager.getInstance().getCacheUsers(sdk).get(0).getUsername());
        }
    }

    @Test
    public void cooperationAndTestPagesOpenWhereTheCodeOpensThem() {
        MainActivity activity = start();
        tap(activity, "tvMe");
        tap(activity, "tvMeCooperation");
        waitFor("the cooperation page", () -> shown(activity, CooperationProposalFragment.class));
        // The cooperation page's web view loads the bundled business.html asset.
        assertEquals("file:///android_asset/business.html", shadowOf(webView(activity.getWindow().getDecorView())).getLastLoadedUrl());

        // Posting UIPages.TEST_F on the rx_bus_page_turn tag is how the code opens the test page.
        RxBus.get().post("rx_bus_page_turn", UIPages.TEST_F);
        waitFor("the test page", () -> shown(activity, TestFragment.class));
        tap(activity, "b13");
        waitFor("the download centre", () -> shown(activity, DownloadCenterFragment.class));

        // As on a device, the pages opened over the main page stop it.
        controllerOf(activity).pause().stop();
        // Starts TestActivity on its own, as a page launched from outside the main page.
        TestActivity test = open(TestActivity.class, new Intent());
        tap(test, "button2");
        // Drains the started-activity queue and discards any intent that does not target
        // MainActivity.
        Intent started = waitFor("the main page started", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName()) ? next : null;
        });
        // Launches the requested MainActivity from that intent. As a fresh start it shows the
        // guide first.
        MainActivity main = open(MainActivity.class, started);
        closeGuide();
        waitFor("the user page that the test page asks for", () -> shown(main, UserFragment.class));
    }
}
