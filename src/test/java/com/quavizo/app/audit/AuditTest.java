package com.quavizo.app.audit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quanonor.mjg.ServerTest;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.view.login.AuditLoginActivity;
import com.quavizo.app.audit.view.main.AuditMainActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import server.Store;

/** Audit mode as SplashActivity leaves it (market status 0), with helpers to drive its screens. */
public abstract class AuditTest extends ServerTest {

    @Before
    public void auditMode() {
        // What SplashActivity sets from the market-init answer before it opens the audit screens.
        JsonObject market = server.store().data.getAsJsonObject("market");
        AuditConstant.AUDIT_IS_ALLOW_COMMENT = market.get("allow_comment").getAsInt() == 1;
        AuditConstant.AUDIT_IS_ALLOW_DOWNLOAD = market.get("allow_download").getAsInt() == 1;
        AuditConstant.AUDIT_IS_ALLOW_TRADING = market.get("allow_trading").getAsInt() == 1;
        // The session is a process-wide singleton: nobody is logged in at the start of a test.
        LhhUserInfoModel.getInstance().logout();
    }

    /** Path A with these modules, as SplashActivity opens it (AuditMainActivity.goAuditMain). */
    protected static AuditMainActivity openAudit(String... modules) {
        return launch(AuditMainActivity.class, new Intent().putExtra("index_module", modules));
    }

    /** Launches the last activity of this class that the app asked to start. */
    protected static <T extends Activity> T started(Class<T> type) {
        Intent intent = waitFor("a start of " + type.getSimpleName(), () -> {
            Intent found = null;
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) found = next;
            }
            return found;
        });
        return launch(type, intent);
    }

    /** Logs in through the audit login screen. */
    protected static void logIn(String username, String password) {
        logIn(launch(AuditLoginActivity.class, new Intent()), username, password);
    }

    protected static void logIn(AuditLoginActivity login, String username, String password) {
        type(login, "et_username", username);
        type(login, "et_password", password);
        tap(login, "btn_login");
        waitUntil("the login", login::isFinishing);
    }

    /** The visible view with this id name in the showing dialog, else in the activity. */
    protected static View find(Activity activity, String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View v = dialog.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
            if (v != null && v.isShown()) return v;
        }
        return view(activity, idName);
    }

    /** Taps a view of the showing dialog or of the activity. */
    protected static void press(Activity activity, String idName) {
        View v = find(activity, idName);
        assertNotNull("no visible view " + idName, v);
        v.performClick();
        idle(300);
    }

    protected static void type(Activity activity, String idName, String text) {
        EditText field = (EditText) find(activity, idName);
        assertNotNull("no field " + idName, field);
        field.setText(text);
    }

    /** Waits for the innermost visible fragment of this class. */
    protected static <T extends Fragment> T screen(FragmentActivity activity, Class<T> type) {
        return waitFor(type.getSimpleName(), () -> shown(activity, type));
    }

    /** Taps the clickable view that shows this text (the text itself or the row around it). */
    protected static void tapText(Activity activity, String text) {
        View v = waitFor("\"" + text + "\"", () -> text(activity, text));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle(300);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Store.User user(String username) {
        return server.store().users.get(username);
    }

    /** A small PNG in the app's cache, as the system picker hands one back. */
    protected static File picture(Activity a, String name) throws IOException {
        File f = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
