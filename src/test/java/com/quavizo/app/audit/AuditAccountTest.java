/*
 * Robolectric tests that drive the audit app's account screens against the test server's store,
 * acting only through view id names, texts and toasts. They check two things: the session that
 * LhhUserInfoModel holds in the app, and the user record the store keeps. newUser adds an account
 * with the password that the login helpers use. userCentre logs that account in and walks from the
 * main page's user icon to the user centre, and confirmDialog accepts the newest alert. Server
 * answers arrive later, so the tests wait on toasts, the session or a screen change instead of
 * checking right after a tap.
 */
package com.quavizo.app.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.quavizo.app.audit.data.model.user.LhhUserInfoVo;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.view.kefu.AuditKefuCenterFragment;
import com.quavizo.app.audit.view.login.AuditLoginActivity;
import com.quavizo.app.audit.view.login.AuditRegisterFragment;
import com.quavizo.app.audit.view.login.AuditResetPasswordFragment;
import com.quavizo.app.audit.view.main.AuditMainActivity;
import com.quavizo.app.audit.view.user.AuditBindPhoneFragment;
import com.quavizo.app.audit.view.user.AuditCertificationFragment;
import com.quavizo.app.audit.view.user.AuditModifyPasswordFragment;
import com.quavizo.app.audit.view.user.AuditUserCancelFragment;
import com.quavizo.app.audit.view.user.AuditUserMainFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** J12-J19: log in, register, reset the password, the user centre with its phone, certification, password and deletion pages. */
public class AuditAccountTest extends AuditTest {

    /**
     * Adds a store account with the password that every login in this class types. Tests set
     * fields such as mobile on the returned record before a flow, and read mobile, idcard or
     * password afterwards to see what the server stored.
     */
    private static Store.User newUser(String name) {
        return server.store().addUser(name, "pass1234", "99901");
    }

    /**
     * The user info the app holds now. It is null when nobody is logged in, as the tests assert
     * after a refused login, a logout, a cleared singleton and an expired token.
     */
    private static LhhUserInfoVo.DataBean session() {
        return LhhUserInfoModel.getInstance().getUserInfo();
    }

    /** The user icon of the audit main page's title row. */
    private static void tapUserIcon(AuditMainActivity a) {
        ((ViewGroup) view(a, "fl_indicator_layout")).getChildAt(1).performClick();
        // Gives the tap time to bring up the next screen before callers look for it.
        idle(300);
    }

    /** Logs in and opens the user centre from the main page's user icon. */
    private static AuditMainActivity userCentre(String name) {
        // Logs in before the main page opens, so the user icon leads to the user centre instead of
        // starting the login screen, which is what it does for a logged-out user in the
        // user-centre test.
        logIn(name, "pass1234");
        AuditMainActivity a = openAudit("1");
        tapUserIcon(a);
        screen(a, AuditUserMainFragment.class);
        return a;
    }

