/*
 * Checks the Me tab and the pages it opens for a logged-in user. It covers each menu row, clearing
 * the cache, logging out, switching the language, uploading an avatar from the picker and binding
 * an e-mail. It also covers the developer options and an expired token. Most tests create a fresh
 * user in the server's store through loggedIn and move between pages with open, which taps a row
 * and waits for the given fragment. Results are read back from the store, from toasts or from
 * views. AccountTestBase's settle is used where a page's requests must finish before the next
 * step.
 */
package com.quanonor.mjg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.R;
import com.quanonor.mjg.app.LocalManageUtil;
import com.quanonor.mjg.model.UserInfoModel;
import com.quanonor.mjg.ui.fragment.account.LoginFragment;
import com.quanonor.mjg.ui.fragment.comment.UserCommentFragment;
import com.quanonor.mjg.ui.fragment.cooperation.CooperationProposalFragment;
import com.quanonor.mjg.ui.fragment.game.MyGameFragment;
import com.quanonor.mjg.ui.fragment.main.discovery.DiscoveryActivateFragment;
import com.quanonor.mjg.ui.fragment.main.user.InnerUserFragment;
import com.quanonor.mjg.ui.fragment.message.MessageFragment;
import com.quanonor.mjg.ui.fragment.setting.SettingFragment;
import com.quanonor.mjg.ui.fragment.user.BindEmailFragment;
import com.quanonor.mjg.ui.fragment.user.DeveloperOptionsFragment;
import com.quanonor.mjg.ui.fragment.user.UserInfoFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import server.Store;

/** The Me tab and the pages it opens: J1 settings, J2 account info, J3 bind e-mail, J4 developer options; token failure. */
public class UserPagesTest extends AccountTestBase {

    /** The Me tab of a new user of this name, logged in. */
    private MainActivity loggedIn(String username) {
        // A new name in each test keeps one test's bound e-mail, avatar or token apart from
        // another's. Every one of these users gets the password secret12.
        server.store().addUser(username, "secret12", "1");
        MainActivity a = meTab();
        logIn(a, username, "secret12");
        return a;
    }

    private static void open(MainActivity a, String row, Class<? extends Fragment> page) {
        tap(a, row);
        waitFor(row + "'s page", () -> shown(a, page));
    }

    @Test
    public void meTabRowsOpenTheUsersPages() {
        MainActivity a = loggedIn("rows1");
        waitFor("the user's name", () -> text(a, "rows1"));
        // Each entry pairs a row's id name with the fragment it opens. tvMeMyGame and tvMeMyGift
        // both lead to MyGameFragment.
        Object[][] rows = {
                {"tvMeMessage", MessageFragment.class}, {"tvMeMyGame", MyGameFragment.class},
                {"tvMeMyGift", MyGameFragment.class}, {"tvMeComment", UserCommentFragment.class},
                {"tvMeActive", DiscoveryActivateFragment.class},
                {"tvMeCooperation", CooperationProposalFragment.class}, {"tvMeSetting", SettingFragment.class},
                {"tvMeUserInfo", UserInfoFragment.class}};
        for (Object[] row : rows) {
            // The cast is unchecked because the table holds Object, and every second entry is a
            // fragment class.
            @SuppressWarnings("unchecked") Class<? extends Fragment> page = (Class<? extends Fragment>) row[1];
            open(a, (String) row[0], page);
            // Each page's requests finish before going back, so their answers do not land on the
            // Me tab or on the next page.
            settle();
            a.onBackPressed();
            waitFor("the Me tab again", () -> shown(a, InnerUserFragment.class));
        }
    }

    @Test
    public void settingsClearTheCacheAndLogOut() {
        MainActivity a = loggedIn("settings1");
        open(a, "tvMeSetting", SettingFragment.class);
        tap(a, "tv_cache");
        assertEquals(a.getString(R.string.toast_qinglihuancunchenggong), ShadowToast.getTextOfLatestToast());
        // After clearing, the size shows zero in the app's own 0.0Byte format.
        assertEquals("0.0Byte", ((TextView) view(a, "tv_cache_size")).getText().toString());
        tap(a, "btn_logout");
        waitFor("the Me tab", () -> shown(a, InnerUserFragment.class));
        assertFalse(UserInfoModel.INSTANCE.isLogin());
        // After logout the name row falls back to the login label.
        assertEquals(a.getString(R.string.login), ((TextView) view(a, "tvUserName")).getText().toString());
    }

