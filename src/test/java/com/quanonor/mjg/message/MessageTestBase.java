package com.quanonor.mjg.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.ServerTest;
import com.quanonor.mjg.bean.user.UserInfo;
import com.quanonor.mjg.model.UserInfoModel;
import com.quanonor.mjg.ui.fragment.main.MainFragment;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.PageScript;
import server.Store;

/** Helpers of the message, service, web, download and push tests. */
public abstract class MessageTestBase extends ServerTest {

    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void loggedOut() throws Exception {
        UserInfoModel.INSTANCE.logOut();
        // FileProvider keeps the folders of the first app it served; each test's app has folders of its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Closes the activities a test opened, so that they no longer follow the log-in state. */
    @After
    public void closeActivities() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    protected ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> c : started) if (c.get() == activity) return c;
        throw new IllegalArgumentException("not opened by the test: " + activity);
    }

    /** The app from its start to its main page. */
    protected MainActivity start() {
        MainActivity activity = open(MainActivity.class, new Intent());
        waitFor("the main page", () -> shown(activity, MainFragment.class));
        return activity;
    }

    /** Taps the row (the nearest clickable view) that shows this text. */
    protected static void tapText(Activity activity, String text) {
        View v = waitFor("a view showing " + text, () -> text(activity, text));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle(300);
    }

    /** The user logged in as a successful log-in leaves it (the server's own user info and token). */
    protected static void logIn(String username) {
        Store.User u = server.store().users.get(username);
        MMKV.defaultMMKV().encode("login_username", username);
        MMKV.defaultMMKV().encode("login_token", u.token);
        UserInfoModel.INSTANCE.updateUser(new Gson().fromJson(server.store().userInfo(u), UserInfo.class));
    }

    /** A push from Getui's server, through the Getui stand-in to the app's push service. */
    protected static void push(String json) {
        PushManager.getInstance().receivePayload(RuntimeEnvironment.getApplication(), json.getBytes(StandardCharsets.UTF_8));
        runServices();
    }

    /** Runs the services the app started, as the system would. */
    protected static void runServices() {
        Intent s;
        while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Robolectric.buildService(Class.forName(s.getComponent().getClassName()).asSubclass(Service.class), s)
                        .create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        idle(100);
    }

    /** Taps the element of the shown page (its onclick runs against the app's JavaScript interface). */
    protected static Object tapPage(Activity activity, String elementId) {
        try {
            Object result = PageScript.click(waitFor("a shown page", () -> webView(activity.getWindow().getDecorView())), elementId);
            idle(300);
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static WebView webView(View v) {
        if (v instanceof WebView && v.isShown()) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** A finger down and up at a point of the view. */
    protected static void touch(View v, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    /** Taps the view with this id name inside the list row that shows the text. */
    protected static void tapInRow(Activity activity, String text, String idName) {
        inRow(activity, text, idName).performClick();
        idle(300);
    }

    /** The view with this id name inside the list row (a child of a list) that shows the text. */
    protected static View inRow(Activity activity, String text, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return waitFor(idName + " in the row of " + text, () -> {
            for (View v : visibleTexts(activity.getWindow().getDecorView(), text, new ArrayList<>())) {
                for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
                    if (row.getParent() instanceof RecyclerView || row.getParent() instanceof AbsListView) {
                        View target = row.findViewById(id);
                        if (target != null && target.isShown()) return target;
                        break;
                    }
                }
            }
            return null;
        });
    }

    private static List<View> visibleTexts(View v, String text, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visibleTexts(((ViewGroup) v).getChildAt(i), text, out);
        }
        return out;
    }
}
