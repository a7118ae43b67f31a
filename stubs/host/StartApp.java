/*
 * Stand-in for the host program (the Android device): starts the backend stand-in, points the app at it,
 * launches the launcher activity from the manifest under Robolectric and plays a steps file, printing the
 * screen after each step. Run through the README's start command; tests don't use it.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class StartApp {

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** Activities started for a result, with their caller and request: the caller gets the result when they finish. */
    private final java.util.Map<Activity, Object[]> forResult = new java.util.HashMap<>();
    /** Activities covered by another one (or by the gallery): stopped until they come back on top. */
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();
    /** The open system gallery (ACTION_GET_CONTENT): the activity that asked and its request, answered by pick or back. */
    private Object[] gallery;
    /** The open permission dialog: the activity that asked and its request, answered by allow. */
    private Object[] permissionDialog;

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        System.setProperty("app.http.url", server.url());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
            // -Dlaunch=<activity class> launches that activity of the manifest instead, as a developer starts a debug screen.
            String name = System.getProperty("launch", found.get(0).activityInfo.name);
            if (!name.equals(found.get(0).activityInfo.name)) {
                launch = new Intent().setClassName(launch.getPackage(), name);
                RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(launch.getComponent(), 0);
            }
            System.out.println("== launch " + name);
            open(Class.forName(name).asSubclass(Activity.class), launch);
            settle(1000);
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
        // As on a device, the activity below is paused while the new one starts, then stopped.
        ActivityController<? extends Activity> below = controller(top());
        if (below != null) below.pause();
        activities.add(Robolectric.buildActivity(type, intent).setup());
        if (below != null) cover(below);
    }

    private void cover(ActivityController<? extends Activity> c) {
        c.stop();
        stopped.add(c.get());
    }

    /** As on a device, an uncovered activity comes back: restarted, given the result it asked for, resumed. */
    private void uncover(Activity below, Activity caller, Intent request, int resultCode, Intent result) {
        ActivityController<? extends Activity> c = controller(below);
        boolean wasStopped = c != null && stopped.remove(below);
        if (wasStopped) c.restart();
        if (caller != null) shadowOf(caller).receiveResult(request, resultCode, result);
        if (wasStopped) c.resume();
    }

    /** The gallery closes with its answer to the activity that asked. */
    private void answerGallery(int resultCode, Intent result) {
        Object[] asked = gallery;
        gallery = null;
        uncover((Activity) asked[0], (Activity) asked[0], (Intent) asked[1], resultCode, result);
    }

    private ActivityController<? extends Activity> controller(Activity a) {
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get() == a) return c;
        }
        return null;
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
                View v = find(root(a), line.substring(4).trim());
                if (v == null) System.out.println("   (nothing to tap: " + line.substring(4).trim() + ")");
                // As a finger: a disabled view takes no tap, and a view that only listens to touches gets a touch.
                else if (!v.isEnabled()) System.out.println("   (disabled: " + line.substring(4).trim() + ")");
                else if (!v.hasOnClickListeners() && shadowOf(v).getOnTouchListener() != null) touch(v);
                // A finger on a list's row: the list performs its item click.
                else if (!v.hasOnClickListeners() && v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
                else v.performClick();
                settle(1000);
                break;
            }
            case "type": {
                View v = find(root(a), p[1]);
                if (v instanceof EditText) ((EditText) v).setText(p.length > 2 ? p[2] : "");
                else System.out.println("   (no text field: " + p[1] + ")");
                settle(200);
                break;
            }
            case "back": {
                // As on a device, a showing focusable popup takes the back key first (and closes), then a showing dialog.
                // An open gallery is on top of all: it closes and answers cancelled.
                android.app.Dialog d = ShadowDialog.getLatestDialog();
                View popup = popup(a);
                if (gallery != null) answerGallery(Activity.RESULT_CANCELED, null);
                else if (popup != null && (((WindowManager.LayoutParams) popup.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                    popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                else if (d != null && d.isShowing()) d.onBackPressed();
                else a.onBackPressed();
                settle(1000);
                break;
            }
            case "wait":
                settle(Long.parseLong(p[1]));
                break;
            case "show":
                break;
            case "push": {
                // A push from Getui's server: the Getui stand-in hands the payload to the app's push service.
                com.igexin.sdk.PushManager.getInstance().receivePayload(a.getApplicationContext(), line.substring(5).trim().getBytes("UTF-8"));
                settle(1000);
                break;
            }
            case "intent": {
                // Another app (a game's SDK) opens the running app: the top activity gets the extras as a new intent.
                Intent intent = new Intent();
                for (String pair : line.substring(7).trim().split("\\s+")) {
                    String[] kv = pair.split("=", 2);
                    if (kv[1].equals("true") || kv[1].equals("false")) intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
                    else intent.putExtra(kv[0], kv[1]);
                }
                for (ActivityController<? extends Activity> c : activities) {
                    if (c.get() == a) c.newIntent(intent);
                }
                settle(1000);
                break;
            }
            case "pick": {
                // The system gallery: the files (beside the steps file) are picked. File uris, as the app's picker code
                // reads them (ImageSelectorActivity through the ContentResolver, PictureSelector as a path); one comes
                // as the data, several as ClipData.
                List<Uri> uris = new ArrayList<>();
                for (String name : line.substring(5).trim().split("\\s+")) {
                    uris.add(Uri.fromFile(Paths.get(System.getProperty("steps")).resolveSibling(name).toAbsolutePath().toFile()));
                }
                Intent picked = new Intent();
                if (uris.size() == 1) {
                    picked.setData(uris.get(0));
                } else {
                    picked.setClipData(new ClipData(null, new String[]{"image/*"}, new ClipData.Item(uris.get(0))));
                    for (Uri uri : uris.subList(1, uris.size())) picked.getClipData().addItem(new ClipData.Item(uri));
                }
                if (gallery == null) System.out.println("   (no gallery open)");
                else answerGallery(Activity.RESULT_OK, picked);
                settle(1000);
                break;
            }
            case "allow": {
                // The system's permission dialog: the user allows what was asked. Until then, as on a device, a
                // second request of the same activity is refused at once.
                if (permissionDialog == null) {
                    System.out.println("   (no permission asked)");
                } else {
                    Intent request = (Intent) permissionDialog[1];
                    String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                    // All granted: PERMISSION_GRANTED is 0.
                    Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]);
                    shadowOf((Activity) permissionDialog[0]).receiveResult(request, Activity.RESULT_OK, answer);
                    permissionDialog = null;
                }
                settle(1000);
                break;
            }
            case "notification": {
                // A tap on the latest notification: its content intent is sent (an activity's starts as any other
                // start does, in settle), and one that cancels itself on a tap leaves the status bar.
                StatusBarNotification[] posted = notifications();
                if (posted.length == 0) {
                    System.out.println("   (no notification)");
                } else {
                    Notification n = posted[posted.length - 1].getNotification();
                    if (n.contentIntent != null) n.contentIntent.send();
                    if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                        notificationManager().cancel(posted[posted.length - 1].getTag(), posted[posted.length - 1].getId());
                    }
                }
                settle(1000);
                break;
            }
            case "page": {
                // A tap on an element of the page in the visible WebView (its onclick calls into the app).
                android.webkit.WebView web = webView(a.getWindow().getDecorView());
                Object result = web == null ? "(no page shown)" : host.PageScript.click(web, p[1]);
                if (result != null) System.out.println("   (page got: " + result + ")");
                settle(1000);
                break;
            }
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
            // Every start is also queued with its request code (-1 without a result); taken in step.
            org.robolectric.shadows.ShadowActivity.IntentForResult request = next == null || top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
            if (next != null && next.getComponent() != null) {
                System.out.println("== start " + next.getComponent().getClassName());
                Activity caller = top();
                open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                if (request != null && request.requestCode >= 0) forResult.put(activities.get(activities.size() - 1).get(), new Object[]{caller, request.intent});
            } else if (next != null) {
                // An intent for another app (installer, browser, settings): shown, not run. The gallery covers the
                // activity that asked until a pick or back answers it.
                System.out.println("== intent " + next.getAction() + " " + next.getData() + (next.getType() != null ? " " + next.getType() : ""));
                if (Intent.ACTION_GET_CONTENT.equals(next.getAction()) && request != null && request.requestCode >= 0) {
                    gallery = new Object[]{top(), request.intent};
                    cover(controller(top()).pause());
                }
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()) && request != null) {
                    permissionDialog = new Object[]{top(), request.intent};
                }
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                System.out.println("== service " + service.getComponent().getClassName());
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service)
                        .create().startCommand(0, 1);
            }
            // As on a device, a finished activity's result goes back to the activity that asked for it, the one
            // below comes back, and the finished one is destroyed.
            for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
                Activity done = c.get();
                if (!done.isFinishing()) continue;
                Object[] to = forResult.remove(done);
                uncover(top(), to == null ? null : (Activity) to[0], to == null ? null : (Intent) to[1], shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                if (!stopped.remove(done)) c.pause().stop();
                c.destroy();
                activities.remove(c);
                if (gallery != null && gallery[0] == done) gallery = null;
                if (permissionDialog != null && permissionDialog[0] == done) permissionDialog = null;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** A finger's tap: a touch down and up in the middle of the view. */
    private void touch(View v) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The app's notifications in the status bar, the latest last. */
    private StatusBarNotification[] notifications() {
        StatusBarNotification[] posted = notificationManager().getActiveNotifications();
        Arrays.sort(posted, Comparator.comparingLong(StatusBarNotification::getPostTime).thenComparingInt(StatusBarNotification::getId));
        return posted;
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

    private android.webkit.WebView webView(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The nearest clickable view, or the row of a list (AdapterView) that holds the view. */
    private View clickable(View v) {
        View c = v;
        while (c != null && !c.isClickable() && c.getParent() instanceof View && !(c.getParent() instanceof AdapterView)) c = (View) c.getParent();
        return c != null && (c.isClickable() || c.getParent() instanceof AdapterView) ? c : v;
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
        View root = root(a);
        if (root == popup(a)) sb.append(", popup");
        else if (root != a.getWindow().getDecorView()) sb.append(", dialog");
        System.out.println(sb);
        print(root, "   ");
        for (StatusBarNotification n : notifications()) {
            System.out.println("-- notification \"" + n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
                    + "\" \"" + n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
        }
    }

    /** The showing popup window's views, else the showing dialog's, else the activity's. */
    private View root(Activity a) {
        View popup = popup(a);
        if (popup != null) return popup;
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
    }

    /** The latest popup window that the activity shows (its window until it is dismissed), or null. */
    private View popup(Activity a) {
        View popup = null;
        if (a == null) return null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            Context c = v.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
            if (v.getClass().getName().equals("android.widget.PopupWindow$PopupDecorView") && c == a) popup = v;
        }
        return popup;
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
        // A WebView shows its page's address (and the last call the app made into the page).
        if (v instanceof android.webkit.WebView) text = shadowOf((android.webkit.WebView) v).getLastLoadedUrl();
        // A page handed over as data (the GASH pay page) shows its text.
        if (v instanceof android.webkit.WebView && text == null && shadowOf((android.webkit.WebView) v).getLastLoadDataWithBaseURL() != null) {
            text = shadowOf((android.webkit.WebView) v).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        }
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
