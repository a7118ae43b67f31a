package com.quanonor.mjg.account;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.ServerTest;
import com.quanonor.mjg.model.UserInfoModel;
import com.quanonor.mjg.ui.fragment.account.LoginFragment;
import com.quanonor.mjg.ui.fragment.main.MainFragment;
import com.quanonor.mjg.ui.fragment.main.user.InnerUserFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;

/** The app from its start on the Me tab, logged out; helpers to log in, type and tap in dialogs. */
public abstract class AccountTestBase extends ServerTest {

    protected final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void loggedOutWithPermissions() {
        // The user lives in a static LiveData that outlasts one test.
        UserInfoModel.INSTANCE.logOut();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Ends this test's activities once their requests are answered, so nothing of theirs runs in the next test. */
    @After
    public void destroyActivities() {
        settle();
        for (ActivityController<MainActivity> c : started) c.pause().stop().destroy();
    }

    /** Runs the looper until no request of the app is under way and the answers have been handled. */
    protected static void settle() {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitUntil("the app's requests", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        idle(100);
    }

    protected MainActivity meTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        started.add(c);
        MainActivity a = c.get();
        waitFor("the main page", () -> shown(a, MainFragment.class));
        tap(a, "tvMe");
        waitFor("the Me tab", () -> shown(a, InnerUserFragment.class));
        return a;
    }

    /** The login page from the Me tab's head row (logged out). */
    protected static void openLogin(MainActivity a) {
        tap(a, "llUserHead");
        waitFor("the login page", () -> shown(a, LoginFragment.class));
    }

    protected static void logIn(MainActivity a, String username, String password) {
        openLogin(a);
        type(a, "et_account", username);
        type(a, "et_password", password);
        tap(a, "btn_login");
        waitUntil("the log-in answer", () -> UserInfoModel.INSTANCE.isLogin() && shown(a, LoginFragment.class) == null);
    }

    protected static void type(Activity a, String idName, String text) {
        View v = view(a, idName);
        if (!(v instanceof EditText)) fail("no text field " + idName);
        ((EditText) v).setText(text);
    }

    /** Clicks the view with this id name or text in a showing dialog. */
    protected static void tapInDialog(String key) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? find(d.getWindow().getDecorView(), key) : null;
            if (v != null) {
                v.performClick();
                idle(300);
                return;
            }
        }
        fail("no showing dialog has " + key);
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static View find(View v, String key) {
        if (v.getId() != View.NO_ID && key.equals(idName(v))) return v;
        if (v instanceof TextView && key.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), key);
                if (f != null) return f;
            }
        }
        return null;
    }
}
