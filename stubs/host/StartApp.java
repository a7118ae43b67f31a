/*
 * Stand-in for the host program (the Android device): starts the backend stand-in, points the app at it,
 * launches the launcher activity from the manifest under Robolectric and plays a steps file, printing the
 * screen after each step. Run through the README's start command; tests don't use it.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class StartApp {

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        System.setProperty("app.http.url", server.url());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
            String name = found.get(0).activityInfo.name;
            System.out.println("== launch " + name);
            open(Class.forName(name).asSubclass(Activity.class), launch);
            settle(3000);
            show();
            String steps = System.getProperty("steps", "");
            for (String line : steps.isEmpty() ? new ArrayList<String>() : Files.readAllLines(Paths.get(steps))) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("== " + line);
                step(line);
                show();
            }
        } finally {
            server.stop();
        }
    }

    private void open(Class<? extends Activity> type, Intent intent) {
        activities.add(Robolectric.buildActivity(type, intent).setup());
    }

    private Activity top() {
        Activity top = null;
        for (ActivityController<? extends Activity> c : activities) {
            if (!c.get().isFinishing() && !c.get().isDestroyed()) top = c.get();
        }
        return top;
    }

    private void step(String line) throws Exception {
        String[] p = line.split("\\s+", 3);
        Activity a = top();
        switch (p[0]) {
            case "tap": {
                View v = find(a.getWindow().getDecorView(), line.substring(4).trim());
                if (v == null) System.out.println("   (nothing to tap: " + line.substring(4).trim() + ")");
                else v.performClick();
                settle(1000);
                break;
            }
            case "type": {
                View v = find(a.getWindow().getDecorView(), p[1]);
                if (v instanceof EditText) ((EditText) v).setText(p.length > 2 ? p[2] : "");
                else System.out.println("   (no text field: " + p[1] + ")");
                settle(200);
                break;
            }
            case "back":
                a.onBackPressed();
                settle(1000);
                break;
            case "wait":
                settle(Long.parseLong(p[1]));
                break;
            case "show":
                break;
            default:
                System.out.println("   (unknown step)");
        }
    }

    /** Runs the main looper (and its delayed tasks) while background network answers arrive. */
    private void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("== start " + next.getComponent().getClassName());
                open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() != View.NO_ID && key.equals(idName(v))) return v;
        if (v instanceof TextView && key.contentEquals(((TextView) v).getText())) return clickable(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), key);
                if (f != null) return f;
            }
        }
        return null;
    }

    private View clickable(View v) {
        View c = v;
        while (c != null && !c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
        return c != null && c.isClickable() ? c : v;
    }

    private void show() {
        Activity a = top();
        if (a == null) {
            System.out.println("-- no activity (the app finished)");
            return;
        }
        StringBuilder sb = new StringBuilder("-- activity " + a.getClass().getSimpleName());
        if (a instanceof FragmentActivity) {
            Fragment f = topFragment(((FragmentActivity) a).getSupportFragmentManager().getFragments());
            String sep = ", fragment ";
            while (f != null) {
                sb.append(sep).append(f.getClass().getSimpleName());
                sep = " > ";
                f = topFragment(f.getChildFragmentManager().getFragments());
            }
        }
        System.out.println(sb);
        print(a.getWindow().getDecorView(), "   ");
    }

    private Fragment topFragment(List<Fragment> list) {
        Fragment top = null;
        for (Fragment f : list) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null && f.getUserVisibleHint()) top = f;
        }
        return top;
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() != View.NO_ID ? idName(v) : null;
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        boolean leaf = !(v instanceof ViewGroup);
        if (id != null || (text != null && !text.isEmpty()) || leaf) {
            System.out.println(indent + (id != null ? id : "-") + " " + v.getClass().getSimpleName()
                    + (text != null && !text.isEmpty() ? " \"" + text.replace('\n', ' ') + "\"" : ""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + " ");
        }
    }

    private String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }
}
