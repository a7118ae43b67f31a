/*
 * Covers the main page's floating customer-service button, the unread signs raised by a pushed
 * message, and the dialog shown while the network is down. Each test starts the app through
 * HomeTestBase and acts as the system would. It sends raw touch events and connectivity
 * broadcasts, hands a payload to the push SDK, and runs the services that SDK starts, which
 * Robolectric leaves unrun until asked. Badge counts are read back from the broadcasts the app
 * sent to a launcher receiver that the test registers.
 */
package com.quanonor.mjg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.ui.fragment.kefu.KefuCenterFragment;
import com.quanonor.mjg.ui.fragment.main.MainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;

/** A14, N3, N4 and A7's unread dot: the floating service button, the unread signs and the network-lost dialog. */
public class FloatAndSignsTest extends HomeTestBase {

    @Test
    public void floatingButtonOpensCustomerService() {
        MainActivity activity = start();
        View drag = waitFor("the floating button", () -> view(activity, "dragView"));
        // The button is a square at the right edge, three quarters down.
        float size = 50 * activity.getResources().getDisplayMetrics().density;
        // The button is a 50 dp square at the right edge, so its centre lies half a square in from
        // the edge. At density 2 with width 720 that gives 720 - 50 = 670.
        float x = drag.getWidth() - size / 2;
        float y = drag.getHeight() * 3 / 4f;
        touch(drag, MotionEvent.ACTION_DOWN, x, y);
        // Down and up at one point make a tap rather than a drag.
        touch(drag, MotionEvent.ACTION_UP, x, y);
        idle(300);
        open(activity, KefuCenterFragment.class);
        activity.onBackPressed();
        // Back returns to the main page, where the button must be shown again.
        open(activity, MainFragment.class);
        waitFor("the floating button again", () -> view(activity, "dragView"));
    }

    @Test
    public void pushedMessageShowsTheUnreadDotAndTheIconBadge() {
        Application app = RuntimeEnvironment.getApplication();
        // A launcher that shows badges.
        ComponentName launcher = new ComponentName(app.getPackageName(), "test.LauncherBadges");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        // Without a receiver for this action the app has no launcher to send badges to, so the
        // test registers one under its own package.
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        MainActivity activity = start();
        // Before any message arrives the app has already broadcast a badge of 0.
        assertEquals(0, lastBadge());
        // add_time is in seconds, matching the server's other time fields.
        PushManager.getInstance().receivePayload(app, ("{\"mid\":\"m1\",\"title\":\"Hello\",\"msg\":\"A gift is waiting\","
                + "\"page_type\":3,\"add_time\":" + System.currentTimeMillis() / 1000 + "}").getBytes(StandardCharsets.UTF_8));
        // The push SDK hands the payload to a service it starts, and that service runs only when
        // the test starts it.
        runStartedServices();
        waitFor("the unread dot", () -> view(activity, "tvMsgDot"));
        assertEquals(1, lastBadge());
    }

    @Test
    public void lostNetworkShowsADialogUntilItIsBack() {
        MainActivity activity = start();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The active network is set to disconnected before the broadcast, since the app reads the
        // network state when the broadcast arrives.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(300);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("No network", shadowOf(dialog).getTitle().toString());
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(300);
        // The same dialog object is closed once a connected network is reported.
        assertFalse(dialog.isShowing());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same moment, with no meta keys held.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch, so it is not used again.
        event.recycle();
    }

    /** Runs the services the app started (the push service with its payload), as the system would. */
    private static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        // Each queued start is taken off the queue as it is run, so the loop ends once none are
        // left, including any that a service started on its way.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            try {
                // The service class is loaded from the intent's component, then created and given
                // its start command with flags 0 and start id 1.
                Robolectric.buildService(Class.forName(next.getComponent().getClassName()).asSubclass(Service.class), next)
                        .create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        idle(300);
    }

    /** The count of the last badge broadcast to the launcher, -1 if none. */
    private static int lastBadge() {
        int count = -1;
        // Broadcasts are scanned in the order they were sent and the last badge one wins. A badge
        // broadcast without the extra counts as -1.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) count = i.getIntExtra("badge_count", -1);
        }
        return count;
    }
}