    @Test
    public void languageSwitchTogglesBetweenTheTwoScripts() {
        MainActivity a = meTab();
        open(a, "tvMeSetting", SettingFragment.class);
        // Tapping tv_lang_han and then confirming the dialog with the shi text flips the language.
        // The first time it becomes simplified Chinese, and the second time, from a newly started
        // activity, traditional Chinese.
        tap(a, "tv_lang_han");
        tapInDialog(a.getString(R.string.shi));
        assertEquals(Locale.SIMPLIFIED_CHINESE, locale());
        MainActivity again = meTab();
        open(again, "tvMeSetting", SettingFragment.class);
        tap(again, "tv_lang_han");
        tapInDialog(again.getString(R.string.shi));
        assertEquals(Locale.TRADITIONAL_CHINESE, locale());
    }

    private static Locale locale() {
        // Gets the locale the app applies by letting LocalManageUtil set it on the application
        // context and taking the first locale of the resulting configuration.
        return LocalManageUtil.setLocal(RuntimeEnvironment.getApplication()).getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    public void avatarFromThePickerIsUploaded() throws Exception {
        MainActivity a = loggedIn("avatar1");
        open(a, "tvMeUserInfo", UserInfoFragment.class);
        tap(a, "ll_user_portrait");
        // The portrait row must start a picker for a result with ACTION_GET_CONTENT. The answer is
        // a 16 by 16 PNG written to the cache directory and handed back as a file Uri.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(a.getCacheDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Store.User u = server.store().users.get("avatar1");
        // The upload shows once the stored icon is no longer empty. Its path must contain avatar_,
        // the user's uid and another underscore.
        waitUntil("the upload", () -> !u.icon.isEmpty());
        assertTrue(u.icon.contains("/avatar_" + u.uid + "_"));
        waitUntil("the toast", () -> a.getString(R.string.string_commit_tips).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void boundEmailShowsOnTheAccountPage() {
        MainActivity a = loggedIn("email1");
        open(a, "tvMeUserInfo", UserInfoFragment.class);
        tap(a, "ll_email");
        waitFor("the bind page", () -> shown(a, BindEmailFragment.class));
        type(a, "et_bind_email", "email1@example.com");
        tap(a, "btnBindEmail");
        waitFor("the account page", () -> shown(a, UserInfoFragment.class));
        waitFor("the bound address", () -> text(a, "em***@example.com"));
        assertEquals("email1@example.com", server.store().users.get("email1").email);
    }

    @Test
    public void sevenQuickTapsOnTheAccountRowOpenDeveloperOptions() {
        MainActivity a = loggedIn("dev1");
        open(a, "tvMeUserInfo", UserInfoFragment.class);
        // The seven clicks go straight to the view with no waits between them, so they come in
        // quick succession.
        for (int i = 0; i < 7; i++) view(a, "ll_user_account").performClick();
        waitFor("developer options", () -> shown(a, DeveloperOptionsFragment.class));
        tap(a, "btn_network_line");
        // The network line button must show the server's url, the address the app talks to in
        // these tests.
        assertEquals(server.url(), ((TextView) view(a, "tv_network_line")).getText().toString());
    }

    @Test
    public void expiredTokenSendsTheUserToLogIn() {
        MainActivity a = loggedIn("expired1");
        // the log-in's own user refresh answers first: answered late, it would store the user again
        waitUntil("the log-in's requests", () -> running() == 0);
        idle(100);
        // Replacing the stored token makes the next request carrying the old one fail. Opening the
        // account page must then show the login page, log the user out and toast the server's
        // message.
        server.store().users.get("expired1").token = "expired";
        tap(a, "tvMeUserInfo");
        waitFor("the login page", () -> shown(a, LoginFragment.class));
        assertFalse(UserInfoModel.INSTANCE.isLogin());
        assertEquals("Login expired, please log in again", ShadowToast.getTextOfLatestToast());
    }
}