    /**
     * Presses the positive button of the newest dialog Robolectric recorded, as the logout
     * confirmation needs. The cast throws if that dialog is not a support AlertDialog.
     */
    private static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
    }

    @Test
    public void loginFetchesTheProfileAndRemembersTheAccount() {
        // player01 is an account that already exists in the store. After login the session must
        // hold exactly its uid and token.
        Store.User u = user("player01");
        logIn("player01", "pass1234");
        assertEquals(u.uid, session().getUid());
        assertEquals(u.token, session().getToken());
        // the profile (get_userinfo) fills the nickname
        waitUntil("the profile", () -> "Player One".equals(session().getUser_nickname()));
        // A fresh login screen shows the last account name already filled in and offers the
        // account history button, which shows the login was remembered.
        AuditLoginActivity again = launch(AuditLoginActivity.class, new Intent());
        assertEquals("player01", ((android.widget.TextView) view(again, "et_username")).getText().toString());
        assertNotNull(view(again, "btn_history_account"));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessageAndEmptyFieldsBeforeAnyRequest() {
        AuditLoginActivity login = launch(AuditLoginActivity.class, new Intent());
        type(login, "et_username", "player01");
        // With the password left empty the login is refused locally, before any request is made.
        tap(login, "btn_login");
        // The refusal toast is compared with the password field's own hint, so the check holds
        // whatever that hint says.
        assertEquals(((android.widget.TextView) view(login, "et_password")).getHint().toString(), toast());
        type(login, "et_password", "wrong-pass");
        tap(login, "btn_login");
        // The server's refusal reaches the user as its message in a toast. No session is created
        // and the login screen stays open.
        waitUntil("the server's answer", () -> "Wrong password".equals(toast()));
        assertNull(session());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theMainPageLogsInSilentlyWithTheStoredAuth() throws Exception {
        logIn("player01", "pass1234");
        // a new process: the in-memory session is gone, the stored auth stays
        java.lang.reflect.Field instance = LhhUserInfoModel.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static instance field to null drops the in-memory session while leaving the
        // stored auth alone. session() then returns null, as if the process had restarted.
        instance.set(null, null);
        assertNull(session());
        openAudit("1");
        // Opening the main page must log in again without any UI, and the wait ends only once the
        // profile's nickname has loaded.
        waitUntil("the silent login", () -> session() != null && "Player One".equals(session().getUser_nickname()));
        assertEquals("player01", session().getUsername());
    }

    @Test
    public void registerByPhoneNeedsTheSentCodeThenByUserName() {
        AuditLoginActivity login = launch(AuditLoginActivity.class, new Intent());
        tap(login, "btn_register");
        screen(login, AuditRegisterFragment.class);
        type(login, "et_register_phone", "13800001111");
        // The code is requested first. The first attempt uses a code the server refuses, so the
        // test also proves that a wrong code blocks registration.
        tap(login, "tv_send_code");
        waitUntil("the code", () -> "Verification code sent".equals(toast()));
        type(login, "et_verification_code", "123456");
        type(login, "et_phone_password", "secret12");
        tap(login, "tv_register_agreement");
        tap(login, "btn_register");
        waitUntil("the refusal", () -> "Wrong verification code".equals(toast()));
        // This is the code the test expects the server to accept for this number.
        type(login, "et_verification_code", "001111");
        tap(login, "btn_register");
        // A successful registration finishes the login activity and leaves the new account logged
        // in. The store keeps the password exactly as typed.
        waitUntil("the registration", login::isFinishing);
        assertEquals("13800001111", session().getMobile());
        assertEquals("secret12", user("13800001111").password);

        // Logs out so the second registration starts with no session.
        LhhUserInfoModel.getInstance().logout();
        AuditLoginActivity second = launch(AuditLoginActivity.class, new Intent());
        tap(second, "btn_register");
        // Switches the register screen to the account-name form, whose fields are typed next.
        tap(second, "tv_register_action");
        type(second, "et_register_account", "newplayer7");
        type(second, "et_register_account_password", "secret12");
        type(second, "et_register_account_password_confirm", "secret13");
        tap(second, "tv_register_agreement");
        tap(second, "btn_register");
        // The mismatch is caught before any request: the toast is read at once without waiting,
        // and the store gains no such user.
        assertEquals("The two passwords do not match", toast());
        assertNull(user("newplayer7"));
        type(second, "et_register_account_password_confirm", "secret12");
        tap(second, "btn_register");
        waitUntil("the registration", second::isFinishing);
        assertEquals("newplayer7", session().getUsername());
    }

    @Test
    public void readingTheUserAgreementTicksTheRegisterBox() {
        AuditLoginActivity login = launch(AuditLoginActivity.class, new Intent());
        tap(login, "btn_register");
        screen(login, AuditRegisterFragment.class);
        CheckBox box = (CheckBox) view(login, "cb_agreement");
        assertFalse(box.isChecked());
        tap(login, "tv_user_agreement");
        ShadowActivity.IntentForResult page = shadowOf(login).getNextStartedActivityForResult();
        // The agreement page is started for a result under the fragment's own request code, so the
        // result can come back to the register screen.
        assertEquals(AuditRegisterFragment.JUMP_USER_ARGEEMENT, page.requestCode);
        // back from the page: the activity gets its (cancelled) result
        shadowOf(login).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        // Any result for that request, even a cancelled one, ticks the agreement box.
        assertTrue(box.isChecked());
    }

    @Test
    public void resetPasswordWithTheCodeSentToTheBoundPhone() {
        // The account is found by its bound phone number, so the phone is set on the store record
        // before the reset starts.
        newUser("resetter").mobile = "13800002222";
        AuditLoginActivity login = launch(AuditLoginActivity.class, new Intent());
        tap(login, "btn_forget_password");
        AuditResetPasswordFragment reset = screen(login, AuditResetPasswordFragment.class);
        type(login, "et_account", "13800002222");
        tap(login, "tv_send_code");
        waitUntil("the code", () -> "Verification code sent".equals(toast()));
        type(login, "et_password", "newpass99");
        type(login, "et_verification_code", "002222");
        tap(login, "btn_complete");
        // The reset fragment leaves the screen on success. Logging in with the new password then
        // proves the store changed it.
        waitUntil("the reset", () -> !reset.isAdded());
        logIn(login, "resetter", "newpass99");
    }

    @Test
    public void userCentreShowsTheUserAndLogOutClosesTheSession() {
        // The test starts logged out, so the user icon opens the login screen. Logging in there
        // and tapping the icon again reaches the user centre.
        AuditMainActivity a = openAudit("1");
        tapUserIcon(a);
        logIn(started(AuditLoginActivity.class), "player01", "pass1234");
        tapUserIcon(a);
        screen(a, AuditUserMainFragment.class);
        waitFor("the user", () -> text(a, "Nickname: Player One"));
        tap(a, "btn_logout");
        // Logout asks for confirmation. The session ends and the user centre closes only after the
        // positive button.
        confirmDialog();
        assertNull(session());
        assertNull(shown(a, AuditUserMainFragment.class));
        // the login gate opens the login screen again
        tapUserIcon(a);
        started(AuditLoginActivity.class);
        assertNull(shown(a, AuditUserMainFragment.class));
    }

    @Test
    public void bindThenUnbindAPhone() {
        Store.User u = newUser("binder");
        AuditMainActivity a = userCentre("binder");
        // The phone row opens the bind screen, here in binding mode, where a number is typed and a
        // code is sent to it.
        tap(a, "ll_bind_phone");
        screen(a, AuditBindPhoneFragment.class);
        type(a, "et_bind_phone_unbind", "13800003333");
        tap(a, "tv_send_code_unbind");
        waitUntil("the code", () -> "Verification code sent".equals(toast()));
        type(a, "et_verification_code_unbind", "003333");
        tap(a, "btn_bind_phone");
        // the bind screen's own field shows the number too, and its layout has a row named ll_bind_phone
        screen(a, AuditUserMainFragment.class);
        waitFor("the bound phone", () -> text(a, "13800003333"));
        // The bound number reaches the store record as typed.
        assertEquals("13800003333", u.mobile);

        // Once a phone is bound, the same row opens the screen in unbinding mode. No number is
        // typed, only the code, and on success the store's mobile becomes an empty string.
        tap(a, "ll_bind_phone");
        tap(a, "tv_send_code_unbind");
        waitUntil("the code", () -> "Verification code sent".equals(toast()));
        type(a, "et_verification_code_unbind", "003333");
        tap(a, "btn_bind_phone");
        waitUntil("the unbinding", () -> u.mobile.isEmpty());
        waitUntil("the user centre", () -> shown(a, AuditUserMainFragment.class) != null);
        // After unbinding, the user centre no longer shows the number anywhere.
        assertNull(text(a, "13800003333"));
    }

    @Test
    public void certifyOnce() {
        Store.User u = newUser("certifier");
        AuditMainActivity a = userCentre("certifier");
        tap(a, "ll_real_name_system");
        screen(a, AuditCertificationFragment.class);
        type(a, "edit_real_name", "Jane Roe");
        type(a, "edit_id_card_number", "110101199003070011");
        tap(a, "btn_commit");
        waitUntil("the user centre", () -> shown(a, AuditUserMainFragment.class) != null);
        // The ID number reaches the store record exactly as typed.
        assertEquals("110101199003070011", u.idcard);
        // certified: the row no longer opens the form
        tap(a, "ll_real_name_system");
        assertNull(shown(a, AuditCertificationFragment.class));
    }

    @Test
    public void changePasswordByCodeThenLogInAgain() {
        // The code goes to the bound phone, so no number is typed on the password screen.
        newUser("changer").mobile = "13800004444";
        AuditMainActivity a = userCentre("changer");
        tap(a, "ll_modify");
        screen(a, AuditModifyPasswordFragment.class);
        tap(a, "tv_send_code");
        waitUntil("the code", () -> "Verification code sent".equals(toast()));
        type(a, "et_verification_code", "999999");
        type(a, "et_new_pay_password", "changed88");
        tap(a, "btn_confirm");
        // A wrong code is refused by the server with a toast, and the password stays as it was.
        waitUntil("the refusal", () -> "Wrong verification code".equals(toast()));
        type(a, "et_verification_code", "004444");
        tap(a, "btn_confirm");
        // A successful change opens the login screen, where only the new password is used to log
        // in.
        logIn(started(AuditLoginActivity.class), "changer", "changed88");
        assertNull(shown(a, AuditModifyPasswordFragment.class));
    }

    @Test
    public void accountDeletionPageLeadsToCustomerService() {
        newUser("leaver");
        AuditMainActivity a = userCentre("leaver");
        tap(a, "ll_account_cancel");
        screen(a, AuditUserCancelFragment.class);
        // The deletion page deletes nothing. Its button leads to the customer service page, which
        // must show the served phone.
        tap(a, "btn_cancel");
        screen(a, AuditKefuCenterFragment.class);
        waitFor("the served phone", () -> text(a, "000-0000-0001"));
    }
}
