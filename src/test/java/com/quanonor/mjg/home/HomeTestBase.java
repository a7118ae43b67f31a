package com.quanonor.mjg.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.ServerTest;
import com.quanonor.mjg.model.UserInfoModel;
import com.quanonor.mjg.ui.fragment.main.MainFragment;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.Store;

/** Starts the main page, logs in as a saved login does, and reads lists off the screen. */
abstract class HomeTestBase extends ServerTest {

    private static final List<ActivityController<MainActivity>> started = new ArrayList<>();

    /** The main page after the splash. */
    static MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        started.add(controller);
        MainActivity activity = controller.get();
        waitFor("the main page", () -> shown(activity, MainFragment.class));
        return activity;
    }

    /**
     * Stops the test's activities, so their bus subscriptions (static RxBus) do not reach the next test, and
     * forgets the logged-in user (static UserInfoModel), whose token another test's server would not know.
     */
    @Before
    @After
    public void stopActivities() {
        for (ActivityController<MainActivity> c : started) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        started.clear();
        UserInfoModel.INSTANCE.logOut();
    }

    /** The data file's player, logged in at the next start by the saved auth (MainActivity.authorLogin). */
    static void savedLogin() {
        Store.User user = server.store().users.get("player01");
        MMKV.defaultMMKV().encode("login_username", user.username);
        MMKV.defaultMMKV().encode("login_auth", user.auth);
    }

    static <T extends Fragment> T open(FragmentActivity activity, Class<T> type) {
        return waitFor(type.getSimpleName(), () -> shown(activity, type));
    }

    /** The texts of the visible views with this id name, top to bottom. */
    static List<String> texts(Activity activity, String idName) {
        return texts(activity.getWindow().getDecorView(), idName);
    }

    /** The same, inside the visible view with the id name inside (empty when it is not shown). */
    static List<String> texts(Activity activity, String inside, String idName) {
        View root = view(activity, inside);
        return root == null ? new ArrayList<>() : texts(root, idName);
    }

    private static List<String> texts(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** Waits until the visible views with this id name show exactly these texts. */
    static void waitForTexts(Activity activity, String idName, List<String> expected) {
        waitForTexts(activity, null, idName, expected);
    }

    static void waitForTexts(Activity activity, String inside, String idName, List<String> expected) {
        try {
            waitUntil(idName + " showing " + expected, () -> shownTexts(activity, inside, idName).equals(expected));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", shows " + shownTexts(activity, inside, idName));
        }
    }

    private static List<String> shownTexts(Activity activity, String inside, String idName) {
        return inside == null ? texts(activity, idName) : texts(activity, inside, idName);
    }

    /** Scrolls a list to its end and lets it come to rest, which asks for the next page. */
    static void scrollToEnd(XRecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(100);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        idle(300);
    }

    static void tapText(Activity activity, String text) {
        TextView v = waitFor("a view showing " + text, () -> text(activity, text));
        View c = v;
        while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
        c.performClick();
        idle(300);
    }
}
