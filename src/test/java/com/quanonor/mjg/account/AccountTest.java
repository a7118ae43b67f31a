/*
 * Covers the account flows reached from the Me tab: logging in, registering by e-mail, storage
 * permission after log-in, the forgotten-password hand-off, the agreement page and changing the
 * password. It also covers the register form's local checks and the list of saved accounts. Each
 * test starts from AccountTestBase's logged-out Me tab and drives the screens with its type, tap
 * and dialog helpers. Results are checked in the server's store, in MMKV or in UserInfoModel's
 * singleton. Because the base logs out before each test and destroys the started activities after
 * it, no test relies on another's login state.
 */
package com.quanonor.mjg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.R;
import com.quanonor.mjg.cache.CacheManager;
import com.quanonor.mjg.model.UserInfoModel;
import com.quanonor.mjg.ui.fragment.account.AgreeFragment;
import com.quanonor.mjg.ui.fragment.account.LoginFragment;
import com.quanonor.mjg.ui.fragment.account.ModifyPasswordFragment;
import com.quanonor.mjg.ui.fragment.account.RegisterFragment;
import com.quanonor.mjg.ui.fragment.user.UserInfoFragment;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

/** B1-B5: log in, register, forgot password, user agreement, change the login password; the rules they rest on. */
public class AccountTest extends AccountTestBase {

    @Test
    public void logInShowsTheServersUserAndRemembersTheAccount() {
        MainActivity a = meTab();
        logIn(a, "player01", "pass1234");
        waitFor("the server's user on the Me tab", () -> text(a, "Player One"));
        // The balance line is compared with the app's own format string filled with 0 and 120, so
        // a wording change in the resources does not break the check.
        assertEquals(a.getString(R.string.me_balance, "0", "120"), ((TextView) view(a, "tvUserBalance")).getText().toString());
        // The token kept under login_token must be exactly the one the server's store holds for
        // player01.
        assertEquals(server.store().users.get("player01").token, MMKV.defaultMMKV().decodeString("login_token", ""));
        // One successful log-in leaves exactly one remembered account.
        assertEquals(Collections.singletonList("player01"), UserInfoModel.INSTANCE.getLoggedAccount());
    }

    @Test
    public void registerByEmailLogsTheNewAccountIn() {
        MainActivity a = meTab();
        openLogin(a);
        tap(a, "tv_register");
        waitFor("the register page", () -> shown(a, RegisterFragment.class));
        type(a, "et_register_email", "fresh@example.com");
        type(a, "et_email_password", "secret12");
        type(a, "et_email_password_confirm", "secret12");
        tap(a, "btnRegister");
        // The wait ends on the login flag rather than on a screen, because a dialog appears after
        // registration.
        waitUntil("the registration", () -> UserInfoModel.INSTANCE.isLogin());
        // That dialog is closed through its tv_cancel view before the Me tab is checked for the
        // new account.
        tapInDialog("tv_cancel");
        waitFor("the new account on the Me tab", () -> text(a, "fresh@example.com"));
        assertEquals("fresh@example.com", server.store().users.get("fresh@example.com").email);
    }

    /** Storage refused at log-in, then allowed in settings: back in the app the account is saved for games. */
    @Test
    public void storageAllowedInSettingsSavesTheAccountForGamesAndDropsTheKeptPassword() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both storage permissions are denied before log-in so the app asks for them in a dialog.
        // Its button with the qianwangkaiqi text is tapped, and then the permissions are granted
        // as if in system settings.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        MainActivity a = meTab();
        logIn(a, "player01", "pass1234");
        tapInDialog(a.getString(R.string.qianwangkaiqi));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Pausing and resuming the first started activity plays the return to the app. After that,
        // the account must be in the cache and the value under user_pwd_save must be empty.
        started.get(0).pause().resume();
        assertNotNull(CacheManager.getInstance().getCacheUser("player01", "BTGAME"));
        assertEquals("", MMKV.defaultMMKV().decodeString("user_pwd_save", ""));
    }

    @Test
    public void forgotPasswordHandsToTheCustomerServiceChat() {
        MainActivity a = meTab();
        openLogin(a);
        tap(a, "tv_forget_pwd");
        // A guest (not logged in) is handed to the chat stand-in, which shows nothing of its own.
        waitUntil("the chat hand-off", () -> ShadowLog.getLogsForTag("toKefuPage").stream().anyMatch(l -> l.msg.equals("fangke:true")));
        // The login page must still be on top after the hand-off.
        assertNotNull(shown(a, LoginFragment.class));
    }

    @Test
    public void agreementShowsTheBundledPage() throws Exception {
        MainActivity a = meTab();
        openLogin(a);
        tap(a, "tv2");
        waitFor("the agreement page", () -> shown(a, AgreeFragment.class));
        // The web view must have loaded the agreement from the assets. The asset is then read as
        // UTF-8 to check its heading.
        assertEquals("file:///android_asset/agreement.html", shadowOf((WebView) view(a, "web")).getLastLoadedUrl());
        String page = new String(a.getAssets().open("agreement.html").readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("<h1>User agreement</h1>"));
    }

    @Test
    public void changedPasswordIsTheOneThatWorksNext() {
        // The user is put straight into the server's store with the password that the steps below
        // change.
        server.store().addUser("changer1", "oldpass1", "1");
        MainActivity a = meTab();
        logIn(a, "changer1", "oldpass1");
        tap(a, "tvMeUserInfo");
        waitFor("the account page", () -> shown(a, UserInfoFragment.class));
        tap(a, "ll_modify");
        waitFor("the password page", () -> shown(a, ModifyPasswordFragment.class));
        type(a, "et_old_password", "oldpass1");
        type(a, "et_new_pay_password", "newpass2");
        tap(a, "btn_confirm");
        // A successful change logs the user out and returns to the login page.
        waitFor("the login page after the change", () -> shown(a, LoginFragment.class));
        assertFalse(UserInfoModel.INSTANCE.isLogin());

        type(a, "et_account", "changer1");
        type(a, "et_password", "oldpass1");
        tap(a, "btn_login");
        // The old password must now be refused by the server, which shows as the latest toast, and
        // the login page must stay on top.
        waitUntil("the server's refusal", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(shown(a, LoginFragment.class));
        type(a, "et_password", "newpass2");
        tap(a, "btn_login");
        waitUntil("the log-in with the new password", () -> UserInfoModel.INSTANCE.isLogin());
    }

    @Test
    public void registerRefusesAccountsAndPasswordsOutsideTheRulesBeforeAnyRequest() {
        MainActivity a = meTab();
        openLogin(a);
        tap(a, "tv_register");
        waitFor("the register page", () -> shown(a, RegisterFragment.class));
        // The account cases are typed after this tap on tv_register_action. The later tap on the
        // same view is followed by the e-mail fields.
        tap(a, "tv_register_action");
        String account = a.getString(R.string.hint_register_account);
        String password = a.getString(R.string.hint_register_password);
        // Each row holds an account, a password, its confirmation and the expected toast. The rows
        // are: a 5-letter account, a 20-character account, an account with Chinese letters, a
        // Chinese password, a 5-digit password, a 19-digit password, and a confirmation that
        // differs. The register hints serve as the messages for the length and character rules.
        String[][] cases = {
                {"abcde", "secret12", "secret12", account},
                {"abcdefghij0123456789", "secret12", "secret12", account},
                {"玩家abcdef", "secret12", "secret12", account},
                {"gooduser1", "密码abcdef", "密码abcdef", a.getString(R.string.registerf_tips_password_can_not_use_chinese)},
                {"gooduser1", "12345", "12345", password},
                {"gooduser1", "1234567890123456789", "1234567890123456789", password},
                {"gooduser1", "secret12", "secret13", a.getString(R.string.registerf_tips_password_difference)},
        };
        for (String[] c : cases) {
            type(a, "et_register_account", c[0]);
            type(a, "et_register_account_password", c[1]);
            type(a, "et_register_account_password_confirm", c[2]);
            tap(a, "btnRegister");
            // The row itself is the assertion message, so a failure names its case. The toast is
            // read at once with no wait, since these checks must come before any request.
            assertEquals(Arrays.toString(c), c[3], ShadowToast.getTextOfLatestToast());
        }
        tap(a, "tv_register_action");
        type(a, "et_register_email", "short@example.com");
        type(a, "et_email_password", "secret12");
        type(a, "et_email_password_confirm", "secret13");
        tap(a, "btnRegister");
        assertEquals(a.getString(R.string.registerf_tips_password_difference), ShadowToast.getTextOfLatestToast());
        // The e-mail form keeps the same length rule: a matching 5-digit password gets the
        // password hint.
        type(a, "et_email_password", "12345");
        type(a, "et_email_password_confirm", "12345");
        tap(a, "btnRegister");
        assertEquals(password, ShadowToast.getTextOfLatestToast());
        // After a second of idling, nobody may be logged in. No account from these cases may exist
        // in the store, checked by the prefixes abc and short and by the part gooduser.
        idle(1000);
        assertFalse(UserInfoModel.INSTANCE.isLogin());
        assertFalse(server.store().users.keySet().stream().anyMatch(n -> n.startsWith("abc") || n.contains("gooduser") || n.startsWith("short")));
    }

    @Test
    public void savedAccountsListTheLastFiveMostRecentFirst() {
        // There are seven saves with u2 twice. The repeat moves u2 to the front instead of adding
        // it again, and u1, the oldest, drops out, leaving five.
        for (String name : new String[]{"u1", "u2", "u3", "u4", "u5", "u6", "u2"}) UserInfoModel.INSTANCE.saveLoggedAccount(name);
        assertEquals(Arrays.asList("u2", "u6", "u5", "u4", "u3"), UserInfoModel.INSTANCE.getLoggedAccount());
        MainActivity a = meTab();
        openLogin(a);
        tap(a, "iv_arrow_down");
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // The drop-down lists the same five accounts. Item 1 is the second one, u6, which is put
        // into the account field.
        assertEquals(5, list.getListView().getCount());
        shadowOf(list).clickOnItem(1);
        assertEquals("u6", ((EditText) view(a, "et_account")).getText().toString());
    }
}
